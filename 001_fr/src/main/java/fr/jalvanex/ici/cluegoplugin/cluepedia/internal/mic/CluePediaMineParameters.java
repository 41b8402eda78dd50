/*
 * Extends the base mining parameters with the options CluePedia uses to filter output lines, plus
 * a few further thresholds. The filtering constructor sets the filter fields, the minimum overlap
 * and the maximum genes per term, and zeroes both delta thresholds; maxGroupSize and the p-value
 * threshold stay 0 until their setters run. The no-argument constructor leaves every added field
 * at false or 0, so filtering is off.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.mic;

import mine.core.MineParameters;

public class CluePediaMineParameters extends MineParameters{

	private boolean filterOutputResults;
	/**
	 * True: a pair is dropped when any selected score fails; false: it is dropped only when all
	 * selected scores fail.
	 */
	private boolean filterOneSelection;
	/**
	 * Scores whose absolute value is below this fail; the value is also printed in each header
	 * column label.
	 */
	private float filterThreshold;
	/**
	 * When true, positive scores count as failed; the negative flag below does the same for
	 * negative scores.
	 */
	private boolean filterPositiveSelection;
	private boolean filterNegativeSelection;

	/**
	 * When filtering, a pair must have strictly more values than this to be kept.
	 */
	private int minOverlap;
	private int maxNumberGenesPerTerm;

	private int maxGroupSize;
	private float absDeltaThreshold;
	private float snrDeltaThreshold;

	private float pvThreshold;


	

	/**
	 * Constructor.
	 */	
	public CluePediaMineParameters() {


	}


	/**
	 * Constructor.
	 */
	public CluePediaMineParameters(boolean filterOutputResults,

			boolean filterOneSelection, float filterThreshold, int minOverlap,
			int maxNumberGenesPerTerm,
			boolean filterPositiveSelection,
			boolean filterNegativeSelection) {

		this.filterOutputResults = filterOutputResults;
		this.filterOneSelection = filterOneSelection;
		this.filterThreshold = filterThreshold;
		this.filterPositiveSelection = filterPositiveSelection;
		this.filterNegativeSelection = filterNegativeSelection;

		this.minOverlap = minOverlap;
		this.maxNumberGenesPerTerm = maxNumberGenesPerTerm;
		this.absDeltaThreshold=0;
		this.snrDeltaThreshold=0;

	}

	/**
	 * Returns if the results should be filtered.
	 */
	public boolean isFilterOutputResults() {
		return filterOutputResults;
	}

	/**
	 * Returns if the one or all filter selection should be applied.
	 */
	public boolean isFilterOneSelection() {
		return filterOneSelection;
	}

	/**
	 * Returns the filter threshold.
	 */
	public float getFilterThreshold() {
		return filterThreshold;
	}

	/**
	 * Returns if positive correlations should be filtered out.
	 */
	public boolean isFilterPositiveSelection() {
		return filterPositiveSelection;
	}

	/**
	 * Returns if the negative correlations should be filtered out.
	 */
	public boolean isFilterNegativeSelection() {
		return filterNegativeSelection;
	}



	public int getMinOverlap() {
		return minOverlap;
	}

	public void setMinOverlap(int minOverlap) {
		this.minOverlap = minOverlap;
	}


	public void setAbsDeltaThreshold(float absDeltaThreshold) {

		this.absDeltaThreshold = absDeltaThreshold;
	}

	public float getAbsDeltaThreshold() {
		return absDeltaThreshold;
	}



	public float getSNRDeltaThreshold() {

		return snrDeltaThreshold;
	}

	public void setSNRDeltaThreshold(float snrDeltaThreshold) {

		this.snrDeltaThreshold = snrDeltaThreshold;
	}


	public void setMaxGroupSize(int maxGroupSize) {

		this.maxGroupSize = maxGroupSize;
	}

	public int getMaxGroupSize() {

		return this.maxGroupSize;
	}

	public int getMaxNumberGenesPerTerm() {

		return this.maxNumberGenesPerTerm;
	}


	public void setPValueThreshold(float pvThreshold) {

		this.pvThreshold = pvThreshold;
	}

	public float getPValueThreshold() {
		return this.pvThreshold;
	}



}
