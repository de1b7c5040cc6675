// Stand-in for the KNIME API: thrown when a running node is canceled.
package org.knime.core.node;

public class CanceledExecutionException extends Exception {

    public CanceledExecutionException(final String message) {
        super(message);
    }
}
