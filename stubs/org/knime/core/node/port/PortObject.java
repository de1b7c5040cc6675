// Stand-in for the KNIME API: what flows through a node's port.
package org.knime.core.node.port;

public interface PortObject {
    PortObjectSpec getSpec();
}
