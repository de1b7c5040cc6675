/*
 * Turns one tree node's class counts into display strings for an uplift tree node: group sizes,
 * response rates, uplift and a profit figure. The counts are keyed by four contact/response
 * labels. Those labels are static, so the label constructor or setTrueFalseCombinations sets them
 * for every instance, and they must be in place before initValues looks up counts. The constructor
 * runs initValues once. initValues calls the static helpers, formats their results and fills two
 * index-aligned lists of labels and values. A fill colour, white by default, is kept alongside.
 */
package org.selritor.uplifttreelearner;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.knime.core.data.DataCell;
import org.knime.core.data.def.StringCell;

/**
 * Uplift Tree node non widget Custom data
 * 
 * 
 */
public class UpliftTreeNodeCustomData {
	
	
	/**
	 * Shared by every instance. Each constructor call with labels, and each static setter below,
	 * replaces them for all objects, and every static helper builds its lookup keys from them at
	 * call time.
	 */
	private static String m_contactTRUE_responseTRUE ; 
	private static String m_contactTRUE_responseFALSE ;
	private static String m_contactFALSE_responseTRUE ;
	private static String m_contactFALSE_responseFALSE ;
	
	private String m_nodeTitel = " no titel set";
	
	/**
	 * initValues appends the computed counts to these empty strings, so the int 42 is stored as
	 * "42".
	 */
	private String m_sizeTotal    = "";
	private String m_sizeControl  = "";
	private String m_sizeTreated  = "";
	private String m_Uplift       = "";
	private String m_MatchRate_treated   = "";
	private String m_MatchRate_control   = "";
	/**
	 * Unformatted uplift in percentage points, kept so getUplift can return the number behind the
	 * formatted m_Uplift.
	 */
	private double m_d_Uplift             = 0.0;
	
	/**
	 * Raw count per label combination, first digit contact and second response: m_11 is the count
	 * for contactTRUE_responseTRUE, m_00 for contactFALSE_responseFALSE.
	 */
	private String m_11 = "";
	private String m_10 = "";
	private String m_01 = "";
	private String m_00 = "";
	private String m_Profit   = "";
	
	/**
	 * Fill colour, white until setColor changes it.
	 */
	private Color  m_color	  = new Color(255,255,255);	

	/**
	 * Parallel lists: the label at index i describes the value at index i, and initValues adds to
	 * both in step.
	 */
	ArrayList<String> m_allInfoValues = new ArrayList<String>();
	ArrayList<String> m_allInfoLabels = new ArrayList<String>();
	
	/**
	 * Create new UpliftTree NodeCustomData and get the values from classCounts
	 * @param contactTRUE_responseTRUE class label of contact TRUE and response TRUE
	 * @param contactTRUE_responseFALSE class label of contact TRUE and response FALSE
	 * @param contactFALSE_responseTRUE class label of contact FALSE and response TRUE
	 * @param contactFALSE_responseFALSE class label of contact FALSE and response FALSE
	 * @param classCounts info about this node and its components
	 */
	public UpliftTreeNodeCustomData(String contactTRUE_responseTRUE, String contactTRUE_responseFALSE, String contactFALSE_responseTRUE,String contactFALSE_responseFALSE, LinkedHashMap<DataCell, Double> classCounts){
		// The shared statics are written before initValues, because every helper it calls builds
		// its keys from them.
		m_contactTRUE_responseTRUE = contactTRUE_responseTRUE; 
		m_contactTRUE_responseFALSE = contactTRUE_responseFALSE;
		m_contactFALSE_responseTRUE = contactFALSE_responseTRUE;
		m_contactFALSE_responseFALSE = contactFALSE_responseFALSE;	
		
		initValues(classCounts);
	}
	
	/**
	 * Leaves every figure at its default and both info lists empty, and does not touch the shared
	 * labels.
	 */
	public UpliftTreeNodeCustomData(){
	
	}
	
