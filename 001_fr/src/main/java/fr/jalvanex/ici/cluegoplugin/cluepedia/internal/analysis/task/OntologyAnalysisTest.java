/*
 * Sweeps a grid of delta and SNR thresholds and, for each pair, runs one RunOntologyAnalysisTask
 * per split of the experiment groups into a chosen subset and its complement, then prints summary
 * statistics. main builds an identifier map from a tab-separated annotation file, imports the
 * dataset and group files, turns header columns into experiments and groups, stores the threshold
 * ranges in static fields, and calls testRun. testRun enumerates group subsets with
 * getCombinations and its helpers, runs all tasks for a pair in a ForkJoinPool, and reads the
 * synchronized result set they share. main must set the static fields before testRun runs.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis.task;

import data.Dataset;
import data.Variable;

import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ExperimentVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.GroupVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.mic.CluePediaMineParameters;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.ExpressionDatasetImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.ImportedDataSetInfo;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.ExperimentVOImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.GroupVOImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;

import org.cytoscape.work.TaskMonitor;

public class OntologyAnalysisTest {


	/**
	 * Maps each identifier from the second annotation column to the first column of its line. main
	 * fills it; testRun passes it to every task, or passes null when main has not filled it.
	 */
	private static SortedMap<String, String> idMap;

	/**
	 * The threshold fields below are written by main and read by testRun. If they stay at zero,
	 * the while loops in testRun do not run and only the header row is printed. The step sizes
	 * must be positive for those loops to end.
	 */
	private static float minDeltaThreshold;

	private static float maxDeltaThreshold;

	private static float deltaThresholdStepSize;

	private static float minSNRThreshold;

	private static float maxSNRThreshold;

	private static float snrThresholdStepSize;

	/**
	 * Passed unchanged to every RunOntologyAnalysisTask.
	 */
	private static float pValueThreshold;

	public static void main(String[] args) {

		try {

			BufferedReader bufferedReader =
					new BufferedReader(new InputStreamReader(ClueGOFileIO.fileInputStreamReader("/home/jdoe/ClueGOConfiguration/v2.5.8/ClueGOSourceFiles/Organism_Homo Sapiens/Affymetrix_GeneChipHT_HG-U133plus_2_annotation.txt.gz")));

			try {

			boolean eof=false;

			idMap = new TreeMap<String, String>();

			String[] splittedLine = null;

			while (eof==false) {

				String line = bufferedReader.readLine();

				if (line==null) {

					eof=true;

				}
				else {

					// Each line needs at least two tab-separated columns. A shorter line throws
					// ArrayIndexOutOfBoundsException, which the outer catch prints, ending main.
					splittedLine = line.split("\t");

					// Column 1 may join several ids with "|", and each one becomes its own key. An
					// id that appears again on a later line replaces the earlier mapping, because
					// TreeMap.put overwrites.
					for (String id : splittedLine[1].split("\\|")) {

						// could only work for unique IDs in the id slpittdLine[0][1] column
						idMap.put(id, splittedLine[0]);

					}

				}

			}

			} finally {
				// Closed in finally so the reader is released even when parsing throws.
				bufferedReader.close();
			}


			String fileOpeningPath = "/home/jdoe/ClueGOConfiguration/v2.5.8/ClueGOExampleFiles/00/imm_v14_data_toUse.txt";
			String fileOpeningPathGroups = "/home/jdoe/ClueGOConfiguration/v2.5.8/ClueGOExampleFiles/00/imm_v14_data_toUse_groups_v2.txt";

			ImportedDataSetInfo importedDataSetInfo = CluePediaFileIO.importDataset(fileOpeningPath, false, false, null);


			ArrayList<String> experimentHeader = importedDataSetInfo.getCompleteHeaderList();

			ArrayList<ExperimentVO> selectedExperimentList = new ArrayList<ExperimentVO>();

			// Header columns before index 2 are not made into experiments. Each experiment keeps
			// its column index together with its name.
			for (int i=2; i<experimentHeader.size(); i++){


				ExperimentVOImpl experimentVOImpl = new ExperimentVOImpl(i, experimentHeader.get(i));

				selectedExperimentList.add(experimentVOImpl);

				System.out.println(i + " " + experimentHeader.get(i));

			}

			SortedMap<String, SortedSet<String>> importedGroupInfo = CluePediaFileIO.importGroupInfo(fileOpeningPathGroups, 1, null);


			ArrayList<GroupVO> selectedGroupList = new ArrayList<GroupVO>();

			System.out.println(importedGroupInfo);

			for (String groupName : importedGroupInfo.keySet()) {

				SortedSet<ExperimentVO> set = new TreeSet<ExperimentVO>();

				for (ExperimentVO expVO : selectedExperimentList) {

					// Groups match experiments by name, so a group member that is not among the
					// header names is dropped without notice.
					if (importedGroupInfo.get(groupName).contains(expVO.getExperimentName())) {

						set.add(expVO);

					}

				}


				GroupVOImpl groupVOImpl = new GroupVOImpl(1, groupName, set, "Groups");

				// A group with no matching experiment is printed but left out of the list. The
				// group indices used in testRun therefore count only non-empty groups.
				if (set.size()>0) {

					selectedGroupList.add(groupVOImpl);

				}

				System.out.println(groupVOImpl);

			}

			ExpressionDatasetImpl expressionDataSet = CluePediaFileIO.readExpressionDataset(fileOpeningPath, importedDataSetInfo, "NAME",
					selectedExperimentList, false, true, null);

			Dataset newDataSet = expressionDataSet.createTestDataset(null, false);

			CluePediaMineParameters cluePediaParameters = new CluePediaMineParameters(false, false, 5, 1, Integer.MAX_VALUE, false, false);

			cluePediaParameters.setAbsDeltaThreshold(6);


			System.out.println(newDataSet.getData().length);

			System.out.println(newDataSet.getData()[0].length);

			minDeltaThreshold=0;

			maxDeltaThreshold=5;

			deltaThresholdStepSize=0.5f;

			minSNRThreshold=0;

			maxSNRThreshold=20;

			snrThresholdStepSize=1f;

			pValueThreshold=0.1f;

			// This empty set is what every task receives as testTypes.
			Set<String> testTypes = new TreeSet<String>();

			testRun(newDataSet, selectedGroupList, 5, testTypes);

		}
		catch (Exception e) {

			e.printStackTrace();

		}


	}


	public static void testRun(Dataset dataset, ArrayList<GroupVO> groupList, int maxGroups, Set<String> testTypes) throws IOException {


		float deltaThreshold = minDeltaThreshold;
		float snrThreshold = minSNRThreshold;
		int minNumberOfGenesPerTerm = 1;		
		int maxNumberOfGenesPerTerm = Integer.MAX_VALUE;


		// The pool has one thread per available processor. It is shut down in the finally block at
		// the end of the method.
		ForkJoinPool forkJoinPool = new ForkJoinPool(Runtime.getRuntime().availableProcessors());

		try {

		TestProgress progress = new TestProgress();

		Variable[] variables = dataset.getVariables();

		SortedSet<String> geneIDs = new TreeSet<String>();

		for (Variable variable : variables) {

			geneIDs.add(variable.name());

		}

		SortedMap<String, String> geneIDMap = null;

		if (idMap!=null) {

			geneIDMap = idMap;

		}

		// Holds the group indices 0..n-1. A subset of these and its complement form the two sides
		// of each comparison.
		SortedSet<Integer> all = new TreeSet<Integer>();

		for (int i = 0; i < groupList.size(); i++) {

			all.add(i);

		}

		long totalNumberOfCalculations=0;

		// i runs from n-1 down to n-maxGroups+1, so n-i runs from 1 to maxGroups-1, matching the
		// subset sizes built below. The total is therefore the task count per threshold pair.
		// Example: n=6 and maxGroups=5 give 6+15+20+15=56. A size larger than n adds 0 here, since
		// binomial returns 0, and getCombinations also yields nothing for it.
		for (int i=groupList.size()-1; i>=(groupList.size()-maxGroups+1); i--) {

			totalNumberOfCalculations+=binomial(groupList.size(), groupList.size()-i).longValue();

		}

		System.out.println(totalNumberOfCalculations);

		System.out.println("deltaThreshold\tsnrThreshold\tresultOntologies.size()\tgeneCounter\tresultOntologies.size()/(double)geneCounter\tmin\tmax");


		// Each threshold is raised before it is used, so the first value is min+step. With the
		// values set in main, delta takes 0.5, 1.0, ..., 5.0 and SNR takes 1 to 20, giving 200
		// pairs. SNR restarts from its minimum for every delta.
		while (deltaThreshold<maxDeltaThreshold) {

			deltaThreshold+=deltaThresholdStepSize;
			snrThreshold=minSNRThreshold;

			while (snrThreshold<maxSNRThreshold) {

				ArrayList<RunOntologyAnalysisTask> runOntologyAnalysisTaskList = new ArrayList<RunOntologyAnalysisTask>();

				// Synchronized because tasks running in parallel add to this set.
				SortedSet<String> resultOntologies = Collections.synchronizedSortedSet(new TreeSet<String>());

				snrThreshold+=snrThresholdStepSize;


				// The counter restarts at 2 for every threshold pair, so IDs are unique only
				// within a pair; the groupColumnName prefix keeps pairs apart. Example: snr 3.0
				// and delta 1.5 give the first ID "3.0dB-1.5:00002".
				int ontologyCounter = 2;

				String groupColumnName = snrThreshold + "dB-" + deltaThreshold;


				// Subset sizes run from maxGroups-1 down to 1. When n is at most maxGroups-1, size
				// n takes every group, so rest and group2ExperimentSeparated are empty.
				for (int i=maxGroups-1;i>=1;i--) {

					SortedMap<String, SortedSet<String>> currentLevelIDdMap = new TreeMap<String, SortedSet<String>>();

					Set<SortedSet<Integer>> combinations = getCombinations(i,all);


					SortedSet<String> levelIDSet = new TreeSet<String>();


					for (SortedSet<Integer> set : combinations) {

						SortedSet<Integer> rest = getRestlist(set, all);

						SortedSet<String> comparisonName = getGroupName(set, groupList);

						String ontologyID = groupColumnName + ":" + String.format(Locale.ROOT, "%05d", ontologyCounter);


						currentLevelIDdMap.put(ontologyID, comparisonName);

						levelIDSet.add(ontologyID);

						// A set's toString gives "[A, B]", which becomes "A|B". A group name that
						// itself contains ", " is split in the same way.
						String ontologyName = comparisonName.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "|");


						SortedMap<Integer, SortedSet<ExperimentVO>> group1ExperimentSeparated = getSeparatedGroupExperiments(set, groupList);

						SortedMap<Integer, SortedSet<ExperimentVO>> group2ExperimentSeparated = getSeparatedGroupExperiments(rest, groupList);

						// groupList.size()-i is the number of groups in rest.
						RunOntologyAnalysisTask runOntologyAnalysisTask =
								new RunOntologyAnalysisTask(
										ontologyName,
										ontologyID,
										groupList.size()-i,
										dataset,
										geneIDMap,
										group1ExperimentSeparated,
										group2ExperimentSeparated,
										deltaThreshold,
										snrThreshold,
										minNumberOfGenesPerTerm,
										maxNumberOfGenesPerTerm,
										totalNumberOfCalculations,
										resultOntologies,
										testTypes,
										pValueThreshold,
										(ClueGOProgressListener) progress);

						runOntologyAnalysisTaskList.add(runOntologyAnalysisTask);


						ontologyCounter++;

					}


				}



				try {

					// get() blocks until every task in the list has run. A task failure arrives as
					// ExecutionException and is rethrown as an IOException that carries only the
					// message.
					forkJoinPool.submit(() -> runOntologyAnalysisTaskList.stream().parallel().forEach(Runnable::run)).get();

				} catch (InterruptedException | ExecutionException e) {

					e.printStackTrace();

					throw new IOException(e.getMessage());

				}


				if (resultOntologies.size()>0) {


					int geneCounter = 0;
					int min=Integer.MAX_VALUE;
					int max=Integer.MIN_VALUE;

					for (String resultOntology : resultOntologies) {

						// Each result needs at least four tab-separated fields, the fourth listing
						// genes joined by "|". An empty field still counts as one gene, because
						// split returns a single empty string.
						int nrGenes = resultOntology.split("\t")[3].split("\\|").length;

						if (nrGenes>max) {

							max=nrGenes;

						}
						if (nrGenes<min) {

							min=nrGenes;

						}

						geneCounter+=nrGenes;

					}


					// Example: two results with 3 and 5 genes print 2, 8, 0.25, 3, 5 after the
					// thresholds.
					System.out.println(deltaThreshold + "\t" + snrThreshold + "\t" + resultOntologies.size() + "\t" + geneCounter + "\t" + resultOntologies.size()/(double)geneCounter + "\t" + min + "\t" + max );

				}
				else {


					// With no results, zeros are printed instead of dividing by a zero geneCounter
					// or printing the MAX/MIN sentinels.
					System.out.println(deltaThreshold + "\t" + snrThreshold + "\t" + resultOntologies.size() + "\t" + "0" + "\t" + "0" + "\t" + "0" + "\t" + "0" );


				}


			}

		}


		} finally {
			forkJoinPool.shutdown();
		}

	}

	/**
	 * Returns all sub-sets of k elements from an entire set of elements
	 * @param k Size of the sub-sets to return
	 * @param list The set of elements to derive the sub-sets from
	 * @return Set of sub-sets of size k
	 */
	private static <T> Set<SortedSet<T>> getCombinations(int k, SortedSet<T> list) {

		// Each element is joined only with (k-1)-subsets of the elements after it, so every subset
		// is built exactly once. Example: k=2 over {0,1,2}: 0 joins {1} and {2}, 1 joins {2}, 2
		// joins nothing, giving {0,1}, {0,2}, {1,2}. A k larger than the list yields an empty set.
		Set<SortedSet<T>> combinations = new HashSet<SortedSet<T>>();

		// The base case returns one empty subset, so k=1 turns each element into a singleton.
		if (k==0) {
			combinations.add(new TreeSet<T>());
			return combinations;
		}

		ArrayList<T> currentList = new ArrayList<T>(list);

		for (int i=0;i<currentList.size();i++) {

			T element = currentList.get(i);

			SortedSet<T> rest = getSublist(list,i+1);

			for (SortedSet<T> previous: getCombinations(k-1, rest)) {

				// The element is added before the set goes into the HashSet, so the set's hash
				// does not change after insertion.
				previous.add(element);

				combinations.add(previous);

			}


		}

		return combinations;

	}


	/**
	 * Returns the elements at sorted positions i and beyond. An i at or past the size yields an
	 * empty set.
	 */
	private static <T> SortedSet<T> getSublist(SortedSet<T> list, int i) {

		SortedSet<T> sublist = new TreeSet<T>();

		ArrayList<T> currentList = new ArrayList<T>(list);

		for (int j=i;j<currentList.size();j++) {

			sublist.add(currentList.get(j));

		}

		return sublist;

	}

	/**
	 * Returns the complement of set within all. The result is empty when set covers all.
	 */
	private static <T> SortedSet<T> getRestlist(SortedSet<T> set, SortedSet<T> all) {

		SortedSet<T> rest = new TreeSet<T>();

		for (T e : all){

			if (!set.contains(e)) {

				rest.add(e);

			}

		}

		return rest;

	}


	/**
	 * Uses the multiplicative formula. Each division is exact, because after step k the running
	 * value equals C(N,k+1). Example: N=5, K=2 gives 5/1=5, then 5*4/2=10. K=0 gives 1, and a K
	 * above N multiplies by N-N=0 and gives 0.
	 */
	private static BigInteger binomial(final int N, final int K)
	{
		BigInteger ret = BigInteger.ONE;
		for (int k = 0; k < K; k++)
		{
			ret = ret.multiply(BigInteger.valueOf(N-k))
					.divide(BigInteger.valueOf(k+1));
		}
		return ret;
	}

	/**
	 * The names come back sorted, so the result does not depend on index order, and equal names
	 * collapse into one entry.
	 */
	private static SortedSet<String> getGroupName(SortedSet<Integer> set, ArrayList<GroupVO> groupList) {

		SortedSet<String> name = new TreeSet<String>();

		for (Integer groupNr : set) {

			name.add(groupList.get(groupNr).getGroupName());

		}

		return name;

	}

	/**
	 * Keeps each group's experiments apart, keyed by group index, instead of merging them into one
	 * set.
	 */
	private static SortedMap<Integer, SortedSet<ExperimentVO>> getSeparatedGroupExperiments(SortedSet<Integer> set, ArrayList<GroupVO> groupList) {

		SortedMap<Integer, SortedSet<ExperimentVO>> map = new TreeMap<Integer, SortedSet<ExperimentVO>>();

		for (Integer groupNr : set) {

			map.put(groupNr, groupList.get(groupNr).getGroupElements());

		}

		return map;

	}

	/**
	 * Progress listener passed to every task. Only increment is synchronized, so concurrent
	 * increments are not lost; set and the other setters are not synchronized.
	 */
	private static class TestProgress implements ClueGOUpdateProgressListener {

		private double value = 0d;
		private String name;
		private boolean isStop;

		private synchronized void increment(double increment) {
			value+=increment;
		}

		private void set(double newvalue) {
			value=newvalue;
		}

		public double getProgress() {
			// Truncates toward zero to a whole number even though the return type is double.
			return (int) value;
		}

		/**
		 * reset leaves the value at -1. setDetermined does nothing in this class.
		 */
		public void reset(){
			setDetermined(true);
			value=-1;
			isStop=false;		
		}

		@Override
		public String toString() {
			return name;
		}

		@Override
		public void setProgress(double progress) {
			setDetermined(true);		
			set(progress);
		}

		/**
		 * remainingTimeInfo is ignored.
		 */
		public void setProgress(double progress, String remainingTimeInfo) {
			setDetermined(true);		
			value=progress;		
		}

		public void setLabel(String label) {
			name=label;		
		}

		public void incrementProgress(double increment) {
			increment(increment);		
		}

		@Override
		public boolean isStop() {
			return isStop;
		}

		public void setStop(boolean isStop) {
			this.isStop = isStop;		
		}

		/**
		 * setLabel, setStatusMessage and setUpdateLabel all write the same name field, which
		 * toString and getName return.
		 */
		public void setStatusMessage(String label) {
			name=label;		
		}

		public void setTitle(String title) {

		}

		public void showMessage(TaskMonitor.Level level, String message) {


		}

		public void setDetermined(boolean determined) {


		}

		public void setUpdateProgress(int progress) {
			setProgress(progress);			
		}

		public int getUpdateProgress() {
			return (int) getProgress();
		}

		public void setUpdateLabel(String label) {
			name=label;
		}

		public void incrementUpdateProgress(int increment) {
			increment(increment);

		}

		public String getName() {
			return name;
		}

	}

}
