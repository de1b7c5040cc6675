// The host's part, played by one short example: it finds the node factories in plugin.xml and
// runs learner, scorer, a binning step and the evaluator on a CSV file, as KNIME would.
package org.selritor.example;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.knime.base.node.mine.decisiontree2.model.DecisionTreeNode;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DoubleValue;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.Node;
import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettings;
import org.knime.core.node.port.PortObject;
import org.knime.core.node.port.PortObjectSpec;
import org.selritor.uplifttreelearner.UpLiftTreeNodeModel;
import org.w3c.dom.NodeList;

/** Usage: UpliftExample [--dialogs] [--views] [csv=FILE] [key=value ...] */
public final class UpliftExample {

    /**
     * Set in main from "--dialogs" and read by run for every node, so either every node that has a
     * dialog shows it or none does.
     */
    private static boolean s_dialogs;
    /**
     * Holds main's defaults overlaid by each key=value argument; run looks up every setting key
     * here, so a key that several nodes share is set in each of them.
     */
    private static final Map<String, String> ARGS = new HashMap<String, String>();

    public static void main(final String[] args) throws Exception {
        // Defaults go in before the argument loop, so "csv=data.csv" replaces the example path.
        ARGS.put("csv", "example/uplift.csv");
        ARGS.put("binColumn", "UpliftBin");
        ARGS.put("upliftColumn", "Prediction (UpliftTree)");
        boolean views = false;
        for (String a : args) {
            s_dialogs |= a.equals("--dialogs");
            views |= a.equals("--views");
            if (a.contains("=")) {
                // The split is at the first '=', so "a=b=c" stores key "a" with value "b=c";
                // arguments without '=' only set the flags.
                ARGS.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
            }
        }
        List<Node> nodes = new ArrayList<Node>();
        // Each "node" element's factory-class is built through its public no-argument constructor,
        // and the list keeps document order: learner first, scorer second, evaluator third.
        NodeList xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new File("plugin.xml")).getElementsByTagName("node");
        for (int i = 0; i < xml.getLength(); i++) {
            String factory = ((org.w3c.dom.Element)xml.item(i)).getAttribute("factory-class");
            nodes.add(new Node((NodeFactory<? extends NodeModel>)Class.forName(factory).getConstructor().newInstance()));
        }
        ExecutionContext exec = new ExecutionContext();
        BufferedDataTable data = readCsv(ARGS.get("csv"), exec);

        Node learner = nodes.get(0);
        PortObject model = run(learner, data)[0];
        System.out.println("Uplift tree:");
        // This cast holds only while the first plugin.xml entry is the uplift learner; its tree
        // exists only after the execute in run.
        print(((UpLiftTreeNodeModel)learner.getNodeModel()).getDecisionTree().getRootNode(), "  ");
        if (views) {
            for (int i = 0; i < learner.getFactory().getNrNodeViews(); i++) {
                // A final copy of the index is needed for the lambda, and each view is opened on
                // the Swing event thread.
                final int view = i;
                SwingUtilities.invokeLater(() -> learner.getView(view).openView());
            }
        }
        // The scorer takes the model port first and the data table second.
        BufferedDataTable scored = (BufferedDataTable)run(nodes.get(1), model, data)[0];
        System.out.println("\nScored rows:");
        print(scored);

