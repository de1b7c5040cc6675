// Stand-in for the KNIME API: the host's handle on one node, driving its model as KNIME does.
package org.knime.core.node;

import java.util.ArrayList;
import java.util.List;

import org.knime.core.node.port.PortObject;
import org.knime.core.node.port.PortObjectSpec;

public final class Node {

    private final NodeFactory<? extends NodeModel> m_factory;
    private final NodeModel m_model;
    private final List<NodeView<?>> m_views = new ArrayList<>();

    public Node(final NodeFactory<? extends NodeModel> factory) {
        m_factory = factory;
        m_model = factory.createNodeModel();
    }

    public NodeFactory<? extends NodeModel> getFactory() {
        return m_factory;
    }

    public NodeModel getNodeModel() {
        return m_model;
    }

    /** @return the model's current settings */
    public NodeSettings getSettings() {
        NodeSettings settings = new NodeSettings();
        m_model.saveSettingsTo(settings);
        return settings;
    }

    public void loadSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
        m_model.validateSettings(settings);
        m_model.loadValidatedSettingsFrom(settings);
    }

    private void checkInputs(final Object[] in) {
        if (in.length != m_model.getNrInPorts()) {
            throw new IllegalArgumentException(in.length + " inputs given, node has " + m_model.getNrInPorts());
        }
    }

    public PortObjectSpec[] configure(final PortObjectSpec... inSpecs) throws InvalidSettingsException {
        checkInputs(inSpecs);
        return m_model.configure(inSpecs);
    }

    /** Resets and executes the model, then tells the views made by getView. */
    public PortObject[] execute(final PortObject... in) throws Exception {
        checkInputs(in);
        for (int i = 0; i < in.length; i++) {
            if (!m_model.getInPortType(i).getPortObjectClass().isInstance(in[i])) {
                throw new IllegalArgumentException("Input " + i + " is no "
                    + m_model.getInPortType(i).getPortObjectClass().getSimpleName());
            }
        }
        m_model.reset();
        // The outputs are returned to the caller here, whereas KNIME's Node.execute returns a
        // boolean for success and keeps the outputs on the node.
        PortObject[] out = m_model.execute(in, new ExecutionContext());
        for (NodeView<?> view : m_views) {
            view.callModelChanged();
        }
        return out;
    }

    /** @return the node's dialog loaded with the current settings and the given input specs */
    public NodeDialogPane getDialog(final PortObjectSpec... inSpecs) throws InvalidSettingsException {
        if (!m_factory.hasDialog()) {
            throw new IllegalStateException("Node has no dialog");
        }
        NodeDialogPane pane = m_factory.createNodeDialogPane();
        pane.loadSettingsFrom(getSettings(), inSpecs);
        return pane;
    }

    /** Takes the settings of the dialog into the model. */
    public void applyDialog(final NodeDialogPane pane) throws InvalidSettingsException {
        NodeSettings settings = new NodeSettings();
        pane.saveSettingsTo(settings);
        loadSettings(settings);
    }

    public NodeView<?> getView(final int index) {
        if (index < 0 || index >= m_factory.getNrNodeViews()) {
            throw new IndexOutOfBoundsException("No view " + index);
        }
        NodeView<?> view = createView(m_factory, index);
        view.callModelChanged();
        m_views.add(view);
        return view;
    }

    @SuppressWarnings("unchecked")
    private <T extends NodeModel> NodeView<T> createView(final NodeFactory<T> factory, final int index) {
        return factory.createNodeView(index, (T)m_model);
    }
}
