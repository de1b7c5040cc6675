// Stand-in for the KNIME API: an immutable table in memory, made by a BufferedDataContainer.
package org.knime.core.node;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.node.port.PortObject;
import org.knime.core.node.port.PortType;

public final class BufferedDataTable implements PortObject, Iterable<DataRow> {

    public static final PortType TYPE = new PortType(BufferedDataTable.class);

    private final DataTableSpec m_spec;
    private final List<DataRow> m_rows;

    BufferedDataTable(final DataTableSpec spec, final List<DataRow> rows) {
        m_spec = spec;
        m_rows = Collections.unmodifiableList(rows);
    }

    public DataTableSpec getDataTableSpec() {
        return m_spec;
    }

    @Override
    public DataTableSpec getSpec() {
        return m_spec;
    }

    public int getRowCount() {
        return m_rows.size();
    }

    /**
     * A plain list iterator here; KNIME returns a closeable row iterator.
     */
    @Override
    public Iterator<DataRow> iterator() {
        return m_rows.iterator();
    }
}
