/*
 * Scores candidate two-way splits of an uplift decision tree from per-child counts of the four
 * contact/response combinations, returning larger values for better splits. setSplitCriterion
 * picks the formula, and the four index setters map each combination to a slot in the count rows;
 * both must be set before measureQuality. The two simple criteria compare treated-minus-control
 * response rates of the children. As a side effect they record response totals and a validity
 * flag, which getTotal_11, getTotal_01 and getPenaltyValue later report. The divergence criteria
 * turn each child into a column-normalized 2x2 probability table and subtract the parent's
 * divergence, which initQualityMeasure must compute first from the parent's counts.
 */
package org.selritor.uplifttreelearner;

/**
 * Scores binary uplift splits, where larger is better. Each class frequency row must hold exactly
 * four counts, one per contact/response combination. "SIMPLE PROD" and "SIMPLE FRAC" score the
 * difference in uplift between the two children; the three divergence criteria score the gain in
 * treated-versus-control divergence over the parent node.
 */
public class SplitQualityUpLift extends SplitQualityMeasure {

	//Split quality measurement for Decision Trees with uplift. 

	private int m_indexContactTRUE_ResponseTRUE       = 0;
	/**
	 * With the field above and the two below, these are the slots of the four contact/response
	 * counts within each class frequency row; all start at 0, so until the setters run every
	 * lookup reads the same slot.
	 */
	private int m_indexContactFALSE_ResponseTRUE      = 0;
	private int m_indexContactTRUE_ResponseFALSE      = 0;
	private int m_indexContactFALSE_ResponseFALSE     = 0;

	/**
	 * Power applied to the child-size ratio in SIMPLE FRAC only; with 2, a 100/300 split divides
	 * the uplift difference by 2^2 = 4.
	 */
	private double m_K_exponent                        = 2;
	/**
	 * Minimum shares of treated and of control records each child must hold, as fractions of that
	 * child's record count, for isValidSplitForUplift to accept the split.
	 */
	private double m_min_Treated                       = 0.05;
	private double m_min_Control                       = 0.05;
	/**
	 * Set by each simple-criterion call; divergence criteria leave it unchanged, so
	 * getPenaltyValue reports the last simple call.
	 */
	private boolean m_isNotValidUpLiftSplit            = false;
	private double m_sumRelTreated_L_R           = 0;
	private double m_sumRelControl_L_R           = 0;
	/**
	 * Totals of responding treated (11) and responding control (01) records over both children,
	 * refreshed by setSumTotal_11_01_L_R on each simple-criterion call.
	 */
	private double m_total_11_L_R                       = 0;
	private double m_total_01_L_R                       = 0;

	/**
	 * Criterion name given to setSplitCriterion; compared by exact, case-sensitive equals against
	 * the constants below.
	 */
	private String m_algorithm                         = "";
	private static final String SIMPLE_FRAC           = "SIMPLE FRAC";
	private static final String SIMPLE_PROD           = "SIMPLE PROD";
	private static final String CHI_SQUARED_DIVERGENCE= "CHI SQR DIV";
	private static final String KULLBACK_LEIBLE_DIVERGENCE= "KB-DIV";
	private static final String EUCLIDIAN_DIVERGENCE   = "EUCLID-DV";

	/**
	 * Results of comparing m_algorithm to the three divergence names; at most one can be true.
	 */
	private boolean m_chi                              = false;
	private boolean m_kb                               = false;
	private boolean m_ec                               = false;

	/**
	 * Row positions of the two children in the partition arrays; only these two rows are ever
	 * read.
	 */
	private static final int LEFT                      = 0;
	/**
	 * Divergence of each child from the latest divergence call, kept as fields between calls.
	 */
	private double m_splitQualityLeft                  = 0;
	private static final int RIGHT                     = 1;
	private double m_splitQualityRight                 = 0;

	/**
	 * Parent-node divergence set by initQualityMeasure and subtracted from every divergence score;
	 * it stays 0 if init has not run for a divergence criterion.
	 */
	private double m_originalDistribution              = 0;

	@Override
	public boolean isBetter(double quality1, double quality2)
	{    
		// Strict comparison, so a tie does not count as better.
		if (quality1 > quality2)  return true;
		else return false;
	}//end isBetter

	@Override
	public boolean isBetterOrEqual(double quality1, double quality2)
	{
		if (quality1 >= quality2)  return true;
		else return false;
	}//end isBetterOrEqual

