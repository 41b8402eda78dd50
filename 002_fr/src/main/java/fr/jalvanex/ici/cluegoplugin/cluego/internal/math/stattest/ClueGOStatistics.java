package fr.jalvanex.ici.cluegoplugin.cluego.internal.math.stattest;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.ClueGOTermExtendedVO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Term and group p-values of an analysis, with the ranks and numbers of tests that the
 * Bonferroni, step-down and Benjamini-Hochberg corrections of ClueGOTermVO use.
 */
public class ClueGOStatistics {

	/**
	 * Tests each term: of the genes from the list found in any term, getAssociatedGeneIDs fall in
	 * the term, which holds getTotalNumberGenesAssocWithAGOTerm of the referenceSize genes.
	 */
	public static void calculateSignificanceForAGoTerm(SortedMap<String, ClueGOTermExtendedVO> clueGOTermMap, int referenceSize, ClueGOManager clueGO) {
		SortedMap<String, Double> pvalues = new TreeMap<String, Double>();
		for (String goID : clueGOTermMap.keySet()) {
			ClueGOTermExtendedVO term = clueGOTermMap.get(goID);
			pvalues.put(goID, pvalue(term.getAssociatedGeneIDs().size(), term.getNumberOfGenesFromInitialListFoundInGO(),
					term.getTotalNumberGenesAssocWithAGOTerm(), referenceSize, clueGO.getAnalysisProperties()));
		}
		setTermPvalues(clueGOTermMap, pvalues);
	}

	/**
	 * Tests each group (not "None", which holds the ungrouped terms) as one term made of the genes
	 * of all its terms. Every term of the result map gets the p-value and rank of each group that
	 * holds it.
	 */
	public static void calculateSignificanceForAGoGroup(SortedMap<Integer, ClueGOTermVO> sortedClueGOObjectMap, SortedMap<String, ClueGOTermExtendedVO> clueGOTermMap,
			SortedMap<String, SortedSet<String>> mapWithGroups, int referenceSize, ClueGOManager clueGO) {
		SortedMap<String, Double> pvalues = new TreeMap<String, Double>();
		for (String groupID : mapWithGroups.keySet()) {
			if (groupID.equals("None")) {
				continue;
			}
			SortedSet<String> genesFound = new TreeSet<String>();
			SortedSet<String> genesOfGroup = new TreeSet<String>();
			int genesOfList = 0;
			for (String goID : mapWithGroups.get(groupID)) {
				ClueGOTermExtendedVO term = clueGOTermMap.get(goID);
				genesFound.addAll(term.getAssociatedGeneIDs());
				genesOfGroup.addAll(term.getAllAssociatedGeneIDs().keySet());
				genesOfList = term.getNumberOfGenesFromInitialListFoundInGO();
			}
			pvalues.put(groupID, pvalue(genesFound.size(), genesOfList, genesOfGroup.size(), referenceSize, clueGO.getAnalysisProperties()));
		}
		SortedMap<String, Integer> ranks = ranks(pvalues);
		for (ClueGOTermVO term : sortedClueGOObjectMap.values()) {
			term.setNumberOfGroupTests(pvalues.size());
			for (String groupID : pvalues.keySet()) {
				if (mapWithGroups.get(groupID).contains(term.getGoIDString())) {
					term.addGoGroupPValue(groupID, pvalues.get(groupID));
					term.addGoGroupTestRank(groupID, ranks.get(groupID));
				}
			}
		}
	}

	/**
	 * The p-value of a term is the smallest permutation p-value of its clusters. GSEAStatistic
	 * stores the share of positive permutation scores that the term's score exceeds, so the
	 * share reaching it, the p-value, is one minus that. Clusters without a result hold NaN.
	 */
	public static void calculateGSEASignificanceForAGoTerm(SortedMap<String, ClueGOTermExtendedVO> clueGOTermMap, ClueGOManager clueGO) {
		SortedMap<String, Double> pvalues = new TreeMap<String, Double>();
		for (String goID : clueGOTermMap.keySet()) {
			double pvalue = Double.NaN;
			for (float[] results : clueGOTermMap.get(goID).getAllClusterGSEAResults().values()) {
				double permutationPvalue = 1.0 - results[2];
				if (Double.isNaN(pvalue) || permutationPvalue < pvalue) {
					pvalue = permutationPvalue;
				}
			}
			pvalues.put(goID, pvalue);
		}
		setTermPvalues(clueGOTermMap, pvalues);
	}

	private static void setTermPvalues(SortedMap<String, ClueGOTermExtendedVO> clueGOTermMap, SortedMap<String, Double> pvalues) {
		SortedMap<String, Integer> ranks = ranks(pvalues);
		for (String goID : clueGOTermMap.keySet()) {
			ClueGOTermExtendedVO term = clueGOTermMap.get(goID);
			term.setTermPvalue(pvalues.get(goID));
			term.setPvalueTermTestRank(ranks.get(goID));
			term.setNumberOfTermTests(pvalues.size());
		}
	}

	/**
	 * Ranks from 1 by ascending p-value. Equal p-values share the lowest of their ranks (1, 2, 2,
	 * 4), so that they get equal corrected values; NaN comes last.
	 */
	private static SortedMap<String, Integer> ranks(SortedMap<String, Double> pvalues) {
		List<String> order = new ArrayList<String>(pvalues.keySet());
		order.sort(Comparator.comparing(pvalues::get));
		SortedMap<String, Integer> ranks = new TreeMap<String, Integer>();
		for (int i = 0; i < order.size(); i++) {
			boolean tie = i > 0 && pvalues.get(order.get(i)).equals(pvalues.get(order.get(i - 1)));
			ranks.put(order.get(i), tie ? ranks.get(order.get(i - 1)) : i + 1);
		}
		return ranks;
	}

	/**
	 * k of the n genes from the list fall in a term of termSize of the referenceSize genes. The
	 * side, mid-P and doubling come from the analysis settings; an unknown test gives NaN.
	 */
	private static double pvalue(int k, int n, int termSize, int referenceSize, ClueGOAnalysisProperties properties) {
		String test = properties.getStatisticalTestToUse();
		boolean midP = properties.getUseMidPValues();
		int n12 = n - k;
		int n21 = termSize - k;
		int n22 = referenceSize - termSize - n12;
		if (ClueGOProperties.RIGHT_SIDED_TEST.equals(test)) {
			return FisherExactTest.test(k, n12, n21, n22, FisherExactTest.RIGHT_SIDED, midP, false);
		} else if (ClueGOProperties.LEFT_SIDED_TEST.equals(test)) {
			return FisherExactTest.test(k, n12, n21, n22, FisherExactTest.LEFT_SIDED, midP, false);
		} else if (ClueGOProperties.TWO_SIDED_TEST.equals(test)) {
			return FisherExactTest.test(k, n12, n21, n22, FisherExactTest.TWO_TAILED, midP, properties.getUseDoublingForTwoSidedTest());
		}
		return Double.NaN;
	}
}