        // The host's binning step: the prediction rounded to one decimal, as a string column.
        int pred = scored.getDataTableSpec().findColumnIndex(ARGS.get("upliftColumn"));
        // The new spec holds the scored columns in their order plus one string column, named by
        // binColumn, at the end.
        DataColumnSpec[] cols = new DataColumnSpec[scored.getDataTableSpec().getNumColumns() + 1];
        for (int i = 0; i < cols.length - 1; i++) {
            cols[i] = scored.getDataTableSpec().getColumnSpec(i);
        }
        cols[cols.length - 1] = new DataColumnSpecCreator(ARGS.get("binColumn"), StringCell.TYPE).createSpec();
        BufferedDataContainer binned = exec.createDataContainer(new DataTableSpec(cols));
        for (DataRow row : scored) {
            DataCell[] cells = new DataCell[cols.length];
            for (int i = 0; i < cells.length - 1; i++) {
                cells[i] = row.getCell(i);
            }
            // Locale.ROOT keeps '.' as the decimal point whatever the default locale, so 0.27
            // always becomes "0.3"; row keys are kept so that binned rows match scored ones.
            cells[cells.length - 1] = new StringCell(
                String.format(Locale.ROOT, "%.1f", ((DoubleValue)row.getCell(pred)).getDoubleValue()));
            binned.addRowToTable(new DefaultRow(row.getKey(), cells));
        }
        // The container is closed before its table is taken.
        binned.close();
        System.out.println("\nEvaluation per bin:");
        print((BufferedDataTable)run(nodes.get(2), binned.getTable())[0]);
    }

    /** Configures the node with the arguments it has keys for, in its dialog if asked, and runs it. */
    private static PortObject[] run(final Node node, final PortObject... in) throws Exception {
        NodeSettings settings = node.getSettings();
        // Only keys the node already has are set, each parsed by the type of its stored value, so
        // text that does not parse on an Integer setting throws NumberFormatException; keys
        // without an argument keep their value.
        for (String key : settings.keySet()) {
            String v = ARGS.get(key);
            Object old = settings.get(key);
            if (v == null) {
                continue;
            } else if (old instanceof Integer) {
                settings.addInt(key, Integer.parseInt(v));
            } else if (old instanceof Double) {
                settings.addDouble(key, Double.parseDouble(v));
            } else if (old instanceof Boolean) {
                settings.addBoolean(key, Boolean.parseBoolean(v));
            } else {
                settings.addString(key, v);
            }
        }
        // Settings are loaded before the dialog opens, so the dialog starts from the command-line
        // values.
        node.loadSettings(settings);
        PortObjectSpec[] specs = new PortObjectSpec[in.length];
        // Specs come from the actual inputs in port order and feed both the dialog and configure.
        for (int i = 0; i < in.length; i++) {
            specs[i] = in[i].getSpec();
        }
        if (s_dialogs && node.getFactory().hasDialog()) {
            NodeDialogPane pane = node.getDialog(specs);
            String title = node.getFactory().getClass().getSimpleName();
            if (JOptionPane.showConfirmDialog(null, pane.getPanel(), title, JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
                // The dialog is applied only on OK; Cancel leaves the command-line settings in
                // place.
                node.applyDialog(pane);
            }
        }
        // configure runs before execute, as the host does it.
        node.configure(specs);
        return node.execute(in);
    }

    /** Reads a CSV with a header line; a column of numbers only becomes a double column. */
    private static BufferedDataTable readCsv(final String file, final ExecutionContext exec) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(file));
        // The first line is the header, so an empty file makes get(0) throw.
        String[] header = lines.get(0).split(",");
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : lines.subList(1, lines.size())) {
            // The limit -1 keeps trailing empty fields, so "1,2," gives three; each row needs at
            // least as many fields as the header.
            rows.add(line.split(",", -1));
        }
        DataColumnSpec[] cols = new DataColumnSpec[header.length];
        boolean[] numeric = new boolean[header.length];
        for (int c = 0; c < header.length; c++) {
            numeric[c] = true;
            for (String[] row : rows) {
                // A column is numeric only if every row's trimmed field matches, e.g. "3", "-.5"
                // or "1e3"; one empty or text field makes it a string column, and with no data
                // rows every column counts as numeric.
                numeric[c] &= row[c].trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
            }
            cols[c] = new DataColumnSpecCreator(header[c].trim(), numeric[c] ? DoubleCell.TYPE : StringCell.TYPE)
                .createSpec();
        }
        BufferedDataContainer container = exec.createDataContainer(new DataTableSpec(cols));
        for (int r = 0; r < rows.size(); r++) {
            DataCell[] cells = new DataCell[cols.length];
            for (int c = 0; c < cells.length; c++) {
                String v = rows.get(r)[c].trim();
                cells[c] = numeric[c] ? new DoubleCell(Double.parseDouble(v)) : new StringCell(v);
            }
            // Row keys are Row0, Row1 and so on in file order.
            container.addRowToTable(new DefaultRow("Row" + r, cells));
        }
        container.close();
        return container.getTable();
    }

    /**
     * Prints a node and then its children depth first, each level indented by two more spaces.
     */
    private static void print(final DecisionTreeNode node, final String indent) {
        System.out.println(indent + node.getPrefix() + "  " + node.getClassCounts());
        for (int i = 0; i < node.getChildCount(); i++) {
            print((DecisionTreeNode)node.getChildAt(i), indent + "  ");
        }
    }

    /**
     * Prints the table tab-separated: a header line starting with RowID, then each row's key and
     * its cells as text.
     */
    private static void print(final BufferedDataTable table) {
        StringBuilder line = new StringBuilder("RowID");
        for (DataColumnSpec col : table.getDataTableSpec()) {
            line.append('\t').append(col.getName());
        }
        System.out.println(line);
        for (DataRow row : table) {
            line = new StringBuilder(row.getKey().getString());
            for (DataCell cell : row) {
                line.append('\t').append(cell);
            }
            System.out.println(line);
        }
    }
}
