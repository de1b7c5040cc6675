// Stand-in for the KNIME API: the unique key of a table row.
package org.knime.core.data;

public final class RowKey {

    private final String m_key;

    public RowKey(final String key) {
        if (key == null) {
            throw new NullPointerException("Row key must not be null");
        }
        m_key = key;
    }

    public String getString() {
        return m_key;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof RowKey && ((RowKey)o).m_key.equals(m_key);
    }

    @Override
    public int hashCode() {
        return m_key.hashCode();
    }

    @Override
    public String toString() {
        return m_key;
    }
}
