// Stand-in for the KNIME API: two values.
package org.knime.core.util;

public final class Pair<T, M> {

    private final M m_second;

    public Pair(final T first, final M second) {
        m_second = second;
    }

    public M getSecond() {
        return m_second;
    }
}
