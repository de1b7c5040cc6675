// Stand-in for the KNIME API: the model of a node, its settings, configure and execute.
package org.knime.core.node;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.port.PortObject;
import org.knime.core.node.port.PortObjectSpec;
import org.knime.core.node.port.PortType;
import org.knime.core.node.property.hilite.HiLiteHandler;

public abstract class NodeModel {

    private final PortType[] m_inTypes;
    private final HiLiteHandler[] m_inHiLiteHandlers;

    /** A model with the given numbers of data table in- and out-ports. */
    protected NodeModel(final int nrDataIns, final int nrDataOuts) {
        this(tablePorts(nrDataIns), tablePorts(nrDataOuts));
    }

    /**
     * This stub ignores outTypes; KNIME keeps the out-port types, as its getNrOutPorts shows.
     */
    protected NodeModel(final PortType[] inTypes, final PortType[] outTypes) {
        m_inTypes = inTypes.clone();
        m_inHiLiteHandlers = new HiLiteHandler[inTypes.length];
        Arrays.setAll(m_inHiLiteHandlers, i -> new HiLiteHandler());
    }

    private static PortType[] tablePorts(final int n) {
        PortType[] types = new PortType[n];
        Arrays.fill(types, BufferedDataTable.TYPE);
        return types;
    }

    public int getNrInPorts() {
        return m_inTypes.length;
    }

    PortType getInPortType(final int index) {
        return m_inTypes[index];
    }

    public HiLiteHandler getInHiLiteHandler(final int inIndex) {
        return m_inHiLiteHandlers[inIndex];
    }

    /** Calls the table variant; override when a port is not a data table. */
    protected PortObject[] execute(final PortObject[] inObjects, final ExecutionContext exec) throws Exception {
        return execute(Arrays.copyOf(inObjects, inObjects.length, BufferedDataTable[].class), exec);
    }

    protected BufferedDataTable[] execute(final BufferedDataTable[] inData, final ExecutionContext exec)
            throws Exception {
        throw new IllegalStateException(getClass().getName() + " implements no execute");
    }

    /** Calls the table variant; override when a port is not a data table. */
    protected PortObjectSpec[] configure(final PortObjectSpec[] inSpecs) throws InvalidSettingsException {
        return configure(Arrays.copyOf(inSpecs, inSpecs.length, DataTableSpec[].class));
    }

    protected DataTableSpec[] configure(final DataTableSpec[] inSpecs) throws InvalidSettingsException {
        throw new IllegalStateException(getClass().getName() + " implements no configure");
    }

    protected abstract void saveSettingsTo(NodeSettingsWO settings);

    protected abstract void validateSettings(NodeSettingsRO settings) throws InvalidSettingsException;

    protected abstract void loadValidatedSettingsFrom(NodeSettingsRO settings) throws InvalidSettingsException;

    protected abstract void reset();

    protected abstract void loadInternals(File nodeInternDir, ExecutionMonitor exec)
            throws IOException, CanceledExecutionException;

    protected abstract void saveInternals(File nodeInternDir, ExecutionMonitor exec)
            throws IOException, CanceledExecutionException;
}