	@Override
	public void setContactTRUE_ResponseTRUE_Index   (int i){m_indexContactTRUE_ResponseTRUE   = i;}

	@Override
	public void setindexContactFALSE_ResponseTRUE_Index  (int i){m_indexContactFALSE_ResponseTRUE  = i;}

	@Override
	public void setindexContactTRUE_ResponseFALSE_Index  (int i){m_indexContactTRUE_ResponseFALSE  = i;}

	@Override
	public void setindexContactFALSE_ResponseFALSE_Index (int i){m_indexContactFALSE_ResponseFALSE = i;}

	@Override
	public void set_K_exponent(double k){m_K_exponent = k;}

	@Override
	public void setSplitCriterion(String sc)
	{
		// A name matching none of the five constants leaves all flags false and makes
		// measureQuality return 0.
		m_algorithm = sc;
		m_chi = m_algorithm.equals(CHI_SQUARED_DIVERGENCE);
		m_kb  = m_algorithm.equals(KULLBACK_LEIBLE_DIVERGENCE);
		m_ec  = m_algorithm.equals(EUCLIDIAN_DIVERGENCE);
	}


	@Override
	public double measureQuality(double allOverRecords, double[] partitionFrequency,
			double[][] partitionClassFrequency, double numUnknownRecords)
					throws Exception
	{

		double splitCriterion = 0;

		// Simple criteria return directly; divergence criteria fall through, so an unrecognised
		// name yields the initial 0.
		if      (m_algorithm.equals(SIMPLE_PROD) == true)
		{
			return  splitCriterionSimplProduct(allOverRecords, partitionFrequency, partitionClassFrequency, numUnknownRecords);
		}
		else if (m_algorithm.equals(SIMPLE_FRAC) == true)
		{
			return  splitCriterionSimplFRAC(allOverRecords, partitionFrequency, partitionClassFrequency, numUnknownRecords);
		}
		else if (m_ec == true || m_kb == true || m_chi == true)
		{
			splitCriterion  = getSplitCriterionDistributionDivergence(allOverRecords, partitionFrequency,
					partitionClassFrequency, numUnknownRecords);
		}

		return splitCriterion;

	}//end measureQuality

	private double getSplitCriterionDistributionDivergence(double allOverRecords, double[] partitionFrequency,
			double[][] partitionClassFrequency, double numUnknownRecords) throws Exception
	{

		//do check if partitionClassFrequency contains all 4 combinations of flag and control group!

		for (int i = 0; i < partitionFrequency.length; i++)
		{
			// Checks every row passed, although only the LEFT and RIGHT rows are used below.
			if (partitionClassFrequency[i].length != 4)
			{
				throw new Exception("Cannot calculate Split value, possible reason missing combination/s of " +
						"control group flag and target group flag, all 4 are required, but you have only " +
						partitionClassFrequency[i].length);
			}
		}

		// Each child table is Laplace-corrected and normalized per contact group on its own,
		// independent of the other child.
		double[][] leftProbMatrix  = this.constructProbMatrix(partitionClassFrequency,LEFT);
		double[][] rightProbMatrix = this.constructProbMatrix(partitionClassFrequency,RIGHT);

		// The three blocks cannot overlap because setSplitCriterion sets at most one flag.
		if (this.m_ec == true)
		{
			this.m_splitQualityLeft  = calcEuclid(leftProbMatrix);
			this.m_splitQualityRight = calcEuclid(rightProbMatrix);
		}

		if (this.m_kb == true)
		{
			this.m_splitQualityLeft  = calcKullLeib(leftProbMatrix);
			this.m_splitQualityRight = calcKullLeib(rightProbMatrix);
		}

		if (this.m_chi == true)
		{
			this.m_splitQualityLeft  = calcChi(leftProbMatrix);
			this.m_splitQualityRight = calcChi(rightProbMatrix);
		}

		// Weights each child's divergence by its share of all records; e.g. children of 100 and
		// 300 out of 400 with divergences 0.08 and 0.02 give 0.25*0.08 + 0.75*0.02 = 0.035 before
		// the parent value is subtracted.
		double res_Left  = (partitionFrequency[LEFT] /allOverRecords) * this.m_splitQualityLeft;
		double res_Right = (partitionFrequency[RIGHT]/allOverRecords) * this.m_splitQualityRight;

		// A positive result means the split raised the treated-versus-control divergence above the
		// parent's.
		return (res_Left + res_Right - this.m_originalDistribution);

	}//end getSplitCriterionDistributionDivergence

