// Stand-in for the KNIME API: makes column specs whose names are not yet taken in a table spec,
// appending " (#1)", " (#2)", ... as needed.
package org.knime.core.util;

import java.util.HashSet;
import java.util.Set;

import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;

public final class UniqueNameGenerator {

    private final Set<String> m_names = new HashSet<>();

    public UniqueNameGenerator(final DataTableSpec spec) {
        spec.forEach(c -> m_names.add(c.getName()));
    }

    public DataColumnSpec newColumn(final String name, final DataType type) {
        String unique = name;
        for (int i = 1; !m_names.add(unique); i++) {
            unique = name + " (#" + i + ")";
        }
        return new DataColumnSpecCreator(unique, type).createSpec();
    }
}
