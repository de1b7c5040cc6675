// Stand-in for the KNIME API: sorts a table (stably) by some of its columns, numbers by value and
// other cells by their text, each column ascending or descending.
package org.knime.core.data.sort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DoubleValue;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;

public class BufferedDataTableSorter {

    private final BufferedDataTable m_table;
    private Comparator<DataRow> m_order = (a, b) -> 0;

    public BufferedDataTableSorter(final BufferedDataTable table, final Collection<String> columnNames,
            final boolean[] ascending) {
        m_table = table;
        int k = 0;
        for (String name : columnNames) {
            int col = table.getDataTableSpec().findColumnIndex(name);
            if (col < 0) {
                throw new IllegalArgumentException("No column " + name + " in table");
            }
            Comparator<DataRow> byCol = (a, b) -> compare(a.getCell(col), b.getCell(col));
            m_order = m_order.thenComparing(ascending[k++] ? byCol : byCol.reversed());
        }
    }

    private static int compare(final DataCell a, final DataCell b) {
        if (a instanceof DoubleValue && b instanceof DoubleValue) {
            return Double.compare(((DoubleValue)a).getDoubleValue(), ((DoubleValue)b).getDoubleValue());
        }
        // Cells that are not both numeric are compared by their text in this stub, whereas KNIME
        // compares them with the comparator of the column's data type.
        return a.toString().compareTo(b.toString());
    }

    public BufferedDataTable sort(final ExecutionContext exec) throws CanceledExecutionException {
        List<DataRow> rows = new ArrayList<>();
        m_table.forEach(rows::add);
        rows.sort(m_order);
        BufferedDataContainer container = exec.createDataContainer(m_table.getDataTableSpec());
        for (DataRow row : rows) {
            exec.checkCanceled();
            container.addRowToTable(row);
        }
        container.close();
        return container.getTable();
    }
}
