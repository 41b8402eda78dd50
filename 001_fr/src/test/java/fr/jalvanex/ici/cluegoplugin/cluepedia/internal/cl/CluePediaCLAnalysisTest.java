/*
 * Runs the OpenCL analysis and the CPU analysis on the same data, parameters, master variables and
 * score types. It requires both to write the same pairs, with each score within 1e-5 of the other
 * or NaN on both sides. The device is the second entry of ClueGOProperties.getCLDevices, and tests
 * are skipped when the list holds nothing more. Both runs write test.txt.gz, and the CPU result is
 * parsed before the OpenCL run writes to the same path.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.cl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import data.Dataset;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis.CluePediaAnalysisInterface;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis.CluePediaMICAnalysis;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.mic.CluePediaMineParameters;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The OpenCL correlations against the CPU analysis, both started as the dialog starts them. Skipped
 * where no OpenCL platform can be created.
 */
class CluePediaCLAnalysisTest {

	@TempDir
	Path dir;

	/**
	 * The OpenCL device name chosen before each test.
	 */
	private String device;

	@BeforeEach
	void device() {
		// the device list of the dialog: "No OpenCL acceleration", then the devices
		Vector<String> devices = ClueGOProperties.getCLDevices();
		// A failed assumption marks the test as skipped rather than failed.
		assumeTrue(devices.size() > 1, "no OpenCL platform");
		device = devices.get(1);
		// The properties instance is created in the temporary directory before any analysis runs.
		CluePediaProperties.getInstance(dir.toString(), "cluePedia.props");
	}

	/**
	 * Six variables of twelve samples without ties, the third following the first. With missing
	 * values the last is constant, and the fourth shares at most five samples with any other.
	 */
	private static Dataset dataset(boolean missing) {
		Random random = new Random(3);
		float[][] data = new float[6][12];
		for (int i = 0; i < 6; i++)
			for (int k = 0; k < 12; k++)
				data[i][k] = (float) random.nextGaussian() * 4;
		for (int k = 0; k < 12; k++)
			data[2][k] += data[0][k] * 2;
		// v0 loses sample 3, and v1 loses samples 3 and 7. v3 loses samples 0-6 and keeps only 5
		// of 12. The constant v5 can give NaN scores, which compare accepts only when both sides
		// agree.
		if (missing) {
			data[0][3] = Float.NaN;
			data[1][3] = Float.NaN;
			data[1][7] = Float.NaN;
			Arrays.fill(data[3], 0, 7, Float.NaN);
			Arrays.fill(data[5], 1.5f);
		}
		return new Dataset(data, new String[] { "v0", "v1", "v2", "v3", "v4", "v5" }, 0);
	}

	/** @return the scores of each written pair, by "X var\tY var" */
	private Map<String, float[]> run(CluePediaAnalysisInterface analysis) throws Exception {
		ClueGOProgressListener progress = (ClueGOProgressListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ClueGOProgressListener.class },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? false : method.getReturnType() == double.class ? 0.0 : null);
		assertFalse(analysis.writeOutResultsForClueGO("test", dir.toString(), progress));
		Map<String, float[]> scores = new TreeMap<String, float[]>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(dir.resolve("test.txt.gz").toFile()))))) {
			// Skips the header line.
			reader.readLine();
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split("\t");
				// The fields after the two variable names are the scores, one per requested type.
				float[] values = new float[fields.length - 2];
				for (int i = 0; i < values.length; i++)
					values[i] = Float.parseFloat(fields[i + 2]);
				scores.put(fields[0] + "\t" + fields[1], values);
			}
		}
		return scores;
	}

	private Map<String, float[]> compare(boolean missing, CluePediaMineParameters parameters, SortedSet<Integer> masters, Set<String> types) throws Exception {
		Map<String, float[]> cpu = run(new CluePediaMICAnalysis(dataset(missing), parameters, masters, types));
		Map<String, float[]> cl = run(new CluePediaCLAnalysis(device, dataset(missing), parameters, masters, types));
		// Equal key sets mean both implementations keep and drop exactly the same pairs.
		assertEquals(cpu.keySet(), cl.keySet());
		for (String pair : cpu.keySet())
			for (int i = 0; i < types.size(); i++) {
				float expected = cpu.get(pair)[i];
				float actual = cl.get(pair)[i];
				assertTrue(Float.isNaN(expected) ? Float.isNaN(actual) : Math.abs(expected - actual) < 1e-5f,
						pair + " score " + i + ": CPU " + expected + ", OpenCL " + actual);
			}
		return cpu;
	}

	@Test
	void givesTheCpuScoresForAllPairsAndForMasterVariables() throws Exception {
		Set<String> types = new HashSet<String>(Arrays.asList("Pearson's r", "Spearman's rank", "Distance correlation"));
		// the threshold of an unchecked filter drops no pair
		CluePediaMineParameters unfiltered = new CluePediaMineParameters(false, false, 0.9f, 0, 0, false, false);
		assertEquals(15, compare(false, unfiltered, null, types).size());
		// With master variables 1 and 4 the written pair set changes, and the OpenCL keys must
		// still match the CPU keys.
		assertEquals(12, compare(false, unfiltered, new TreeSet<Integer>(Arrays.asList(1, 4)), types).size());
	}

	@Test
	void leavesOutMissingValuesAndDropsPairsWithTooFewShared() throws Exception {
		Set<String> types = new HashSet<String>(Arrays.asList("Pearson's r", "Distance correlation"));
		// With a threshold of 0.01 and an overlap minimum of 5, the five pairs with v3 are
		// dropped, which leaves 10 of 15, so the pairs with the constant v5 are among those kept.
		Map<String, float[]> kept = compare(true, new CluePediaMineParameters(true, false, 0.01f, 5, 0, false, false), null, types);
		// v3 shares no more samples with any other variable than the minimum overlap
		assertEquals(10, kept.size());
		assertFalse(kept.containsKey("v0\tv3"));
	}
}
