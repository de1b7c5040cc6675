// Stand-in for the KNIME API: the kind of a port, given by the class of its port objects.
package org.knime.core.node.port;

public final class PortType {

    private final Class<? extends PortObject> m_objectClass;

    public PortType(final Class<? extends PortObject> objectClass) {
        m_objectClass = objectClass;
    }

    public Class<? extends PortObject> getPortObjectClass() {
        return m_objectClass;
    }
}
