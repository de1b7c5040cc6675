/*
 * Grows a binary uplift tree from a table with a contact column and a response column, and returns
 * it as a PMML tree model. configure checks that both columns exist and builds the PMML spec: its
 * learning fields are the other usable columns and its target is "contact column:response column".
 * execute sorts each row into one of four contact:response classes by comparing cell text with the
 * two TRUE values, copies each learning column into a Column, and lets grow split rows
 * recursively, scoring candidates with SplitQualityUpLift. m_labels is filled in execute before
 * grow uses it, and the class-label getters and getDecisionTree give useful values only after
 * execute. The tree stays in m_decTree until reset.
 */
package org.selritor.uplifttreelearner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.knime.base.node.mine.decisiontree2.PMMLDecisionTreeTranslator;
import org.knime.base.node.mine.decisiontree2.model.DecisionTree;
import org.knime.base.node.mine.decisiontree2.model.DecisionTreeNode;
import org.knime.base.node.mine.decisiontree2.model.DecisionTreeNodeLeaf;
import org.knime.base.node.mine.decisiontree2.model.DecisionTreeNodeSplit;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DoubleValue;
import org.knime.core.data.NominalValue;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.defaultnodesettings.SettingsModel;
import org.knime.core.node.defaultnodesettings.SettingsModelBoolean;
import org.knime.core.node.defaultnodesettings.SettingsModelIntegerBounded;
import org.knime.core.node.defaultnodesettings.SettingsModelString;
import org.knime.core.node.port.PortObject;
import org.knime.core.node.port.PortObjectSpec;
import org.knime.core.node.port.PortType;
import org.knime.core.node.port.pmml.PMMLPortObject;
import org.knime.core.node.port.pmml.PMMLPortObjectSpec;

/** Model of the UpLift Tree learner: grows a binary uplift tree on a table with a contact
 * (treatment) column and a response column and writes it as a PMML tree model.
 */
public class UpLiftTreeNodeModel extends NodeModel {

    /** Default number of threads. */
    public static final int DEFAULT_NUM_PROCESSORS = Runtime.getRuntime().availableProcessors();

    /** Exponent of the FRAC size penalty, which the dialog does not offer. */
    private static final double K_EXPONENT = 2;
    // Indexes of the four contact:response combinations in the count arrays.
    private static final int TT = 0, TF = 1, FT = 2, FF = 3;

    /**
     * Keys of these four settings are the names under which they are saved, validated and loaded;
     * a row counts as contacted or responding only when its cell text equals contactTrue or
     * responseTrue, which both default to "1".
     */
    private final SettingsModelString m_ContactColumn = new SettingsModelString("contactColumn", "");
    private final SettingsModelString m_ResponseColumn = new SettingsModelString("responseColumn", "");
    private final SettingsModelString m_ContactTRUE = new SettingsModelString("contactTrue", "1");
    private final SettingsModelString m_ResponseTRUE = new SettingsModelString("responseTrue", "1");
    // The dialog preselects its first criterion when none is stored.
    private final SettingsModelString m_splitAlgorithm = new SettingsModelString("split_algo", "SIMPLE FRAC");
    private final SettingsModelIntegerBounded m_minNumRecords = UpLiftTreeNodeDialog.createSettingsMinNumRecords();
    private final SettingsModelIntegerBounded m_numRecordsForView = UpLiftTreeNodeDialog.createSettingsNumberRecordsForView();
    private final SettingsModelBoolean m_skipColumnsWithoutDomain =
        UpLiftTreeNodeDialog.createSettingsSkipNominalColumnsWithoutDomain();
    private final SettingsModelIntegerBounded m_maxNominalValues = UpLiftTreeNodeDialog.createSettingsBinaryMaxNominalValues();
    /**
     * saveSettingsTo, validateSettings and loadValidatedSettingsFrom all loop over this array, so
     * a setting left out of it is neither stored nor restored.
     */
    private final SettingsModel[] m_settings = {m_ContactColumn, m_ResponseColumn, m_ContactTRUE, m_ResponseTRUE,
        m_splitAlgorithm, m_minNumRecords, m_numRecordsForView, m_skipColumnsWithoutDomain, m_maxNominalValues};

    /**
     * Set at the end of execute and cleared by reset; the view reads it through getDecisionTree.
     */
    private DecisionTree m_decTree;
    /** "contact:response" class labels, index TT, TF, FT, FF. */
    private final String[] m_labels = new String[4];

