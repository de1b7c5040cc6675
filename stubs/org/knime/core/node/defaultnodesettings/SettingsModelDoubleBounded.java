// Stand-in for the KNIME API: a double setting within [min, max].
package org.knime.core.node.defaultnodesettings;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

public class SettingsModelDoubleBounded extends SettingsModelNumber {

    public SettingsModelDoubleBounded(final String key, final double value, final double min, final double max) {
        super(key, value, min, max);
    }

    public double getDoubleValue() {
        return getNumber().doubleValue();
    }

    @Override
    public void saveSettingsTo(final NodeSettingsWO settings) {
        settings.addDouble(getKey(), getDoubleValue());
    }

    @Override
    Number read(final NodeSettingsRO settings) throws InvalidSettingsException {
        return settings.getDouble(getKey());
    }
}
