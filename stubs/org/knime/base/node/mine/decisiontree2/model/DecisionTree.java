// Stand-in for the KNIME API: a decision tree that routes rows from its root to a leaf.
package org.knime.base.node.mine.decisiontree2.model;

import java.util.LinkedHashMap;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.util.Pair;

public class DecisionTree {

    private final DecisionTreeNode m_rootNode;
    private final String m_classifyColumn;

    public DecisionTree(final DecisionTreeNode rootNode, final String classifyColumn) {
        m_rootNode = rootNode;
        m_classifyColumn = classifyColumn;
    }

    public DecisionTreeNode getRootNode() {
        return m_rootNode;
    }

    public String getClassifyColumn() {
        return m_classifyColumn;
    }

    /** @return the majority class and the class counts of the leaf the row reaches */
    public Pair<DataCell, LinkedHashMap<DataCell, Double>> getWinnerAndClasscounts(final DataRow row,
            final DataTableSpec spec) {
        DecisionTreeNode leaf = m_rootNode.getLeaf(row, spec);
        return new Pair<DataCell, LinkedHashMap<DataCell, Double>>(leaf.getMajorityClass(), leaf.getClassCounts());
    }

    /** Records the row's key on every node of its path. */
    public void addCoveredPattern(final DataRow row, final DataTableSpec spec) {
        for (DecisionTreeNode n = m_rootNode.getLeaf(row, spec); n != null; n = n.getParent()) {
            n.coveredPattern().add(row.getKey());
        }
    }
}
