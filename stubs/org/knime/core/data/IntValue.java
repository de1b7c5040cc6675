// Stand-in for the KNIME API: a cell holding an integer.
package org.knime.core.data;

public interface IntValue extends DataValue {
}
