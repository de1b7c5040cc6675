// Stand-in for the KNIME API: builds a column spec; the domain is empty unless set.
package org.knime.core.data;

public final class DataColumnSpecCreator {

    private final String m_name;
    private final DataType m_type;
    private DataColumnDomain m_domain = new DataColumnDomain(null);

    public DataColumnSpecCreator(final String name, final DataType type) {
        if (name == null || type == null) {
            throw new NullPointerException("Column name and type must not be null");
        }
        m_name = name;
        m_type = type;
    }

    public void setDomain(final DataColumnDomain domain) {
        m_domain = domain == null ? new DataColumnDomain(null) : domain;
    }

    public DataColumnSpec createSpec() {
        return new DataColumnSpec(m_name, m_type, m_domain);
    }
}
