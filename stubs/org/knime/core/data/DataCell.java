// Stand-in for the KNIME API: one immutable value of a table; subclasses define value equality
// and toString (the value's text).
package org.knime.core.data;

public abstract class DataCell {

    @Override
    public abstract boolean equals(Object o);

    @Override
    public abstract int hashCode();

    @Override
    public abstract String toString();
}
