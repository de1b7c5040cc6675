// Stand-in for the KNIME API: a text field for a string setting.
package org.knime.core.node.defaultnodesettings;

import javax.swing.JTextField;

import org.knime.core.node.port.PortObjectSpec;

public class DialogComponentString extends DialogComponent {

    private final JTextField m_field = new JTextField(15);

    public DialogComponentString(final SettingsModelString model, final String label) {
        super(model, label);
        getComponentPanel().add(m_field);
        updateComponent(null);
    }

    @Override
    void updateComponent(final PortObjectSpec[] specs) {
        m_field.setText(((SettingsModelString)getModel()).getStringValue());
    }

    /**
     * Runs only on save; KNIME's field passes every typed edit to the model.
     */
    @Override
    void updateModel() {
        ((SettingsModelString)getModel()).setStringValue(m_field.getText());
    }
}
