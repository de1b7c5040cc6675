// Stand-in for the KNIME API: a binary split of a decision tree. A numeric split sends
// "value <= threshold" to the left child, a nominal split sends "value in set" to the left child.
package org.knime.base.node.mine.decisiontree2.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.tree.TreeNode;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DoubleValue;

/**
 * Concrete in this stub, holding numeric or nominal binary splits; in KNIME this class is
 * abstract, with subclasses for each kind of split.
 */
public class DecisionTreeNodeSplit extends DecisionTreeNode {

    private final String m_splitAttr;
    private final double m_threshold;
    private final Set<String> m_leftValues;
    private final DecisionTreeNode[] m_children;

    /** Numeric split: value <= threshold goes left. */
    public DecisionTreeNodeSplit(final LinkedHashMap<DataCell, Double> classCounts, final String splitAttr,
            final double threshold, final DecisionTreeNode left, final DecisionTreeNode right) {
        this(classCounts, splitAttr, threshold, null, left, right);
    }

    /** Nominal split: a value in leftValues goes left. */
    public DecisionTreeNodeSplit(final LinkedHashMap<DataCell, Double> classCounts, final String splitAttr,
            final Set<String> leftValues, final DecisionTreeNode left, final DecisionTreeNode right) {
        this(classCounts, splitAttr, Double.NaN, leftValues, left, right);
    }

    private DecisionTreeNodeSplit(final LinkedHashMap<DataCell, Double> classCounts, final String splitAttr,
            final double threshold, final Set<String> leftValues, final DecisionTreeNode left,
            final DecisionTreeNode right) {
        super(classCounts);
        m_splitAttr = splitAttr;
        m_threshold = threshold;
        m_leftValues = leftValues;
        m_children = new DecisionTreeNode[]{left, right};
        left.setParent(this);
        right.setParent(this);
    }

    public String getSplitAttr() {
        return m_splitAttr;
    }

    public boolean isNominal() {
        return m_leftValues != null;
    }

    public double getThreshold() {
        return m_threshold;
    }

    public Set<String> getLeftValues() {
        return m_leftValues;
    }

    public DecisionTreeNode[] getChildren() {
        return m_children;
    }

    String getCondition(final DecisionTreeNode child) {
        boolean left = child == m_children[0];
        if (isNominal()) {
            return m_splitAttr + (left ? " in " : " not in ") + m_leftValues;
        }
        return m_splitAttr + (left ? " <= " : " > ") + m_threshold;
    }

    @Override
    public DecisionTreeNode getLeaf(final DataRow row, final DataTableSpec spec) {
        DataCell cell = row.getCell(spec.findColumnIndex(m_splitAttr));
        boolean left = isNominal() ? m_leftValues.contains(cell.toString())
            : ((DoubleValue)cell).getDoubleValue() <= m_threshold;
        return m_children[left ? 0 : 1].getLeaf(row, spec);
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public TreeNode getChildAt(final int childIndex) {
        return m_children[childIndex];
    }

    @Override
    public int getChildCount() {
        return m_children.length;
    }

    @Override
    public int getIndex(final TreeNode node) {
        return Arrays.asList(m_children).indexOf(node);
    }

    @Override
    public Enumeration<? extends TreeNode> children() {
        return Collections.enumeration(Arrays.asList(m_children));
    }
}
