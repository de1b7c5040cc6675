// Stand-in for the KNIME API: a check box for a boolean setting.
package org.knime.core.node.defaultnodesettings;

import javax.swing.JCheckBox;

import org.knime.core.node.port.PortObjectSpec;

public class DialogComponentBoolean extends DialogComponent {

    private final JCheckBox m_box;

    public DialogComponentBoolean(final SettingsModelBoolean model, final String label) {
        super(model, null);
        m_box = new JCheckBox(label);
        getComponentPanel().add(m_box);
        updateComponent(null);
    }

    /**
     * Refreshed only when called; KNIME's component also follows model changes through a listener.
     */
    @Override
    void updateComponent(final PortObjectSpec[] specs) {
        m_box.setSelected(((SettingsModelBoolean)getModel()).getBooleanValue());
    }

    @Override
    void updateModel() {
        ((SettingsModelBoolean)getModel()).setBooleanValue(m_box.isSelected());
    }
}
