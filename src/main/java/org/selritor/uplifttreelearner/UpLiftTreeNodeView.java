/*
 * Shows the learned decision tree as a Swing JTree and lets the user hilite, unhilite or clear the
 * input rows covered by a selected branch. The constructor sets up an empty tree and the HiLite
 * menu. modelChanged puts the model's current tree root into the JTree and reads the hilite
 * handler again from input port 0, turning the menu off when that handler is null. The menu
 * actions work on the current selection through changeSelectedHiLite, which passes each selected
 * node's covered row keys to the handler.
 */
package org.selritor.uplifttreelearner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.knime.base.node.mine.decisiontree2.model.DecisionTree;
import org.knime.base.node.mine.decisiontree2.model.DecisionTreeNode;
import org.knime.base.node.mine.decisiontree2.model.DecisionTreeNodeRenderer;
import org.knime.core.data.RowKey;
import org.knime.core.node.NodeView;
import org.knime.core.node.property.hilite.HiLiteHandler;

/** View for the interactive UpLift Tree node.
 */
public class UpLiftTreeNodeView 
    extends NodeView<UpLiftTreeNodeModel> {
    
    /** The tree view component. */
    private JTree m_jTree = new JTree();
    /** The Hilite handler to use (maybe null). */
    private HiLiteHandler m_hiLiteHdl;
    /** The HiLite menu. */
    private JMenu m_hiLiteMenu;
    
    /**
     * Creates a new view.
     * 
     * @param model The model (class: {@link UpLiftTreeNodeModel})
     */
    protected UpLiftTreeNodeView(final UpLiftTreeNodeModel model) {
        super(model);
        m_jTree.putClientProperty("JTree.lineStyle", "Angled");
        m_jTree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        m_jTree.setRootVisible(true);
        JScrollPane treeView = new JScrollPane(m_jTree);
        setComponent(treeView);
        // The handler may be null at this point; the menu is still built and added, and is only
        // disabled below.
        m_hiLiteHdl = model.getInHiLiteHandler(0);
        m_hiLiteMenu = createHiLiteMenu();
        getJMenuBar().add(m_hiLiteMenu);
        m_hiLiteMenu.setEnabled(m_hiLiteHdl != null);
    }
    
    /** {@inheritDoc} */
    @Override
    protected void modelChanged() {
        UpLiftTreeNodeModel model = getNodeModel();
        DecisionTree dt = model.getDecisionTree();
        if (dt != null) {
            // The DecisionTreeNode root serves directly as the Swing tree node, so the selection
            // paths hold the model's own nodes, which changeSelectedHiLite later casts back.
            m_jTree.setModel(new DefaultTreeModel(dt.getRootNode()));
            m_jTree.setCellRenderer(new DecisionTreeNodeRenderer());
            // A row height of 0 lets each row take its height from the renderer, so node labels of
            // different sizes are not clipped.
            m_jTree.setRowHeight(0);
            m_hiLiteHdl = model.getInHiLiteHandler(0);
            m_hiLiteMenu.setEnabled(m_hiLiteHdl != null);
        } else {
            // With no tree, the view is emptied, but the hilite menu keeps whatever enabled state
            // it had before.
            m_jTree.setModel(null);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onClose() {
    }


    /** {@inheritDoc} */
    @Override
    protected void onOpen() {
    }
    
    
    /** Hilites or unhilites the rows covered by all selected nodes.
     * 
     * @param state The new hilite state for the selected items.
     */
    private void changeSelectedHiLite(final boolean state) {
        TreePath[] selectedPaths = m_jTree.getSelectionPaths();
        // JTree returns null, not an empty array, when nothing is selected, so this is the usual
        // no-selection exit.
        if (selectedPaths == null) {
            return;
        }
        // Single-selection mode normally leaves at most one path, but the loop handles any number
        // of them.
        for (int i = 0; i < selectedPaths.length; i++) {
            assert (selectedPaths[i] != null);
            if (selectedPaths[i] == null) {
                return;
            }
            TreePath path = selectedPaths[i];
            Object lastNode = path.getLastPathComponent();
            assert (lastNode != null);
            assert (lastNode instanceof DecisionTreeNode);
            // The covered pattern is the set of row keys that reached this node, which is what the
            // handler hilites or unhilites.
            Set<RowKey> covPat = 
                ((DecisionTreeNode)lastNode).coveredPattern();
            if (state == true) {
                m_hiLiteHdl.fireHiLiteEvent(covPat);
            } else {
                m_hiLiteHdl.fireUnHiLiteEvent(covPat);
            }
        }
    }

    /** Create the hilite menu. 
     * 
     * @return The HiLite menu.
     */
    private JMenu createHiLiteMenu() {
        JMenu result = new JMenu("HiLite");
        result.setMnemonic('H');
        
        JMenuItem item = new JMenuItem("HiLite selected Branch");
        item.setMnemonic('S');
        item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    assert(m_hiLiteHdl != null); // menu should be disabled
                    changeSelectedHiLite(true);
                }
            });
        result.add(item);
        
        item = new JMenuItem("UnHiLite selected Branch");
        item.setMnemonic('U');
        item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    assert(m_hiLiteHdl != null); // menu should be disabled
                    changeSelectedHiLite(false);
                }
            });
        result.add(item);
        
        item = new JMenuItem("Clear HiLite");
        item.setMnemonic('C');
        item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    assert(m_hiLiteHdl != null); // menu should be disabled
                    // Clearing ignores the tree selection and asks the handler to drop every
                    // hilite it knows.
                    m_hiLiteHdl.fireClearHiLiteEvent();
                }
            });
        result.add(item);
        
        return result;
    }
}