    public UpLiftTreeNodeModel() {
        // One data table in, one PMML model out.
        super(new PortType[]{BufferedDataTable.TYPE}, new PortType[]{PMMLPortObject.TYPE});
    }

    /** @return the learned tree, null before execute */
    public DecisionTree getDecisionTree() {
        return m_decTree;
    }

    /** @return the name of the tree's class column, "contact column:response column" */
    public String getClassColumn() {
        return m_ContactColumn.getStringValue() + ":" + m_ResponseColumn.getStringValue();
    }

    public String getContactTRUE_ResponseTRUE() {
        return m_labels[TT];
    }

    public String getContactTRUE_ResponseFALSE() {
        return m_labels[TF];
    }

    public String getContactFALSE_ResponseTRUE() {
        return m_labels[FT];
    }

    public String getContactFALSE_ResponseFALSE() {
        return m_labels[FF];
    }

    /** {@inheritDoc} */
    @Override
    protected PortObjectSpec[] configure(final PortObjectSpec[] inSpecs) throws InvalidSettingsException {
        DataTableSpec spec = (DataTableSpec)inSpecs[0];
        // Each column must be set, non-empty and present in the incoming spec; the message names
        // the column that failed, checking contact before response.
        for (SettingsModelString column : new SettingsModelString[]{m_ContactColumn, m_ResponseColumn}) {
            if (column.getStringValue() == null || column.getStringValue().isEmpty()
                    || !spec.containsName(column.getStringValue())) {
                throw new InvalidSettingsException("Please select a " + (column == m_ContactColumn
                    ? "control group" : "target group") + " column of the input table");
            }
        }
        return new PortObjectSpec[]{createPMMLSpec(spec)};
    }

    private PMMLPortObjectSpec createPMMLSpec(final DataTableSpec spec) {
        List<String> learningFields = new ArrayList<String>();
        for (DataColumnSpec col : spec) {
            // Learning fields keep the table's column order and never include the contact or
            // response column.
            if (!col.getName().equals(m_ContactColumn.getStringValue())
                    && !col.getName().equals(m_ResponseColumn.getStringValue()) && isUsable(col)) {
                learningFields.add(col.getName());
            }
        }
        return new PMMLPortObjectSpec(spec, learningFields, Arrays.asList(getClassColumn()));
    }

    /** Numeric columns, and nominal columns with domain values or while those without are kept. */
    private boolean isUsable(final DataColumnSpec col) {
        // A column that is both numeric and nominal passes on the first test and is treated as
        // numeric by Column as well.
        return col.getType().isCompatible(DoubleValue.class) || (col.getType().isCompatible(NominalValue.class)
            && (col.getDomain().hasValues() || !m_skipColumnsWithoutDomain.getBooleanValue()));
    }

