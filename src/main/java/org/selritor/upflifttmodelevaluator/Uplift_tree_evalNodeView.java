package org.selritor.upflifttmodelevaluator;

import org.knime.core.node.NodeView;

/**
 * <code>NodeView</code> for the "Uplift_tree_eval" Node.
 * 
 *
 */
public class Uplift_tree_evalNodeView extends NodeView<Uplift_tree_evalNodeModel> {

	/**
	 * Creates a new view.
	 * 
	 * @param nodeModel
	 *            The model (class: {@link Uplift_tree_evalNodeModel})
	 */
	protected Uplift_tree_evalNodeView(final Uplift_tree_evalNodeModel nodeModel) {
		super(nodeModel);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void modelChanged() {

		// The view shows nothing; it only checks that the model is present.
		Uplift_tree_evalNodeModel nodeModel = (Uplift_tree_evalNodeModel) getNodeModel();
		assert nodeModel != null;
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
