// Stand-in for the KNIME API: a leaf of a decision tree.
package org.knime.base.node.mine.decisiontree2.model;

import java.util.LinkedHashMap;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;

public class DecisionTreeNodeLeaf extends DecisionTreeNode {

    public DecisionTreeNodeLeaf(final LinkedHashMap<DataCell, Double> classCounts) {
        super(classCounts);
    }

    @Override
    public DecisionTreeNode getLeaf(final DataRow row, final DataTableSpec spec) {
        return this;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }
}
