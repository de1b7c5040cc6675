package org.selritor.uplifttreelearner;

import javax.swing.JScrollPane;

import org.knime.base.node.mine.decisiontree2.model.DecisionTree;
import org.knime.core.node.NodeView;

/** Graph view of the UpLift Tree node: the learned tree drawn as collapsible node widgets.
 */
public class UpLiftTreeNodeGraphView extends NodeView<UpLiftTreeNodeModel> {

    private final JScrollPane m_scrollPane = new JScrollPane();
    private UpliftTreeGraphView m_graph;

    /**
     * @param model The model (class: {@link UpLiftTreeNodeModel})
     */
    protected UpLiftTreeNodeGraphView(final UpLiftTreeNodeModel model) {
        super(model);
        setComponent(m_scrollPane);
    }

    /** @return the graph of the model's tree, null before the model has one */
    public UpliftTreeGraphView getGraph() {
        return m_graph;
    }

    /** {@inheritDoc} */
    @Override
    protected void modelChanged() {
        UpLiftTreeNodeModel model = getNodeModel();
        DecisionTree dt = model.getDecisionTree();
        m_graph = dt == null ? null : new UpliftTreeGraphView(dt.getRootNode(), model.getClassColumn(),
                model.getContactTRUE_ResponseFALSE(), model.getContactTRUE_ResponseTRUE(),
                model.getContactFALSE_ResponseTRUE(), model.getContactFALSE_ResponseFALSE());
        m_scrollPane.setViewportView(m_graph == null ? null : m_graph.getView());
    }

    /** {@inheritDoc} */
    @Override
    protected void onClose() {
    }

    /** {@inheritDoc} */
    @Override
    protected void onOpen() {
    }
}
