// Stand-in for the KNIME API: collects rows into a table. On close, string columns whose spec has
// no possible values get those seen in the rows, in first-seen order.
package org.knime.core.node;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnDomainCreator;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.StringValue;

public class BufferedDataContainer {

    private final DataTableSpec m_spec;
    private final List<DataRow> m_rows = new ArrayList<>();
    private BufferedDataTable m_table;

    BufferedDataContainer(final DataTableSpec spec) {
        m_spec = spec;
    }

    public void addRowToTable(final DataRow row) {
        if (m_table != null) {
            throw new IllegalStateException("Container is closed");
        }
        // Only the cell count is checked here; KNIME also rejects cells whose type does not fit
        // the column and duplicate row keys.
        if (row.getNumCells() != m_spec.getNumColumns()) {
            throw new IllegalArgumentException("Row " + row.getKey() + " has " + row.getNumCells()
                + " cells, the spec " + m_spec.getNumColumns() + " columns");
        }
        m_rows.add(row);
    }

    public void close() {
        if (m_table != null) {
            return;
        }
        DataColumnSpec[] cols = new DataColumnSpec[m_spec.getNumColumns()];
        for (int i = 0; i < cols.length; i++) {
            DataColumnSpec c = m_spec.getColumnSpec(i);
            // Only string columns get a domain here, with no limit on the number of values; KNIME
            // caps the possible values and also records the bounds of numeric columns.
            if (c.getType().isCompatible(StringValue.class) && !c.getDomain().hasValues()) {
                Set<DataCell> values = new LinkedHashSet<>();
                for (DataRow row : m_rows) {
                    values.add(row.getCell(i));
                }
                DataColumnSpecCreator creator = new DataColumnSpecCreator(c.getName(), c.getType());
                creator.setDomain(new DataColumnDomainCreator(values).createDomain());
                c = creator.createSpec();
            }
            cols[i] = c;
        }
        m_table = new BufferedDataTable(new DataTableSpec(cols), m_rows);
    }

    public BufferedDataTable getTable() {
        if (m_table == null) {
            throw new IllegalStateException("Container is not closed");
        }
        return m_table;
    }
}
