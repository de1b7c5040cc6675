// Stand-in for the KNIME API: a plain Swing view of a tree of widgets, laid out by depth with
// parents centred over their children and connecting lines between them.
package org.knime.base.node.mine.decisiontree2.view.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class HierarchicalGraphView<K> {

    private static final int GAP = 20;

    private K m_root;
    private int m_nodeWidth = 100;
    private final Map<K, NodeWidget<K>> m_widgets = new LinkedHashMap<K, NodeWidget<K>>();
    private final Map<K, Rectangle> m_visible = new LinkedHashMap<K, Rectangle>();
    private final Set<K> m_collapsed = new HashSet<K>();
    private final JPanel m_view = new JPanel() {
        @Override
        protected void paintComponent(final Graphics g) {
            super.paintComponent(g);
            paintGraph((Graphics2D)g);
        }
    };

    public HierarchicalGraphView(final K root) {
        m_root = root;
        m_view.setBackground(Color.WHITE);
        m_view.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
                HierarchicalGraphView.this.mousePressed(e);
            }
        });
    }

    public abstract NodeWidgetFactory<K> getNodeWidgetFactory();

    public JComponent getView() {
        return m_view;
    }

    public Map<K, NodeWidget<K>> getWidgets() {
        return m_widgets;
    }

    /** @return the bounds of the nodes that are shown */
    public Map<K, Rectangle> getVisible() {
        return m_visible;
    }

    public K getRoot() {
        return m_root;
    }

    public void setRootNode(final K root) {
        m_root = root;
        m_widgets.clear();
        m_collapsed.clear();
        layoutGraph();
    }

    public void setNodeWidth(final int width) {
        m_nodeWidth = width;
    }

    /** Creates the missing widgets of the shown nodes and places them. */
    public void layoutGraph() {
        m_visible.clear();
        List<Integer> rowHeights = new ArrayList<Integer>();
        if (m_root != null) {
            measure(m_root, 0, rowHeights);
            place(m_root, 0, new int[]{GAP}, rowHeights);
        }
        int width = GAP;
        int height = GAP;
        for (Rectangle r : m_visible.values()) {
            width = Math.max(width, r.x + r.width + GAP);
            height = Math.max(height, r.y + r.height + GAP);
        }
        m_view.setPreferredSize(new Dimension(width, height));
    }

    private List<K> shownChildren(final K node) {
        NodeWidgetFactory<K> f = getNodeWidgetFactory();
        return f.isLeaf(node) || m_collapsed.contains(node) ? new ArrayList<K>() : f.getChildren(node);
    }

    private void measure(final K node, final int depth, final List<Integer> rowHeights) {
        NodeWidget<K> w = m_widgets.get(node);
        if (w == null) {
            w = getNodeWidgetFactory().createGraphNode(node);
            m_widgets.put(node, w);
        }
        if (rowHeights.size() <= depth) {
            rowHeights.add(0);
        }
        rowHeights.set(depth, Math.max(rowHeights.get(depth), w.getPreferredSize().height));
        for (K child : shownChildren(node)) {
            measure(child, depth + 1, rowHeights);
        }
    }

    /** Leaves take the next free slot; a parent is centred over its children. */
    private Rectangle place(final K node, final int depth, final int[] nextX, final List<Integer> rowHeights) {
        int y = GAP;
        for (int d = 0; d < depth; d++) {
            y += rowHeights.get(d) + 2 * GAP;
        }
        List<K> children = shownChildren(node);
        int x;
        if (children.isEmpty()) {
            x = nextX[0];
            nextX[0] += m_nodeWidth + GAP;
        } else {
            Rectangle first = place(children.get(0), depth + 1, nextX, rowHeights);
            Rectangle last = first;
            for (int i = 1; i < children.size(); i++) {
                last = place(children.get(i), depth + 1, nextX, rowHeights);
            }
            x = (first.x + last.x) / 2;
        }
        Rectangle r = new Rectangle(x, y, m_nodeWidth, m_widgets.get(node).getPreferredSize().height);
        m_visible.put(node, r);
        return r;
    }

    private void paintGraph(final Graphics2D g) {
        g.setColor(Color.GRAY);
        for (Map.Entry<K, Rectangle> e : m_visible.entrySet()) {
            Rectangle p = e.getValue();
            for (K child : shownChildren(e.getKey())) {
                Rectangle c = m_visible.get(child);
                g.drawLine(p.x + p.width / 2, p.y + p.height, c.x + c.width / 2, c.y);
            }
        }
        for (Map.Entry<K, Rectangle> e : m_visible.entrySet()) {
            m_widgets.get(e.getKey()).paint((Graphics2D)g.create(), e.getValue());
        }
    }

    /** @return the shown node at p, or null */
    public K nodeAtPoint(final Point p) {
        for (Map.Entry<K, Rectangle> e : m_visible.entrySet()) {
            if (e.getValue().contains(p)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** A press on a node lets its widget react, or else collapses or expands its children. */
    public void mousePressed(final MouseEvent e) {
        K node = nodeAtPoint(e.getPoint());
        if (node == null) {
            return;
        }
        Rectangle r = m_visible.get(node);
        if (!m_widgets.get(node).mousePressed(new Point(e.getX() - r.x, e.getY() - r.y))) {
            if (!m_collapsed.remove(node)) {
                m_collapsed.add(node);
            }
            layoutGraph();
            m_view.revalidate();
        }
        m_view.repaint();
    }
}
