/*
 * Runs the two-group comparison on tiny datasets and reads back the gzipped tab-separated file it
 * writes. The file is named from the run label, the condition and each group with its sample
 * count. Expected p-values come from Commons Math's TTest and MannWhitneyUTest on the same samples
 * and are checked against the written 1-p values and their Benjamini-Hochberg and Bonferroni
 * corrections. A second test checks that the p-value filter leaves a gene out of the file.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import data.Dataset;

import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ExperimentVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.GroupVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.mic.CluePediaMineParameters;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.ExperimentVOImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.GroupVOImpl;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import org.apache.commons.math3.stat.inference.MannWhitneyUTest;
import org.apache.commons.math3.stat.inference.TTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CluePediaGroupTestAnalysisTest {

	@TempDir
	Path dir;

	/**
	 * The experiments are the given column indices, named "s" plus the index, and the group takes
	 * its first column as its id, so at least one column is required.
	 */
	private static GroupVO group(String name, int... columns) {
		SortedSet<ExperimentVO> experiments = new TreeSet<ExperimentVO>();
		for (int column : columns) {
			experiments.add(new ExperimentVOImpl(column, "s" + column));
		}
		return new GroupVOImpl(columns[0], name, experiments, "condition");
	}

	/**
	 * Groups A (samples 0-2) and B (3-5); up and up2 differ alike (equal p-values), flat does not.
	 * Each row: delta B-A, the means, sizes and standard deviations, then 1-p of each test,
	 * corrected by Benjamini-Hochberg and Bonferroni over the 3 tested genes.
	 */
	@Test
	void deltasMeansAndCorrectedPValuesOfTwoGroups() throws Exception {
		// Rows are genes and columns are samples. For up, A {1,2,3} has mean 2 and B {4,5,6} has
		// mean 5, so delta is 3. up2 = 2*up+1 keeps the ranks and the t statistic, so its p-values
		// equal those of up. flat has mean 2 in both groups.
		float[][] data = { { 1, 2, 3, 4, 5, 6 }, { 3, 5, 7, 9, 11, 13 }, { 2, 1, 3, 1, 2, 3 } };
		Dataset dataset = new Dataset(data, new String[] { "up", "up2", "flat" }, 0);
		// The proxy answers every boolean method with false, every double method with 0.0 and
		// anything else with null.
		ClueGOProgressListener progress = (ClueGOProgressListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ClueGOProgressListener.class },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? false : method.getReturnType() == double.class ? 0.0 : null);
		CluePediaGroupTestAnalysis analysis = new CluePediaGroupTestAnalysis(dataset, new CluePediaMineParameters(), "condition",
				new ArrayList<GroupVO>(Arrays.asList(group("A", 0, 1, 2), group("B", 3, 4, 5))), Set.of("Student's t-test", "Mann–Whitney U test"));
		// The analysis is expected to return false after writing its file.
		assertEquals(false, analysis.writeOutResultsForClueGO("run", dir.toString(), progress));

		List<String[]> rows = new ArrayList<String[]>();
		// The file name is the run label, the condition, then each group with its size,
		// "A(3)-vs-B(3)".
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(dir.resolve("run_condition-A(3)-vs-B(3).txt.gz").toFile()))))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				rows.add(line.split("\t"));
			}
		}
		assertEquals("SCORE|delta_(B(3)-A(3))-run|0.0", rows.get(0)[2]);
		double tUp = new TTest().tTest(new double[] { 1, 2, 3 }, new double[] { 4, 5, 6 });
		double uUp = new MannWhitneyUTest().mannWhitneyUTest(new double[] { 1, 2, 3 }, new double[] { 4, 5, 6 });
		double tFlat = new TTest().tTest(new double[] { 2, 1, 3 }, new double[] { 1, 2, 3 });
		// rows in name order: flat, up, up2
		assertEquals(Arrays.asList("flat", "condition", "0.0", "2.0", "2.0", "3", "3", "1.0", "1.0"), Arrays.asList(rows.get(1)).subList(0, 9));
		assertEquals(Arrays.asList("up", "condition", "3.0", "2.0", "5.0", "3", "3", "1.0", "1.0"), Arrays.asList(rows.get(2)).subList(0, 9));
		// up2 doubles up's spread, so its delta is 2 * 3 = 6.
		assertEquals("6.0", rows.get(3)[2]);
		// up and up2 tie for the smallest p-value, and both are expected to use rank 1. Column 9
		// starts the t-test triple and column 12 the Mann-Whitney triple.
		for (int row = 2; row <= 3; row++) {
			assertCorrected(rows.get(row), 9, tUp, 1);
			assertCorrected(rows.get(row), 12, uUp, 1);
		}
		// flat ranks third of three: Benjamini-Hochberg p * 3 / 3
		assertCorrected(rows.get(1), 9, tFlat, 3);
	}

	/** Output filtered by p < 0.05 in any one selected test, with only the t-test selected: the non-significant gene is left out. */
	@Test
	void filterOnAnyOneTestWithOnlyTheTTestLeavesOutNonSignificantGenes() throws Exception {
		// up differs clearly between the groups, while noisy has means 3 and 3.33 with wide
		// spread, so only up is expected to pass the 0.05 threshold.
		float[][] data = { { 1, 2, 3, 4, 5, 6 }, { 1, 5, 3, 2, 4, 4 } };
		Dataset dataset = new Dataset(data, new String[] { "up", "noisy" }, 0);
		ClueGOProgressListener progress = (ClueGOProgressListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ClueGOProgressListener.class },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? false : method.getReturnType() == double.class ? 0.0 : null);
		CluePediaGroupTestAnalysis analysis = new CluePediaGroupTestAnalysis(dataset, new CluePediaMineParameters(true, false, 0.05f, 2, 0, false, false), "condition",
				new ArrayList<GroupVO>(Arrays.asList(group("A", 0, 1, 2), group("B", 3, 4, 5))), Set.of("Student's t-test"));
		analysis.writeOutResultsForClueGO("run", dir.toString(), progress);

		List<String> genes = new ArrayList<String>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(dir.resolve("run_condition-A(3)-vs-B(3).txt.gz").toFile()))))) {
			// Skips the header line and keeps the gene name from the first column of each row.
			reader.lines().skip(1).forEach(line -> genes.add(line.split("\t")[0]));
		}
		assertEquals(Arrays.asList("up"), genes);
	}

	/** 1-p, then 1-p*3/rank (BH) and 1-p*3 (Bonferroni), a corrected p above 1 written as 0 */
	private static void assertCorrected(String[] row, int column, double p, int rank) {
		// The file holds float values, so p is rounded to float before 1-p is compared within
		// 1e-6.
		float pv = (float) p;
		assertEquals(1 - pv, Float.parseFloat(row[column]), 1e-6, row[0]);
		// For example, with p = 0.02, rank 1 expects 1 - 0.06 = 0.94 and rank 3 expects 0.98. When
		// p*3 exceeds 1, Math.max clamps the expected value to 0.
		assertEquals(Math.max(0, 1 - pv * 3.0 / rank), Double.parseDouble(row[column + 1]), 1e-6, row[0]);
		assertEquals(Math.max(0, 1 - pv * 3.0), Double.parseDouble(row[column + 2]), 1e-6, row[0]);
	}
}