	/**
	 * Computes each figure once and formats it. All four labels must be keys in classCounts,
	 * because the helpers unbox the results of get() and a missing key throws
	 * NullPointerException. Ratios get exactly two fraction digits in the default locale, so 20.0
	 * shows as "20.00" (the separator depends on the locale). Profit keeps two to four digits, so
	 * 1.0 shows as "1.00" and 0.12346 as "0.1235".
	 */
	private void initValues(LinkedHashMap<DataCell, Double> classCounts){
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);

		NumberFormat nf_profit = NumberFormat.getInstance();
		nf_profit.setMinimumFractionDigits(2);
		nf_profit.setMaximumFractionDigits(4);
		
		
		m_d_Uplift   = getUpliftScore(classCounts);
		m_Uplift     = nf.format(m_d_Uplift);
		m_sizeTotal += getSizeTotal(classCounts);
		m_sizeTreated +=getSizeTreated(classCounts);
		m_sizeControl += getSizeControl(classCounts);

		m_MatchRate_treated = nf.format(getMatchRateTreated(classCounts));
		m_MatchRate_control = nf.format(getMatchControl(classCounts));
		m_11  += getSizeForCombination(classCounts , m_contactTRUE_responseTRUE);
		m_10  += getSizeForCombination(classCounts , m_contactTRUE_responseFALSE);
		m_01  += getSizeForCombination(classCounts , m_contactFALSE_responseTRUE);
		m_00  += getSizeForCombination(classCounts , m_contactFALSE_responseFALSE);

		m_Profit  += nf_profit.format(getProfit(classCounts));
		
		// Six pairs are exposed for display, in this order: control size, target size, total,
		// control rate, target rate and uplift.
		m_allInfoLabels.add("#Control group");
		m_allInfoValues.add(m_sizeControl);
		
		m_allInfoLabels.add("#Target group");
		m_allInfoValues.add(m_sizeTreated);
		
		m_allInfoLabels.add("#Total");
		m_allInfoValues.add(m_sizeTotal);
		
		m_allInfoLabels.add("%Control group");
		m_allInfoValues.add(m_MatchRate_control);
		
		m_allInfoLabels.add("%Target group");
		m_allInfoValues.add(m_MatchRate_treated);
		
