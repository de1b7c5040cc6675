/*
 * Static helpers over KNIME BufferedDataTable columns: mean, sample standard deviation, counts and
 * shares of string values, column sums, entropy over a column's domain values, single-column
 * sorting, weight of evidence, column lookup by name, and copying two columns into a new table.
 * Each helper scans the table itself, so informationValue, which calls relativeHaufigkeit once per
 * domain value, reads the table once per value. Failures on column type or name are reported as
 * InvalidSettingsException or Exception, while a cell of the wrong kind throws ClassCastException
 * at its cast.
 */
package org.selritor.upflifttmodelevaluator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.knime.base.data.statistics.Statistics2Table;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnDomain;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.DoubleValue;
import org.knime.core.data.IntValue;
import org.knime.core.data.StringValue;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.data.sort.BufferedDataTableSorter;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.InvalidSettingsException;

public class KnimeMath {

    private KnimeMath() {

    }

/*
 * Compute mean value of a table column
 */
    public static double meanCoulumnValue(BufferedDataTable table, int column) {
        // Sums every cell and divides by the row count; an empty table gives 0.0 / 0 = NaN, and
        // any cell that is not a DoubleValue throws ClassCastException.
        double meanValue = 0.0;
        int rowCount = table.getRowCount();
        for (DataRow row : table) {
            DataCell currCell = row.getCell(column);
            meanValue += ((DoubleValue) currCell).getDoubleValue();
        }
        return meanValue / rowCount;
    }

/*
 * Compute standard deviation of a table column
 */
    public static double standabwCoulumnValue(BufferedDataTable table, int column, double mean) {
        // Sample standard deviation with n - 1 in the denominator, using the mean the caller
        // passes in. Example: values 1, 2, 3 with mean 2 give summe 2, 2 / 2 = 1, result 1. A
        // single row divides by zero.
        double result = 0.0;
        double x = 0.0;
        double summe = 0.0;
        double rowCount = table.getRowCount();

        for (DataRow row : table) {
            DataCell currCell = row.getCell(column);
            x = ((DoubleValue) currCell).getDoubleValue();
            summe += Math.pow((x - mean), 2.0);
        }
        result = Math.sqrt(summe / (rowCount - 1.0));
        return result;
    }

    /**
     * Counts cells whose string equals value exactly; a column not compatible with StringValue
     * throws instead of counting.
     */
    public static int absoluteHaufigkeit(BufferedDataTable table, int column,
            String value) throws InvalidSettingsException {
        int hauf = 0;
        boolean ok = false;
        DataColumnSpec spec = table.getDataTableSpec().getColumnSpec(column);
        if ((spec.getType().isCompatible(StringValue.class))) {
            ok = true;
            for (Iterator<DataRow> iterator = table.iterator(); iterator
                    .hasNext();) {
                DataRow row = iterator.next();
                DataCell currCell = row.getCell(column);
                if (((StringValue) currCell).getStringValue().equals(value)) {
                    hauf++;
                }
            }
        }
        if (ok == false) {
            throw new InvalidSettingsException("Can not calculate Spaltensumme"
                    + ", Column " + spec.getName() + " is not a string type");
        }
        return hauf;
    }

    public static double relativeHaufigkeit(BufferedDataTable table,
            int column, String value) throws InvalidSettingsException {
        // Same exact-match count as absoluteHaufigkeit, divided by the row count: 3 matches in 12
        // rows give 0.25.
        double rowcount = table.getRowCount();
        double relHauf = 0.0;
        double hauf = 0.0;
        boolean ok = false;
        DataColumnSpec spec = table.getDataTableSpec().getColumnSpec(column);
        if ((spec.getType().isCompatible(StringValue.class))) {
            ok = true;
            for (Iterator<DataRow> iterator = table.iterator(); iterator
                    .hasNext();) {
                DataRow row = iterator.next();
                DataCell currCell = row.getCell(column);
                if (((StringValue) currCell).getStringValue().equals(value)) {
                    hauf += 1.0;
                }
            }
        }
        if (ok == false) {
            throw new InvalidSettingsException("Can not calculate Spaltensumme"
                    + ", Column " + spec.getName() + " is not a string type");
        }

        // an empty table yields 0.0
        if (rowcount > 0) {
            relHauf = hauf / rowcount;
        }
        return relHauf;
    }

