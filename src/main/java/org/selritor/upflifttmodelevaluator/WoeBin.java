package org.selritor.upflifttmodelevaluator;

import java.util.ArrayList;

/**
 * Counts rows of one bin per class value and computes that bin's weight of evidence for a good/bad
 * binary class.
 */
public class WoeBin
{
	 //all values reachable for the column to which this bin belongs
    private ArrayList<String> m_classValues;
    //counts for specific class value in corresponding bin
    //same index like corresponding class value index beloning to m_classValues
    private ArrayList<Integer> m_classValueCountsInBin = new ArrayList<Integer>();
    //same as above but for the whole data and not only for this bin --> class count
    private ArrayList<Integer> m_classValueCountsInData = new ArrayList<Integer>();
    //id of this bin
    private final String m_binID;
    //stores index of the class attribute reperesenting the target in binary classification
    private int m_indexBad;
    //stores index of the class attribute representing the NON-target in binary classiifcation
    private int m_indexGood;
    
    private int m_countBad = 0;
    
    private int m_countGood = 0;
        
    private final String m_goodClass;
    
    private final String m_badClass;
    
    private double m_leftBorder;
    
    private double m_rightBorder;
    
    private String m_columnName;
    
    double m_weightOfEvidence;
    
    
    public WoeBin(String colName, String binID, ArrayList<String> classValues, String good, String bad)
    {
        //init all objects
        m_columnName = colName;
    	m_binID = binID;
        m_classValues = classValues;
        m_goodClass = good;
        m_badClass = bad;
        init();
    }
    
    //just init all components of this class

    public void init()
    {
        //creates all elements of class distribution and sets their values to 0
        for(int i = 0; i < m_classValues.size(); i++)
        {
            // One zero counter per class value, at the same index as in m_classValues.
            m_classValueCountsInBin.add(0);
        }
        //get the indexes for good and bad class of the dependent variable to calculate WOE and IV values
        for(int i = 0;i<m_classValues.size(); i++)
        {
            //good
            if(m_classValues.get(i).equals(m_goodClass))
            {
                // Both classes must appear in m_classValues; otherwise that index stays 0 and its
                // counts land on the first class value. If good and bad are the same string, only
                // the good index is set.
                setM_indexGood(i);
            }
            //bad
            else if(m_classValues.get(i).equals(m_badClass))
            {
                setM_indexBad(i);
            }
        }
    }
    
    public void addBad()
    {
        //add count to bin-class
        int i = m_classValueCountsInBin.get(m_indexBad);
    	i++;
        m_classValueCountsInBin.set(m_indexBad, i);
    }
    
    public void addGood()
    {
        //add count to bin-class
    	int i = m_classValueCountsInBin.get(m_indexGood);
        i++;
    	m_classValueCountsInBin.set(m_indexGood, i);
    }

	public ArrayList<String> getM_classValues() {
		return m_classValues;
	}

	public ArrayList<Integer> getM_classValueCountsInBin() {
		return m_classValueCountsInBin;
	}

	public ArrayList<Integer> getM_classValueCountsInData() {
		return m_classValueCountsInData;
	}

	public String getBinName() {
		return m_binID;
	}

	public int getM_indexBad() {
		return m_indexBad;
	}

	public int getM_indexGood() {
		return m_indexGood;
	}

	public void setM_indexBad(int m_indexBad) {
		this.m_indexBad = m_indexBad;
	}

	public void setM_indexGood(int m_indexGood) {
		this.m_indexGood = m_indexGood;
	}
	
	/**
	 * Class values other than good and bad are not counted.
	 */
	public void add(String c)
	{
	    //this method has to be called exactly once for each row in this bin
		if(c.equals(m_goodClass))
		{
			this.addGood(); 
		}
		else if(c.equals(m_badClass))
		{
			this.addBad(); 
		}
	}
	
	public void addOneToBad()
	{
		m_countBad = m_countBad + 1;
	}
	
	public void addOneToGood()
	{
		m_countGood = m_countGood + 1;
	}
	
	public void setColumnName(String cName)
	{
		m_columnName = cName;
	}
	
	public String getColumnName()
	{
		return m_columnName;
	}
	
	public int getCountBad()
	{
		// Reading refreshes m_countBad from the bin list, replacing any value set by addOneToBad
		// or setCountBad. getCountGood behaves the same way.
		return m_countBad = m_classValueCountsInBin.get(m_indexBad);
	}

	public void setCountBad(int m_countBad) {
		this.m_countBad = m_countBad;
	}

	public int getCountGood() {
		return m_countGood = m_classValueCountsInBin.get(m_indexGood);
	}

	public void setCountGood(int m_countGood) {
		this.m_countGood = m_countGood;
	}
    
    
//--------------------------->WOE<-------------------------------
	
	public void calculateWOE(int totalGood, int totalBad)
	{
	    //calculates WOE value for this bin
	    boolean totalBadNotZero = true;
	    // WOE = ln((binGood/binBad) / (totalGood/totalBad)). For 30 good and 10 bad in the bin
	    // against 600 good and 400 bad overall, this is ln(3 / 1.5) = ln 2, about 0.693.
	    boolean binBadNotZero = true;
		double fracTotalGB = 0d;
		double g = 0d;
		double b = 0d;
		double fracBinGB = 0d;
		//avoids division by zero if total bad count is 0
		if(totalBad != 0)
		{
			fracTotalGB =((double)totalGood/totalBad);
		}
		else
		{
			m_weightOfEvidence = -1.23456789E8;
			totalBadNotZero = false;
		}
		//avoids division by zero if bad count of this bin is 0
		if(getCountBad() != 0)
		{
		    g = getCountGood();
		    b = getCountBad();
		}
		else
		{
			m_weightOfEvidence = -1.23456789E8;
			binBadNotZero = false;
		}
		//a zero count leaves the sentinel value -1.23456789E8 as WOE
		if(totalBadNotZero && binBadNotZero)
		{
			// A bin with zero good rows gives g/b = 0, so Math.log returns negative infinity
			// rather than the sentinel.
			fracBinGB =  g/b;
			m_weightOfEvidence = Math.log(fracBinGB/fracTotalGB);
		}
		else
		{
			m_weightOfEvidence = -1.23456789E8;
		}
	}
	
	public double getWeightOfEvidence()
	{
		return m_weightOfEvidence;
	}
	
	/**
	 * Writes to standard output, not to the node logger.
	 */
	public void printBinInfo()
	{
	    System.out.println("-------- Bin Info Start -------- ");
	    System.out.println("Column of Bin: " + m_columnName);
	    System.out.println("BinID: " + m_binID);
	    System.out.println("Counts for Class Attributes");
        for(int i = 0; i < m_classValues.size(); i++)
        {
            System.out.println("Class: " + m_classValues.get(i) + " count: " + m_classValueCountsInBin.get(i));
        }
        System.out.println("Index Good: " + m_indexGood);
        System.out.println("Index Bad: " + m_indexBad);
	    System.out.println("--------  Bin Info End  -------- ");
	    
	}
}
