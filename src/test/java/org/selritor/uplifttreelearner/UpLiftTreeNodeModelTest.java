/*
 * Trains the uplift tree learner node on generated tables and checks three things: the tree it
 * builds, the scorer node applying a tree, and the split-quality measures called directly. The
 * view tests reuse upliftTable, learner and learn. Leaf class counts are keyed "contact:response",
 * e.g. "1:0" for a treated row without response. The scorer's value for a row is the treated
 * response share minus the control response share in the row's leaf.
 */
package org.selritor.uplifttreelearner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;
import org.knime.base.node.mine.decisiontree2.PMMLDecisionTreeTranslator;
import org.knime.base.node.mine.decisiontree2.model.DecisionTree;
import org.knime.base.node.mine.decisiontree2.model.DecisionTreeNodeLeaf;
import org.knime.base.node.mine.decisiontree2.model.DecisionTreeNodeSplit;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DoubleValue;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.Node;
import org.knime.core.node.NodeSettings;
import org.knime.core.node.port.PortObject;
import org.knime.core.node.port.pmml.PMMLPortObject;
import org.knime.core.node.port.pmml.PMMLPortObjectSpec;
import org.selritor.TestTables;
import org.selritor.uplifttreepredictor.UpLiftTreeScorerNodeFactory;

public class UpLiftTreeNodeModelTest {

    /**
     * 400 rows: treatment raises the response from 20 % to 80 % where x < 40 and does nothing
     * elsewhere; "noise" and "colour" carry no uplift.
     */
    static BufferedDataTable upliftTable() {
        String[] colours = {"red", "green", "blue"};
        Object[][] rows = new Object[400][];
        for (int i = 0; i < rows.length; i++) {
            double x = i % 100;
            // Contact alternates in blocks of 100 rows: rows 0-99 and 200-299 are treated, 100-199
            // and 300-399 are control. Each x from 0 to 99 therefore appears twice in each group.
            boolean contact = (i / 100) % 2 == 0;
            int k = i % 5;
            // For x < 40, treated rows respond unless k = 0 (4 of 5, 80 %) and control rows only
            // when k = 0 (20 %). For x >= 40, both groups respond on half the rows: i = 40 and 41
            // respond, 42 and 43 do not.
            boolean response = x < 40 ? (contact ? k != 0 : k == 0) : (i / 2) % 2 == 0;
            // noise is (i * 37) % 101 and colour is (i * 7) % 3. Both depend on i alone, never on
            // x or contact, so neither should attract the root split.
            rows[i] = new Object[]{x, (double)((i * 37) % 101), colours[(i * 7) % 3],
                contact ? "1" : "0", response ? "1" : "0"};
        }
        return TestTables.table(new String[]{"x", "noise", "colour", "contact", "response"}, rows);
    }

    /**
     * The split_algo string picks the criterion. Twenty records are required per node, and
     * loadSettings applies all of it before the node runs.
     */
    static Node learner(final String criterion) throws InvalidSettingsException {
        Node node = new Node(new UpLiftTreeNodeFactory());
        NodeSettings s = node.getSettings();
        s.addString("contactColumn", "contact");
        s.addString("responseColumn", "response");
        s.addString("split_algo", criterion);
        s.addInt("minNumberRecordsPerNode", 20);
        node.loadSettings(s);
        return node;
    }

    static PortObject learn(final Node node, final BufferedDataTable data) throws Exception {
        // configure runs before execute, as in a workflow, so the node has seen the input spec.
        node.configure(data.getDataTableSpec());
        return node.execute(data)[0];
    }

    @ParameterizedTest
    @ValueSource(strings = {"SIMPLE FRAC", "SIMPLE PROD", "CHI SQR DIV", "KB-DIV", "EUCLID-DV"})
    void learnsRootSplitOnTheUpliftColumn(final String criterion) throws Exception {
        Node node = learner(criterion);
        learn(node, upliftTable());
        DecisionTreeNodeSplit root =
            (DecisionTreeNodeSplit)((UpLiftTreeNodeModel)node.getNodeModel()).getDecisionTree().getRootNode();
        assertEquals("x", root.getSplitAttr());
        // Four class counts, one per pair of contact and response values.
        assertEquals(4, root.getClassCounts().size());
    }

