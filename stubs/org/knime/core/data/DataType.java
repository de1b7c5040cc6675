// Stand-in for the KNIME API: the type of a column, given by its cell class (one instance per class).
package org.knime.core.data;

import java.util.HashMap;
import java.util.Map;

public final class DataType {

    private static final Map<Class<? extends DataCell>, DataType> TYPES = new HashMap<>();

    private final Class<? extends DataCell> m_cellClass;

    private DataType(final Class<? extends DataCell> cellClass) {
        m_cellClass = cellClass;
    }

    public static synchronized DataType getType(final Class<? extends DataCell> cellClass) {
        return TYPES.computeIfAbsent(cellClass, DataType::new);
    }

    /** @return whether the cells of this type implement the given value interface */
    public boolean isCompatible(final Class<? extends DataValue> valueClass) {
        return valueClass.isAssignableFrom(m_cellClass);
    }

    @Override
    public String toString() {
        return m_cellClass.getSimpleName();
    }
}
