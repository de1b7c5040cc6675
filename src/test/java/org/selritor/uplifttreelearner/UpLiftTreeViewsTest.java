/*
 * Drives the learner's two views and its dialog without a screen, using the table and settings
 * from UpLiftTreeNodeModelTest. The tree view's menu hilites a selected branch. The graph view
 * builds one widget per tree node, whose info and collapse state follow that node. A criterion
 * picked in the dialog reaches the learner. The views are fetched before learning and checked
 * after it, so they must take up the model once it executes.
 */
package org.selritor.uplifttreelearner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.knime.base.node.mine.decisiontree2.model.DecisionTreeNode;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.Node;
import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.property.hilite.HiLiteHandler;

public class UpLiftTreeViewsTest {

    /**
     * Pre-order walk that collects every node of the tree, used to count the expected widgets.
     */
    private static List<DecisionTreeNode> nodes(final DecisionTreeNode n, final List<DecisionTreeNode> all) {
        all.add(n);
        for (int i = 0; i < n.getChildCount(); i++) {
            nodes((DecisionTreeNode)n.getChildAt(i), all);
        }
        return all;
    }

    /**
     * Recursively walks the Swing component hierarchy and collects every component of the given
     * type.
     */
    private static <T> List<T> find(final Component c, final Class<T> type, final List<T> found) {
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container)c).getComponents()) {
                find(child, type, found);
            }
        }
        return found;
    }

    /**
     * Clicks every item whose text matches. It does nothing if none matches.
     */
    private static void click(final JMenu menu, final String text) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (item.getText().equals(text)) {
                item.doClick();
            }
        }
    }

    @Test
    void treeViewHilitesTheSelectedBranch() throws Exception {
        Node node = UpLiftTreeNodeModelTest.learner("KB-DIV");
        UpLiftTreeNodeView view = (UpLiftTreeNodeView)node.getView(1);
        UpLiftTreeNodeModelTest.learn(node, UpLiftTreeNodeModelTest.upliftTable());
        DecisionTreeNode root = ((UpLiftTreeNodeModel)node.getNodeModel()).getDecisionTree().getRootNode();
        // The view's component is a scroll pane around a JTree whose root is the decision tree
        // root itself.
        JTree tree = (JTree)((JScrollPane)view.getComponent()).getViewport().getView();
        assertEquals(root, tree.getModel().getRoot());

        DecisionTreeNode left = (DecisionTreeNode)root.getChildAt(0);
        // Selects the path from the root to its first child.
        tree.setSelectionPath(new TreePath(new Object[]{root, left}));
        JMenu menu = view.getJMenuBar().getMenu(0);
        HiLiteHandler handler = node.getNodeModel().getInHiLiteHandler(0);
        click(menu, "HiLite selected Branch");
        assertTrue(!left.coveredPattern().isEmpty());
        // The keys the left node covers must be exactly what the model's input hilite handler
        // reports.
        assertEquals(left.coveredPattern(), handler.getHiLitKeys());
        click(menu, "Clear HiLite");
        assertTrue(handler.getHiLitKeys().isEmpty());
    }

    @Test
    void graphViewShowsAWidgetPerNodeThatCollapses() throws Exception {
        Node node = UpLiftTreeNodeModelTest.learner("CHI SQR DIV");
        UpLiftTreeNodeGraphView view = (UpLiftTreeNodeGraphView)node.getView(0);
        UpLiftTreeNodeModelTest.learn(node, UpLiftTreeNodeModelTest.upliftTable());
        DecisionTreeNode root = ((UpLiftTreeNodeModel)node.getNodeModel()).getDecisionTree().getRootNode();
        UpliftTreeGraphView graph = view.getGraph();
        List<DecisionTreeNode> all = nodes(root, new ArrayList<DecisionTreeNode>());
        // One widget per tree node, counted by the pre-order walk.
        assertEquals(all.size(), graph.getWidgets().size());

        DecisionTreeNode left = (DecisionTreeNode)root.getChildAt(0);
        UpliftTreeNodeWidget widget = (UpliftTreeNodeWidget)graph.getWidgets().get(left);
        double tt = left.getClassCounts().get(new StringCell("1:1"));
        double tf = left.getClassCounts().get(new StringCell("1:0"));
        double total = 0;
        for (double d : left.getClassCounts().values()) {
            total += d;
        }
        List<String> values = widget.getCustomData().getAllInfoValues();
        // Info value 1 is the treated count tt + tf and value 2 is the node's total rows. Value 4
        // is the treated response rate in percent; its comma is replaced because the number may be
        // formatted with a decimal comma.
        assertEquals(String.valueOf((int)(tt + tf)), values.get(1));
        assertEquals(String.valueOf((int)total), values.get(2));
        assertEquals(tt / (tt + tf) * 100, Double.parseDouble(values.get(4).replace(',', '.')), 0.01);

        // A press on the widget's table line collapses the table and shrinks the widget.
        Rectangle r = graph.getVisible().get(left);
        Dimension before = widget.getPreferredSize();
        // The press lands 5 pixels right of and 20 pixels below the widget's top-left corner,
        // inside its visible rectangle, with the graph's view as the source.
        graph.mousePressed(new MouseEvent(graph.getView(), MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + 20, 1, false));
        assertTrue(widget.getTableCollapsed());
        assertNotEquals(before, widget.getPreferredSize());
        // The visible rectangle takes the widget's new preferred height, so the layout is redone
        // after collapsing.
        assertEquals(widget.getPreferredSize().height, graph.getVisible().get(left).height);
    }

    @Test
    void dialogSettingsAreTheOnesTheLearnerRuns() throws Exception {
        BufferedDataTable data = UpLiftTreeNodeModelTest.upliftTable();
        Node node = UpLiftTreeNodeModelTest.learner("KB-DIV");
        NodeDialogPane dialog = node.getDialog(data.getDataTableSpec());
        // Every combo box currently showing KB-DIV is switched to SIMPLE PROD.
        for (JComboBox<?> box : find(dialog.getPanel(), JComboBox.class, new ArrayList<JComboBox>())) {
            if (box.getSelectedItem().equals("KB-DIV")) {
                box.setSelectedItem("SIMPLE PROD");
            }
        }
        // applyDialog writes the dialog's state into the node settings.
        node.applyDialog(dialog);
        assertEquals("SIMPLE PROD", node.getSettings().getString("split_algo"));
        // Column choices the dialog did not touch keep their values.
        assertEquals("contact", node.getSettings().getString("contactColumn"));
        // Models are compared by their string form. The dialog-trained model must equal the SIMPLE
        // PROD one and differ from the KB-DIV one on this data.
        String fromDialog = UpLiftTreeNodeModelTest.learn(node, data).toString();
        assertEquals(UpLiftTreeNodeModelTest.learn(UpLiftTreeNodeModelTest.learner("SIMPLE PROD"), data).toString(),
            fromDialog);
        assertNotEquals(UpLiftTreeNodeModelTest.learn(UpLiftTreeNodeModelTest.learner("KB-DIV"), data).toString(),
            fromDialog);
    }
}