	/**
	 * Maps the child-size imbalance (0 balanced, 1 one side empty) to the power used by SIMPLE
	 * PROD, with larger imbalance getting a larger power. Values below 0 or at least 1.1 fall
	 * through to 0.
	 */
	private double getK_ExponentPROD(double fraction)
	{
		if      (fraction >= 0.0 && fraction < 0.05)               return 0.2;
		else if (fraction >= 0.05 && fraction < 0.1)              return 0.3;
		else if (fraction >= 0.1  && fraction < 0.2)              return 0.4;
		else if (fraction >= 0.2  && fraction < 0.3)              return 0.5;
		else if (fraction >= 0.3  && fraction < 0.5)              return 0.6;
		else if (fraction >= 0.5 && fraction < 0.9)               return 0.7;
		else if (fraction >= 0.9 && fraction < 1.1)               return 0.99;

		return 0;
	}


	/**
	 * Uplift is the response rate among contacted minus the rate among not contacted; e.g. _11=30,
	 * _10=70, _01=10, _00=90 gives 0.3 - 0.1 = 0.2. Returns 0 when the node or either group is
	 * empty, avoiding division by zero.
	 */
	private static double calculateUpLift(double allOverCount, double _11, double _10, double _01, double _00)
	{
		if (allOverCount == 0)  return 0;

		if (_11 + _10 == 0) return 0;
		if (_00 + _01 == 0) return 0;

		double response_And_Contact   = _11/(_11 + _10);
		double response_But_NoContact = _01/(_00 + _01);

		double uplift = response_And_Contact - response_But_NoContact;

		return uplift;
	}

	//This is a valid split only if the number of control and treatment groups > 0 in both child nodes
	private boolean isValidSplitForUplift(double[] partitionFrequency,  double[][] partitionClassFrequency)
	{
		// Checks each child in turn and returns false at the first failure: zero treated, zero
		// control, or either group's share below its minimum. The zero checks come first, so a
		// child without treated or control records never reaches the share division.
		double rel_control = 0;
		double rel_treated = 0;
		double record_Count_LEFT  = partitionFrequency[LEFT];
		double record_Count_RIGHT = partitionFrequency[RIGHT];

		//At least one treatment group must be present in both child nodes.
		//The number of elements in the treatment group must be greater than m_min_Treated
		double treated_Total_LEFT = partitionClassFrequency[LEFT][m_indexContactTRUE_ResponseTRUE]
				+ partitionClassFrequency[LEFT][m_indexContactTRUE_ResponseFALSE];

		//Veto split!!
		if (treated_Total_LEFT == 0)  return false;

		//The number of elements in the control group must be greater than m_min_Control
		//control group is the group who did not receive treatment

		double control_Total_LEFT =  partitionClassFrequency[LEFT][m_indexContactFALSE_ResponseTRUE]
				+ partitionClassFrequency[LEFT][m_indexContactFALSE_ResponseFALSE];

		if (control_Total_LEFT == 0) return false;

		rel_control = control_Total_LEFT/record_Count_LEFT;
		rel_treated = treated_Total_LEFT/record_Count_LEFT;
		// E.g. a left child of 100 records with 3 treated gives 0.03, below the default 0.05, and
		// vetoes the split.
		if (rel_control < m_min_Control || rel_treated < m_min_Treated) return false;


		double treated_Total_RIGHT = partitionClassFrequency[RIGHT][m_indexContactTRUE_ResponseTRUE]
				+ partitionClassFrequency[RIGHT][m_indexContactTRUE_ResponseFALSE];
		//Veto split!
		if (treated_Total_RIGHT == 0) return false;

		double control_Total_RIGHT =  partitionClassFrequency[RIGHT][m_indexContactFALSE_ResponseTRUE]
				+ partitionClassFrequency[RIGHT][m_indexContactFALSE_ResponseFALSE];
		//Veto split!
		if (control_Total_RIGHT == 0) return false;

		rel_control = control_Total_RIGHT/record_Count_RIGHT;
		rel_treated = treated_Total_RIGHT/record_Count_RIGHT;
		if (rel_control < m_min_Control || rel_treated < m_min_Treated) return false;

		return true;

	}//end isValidSplitForUplift