    /** {@inheritDoc} */
    @Override
    protected PortObject[] execute(final PortObject[] inData, final ExecutionContext exec) throws Exception {
        BufferedDataTable table = (BufferedDataTable)inData[0];
        DataTableSpec spec = table.getDataTableSpec();
        // configure runs again on the actual table, so the column checks repeat here and the
        // learning fields come from the same spec configure produces.
        PMMLPortObjectSpec pmmlSpec = (PMMLPortObjectSpec)configure(new PortObjectSpec[]{spec})[0];
        int contactIndex = spec.findColumnIndex(m_ContactColumn.getStringValue());
        int responseIndex = spec.findColumnIndex(m_ResponseColumn.getStringValue());
        String contactTrue = m_ContactTRUE.getStringValue();
        String responseTrue = m_ResponseTRUE.getStringValue();
        // As the evaluator does: the domain value that differs from the TRUE value is the FALSE value.
        String contactFalse = falseValue(spec.getColumnSpec(contactIndex), contactTrue);
        String responseFalse = falseValue(spec.getColumnSpec(responseIndex), responseTrue);
        // Labels in the order TT, TF, FT, FF; with TRUE values "1" and domains {0, 1} they are
        // "1:1", "1:0", "0:1" and "0:0".
        m_labels[TT] = contactTrue + ":" + responseTrue;
        m_labels[TF] = contactTrue + ":" + responseFalse;
        m_labels[FT] = contactFalse + ":" + responseTrue;
        m_labels[FF] = contactFalse + ":" + responseFalse;

        List<DataRow> rows = new ArrayList<DataRow>();
        List<Integer> classes = new ArrayList<Integer>();
        for (DataRow row : table) {
            // Any cell text other than the TRUE value counts as FALSE, so a third value in the
            // column falls into the FALSE classes.
            boolean contact = row.getCell(contactIndex).toString().equals(contactTrue);
            boolean response = row.getCell(responseIndex).toString().equals(responseTrue);
            rows.add(row);
            // classes is indexed by the row's position in the table, which is also the index that
            // Column arrays and grow use.
            classes.add(contact ? (response ? TT : TF) : (response ? FT : FF));
        }
        List<Column> columns = new ArrayList<Column>();
        for (String name : pmmlSpec.getLearningFields()) {
            // One Column per learning field, each holding that field's values for every row.
            columns.add(new Column(spec.getColumnSpec(name), spec.findColumnIndex(name), rows));
        }

        SplitQualityUpLift quality = new SplitQualityUpLift();
        // The criterion name goes through as stored, so it has to be one SplitQualityUpLift
        // accepts; K_EXPONENT and the four class indexes tie its count arrays to TT, TF, FT and
        // FF.
        quality.setSplitCriterion(m_splitAlgorithm.getStringValue());
        quality.set_K_exponent(K_EXPONENT);
        quality.setContactTRUE_ResponseTRUE_Index(TT);
        quality.setindexContactTRUE_ResponseFALSE_Index(TF);
        quality.setindexContactFALSE_ResponseTRUE_Index(FT);
        quality.setindexContactFALSE_ResponseFALSE_Index(FF);

        // The root starts with every row index, 0 to n - 1.
        List<Integer> all = new ArrayList<Integer>();
        for (int i = 0; i < rows.size(); i++) {
            all.add(i);
        }
        DecisionTree tree = new DecisionTree(grow(all, classes, columns, quality, exec), getClassColumn());
        // Only the first numRecordsForView rows are attached to the tree for display; e.g. with
        // 1000 rows and a setting of 200, rows 0 to 199.
        for (int i = 0; i < Math.min(rows.size(), m_numRecordsForView.getIntValue()); i++) {
            tree.addCoveredPattern(rows.get(i), spec);
        }
        // Kept before the PMML output is built, so the views can show the tree once execute
        // returns.
        m_decTree = tree;
        PMMLPortObject out = new PMMLPortObject(pmmlSpec);
        out.addModelTranslater(new PMMLDecisionTreeTranslator(tree));
        return new PortObject[]{out};
    }

    /**
     * Returns the last domain value whose text differs from trueValue, e.g. "0" for domain {0, 1}
     * and true value "1"; with domain {a, b, c} and true value "a" it returns "c", and with no
     * other domain value it returns null.
     */
    private static String falseValue(final DataColumnSpec col, final String trueValue) {
        String result = null;
        for (DataCell cell : col.getDomain().getValues()) {
            if (!cell.toString().equals(trueValue)) {
                result = cell.toString();
            }
        }
        return result;
    }

    /** A learning column: its name, and its values for all rows (numbers or texts). */
    private static final class Column {
        private final String m_name;
        private final boolean m_numeric;
        private final double[] m_numbers;
        private final String[] m_texts;
        private final List<String> m_values = new ArrayList<String>();

        /**
         * Only one of m_numbers and m_texts is filled, chosen by m_numeric; m_values lists the
         * domain values in domain order.
         */
        Column(final DataColumnSpec col, final int index, final List<DataRow> rows) {
            m_name = col.getName();
            m_numeric = col.getType().isCompatible(DoubleValue.class);
            m_numbers = new double[rows.size()];
            m_texts = new String[rows.size()];
            for (DataCell cell : col.getDomain().getValues()) {
                m_values.add(cell.toString());
            }
            // A LinkedHashSet keeps the values in first-seen order without duplicates.
            Set<String> seen = new LinkedHashSet<String>();
            for (int i = 0; i < rows.size(); i++) {
                DataCell cell = rows.get(i).getCell(index);
                if (m_numeric) {
                    // Numeric columns need a DoubleValue cell in every row for this cast.
                    m_numbers[i] = ((DoubleValue)cell).getDoubleValue();
                } else {
                    m_texts[i] = cell.toString();
                    seen.add(m_texts[i]);
                }
            }
            // A nominal column without domain values, kept by the skip flag, takes its values from the data.
            if (m_values.isEmpty()) {
                m_values.addAll(seen);
            }
        }
    }

