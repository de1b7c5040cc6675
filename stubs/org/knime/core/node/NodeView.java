// Stand-in for the KNIME API: a view of a node model. Its frame is only made by openView, so a
// view can be built without a display.
package org.knime.core.node;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

public abstract class NodeView<T extends NodeModel> {

    private final T m_model;
    private final JMenuBar m_menuBar = new JMenuBar();
    private Component m_component;

    protected NodeView(final T model) {
        m_model = model;
    }

    public T getNodeModel() {
        return m_model;
    }

    protected void setComponent(final Component component) {
        m_component = component;
    }

    public Component getComponent() {
        return m_component;
    }

    public JMenuBar getJMenuBar() {
        return m_menuBar;
    }

    void callModelChanged() {
        modelChanged();
    }

    protected abstract void modelChanged();

    protected abstract void onClose();

    protected abstract void onOpen();

    /** Shows the view in a frame; closing the frame calls onClose. */
    public void openView() {
        modelChanged();
        onOpen();
        JFrame frame = new JFrame(getClass().getSimpleName());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setJMenuBar(m_menuBar);
        if (m_component != null) {
            frame.add(m_component);
        }
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(final WindowEvent e) {
                onClose();
            }
        });
        frame.pack();
        frame.setSize(Math.min(frame.getWidth(), 900), Math.min(frame.getHeight(), 700));
        frame.setVisible(true);
    }
}
