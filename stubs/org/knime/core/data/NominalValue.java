// Stand-in for the KNIME API: marks cells whose values are categories.
package org.knime.core.data;

public interface NominalValue extends DataValue {
}
