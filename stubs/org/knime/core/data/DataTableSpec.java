// Stand-in for the KNIME API: the columns of a table, with unique names.
package org.knime.core.data;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.stream.Stream;

import org.knime.core.node.port.PortObjectSpec;

public final class DataTableSpec implements PortObjectSpec, Iterable<DataColumnSpec> {

    private final DataColumnSpec[] m_columns;

    public DataTableSpec(final DataColumnSpec... columns) {
        m_columns = columns.clone();
        Set<String> names = new HashSet<>();
        for (DataColumnSpec c : m_columns) {
            if (!names.add(c.getName())) {
                throw new IllegalArgumentException("Duplicate column name: " + c.getName());
            }
        }
    }

    /** The columns of the first spec followed by those of the second. */
    public DataTableSpec(final DataTableSpec first, final DataTableSpec second) {
        this(Stream.concat(Arrays.stream(first.m_columns), Arrays.stream(second.m_columns))
            .toArray(DataColumnSpec[]::new));
    }

    public int getNumColumns() {
        return m_columns.length;
    }

    public DataColumnSpec getColumnSpec(final int index) {
        return m_columns[index];
    }

    /** @return the spec of the named column, null when there is none */
    public DataColumnSpec getColumnSpec(final String name) {
        int i = findColumnIndex(name);
        return i < 0 ? null : m_columns[i];
    }

    /** @return the index of the named column, -1 when there is none */
    public int findColumnIndex(final String name) {
        for (int i = 0; i < m_columns.length; i++) {
            if (m_columns[i].getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsName(final String name) {
        return findColumnIndex(name) >= 0;
    }

    @Override
    public Iterator<DataColumnSpec> iterator() {
        return Arrays.asList(m_columns).iterator();
    }
}
