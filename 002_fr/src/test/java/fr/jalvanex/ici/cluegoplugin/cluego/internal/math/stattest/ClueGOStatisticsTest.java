/*
 * Checks the term, group and GSEA significance of ClueGOStatistics against hand-computed
 * hypergeometric values. Each test builds terms with the term helper and gets a ClueGOManager
 * whose every call returns a ClueGOAnalysisProperties loaded from a temporary zip. It then calls
 * one calculate method, which writes p-values, ranks, test counts and corrections into the term
 * objects passed in. The settings for test side, mid-p and doubling reach the statistics only
 * through those properties.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.math.stattest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.ClueGOTermExtendedVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Properties;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/**
 * A reference of 15 genes g1..g15 and a list of 5, g1..g5, all found in terms. Expected p-values
 * are exact hypergeometric sums over C(15,5) = 3003 samples, worked out by hand.
 */
class ClueGOStatisticsTest {

	private static final double EPS = 1e-12;

	/** Term holding genes g<number>; those up to 5 are from the list */
	private static ClueGOTermExtendedVO term(String goID, int... genes) {
		// found collects the genes numbered 1..5 that are in the term, and all holds every gene of
		// the term.
		SortedSet<String> found = new TreeSet<String>();
		SortedMap<String, String> all = new TreeMap<String, String>();
		for (int gene : genes) {
			all.put("g" + gene, "");
			if (gene <= 5) {
				found.add("g" + gene);
			}
		}
		ClueGOTermExtendedVO term = new ClueGOTermExtendedVO(goID, "GO", goID, found, new TreeSet<String>(found), all,
				new TreeSet<String>(all.keySet()), new TreeSet<Integer>(), 0, "GO", null);
		// Every term reports the full list of 5 as found, which is the sample size of each
		// hypergeometric draw.
		term.setNumberOfGenesFromInitialListFoundInGO(5);
		return term;
	}

