// Stand-in for the KNIME API: a number setting within [min, max]; values out of range are refused.
package org.knime.core.node.defaultnodesettings;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;

public abstract class SettingsModelNumber extends SettingsModel {

    private final Number m_min;
    private final Number m_max;
    private Number m_value;

    SettingsModelNumber(final String key, final Number value, final Number min, final Number max) {
        super(key);
        m_min = min;
        m_max = max;
        setNumber(value);
    }

    private boolean inRange(final Number n) {
        return n.doubleValue() >= m_min.doubleValue() && n.doubleValue() <= m_max.doubleValue();
    }

    Number getNumber() {
        return m_value;
    }

    void setNumber(final Number value) {
        if (!inRange(value)) {
            throw new IllegalArgumentException(value + " is out of range [" + m_min + ", " + m_max + "]");
        }
        m_value = value;
    }

    Number getMin() {
        return m_min;
    }

    Number getMax() {
        return m_max;
    }

    /** @return the value stored under this model's key, of this model's number type */
    abstract Number read(NodeSettingsRO settings) throws InvalidSettingsException;

    private Number readInRange(final NodeSettingsRO settings) throws InvalidSettingsException {
        Number n = read(settings);
        if (!inRange(n)) {
            throw new InvalidSettingsException(getKey() + ": " + n + " is out of range [" + m_min + ", " + m_max + "]");
        }
        return n;
    }

    @Override
    public void validateSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
        readInRange(settings);
    }

    @Override
    public void loadSettingsFrom(final NodeSettingsRO settings) throws InvalidSettingsException {
        // Stores the loaded value without telling anyone, unlike KNIME, whose settings models
        // notify their change listeners when the value changes.
        m_value = readInRange(settings);
    }
}
