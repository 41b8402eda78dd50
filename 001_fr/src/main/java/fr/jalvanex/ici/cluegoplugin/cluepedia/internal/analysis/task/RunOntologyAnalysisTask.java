/*
 * Screens every variable of a dataset for one ontology term and, when enough of them pass, adds
 * one tab-separated line to a result set shared with the caller. run compares each variable's
 * values between the two experiment group maps through
 * isMeanSelectedGroupBiggerThanMeanRestGroups, which gets per-group mean, RMS, median and usable
 * values from calculateMeanRMS. Passing variables are ranked by their smallest mean difference,
 * capped at the maximum gene count and joined into the output line. Each finished run adds its
 * share to the progress listener, while a stop request ends the run early without adding progress.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis.task;

import data.Dataset;
import data.Variable;

import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ExperimentVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.ArrayDataVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.math3.stat.inference.MannWhitneyUTest;
import org.apache.commons.math3.stat.inference.TTest;

public class RunOntologyAnalysisTask implements Runnable
{
	private final String ontologyName;
	private final String ontologyID;
	private final int goLevel;
	private final Dataset dataset;
	/**
	 * Optional translation from variable name to the identifier written in the result; names
	 * missing from it, or a null map, keep the variable name.
	 */
	private final SortedMap<String, String> geneIDMap;
	private final SortedMap<Integer, SortedSet<ExperimentVO>> group1ExperimentSeparated;
	private final SortedMap<Integer, SortedSet<ExperimentVO>> group2ExperimentSeparated;
	/**
	 * Filled in place with the result line; the set itself is never replaced.
	 */
	private final SortedSet<String> resultOntologies;
	private final Set<String> testTypes;
	private final float deltaThreshold;
	private final float snrThreshold;
	private final float pValueThreshold;
	private final int minNumberOfGenesPerTerm;
	private final int maxNumberOfGenesPerTerm;
	/**
	 * Divisor for progress: each completed run adds 100 divided by this value percent, so 200 runs
	 * add 0.5 each and reach 100 together.
	 */
	private final long totalNumberOfCalculations;
	private final ClueGOProgressListener progressListener;

	public RunOntologyAnalysisTask(final String ontologyName, final String ontologyID, final int goLevel, final Dataset dataset,
			final SortedMap<String, String> geneIDMap, final SortedMap<Integer, SortedSet<ExperimentVO>> group1ExperimentSeparated,
			final SortedMap<Integer, SortedSet<ExperimentVO>> group2ExperimentSeparated, final float deltaThreshold,
			final float snrThreshold, final int minNumberOfGenesPerTerm, final int maxNumberOfGenesPerTerm,
			final long totalNumberOfCalculations, final SortedSet<String> resultOntologies, final Set<String> testTypes,
			final float pValueThreshold, final ClueGOProgressListener progressListener) {
		this.ontologyName = ontologyName;
		this.ontologyID = ontologyID;
		this.goLevel = goLevel;
		this.dataset = dataset;
		this.geneIDMap = geneIDMap;
		this.group1ExperimentSeparated = group1ExperimentSeparated;
		this.group2ExperimentSeparated = group2ExperimentSeparated;

		this.deltaThreshold = deltaThreshold;

		this.snrThreshold = snrThreshold;

		this.minNumberOfGenesPerTerm = minNumberOfGenesPerTerm;
		this.maxNumberOfGenesPerTerm = maxNumberOfGenesPerTerm;

		this.totalNumberOfCalculations = totalNumberOfCalculations;

		this.resultOntologies = resultOntologies;

		this.testTypes = testTypes;
		this.pValueThreshold = pValueThreshold;

		this.progressListener = progressListener;
	}

	public void run() {
		if (this.progressListener.isStop()) {
			return;
		}

		// Keyed by the negated delta so the ascending TreeMap walks variables from largest to
		// smallest difference; variables with an equal delta share one set, kept in alphabetical
		// order.
		final SortedMap<Float, SortedSet<String>> foundIDMap = new TreeMap<Float, SortedSet<String>>();
		try {

			for (final Variable variable : this.dataset.getVariables()) {
				if (this.progressListener.isStop()) {
					return;
				}

				final Float delta = isMeanSelectedGroupBiggerThanMeanRestGroups(
						this.dataset.getVarSeries(variable.id()), this.group1ExperimentSeparated, this.group2ExperimentSeparated,
						this.deltaThreshold, this.snrThreshold, true, this.testTypes, this.pValueThreshold);
				// -1.0f is the rejection marker from the comparison; anything above it is the
				// smallest mean difference over all group pairs.
				if (delta > -1.0f) {
					String id = variable.name();
					if (this.geneIDMap != null && this.geneIDMap.containsKey(variable.name())) {
						id = this.geneIDMap.get(variable.name());
					}
					if (!foundIDMap.containsKey(-delta)) {
						foundIDMap.put(-delta, new TreeSet<String>());
					}
					foundIDMap.get(-delta).add(id);
				}
			}

			// Merging the buckets makes the minimum and maximum checks count distinct identifiers,
			// so two variables mapped to the same ID count once.
			SortedSet<String> foundIDs = new TreeSet<String>();
			for (final SortedSet<String> ids : foundIDMap.values()) {
				foundIDs.addAll(ids);
			}
			if (foundIDs.size() >= this.minNumberOfGenesPerTerm) {
				final SortedSet<String> selectedIDs = new TreeSet<String>();
				// Too many hits: keep the first maxNumberOfGenesPerTerm IDs by descending delta,
				// e.g. with a maximum of 2 and deltas A=3, B=5, C=1 the kept IDs are B and A. Both
				// loops must break, so the outer one checks the size again.
				if (foundIDs.size() > this.maxNumberOfGenesPerTerm) {
					for (final Float value : foundIDMap.keySet()) {
						for (final String id : foundIDMap.get(value)) {
							selectedIDs.add(id);
							if (selectedIDs.size() == this.maxNumberOfGenesPerTerm) {
								break;
							}
						}
						if (selectedIDs.size() == this.maxNumberOfGenesPerTerm) {
							break;
						}
					}
					foundIDs = selectedIDs;
				}
				// The set's text form "[A, B, C]" becomes "A|B|C", giving a line of ID, level,
				// name and alphabetically sorted gene list separated by tabs.
				this.resultOntologies.add(this.ontologyID + "\t" + this.goLevel + "\t" + this.ontologyName + "\t"
						+ foundIDs.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "|") + "\n");
			}

			// Reached only when the run was not stopped, whether or not a line was added.
			this.progressListener.incrementProgress(((double) 1 / (double) this.totalNumberOfCalculations) * 100);

		} catch (final RuntimeException ex) {
			// Runtime failures, such as NoSuchElementException from an empty group map, are
			// printed and rethrown wrapped so the caller of run still sees them.
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/*
	 * Takes two sets of experiments and calculates a Delta between these two
	 * set means and returns the smallest delta if the following conditions are fulfilled
	 * for every pair of groups:
	 * 
	 * - the delta is bigger than the given delta
	 * - the ratio of the RMS values of both sets (in dB) is higher than
	 *   the SNR threshold
	 * - and optionally that the median of both sets also fulfill the delta condition (bigger delta)
	 *   
	 * A given set of statistical tests is also applied to the both sets. If the pValue of at least
	 * one of the tests is above the predefined pValue threshold, then this set will be rejected.
	 */
	protected static Float isMeanSelectedGroupBiggerThanMeanRestGroups(final float[] dataArray,
			final SortedMap<Integer, SortedSet<ExperimentVO>> selectedExperiments,
			final SortedMap<Integer, SortedSet<ExperimentVO>> restExperiments, final float deltaThreshold, final float snrThreshold,
			final boolean withMedian, final Set<String> testTypes, final float pValueThreshold) {

		// Sorted so first() gives the smallest delta across all group pairs; it throws
		// NoSuchElementException when either group map is empty, because no pair is then checked.
		final SortedSet<Float> deltas = new TreeSet<Float>();
		// These stay 0 when a test is not selected, so an unselected test never exceeds the
		// threshold.
		float ttest_pv = 0;
		float mannwhitney_utest_pv = 0;

		// Every selected group is compared with every rest group, and a single failing pair
		// rejects the whole variable; each rest group is recomputed once per selected group.
		for (final int groupID1 : selectedExperiments.keySet()) {
			final ArrayDataVO resultData1 = calculateMeanRMS(dataArray, selectedExperiments.get(groupID1), withMedian);
			final float[] data1 = resultData1.getResultsDataArray();
			final double[] cleanArray1 = resultData1.getCleanDataArray();

			for (final int groupID2 : restExperiments.keySet()) {
				final ArrayDataVO resultData2 = calculateMeanRMS(dataArray, restExperiments.get(groupID2), withMedian);
				final float[] data2 = resultData2.getResultsDataArray();
				final double[] cleanArray2 = resultData2.getCleanDataArray();

				// NaN here means a group had no finite value, since calculateMeanRMS then divides
				// 0 by 0.
				if (Float.isNaN(data1[0]) || Float.isNaN(data2[0]) || Float.isNaN(data1[1]) || Float.isNaN(data2[1])) {
					return -1.0f;
				}

				if (data1[0] - data2[0] <= deltaThreshold) {
					return -1.0f;
				}

				if (withMedian && data1[2] - data2[2] <= deltaThreshold) {
					return -1.0f;
				}

				// Ratio in decibels: RMS values 2 and 1 give 20 * log10(2) ≈ 6.02 dB, which passes
				// a threshold of 6 but not 7.
				if (20 * Math.log10(data1[1] / data2[1]) <= snrThreshold) {
					return -1.0f;
				}

				if (testTypes.size() > 0) {
					// Test names are matched exactly, including the en dash in the Mann–Whitney
					// name.
					if (testTypes.contains("Student's t-test")) {
						// Commons-math needs at least two values in each array here and throws
						// otherwise, which run wraps and rethrows.
						ttest_pv = (float) new TTest().tTest(cleanArray1, cleanArray2);
					}
					if (testTypes.contains("Mann–Whitney U test")) {
						mannwhitney_utest_pv = (float) new MannWhitneyUTest().mannWhitneyUTest(cleanArray1, cleanArray2);
					}

					if (ttest_pv > pValueThreshold || mannwhitney_utest_pv > pValueThreshold) {
						return -1.0f;
					}
				}

				deltas.add(data1[0] - data2[0]);

			}
		}
		return deltas.first();
	}

	/*
	 * Takes an array of expression values and a sorted set of experiments and returns
	 * 
	 * - mean value
	 * - root mean square (RMS)
	 * - median value (only if requested)
	 * 
	 * together with the values used. Missing values (NaN, Infinite) are not considered for the calculation.
	 */
	protected static ArrayDataVO calculateMeanRMS(final float[] dataArray, final SortedSet<ExperimentVO> experiments,
			final boolean withMedian) {
		// Sums are kept in float; with no finite value counter stays 0 and both mean and RMS
		// become 0/0 = NaN, which the caller treats as rejection.
		float mean = 0.0f;
		float rms = 0.0f;

		final ArrayList<Float> cleanData = new ArrayList<Float>();

		int counter = 0;
		for (final ExperimentVO experimentVO : experiments) {
			// The column position picks this experiment's entry from the variable's value series.
			final Float value = dataArray[experimentVO.getColumnPosition()];
			if (!value.isNaN() && !value.isInfinite()) {
				cleanData.add(value);
				rms += value * value;
				mean += value;
				counter++;
			}
		}
		mean = mean / counter;
		rms = (float) Math.sqrt(rms / counter);

		float median = 0.0f;
		// without any valid value the mean is NaN and the median cannot be taken
		if (withMedian && !cleanData.isEmpty()) {
			final Float[] cleanDataSorted = new Float[cleanData.size()];
			// toArray fills cleanDataSorted itself because it has the exact size, so sorting the
			// returned array sorts cleanDataSorted.
			Arrays.sort(cleanData.toArray(cleanDataSorted));

			// An odd count takes the middle value; an even count averages the two middle ones,
			// e.g. 1, 3, 5, 7 gives (3 + 5) / 2 = 4.
			if (cleanDataSorted.length % 2 != 0) {
				median = cleanDataSorted[cleanDataSorted.length / 2];
			} else {
				median = ((float) cleanDataSorted[cleanDataSorted.length / 2 - 1] + (float) cleanDataSorted[cleanDataSorted.length
						/ 2]) / 2;
			}

		}

		// The order is fixed as read by the comparison: index 0 mean, 1 RMS, 2 median, which is 0
		// when not requested.
		return new ArrayDataVO(new float[] { mean, rms, median }, cleanData);
	}
}
