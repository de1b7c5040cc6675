/*
 * PMML translator that only imports. initializeFrom keeps the first tree model of the document and
 * getTreeModel hands it out, while exportTo writes nothing and returns null.
 */
package org.selritor.uplifttreelearner;

import org.apache.xmlbeans.SchemaType;
import org.dmg.pmml.PMMLDocument;
import org.dmg.pmml.TreeModelDocument;
import org.knime.core.node.port.pmml.PMMLPortObjectSpec;
import org.knime.core.node.port.pmml.PMMLTranslator;
import org.knime.core.node.port.pmml.preproc.DerivedFieldMapper;

/**
 * Reads the first tree model of a PMML document; export is not supported.
 * 
 */
public class mPMMLDecisionTreeTranslator implements PMMLTranslator {

    private DerivedFieldMapper m_nameMapper;
    /**
     * Null until initializeFrom has run.
     */
    private TreeModelDocument.TreeModel m_treeModel;

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("deprecation")
    public SchemaType exportTo(final PMMLDocument pmmlDoc, final PMMLPortObjectSpec spec) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("deprecation")
    public void initializeFrom(final PMMLDocument pmmlDoc) {
        m_nameMapper = new DerivedFieldMapper(pmmlDoc);

        final PMMLDocument.PMML pmml = pmmlDoc.getPMML();

        // we currently support only one treemodel
        TreeModelDocument.TreeModel[] treeModels = pmml.getTreeModelArray();
        // A document without a tree model is rejected with IllegalArgumentException; any models
        // after the first are ignored.
        if (treeModels.length == 0) {
            throw new IllegalArgumentException("No treemodel provided.");
        }
        m_treeModel = treeModels[0];

    }

    public TreeModelDocument.TreeModel getTreeModel() {
        return m_treeModel;
    }

}
