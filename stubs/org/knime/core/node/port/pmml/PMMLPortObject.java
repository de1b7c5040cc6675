// Stand-in for the KNIME API: a PMML port object holding one PMML 4.4 document.
package org.knime.core.node.port.pmml;

import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlOptions;
import org.dmg.pmml.PMMLDocument;
import org.knime.core.node.port.PortObject;
import org.knime.core.node.port.PortType;
import org.knime.core.pmml.PMMLModelType;
import org.w3c.dom.Node;

public class PMMLPortObject implements PortObject {

    public static final PortType TYPE = new PortType(PMMLPortObject.class);

    private final PMMLPortObjectSpec m_spec;
    private final PMMLDocument m_document = PMMLDocument.Factory.newInstance();

    public PMMLPortObject(final PMMLPortObjectSpec spec) {
        m_spec = spec;
        PMMLDocument.PMML pmml = m_document.addNewPMML();
        pmml.setVersion("4.4");
        pmml.addNewHeader();
        // The data dictionary stays empty in this stub, whereas KNIME fills it from the columns of
        // the spec's table.
        pmml.addNewDataDictionary();
    }

    @Override
    public PMMLPortObjectSpec getSpec() {
        return m_spec;
    }

    public void addModelTranslater(final PMMLTranslator translator) {
        translator.exportTo(m_document, m_spec);
    }

    public void initializeModelTranslator(final PMMLTranslator translator) {
        translator.initializeFrom(m_document);
    }

    public PMMLPortObject getPMMLValue() {
        return this;
    }

    /** @return the DOM nodes of the document's models of the given type */
    public List<Node> getModels(final PMMLModelType type) {
        List<Node> models = new ArrayList<Node>();
        for (Node n = m_document.getPMML().getDomNode().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (type.name().equals(n.getLocalName())) {
                models.add(n);
            }
        }
        return models;
    }

    @Override
    public String toString() {
        return m_document.xmlText(new XmlOptions().setSavePrettyPrint());
    }
}
