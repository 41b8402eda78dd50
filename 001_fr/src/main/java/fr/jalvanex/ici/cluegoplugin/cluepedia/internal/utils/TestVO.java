package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Each map key is a p-value mapped to the IDs sharing it. resultLinesMap holds one output line per
 * ID.
 */
public class TestVO {
	private SortedMap<Float, ArrayList<String>> tTestMap;
	private SortedMap<Float, ArrayList<String>> mannWhitneyUTestMap;
	private SortedMap<String, String> resultLinesMap;
	
	public TestVO(){
		this.tTestMap = new TreeMap<Float, ArrayList<String>>();
		this.mannWhitneyUTestMap = new TreeMap<Float, ArrayList<String>>();
		this.resultLinesMap = new TreeMap<String, String>();	
	}

	/**
	 * @return the tTestMap
	 */
	public SortedMap<Float, ArrayList<String>> gettTestMap() {
		return tTestMap;
	}

	/**
	 * @return the mannWhitneyUTestMap
	 */
	public SortedMap<Float, ArrayList<String>> getMannWhitneyUTestMap() {
		return mannWhitneyUTestMap;
	}

	/**
	 * @return the resultLinesMap
	 */
	public SortedMap<String, String> getResultLinesMap() {
		return resultLinesMap;
	}

	/**
	 * Each call appends columns to the result lines, t-test first, so calling it twice appends
	 * twice.
	 */
	public void applyCorrections(){
		calculatePValueCorrection(this.tTestMap);
		calculatePValueCorrection(this.mannWhitneyUTestMap);
	}
	
	/**
	 * Every ID needs a line in resultLinesMap first, or its text starts with "null". cnt ranks
	 * distinct p-values and n is the number of IDs, so tied IDs share a rank. E.g. n=4, p=0.01 at rank
	 * 2 gives BH 0.02 and Bonferroni 0.04, written as 0.98 and 0.96. An adjusted value above 1 is
	 * written as 0.
	 */
	private void calculatePValueCorrection(SortedMap<Float, ArrayList<String>> sortedPvalueMap){
		int cnt = 1;
		int n = 0;
		for (ArrayList<String> ids: sortedPvalueMap.values()){
			n += ids.size();
		}
		for(Float pvKey: sortedPvalueMap.keySet()){

			for (String uniqueID: sortedPvalueMap.get(pvKey)){

				//Benjamini & Hochberg method of FDR correction
				double pv_benjamini = pvKey*n/cnt;

				//Bonferroni Correction
				double pv_bonferroni = pvKey*n;

				this.resultLinesMap.put(
						uniqueID, 
						this.resultLinesMap.get(uniqueID) +
						"\t" + (1-pvKey) +
						"\t" + ((pv_benjamini > 1) ? 0 : (1-pv_benjamini)) +
						"\t" + ((pv_bonferroni > 1) ? 0 : (1-pv_bonferroni))
						);
			}
			cnt++;
		}
	}
}
