package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

import java.awt.Color;
import java.io.Serializable;

/**
 * Holds the filtering, normalization, transformation and color settings. It is Serializable, so
 * field changes affect previously stored instances.
 */
public class FilterProperties implements Serializable{
	
	/**
	 * Fixed at 1. Compatible field additions still deserialize, but incompatible changes to
	 * existing fields make older serialized forms fail.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Static, so one value is shared by every instance and is not written out when an instance is
	 * serialized.
	 */
	private static FilterProperties myProperties;
	
	//GEO filters
	private int valuesPresent;
	private float standardDeviation = 0;
	private int numberOfSamplesToFit;
	private double upperThreshold = 0.0;
	private double lowerThreshold = 0.0;
	/**
	 * Defaults to false, like the three check flags below; the numeric filter values default to
	 * zero.
	 */
	private boolean withinThreshold; 
	
	private boolean checkValuesPresent;
	private boolean checkStandardDeviation;
	private boolean checkThresholds;
	/**
	 * Defaults to 3. It is a float, while both thresholds are doubles.
	 */
	private float maximumAbsolut = 3;
	
	//Normalization filter
	private boolean normalize = false;
	
	//Transformation filter
	private boolean transform = false;
	/**
	 * The log option defaults to on with base 2, but transform itself defaults to off.
	 */
	private boolean log = true;
	/**
	 * An int, so only whole-number bases such as 2 or 10 can be stored.
	 */
	private int basis = 2;
	private double zeroValue = 0.0;
	
	
	//COLOR FILTERS
	//POSITIVE COLOR
	private Color positiveColor = Color.RED;
	//NEGATIVE COLOR
	private Color negativeColor = Color.GREEN;
	//ZERO COLOR
	private Color zeroColor = Color.WHITE;
	
	//ZERO COLOR
	private Color zeroColor2 = Color.WHITE;
	//missing values color
	private Color missingColor = Color.GRAY;
	//Rainbow color 
	private Color rainbow = Color.RED;
	
	
	/**
	 * All defaults come from field initializers. Colors start as red for positive, green for
	 * negative, white for both zero colors, gray for missing and red for rainbow.
	 */
	public FilterProperties() {
	}


	/**
	 * @return the maximumAbsolut
	 */
	public float getMaximumAbsolut() {
		return maximumAbsolut;
	}


	/**
	 * @param maximumAbsolut the maximumAbsolut to set
	 */
	public void setMaximumAbsolut(float maximumAbsolut) {
		this.maximumAbsolut = maximumAbsolut;
	}


	/**
	 * @return the checkStandardDeviation
	 */
	public boolean isCheckStandardDeviation() {
		return checkStandardDeviation;
	}


	/**
	 * @param checkStandardDeviation the checkStandardDeviation to set
	 */
	public void setCheckStandardDeviation(boolean checkStandardDeviation) {
		this.checkStandardDeviation = checkStandardDeviation;
	}


	/**
	 * @param checkThresholds the checkThresholds to set
	 */
	public void setCheckThresholds(boolean checkThresholds) {
		this.checkThresholds = checkThresholds;
	}
	
	/**
	 * @return the checkThresholds
	 */
	public boolean isCheckThresholds() {
		return checkThresholds;
	}

	
	/**
	 * @return the checkValuesPresent
	 */
	public boolean isCheckValuesPresent() {
		return checkValuesPresent;
	}


	/**
	 * @param checkValuesPresent the checkValuesPresent to set
	 */
	public void setCheckValuesPresent(boolean checkValuesPresent) {
		this.checkValuesPresent = checkValuesPresent;
	}


	/**
	 * @return the lowerThreshold
	 */
	public double getLowerThreshold() {
		return lowerThreshold;
	}


	/**
	 * @param lowerThreshold the lowerThreshold to set
	 */
	public void setLowerThreshold(double lowerThreshold) {
		this.lowerThreshold = lowerThreshold;
	}



	/**
	 * @return the myProperties
	 */
	public FilterProperties getMyProperties() {
		return myProperties;
	}


	/**
	 * @param myProperties the myProperties to set
	 */
	public void setMyProperties(FilterProperties myProperties) {
		// Replaces the shared static reference, so calling this on any instance changes what
		// getMyProperties returns on every instance.
		FilterProperties.myProperties = myProperties;
	}

	/**
	 * @return the numberOfSamplesToFit
	 */
	public int getNumberOfSamplesToFit() {
		return numberOfSamplesToFit;
	}


