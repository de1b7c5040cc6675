/*
 * PMMLTranslator that only reads. initializeFrom keeps the first TreeModel element of the PMML
 * document, and the scorer fetches it through getTreeModel to inspect the raw node structure.
 * exportTo returns null.
 */
package org.selritor.uplifttreepredictor;

import org.apache.xmlbeans.SchemaType;
import org.dmg.pmml.PMMLDocument;
import org.dmg.pmml.TreeModelDocument;
import org.knime.core.node.port.pmml.PMMLPortObjectSpec;
import org.knime.core.node.port.pmml.PMMLTranslator;
import org.knime.core.node.port.pmml.preproc.DerivedFieldMapper;

/** Reads the first tree model of a PMML document and makes it available.
 * Export is not supported. */
public class mPMMLDecisionTreeTranslator  implements PMMLTranslator {

    private DerivedFieldMapper m_nameMapper;
    private TreeModelDocument.TreeModel m_treeModel;

    /** {@inheritDoc} */
    public SchemaType exportTo(final PMMLDocument pmmlDoc,
            final PMMLPortObjectSpec spec) {
        return null;
    }


    /** {@inheritDoc} */
    public void initializeFrom(final PMMLDocument pmmlDoc) {
        m_nameMapper = new DerivedFieldMapper(pmmlDoc);

        PMMLDocument.PMML pmml = pmmlDoc.getPMML();
        TreeModelDocument.TreeModel[] models = pmml.getTreeModelArray();
        // A document without any TreeModel fails here instead of leaving m_treeModel null.
        if (models.length == 0) {
            throw new IllegalArgumentException("No treemodel provided.");
        }
        m_treeModel = models[0];
        
     }


    /**
     * @return the m_treeModel
     */
    public TreeModelDocument.TreeModel getTreeModel() {
        return m_treeModel;
    }
    
    /**
     * Writes the name into the stored XML tree. This requires initializeFrom to have run first,
     * because m_treeModel stays null until then.
     */
    public void setModelName(String modelName)
    {
         m_treeModel.setModelName(modelName);
    }
 
}
