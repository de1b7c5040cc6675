// Stand-in for the KNIME API: a dialog made of dialog components, in titled groups, one below the other.
package org.knime.core.node.defaultnodesettings;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.port.PortObjectSpec;

public class DefaultNodeSettingsPane extends NodeDialogPane {

    private final List<DialogComponent> m_components = new ArrayList<>();
    private JPanel m_group;

    public DefaultNodeSettingsPane() {
        getPanel().setLayout(new BoxLayout(getPanel(), BoxLayout.Y_AXIS));
    }

    /** Components added from now on go into a new group with this title. */
    protected void createNewGroup(final String title) {
        m_group = new JPanel();
        m_group.setLayout(new BoxLayout(m_group, BoxLayout.Y_AXIS));
        m_group.setBorder(BorderFactory.createTitledBorder(title));
        getPanel().add(m_group);
    }

    protected void addDialogComponent(final DialogComponent component) {
        m_components.add(component);
        (m_group == null ? getPanel() : m_group).add(component.getComponentPanel());
    }

    /** Loads each component's model from the settings (a missing key keeps its value) and shows it. */
    @Override
    protected void loadSettingsFrom(final NodeSettingsRO settings, final PortObjectSpec[] specs)
            throws InvalidSettingsException {
        for (DialogComponent c : m_components) {
            if (settings.containsKey(c.getModel().getKey())) {
                c.getModel().loadSettingsFrom(settings);
            }
            c.updateComponent(specs);
        }
    }

    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) throws InvalidSettingsException {
        for (DialogComponent c : m_components) {
            c.updateModel();
            c.getModel().saveSettingsTo(settings);
        }
    }
}
