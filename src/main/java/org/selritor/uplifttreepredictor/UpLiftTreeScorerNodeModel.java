/*
 * Scores each row of a data table with an uplift value taken from a PMML tree model. execute first
 * reads the root node's score-distribution labels through mPMMLDecisionTreeTranslator. It matches
 * the contact and response parts of those labels against the configured flags, which fills the
 * four label fields. It then evaluates every row with KNIME's DecisionTree and turns the class
 * counts at the node reached into a difference of response rates. That value is appended as a new
 * double column. The label fields are set on each execute and read by getUpliftScore, so
 * initTRUE_FALSE_VALUES must run before the row loop.
 */
package org.selritor.uplifttreepredictor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.dmg.pmml.NodeDocument;
import org.dmg.pmml.ScoreDistributionDocument;
import org.dmg.pmml.TreeModelDocument;
import org.knime.base.node.mine.decisiontree2.PMMLDecisionTreeTranslator;
import org.knime.base.node.mine.decisiontree2.model.DecisionTree;
import org.knime.base.node.mine.decisiontree2.predictor.DecTreePredictorNodeModel;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeLogger;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.defaultnodesettings.SettingsModelString;
import org.knime.core.node.port.PortObject;
import org.knime.core.node.port.PortObjectSpec;
import org.knime.core.node.port.PortType;
import org.knime.core.node.port.pmml.PMMLPortObject;
import org.knime.core.node.port.pmml.PMMLPortObjectSpec;
import org.knime.core.pmml.PMMLModelType;
import org.knime.core.util.Pair;
import org.knime.core.util.UniqueNameGenerator;
import org.w3c.dom.Node;

/**
 * This is the model implementation of UpLiftTreeScorer.
 * Node model provides Uplift Scoring functionality 
 *
 */
public class UpLiftTreeScorerNodeModel extends NodeModel{
    
    /**
     * input data port.
     */
    public static final int INDATAPORT = 1;

    /**
     * input model port.
     */
    public static final int INMODELPORT = 0;
    private static final NodeLogger LOGGER =
        NodeLogger.getLogger(DecTreePredictorNodeModel.class);
    
    /**
     * Set during execute from the PMML input, and null until execute has run.
     */
    private DecisionTree m_decTree;

    
    /**
     * Settings keys shared with UpLiftTreeScorerNodeDialog, so the dialog fields and these models
     * read and write the same entries.
     */
    public static final String KEY_CONTACT_TRUE = "contactTrue";
    public static final String KEY_RESPONSE_TRUE = "responseTrue";
    /**
     * These flags are compared with the contact and response parts of each tree label by
     * buildTrueFalseStrings.
     */
    private final  SettingsModelString m_ContactTRUE_SM = new SettingsModelString(KEY_CONTACT_TRUE, "1");
    private final SettingsModelString m_ResponseTRUE_SM = new SettingsModelString(KEY_RESPONSE_TRUE, "1");
    /**
     * Used to rebuild labels from their split parts, so it must match the ":" used by the split in
     * initTRUE_FALSE_VALUES for the rebuilt labels to equal the original values.
     */
    private final String m_separator = ":";
    private String m_ContactTRUE = "1";
    private String m_ContactFALSE = "0";
    private String m_ResponseTRUE ="1";
    private String m_ResponseFALSE = "0";
    /**
     * Full "contact:response" class labels, filled by buildTrueFalseStrings during execute and
     * read by getUpliftScore. They are empty until then; a label missing from a node's counts
     * counts 0.
     */
    private String m_ContactTRUE_ResponseTRUE = "";
    private String m_ContactFALSE_ResponseTRUE = "";
    private String m_ContactTRUE_ResponseFALSE = "";
    private String m_ContactFALSE_ResponseFALSE = "";
    
    /**
     * Constructor for the node model.
     */
    protected UpLiftTreeScorerNodeModel() {
        // Input 0 takes the PMML model and input 1 the data table, matching INMODELPORT and
        // INDATAPORT. The single output is the scored table.
        super(new PortType[]{
                PMMLPortObject.TYPE,
                BufferedDataTable.TYPE},
              new PortType[]{
                BufferedDataTable.TYPE});
        m_decTree = null;
    }
    
