// Stand-in for the KNIME API: a named logger writing to standard error.
package org.knime.core.node;

public final class NodeLogger {

    private final String m_name;

    private NodeLogger(final String name) {
        m_name = name;
    }

    public static NodeLogger getLogger(final Class<?> c) {
        return new NodeLogger(c.getSimpleName());
    }

    private void log(final String level, final Object message) {
        System.err.println(level + " " + m_name + ": " + message);
    }

    public void error(final Object message) {
        log("ERROR", message);
    }
}