    @Test
    void splitsOneNominalValueAgainstTheRestPastSixtyFourValues() throws Exception {
        // 70 values, 20 rows each; the treatment raises the response only for c69.
        Object[][] rows = new Object[1400][];
        for (int i = 0; i < rows.length; i++) {
            // Values c00 to c69, twenty rows each. Seventy values exceed 64.
            int v = i / 20;
            boolean contact = i % 2 == 0;
            // For c69, response equals contact: treated 100 %, control 0 %. Elsewhere i % 4 < 2
            // makes half the treated (i % 4 = 0) and half the control rows (i % 4 = 1) respond, so
            // those values show no uplift.
            boolean response = v == 69 ? contact : i % 4 < 2;
            rows[i] = new Object[]{String.format("c%02d", v), contact ? "1" : "0", response ? "1" : "0"};
        }
        Node node = learner("KB-DIV");
        NodeSettings s = node.getSettings();
        // One setting is changed after learner() by adding it to the current settings and loading
        // them again.
        s.addInt("minNumberRecordsPerNode", 10);
        node.loadSettings(s);
        learn(node, TestTables.table(new String[]{"cat", "contact", "response"}, rows));
        DecisionTreeNodeSplit root =
            (DecisionTreeNodeSplit)((UpLiftTreeNodeModel)node.getNodeModel()).getDecisionTree().getRootNode();
        assertEquals("cat", root.getSplitAttr());
        // The left branch holds exactly the one value c69, and all other values go right.
        assertEquals(java.util.Set.of("c69"), root.getLeftValues());
    }

    @ParameterizedTest
    @ValueSource(strings = {"SIMPLE FRAC", "SIMPLE PROD"})
    void simpleCriteriaPassOverSplitsThatLeaveAChildWithoutTreatedOrControlRows(final String criterion)
            throws Exception {
        // The one candidate, x <= 0.5, puts 100 control rows without response on the left; on the
        // right, treated rows respond 60 % and control rows 20 %.
        Object[][] rows = new Object[200][];
        for (int i = 0; i < rows.length; i++) {
            int j = i % 10;
            // In the second half, j < 5 marks treated rows and j >= 5 control rows. Treated rows
            // respond for j < 3 (60 %), control rows only for j = 5 (20 %).
            boolean contact = i >= 100 && j < 5;
            boolean response = i >= 100 && (contact ? j < 3 : j == 5);
            rows[i] = new Object[]{i < 100 ? 0.0 : 1.0, contact ? "1" : "0", response ? "1" : "0"};
        }
        Node node = learner(criterion);
        learn(node, TestTables.table(new String[]{"x", "contact", "response"}, rows));
        // The only candidate split is passed over, so the root stays a leaf.
        assertTrue(((UpLiftTreeNodeModel)node.getNodeModel()).getDecisionTree().getRootNode().isLeaf());
    }

    @Test
    void configureRefusesAnEmptyContactColumn() throws Exception {
        Node node = learner("KB-DIV");
        NodeSettings s = node.getSettings();
        // Overwriting the contact column with an empty name must make configure fail before any
        // execution.
        s.addString("contactColumn", "");
        node.loadSettings(s);
        assertThrows(InvalidSettingsException.class, () -> node.configure(upliftTable().getDataTableSpec()));
    }

    @Test
    void scorerGivesEachRowItsLeafsUplift() throws Exception {
        BufferedDataTable data = upliftTable();
        Node learner = learner("EUCLID-DV");
        PortObject model = learn(learner, data);
        DecisionTree tree = ((UpLiftTreeNodeModel)learner.getNodeModel()).getDecisionTree();
        Node scorer = new Node(new UpLiftTreeScorerNodeFactory());
        // The scorer is configured with the model spec and the data spec, then executed on the
        // same two inputs.
        scorer.configure(model.getSpec(), data.getDataTableSpec());
        BufferedDataTable scored = (BufferedDataTable)scorer.execute(model, data)[0];
        assertEquals(400, scored.getRowCount());
        DataTableSpec spec = scored.getDataTableSpec();
        int pred = spec.findColumnIndex("Prediction (UpliftTree)");
        for (DataRow row : scored) {
            // For each row, the leaf's counts are looked up again in the learned tree. The
            // expected value is tt / (tt + "1:0") - fT / (fT + "0:0"), i.e. the treated response
            // share less the control share.
            LinkedHashMap<DataCell, Double> c = tree.getWinnerAndClasscounts(row, spec).getSecond();
            double tt = c.get(new StringCell("1:1"));
            double fT = c.get(new StringCell("0:1"));
            double expected = tt / (tt + c.get(new StringCell("1:0"))) - fT / (fT + c.get(new StringCell("0:0")));
            assertEquals(expected, ((DoubleValue)row.getCell(pred)).getDoubleValue(), 1e-12);
        }
    }