    /**
     * 
     * @return the decision tree model of this predictor
     */
    protected DecisionTree getDecisionTree() {
        return m_decTree;
    }
    

    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final PortObject[] inPorts,
            final ExecutionContext exec) throws CanceledExecutionException,
           Exception  {

        exec.setMessage("Uplift Tree Predictor: Loading predictor...");
        PMMLPortObject port = (PMMLPortObject)inPorts[INMODELPORT];
        
        // An input without any TreeModel is rejected here, before either translator is run.
        List<Node> models = port.getPMMLValue().getModels(
              PMMLModelType.TreeModel);
          if (models.isEmpty()) {
              String msg = "Uplift Tree evaluation failed: No tree model found.";
              LOGGER.error(msg);
              throw new RuntimeException(msg);
          }
        // This translator exposes the raw XMLBeans tree, so the root node's ScoreDistribution
        // elements and their label strings can be read. The DecisionTree built further down is
        // only used to evaluate rows.
        mPMMLDecisionTreeTranslator  mtrans = new mPMMLDecisionTreeTranslator();
        port.initializeModelTranslator(mtrans);  
        TreeModelDocument.TreeModel decisionTree =     mtrans.getTreeModel();
        NodeDocument.Node rootNode = decisionTree.getNode();
        // Get the data value of control and target group flags and validate them 
        initTRUE_FALSE_VALUES(rootNode);
        
        // A second translator on the same port builds the DecisionTree that can evaluate rows.
        PMMLDecisionTreeTranslator trans = new PMMLDecisionTreeTranslator();
        port.initializeModelTranslator(trans);

        m_decTree = trans.getDecisionTree();
        
        BufferedDataTable inData = (BufferedDataTable)inPorts[INDATAPORT];
        assert (m_decTree != null);
        exec.setMessage("Uplift Tree Predictor: start execution.");
        // create output column spec and append it to inSpec
        // make sure the column name doesn't exist already
        PortObjectSpec[] inSpecs = new PortObjectSpec[]{
            inPorts[INMODELPORT].getSpec(), inPorts[INDATAPORT].getSpec()};
        // Uses the same spec that configure returns, with the score column added at the end.
        DataTableSpec outSpec = createOutTableSpec(inSpecs);
        BufferedDataContainer outData = exec.createDataContainer(outSpec);
        int rowCount = 0;
        
        // Used only as the denominator of the progress fraction.
        int numberRows = inData.getRowCount();
        exec.setMessage("Classifying...");
        for (DataRow thisRow : inData) {
            // get winning class
            DoubleCell cell;
            try {
                // Walks the tree for this row. The second element of the pair holds the class
                // counts at the node reached, keyed by label cells.
                Pair<DataCell, LinkedHashMap<DataCell, Double>> pair = 
                    m_decTree.getWinnerAndClasscounts(thisRow, inData.getDataTableSpec());                
                LinkedHashMap<DataCell, Double> classCounts = pair.getSecond();
                // The counts are keyed by cells of the full labels, which is why getUpliftScore
                // builds StringCells from the label fields to look them up.
                cell = new DoubleCell(getUpliftScore(classCounts));
            } catch (Exception e) {
                LOGGER.error("Uplift Tree Predictor evaluation failed: "
                        + e.getMessage());
                // Rethrowing fails the whole execution on the first row that cannot be evaluated.
                throw e;
            }
            if (cell == null) {
                LOGGER.error("Decision Tree evaluation failed: result empty");
                throw new Exception("Decision Tree evaluation failed.");
            }
            // The array has one slot more than the input row. The input cells are copied in their
            // original order and the score goes into the last slot, matching the layout built by
            // createOutTableSpec.
            DataCell[] newCells = new DataCell[outSpec.getNumColumns()];
            int numInCells = thisRow.getNumCells();
            for (int i = 0; i < numInCells; i++) {
                newCells[i] = thisRow.getCell(i);
            }
            newCells[newCells.length - 1] = cell;
            

            
            outData.addRowToTable(new DefaultRow(thisRow.getKey(), newCells));
            
            rowCount++;
            // Progress is reported every 100 rows; for example, row 200 of 1000 reports 0.2.
            if (rowCount % 100 == 0) {
                exec.setProgress(rowCount / (double)numberRows, 
                        "Classifying... Row " + rowCount 
                        + " of " + numberRows);
            }
            // Checked after every row, so a cancel request stops the loop by throwing
            // CanceledExecutionException.
            exec.checkCanceled();
        }
        // The container must be closed before getTable can return its table.
        outData.close();
        exec.setMessage("Uplift Tree Predictor: end execution.");
        return new BufferedDataTable[]{outData.getTable()};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void reset() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected PortObjectSpec[] configure(final PortObjectSpec[] inSpecs)
            throws InvalidSettingsException {
        PMMLPortObjectSpec treeSpec = (PMMLPortObjectSpec)inSpecs[INMODELPORT];
        DataTableSpec inSpec = (DataTableSpec)inSpecs[INDATAPORT];
        // Every learning field of the PMML model must be a column name in the data table. The
        // first missing one throws, and the node stays unconfigured.
        for (String learnColName : treeSpec.getLearningFields()) {
            if (inSpec.containsName(learnColName)) {
                continue;
            }
            throw new InvalidSettingsException("Learning column \"" 
                    + learnColName + "\" not found in input " 
                    + "data to be predicted");
        }
        // Downstream nodes see the same output spec that execute produces.
        return new PortObjectSpec[] {createOutTableSpec(inSpecs)};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {
        // Both flag models are written under their keys. validateSettings and
        // loadValidatedSettingsFrom read the same two entries.
        m_ResponseTRUE_SM.saveSettingsTo(settings);
        m_ContactTRUE_SM.saveSettingsTo(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {

        m_ResponseTRUE_SM.loadSettingsFrom(settings);
        m_ContactTRUE_SM.loadSettingsFrom(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {

        m_ResponseTRUE_SM.validateSettings(settings);
        m_ContactTRUE_SM.validateSettings(settings);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadInternals(final File internDir,
            final ExecutionMonitor exec) throws IOException,
            CanceledExecutionException {
        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveInternals(final File internDir,
            final ExecutionMonitor exec) throws IOException,
            CanceledExecutionException {
       
    }
    
    // helper method to create the data table spec containing the additional
    // prediction column
    private DataTableSpec createOutTableSpec(final PortObjectSpec[] inSpecs) {
        
        
        DataTableSpec inSpec = (DataTableSpec)inSpecs[INDATAPORT];
        // If "Prediction (UpliftTree)" already exists among the input columns, the generator makes
        // the new name unique, so no input column is shadowed.
        UniqueNameGenerator nameGenerator = new UniqueNameGenerator(inSpec);

        DataColumnSpec[] newCols = new DataColumnSpec[1];
        
        
        
        newCols[0] =
            nameGenerator.newColumn("Prediction (UpliftTree)", DoubleCell.TYPE);
        DataTableSpec newColSpec = new DataTableSpec(newCols);
        // Input columns come first and the single score column last.
        return new DataTableSpec(inSpec, newColSpec);
    }
    
    /**
     * Function calculate's the Uplift scores from  Uplift Decision Trees 
     * @return return the uplift score.
     */

    private double getUpliftScore( LinkedHashMap<DataCell, Double> classCounts) {
    		// Returns the contact group's response rate minus the non-contact group's response
    		// rate at one node. Example with both flags "1": counts 1:1=30, 1:0=70, 0:1=10, 0:0=90
    		// give 30/100 - 10/100 = 0.2. The result lies between -1 and 1.
    		double uplift = 0.0;
    		Double total = 0.0;
    		double contactTRUE_ResponseFALSE = classCounts.getOrDefault(new StringCell(m_ContactTRUE_ResponseFALSE), 0.0);
            double contactTRUE_ResponseTRUE = classCounts.getOrDefault(new StringCell(m_ContactTRUE_ResponseTRUE), 0.0);
            double contactFALSE_ResponseTRUE = classCounts.getOrDefault(new StringCell(m_ContactFALSE_ResponseTRUE), 0.0);
            double contactFALSE_ResponseFALSE = classCounts.getOrDefault(new StringCell(m_ContactFALSE_ResponseFALSE), 0.0);

            
    		// The total counts every class at the node, including labels outside the four looked
    		// up above.
    		for(Double count :classCounts.values()){
        		total += count; 
        	}
    		// These three checks return 0 when the node has no counts or when either group has
    		// none, which avoids dividing by zero. For example, a node holding only 1:1 and 1:0
    		// counts scores 0.
    		if(total ==0){
    			return 0.0;
    		}
    		if(contactTRUE_ResponseTRUE+contactTRUE_ResponseFALSE ==0 ){
    			return 0.0;
    		}
    		if(contactFALSE_ResponseFALSE+contactFALSE_ResponseTRUE ==0){
    			return 0.0;
    		}

    	// uplift = [resp Y | predT] /[resp Y |predT]+[resp N | predT]  - [resp Y | predC] /[resp Y|predC]+[resp N | predC]
        
    	double responseRateContact = contactTRUE_ResponseTRUE/(contactTRUE_ResponseTRUE+contactTRUE_ResponseFALSE);
    	double responseRateNoContact = contactFALSE_ResponseTRUE/(contactFALSE_ResponseFALSE+contactFALSE_ResponseTRUE);
    	
    	uplift = responseRateContact - responseRateNoContact;

    		return uplift;
    }
    
    
    /**
     * Takes the labels from the root node's score distributions. It rejects zero entries or more
     * than four. Each value must split on ":" into exactly two parts: "1:1:0" and "1" are
     * rejected, and so is "1:", because split drops trailing empty strings. The accepted pairs are
     * then passed on for classification.
     */
    private void initTRUE_FALSE_VALUES(NodeDocument.Node node) throws Exception{
        ArrayList<String[]> valueList = new ArrayList<String[]>();
        ScoreDistributionDocument.ScoreDistribution[] sd = node.getScoreDistributionArray();
        int numScoreDistributions = sd.length;
        if(numScoreDistributions <= 0 || numScoreDistributions > 4 ) {
             throw  new Exception ("Cannot Score Model, error in number of ScoreDistribution in Nodes");
         }
        
         for(int i = 0; i<sd.length; i++ ){
             String value = sd[i].getValue();
             String[] contRespon = value.split(":");
             if(contRespon.length !=2 ){
                 throw new Exception(" Cannot Score Model, error in ScoreDistribution value");
             }
             valueList.add(contRespon);
         }
        buildTrueFalseStrings(valueList);
        
    }        
    
    
    /**
     * Each pair is sorted by comparing its parts with the configured flags: a part equal to its
     * flag counts as TRUE, any other value as FALSE. With both flags "1", "2:1" becomes contact
     * FALSE, response TRUE. A later pair in the same category overwrites an earlier one; a category
     * without a pair stays empty, also when an earlier model filled it.
     */
    private void buildTrueFalseStrings(ArrayList<String[]> valueList) throws Exception{
        m_ContactTRUE_ResponseTRUE = m_ContactFALSE_ResponseTRUE = m_ContactTRUE_ResponseFALSE = m_ContactFALSE_ResponseFALSE = "";
       // Records separately whether any pair matched the contact flag and whether any pair matched
       // the response flag.
       boolean contactFlagFound = false; boolean responseFlagFound = false;
        for(int i =0; i < valueList.size(); i++){
            boolean isValid_Contact = false;
            boolean isValid_Response = false;
            String[] pair = valueList.get(i);
                    
            // Compares with the current settings-model values, not with the m_ContactTRUE and
            // m_ResponseTRUE fields.
            if(pair[0].equals(m_ContactTRUE_SM.getStringValue())){
                isValid_Contact = true;
                contactFlagFound = true;
            }
            if(pair[1].equals(m_ResponseTRUE_SM.getStringValue())){
                isValid_Response = true;
                responseFlagFound = true;
            }
            // Validations 
            if(isValid_Contact && isValid_Response ){
                m_ContactTRUE_ResponseTRUE = pair[0] + this.m_separator + pair[1];    
                isValid_Response = isValid_Contact = false;
            }else if(!isValid_Contact && isValid_Response ){
                m_ContactFALSE_ResponseTRUE = pair[0] + this.m_separator + pair[1];    
                isValid_Response = isValid_Contact = false;
            }else if(isValid_Contact && !isValid_Response ){
                m_ContactTRUE_ResponseFALSE = pair[0] + this.m_separator + pair[1];    
                isValid_Response = isValid_Contact = false;
            }else if(!isValid_Contact && !isValid_Response ){
                m_ContactFALSE_ResponseFALSE = pair[0] + this.m_separator + pair[1];    
                isValid_Response = isValid_Contact = false;
            }
        }
        // Both flags must each appear in at least one label. For example, with flags "1" and "1",
        // the labels "0:0" and "0:1" throw because no contact part is "1". The labels "1:0" and
        // "0:1" pass even though no "1:1" label exists.
        if(!contactFlagFound || !responseFlagFound){
            throw new Exception("Cannot find defined target group or control group values");
        }
    }
}
