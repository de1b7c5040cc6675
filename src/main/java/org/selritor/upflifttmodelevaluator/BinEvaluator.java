/*
 * Counts the rows of one bin by their four-way combination code and derives rates from those
 * counts. Each add call compares the combination string with the four codes given to the
 * constructor, increments the counter for each code that matches, and adds the predicted uplift to
 * a running sum. The getters then turn the counters into two rates, the share of 11 among 11 and
 * 10 and the share of 01 among 01 and 00, whose difference is the bin's observed uplift.
 */
package org.selritor.upflifttmodelevaluator;

public class BinEvaluator {
	private double m_sum_11 = 0;
	private double m_sum_10 = 0;
	private double m_sum_01 = 0;
	private double m_sum_00 = 0;
	private String m_11 = "";
	private String m_10 = "";
	private String m_01 = "";
	private String m_00 = "";
	private String m_BinId;
	private double m_uplift = 0;
	private double respANDcontact = 0.0;
	private double respNOContact = 0.0;
	private double m_rowcount = 0.0;
	private double m_mean_uplift = 0.0;

	public BinEvaluator(String BinId, String _11, String _10, String _01, String _00) {
		m_BinId = BinId;
		m_11 = _11;
		m_10 = _10;
		m_01 = _01;
		m_00 = _00;
	}
	
	/**
	 * Row count and predicted sum grow before validation, so a row with an unknown combination
	 * still counts toward getMeanPredUplift although it throws. If two codes are the same string,
	 * one row increments both counters.
	 */
	public void add(String combination, double predUplift) throws Exception {
		boolean valid = false;		
		m_rowcount += 1;
		m_mean_uplift += predUplift;
		if (combination.equals(m_11)) {
			m_sum_11+=1;
			valid = true;
		}
		if (combination.equals(m_10)) {
			m_sum_10+=1;
			valid = true;
		}
		
		if (combination.equals(m_01)) {
			m_sum_01+=1;
			valid = true;
		}
		
		if (combination.equals(m_00)) {
			m_sum_00+=1;
			valid = true;
		}
		
		if (valid == false)
			throw new Exception("Invalid cell value, does not know the combination "+ combination);		
	}
	
	public double getBinUplift() {		
		double contactANDresponse = 0.0;
		// When either pair of counters is empty the method returns 0.0 and leaves m_uplift
		// unchanged. Example: 11=3, 10=1, 01=1, 00=3 gives 0.75 - 0.25 = 0.5.
		if ((m_sum_11 + m_sum_10) == 0) { return contactANDresponse;}		
		double contactNOresponse = 0.0;
		if ((m_sum_00 + m_sum_01) == 0) { return contactNOresponse;}
		contactANDresponse += m_sum_11 /  (m_sum_11 + m_sum_10);
		contactNOresponse += m_sum_01 / (m_sum_00 + m_sum_01);
		m_uplift = contactANDresponse - contactNOresponse;
		return m_uplift;
	}
	
	public String getBinId() {
		return m_BinId;
	}
	
	
	public double getMeanPredUplift() {		
		// A bin with no added rows reports 0.0 instead of dividing by zero.
		if (m_rowcount == 0) { return 0.0;}
		return m_mean_uplift / m_rowcount;
	}
	
	public double get11() {
		return m_sum_11;
	}
	
	public double get10() {
		return m_sum_10;
	}
	
	public double get01() {
		return m_sum_01;
	}
	
	public double get00() {
		return m_sum_00;
	}
	
	public double getResponseANDcontact() {	
		if ((m_sum_10 + m_sum_11) == 0) { return  0.0;}		
		return m_sum_11 /  (m_sum_10 + m_sum_11);
	}
	
	public double getResponseNOcontact() {
		if ((m_sum_01 + m_sum_00) == 0) { return  0.0;}		
		return m_sum_01 /  (m_sum_01 + m_sum_00);
	}

}
