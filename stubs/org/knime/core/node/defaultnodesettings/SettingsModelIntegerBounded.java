// Stand-in for the KNIME API: an int setting within [min, max].
package org.knime.core.node.defaultnodesettings;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

public class SettingsModelIntegerBounded extends SettingsModelNumber {

    public SettingsModelIntegerBounded(final String key, final int value, final int min, final int max) {
        super(key, value, min, max);
    }

    public int getIntValue() {
        return getNumber().intValue();
    }

    @Override
    public void saveSettingsTo(final NodeSettingsWO settings) {
        settings.addInt(getKey(), getIntValue());
    }

    @Override
    Number read(final NodeSettingsRO settings) throws InvalidSettingsException {
        return settings.getInt(getKey());
    }
}
