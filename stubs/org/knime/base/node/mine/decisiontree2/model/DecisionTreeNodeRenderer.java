// Stand-in for the KNIME API: renders decision tree nodes in a JTree by their text.
package org.knime.base.node.mine.decisiontree2.model;

import javax.swing.tree.DefaultTreeCellRenderer;

public class DecisionTreeNodeRenderer extends DefaultTreeCellRenderer {
}