	/**
	 * Adds the responding treated (_11) and responding control (_01) counts of both children and
	 * stores them for getTotal_11 and getTotal_01; partitionFrequency is not read.
	 */
	private void setSumTotal_11_01_L_R(double[] partitionFrequency,  double[][] partitionClassFrequency)
	{

		double sumControl  = 0;
		double sumTreated  = 0;

		double treated_11_LEFT = partitionClassFrequency[LEFT][m_indexContactTRUE_ResponseTRUE];
		double control_01_LEFT = partitionClassFrequency[LEFT][m_indexContactFALSE_ResponseTRUE];
		sumControl +=  control_01_LEFT;
		sumTreated +=  treated_11_LEFT;

		double treated_11_RIGHT = partitionClassFrequency[RIGHT][m_indexContactTRUE_ResponseTRUE];
		double control_01_RIGHT = partitionClassFrequency[RIGHT][m_indexContactFALSE_ResponseTRUE];
		sumControl +=  control_01_RIGHT;
		sumTreated +=  treated_11_RIGHT;

		m_total_01_L_R = sumControl;
		m_total_11_L_R = sumTreated;

	}//end setSumTotal_11_01_L_R

	//Worst value of the quality score.
	//This value is used to initialize the search of the best split.
	@Override
	public double getWorstValue()
	{
		// Lower than the -1 that SIMPLE FRAC returns for an empty child, so any measured split
		// from the simple criteria beats the starting value.
		return -1000.0;
	}


	/**
	 * Must be called with the parent node's four counts before measureQuality for a divergence
	 * criterion, since it sets m_originalDistribution; for the simple criteria it only checks the
	 * row length.
	 */
	@Override
	public void initQualityMeasure(double[] classFrequencies, double allOverRecords)  throws Exception
	{
		if (classFrequencies.length != 4)
		{
			throw new Exception("Cannot calculate Split value, possible reason missing combination/s of " +
					"control group flag and target group flag, all 4 are required, but you have only "
					+ classFrequencies.length);
		}

		if (this.m_ec == true)
		{
			//calculate original distribution
			double[][] probMatrix = constructProbMatrix(classFrequencies);
			this.m_originalDistribution = this.calcEuclid(probMatrix);
		}

		if (this.m_kb == true)
		{
			double[][] probMatrix = constructProbMatrix(classFrequencies);
			this.m_originalDistribution = this.calcKullLeib(probMatrix);
		}

		if (this.m_chi == true)
		{
			double[][] probMatrix = constructProbMatrix(classFrequencies);
			this.m_originalDistribution = this.calcChi(probMatrix);
		}

	}//end initQualityMeasure


	/**
	 * Builds a 2x2 table with rows for no response (0) and response (1) and columns for control
	 * (0) and treated (1), then divides each column by its sum. E.g. _11=30, _10=70, _01=10,
	 * _00=90 gives control column 0.9, 0.1 and treated column 0.7, 0.3.
	 */
	private double[][] constructProbMatrix(double[] classFrequencies)
	{
		double sizeTreated     = 0.;
		double sizeControl     = 0.;

		double _11 = classFrequencies[this.m_indexContactTRUE_ResponseTRUE];
		double _10 = classFrequencies[this.m_indexContactTRUE_ResponseFALSE];
		double _01 = classFrequencies[this.m_indexContactFALSE_ResponseTRUE];
		double _00 = classFrequencies[this.m_indexContactFALSE_ResponseFALSE];


		double[][] matrix = new double[2][2];
		matrix[0][0] = _00;
		matrix[0][1] = _10;
		matrix[1][0] = _01;
		matrix[1][1] = _11;

		// Correction runs before normalization so that, for non-negative counts, no column sums to
		// zero and no cell is zero for the log and division in the divergence functions.
		applyLaplaceCorrection(matrix);

		//group relative distr. normalize all possible responses for non-target and target group to 1
		sizeControl = matrix[0][0] + matrix[1][0];
		sizeTreated = matrix[0][1] + matrix[1][1];

		matrix[0][0]   = matrix[0][0]/sizeControl;
		matrix[0][1]   = matrix[0][1]/sizeTreated;
		matrix[1][0]   = matrix[1][0]/sizeControl;
		matrix[1][1]   = matrix[1][1]/sizeTreated;

		return matrix;

	}//end constructProbMatrix