	/**
	 * The analysis whose settings the statistics read, loaded as a saved session loads them (so
	 * that the app's global properties stay untouched for the other tests)
	 */
	private static ClueGOManager analysis(String test, boolean midP, boolean doubling) throws IOException {
		Properties settings = new Properties();
		settings.setProperty("statistical-test-to-use", test);
		settings.setProperty("use-mid-pvalues", midP + "");
		settings.setProperty("use-doubling-for-two-sided-test", doubling + "");
		// The settings are stored as network/analysis.properties inside a zip, the entry the
		// constructor below reads for the network "network".
		File file = File.createTempFile("analysis", ".zip");
		file.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry("network/analysis.properties"));
			settings.store(zip, null);
		}
		ClueGOAnalysisProperties properties;
		// The zip is closed right after construction, so the properties must already be read by
		// the time the statistics use them.
		try (ZipFile zipFile = new ZipFile(file)) {
			properties = new ClueGOAnalysisProperties("network", zipFile);
		}
		// getAnalysisProperties is the only member called
		return (ClueGOManager) Proxy.newProxyInstance(ClueGOManager.class.getClassLoader(), new Class<?>[] { ClueGOManager.class },
				(proxy, method, args) -> properties);
	}

	/**
	 * Term sizes 5, 6, 6 and 3, holding 5, 4, 4 and 1 list genes.
	 */
	private static SortedMap<String, ClueGOTermExtendedVO> fourTerms() {
		SortedMap<String, ClueGOTermExtendedVO> terms = new TreeMap<String, ClueGOTermExtendedVO>();
		terms.put("a", term("a", 1, 2, 3, 4, 5));
		terms.put("b", term("b", 1, 2, 3, 4, 6, 7));
		terms.put("c", term("c", 2, 3, 4, 5, 8, 9));
		terms.put("d", term("d", 5, 10, 11));
		return terms;
	}

	@Test
	void termPvaluesRanksAndCorrections() throws IOException {
		SortedMap<String, ClueGOTermExtendedVO> terms = fourTerms();
		// 15 is the reference size, the population from which the 5 list genes are drawn.
		ClueGOStatistics.calculateSignificanceForAGoTerm(terms, 15, analysis(ClueGOProperties.RIGHT_SIDED_TEST, false, false));

		// a: 5 of 5 in a term of 5, P(X=5) = 1; b and c: 4 of 5 in 6, P(X>=4) = (135+6);
		// d: 1 of 5 in 3, 1 - P(X=0) = 3003 - C(12,5) = 2211
		double[] pvalues = { 1.0 / 3003, 141.0 / 3003, 141.0 / 3003, 2211.0 / 3003 };
		// b and c tie on the same p-value and share rank 2, so d gets rank 4, not 3.
		int[] ranks = { 1, 2, 2, 4 };
		int i = 0;
		for (ClueGOTermExtendedVO term : terms.values()) {
			assertEquals(pvalues[i], term.getTermPvalue(), EPS);
			assertEquals(ranks[i++], term.getPvalueTermTestRank());
			assertEquals(4, term.getNumberOfTermTests());
		}
		ClueGOTermVO b = terms.get("b");
		// With 4 tests and b at rank 2, Bonferroni multiplies by 4, Holm by 4 - 2 + 1 = 3 and
		// Benjamini by 4 / 2 = 2.
		assertEquals(4 * 141.0 / 3003, b.getBonferroniTermCorrection(), EPS);
		assertEquals(3 * 141.0 / 3003, b.getHolmTermCorrection(), EPS);
		assertEquals(2 * 141.0 / 3003, b.getBenjaminiTermCorrection(), EPS);
		ClueGOTermVO d = terms.get("d");
		// Bonferroni for d, 4 * 2211/3003, exceeds 1 and is capped at 1.
		assertEquals(1.0, d.getBonferroniTermCorrection(), EPS);
		// At rank 4 of 4, both the Holm factor 4 - 4 + 1 and the Benjamini factor 4/4 are 1,
		// leaving the raw p-value.
		assertEquals(2211.0 / 3003, d.getHolmTermCorrection(), EPS);
		assertEquals(2211.0 / 3003, d.getBenjaminiTermCorrection(), EPS);
	}

	@Test
	void settingsChooseSideMidPAndDoubling() throws IOException {
		// term b is the table 4,1,2,8: P(X=0..5) = 126, 756, 1260, 720, 135, 6 out of 3003
		Object[][] cases = {
				{ ClueGOProperties.LEFT_SIDED_TEST, true, false, 279.0 / 286 }, // (2997 - 135/2) / 3003
				{ ClueGOProperties.RIGHT_SIDED_TEST, false, true, 47.0 / 1001 }, // doubling is for two-sided only
				{ ClueGOProperties.TWO_SIDED_TEST, false, true, 94.0 / 1001 }, // 2 * 141/3003
				{ ClueGOProperties.TWO_SIDED_TEST, true, false, 19.0 / 286 }, // (126 + 6 + 135/2) / 3003
		};
		for (Object[] setting : cases) {
			SortedMap<String, ClueGOTermExtendedVO> terms = new TreeMap<String, ClueGOTermExtendedVO>();
			terms.put("b", term("b", 1, 2, 3, 4, 6, 7));
			// A fresh term map for each case, so that no result carries over from the case before.
			ClueGOStatistics.calculateSignificanceForAGoTerm(terms, 15, analysis((String) setting[0], (Boolean) setting[1], (Boolean) setting[2]));
			assertEquals((Double) setting[3], terms.get("b").getTermPvalue(), EPS, setting[0] + " " + setting[1] + " " + setting[2]);
		}
	}

	@Test
	void groupPvaluesGoToEveryTermOfTheGroup() throws IOException {
		SortedMap<String, ClueGOTermExtendedVO> terms = fourTerms();
		SortedMap<String, SortedSet<String>> groups = new TreeMap<String, SortedSet<String>>();
		groups.put("Group0", new TreeSet<String>(List.of("b", "c")));
		groups.put("Group1", new TreeSet<String>(List.of("c", "d")));
		groups.put("None", new TreeSet<String>(List.of("a")));
		// one entry per term and group, as the analysis lists them
		SortedMap<Integer, ClueGOTermVO> result = new TreeMap<Integer, ClueGOTermVO>();
		result.put(1, terms.get("b"));
		result.put(2, terms.get("c"));
		// A second, separate object for c, since c belongs to both groups; the loop below checks
		// both entries.
		result.put(3, term("c", 2, 3, 4, 5, 8, 9));
		result.put(4, terms.get("d"));
		result.put(5, terms.get("a"));
		ClueGOStatistics.calculateSignificanceForAGoGroup(result, terms, groups, 15, analysis(ClueGOProperties.RIGHT_SIDED_TEST, false, false));

		// Group0: g1..g5 of 5 in g1..g9, P(X=5) = C(9,5) = 126;
		// Group1: g2..g5 of 5 in 8 genes, P(X>=4) = C(8,4)*7 + C(8,5) = 546
		for (int key : new int[] { 2, 3 }) {
			ClueGOTermVO c = result.get(key);
			// Both group values appear on both c entries, whichever group each entry stands for.
			assertEquals(126.0 / 3003, c.getGoGroupPValue("Group0"), EPS);
			assertEquals(546.0 / 3003, c.getGoGroupPValue("Group1"), EPS);
			// Group0 has the smaller p-value, so it ranks first of the two group tests.
			assertEquals(1, c.getGoGroupTestRank("Group0"));
			assertEquals(2, c.getGoGroupTestRank("Group1"));
			// Benjamini for Group0 at rank 1 of 2 tests is 126/3003 times 2.
			assertEquals(2 * 126.0 / 3003, c.getBenjaminiGroupCorrection("Group0"), EPS);
		}
		// b belongs to Group0 alone, so it carries one group value, while its test count is the
		// two groups.
		assertEquals(1, result.get(1).getGoGroupPValues().size());
		assertEquals(2, result.get(1).getNumberOfGroupTests());
		// ungrouped terms are no group test
		assertTrue(result.get(5).getGoGroupPValues().isEmpty());
	}

	@Test
	void gseaPvalueIsTheSmallestShareOfPermutationsReachingTheScore() throws IOException {
		SortedMap<String, ClueGOTermExtendedVO> terms = fourTerms();
		terms.remove("d");
		terms.get("a").setGSEAResults(1, 0.5f, 1.2f, 0.95f);
		terms.get("a").setGSEAResults(2, Float.NaN, Float.NaN, Float.NaN);
		terms.get("b").setGSEAResults(1, 0.6f, 1.5f, 0.99f);
		terms.get("b").setGSEAResults(2, 0.4f, 1.1f, 0.90f);
		terms.get("c").setGSEAResults(1, Float.NaN, Float.NaN, Float.NaN);
		ClueGOStatistics.calculateGSEASignificanceForAGoTerm(terms, analysis(ClueGOProperties.RIGHT_SIDED_TEST, false, false));

		// a's p-value is 1 - 0.95 from its first entry, with the NaN entry passed over; b takes 1
		// - 0.99, the larger of 0.99 and 0.90.
		assertEquals(0.05, terms.get("a").getTermPvalue(), 1e-6);
		assertEquals(0.01, terms.get("b").getTermPvalue(), 1e-6);
		// c has only NaN results, so its p-value stays NaN, it ranks last, and it still counts
		// among the 3 tests.
		assertTrue(terms.get("c").getTermPvalue().isNaN());
		assertEquals(2, terms.get("a").getPvalueTermTestRank());
		assertEquals(1, terms.get("b").getPvalueTermTestRank());
		assertEquals(3, terms.get("c").getPvalueTermTestRank());
		assertEquals(3, terms.get("c").getNumberOfTermTests());
	}
}
