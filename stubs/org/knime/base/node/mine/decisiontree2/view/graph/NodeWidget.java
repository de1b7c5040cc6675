// Stand-in for the KNIME API: the widget that draws one node of a hierarchical graph view.
package org.knime.base.node.mine.decisiontree2.view.graph;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class NodeWidget<K> {

    private final K m_userObject;

    public NodeWidget(final HierarchicalGraphView<K> graph, final K userObject) {
        m_userObject = userObject;
    }

    public K getUserObject() {
        return m_userObject;
    }

    public abstract Dimension getPreferredSize();

    public abstract void paint(Graphics2D g, Rectangle bounds);

    /**
     * A press at p, relative to the widget's top left corner.
     * @return true when the widget reacted to it
     */
    public boolean mousePressed(final Point p) {
        return false;
    }
}