    /** A model that is one leaf with the given labels and counts, in pairs. */
    static PMMLPortObject leafModel(final BufferedDataTable data, final Object... labelsAndCounts) {
        // Arguments alternate label and count. Counts must be Double objects (30.0, not 30), or
        // the cast fails.
        LinkedHashMap<DataCell, Double> counts = new LinkedHashMap<DataCell, Double>();
        for (int i = 0; i < labelsAndCounts.length; i += 2) {
            counts.put(new StringCell((String)labelsAndCounts[i]), (Double)labelsAndCounts[i + 1]);
        }
        PMMLPortObject model = new PMMLPortObject(new PMMLPortObjectSpec(data.getDataTableSpec(),
            java.util.List.of("x"), java.util.List.of("class")));
        // Wrapping the tree in the translator puts it into the PMML port object, from which the
        // scorer reads it back.
        model.addModelTranslater(new PMMLDecisionTreeTranslator(new DecisionTree(new DecisionTreeNodeLeaf(counts), "class")));
        return model;
    }

    static double firstScore(final Node scorer, final PMMLPortObject model, final BufferedDataTable data)
            throws Exception {
        BufferedDataTable scored = (BufferedDataTable)scorer.execute(model, data)[0];
        int pred = scored.getDataTableSpec().findColumnIndex("Prediction (UpliftTree)");
        // Only the first row is read. With a single-leaf model every row gets the same value.
        return ((DoubleValue)scored.iterator().next().getCell(pred)).getDoubleValue();
    }

    /**
     * Changes the contactTrue flag on the scorer's current settings and reloads them.
     */
    static void setContactTrue(final Node scorer, final String contactTrue) throws InvalidSettingsException {
        NodeSettings s = scorer.getSettings();
        s.addString("contactTrue", contactTrue);
        scorer.loadSettings(s);
    }

    @Test
    void scorerTakesTheLabelsOfEachRunsModelAndFlags() throws Exception {
        BufferedDataTable data = upliftTable();
        // Flags "1": 30 / 100 - 10 / 100.
        PMMLPortObject full = leafModel(data, "1:1", 30.0, "1:0", 70.0, "0:1", 10.0, "0:0", 90.0);
        // Contact flag "0", and no pair for contact FALSE, response FALSE: 20 / 40 - 10 / 10.
        PMMLPortObject three = leafModel(data, "0:1", 20.0, "0:0", 20.0, "1:1", 10.0);
        Node first = new Node(new UpLiftTreeScorerNodeFactory());
        Node second = new Node(new UpLiftTreeScorerNodeFactory());
        setContactTrue(second, "0");
        // Contact flag "1": treated 30 / (30 + 70) = 0.3 less control 10 / (10 + 90) = 0.1 gives
        // 0.2.
        assertEquals(0.2, firstScore(first, full, data), 1e-12);
        // With contact flag "0", treated is "0:*" (20 / 40 = 0.5) and control is "1:*". Control is
        // 10 / (10 + 0) = 1 because the missing "1:0" counts as zero, so the score is -0.5.
        assertEquals(-0.5, firstScore(second, three, data), 1e-12);
        // The first scorer, already run with flag "1", now gives the same -0.5. Neither the
        // earlier model's labels nor its flag carry over into this run.
        setContactTrue(first, "0");
        assertEquals(-0.5, firstScore(first, three, data), 1e-12);
    }

