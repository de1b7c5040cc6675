/*
 * Tells KNIME how to build the uplift evaluation node: a fresh model per node instance, no views,
 * and the settings dialog.
 */
package org.selritor.upflifttmodelevaluator;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the uplift tree evaluation node.
 */
public class Uplift_tree_evalNodeFactory
        extends NodeFactory<Uplift_tree_evalNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public Uplift_tree_evalNodeModel createNodeModel() {
        return new Uplift_tree_evalNodeModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // With zero views reported, KNIME offers no view for this node and does not request one
        // from createNodeView.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<Uplift_tree_evalNodeModel> createNodeView(final int viewIndex,
            final Uplift_tree_evalNodeModel nodeModel) {
        return new Uplift_tree_evalNodeView(nodeModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasDialog() {
        // Returning true makes KNIME call createNodeDialogPane when the user configures the node.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeDialogPane createNodeDialogPane() {
        return new Uplift_tree_evalNodeDialog();
    }
}
