// Stand-in for the KNIME API: a spinner for a bounded number setting.
package org.knime.core.node.defaultnodesettings;

import java.text.ParseException;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.port.PortObjectSpec;

public class DialogComponentNumber extends DialogComponent {

    private final JSpinner m_spinner;

    public DialogComponentNumber(final SettingsModelNumber model, final String label, final Number step) {
        this(model, label, step, 10);
    }

    public DialogComponentNumber(final SettingsModelNumber model, final String label, final Number step,
            final int fieldWidth) {
        super(model, label);
        m_spinner = new JSpinner(new SpinnerNumberModel(model.getNumber(), (Comparable<?>)model.getMin(),
            (Comparable<?>)model.getMax(), step));
        ((JSpinner.DefaultEditor)m_spinner.getEditor()).getTextField().setColumns(fieldWidth);
        getComponentPanel().add(m_spinner);
    }

    /**
     * Refreshed only when called; KNIME's component also redraws whenever its model reports a
     * change.
     */
    @Override
    void updateComponent(final PortObjectSpec[] specs) {
        m_spinner.setValue(((SettingsModelNumber)getModel()).getNumber());
    }

    @Override
    void updateModel() throws InvalidSettingsException {
        try {
            m_spinner.commitEdit();
        } catch (ParseException e) {
            throw new InvalidSettingsException("Invalid number for " + getModel().getKey());
        }
        ((SettingsModelNumber)getModel()).setNumber((Number)m_spinner.getValue());
    }
}
