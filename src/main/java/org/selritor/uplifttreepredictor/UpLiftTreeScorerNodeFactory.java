/*
 * Factory that KNIME uses to create the uplift scorer node. It builds a new
 * UpLiftTreeScorerNodeModel, declares that the node has a settings dialog, and supplies
 * UpLiftTreeScorerNodeDialog as that dialog.
 */
package org.selritor.uplifttreepredictor;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "UpLiftTreeScorer" Node.
 */
public class UpLiftTreeScorerNodeFactory 
        extends NodeFactory<UpLiftTreeScorerNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public UpLiftTreeScorerNodeModel createNodeModel() {
        return new UpLiftTreeScorerNodeModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // Declares zero views for this node.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<UpLiftTreeScorerNodeModel> createNodeView(final int viewIndex,
            final UpLiftTreeScorerNodeModel nodeModel) {
        return new UpLiftTreeScorerNodeView(nodeModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasDialog() {
        // Returning true makes KNIME call createNodeDialogPane, so the two flag settings can be
        // edited.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeDialogPane createNodeDialogPane() {
        return new UpLiftTreeScorerNodeDialog();
    }

}
