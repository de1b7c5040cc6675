/*
 * Runs the uplift evaluator node end to end on small tables and checks its per-bin output. Each
 * bin gets one row of eight numbers derived from the contact/response counts and the uplift
 * column. The run helper names the four columns and the labels that count as contact ("y") and
 * response ("+"), loads those settings, and only then executes.
 */
package org.selritor.upflifttmodelevaluator;

import static org.junit.jupiter.api.Assertions.*;
import static org.selritor.TestTables.table;

import org.junit.jupiter.api.Test;
import org.knime.core.data.DataRow;
import org.knime.core.data.DoubleValue;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.Node;
import org.knime.core.node.NodeSettings;

class Uplift_tree_evalNodeModelTest {

    private static final String[] COLS = {"c", "r", "bin", "up"};

    /**
     * The settings are read from the node, changed and loaded back. The keys must match the ones
     * the node model reads, and loadSettings must come before execute.
     */
    private static BufferedDataTable run(BufferedDataTable in) throws Exception {
        Node node = new Node(new Uplift_tree_evalNodeFactory());
        NodeSettings s = node.getSettings();
        s.addString("contactColumn", "c");
        s.addString("responseColumn", "r");
        s.addString("binColumn", "bin");
        s.addString("upliftColumn", "up");
        s.addString("contactTrue", "y");
        s.addString("responseTrue", "+");
        node.loadSettings(s);
        return (BufferedDataTable)node.execute(in)[0];
    }

    @Test
    void evaluatesEachBin() throws Exception {
        // A: 11=2 10=1 01=1 00=1; B: only control, 01=2 00=1; C: only 11=1 (an empty group gives uplift 0)
        BufferedDataTable out = run(table(COLS,
            new Object[]{"n", "+", "A", 0.1}, new Object[]{"n", "-", "B", 0.5}, new Object[]{"y", "+", "A", 0.4},
            new Object[]{"y", "-", "A", 0.2}, new Object[]{"n", "+", "B", -0.5}, new Object[]{"y", "+", "C", 0.6},
            new Object[]{"y", "+", "A", 0.3}, new Object[]{"n", "+", "B", 0.3}, new Object[]{"n", "-", "A", 0.0}));
        // Columns per bin, traced for A: counts 11 = 2, 10 = 1, 01 = 1, 00 = 1 (contact,
        // response); mean uplift (0.1 + 0.4 + 0.2 + 0.3 + 0.0) / 5 = 0.2; treated rate 2/3 less
        // control rate 1/2; then the two rates. C has rates 1 and 0 yet uplift 0, because a group
        // without rows forces uplift to 0.
        double[][] expected = {
            {2, 1, 1, 1, 0.2, 2 / 3.0 - 0.5, 2 / 3.0, 0.5},
            {0, 0, 2, 1, 0.1, 0, 0, 2 / 3.0},
            {1, 0, 0, 0, 0.6, 0, 1, 0}};
        // The output lists bins in the order A, B, C.
        String[] bins = {"A", "B", "C"};
        int i = 0;
        for (DataRow row : out) {
            assertEquals(bins[i], row.getCell(0).toString());
            for (int c = 0; c < 8; c++) {
                assertEquals(expected[i][c], ((DoubleValue)row.getCell(c + 1)).getDoubleValue(), 1e-12,
                    bins[i] + " column " + c);
            }
            i++;
        }
        assertEquals(3, i);
    }

    @Test
    void refusesBinColumnWithoutDomain() {
        // An integer bin column carries no nominal domain values, so the node refuses to run
        // before evaluating anything.
        Exception e = assertThrows(Exception.class, () -> run(table(COLS,
            new Object[]{"y", "+", 1, 0.4}, new Object[]{"n", "-", 2, 0.1})));
        assertTrue(e.getMessage().startsWith("No domain values in bin-column"), e.getMessage());
    }
}
