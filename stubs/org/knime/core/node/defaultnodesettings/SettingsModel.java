// Stand-in for the KNIME API: one setting of a node, stored under its key.
package org.knime.core.node.defaultnodesettings;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

public abstract class SettingsModel {

    private final String m_key;

    protected SettingsModel(final String key) {
        m_key = key;
    }

    public String getKey() {
        return m_key;
    }

    public abstract void saveSettingsTo(NodeSettingsWO settings);

    /** Throws when the settings hold no valid value for this model; changes nothing. */
    public abstract void validateSettings(NodeSettingsRO settings) throws InvalidSettingsException;

    public abstract void loadSettingsFrom(NodeSettingsRO settings) throws InvalidSettingsException;
}
