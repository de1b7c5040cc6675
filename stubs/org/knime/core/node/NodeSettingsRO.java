// Stand-in for the KNIME API: read access to a node's settings; a missing key or a value of
// another type throws InvalidSettingsException.
package org.knime.core.node;

public interface NodeSettingsRO {

    String getString(String key) throws InvalidSettingsException;

    int getInt(String key) throws InvalidSettingsException;

    double getDouble(String key) throws InvalidSettingsException;

    boolean getBoolean(String key) throws InvalidSettingsException;

    boolean containsKey(String key);
}
