// Stand-in for the KNIME API: the spec of a PMML port; of the training table's spec and its
// learning and target columns it keeps the learning columns, which the scorer reads.
package org.knime.core.node.port.pmml;

import java.util.List;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.port.PortObjectSpec;

public class PMMLPortObjectSpec implements PortObjectSpec {

    private final List<String> m_learningFields;

    public PMMLPortObjectSpec(final DataTableSpec dataTableSpec,
            final List<String> learningFields, final List<String> targetFields) {
        m_learningFields = List.copyOf(learningFields);
    }

    public List<String> getLearningFields() {
        return m_learningFields;
    }
}
