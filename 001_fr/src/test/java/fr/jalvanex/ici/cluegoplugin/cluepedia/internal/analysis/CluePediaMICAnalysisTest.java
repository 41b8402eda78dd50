/*
 * Runs the pairwise analysis with MIC and Pearson's r on three synthetic variables and reads the
 * gzipped tab-separated output back as rows split on tabs. One test checks the scores of a linear
 * and an independent pair. One checks that a high threshold keeps only the linear pair. One
 * expects a filter that removes every pair to throw ClueGOInteruptException.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import data.Dataset;

import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.mic.CluePediaMineParameters;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CluePediaMICAnalysisTest {

	@TempDir
	Path dir;

	/**
	 * x = 0..99, linear = 2x + 1 (MIC 1, Pearson 1), noise independent of x (low MIC).
	 */
	private static Dataset dataset() {
		float[][] data = new float[3][100];
		// The fixed seed makes the noise row, and so its scores, the same on every run.
		Random random = new Random(7);
		for (int i = 0; i < 100; i++) {
			data[0][i] = i;
			data[1][i] = 2 * i + 1;
			data[2][i] = random.nextFloat();
		}
		return new Dataset(data, new String[] { "x", "linear", "noise" }, 0);
	}

	private static ClueGOProgressListener progress() {
		return (ClueGOProgressListener) Proxy.newProxyInstance(CluePediaMICAnalysisTest.class.getClassLoader(),
				new Class<?>[] { ClueGOProgressListener.class },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? false : method.getReturnType() == double.class ? 0.0 : null);
	}

	private List<String[]> run(CluePediaMineParameters parameters) throws Exception {
		// Masters is null and both score types are requested. Output goes to "test.txt.gz" in the
		// temporary directory, and the run must return false.
		CluePediaMICAnalysis analysis = new CluePediaMICAnalysis(dataset(), parameters, null, new HashSet<String>(Arrays.asList("MIC", "Pearson's r")));
		assertEquals(false, analysis.writeOutResultsForClueGO("test", dir.toString(), progress()));
		List<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(dir.resolve("test.txt.gz").toFile()))))) {
			String line;
			while ((line = reader.readLine()) != null) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	@Test
	void scoresEveryPair() throws Exception {
		List<String[]> rows = run(new CluePediaMineParameters());
		// header: X var, Y var, MIC, MAS, MEV, MCN, nonlinearity, Pearson
		assertEquals(4, rows.size());
		assertEquals("AdditionalEdges#X var", rows.get(0)[0]);
		assertEquals(Arrays.asList("x", "linear"), Arrays.asList(rows.get(1)[0], rows.get(1)[1]));
		assertEquals(1.0, Float.parseFloat(rows.get(1)[2]), 1e-4);
		assertEquals(1.0, Float.parseFloat(rows.get(1)[7]), 1e-4);
		assertEquals(Arrays.asList("x", "noise"), Arrays.asList(rows.get(2)[0], rows.get(2)[1]));
		assertTrue(Float.parseFloat(rows.get(2)[2]) < 0.5, "MIC of independent data: " + rows.get(2)[2]);
		assertTrue(Math.abs(Float.parseFloat(rows.get(2)[7])) < 0.3, "Pearson of independent data: " + rows.get(2)[7]);
	}

	@Test
	void filterKeepsOnlyStrongPairs() throws Exception {
		// At a threshold of 0.9 only x-linear, with MIC 1, is expected to survive, leaving the
		// header plus one row.
		List<String[]> rows = run(new CluePediaMineParameters(true, false, 0.9f, 5, 0, false, false));
		assertEquals(2, rows.size());
		assertEquals(Arrays.asList("x", "linear"), Arrays.asList(rows.get(1)[0], rows.get(1)[1]));
	}

	@Test
	void allFilteredOutIsAnError() {
		// MIC and Pearson's r cannot exceed 1, so a threshold of 2 leaves no pair, and that is
		// expected to throw.
		assertThrows(ClueGOInteruptException.class, () -> run(new CluePediaMineParameters(true, false, 2f, 5, 0, false, false)));
	}
}