		m_allInfoLabels.add("%Uplift");
		m_allInfoValues.add(m_Uplift);
	
	}
	
	/**
	 * Adds the four label counts, truncating each to int before summing, so counts of 2.6 and 2.6
	 * give 4. Keys in the map other than the four labels are ignored.
	 */
	private static int getSizeTotal(LinkedHashMap<DataCell, Double> classCounts) {
		int total =0 ;
		StringCell keyTrueFalse = new StringCell(m_contactTRUE_responseFALSE);
		StringCell keyTrueTrue = new StringCell(m_contactTRUE_responseTRUE);
		StringCell keyFalseTrue = new StringCell(m_contactFALSE_responseTRUE);
		StringCell keyFalseFalse = new StringCell(m_contactFALSE_responseFALSE);
		
		total += (int)classCounts.get(keyTrueFalse).doubleValue(); 
		total += (int)classCounts.get(keyTrueTrue).doubleValue();
		total += (int)classCounts.get(keyFalseTrue).doubleValue();
		total += (int)classCounts.get(keyFalseFalse).doubleValue();
		
		return total;
	}
	/**
	 * Returns the truncated count for one label; the label must be a key in classCounts.
	 */
	private static int getSizeForCombination(LinkedHashMap<DataCell, Double> classCounts , String combination) {
		StringCell key = new StringCell(combination);
		int result =0 ;
		
		result += (int)classCounts.get(key).doubleValue(); 

		return result;
	}
	
	/**
	 * Worked example: TT=30, TF=70, FT=10, FF=90 gives x=0.3, y=0.1 and a result of 20.0. The
	 * result is 0 when the map sums to zero or either group has no members, which keeps the rates
	 * below from becoming NaN.
	 */
	private static double getUpliftScore(LinkedHashMap<DataCell, Double> classCounts){

/* UPLIFT SCORE
 * 
 * x = (#contact true and #Reeaction true) / (#contact true and #Reeaction true   and #contact true and #Reeaction false  )
 * y = (#contact false and #Reeaction true) / (#contact false and #Reeaction true   and #contact false and #Reeaction false  )
 * 
 * UpLift = (x-y) *100
 * 
 */
		double uplift = 0.0;
		Double total = 0.0;
		double x,y;	
		
		

		StringCell keyTrueFalse = new StringCell(m_contactTRUE_responseFALSE);
		StringCell keyTrueTrue = new StringCell(m_contactTRUE_responseTRUE);
		StringCell keyFalseTrue = new StringCell(m_contactFALSE_responseTRUE);
		StringCell keyFalseFalse = new StringCell(m_contactFALSE_responseFALSE);
		
		
		// Sums every value in the map, including any key beyond the four labels.
		for (Double d : classCounts.values()){
			total += d;
		}
		
		
		if(total ==0){
			return 0.0;
		}

		if(classCounts.get(keyTrueTrue)+classCounts.get(keyTrueFalse) ==0){
			return 0.0;
		}
		
		
		if(classCounts.get(keyFalseFalse)+classCounts.get(keyFalseTrue) ==0){
			return 0.0;
		}
		
		 // Response rate of each group as a fraction; the difference, times 100, is in percentage
		 // points.
		 x = classCounts.get(keyTrueTrue) / (classCounts.get(keyTrueTrue) + classCounts.get(keyTrueFalse));
		 y = classCounts.get(keyFalseTrue) / ( classCounts.get(keyFalseFalse)+ classCounts.get(keyFalseTrue)  );
		 uplift = x-y;

		
		return uplift*100;
	}
	
	/**
	 * Returns the unformatted uplift; it stays 0.0 for an instance made with the no-argument
	 * constructor.
	 */
	public double getUplift(){
		return m_d_Uplift;
	}
	
	//PROFIT
	private static double getProfit(LinkedHashMap<DataCell, Double> classCounts){
		
		// A response pays 5 in either group, a non-response pays 0, and no fixed cost is added, so
		// the result equals 5 times the rate difference, that is, uplift divided by 20. With
		// TT=30, TF=70, FT=10, FF=90 the treatment side is 5*0.3=1.5, the control side 5*0.1=0.5,
		// and profit is 1.0.
		double fixCost = 0.0;	
		
		double profit_10 = 0.0;
		double profit_01 = 5.0;
		
		double profit_11 = 5.0;
		double profit_00 = 0.0;
		
		
		Double total = 0.0;
		double result;
		double profitControl;
		double profitTreatment;
		
		StringCell keyTrueFalse = new StringCell(m_contactTRUE_responseFALSE);
		StringCell keyTrueTrue = new StringCell(m_contactTRUE_responseTRUE);
		StringCell keyFalseTrue = new StringCell(m_contactFALSE_responseTRUE);
		StringCell keyFalseFalse = new StringCell(m_contactFALSE_responseFALSE);
		
		
		
		
		for (Double d : classCounts.values()){
			total += d;
		}
		
		
		// Same guards as getUpliftScore, returning 0 instead of a NaN from dividing zero by zero.
		if(total ==0){
			return 0.0;
		}

		if(classCounts.get(keyTrueTrue)+classCounts.get(keyTrueFalse) ==0){
			return 0.0;
		}
		
		
		if(classCounts.get(keyFalseFalse)+classCounts.get(keyFalseTrue) ==0){
			return 0.0;
		}

		// Each payoff is weighted by its outcome's share of the control group, giving the expected
		// payoff per control member.
		profit_00 *= classCounts.get(keyFalseFalse) / (classCounts.get(keyFalseFalse) + classCounts.get(keyFalseTrue));
		profit_01 *= classCounts.get(keyFalseTrue) / (classCounts.get(keyFalseFalse) + classCounts.get(keyFalseTrue));
		profitControl = profit_00 +profit_01;
		

		// Same weighting for the treated group, plus the fixed cost.
		profit_11 *= classCounts.get(keyTrueTrue) / (classCounts.get(keyTrueTrue) + classCounts.get(keyTrueFalse));
		profit_10 *= classCounts.get(keyTrueFalse) / (classCounts.get(keyTrueTrue) + classCounts.get(keyTrueFalse));
		profitTreatment = fixCost + profit_11 +profit_10;

		 result = profitTreatment - profitControl;
		return result;
	}
	
	/**
	 * Response rate of the treated group in percent: TT=30 and TF=70 give 30.0. An empty group
	 * gives 0.
	 */
	private static double getMatchRateTreated(LinkedHashMap<DataCell, Double> classCounts ){
		double treated=0.0;
		
		
		StringCell keyTrueFalse = new StringCell(m_contactTRUE_responseFALSE);
		StringCell keyTrueTrue = new StringCell(m_contactTRUE_responseTRUE);
		
		if(classCounts.get(keyTrueTrue)+classCounts.get(keyTrueFalse) ==0){
			return 0.0;
		}

		treated = (classCounts.get(keyTrueTrue) / (classCounts.get(keyTrueTrue) + classCounts.get(keyTrueFalse))*100);


		
		return treated;
	}
	
	/**
	 * Response rate of the control group in percent: FT=10 and FF=90 give 10.0. An empty group
	 * gives 0.
	 */
	private static double getMatchControl(LinkedHashMap<DataCell, Double> classCounts ){
		double control=0.0;
		StringCell keyFalseTrue = new StringCell(m_contactFALSE_responseTRUE);
		StringCell keyFalseFalse = new StringCell(m_contactFALSE_responseFALSE);
				
		if(classCounts.get(keyFalseFalse)+classCounts.get(keyFalseTrue) ==0){
			return 0.0;
		}
		

		control = classCounts.get(keyFalseTrue) /( classCounts.get(keyFalseFalse) + classCounts.get(keyFalseTrue))*100;

		
		return control;
	}
	
	/**
	 * Returns 0 when the whole map sums to zero. Otherwise it adds the two treated counts and
	 * truncates once, so 2.6 and 2.6 give 5, where getSizeTotal's per-count truncation would give
	 * 4.
	 */
	private static int getSizeTreated(LinkedHashMap<DataCell, Double> classCounts ){
		int treated=0;
		Double total = 0.0;
		StringCell keyTrueFalse = new StringCell(m_contactTRUE_responseFALSE);
		StringCell keyTrueTrue = new StringCell(m_contactTRUE_responseTRUE);
		
		for (Double d : classCounts.values()){
			total += d;
		}
		if(total ==0){
			return 0;
		}

		treated = (int) (classCounts.get(keyTrueTrue) + classCounts.get(keyTrueFalse));
		
		return treated;
	}
	
	/**
	 * Same rule as getSizeTreated, applied to the two control counts.
	 */
	private static int getSizeControl(LinkedHashMap<DataCell, Double> classCounts ){
		int control=0;
		Double total = 0.0;
		StringCell keyFalseTrue = new StringCell(m_contactFALSE_responseTRUE);
		StringCell keyFalseFalse = new StringCell(m_contactFALSE_responseFALSE);
				
		
		for (Double d : classCounts.values()){
			total += d;
		}
		if(total ==0){
			return 0;
		}

		control = (int) (classCounts.get(keyFalseFalse)+ classCounts.get(keyFalseTrue) );
		
		return control;
	}
	

	/**
	 * Changes the shared labels for all instances; figures already stored in any instance are not
	 * recomputed.
	 */
	public void setTrueFalseCombinations(String contactTRUE_responseTRUE, String contactTRUE_responseFALSE, String contactFALSE_responseTRUE,String contactFALSE_responseFALSE){
		m_contactTRUE_responseTRUE = contactTRUE_responseTRUE; 
		m_contactTRUE_responseFALSE = contactTRUE_responseFALSE;
		m_contactFALSE_responseTRUE = contactFALSE_responseTRUE;
		m_contactFALSE_responseFALSE = contactFALSE_responseFALSE;	
	}
	
	public static String getM_contactTRUE_responseTRUE() {
		return m_contactTRUE_responseTRUE;
	}
	public static void setM_contactTRUE_responseTRUE(
			String m_contactTRUE_responseTRUE) {
		UpliftTreeNodeCustomData.m_contactTRUE_responseTRUE = m_contactTRUE_responseTRUE;
	}
	public static String getM_contactTRUE_responseFALSE() {
		return m_contactTRUE_responseFALSE;
	}
	public static void setM_contactTRUE_responseFALSE(
			String m_contactTRUE_responseFALSE) {
		UpliftTreeNodeCustomData.m_contactTRUE_responseFALSE = m_contactTRUE_responseFALSE;
	}
	public static String getM_contactFALSE_responseTRUE() {
		return m_contactFALSE_responseTRUE;
	}
	public static void setM_contactFALSE_responseTRUE(
			String m_contactFALSE_responseTRUE) {
		UpliftTreeNodeCustomData.m_contactFALSE_responseTRUE = m_contactFALSE_responseTRUE;
	}
	public static String getM_contactFALSE_responseFALSE() {
		return m_contactFALSE_responseFALSE;
	}
	public static void setM_contactFALSE_responseFALSE(
			String m_contactFALSE_responseFALSE) {
		UpliftTreeNodeCustomData.m_contactFALSE_responseFALSE = m_contactFALSE_responseFALSE;
	}

	
	
	


	public String getM_nodeTitel() {
		return m_nodeTitel;
	}

	public void setM_nodeTitel(String m_nodeTitel) {
		this.m_nodeTitel = m_nodeTitel;
	}

	public String getM_sizeTotal() {
		return m_sizeTotal;
	}

	public void setM_sizeTotal(String m_sizeTotal) {
		this.m_sizeTotal = m_sizeTotal;
	}

	public String getM_sizeControl() {
		return m_sizeControl;
	}

	public void setM_sizeControl(String m_sizeControl) {
		this.m_sizeControl = m_sizeControl;
	}

	public String getM_sizeTreated() {
		return m_sizeTreated;
	}

	public void setM_sizeTreated(String m_sizeTreated) {
		this.m_sizeTreated = m_sizeTreated;
	}

	public String getM_Uplift() {
		return m_Uplift;
	}

	public void setM_Uplift(String m_Uplift) {
		this.m_Uplift = m_Uplift;
	}

	public String getM_MatchRate_treated() {
		return m_MatchRate_treated;
	}

	public void setM_MatchRate_treated(String m_MatchRate_treated) {
		this.m_MatchRate_treated = m_MatchRate_treated;
	}

	public String getM_MatchRate_control() {
		return m_MatchRate_control;
	}

	public void setM_MatchRate_control(String m_MatchRate_control) {
		this.m_MatchRate_control = m_MatchRate_control;
	}
	
	

	/**
	 * Returns the list held by this object itself, so later changes by a caller show up here too.
	 */
	public ArrayList<String> getAllInfoValues() {
		return m_allInfoValues;
	}

	/**
	 * Replacing one list without the other can break the index alignment with getAllInfoLabels.
	 */
	public void setM_allInfoValues(ArrayList<String> m_allInfoValues) {
		this.m_allInfoValues = m_allInfoValues;
	}
	

	public ArrayList<String> getAllInfoLabels() {
		return m_allInfoLabels;
	}

	public void setM_allInfoLabels(ArrayList<String> m_allInfoLabels) {
		this.m_allInfoLabels = m_allInfoLabels;
	}

	
	/**
	 * If any component is outside 0–255, the colour falls back to white instead of letting the
	 * Color constructor throw IllegalArgumentException.
	 */
	public void setColor(int r, int g, int b) {
		if(r>=0 && r<=255 && g>=0 && g<=255 && b>=0 && b<=255){
			m_color = new Color(r,g,b);
		}else{
			m_color = new Color(255,255,255);
		}
		
	}
	/**
	 * Stores the given Color as is, null included, with no range check.
	 */
	public void setColor(Color c) {
		m_color = c;
		
	}

	public Color getColor() {
		return m_color;
	}
	
	
	


}