	/**
	 * Same table as the one-row overload, built from row node of the child counts.
	 */
	private double[][] constructProbMatrix(double[][] partitionClassFrequency, int node)
	{
		//construct the probability matrix of the given child node (LEFT = 0, RIGHT = 1)

		double sizeTreated     = 0.;
		double sizeControl     = 0.;

		double _11 = partitionClassFrequency[node][this.m_indexContactTRUE_ResponseTRUE];
		double _10 = partitionClassFrequency[node][this.m_indexContactTRUE_ResponseFALSE];
		double _01 = partitionClassFrequency[node][this.m_indexContactFALSE_ResponseTRUE];
		double _00 = partitionClassFrequency[node][this.m_indexContactFALSE_ResponseFALSE];

		double[][] matrix = new double[2][2];
		matrix[0][0] = _00;
		matrix[0][1] = _10;
		matrix[1][0] = _01;
		matrix[1][1] = _11;

		applyLaplaceCorrection(matrix);

		//group relative distr. normalize all possible responses for non-target and target group to 1
		sizeControl = matrix[0][0] + matrix[1][0];
		sizeTreated = matrix[0][1] + matrix[1][1];

		matrix[0][0]   = matrix[0][0]/sizeControl;
		matrix[0][1]   = matrix[0][1]/sizeTreated;
		matrix[1][0]   = matrix[1][0]/sizeControl;
		matrix[1][1]   = matrix[1][1]/sizeTreated;

		return matrix;

	}//end constructProbMatrix

	/**
	 * Sums squared differences between control (p) and treated (q) probabilities per response row;
	 * the example table gives 0.2^2 + 0.2^2 = 0.08.
	 */
	private double calcEuclid(double[][] matrix)
	{
		double euclid = 0.;

		for (int i = 0; i < matrix.length; i++)
		{
			double p  = matrix[i][0];
			double q  = matrix[i][1];

			//euclid distance
			euclid      += Math.pow((p-q),2);
		}

		return euclid;

	}//end calcEuclid

	/**
	 * Divergence of the control distribution p from the treated distribution q; the example table
	 * gives 0.9*ln(0.9/0.7) + 0.1*ln(0.1/0.3), about 0.116.
	 */
	private double calcKullLeib(double[][] matrix)
	{
		double kb = 0.;

		for (int i = 0; i < matrix.length; i++)
		{
			double p  = matrix[i][0];
			double q  = matrix[i][1];

			//kb distance
			kb      += p * Math.log(p/q);
		}

		return kb;

	}//end calcKullLeib


	/**
	 * Squared difference scaled by the treated probability q; the example table gives 0.04/0.7 +
	 * 0.04/0.3, about 0.190.
	 */
	private double calcChi(double[][] matrix)
	{
		double chi = 0.;

		for (int i = 0; i < matrix.length; i++)
		{
			double p  = matrix[i][0];
			double q  = matrix[i][1];

			//chi distance
			chi      += Math.pow((p-q),2)/q;
		}

		return chi;

	}//end calcChi

	/**
	 * Modifies the matrix in place: if any cell is exactly zero it adds 1 to all four, otherwise
	 * it leaves the table alone. E.g. counts 0, 5, 3, 2 become 1, 6, 4, 3.
	 */
	private void applyLaplaceCorrection(double[][] matrix)
	{

		//first checkalll values in the matrix, if all greater zero then finish
		boolean isOK = true;
		for (int i = 0; i < matrix.length; i++)
		{
			for (int j = 0; j < matrix[i].length; j++)
			{
				if (matrix[i][j] == 0)
				{
					isOK = false;

				}
			}
		}

		//laplacian correction
		if (!isOK)
		{
			for (int i = 0; i < matrix.length; i++)
			{
				for (int j = 0; j < matrix[i].length; j++)
				{
					matrix[i][j] = matrix[i][j]+1;

				}
			}
		}

	}//end applyLaplaceCorrection


	//String representation of the Quality measure. This is the name of the Quality Measure.

	@Override
	public String toString()
	{
		return "Gain";
	}

	@Override
	public double postProcessMeasure(double qualityMeasure, double allOverRecords, double[] partitionFrequency,
			double numUnknownRecords)
	{
		// Scores pass through unchanged; unknown records play no part here.
		return qualityMeasure;
	}

	@Override
	public void setContactResponseIndex(int index)
	{

	}

	@Override
	public void setContactNonResponseIndex(int index)
	{

	}

