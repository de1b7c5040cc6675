package org.selritor.uplifttreepredictor;

import org.knime.core.node.NodeView;

/**
 * <code>NodeView</code> for the "UpLiftTreeScorer" Node.
 */
public class UpLiftTreeScorerNodeView extends NodeView<UpLiftTreeScorerNodeModel> {

    /**
     * Creates a new view.
     * 
     * @param nodeModel The model (class: {@link UpLiftTreeScorerNodeModel})
     */
    protected UpLiftTreeScorerNodeView(final UpLiftTreeScorerNodeModel nodeModel) {
        // The factory reports no views, and the callbacks below do nothing.
        super(nodeModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void modelChanged() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onClose() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onOpen() {

    }

}
