// Stand-in for the KNIME API: maps derived field names; the plug-in only constructs it.
package org.knime.core.node.port.pmml.preproc;

import org.dmg.pmml.PMMLDocument;

public class DerivedFieldMapper {

    public DerivedFieldMapper(final PMMLDocument pmmlDoc) {
    }
}
