// Stand-in for the KNIME API: builds a column domain from its possible values. The bounds are
// accepted but not kept, as nothing here reads them.
package org.knime.core.data;

import java.util.Set;

public final class DataColumnDomainCreator {

    private final Set<DataCell> m_values;

    public DataColumnDomainCreator(final Set<DataCell> values, final DataCell lower, final DataCell upper) {
        this(values);
    }

    public DataColumnDomainCreator(final Set<DataCell> values) {
        m_values = values;
    }

    public DataColumnDomain createDomain() {
        return new DataColumnDomain(m_values);
    }
}
