// Stand-in for the KNIME API: creates the widgets of a hierarchical graph view and tells its
// structure.
package org.knime.base.node.mine.decisiontree2.view.graph;

import java.util.List;

public interface NodeWidgetFactory<K> {

    NodeWidget<K> createGraphNode(K object);

    List<K> getChildren(K object);

    boolean isLeaf(K object);
}