	@Override
	public double getPenaltyValue()
	{
		// -1 if the last simple-criterion call found the split invalid under
		// isValidSplitForUplift, else 1.
		if (m_isNotValidUpLiftSplit) return -1;
		else return 1;
	}

	@Override
	public void setMinRelNumTreated(int i)
	{
		// The int value replaces the 0.05 default as the minimum treated share checked in
		// isValidSplitForUplift.
		this.m_min_Treated  = i;
	}

	@Override
	public void setMinRelNumControlled(int i)
	{
		this.m_min_Control = i;
	}

	@Override
	public double getSumRelTreated()
	{
		return this.m_sumRelTreated_L_R;
	}

	@Override
	public double getSumRelControl()
	{
		return this.m_sumRelControl_L_R;
	}

	@Override
	public double getTotal_11()
	{
		return this.m_total_11_L_R;
	}

	@Override
	public double getTotal_01()
	{
		return this.m_total_01_L_R;
	}

	/**
	 * Scores |uplift left - uplift right| times (1 - f^k), where f is the child-size imbalance and
	 * k comes from getK_ExponentPROD. E.g. uplifts 0.3 and 0.1 with 100 and 300 records give f =
	 * 0.5, k = 0.7, 0.5^0.7 about 0.616, and a score of about 0.2*0.384 = 0.077. Balanced children
	 * keep the full difference, and one empty child scores 0, since f = 1.
	 */
	public double splitCriterionSimplProduct(double allOverRecords, double[] partitionFrequency,
			double[][] partitionClassFrequency, double numUnknownRecords) throws Exception
	{

		double splitCriterion = 0;

		double uplift_LEFT_NODE  = 0;
		double  uplift_RIGHT_NODE = 0;

		// Only two-way splits are scored; any other partition count gets 0.
		if (partitionFrequency.length != 2) return 0.;

		double record_Count_LEFT  = partitionFrequency[LEFT];
		double record_Count_RIGHT = partitionFrequency[RIGHT];

		// Both children empty would make the imbalance fraction 0/0 below.
		if (record_Count_LEFT == 0 && record_Count_RIGHT == 0) return 0.;

		if (partitionClassFrequency[LEFT].length != 4)
		{
			throw new Exception("Cannot calculate Split value, possible reason missing combination/s of " +
					"control group flag and target group flag, all 4 are required, but you have only "
					+ partitionClassFrequency[LEFT].length);
		}

		if (partitionClassFrequency[RIGHT].length != 4)
		{
			throw new Exception("Cannot calculate Split value, possible reason missing combination/s of " +
					"control group flag and target group flag, all 4 are required, but you have only "
					+ partitionClassFrequency[RIGHT].length);
		}

		// Side effects read by getTotal_11, getTotal_01 and getPenaltyValue; the validity flag
		// does not change the returned score.
		this.setSumTotal_11_01_L_R(partitionFrequency,  partitionClassFrequency);
		this.m_isNotValidUpLiftSplit = !this.isValidSplitForUplift(partitionFrequency, partitionClassFrequency);

		//Here we put the split logic of the Uplift algorithm!
		//------------------------------------------------------------------------------------------
		uplift_LEFT_NODE  =
				calculateUpLift(record_Count_LEFT ,
						partitionClassFrequency[LEFT][this.m_indexContactTRUE_ResponseTRUE],
						partitionClassFrequency[LEFT][this.m_indexContactTRUE_ResponseFALSE],
						partitionClassFrequency[LEFT][this.m_indexContactFALSE_ResponseTRUE],
						partitionClassFrequency[LEFT][this.m_indexContactFALSE_ResponseFALSE]);

		uplift_RIGHT_NODE =
				calculateUpLift(record_Count_RIGHT,
						partitionClassFrequency[RIGHT][this.m_indexContactTRUE_ResponseTRUE],
						partitionClassFrequency[RIGHT][this.m_indexContactTRUE_ResponseFALSE],
						partitionClassFrequency[RIGHT][this.m_indexContactFALSE_ResponseTRUE],
						partitionClassFrequency[RIGHT][this.m_indexContactFALSE_ResponseFALSE]);



		double deltaUplift = uplift_LEFT_NODE - uplift_RIGHT_NODE;
		
		//Abs. value
		
		if (deltaUplift < 0)
		{
			deltaUplift = deltaUplift * (-1);
		}

		// 0 for equal children, 1 when one child is empty.
		double fraction = (record_Count_LEFT - record_Count_RIGHT)/(record_Count_LEFT + record_Count_RIGHT);

		if (fraction < 0)
		{
			fraction = fraction * (-1);
		}

		double k = getK_ExponentPROD(fraction);

		splitCriterion = deltaUplift * (1 - Math.pow(fraction, k));

		return splitCriterion;

	}//end splitCriterionSimplProduct


