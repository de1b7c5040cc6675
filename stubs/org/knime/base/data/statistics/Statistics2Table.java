// Stand-in for the KNIME API: statistics of a table's columns; here the column sums.
package org.knime.base.data.statistics;

import java.util.List;

import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DoubleValue;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;

public class Statistics2Table {

    private final double[] m_sums;

    /** Median and nominal value counts are not computed: nothing here reads them. */
    public Statistics2Table(final BufferedDataTable table, final boolean computeMedian,
            final int numNomValuesOutput, final List<String> nominalValueColumns, final ExecutionContext exec)
            throws CanceledExecutionException {
        DataTableSpec spec = table.getDataTableSpec();
        m_sums = new double[spec.getNumColumns()];
        for (int i = 0; i < m_sums.length; i++) {
            m_sums[i] = spec.getColumnSpec(i).getType().isCompatible(DoubleValue.class) ? 0 : Double.NaN;
        }
        for (DataRow row : table) {
            exec.checkCanceled();
            for (int i = 0; i < m_sums.length; i++) {
                if (row.getCell(i) instanceof DoubleValue) {
                    m_sums[i] += ((DoubleValue)row.getCell(i)).getDoubleValue();
                }
            }
        }
    }

    /** @return the sum of a numeric column, NaN for other columns */
    public double getSum(final int column) {
        return m_sums[column];
    }
}
