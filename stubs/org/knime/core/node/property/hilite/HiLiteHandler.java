// Stand-in for the KNIME API: the set of hilited row keys of one port.
package org.knime.core.node.property.hilite;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.knime.core.data.RowKey;

public class HiLiteHandler {

    private final Set<RowKey> m_hiLit = new LinkedHashSet<>();

    public void fireHiLiteEvent(final Set<RowKey> keys) {
        // Only records the keys in this stub, while KNIME's handler also notifies its registered
        // hilite listeners.
        m_hiLit.addAll(keys);
    }

    public void fireUnHiLiteEvent(final Set<RowKey> keys) {
        m_hiLit.removeAll(keys);
    }

    public void fireClearHiLiteEvent() {
        m_hiLit.clear();
    }

    public Set<RowKey> getHiLitKeys() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(m_hiLit));
    }

    public boolean isHiLit(final RowKey key) {
        return m_hiLit.contains(key);
    }
}
