// Stand-in for the KNIME API: marks what describes a port's content before execution.
package org.knime.core.node.port;

public interface PortObjectSpec {
}
