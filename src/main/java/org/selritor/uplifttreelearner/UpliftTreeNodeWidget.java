/*
 * Draws one tree node as a box: its condition line, a collapsible table of label and value rows
 * taken from UpliftTreeNodeCustomData built on the node's class counts, and a collapsible bar
 * chart of its uplift coloured by the uplift's sign. mousePressed toggles the two collapse flags
 * over the same line bands that paint uses, and getPreferredSize changes with those flags.
 */
package org.selritor.uplifttreelearner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import org.knime.base.node.mine.decisiontree2.model.DecisionTreeNode;
import org.knime.base.node.mine.decisiontree2.view.graph.NodeWidget;

/**
 * Uplift Tree node widget: the node's condition, a table of its uplift figures and a chart of its
 * uplift. Table and chart each collapse and expand when their title line is pressed.
 */
public class UpliftTreeNodeWidget extends NodeWidget<DecisionTreeNode> {

	/**
	 * Height of one text line; the condition, both title lines and each table row take one LINE,
	 * which paint, mousePressed and getPreferredSize all assume.
	 */
	private static final int LINE = 16;
	private static final int CHART = 40;

	/**
	 * Figures, labels and colour for this node, computed once in the constructor.
	 */
	private final UpliftTreeNodeCustomData m_data;
	private final String m_colorColumn;
	private boolean m_tableCollapsed;
	private boolean m_chartCollapsed;

	public UpliftTreeNodeWidget(final UpliftTreeGraphView graph, final DecisionTreeNode node,
			final String colorColumn, final boolean tableCollapsed, final boolean chartCollapsed) {
		super(graph, node);
		m_colorColumn = colorColumn;
		m_tableCollapsed = tableCollapsed;
		m_chartCollapsed = chartCollapsed;
		// The four labels come from UpliftTreeNodeCustomData's static getters, not from the
		// constructor's arguments; the node's class counts supply the figures.
		m_data = new UpliftTreeNodeCustomData(UpliftTreeNodeCustomData.getM_contactTRUE_responseTRUE(),
				UpliftTreeNodeCustomData.getM_contactTRUE_responseFALSE(),
				UpliftTreeNodeCustomData.getM_contactFALSE_responseTRUE(),
				UpliftTreeNodeCustomData.getM_contactFALSE_responseFALSE(), node.getClassCounts());
		// Green for a positive uplift, red for a negative one, stronger the larger it is.
		double u = m_data.getUplift();
		// e.g. uplift 50 gives s = 255 - 127 = 128, so (128, 255, 128) for +50 and (255, 128, 128)
		// for -50; an uplift of 0 gives white.
		int s = 255 - (int) Math.abs(2.55 * u);
		m_data.setColor(u < 0 ? 255 : s, u < 0 ? s : 255, s);
	}

	public UpliftTreeNodeCustomData getCustomData() {
		return m_data;
	}

	public boolean getTableCollapsed() {
		return m_tableCollapsed;
	}

	public boolean getChartCollapsed() {
		return m_chartCollapsed;
	}

	private int tableHeight() {
		return m_tableCollapsed ? 0 : LINE * m_data.getAllInfoLabels().size();
	}

	@Override
	public Dimension getPreferredSize() {
		// Three fixed lines plus the table rows and the chart; e.g. five labels with both parts
		// expanded: 48 + 80 + 40 + 4 = 172.
		return new Dimension(220, 3 * LINE + tableHeight() + (m_chartCollapsed ? 0 : CHART) + 4);
	}

	@Override
	public boolean mousePressed(final Point p) {
		// With p.y counted from the widget's top the table title is [16, 32) and the chart title
		// begins after the table rows; true means a flag changed.
		int tableTitle = LINE;
		int chartTitle = 2 * LINE + tableHeight();
		if (p.y >= tableTitle && p.y < tableTitle + LINE) {
			m_tableCollapsed = !m_tableCollapsed;
			return true;
		}
		if (p.y >= chartTitle && p.y < chartTitle + LINE) {
			m_chartCollapsed = !m_chartCollapsed;
			return true;
		}
		return false;
	}

	@Override
	public void paint(final Graphics2D g, final Rectangle b) {
		g.setColor(Color.WHITE);
		g.fillRect(b.x, b.y, b.width, b.height);
		g.setColor(Color.BLACK);
		g.drawRect(b.x, b.y, b.width - 1, b.height - 1);
		// Each baseline sits 4 pixels above the bottom of its line band.
		int y = b.y + LINE - 4;
		g.drawString(getUserObject().getPrefix(), b.x + 4, y);
		y += LINE;
		g.drawString((m_tableCollapsed ? "+ " : "- ") + "Table", b.x + 4, y);
		if (!m_tableCollapsed) {
			for (int i = 0; i < m_data.getAllInfoLabels().size(); i++) {
				y += LINE;
				g.drawString(m_data.getAllInfoLabels().get(i), b.x + 12, y);
				g.drawString(m_data.getAllInfoValues().get(i), b.x + b.width / 2 + 20, y);
			}
		}
		y += LINE;
		g.drawString((m_chartCollapsed ? "+ " : "- ") + "Chart %Uplift (" + m_colorColumn + ")", b.x + 4, y);
		if (!m_chartCollapsed) {
			// A bar from the centre line, to the right for a positive uplift; 100 % fills one half.
			int mid = b.x + b.width / 2;
			// The uplift is capped at 100 and scaled to half the width less 8; e.g. width 220 and
			// uplift 50 give 50 * 102 / 100 = 51 pixels.
			int len = (int) (Math.min(Math.abs(m_data.getUplift()), 100) * (b.width / 2 - 8) / 100);
			int x = m_data.getUplift() < 0 ? mid - len : mid;
			g.setColor(m_data.getColor());
			g.fillRect(x, y + 10, len, CHART - 20);
			g.setColor(Color.BLACK);
			g.drawRect(x, y + 10, len, CHART - 20);
			g.drawLine(mid, y + 4, mid, y + CHART - 4);
		}
	}
}
