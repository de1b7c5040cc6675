package org.selritor.upflifttmodelevaluator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnDomain;
import org.knime.core.data.DataColumnDomainCreator;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.RowKey;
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
import org.knime.core.node.defaultnodesettings.SettingsModelIntegerBounded;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * This is the model implementation of Uplift_tree_eval. Requirements:
 * - the column domains of the input table have to be set
 * Models outputs a data table containing uplift per bin.
 *
 */
public class Uplift_tree_evalNodeModel extends NodeModel {
    // Input ports
	public final static int DATA_INPORT = 0;	//all data coming together (binned columns, response, contact)
	
	/**
	 * Settings are stored and looked up under these keys, so renaming one stops previously saved
	 * settings from loading.
	 */
	public final static String KEY_CONTACT_COLUMN = "contactColumn";
	public final static String KEY_RESPONSE_COLUMN = "responseColumn";
	public final static String KEY_BIN_COLUMN = "binColumn";
	public final static String KEY_UPLIFT_COLUMN = "upliftColumn";
	public final static String KEY_CONTACT_TRUE = "contactTrue";
	public final static String KEY_RESPONSE_TRUE = "responseTrue";

	private final SettingsModelString m_ContactColumn = new SettingsModelString(KEY_CONTACT_COLUMN, "");
	private final SettingsModelString m_ResponseColumn = new SettingsModelString(KEY_RESPONSE_COLUMN, "");
	private final SettingsModelString m_BinColumn = new SettingsModelString(KEY_BIN_COLUMN, "");
	private final SettingsModelString m_UpliftColumn = new SettingsModelString(KEY_UPLIFT_COLUMN, "");
	/**
	 * The configured TRUE values default to "1". The matching FALSE values are not configured;
	 * they are taken from the column domains at execute time.
	 */
	private final SettingsModelString m_ContactTRUE = new SettingsModelString(KEY_CONTACT_TRUE, "1");
	private final SettingsModelString m_ResponseTRUE = new SettingsModelString(KEY_RESPONSE_TRUE, "1");
	/**
	 * Filled by setFALSEValues during execute and null before that. The createString...FALSE
	 * methods read them.
	 */
	private String m_ContactFALSE;
	private String m_ResponseFALSE;
	/**
	 * Class labels in the form CONTACT:RESPONSE. With TRUE "1" and FALSE "0",
	 * m_contactTRUE_responseFALSE is "1:0".
	 */
	private String m_contactTRUE_responseTRUE;
	private String m_contactTRUE_responseFALSE;
	private String m_contactFALSE_responseTRUE;
	private String m_contactFALSE_responseFALSE;
	
	/**
	 * One evaluator per value of the bin column domain. reset empties it so the next execute
	 * starts with no bins.
	 */
	private ArrayList<BinEvaluator> m_binEvalList = new ArrayList<BinEvaluator>();
	
	private static final NodeLogger logger = NodeLogger.getLogger(Uplift_tree_evalNodeModel.class);
	
	
	//-------------------------------------------------------------------
	
	
	/** the settings key of the count setting. */
	static final String CFGKEY_COUNT = "Count";
    
	//-------------------------------------------------------------------
	
	/** the default count. */
    static final int DEFAULT_COUNT = 100;
    
    //-------------------------------------------------------------------
	
	/** initial default count value. */
    private final SettingsModelIntegerBounded m_count =
        new SettingsModelIntegerBounded(Uplift_tree_evalNodeModel.CFGKEY_COUNT,
                    Uplift_tree_evalNodeModel.DEFAULT_COUNT,
                    Integer.MIN_VALUE, Integer.MAX_VALUE);
    
