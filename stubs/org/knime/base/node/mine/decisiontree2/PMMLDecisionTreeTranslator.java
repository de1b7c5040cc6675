// Stand-in for the KNIME API: writes a decision tree as a PMML TreeModel and reads it back.
package org.knime.base.node.mine.decisiontree2;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlCursor;
import org.dmg.pmml.ArrayType;
import org.dmg.pmml.FIELDUSAGETYPE;
import org.dmg.pmml.MININGFUNCTION;
import org.dmg.pmml.MiningFieldDocument.MiningField;
import org.dmg.pmml.MiningSchemaDocument.MiningSchema;
import org.dmg.pmml.NodeDocument;
import org.dmg.pmml.PMMLDocument;
import org.dmg.pmml.ScoreDistributionDocument.ScoreDistribution;
import org.dmg.pmml.SimplePredicateDocument.SimplePredicate;
import org.dmg.pmml.SimpleSetPredicateDocument.SimpleSetPredicate;
import org.dmg.pmml.TreeModelDocument.TreeModel;
import org.knime.base.node.mine.decisiontree2.model.DecisionTree;
import org.knime.base.node.mine.decisiontree2.model.DecisionTreeNode;
import org.knime.base.node.mine.decisiontree2.model.DecisionTreeNodeLeaf;
import org.knime.base.node.mine.decisiontree2.model.DecisionTreeNodeSplit;
import org.knime.core.data.DataCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.port.pmml.PMMLPortObjectSpec;
import org.knime.core.node.port.pmml.PMMLTranslator;

public class PMMLDecisionTreeTranslator implements PMMLTranslator {

    private static final Pattern ARRAY_VALUE = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

    private DecisionTree m_tree;

    /** Translator that reads a tree with initializeFrom. */
    public PMMLDecisionTreeTranslator() {
    }

    /** Translator that writes the given tree with exportTo. */
    public PMMLDecisionTreeTranslator(final DecisionTree tree) {
        m_tree = tree;
    }

    public DecisionTree getDecisionTree() {
        return m_tree;
    }

    @Override
    public SchemaType exportTo(final PMMLDocument pmmlDoc, final PMMLPortObjectSpec spec) {
        TreeModel model = pmmlDoc.getPMML().addNewTreeModel();
        model.setModelName("DecisionTree");
        model.setFunctionName(MININGFUNCTION.CLASSIFICATION);
        MiningSchema schema = model.addNewMiningSchema();
        for (String field : spec.getLearningFields()) {
            schema.addNewMiningField().setName(field);
        }
        MiningField target = schema.addNewMiningField();
        target.setName(m_tree.getClassifyColumn());
        target.setUsageType(FIELDUSAGETYPE.TARGET);
        NodeDocument.Node root = model.addNewNode();
        root.addNewTrue();
        writeNode(root, m_tree.getRootNode());
        return TreeModel.type;
    }

    private static void writeNode(final NodeDocument.Node pmmlNode, final DecisionTreeNode node) {
        pmmlNode.setScore(node.getMajorityClass().toString());
        pmmlNode.setRecordCount(node.getEntireClassCount());
        for (Map.Entry<DataCell, Double> e : node.getClassCounts().entrySet()) {
            ScoreDistribution sd = pmmlNode.addNewScoreDistribution();
            sd.setValue(e.getKey().toString());
            sd.setRecordCount(e.getValue());
        }
        if (node.isLeaf()) {
            return;
        }
        DecisionTreeNodeSplit split = (DecisionTreeNodeSplit)node;
        for (int i = 0; i < 2; i++) {
            NodeDocument.Node child = pmmlNode.addNewNode();
            if (split.isNominal()) {
                SimpleSetPredicate p = child.addNewSimpleSetPredicate();
                p.setField(split.getSplitAttr());
                p.setBooleanOperator(i == 0 ? SimpleSetPredicate.BooleanOperator.IS_IN
                    : SimpleSetPredicate.BooleanOperator.IS_NOT_IN);
                ArrayType array = p.addNewArray();
                array.setType(ArrayType.Type.STRING);
                array.setN(java.math.BigInteger.valueOf(split.getLeftValues().size()));
                StringBuilder text = new StringBuilder();
                for (String v : split.getLeftValues()) {
                    text.append(text.length() == 0 ? "" : " ").append('"')
                        .append(v.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                }
                try (XmlCursor c = array.newCursor()) {
                    c.setTextValue(text.toString());
                }
            } else {
                SimplePredicate p = child.addNewSimplePredicate();
                p.setField(split.getSplitAttr());
                p.setOperator(i == 0 ? SimplePredicate.Operator.LESS_OR_EQUAL : SimplePredicate.Operator.GREATER_THAN);
                p.setValue(Double.toString(split.getThreshold()));
            }
            writeNode(child, split.getChildren()[i]);
        }
    }

    @Override
    public void initializeFrom(final PMMLDocument pmmlDoc) {
        TreeModel model = pmmlDoc.getPMML().getTreeModelArray(0);
        String classColumn = null;
        for (MiningField f : model.getMiningSchema().getMiningFieldArray()) {
            if (FIELDUSAGETYPE.TARGET.equals(f.getUsageType())) {
                classColumn = f.getName();
            }
        }
        m_tree = new DecisionTree(readNode(model.getNode()), classColumn);
    }

    private static DecisionTreeNode readNode(final NodeDocument.Node pmmlNode) {
        LinkedHashMap<DataCell, Double> counts = new LinkedHashMap<DataCell, Double>();
        for (ScoreDistribution sd : pmmlNode.getScoreDistributionArray()) {
            counts.put(new StringCell(sd.getValue()), sd.getRecordCount());
        }
        NodeDocument.Node[] children = pmmlNode.getNodeArray();
        // In this stub, a node with other than two children reads back as a leaf, and only the
        // first child's predicate decides the split type. KNIME's translator also reads splits
        // with any number of children.
        if (children.length != 2) {
            return new DecisionTreeNodeLeaf(counts);
        }
        DecisionTreeNode left = readNode(children[0]);
        DecisionTreeNode right = readNode(children[1]);
        SimpleSetPredicate set = children[0].getSimpleSetPredicate();
        if (set != null) {
            Set<String> values = new LinkedHashSet<String>();
            try (XmlCursor c = set.getArray().newCursor()) {
                Matcher m = ARRAY_VALUE.matcher(c.getTextValue());
                while (m.find()) {
                    values.add(m.group(1).replaceAll("\\\\(.)", "$1"));
                }
            }
            return new DecisionTreeNodeSplit(counts, set.getField(), values, left, right);
        }
        SimplePredicate p = children[0].getSimplePredicate();
        return new DecisionTreeNodeSplit(counts, p.getField(), Double.parseDouble(p.getValue()), left, right);
    }
}