	/**
	 * @param numberOfSamplesToFit the numberOfSamplesToFit to set
	 */
	public void setNumberOfSamplesToFit(int numberOfSamplesToFit) {
		this.numberOfSamplesToFit = numberOfSamplesToFit;
	}


	/**
	 * @return the standardDeviation
	 */
	public float getStandardDeviation() {
		return standardDeviation;
	}


	/**
	 * @param standardDeviation the standardDeviation to set
	 */
	public void setStandardDeviation(float standardDeviation) {
		this.standardDeviation = standardDeviation;
	}





	/**
	 * @return the upperThreshold
	 */
	public double getUpperThreshold() {
		return upperThreshold;
	}


	/**
	 * @param upperThreshold the upperThreshold to set
	 */
	public void setUpperThreshold(double upperThreshold) {
		this.upperThreshold = upperThreshold;
	}


	/**
	 * @return the valuesPresent
	 */
	public int getValuesPresent() {
		return valuesPresent;
	}


	/**
	 * @param valuesPresent the valuesPresent to set
	 */
	public void setValuesPresent(int valuesPresent) {
		this.valuesPresent = valuesPresent;
	}


	/**
	 * @return the withinThreshold
	 */
	public boolean isWithinThreshold() {
		return withinThreshold;
	}


	/**
	 * @param withinThreshold the withinThreshold to set
	 */
	public void setWithinThreshold(boolean withinThreshold) {
		this.withinThreshold = withinThreshold;
	}


	/**
	 * @return the positiveColor
	 */
	public Color getPositiveColor() {
		return positiveColor;
	}


	/**
	 * @param positiveColor the positiveColor to set
	 */
	public void setPositiveColor(Color positiveColor) {
		this.positiveColor = positiveColor;
	}


	/**
	 * @return the negativeColor
	 */
	public Color getNegativeColor() {
		return negativeColor;
	}


	/**
	 * @param negativeColor the negativeColor to set
	 */
	public void setNegativeColor(Color negativeColor) {
		this.negativeColor = negativeColor;
	}


	/**
	 * @return the zeroColor
	 */
	public Color getZeroColor() {
		return zeroColor;
	}


	/**
	 * @param zeroColor the zeroColor to set
	 */
	public void setZeroColor(Color zeroColor) {
		this.zeroColor = zeroColor;
	}
	
	


	/**
	 * @return the zeroColor2
	 */
	public Color getZeroColor2() {
		return zeroColor2;
	}


	/**
	 * @param zeroColor2 the zeroColor2 to set
	 */
	public void setZeroColor2(Color zeroColor2) {
		this.zeroColor2 = zeroColor2;
	}


	/**
	 * @return the missingColor
	 */
	public Color getMissingColor() {
		return missingColor;
	}


	/**
	 * @param missingColor the missingColor to set
	 */
	public void setMissingColor(Color missingColor) {
		this.missingColor = missingColor;
	}

	/**
	 * @return the rainbow
	 */
	public Color getRainbow() {
		return rainbow;
	}


	/**
	 * @param rainbow the rainbow to set
	 */
	public void setRainbow(Color rainbow) {
		this.rainbow = rainbow;
	}


	/**
	 * @return the normalize
	 */
	public boolean isNormalize() {
		return normalize;
	}


	/**
	 * @param normalize the normalize to set
	 */
	public void setNormalize(boolean normalize) {
		this.normalize = normalize;
	}

	/**
	 * @return the log_basis
	 */
	public int getBasis() {
		// Returns 2 unless setBasis was called.
		return basis;
	}

	/**
	 * @return the log
	 */
	public boolean isLog() {
		return log;
	}


	/**
	 * @return the transform
	 */
	public boolean isTransform() {
		return transform;
	}


	/**
	 * @param transform the transform to set
	 */
	public void setTransform(boolean transform) {
		this.transform = transform;
	}


	/**
	 * @param log the log to set
	 */
	public void setLog(boolean log) {
		this.log = log;
	}


	/**
	 * @param basis the log_basis to set
	 */
	public void setBasis(int basis) {
		this.basis = basis;
	}
	
	
	/**
	 * @param zeroValue the zeroValue to set
	 */
	public void setZeroValue(double zeroValue) {
		this.zeroValue = zeroValue;
	}	

	
	/**
	 * @return the zeroValue
	 */
	public double getZeroValue() {
		return zeroValue;
	}
	
}
