// Stand-in for the KNIME API: the spec of a PMML port, the training table's spec with its
// learning and target columns.
package org.knime.core.node.port.pmml;

import java.util.List;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.port.PortObjectSpec;

public class PMMLPortObjectSpec implements PortObjectSpec {

    private final DataTableSpec m_dataTableSpec;
    private final List<String> m_learningFields;
    private final List<String> m_targetFields;

    public PMMLPortObjectSpec(final DataTableSpec dataTableSpec,
            final List<String> learningFields, final List<String> targetFields) {
        m_dataTableSpec = dataTableSpec;
        m_learningFields = List.copyOf(learningFields);
        m_targetFields = List.copyOf(targetFields);
    }

    public DataTableSpec getDataTableSpec() {
        return m_dataTableSpec;
    }

    public List<String> getLearningFields() {
        return m_learningFields;
    }

    public List<String> getTargetFields() {
        return m_targetFields;
    }
}
