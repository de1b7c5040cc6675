// Stand-in for the KNIME API: a boolean setting.
package org.knime.core.node.defaultnodesettings;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

public class SettingsModelBoolean extends SettingsModel {

    private boolean m_value;

    public SettingsModelBoolean(final String key, final boolean value) {
        super(key);
        m_value = value;
    }

    public boolean getBooleanValue() {
        return m_value;
    }

    /**
     * Unlike KNIME, whose setter notifies the model's change listeners, this stub only stores the
     * value.
     */
    public void setBooleanValue(final boolean value) {
        m_value = value;
    }

    @Override
    public void saveSettingsTo(final NodeSettingsWO settings) {
        settings.addBoolean(getKey(), m_value);
    }

    @Override
    public void validateSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
        settings.getBoolean(getKey());
    }

    @Override
    public void loadSettingsFrom(final NodeSettingsRO settings) throws InvalidSettingsException {
        m_value = settings.getBoolean(getKey());
    }
}
