/*
 * Checks KnimeMath's statistics, frequency, entropy, sorting, weight-of-evidence and
 * column-selection helpers against one four-row table T. The expected values are worked out by
 * hand from T. Column indexes follow T: 0 is the string column g, 1 the double x and 2 the int n.
 * Wherever a helper gets a column of the wrong type or an unknown name, the test expects
 * InvalidSettingsException.
 */
package org.selritor.upflifttmodelevaluator;

import static org.junit.jupiter.api.Assertions.*;
import static org.selritor.TestTables.table;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.knime.core.data.DataRow;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.InvalidSettingsException;

class KnimeMathTest {

    /**
     * One context shared by every test that builds tables or sorts.
     */
    private static final ExecutionContext EXEC = new ExecutionContext();
    // g: a,b,a,a   x: 2,4,9,5 (mean 5, squared deviations 26)   n: 3,1,2,4
    private static final BufferedDataTable T = table(new String[]{"g", "x", "n"},
        new Object[]{"a", 2.0, 3}, new Object[]{"b", 4.0, 1}, new Object[]{"a", 9.0, 2}, new Object[]{"a", 5.0, 4});

    /**
     * Collects row keys in iteration order, so a sorted result can be compared as a list.
     */
    private static List<String> keys(BufferedDataTable t) {
        List<String> keys = new ArrayList<>();
        for (DataRow row : t) {
            keys.add(row.getKey().getString());
        }
        return keys;
    }

    @Test
    void numericStatistics() throws Exception {
        assertEquals(5.0, KnimeMath.meanCoulumnValue(T, 1), 1e-12);
        // The divisor is n - 1: 26 / 3 gives about 2.944 under the root. The mean 5.0 is passed in
        // rather than recomputed.
        assertEquals(Math.sqrt(26 / 3.0), KnimeMath.standabwCoulumnValue(T, 1, 5.0), 1e-12);
        // 2 + 4 + 9 + 5 = 20. Summing the string column g is refused.
        assertEquals(20.0, KnimeMath.spaltenSumme(T, 1), 1e-12);
        assertThrows(InvalidSettingsException.class, () -> KnimeMath.spaltenSumme(T, 0));
    }

    @Test
    void frequencies() throws Exception {
        // g holds "a" three times. The match is case-sensitive, so "A" counts 0.
        assertEquals(3, KnimeMath.absoluteHaufigkeit(T, 0, "a"));
        assertEquals(0, KnimeMath.absoluteHaufigkeit(T, 0, "A"));
        // 3 of 4 rows gives 0.75. Both frequency helpers refuse the numeric column x.
        assertEquals(0.75, KnimeMath.relativeHaufigkeit(T, 0, "a"), 1e-12);
        assertThrows(InvalidSettingsException.class, () -> KnimeMath.absoluteHaufigkeit(T, 1, "2.0"));
        assertThrows(InvalidSettingsException.class, () -> KnimeMath.relativeHaufigkeit(T, 1, "2.0"));
    }

    @Test
    void informationValueIsEntropyInBits() throws Exception {
        // -(0.75 log2 0.75 + 0.25 log2 0.25)
        assertEquals(0.8112781244591328, KnimeMath.informationValue(T, 0), 1e-12);
        assertEquals(0.0, KnimeMath.informationValue(T, 1)); // numeric column: no domain values
        // A domain value that no row holds, here "b" after filtering, adds nothing.
        BufferedDataContainer onlyA = EXEC.createDataContainer(T.getDataTableSpec());
        for (DataRow row : T) {
            if (row.getCell(0).toString().equals("a")) {
                onlyA.addRowToTable(row);
            }
        }
        onlyA.close();
        // The filtered rows keep T's spec, so g's domain still lists "b". With only "a" left, p =
        // 1 and log2 1 = 0. The result is exactly 0 only if the zero count of "b" is skipped,
        // since 0 * log2 0 would give NaN.
        assertEquals(0.0, KnimeMath.informationValue(onlyA.getTable(), 0));
    }

