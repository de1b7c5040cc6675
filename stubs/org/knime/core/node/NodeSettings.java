// Stand-in for the KNIME API: a node's settings, values by key in insertion order.
package org.knime.core.node;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * This stub has only a no-argument constructor, whereas KNIME's NodeSettings is built with a key
 * name.
 */
public class NodeSettings implements NodeSettingsRO, NodeSettingsWO {

    private final Map<String, Object> m_values = new LinkedHashMap<>();

    @Override
    public void addString(final String key, final String value) {
        m_values.put(key, value);
    }

    @Override
    public void addInt(final String key, final int value) {
        m_values.put(key, value);
    }

    @Override
    public void addDouble(final String key, final double value) {
        m_values.put(key, value);
    }

    @Override
    public void addBoolean(final String key, final boolean value) {
        m_values.put(key, value);
    }

    private <T> T value(final String key, final Class<T> type) throws InvalidSettingsException {
        Object v = m_values.get(key);
        // only a string may be null
        if (v == null ? !m_values.containsKey(key) || type != String.class : !type.isInstance(v)) {
            throw new InvalidSettingsException("No " + type.getSimpleName() + " setting for key \"" + key + "\"");
        }
        return type.cast(v);
    }

    @Override
    public String getString(final String key) throws InvalidSettingsException {
        return value(key, String.class);
    }

    @Override
    public int getInt(final String key) throws InvalidSettingsException {
        return value(key, Integer.class);
    }

    @Override
    public double getDouble(final String key) throws InvalidSettingsException {
        return value(key, Double.class);
    }

    @Override
    public boolean getBoolean(final String key) throws InvalidSettingsException {
        return value(key, Boolean.class);
    }

    @Override
    public boolean containsKey(final String key) {
        return m_values.containsKey(key);
    }

    public Set<String> keySet() {
        return Collections.unmodifiableSet(m_values.keySet());
    }

    /** @return the stored value (String, Integer, Double or Boolean), null when absent */
    public Object get(final String key) {
        return m_values.get(key);
    }
}
