/*
 * Builds the UpLift Tree node from its parts: a fresh UpLiftTreeNodeModel for each node instance,
 * a settings dialog, and two views that share that model, the graph view at index 0 and the JTree
 * view at any other index.
 */
package org.selritor.uplifttreelearner;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/** <code>NodeFactory</code> for the UpLift Tree node.
  */
public class UpLiftTreeNodeFactory 
        extends NodeFactory<UpLiftTreeNodeModel> {
    
    /**
     * {@inheritDoc}
     */
    @Override
    public UpLiftTreeNodeModel createNodeModel() {
        return new UpLiftTreeNodeModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // two views
        return 2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<UpLiftTreeNodeModel> createNodeView(final int viewIndex,
            final UpLiftTreeNodeModel nodeModel) {
        if (viewIndex == 0) {
            return new UpLiftTreeNodeGraphView(nodeModel);
        }
        // Any index other than 0 lands here, so an index past getNrNodeViews still gets the tree
        // view rather than an error.
        return new UpLiftTreeNodeView(nodeModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasDialog() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeDialogPane createNodeDialogPane() {
        return new UpLiftTreeNodeDialog();
    }


}
