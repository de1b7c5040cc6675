// Stand-in for the KNIME API: the PMML model types, named as their PMML elements.
package org.knime.core.pmml;

public enum PMMLModelType {
    TreeModel
}
