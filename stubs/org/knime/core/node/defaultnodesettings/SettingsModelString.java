// Stand-in for the KNIME API: a string setting (null allowed).
package org.knime.core.node.defaultnodesettings;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

public class SettingsModelString extends SettingsModel {

    private String m_value;

    public SettingsModelString(final String key, final String value) {
        super(key);
        m_value = value;
    }

    public String getStringValue() {
        return m_value;
    }

    public void setStringValue(final String value) {
        // Sets the value with no change listener notified in this stub, unlike KNIME, whose setter
        // notifies registered listeners.
        m_value = value;
    }

    @Override
    public void saveSettingsTo(final NodeSettingsWO settings) {
        settings.addString(getKey(), m_value);
    }

    @Override
    public void validateSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
        settings.getString(getKey());
    }

    @Override
    public void loadSettingsFrom(final NodeSettingsRO settings) throws InvalidSettingsException {
        m_value = settings.getString(getKey());
    }
}
