// Stand-in for the KNIME API: a node's dialog, a panel loaded from and saved to settings.
package org.knime.core.node;

import javax.swing.JPanel;

import org.knime.core.node.port.PortObjectSpec;

public abstract class NodeDialogPane {

    private final JPanel m_panel = new JPanel();

    public JPanel getPanel() {
        return m_panel;
    }

    protected abstract void loadSettingsFrom(NodeSettingsRO settings, PortObjectSpec[] specs)
            throws InvalidSettingsException;

    protected abstract void saveSettingsTo(NodeSettingsWO settings) throws InvalidSettingsException;
}