    /** The best split found so far at one node. */
    private static final class Split {
        /**
         * m_quality is updated by score and m_column by the caller; a numeric winner sets
         * m_threshold and null m_leftValues, a nominal one sets m_leftValues.
         */
        private double m_quality;
        private Column m_column;
        private double m_threshold;
        private Set<String> m_leftValues;
    }

    private DecisionTreeNode grow(final List<Integer> rows, final List<Integer> classes,
            final List<Column> columns, final SplitQualityUpLift quality, final ExecutionContext exec)
            throws Exception {
        // Checked once per tree node, so a cancel stops growth before the next node is built.
        exec.checkCanceled();
        double[] counts = countClasses(rows, classes);
        // The measure is initialised with this node's counts before any score call, since score
        // uses the same quality object.
        quality.initQualityMeasure(counts, rows.size());
        Split best = new Split();
        // Starting from the worst value lets the first valid candidate win; a later column
        // replaces it only when isBetter accepts its quality.
        best.m_quality = quality.getWorstValue();
        for (Column column : columns) {
            if (column.m_numeric) {
                findNumericSplit(column, rows, classes, counts, quality, best);
            } else {
                findNominalSplit(column, rows, classes, counts, quality, best);
            }
        }
        LinkedHashMap<DataCell, Double> classCounts = new LinkedHashMap<DataCell, Double>();
        for (int c = 0; c < 4; c++) {
            // Each node's class counts are keyed by the four labels, so the view and PMML see them
            // as "contact:response" classes.
            classCounts.put(new StringCell(m_labels[c]), counts[c]);
        }
        // No candidate passed the minimum size and validity checks, or the best quality is not
        // above 0, so the node becomes a leaf.
        if (best.m_column == null || best.m_quality <= 0) {
            return new DecisionTreeNodeLeaf(classCounts);
        }
        List<Integer> left = new ArrayList<Integer>();
        List<Integer> right = new ArrayList<Integer>();
        for (int r : rows) {
            // Numeric rows go left when value <= threshold; nominal rows go left only if their
            // text is in the left set, so any other text goes right.
            boolean isLeft = best.m_column.m_numeric ? best.m_column.m_numbers[r] <= best.m_threshold
                : best.m_leftValues.contains(best.m_column.m_texts[r]);
            (isLeft ? left : right).add(r);
        }
        // Both children hold at least minNumRecords rows because score rejected smaller
        // partitions.
        DecisionTreeNode leftNode = grow(left, classes, columns, quality, exec);
        DecisionTreeNode rightNode = grow(right, classes, columns, quality, exec);
        if (best.m_column.m_numeric) {
            return new DecisionTreeNodeSplit(classCounts, best.m_column.m_name, best.m_threshold, leftNode, rightNode);
        }
        return new DecisionTreeNodeSplit(classCounts, best.m_column.m_name, best.m_leftValues, leftNode, rightNode);
    }

    private static double[] countClasses(final List<Integer> rows, final List<Integer> classes) {
        double[] counts = new double[4];
        for (int r : rows) {
            // rows holds table row indexes and classes is indexed by them, so each row adds one to
            // its class slot.
            counts[classes.get(r)]++;
        }
        return counts;
    }

    /**
     * Scores one binary candidate; both children need the minimum number of records, and a split
     * that the measure finds invalid (penalty below 0) is passed over.
     */
    private boolean score(final double[] left, final double[] all, final SplitQualityUpLift quality,
            final Split best) throws Exception {
        double[] right = new double[4];
        double nLeft = 0;
        double nAll = 0;
        for (int c = 0; c < 4; c++) {
            // Right counts are the node counts minus the left ones; e.g. all {10, 5, 8, 7} and
            // left {4, 1, 3, 2} give right {6, 4, 5, 5}, nLeft 10 and nAll 30, so partition is
            // {10, 20}.
            right[c] = all[c] - left[c];
            nLeft += left[c];
            nAll += all[c];
        }
        double[] partition = {nLeft, nAll - nLeft};
        int min = m_minNumRecords.getIntValue();
        // With minNumRecords 15 that example fails here, since the left side has only 10 rows.
        if (partition[0] < min || partition[1] < min) {
            return false;
        }
        // The per-child class counts go to measureQuality, and its result is post-processed with
        // the same totals before comparison.
        double q = quality.postProcessMeasure(
            quality.measureQuality(nAll, partition, new double[][]{left, right}, 0), nAll, partition, 0);
        // The penalty is read after both measure calls for this candidate.
        if (quality.getPenaltyValue() < 0 || !quality.isBetter(q, best.m_quality)) {
            return false;
        }
        // Only the quality is recorded here; the caller stores the column and the split point when
        // true comes back.
        best.m_quality = q;
        return true;
    }

