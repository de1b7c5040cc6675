// Stand-in for the KNIME API: a labelled Swing control editing one settings model.
package org.knime.core.node.defaultnodesettings;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.port.PortObjectSpec;

public abstract class DialogComponent {

    private final SettingsModel m_model;
    private final JPanel m_panel = new JPanel();

    /** @param label shown before the control, none when null */
    DialogComponent(final SettingsModel model, final String label) {
        m_model = model;
        if (label != null) {
            m_panel.add(new JLabel(label));
        }
    }

    public JPanel getComponentPanel() {
        return m_panel;
    }

    public SettingsModel getModel() {
        return m_model;
    }

    /** Shows the model's value; specs are the dialog's input specs, possibly null. */
    abstract void updateComponent(PortObjectSpec[] specs);

    /** Writes the control's value to the model. */
    abstract void updateModel() throws InvalidSettingsException;
}