    @Test
    void scorerRefusesLabelsThatAreNotContactResponse() throws Exception {
        BufferedDataTable data = upliftTable();
        // Labels without the contact:response form make execution fail.
        PMMLPortObject model = leafModel(data, "yes", 3.0, "no", 1.0);
        Node scorer = new Node(new UpLiftTreeScorerNodeFactory());
        Exception e = assertThrows(Exception.class, () -> scorer.execute(model, data));
        assertTrue(e.getMessage().contains("error in ScoreDistribution value"), e.getMessage());
    }

    /** Indexes as the learner sets them: TT, TF, FT, FF. */
    static SplitQualityUpLift quality(final String criterion) {
        // The four count arrays below are read through these indexes: TT, TF, FT, FF in that
        // order.
        SplitQualityUpLift q = new SplitQualityUpLift();
        q.setSplitCriterion(criterion);
        q.setContactTRUE_ResponseTRUE_Index(0);
        q.setindexContactTRUE_ResponseFALSE_Index(1);
        q.setindexContactFALSE_ResponseTRUE_Index(2);
        q.setindexContactFALSE_ResponseFALSE_Index(3);
        return q;
    }

    @Test
    void splitQualityRules() throws Exception {
        // Divergence: children's weighted divergence less the parent's. The parent has none; each
        // child has (0.75 - 0.25)^2 + (0.25 - 0.75)^2 = 0.5.
        SplitQualityUpLift euclid = quality("EUCLID-DV");
        euclid.initQualityMeasure(new double[]{20, 20, 20, 20}, 80);
        // Each child weighs 40 / 80, so 0.5 * 0.5 + 0.5 * 0.5 = 0.5, less the parent's 0.
        assertEquals(0.5, euclid.measureQuality(80, new double[]{40, 40},
            new double[][]{{15, 5, 5, 15}, {5, 15, 15, 5}}, 0), 1e-12);
        // Children alike the parent gain nothing.
        assertEquals(0, euclid.measureQuality(80, new double[]{40, 40},
            new double[][]{{10, 10, 10, 10}, {10, 10, 10, 10}}, 0), 1e-12);
        // A child without control rows stays finite after the Laplace correction.
        SplitQualityUpLift kb = quality("KB-DIV");
        kb.initQualityMeasure(new double[]{20, 20, 20, 20}, 80);
        assertTrue(Double.isFinite(kb.measureQuality(80, new double[]{10, 70},
            new double[][]{{5, 5, 0, 0}, {15, 15, 20, 20}}, 0)));

        // PROD: uplift difference 0.4 times the size factor 1 - 0.4^0.6 of a 70 / 30 split.
        double[][] children = {{21, 14, 7, 28}, {3, 12, 3, 12}};
        assertEquals(0.4 * (1 - Math.pow(0.4, 0.6)),
            quality("SIMPLE PROD").measureQuality(100, new double[]{70, 30}, children, 0), 1e-12);
        // A 90 / 40 split (imbalance 0.38) and an even one keep their share of the difference 0.4.
        assertEquals(0.4 * (1 - Math.pow(50.0 / 130, 0.6)), quality("SIMPLE PROD").measureQuality(130,
            new double[]{90, 40}, new double[][]{{27, 18, 9, 36}, {4, 16, 4, 16}}, 0), 1e-12);
        // The even split has imbalance 0, so the factor is 1 and the full 0.4 remains.
        assertEquals(0.4, quality("SIMPLE PROD").measureQuality(100, new double[]{50, 50},
            new double[][]{{15, 10, 5, 20}, {5, 20, 5, 20}}, 0), 1e-12);
        // FRAC: the difference divided by ((70 + 30) / (2 * 30))^2; an empty child is rejected with -1.
        assertEquals(0.4 / Math.pow(100.0 / 60, 2),
            quality("SIMPLE FRAC").measureQuality(100, new double[]{70, 30}, children, 0), 1e-12);
        // 0.4 / (100 / 60)^2 = 0.4 / 2.78, about 0.144, for the case above. Here the left child is
        // empty and the measure returns -1.
        assertEquals(-1, quality("SIMPLE FRAC").measureQuality(30, new double[]{0, 30},
            new double[][]{{0, 0, 0, 0}, {3, 12, 3, 12}}, 0), 1e-12);
    }
}
