/*
 * Supplies a tree graph view with a widget per decision tree node and with each node's children.
 * Each new widget copies the table and chart collapsed state from its parent's widget. A parent
 * must therefore have its widget before its children are created if they are to inherit that
 * state.
 */
package org.selritor.uplifttreelearner;

import java.util.Arrays;
import java.util.List;

import org.knime.base.node.mine.decisiontree2.model.DecisionTreeNode;
import org.knime.base.node.mine.decisiontree2.model.DecisionTreeNodeSplit;
import org.knime.base.node.mine.decisiontree2.view.graph.NodeWidget;
import org.knime.base.node.mine.decisiontree2.view.graph.NodeWidgetFactory;

/**
 * Uplift Tree Node Widget factory for Extended GraphView
 */
public final class UpliftTreeNodeWidgetFactory implements
NodeWidgetFactory<DecisionTreeNode> {
	private UpliftTreeGraphView m_graph;

	/**
	 * @param graph the tree view the nodes belong to
	 */
	public UpliftTreeNodeWidgetFactory(final UpliftTreeGraphView graph) {
		m_graph = graph;

	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public NodeWidget<DecisionTreeNode> createGraphNode(
			final DecisionTreeNode object) {

		DecisionTreeNode parent = object.getParent();
		// The cast expects every widget in the graph to be an UpliftTreeNodeWidget. When no widget
		// is found for the parent, both flags stay false.
		UpliftTreeNodeWidget parentWidget = (UpliftTreeNodeWidget) m_graph.getWidgets().get(parent);
		boolean tableCollapsed =
			(parentWidget != null) ? parentWidget.getTableCollapsed() : false;

		boolean chartCollapsed =
			(parentWidget != null) ? parentWidget.getChartCollapsed() : false;

		return new UpliftTreeNodeWidget(m_graph, object, m_graph
				.getColorColumn(), tableCollapsed, chartCollapsed);
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<DecisionTreeNode> getChildren(final DecisionTreeNode object) {
		// Inner nodes are assumed to be DecisionTreeNodeSplit; leaves yield null rather than an
		// empty list.
		if (!object.isLeaf()) {
			return Arrays.asList(((DecisionTreeNodeSplit)object)
					.getChildren());
		}

		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isLeaf(final DecisionTreeNode object) {
		return object.isLeaf();
	}
}
