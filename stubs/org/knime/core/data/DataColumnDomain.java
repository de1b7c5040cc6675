// Stand-in for the KNIME API: the possible values of a column, in their order (empty when unknown).
package org.knime.core.data;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class DataColumnDomain {

    private final Set<DataCell> m_values;

    DataColumnDomain(final Set<DataCell> values) {
        m_values = Collections.unmodifiableSet(
            values == null ? new LinkedHashSet<>() : new LinkedHashSet<>(values));
    }

    public Set<DataCell> getValues() {
        return m_values;
    }

    public boolean hasValues() {
        return !m_values.isEmpty();
    }
}
