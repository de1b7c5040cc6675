/*
 * Declares the operations a split-quality measure offers: scoring a candidate split from
 * per-partition and per-class record counts, post-processing that score and comparing two scores.
 * Several setters have empty bodies here, so they change nothing unless a subclass overrides them.
 */
package org.selritor.uplifttreelearner;

public abstract class SplitQualityMeasure implements Cloneable {
	
	public abstract double measureQuality(double allOverRecords, double[] partitionFrequency, double[][] partitionClassFrequency, double numUnknownRecords) throws Exception;
	
	public abstract double postProcessMeasure(double qualityMeasure, double allOverRecords, double[] partitionFrequency, double numUnknownRecords);
	
	/**
	 * Whether higher or lower scores win is left to each subclass, so callers compare through
	 * these methods rather than with raw operators.
	 */
	public abstract boolean isBetterOrEqual(double quality_one, double quality_two);
	
	public abstract boolean isBetter(double quality_one, double quality_two);
	
	public abstract double getWorstValue();
	
	public abstract void initQualityMeasure(double[] classFrequencies, double allOverRecords) throws Exception;
	
	public abstract double getPenaltyValue();
	
	/**
	 * Empty body: the value is ignored by any subclass that does not override this.
	 */
	public void set_K_exponent(double kVal) { }
	
	public void setContactTRUE_ResponseTRUE_Index(int classIndex) { }
	
	public void setindexContactFALSE_ResponseTRUE_Index(int classIndex) { }
	
	public void setindexContactTRUE_ResponseFALSE_Index(int classIndex) { }
	
	public void setindexContactFALSE_ResponseFALSE_Index(int classIndex) { }
	
	public abstract void setContactResponseIndex(int classIndex);
	
	public abstract void setContactNonResponseIndex(int classIndex);
	
	public abstract String toString();
	
	public abstract double getSumRelTreated();
	
	public abstract double getSumRelControl();
	
	public abstract double getTotal_11();
	
	public abstract double getTotal_01();
	
	public void setSplitCriterion(String value) { }
	
	public void setMinRelNumTreated(int value) { }
	
	public void setMinRelNumControlled(int value) { }
	
	@Override
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}

}