	/**
	 * Scores the difference of absolute child uplifts divided by r^m_K_exponent, where r = total /
	 * (2 * smaller child). E.g. 100 and 300 records give r = 400/200 = 2, so with the default
	 * exponent 2 the difference is divided by 4; equal children give r = 1 and keep it whole.
	 */
	public double splitCriterionSimplFRAC(double allOverRecords, double[] partitionFrequency,
			double[][] partitionClassFrequency, double numUnknownRecords) throws Exception
	{
		double splitCriterion = 0;

		double uplift_LEFT_NODE  = 0;
		double  uplift_RIGHT_NODE = 0;

		if (partitionFrequency.length != 2) return 0.;

		double record_Count_LEFT  = partitionFrequency[LEFT];
		double record_Count_RIGHT = partitionFrequency[RIGHT];


		if (record_Count_LEFT == 0 && record_Count_RIGHT == 0) return 0.;


		if (partitionClassFrequency[LEFT].length != 4)
		{
			throw new Exception("Cannot calculate Split value, possible reason missing combination/s of " +
					"control group flag and target group flag, all 4 are required, but you have only "
					+ partitionClassFrequency[LEFT].length);
		}

		if (partitionClassFrequency[RIGHT].length != 4)
		{
			throw new Exception("Cannot calculate Split value, possible reason missing combination/s of " +
					"control group flag and target group flag, all 4 are required, but you have only "
					+ partitionClassFrequency[RIGHT].length);
		}

		this.setSumTotal_11_01_L_R(partitionFrequency,  partitionClassFrequency);
		this.m_isNotValidUpLiftSplit = !this.isValidSplitForUplift(partitionFrequency, partitionClassFrequency);

		//Here we put the split logic of the Uplift algorithm!
		//------------------------------------------------------------------------------------------
		uplift_LEFT_NODE  =
				calculateUpLift(record_Count_LEFT ,
						partitionClassFrequency[LEFT][this.m_indexContactTRUE_ResponseTRUE],
						partitionClassFrequency[LEFT][this.m_indexContactTRUE_ResponseFALSE],
						partitionClassFrequency[LEFT][this.m_indexContactFALSE_ResponseTRUE],
						partitionClassFrequency[LEFT][this.m_indexContactFALSE_ResponseFALSE]);

		uplift_RIGHT_NODE =

		calculateUpLift(record_Count_RIGHT,
				partitionClassFrequency[RIGHT][this.m_indexContactTRUE_ResponseTRUE],
				partitionClassFrequency[RIGHT][this.m_indexContactTRUE_ResponseFALSE],
				partitionClassFrequency[RIGHT][this.m_indexContactFALSE_ResponseTRUE],
				partitionClassFrequency[RIGHT][this.m_indexContactFALSE_ResponseFALSE]);


		// Absolute values are taken before subtracting, so uplifts of 0.2 and -0.2 give a
		// difference of 0, where SIMPLE PROD would give 0.4.
		if (uplift_LEFT_NODE  < 0) uplift_LEFT_NODE  = uplift_LEFT_NODE  * (-1);
		if (uplift_RIGHT_NODE < 0) uplift_RIGHT_NODE = uplift_RIGHT_NODE * (-1);

		double upLiftDifference = uplift_LEFT_NODE - uplift_RIGHT_NODE;

		if (upLiftDifference < 0)
		{
			upLiftDifference = upLiftDifference * (-1);
		}
		//----------------------------------------------------------------------------------------------------------



		if      (record_Count_LEFT == 0 || record_Count_RIGHT == 0)
		{
			// An empty child would make the smaller count 0 and the ratio infinite, so it gets a
			// fixed -1 instead.
			return -1.;
		}
		else
		{
			//Criterium based on nodes distribution!
			//------------------------------------------------------------------------------------------
			double fraction = (record_Count_LEFT + record_Count_RIGHT)/(2 * Math.min(record_Count_LEFT, record_Count_RIGHT));
			splitCriterion = upLiftDifference / Math.pow(fraction, m_K_exponent);

			return splitCriterion;
		}
	}
}//end class
