package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

/*
 * Storage object for test creation
 */
public class TestVO {

	// p-value, geneIDs
	private SortedMap<Float, ArrayList<String>> tTestMap;
	private SortedMap<Float, ArrayList<String>> mannWhitneyUTestMap;
	// geneID, line to write
	private SortedMap<String, String> resultLinesMap;

	public TestVO() {
		this.tTestMap = new TreeMap<Float, ArrayList<String>>();
		this.mannWhitneyUTestMap = new TreeMap<Float, ArrayList<String>>();
		this.resultLinesMap = new TreeMap<String, String>();
	}

	public SortedMap<Float, ArrayList<String>> gettTestMap() {
		return tTestMap;
	}

	public SortedMap<Float, ArrayList<String>> getMannWhitneyUTestMap() {
		return mannWhitneyUTestMap;
	}

	public SortedMap<String, String> getResultLinesMap() {
		return resultLinesMap;
	}

	/**
	 * T-test columns are appended before Mann-Whitney columns. Each call appends another set of
	 * columns.
	 */
	public void applyCorrections() {
		calculatePValueCorrection(tTestMap);
		calculatePValueCorrection(mannWhitneyUTestMap);
	}

	/**
	 * Keys run in ascending p-value order. cnt is the rank of a p-value: tied genes share the
	 * lowest of their ranks (1, 2, 2, 4). tests counts the tested genes. Example: with three
	 * genes, p=0.01 at rank 2 gives 0.015 and 0.03, written as 0.985 and 0.97.
	 */
	private void calculatePValueCorrection(SortedMap<Float, ArrayList<String>> sortedPvalueMap) {
		int tests = 0;
		for (ArrayList<String> uniqueIDs : sortedPvalueMap.values()) {
			tests += uniqueIDs.size();
		}
		int cnt = 1;
		for (Float pvKey : sortedPvalueMap.keySet()) {
			for (String uniqueID : sortedPvalueMap.get(pvKey)) {
				double pv_benjamini = (pvKey * tests) / cnt;
				double pv_bonferroni = pvKey * tests;
				// A corrected value above 1 is written as 0. A gene without a result line gets the
				// text "null" as a prefix.
				resultLinesMap.put(uniqueID,
						resultLinesMap.get(uniqueID) + "\t" + (1.0F - pvKey) + "\t"
								+ (pv_benjamini > 1.0 ? 0 : (1.0 - pv_benjamini)) + "\t"
								+ (pv_bonferroni > 1.0 ? 0 : (1.0 - pv_bonferroni)));
			}
			cnt += sortedPvalueMap.get(pvKey).size();
		}

	}

}
