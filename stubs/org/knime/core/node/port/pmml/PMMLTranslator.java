// Stand-in for the KNIME API: writes a model into a PMML document and reads it back.
package org.knime.core.node.port.pmml;

import org.apache.xmlbeans.SchemaType;
import org.dmg.pmml.PMMLDocument;

public interface PMMLTranslator {

    SchemaType exportTo(PMMLDocument pmmlDoc, PMMLPortObjectSpec spec);

    void initializeFrom(PMMLDocument pmmlDoc);
}
