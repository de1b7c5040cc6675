// Stand-in for the KNIME API: a combo box choosing a column of an input table whose type is
// compatible with one of the filter value classes.
package org.knime.core.node.defaultnodesettings;

import java.util.Arrays;

import javax.swing.JComboBox;

import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataValue;
import org.knime.core.node.port.PortObjectSpec;

public class DialogComponentColumnNameSelection extends DialogComponent {

    private final JComboBox<String> m_combo = new JComboBox<>();
    private final int m_specIndex;
    private final Class<? extends DataValue>[] m_filter;

    @SafeVarargs
    public DialogComponentColumnNameSelection(final SettingsModelString model, final String label,
            final int specIndex, final Class<? extends DataValue>... filter) {
        super(model, label);
        m_specIndex = specIndex;
        m_filter = filter.clone();
        getComponentPanel().add(m_combo);
    }

    /** Lists the compatible columns; keeps the setting selected when it is among them, else the first. */
    @Override
    void updateComponent(final PortObjectSpec[] specs) {
        m_combo.removeAllItems();
        if (specs != null && m_specIndex < specs.length && specs[m_specIndex] instanceof DataTableSpec) {
            for (DataColumnSpec col : (DataTableSpec)specs[m_specIndex]) {
                if (Arrays.stream(m_filter).anyMatch(col.getType()::isCompatible)) {
                    m_combo.addItem(col.getName());
                }
            }
        }
        m_combo.setSelectedItem(((SettingsModelString)getModel()).getStringValue());
    }

    /** Keeps the setting when no column can be chosen. */
    @Override
    void updateModel() {
        if (m_combo.getSelectedItem() != null) {
            ((SettingsModelString)getModel()).setStringValue((String)m_combo.getSelectedItem());
        }
    }
}
