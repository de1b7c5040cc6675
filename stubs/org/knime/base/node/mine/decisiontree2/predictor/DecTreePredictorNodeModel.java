// Stand-in for the KNIME API: the decision tree predictor, which the scorer names for its logger.
package org.knime.base.node.mine.decisiontree2.predictor;

public class DecTreePredictorNodeModel {
}
