// Stand-in for the KNIME API: the root of the value interfaces a cell can implement.
package org.knime.core.data;

public interface DataValue {
}
