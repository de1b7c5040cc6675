// Stand-in for the KNIME API: a cell holding a string.
package org.knime.core.data;

public interface StringValue extends DataValue {
    String getStringValue();
}
