// Stand-in for the KNIME API: a node of a decision tree, with its class counts, majority class
// and the row keys it covers; a TreeNode so that a JTree can show it.
package org.knime.base.node.mine.decisiontree2.model;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreeNode;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.RowKey;

public abstract class DecisionTreeNode implements TreeNode {

    private final LinkedHashMap<DataCell, Double> m_classCounts;
    private final Set<RowKey> m_coveredPattern = new LinkedHashSet<RowKey>();
    private DecisionTreeNodeSplit m_parent;

    protected DecisionTreeNode(final LinkedHashMap<DataCell, Double> classCounts) {
        m_classCounts = classCounts;
    }

    public LinkedHashMap<DataCell, Double> getClassCounts() {
        return m_classCounts;
    }

    /** @return the class with the largest count, the first of equal ones */
    public DataCell getMajorityClass() {
        DataCell best = null;
        for (Map.Entry<DataCell, Double> e : m_classCounts.entrySet()) {
            if (best == null || e.getValue() > m_classCounts.get(best)) {
                best = e.getKey();
            }
        }
        return best;
    }

    public double getEntireClassCount() {
        double total = 0;
        for (double d : m_classCounts.values()) {
            total += d;
        }
        return total;
    }

    public Set<RowKey> coveredPattern() {
        return m_coveredPattern;
    }

    /** @return the condition that leads from the parent to this node */
    public String getPrefix() {
        return m_parent == null ? "Root" : m_parent.getCondition(this);
    }

    /** @return the leaf the row reaches from this node */
    public abstract DecisionTreeNode getLeaf(DataRow row, DataTableSpec spec);

    void setParent(final DecisionTreeNodeSplit parent) {
        m_parent = parent;
    }

    @Override
    public DecisionTreeNode getParent() {
        return m_parent;
    }

    @Override
    public TreeNode getChildAt(final int childIndex) {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public int getIndex(final TreeNode node) {
        return -1;
    }

    @Override
    public boolean getAllowsChildren() {
        return !isLeaf();
    }

    @Override
    public Enumeration<? extends TreeNode> children() {
        return Collections.emptyEnumeration();
    }

    @Override
    public String toString() {
        return getPrefix() + ": " + getMajorityClass() + " (" + getEntireClassCount() + " rows)";
    }
}
