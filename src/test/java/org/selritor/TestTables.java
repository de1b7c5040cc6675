/*
 * Turns plain Java arrays into small KNIME BufferedDataTables for the tests. The first row fixes
 * each column's type. Every row then becomes a DefaultRow keyed Row0, Row1 and so on, in input
 * order.
 */
package org.selritor;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.ExecutionContext;

/** Builds small tables for the tests: String values become StringCells, Integer IntCells, Double DoubleCells. */
public final class TestTables {

    private TestTables() {
    }

    /** @param names the column names; the first row decides each column's type */
    public static BufferedDataTable table(final String[] names, final Object[]... rows) {
        DataColumnSpec[] cols = new DataColumnSpec[names.length];
        for (int c = 0; c < names.length; c++) {
            Object v = rows[0][c];
            // The type is read from row 0 alone, so at least one row is needed. Any value that is
            // neither a String nor an Integer makes a double column, so a Long or Float column
            // becomes DoubleCell.
            DataType type = v instanceof String ? StringCell.TYPE : v instanceof Integer ? IntCell.TYPE : DoubleCell.TYPE;
            cols[c] = new DataColumnSpecCreator(names[c], type).createSpec();
        }
        BufferedDataContainer container = new ExecutionContext().createDataContainer(new DataTableSpec(cols));
        for (int r = 0; r < rows.length; r++) {
            DataCell[] cells = new DataCell[names.length];
            for (int c = 0; c < names.length; c++) {
                Object v = rows[r][c];
                // The cell is chosen from each value, not from the column type. Every later row
                // should therefore hold the same Java type as row 0 in each column. Any value that
                // is neither a String nor a Number fails the cast.
                cells[c] = v instanceof String ? new StringCell((String)v)
                    : v instanceof Integer ? new IntCell((Integer)v) : new DoubleCell(((Number)v).doubleValue());
            }
            container.addRowToTable(new DefaultRow("Row" + r, cells));
        }
        // The container has to be closed before getTable can hand out the finished table.
        container.close();
        return container.getTable();
    }
}
