// Stand-in for the KNIME API: progress and cancelation of a running node. This host shows no
// progress; a node is canceled by interrupting its thread.
package org.knime.core.node;

public class ExecutionMonitor {

    public void setProgress(final double progress, final String message) {
    }

    public void setMessage(final String message) {
    }

    public void checkCanceled() throws CanceledExecutionException {
        if (Thread.currentThread().isInterrupted()) {
            throw new CanceledExecutionException("Execution canceled");
        }
    }
}