    /**
     * Numeric cells are read through DoubleValue in both branches and summed; a column of neither
     * numeric type throws.
     */
    public static double spaltenSumme(BufferedDataTable table, int column)
            throws InvalidSettingsException {

        double sum = 0.0;
        boolean ok = false;
        DataColumnSpec spec = table.getDataTableSpec().getColumnSpec(column);
        if ((spec.getType().isCompatible(DoubleValue.class))) {
            ok = true;
            for (DataRow row : table) {
                DataCell currCell = row.getCell(column);
                sum += ((DoubleValue) currCell).getDoubleValue();
            }
            return sum;
        }

        if ((spec.getType().isCompatible(IntValue.class))) {
            ok = true;

            for (DataRow row : table) {
                DataCell currCell = row.getCell(column);
                sum += ((DoubleValue) currCell).getDoubleValue();
            }

            return sum;
        }

        if (ok == false) {
            throw new InvalidSettingsException("Can not calculate Spaltensumme"
                    + ", Column " + spec.getName() + " is not a numeric type");
        }

        return sum;
    }

    /**
     * Shannon entropy in bits over the values listed in the column domain, each share found with
     * relativeHaufigkeit. Example: two values in half the rows each give -2 * 0.5 * log2(0.5) =
     * 1.0. A column whose domain lists no values returns 0.0.
     */
    public static double informationValue(BufferedDataTable table, int column)
            throws InvalidSettingsException {
        double iV = 0.0;
        double rowcount = table.getRowCount();
        ArrayList<String> valueList = new ArrayList<String>();
        double relhauf = 0.0;

        DataColumnDomain dcd = table.getSpec().getColumnSpec(column).getDomain();
        if (!dcd.hasValues()) {
            return iV;
        }
        Set<DataCell> set = dcd.getValues();

        for (Iterator<DataCell> it = set.iterator(); it.hasNext();) {
            // The cell's toString is the string matched against each row's string value.
            String value = it.next().toString();
            valueList.add(value);
        }

        for (int i = 0; i < valueList.size(); i++) {
            relhauf = relativeHaufigkeit(table, column, valueList.get(i));
            // A listed value that no row holds adds nothing (0 * log 0 is taken as 0).
            if (relhauf == 0) {
                continue;
            }
            iV = iV + (-1.0 * relhauf * (Math.log(relhauf) / Math.log(2.0)));
        }


        return iV;
    }

    /**
     * One sort key in the given direction; BufferedDataTableSorter writes a new sorted table and
     * the reassignment only changes the local reference.
     */
    public static BufferedDataTable sortTableByAttribute(
            BufferedDataTable table, String attr, boolean sortAscending,
            ExecutionContext exec) throws Exception {



        Collection<String> c = new ArrayList<String>();
        c.add(attr);

        boolean sArray[] = new boolean[1];
        sArray[0] = sortAscending;

        BufferedDataTableSorter sorter = new BufferedDataTableSorter(table, c,
                sArray);


        table = sorter.sort(exec);

        return table;
    }

    public static BufferedDataTable sortTableByAttribute(
            BufferedDataTable table, int index, boolean sortAscending,
            ExecutionContext exec) throws Exception {


        Collection<String> c = new ArrayList<String>();
        // Resolves the column name from its index and sorts the same way as the name overload.
        String attr = table.getDataTableSpec().getColumnSpec(index).getName();
        c.add(attr);

        boolean sArray[] = new boolean[1];
        sArray[0] = sortAscending;

        BufferedDataTableSorter sorter = new BufferedDataTableSorter(table, c,
                sArray);


        table = sorter.sort(exec);

        return table;
    }

    public static BufferedDataTable sortTableForBinning(
            BufferedDataTable table, int iAttr, int iClass, boolean sortAscending,
            ExecutionContext exec) throws Exception {



        Collection<String> c = new ArrayList<String>();
        // Sorts by the name of column iAttr in the given direction, the same as the index
        // overload.
        String attr = table.getDataTableSpec().getColumnSpec(iAttr).getName();
        c.add(attr);

        boolean sArray[] = new boolean[1];
        sArray[0] = sortAscending;

        BufferedDataTableSorter sorter = new BufferedDataTableSorter(table, c,
                sArray);


        table = sorter.sort(exec);

        return table;
    }

    public static BufferedDataTable calculateWeigthOfEvidence(BufferedDataTable table, String binCol, String gCol, String bCol, ExecutionContext exec) throws InvalidSettingsException, CanceledExecutionException {


        int indexBinCol = -1;
        int indexGoodCol = -1;
        int indexBadCol = -1;

        double totalGood = 0.0;
        double totalBad = 0.0;



        // get index of each column

        indexBinCol = KnimeMath.getColumnIndexByName(table, binCol);
        // getColumnIndexByName throws InvalidSettingsException when a name is absent, so a wrong
        // column name stops here.
        indexGoodCol = KnimeMath.getColumnIndexByName(table, gCol);
        indexBadCol = KnimeMath.getColumnIndexByName(table, bCol);


        // calculate total good and total bad
        Statistics2Table statTable = new Statistics2Table(table, false, 0, null, exec);

        totalGood = statTable.getSum(indexGoodCol);
        totalBad = statTable.getSum(indexBadCol);

        return table;
    }

