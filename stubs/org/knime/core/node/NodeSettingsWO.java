// Stand-in for the KNIME API: write access to a node's settings.
package org.knime.core.node;

public interface NodeSettingsWO {

    void addString(String key, String value);

    void addInt(String key, int value);

    void addDouble(String key, double value);

    void addBoolean(String key, boolean value);
}
