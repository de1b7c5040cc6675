package org.selritor.uplifttreelearner;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.knime.base.node.mine.decisiontree2.model.DecisionTreeNode;
import org.knime.base.node.mine.decisiontree2.view.graph.HierarchicalGraphView;
import org.knime.base.node.mine.decisiontree2.view.graph.NodeWidget;
import org.knime.base.node.mine.decisiontree2.view.graph.NodeWidgetFactory;

/** A specific graph view, which sets sufficient size to the nodes.
 */
public class UpliftTreeGraphView
    extends HierarchicalGraphView<DecisionTreeNode> {
    
    /** Factory for the nodes. */
    private UpliftTreeNodeWidgetFactory m_factory;
    /** Name of the prediction column with which the nodes will be 
     * colored. */
    private String m_colorColumn;

    /**
     * Creates a new graph view for the decision tree.
     * 
     * @param root The decision tree to display.
     * @param colorColumn Name of the target column.
     */
    public UpliftTreeGraphView(
    		final DecisionTreeNode root,
    		final String colorColumn,
    		final String contactTRUE_responseFALSE,
    		final String contactTRUE_responseTRUE,
    		final String contactFALSE_responseTRUE,
    		final String contactFALSE_responseFALSE) {
    	
        super(root);
        new UpliftTreeNodeCustomData().setTrueFalseCombinations(contactTRUE_responseTRUE, contactTRUE_responseFALSE,
                contactFALSE_responseTRUE, contactFALSE_responseFALSE);
        m_colorColumn = colorColumn;
        if (root != null) {
            UpliftTreeNodeWidget w = (UpliftTreeNodeWidget)
                getNodeWidgetFactory().createGraphNode(root);
            // Width is measured on a widget built for the root plus a 20-pixel margin: a preferred
            // width of 180 gives nodes 200 wide.
            setNodeWidth((int)w.getPreferredSize().getWidth() + 20);
            layoutGraph();
            getView().revalidate();
            getView().scrollRectToVisible((Rectangle) getVisible().get(getRoot()));
        } else {
            // With no root there is nothing to measure, so a fixed width of 100 is used.
            setNodeWidth(100);
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public void setRootNode(final DecisionTreeNode root) {
        if (root != null) {
            UpliftTreeNodeWidget w = 
                (UpliftTreeNodeWidget)
                    getNodeWidgetFactory().createGraphNode(root);
            setNodeWidth((int)w.getPreferredSize().getWidth() + 20);
        } else {
            setNodeWidth(100);
        }
        // The width is set before the superclass takes the new root, so any layout it does uses
        // the updated width.
        super.setRootNode(root);
    }
    
    /** {@inheritDoc} */
    @Override
    public NodeWidgetFactory<DecisionTreeNode> getNodeWidgetFactory() {
        // Created lazily so a factory exists on the first call, even if that call happens during
        // the superclass constructor; the field has no initializer, so a value set then is not
        // overwritten.
        if (m_factory == null) {
            m_factory = new UpliftTreeNodeWidgetFactory(this);
        }
        return m_factory;
    }
    
    /** Get the names of the target column. 
     * @return Name of the Target with which the nodes are colored.  */
    public String getColorColumn() {
        return m_colorColumn;
    }
    
    /** Set the name of the target column. 
     * @param colorColumn the color to set */
    public void setColorColumn(final String colorColumn) {
        m_colorColumn = colorColumn;
    }
    
    /** Override to layout the graph after collapsing/expanding of node. {@inheritDoc} */
    @Override
    public void mousePressed(final MouseEvent e) {
        DecisionTreeNode nodePressed = (DecisionTreeNode) nodeAtPoint(e.getPoint());
        // Sizes before and after the superclass handles the press are compared, and only a change,
        // as from collapsing or expanding, triggers a new layout. Both are null when no node was
        // hit.
        Dimension preferredSize = nodePressed != null ? ((NodeWidget) getWidgets().get(nodePressed)).getPreferredSize() : null;
        super.mousePressed(e);
        Dimension preferredSizeAfter = nodePressed != null ? ((NodeWidget) getWidgets().get(nodePressed)).getPreferredSize() : null;
        if ((nodePressed != null) && !preferredSize.equals(preferredSizeAfter)) {
            layoutGraph();
            getView().revalidate();
            getView().repaint();
            // Keeps the pressed node in view after the new layout moves it.
            getView().scrollRectToVisible((Rectangle) getVisible().get(nodePressed));
        }
    }
    
}