    public static double calculateWeigthOfEvidence(int bGood, int bBad, int tGood, int tBad) throws Exception {

        // Any zero count would give a zero or infinite ratio or a log of zero, so the fixed value
        // -9999999.0 is returned instead.
        if (bGood == 0 || bBad == 0 || tGood == 0 || tBad == 0) {
            return -9999999.0;
        }
        double woe = 0.0;

        double fracBinGoodBad = (double) bGood / (double) bBad;
        double fracTotGoodBad = (double) tGood / (double) tBad;



        // Natural log of the bin's good-to-bad ratio over the total ratio. Example: bin 20 good
        // and 10 bad, totals 100 and 100 give ln(2 / 1) = 0.693.
        woe = Math.log(fracBinGoodBad / fracTotGoodBad);


        return woe;
    }

    /**
     * Returns 0 both for the first column and for a name that is not found; the static overload
     * below throws instead.
     */
    public int getColumnIndexByName(DataTableSpec in, String cName) {
        DataColumnSpec specs;
        int cIndex = 0;


        for (int i = 0; i < in.getNumColumns(); i++) {
            specs = in.getColumnSpec(i);
            if (specs.getName().equals(cName)) {
                cIndex = i;
                break;
            }
        }
        return cIndex;
    }

    public static int getColumnIndexByName(BufferedDataTable table, String cName) throws InvalidSettingsException {
        DataColumnSpec specs;
        boolean columnExist = false;
        int cIndex = 0;
        DataTableSpec in = table.getDataTableSpec();

        for (int i = 0; i < in.getNumColumns(); i++) {
            specs = in.getColumnSpec(i);
            if (specs.getName().equals(cName)) {
                cIndex = i;
                columnExist = true;
                break;
            }
        }

        if (!columnExist) {
            throw new InvalidSettingsException("Column " + cName + " does not exist in Table!");
        }

        return cIndex;
    }

    /**
     * Builds a two-column table of the attribute column (int or double) and the class column
     * (string), keeping each row key. Types are checked by comparing each DataType's string form
     * with the cell class names, and a mismatch throws before any row is copied.
     */
    public static BufferedDataTable getAttributePlusClass(BufferedDataTable table, int iAttr,
            int iClass, ExecutionContext exec) throws Exception {

        BufferedDataTable out;
        BufferedDataContainer container;


        boolean isString = false;
        boolean isDouble = false;
        boolean isInt = false;
        DataColumnSpec[] allColSpecs = new DataColumnSpec[2];
        allColSpecs[0] = table.getDataTableSpec().getColumnSpec(iAttr);
        allColSpecs[1] = table.getDataTableSpec().getColumnSpec(iClass);
        // check if first column is doubleCell
        DataType tAttr = allColSpecs[0].getType();
        // Writes the attribute type name to standard output on each call.
        System.out.println(tAttr.toString());
        if (tAttr.toString().equals("DoubleCell")) {
            isDouble = true;
        }
        if (tAttr.toString().equals("IntCell")) {
            isInt = true;
        }
        if (!isDouble && !isInt) {
            String cName = allColSpecs[0].getName();
            throw new Exception(" Attribute column " + cName + " has to be int or double");
        }


        // check if second column is string cell
        DataType tClass = allColSpecs[1].getType();
        if (tClass.toString().equals("StringCell")) {
            isString = true;
        }
        if (!isString) {
            String cName = allColSpecs[1].getName();
            throw new Exception(" Class column " + cName + " has to be string");
        }

        DataCell[] cells = new DataCell[2];
        // The output spec reuses the two input column specs, so names and domains carry over.
        DataTableSpec outputSpec = new DataTableSpec(allColSpecs);
        container = exec.createDataContainer(outputSpec);

        try {
            for (DataRow row : table) {
                String rKey = row.getKey().getString();
                if (isInt) {
                    // A cell that is not of the checked class, such as a missing cell, throws
                    // ClassCastException here; the finally block still closes the container.
                    cells[0] = (IntCell) row.getCell(iAttr);
                } else {
                    cells[0] = (DoubleCell) row.getCell(iAttr);
                }
                cells[1] = (StringCell) row.getCell(iClass);
                DataRow nRow = new DefaultRow(rKey, cells);
                container.addRowToTable(nRow);
            }
        } finally {
            // The container has to be closed before getTable can return the data, and is closed
            // also when a cast fails.
            container.close();
        }
        out = container.getTable();


        return out;

    }
}