    /** Candidates are the midpoints between consecutive distinct values, the left child "<=". */
    private void findNumericSplit(final Column column, final List<Integer> rows, final List<Integer> classes,
            final double[] counts, final SplitQualityUpLift quality, final Split best) throws Exception {
        // Row indexes are sorted by this column's value; Arrays.sort on objects is stable, so
        // equal values keep their row order.
        Integer[] sorted = rows.toArray(new Integer[0]);
        Arrays.sort(sorted, Comparator.comparingDouble(r -> column.m_numbers[r]));
        double[] left = new double[4];
        // The loop stops before the last row, so the right side is never empty.
        for (int i = 0; i < sorted.length - 1; i++) {
            // Row i joins the left side before its candidate is scored, so left holds sorted rows
            // 0 to i.
            left[classes.get(sorted[i])]++;
            double value = column.m_numbers[sorted[i]];
            double next = column.m_numbers[sorted[i + 1]];
            // Equal neighbours are skipped, so a threshold never separates equal values; e.g.
            // values 1, 1, 3 give the single candidate 2, with both 1s on the left.
            if (value != next && score(left, counts, quality, best)) {
                best.m_column = column;
                best.m_threshold = (value + next) / 2;
                best.m_leftValues = null;
            }
        }
    }

    /** All two-way partitions of the values while there are at most Max #nominal of them, else each
     * value against the rest. */
    private void findNominalSplit(final Column column, final List<Integer> rows, final List<Integer> classes,
            final double[] counts, final SplitQualityUpLift quality, final Split best) throws Exception {
        int m = column.m_values.size();
        double[][] valueCounts = new double[m][4];
        for (int r : rows) {
            // indexOf is a linear search; a text that is not in m_values counts toward no value
            // here.
            int v = column.m_values.indexOf(column.m_texts[r]);
            if (v >= 0) {
                valueCounts[v][classes.get(r)]++;
            }
        }
        // e.g. m = 3 within the limit gives p = 1, 2, 3, that is left sets {v0}, {v1} and {v0,
        // v1}, with v2 always on the right; p starts at 1 so the left side is never empty. Above
        // the limit, p = 0 to m - 1 puts one value on the left per candidate.
        boolean allPartitions = m <= m_maxNominalValues.getIntValue();
        // With all partitions the last value always stays on the right, so each partition comes once.
        long end = allPartitions ? 1L << (m - 1) : m;
        for (long p = allPartitions ? 1 : 0; p < end; p++) {
            double[] left = new double[4];
            Set<String> leftValues = new LinkedHashSet<String>();
            for (int v = 0; v < m; v++) {
                // In full mode bit v of p selects value v; otherwise only value p goes left.
                if (allPartitions ? (p & (1L << v)) != 0 : v == p) {
                    leftValues.add(column.m_values.get(v));
                    for (int c = 0; c < 4; c++) {
                        left[c] += valueCounts[v][c];
                    }
                }
            }
            if (score(left, counts, quality, best)) {
                best.m_column = column;
                best.m_leftValues = leftValues;
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void reset() {
        // Only the tree is cleared; m_labels keep their last values until the next execute.
        m_decTree = null;
    }

    /** {@inheritDoc} */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {
        for (SettingsModel s : m_settings) {
            s.saveSettingsTo(settings);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void validateSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
        for (SettingsModel s : m_settings) {
            s.validateSettings(settings);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings) throws InvalidSettingsException {
        for (SettingsModel s : m_settings) {
            s.loadSettingsFrom(settings);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void loadInternals(final File internDir, final ExecutionMonitor exec)
            throws IOException, CanceledExecutionException {
    }

    /** {@inheritDoc} */
    @Override
    protected void saveInternals(final File internDir, final ExecutionMonitor exec)
            throws IOException, CanceledExecutionException {
    }
}