    /**
     * Constructor for the node model.
     */
    protected Uplift_tree_evalNodeModel() {
        // One input table (DATA_INPORT) and one output table.
        super(1, 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] data,
            final ExecutionContext exec) throws Exception {
        BufferedDataTable inData = data[DATA_INPORT];
        
        //first identify all columns of interest
        //Contact
        int contactColumnIndex = inData.getDataTableSpec().findColumnIndex(m_ContactColumn.getStringValue());
        assert contactColumnIndex > -1;
        //Response
        int responseColumnIndex = inData.getDataTableSpec().findColumnIndex(m_ResponseColumn.getStringValue());
        assert responseColumnIndex > -1;
        //Bins
        int binColumnIndex = inData.getDataTableSpec().findColumnIndex(m_BinColumn.getStringValue());
        assert binColumnIndex > -1;
        //Predicted uplift
        int upliftColumnIndex = inData.getDataTableSpec().findColumnIndex(m_UpliftColumn.getStringValue());
        assert upliftColumnIndex > -1;
        
        // Must run before the four combination strings are built, because the FALSE parts come
        // from the fields this sets.
        this.setFALSEValues(inData, contactColumnIndex, responseColumnIndex);
        
        //now create the domain for the table spec of the binned colum to iterate through
        DataColumnDomain binDomain = inData.getDataTableSpec().getColumnSpec(binColumnIndex).getDomain();
        
        //create input table for uplift calculation (replaces contact and response by a merged class column)
        //now continue with the new input table
        inData = createInputTableForUpliftCalculation(inData, exec, contactColumnIndex, responseColumnIndex);
        //get the index of the new merged contact/response column
        int combinationColumnIndex = inData.getDataTableSpec().findColumnIndex("CombinationColumn");
        
        //combined strings needed for class distribution
        // These strings use the same ":" separator as the CombinationColumn cells, so each equals
        // one possible cell text exactly.
        m_contactTRUE_responseTRUE = createStringContactTRUE_ResponseTRUE();
        m_contactTRUE_responseFALSE = createStringContactTRUE_ResponseFALSE();
        m_contactFALSE_responseTRUE = createStringContactFALSE_ResponseTRUE();
        m_contactFALSE_responseFALSE = createStringContactFALSE_ResponseFALSE();
        
        //throw exception when domain values are empty
        if(!binDomain.hasValues())
        {
        		// Without bin domain values no evaluator would be created, and every row would be
        		// dropped without a match.
        		throw new Exception("No domain values in bin-column, possible reason: too much bins created, please do not create more than 40 bins!");
        }
        
        //create binEval objects
        for(DataCell cell : binDomain.getValues()){
        		// Bins are identified by cell text. setBinEvalValues compares against the row
        		// cell's toString, so both sides must use the same text form.
        		String binID = cell.toString();
        		m_binEvalList.add(new BinEvaluator(binID, m_contactTRUE_responseTRUE, m_contactTRUE_responseFALSE, m_contactFALSE_responseTRUE, m_contactFALSE_responseFALSE));
        }

        //Get all values from input table
        binColumnIndex = inData.getDataTableSpec().findColumnIndex(m_BinColumn.getStringValue());
        assert binColumnIndex > -1;
        //Predicted uplift
        upliftColumnIndex = inData.getDataTableSpec().findColumnIndex(m_UpliftColumn.getStringValue());
        assert upliftColumnIndex > -1;
        
        // The bin and uplift indices were looked up again on the merged table, because dropping
        // contact and response shifts later columns left. For example, a bin column at 3 with
        // contact at 0 and response at 1 moves to 1.
        for(DataRow row : inData)
        {
        		//get binId
        		String binId = row.getCell(binColumnIndex).toString();
        		//get count values
        		String combination = row.getCell(combinationColumnIndex).toString();
        		// The uplift column must hold DoubleCells. Any other cell type, including a
        		// missing cell, fails this cast and aborts execute.
        		double predUplift = ((DoubleCell) row.getCell(upliftColumnIndex)).getDoubleValue();
        		//set binEval values for each row
        		this.setBinEvalValues(binId, combination, predUplift);
        }
        
        //create output table, all the double values have to be created as DoubleCells
        DataColumnSpec[] allColSpecs = new DataColumnSpec[9];
        // The header order must match cells[0..8] below: 1:1, 1:0, 0:1 and 0:0 are filled from
        // get11, get10, get01 and get00. The headers are fixed text whatever TRUE values are
        // configured.
        allColSpecs[0] = 
            new DataColumnSpecCreator("Bin", StringCell.TYPE).createSpec();
        allColSpecs[1] = 
            new DataColumnSpecCreator("1:1", DoubleCell.TYPE).createSpec();
        allColSpecs[2] = 
            new DataColumnSpecCreator("1:0", DoubleCell.TYPE).createSpec();
        allColSpecs[3] = 
            new DataColumnSpecCreator("0:1", DoubleCell.TYPE).createSpec();
        allColSpecs[4] = 
            new DataColumnSpecCreator("0:0", DoubleCell.TYPE).createSpec();
        allColSpecs[5] = 
            new DataColumnSpecCreator("Mean pred. Uplift", DoubleCell.TYPE).createSpec();
        allColSpecs[6] = 
            new DataColumnSpecCreator("Real Uplift", DoubleCell.TYPE).createSpec();
        allColSpecs[7] = 
            new DataColumnSpecCreator("IsInTargetAndControlGroup", DoubleCell.TYPE).createSpec();
        allColSpecs[8] = 
            new DataColumnSpecCreator("NoContactResponse", DoubleCell.TYPE).createSpec();
        DataTableSpec outputSpec = new DataTableSpec(allColSpecs);
        
        BufferedDataContainer container = exec.createDataContainer(outputSpec);
        
        //Create output values for all bins
        for(int i = 0; i < m_binEvalList.size(); i++)
        {
	        // One row per bin, in domain iteration order. The index makes each key unique.
	        RowKey key = new RowKey("Row " + i);
	        //the cell values, data cell array has to be initialized with fixed size!
	        DataCell[] cells = new DataCell[outputSpec.getNumColumns()];
	        cells[0] = new StringCell(m_binEvalList.get(i).getBinId());
	        cells[1] = new DoubleCell(m_binEvalList.get(i).get11());
	        cells[2] = new DoubleCell(m_binEvalList.get(i).get10());
	        cells[3] = new DoubleCell(m_binEvalList.get(i).get01());
	        cells[4] = new DoubleCell(m_binEvalList.get(i).get00());
	        cells[5] = new DoubleCell(m_binEvalList.get(i).getMeanPredUplift());
	        cells[6] = new DoubleCell(m_binEvalList.get(i).getBinUplift());
	        cells[7] = new DoubleCell(m_binEvalList.get(i).getResponseANDcontact());
	        cells[8] = new DoubleCell(m_binEvalList.get(i).getResponseNOcontact());
	        DataRow row = new DefaultRow(key, cells);
	        container.addRowToTable(row);
        }

        // It is crucial that all containers that are opened are also closed 
        // again. Otherwise a following node may not be able to read the 
        // results -- and will throw an exception at configure.  
        container.close();
        BufferedDataTable out = container.getTable();

        return new BufferedDataTable[]{out};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void reset() {

    	// Drops the counts of the last run so a new execute does not append a second set of bins.
    	m_binEvalList.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected DataTableSpec[] configure(final DataTableSpec[] inSpecs)
            throws InvalidSettingsException {
 
                // A null spec leaves the output columns unknown until execute.
                return new DataTableSpec[]{null};
    }
    //-------------------------------------------------------------------
	
    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {

        m_ContactColumn.saveSettingsTo(settings);
        m_ResponseColumn.saveSettingsTo(settings);
        m_BinColumn.saveSettingsTo(settings);
        m_UpliftColumn.saveSettingsTo(settings);
        m_ContactTRUE.saveSettingsTo(settings);
        m_ResponseTRUE.saveSettingsTo(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {
    	
    	// Settings are read by key, so the order here need not match saveSettingsTo.
    	m_ResponseColumn.loadSettingsFrom(settings);
        m_ContactColumn.loadSettingsFrom(settings);
        m_BinColumn.loadSettingsFrom(settings);
        m_UpliftColumn.loadSettingsFrom(settings);
        m_ContactTRUE.loadSettingsFrom(settings);
        m_ResponseTRUE.loadSettingsFrom(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {
       	
    	// All six keys must be present, otherwise validation throws InvalidSettingsException
    	// before any value is loaded.
    	m_ContactTRUE.validateSettings(settings);
       	m_ResponseTRUE.validateSettings(settings);
       	m_ContactColumn.validateSettings(settings);
        m_ResponseColumn.validateSettings(settings);
        m_BinColumn.validateSettings(settings);
        m_UpliftColumn.validateSettings(settings);
    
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

    
//-------------------------------------------private methods-------------------------------------
  
  /**
   * Replaces the contact and response columns by one merged class column
   * "CombinationColumn" holding values in the format CONTACT:RESPONSE.
   * final look
   * Model Feature Columns | CONTACT:RESPONSE
      
  * @param table input table
  * @param exec execution context used to create the new table
  * @param contactColumnIndex index of the contact column
  * @param responseColumnIndex index of the response column
  * @return table, feature columns | merged class column (contactCol:responseCol)
  */
  private BufferedDataTable createInputTableForUpliftCalculation(BufferedDataTable table, ExecutionContext exec, int contactColumnIndex, int responseColumnIndex)
  {
      //seperator between merged columns
      String seperator = ":";
      //loop counter
      int count = 0;
      //contact domain values (binary)
      String[] contactValues = new String[2];
      //response domain values (binary)
      String[] responseValues = new String[2];
  
      //iterator for retrieval of table column domain values
      Iterator<DataCell> itCon = table.getDataTableSpec().getColumnSpec(contactColumnIndex).getDomain().getValues().iterator();
      // The contact domain may hold at most two values; a third value overruns the two-element
      // array.
      while(itCon.hasNext())
      {
          contactValues[count] = itCon.next().toString();
          count++;
      }
      
      // The counter is reused, so it is reset before filling each array.
      count = 0;
      Iterator<DataCell> itRes = table.getDataTableSpec().getColumnSpec(responseColumnIndex).getDomain().getValues().iterator();
      while(itRes.hasNext())
      {
          responseValues[count] = itRes.next().toString();
          count++;
      }
  
      count = 0;
      
      //only the predictive columns (exclude contact and response column)
      DataColumnSpec[] predictiveColSpecs = new DataColumnSpec[table.getDataTableSpec().getNumColumns()-2];
      //exlusive the merged class column (just to create the spec for the new merged class column)
      DataColumnSpec[] classColSpecs = new DataColumnSpec[1];
  
      // Keeps the remaining columns in their original order. Contact and response must be two
      // different columns, since the array size assumes exactly two are removed.
      for(int i = 0; i < table.getDataTableSpec().getNumColumns(); i++)
      {
          //add predictive colums
          if(i != responseColumnIndex && i != contactColumnIndex)
          {
              predictiveColSpecs[count] = table.getDataTableSpec().getColumnSpec(i);
              count++;
          }
      }
  
      //create spec for the merged class column
      DataColumnSpecCreator mergedColSpec = new DataColumnSpecCreator("CombinationColumn", StringCell.TYPE);
      //assign domain for "CONTACT:RESPONSE"
      mergedColSpec.setDomain(createMergedClassColumnDomain( contactValues, responseValues));  
      //create column spec
      classColSpecs[0] = mergedColSpec.createSpec();
      
      //create final specs (column | merged response )
      DataColumnSpec[] finalColSpecs = new DataColumnSpec[table.getDataTableSpec().getNumColumns()-1];
      // numColumns-2 kept columns plus the merged column fill numColumns-1 slots. For example, 5
      // input columns become 3 plus CombinationColumn at index 3.
      for(int i = 0; i < predictiveColSpecs.length; i++)
      {
          finalColSpecs[i] = predictiveColSpecs[i];
      }
      //add the class colum spec
      finalColSpecs[finalColSpecs.length-1] = classColSpecs[0];
      
      //create the final output table spec
      DataTableSpec resultSpec = new DataTableSpec(finalColSpecs);
      
      //create container for iterating through all rows
      BufferedDataContainer container = exec.createDataContainer(resultSpec);
      
      // Row keys are carried over unchanged, so output rows keep their input identity.
      for(DataRow row : table)
      {
          ArrayList<DataCell> cells = new ArrayList<DataCell>();
          for(int i = 0; i < row.getNumCells(); i++)
          {
              //no contact and response column should be added
              if(i != responseColumnIndex && i != contactColumnIndex)
                {
                     cells.add(row.getCell(i));
                }
          }
          //finally add the merged class column
          cells.add(new StringCell(row.getCell(contactColumnIndex).toString()+seperator+row.getCell(responseColumnIndex).toString()));
          //convert to the array needed by DefaultRow
          DataCell[] _cells = new DataCell[cells.size()];
          for(int k = 0; k < cells.size(); k++ )
          {
              _cells[k] = cells.get(k);
          }
          
          //row of new table
          DataRow newRow = new DefaultRow(row.getKey(), _cells);
          //add row
          container.addRowToTable(newRow);
      }
      
      // It is crucial that all containers that are opened are also closed 
      // again. Otherwise a following node may not be able to read the 
      // results -- and will throw an exception at configure.  
      container.close();
      BufferedDataTable out = container.getTable();
      
      return out;
  
  }
 
    
  /**
   * Builds the domain as every contact value paired with every response value. {"1","0"} by
   * {"1","0"} gives "1:1", "1:0", "0:1" and "0:0". The set removes duplicates. A string domain has
   * no bounds, so lower and upper stay null.
   */
  private DataColumnDomain createMergedClassColumnDomain(String[] contactValues, String[] responseValues)
  {
      String seperator = ":";
      Set<DataCell> domainCells = new HashSet<DataCell>();
      DataCell lower = null;
      DataCell upper = null;
      //create class column values merged from contact column and response column (format: 'CONTACT:RESPONSE')
      for(int i = 0; i < contactValues.length; i++)
      {
         for(int k = 0; k < responseValues.length; k++)
         {
           domainCells.add(new StringCell(contactValues[i]+seperator+responseValues[k])); 
         }
      }
      
      return new DataColumnDomainCreator(domainCells, lower, upper).createDomain();
  }
  
  private String createStringContactTRUE_ResponseTRUE()
  {
      String seperator = ":";
      String contactTRUE =  m_ContactTRUE.getStringValue();
      String responseTRUE = m_ResponseTRUE.getStringValue();
      
      return contactTRUE + seperator + responseTRUE;
  }
  
  /**
   * Relies on setFALSEValues having run. Otherwise the contact part is the text "null".
   */
  private String createStringContactFALSE_ResponseTRUE()
  {
      String seperator = ":";
      String contactFALSE = m_ContactFALSE;
      String responseTRUE = m_ResponseTRUE.getStringValue();
      
      return contactFALSE + seperator + responseTRUE;
  }
  
  private String createStringContactTRUE_ResponseFALSE()
  {
      String seperator = ":";
      String contactTRUE =  m_ContactTRUE.getStringValue();
      String responseFALSE = m_ResponseFALSE;
      
      return contactTRUE + seperator + responseFALSE;
  }
  
  private String createStringContactFALSE_ResponseFALSE()
  {
      String seperator = ":";
      String contactFALSE = m_ContactFALSE;
      String responseFALSE = m_ResponseFALSE;
      
      return contactFALSE + seperator + responseFALSE;
  }
  
  //takes the domain value that differs from the configured TRUE value as FALSE value (contact and response column)
  private void setFALSEValues(BufferedDataTable table, int contactColumnIndex, int responseColumnIndex)
  {
     Iterator<DataCell> itContact = table.getDataTableSpec().getColumnSpec(contactColumnIndex).getDomain().getValues().iterator();
     Iterator<DataCell> itResponse = table.getDataTableSpec().getColumnSpec(responseColumnIndex).getDomain().getValues().iterator();
     
     while (itContact.hasNext()) {
    	 	String value = itContact.next().toString();
    	 	if(!value.equals(m_ContactTRUE.getStringValue()))
    	 	{
    	 		m_ContactFALSE = value;
    		}
     }
     
     while (itResponse.hasNext()) {
    	 	String value = itResponse.next().toString();
    	 	if(!value.equals(m_ResponseTRUE.getStringValue()))
    	 	{
    	 		m_ResponseFALSE = value;
    		}
     }
  }
  
  //sets the counts for strings reffering to the class distribution of the class column
  private void setBinEvalValues(String binId, String combination, double predUplift) throws Exception
  {
  		// Linear search for each row. Only the first bin with a matching id is updated, and a row
  		// whose bin id is not in the list is not counted.
  		for(int i = 0; i < m_binEvalList.size(); i++)
  		{
  			if(m_binEvalList.get(i).getBinId().equals(binId))
  			{
  				m_binEvalList.get(i).add(combination, predUplift);
  				break;
  			}
  		}
  }
 

}
