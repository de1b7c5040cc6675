// Stand-in for the KNIME API: settings that are missing, of the wrong type or out of range.
package org.knime.core.node;

public class InvalidSettingsException extends Exception {

    public InvalidSettingsException(final String message) {
        super(message);
    }
}
