// Stand-in for the KNIME API: a cell holding a number.
package org.knime.core.data;

public interface DoubleValue extends DataValue {
    double getDoubleValue();
}
