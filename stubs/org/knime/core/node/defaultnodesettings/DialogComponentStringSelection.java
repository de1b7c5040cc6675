// Stand-in for the KNIME API: a combo box choosing a string setting from a list; the first entry
// is chosen while the setting is null.
package org.knime.core.node.defaultnodesettings;

import java.util.Collection;

import javax.swing.JComboBox;

import org.knime.core.node.port.PortObjectSpec;

public class DialogComponentStringSelection extends DialogComponent {

    private final JComboBox<String> m_combo;

    public DialogComponentStringSelection(final SettingsModelString model, final String label,
            final Collection<String> list) {
        super(model, label);
        m_combo = new JComboBox<>(list.toArray(new String[0]));
        getComponentPanel().add(m_combo);
        updateComponent(null);
    }

    @Override
    void updateComponent(final PortObjectSpec[] specs) {
        String value = ((SettingsModelString)getModel()).getStringValue();
        m_combo.setSelectedItem(value == null ? m_combo.getItemAt(0) : value);
    }

    @Override
    void updateModel() {
        ((SettingsModelString)getModel()).setStringValue((String)m_combo.getSelectedItem());
    }
}