    @Test
    void sorting() throws Exception {
        // Descending x: 9 (Row2), 5 (Row3), 4 (Row1), 2 (Row0). The column is chosen by name here
        // and by index in the next call.
        assertEquals(List.of("Row2", "Row3", "Row1", "Row0"), keys(KnimeMath.sortTableByAttribute(T, "x", false, EXEC)));
        // Ascending n: 1 (Row1), 2 (Row2), 3 (Row0), 4 (Row3).
        assertEquals(List.of("Row1", "Row2", "Row0", "Row3"), keys(KnimeMath.sortTableByAttribute(T, 2, true, EXEC)));
        // The expected order is plain ascending x: 2, 4, 5, 9 gives Row0, Row1, Row3, Row2. Column
        // 0 therefore does not lead the sort; with g first, the a-rows Row0, Row3, Row2 would come
        // before Row1.
        assertEquals(List.of("Row0", "Row1", "Row3", "Row2"), keys(KnimeMath.sortTableForBinning(T, 1, 0, true, EXEC)));
    }

    @Test
    void weightOfEvidence() throws Exception {
        // With these counts the ratio of the two shares is 2, so the weight of evidence is ln 2,
        // about 0.693.
        assertEquals(Math.log(2), KnimeMath.calculateWeigthOfEvidence(30, 10, 600, 400), 1e-12);
        // A zero in any one of the four counts yields the sentinel -9999999.0 instead of a
        // division by zero or a log of zero.
        int[][] zeros = {{0, 10, 600, 400}, {30, 0, 600, 400}, {30, 10, 0, 400}, {30, 10, 600, 0}};
        for (int[] z : zeros) {
            assertEquals(-9999999.0, KnimeMath.calculateWeigthOfEvidence(z[0], z[1], z[2], z[3]));
        }
        // The table overload returns the very table it was given. A count column name that does
        // not exist is refused.
        assertSame(T, KnimeMath.calculateWeigthOfEvidence(T, "g", "x", "n", EXEC));
        assertThrows(InvalidSettingsException.class, () -> KnimeMath.calculateWeigthOfEvidence(T, "g", "x", "zz", EXEC));
    }

    @Test
    void columnIndexByName() throws Exception {
        assertEquals(2, KnimeMath.getColumnIndexByName(T, "n"));
        assertThrows(InvalidSettingsException.class, () -> KnimeMath.getColumnIndexByName(T, "zz"));
    }

    @Test
    void attributePlusClass() throws Exception {
        // The output holds the attribute column first and the class column second, whatever their
        // order in T.
        BufferedDataTable out = KnimeMath.getAttributePlusClass(T, 2, 0, EXEC);
        assertEquals("n", out.getDataTableSpec().getColumnSpec(0).getName());
        assertEquals("g", out.getDataTableSpec().getColumnSpec(1).getName());
        DataRow last = null;
        for (DataRow row : out) {
            last = row;
        }
        // Row keys pass through unchanged. The last row is Row3 with n = 4 and g = a.
        assertEquals("Row3 4 a", last.getKey().getString() + " " + last.getCell(0) + " " + last.getCell(1));
        // A double attribute is accepted as well. Its first value, 2.0, comes out as the string
        // "2.0".
        assertEquals("2.0", KnimeMath.getAttributePlusClass(T, 1, 0, EXEC).iterator().next().getCell(0).toString());
        // A string attribute is refused, and so is a numeric class column in the next call.
        Exception attr = assertThrows(Exception.class, () -> KnimeMath.getAttributePlusClass(T, 0, 0, EXEC));
        assertTrue(attr.getMessage().contains("has to be int or double"));
        Exception cls = assertThrows(Exception.class, () -> KnimeMath.getAttributePlusClass(T, 1, 2, EXEC));
        assertTrue(cls.getMessage().contains("has to be string"));
    }
}
