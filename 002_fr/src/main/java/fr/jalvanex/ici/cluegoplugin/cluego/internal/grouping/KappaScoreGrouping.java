/*
 * Groups annotation terms by how much their gene sets agree. Each term becomes a row of a 0/1
 * term-by-gene matrix, and every pair of rows gets a kappa score. The matrices are either built
 * from term objects (the collection constructor and createNewKappaScoreMatrix) or read from
 * tab-separated streams (the stream constructor), and the save methods write them back in matching
 * layouts. createKappaScoreGroups needs kappaScoreMatrix filled first. It seeds one cluster per
 * term from a score threshold, merges overlapping clusters round by round, then merges redundant
 * groups and returns them with the ungrouped terms under "None". Optional listeners receive
 * progress and log text, and the action listener's run status is polled so a cancel stops work
 * early.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.grouping;

import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOKappaScoreStats;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.listeners.ClueGOActionListener;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.math.stattest.KappaStatistic;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.IDListFilter;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.ClueGOTermExtendedVO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class KappaScoreGrouping implements ClueGOKappaScoreStats {

	/**
	 * Rows follow goTermMap key order and columns follow geneMap key order; a cell is 1 when the
	 * term lists that gene and 0 otherwise.
	 */
	private int[][] binaryGeneTermMatrix;

	/**
	 * Square and symmetric over the same term order as binaryGeneTermMatrix rows; only
	 * off-diagonal cells are computed, so the diagonal stays 0.0 when built in memory.
	 */
	private double[][] kappaScoreMatrix;

	private ClueGOProgressListener clueGOProgressListener;
	
	private ClueGOActionListener clueGOActionListener;
	
	/**
	 * Term names and IDs by matrix row index; the two lookup methods search these to find a row.
	 */
	private String[] matrixTermHeader;
	
	private String[] matrixTermIDHeader;
	
	private SortedMap<String, ClueGOTermVO> goTermMap;
	
	/**
	 * Used as a sorted set of gene symbols (key and value are the same string), which fixes the
	 * column order.
	 */
	private SortedMap<String, String> geneMap;
	
	/**
	 * Set false by createKappaScoreGroups when it falls back to the smallest grouping seen or
	 * gives up on too many seeds.
	 */
	private boolean algoritmConverged;
	
	/**
	 * Listeners cannot be attached before this runs, so the matrix is built without progress
	 * reporting or cancel checks. Terms sharing a getGoIDString collapse to the last one seen.
	 */
	public KappaScoreGrouping(Collection<ClueGOTermExtendedVO> extendedTerms) {

		goTermMap = new TreeMap<String, ClueGOTermVO>();

		for (ClueGOTermVO term : extendedTerms) {
			
			goTermMap.put(term.getGoIDString(), term);
		}
		
		geneMap = new TreeMap<String, String>();
		
		kappaScoreMatrix = createKappaScoreMatrix(goTermMap);
		
		algoritmConverged = true;
		
	}
	
	/**
	 * Order matters: the term map is filtered first, then the kappa matrix and its headers are
	 * read, then the gene matrix. Rows in both streams are taken in file order, so they must match
	 * the filtered map's key order for the save methods to label rows correctly.
	 */
	public KappaScoreGrouping(SortedMap<String, ClueGOTermVO> termMap, Set<String> addNewTerms, InputStream kappaScoreInpuStream, InputStream geneTermMatrixInpuStream) throws IOException {

		filterClueGOTermMap(termMap, addNewTerms);
		loadKappaScoreMatrix(kappaScoreInpuStream);
		loadBinaryGeneTermMatrix(geneTermMatrixInpuStream);
	}

	/**
	 * Fills geneMap from every term's genes, builds the 0/1 matrix and headers, then scores each
	 * term pair. Progress runs from the listener's current value up to 20. For example, from 5
	 * with 10 terms, row 5 reports 5 + 15 * 0.5 = 12.
	 */
	private double[][] createKappaScoreMatrix(SortedMap<String, ClueGOTermVO> goTermMap) {

		
		double currentProgress = 0;

		if (clueGOProgressListener != null) {

			currentProgress = clueGOProgressListener.getProgress();
		}

		for (String goTermID : goTermMap.keySet()) {

			SortedSet<String> associatedGenes = goTermMap.get(goTermID).getAssociatedGeneSymbols();

			for (String geneSymbol : associatedGenes) {

				if (!geneMap.containsKey(geneSymbol)) {

					geneMap.put(geneSymbol, geneSymbol);
				}
			}
		}

		// Dimensions are fixed here: one row per term and one column per distinct gene collected
		// above.
		binaryGeneTermMatrix = new int[goTermMap.size()][geneMap.size()];

		int rows = 0;

		String goTermHeader = "";
		String goTermIDHeader = "";
		// Build GeneTerm-Matrix
		for (String goTermID : goTermMap.keySet()) {

			if (this.clueGOProgressListener != null) {

				this.clueGOProgressListener.setProgress((int) (currentProgress + ((20 - currentProgress) *((float) rows / (float) goTermMap.size()))));
			}

			SortedSet<String> associatedGenes = goTermMap.get(goTermID).getAssociatedGeneSymbols();
			String goTerm = goTermMap.get(goTermID).getName();
			String goTermIDString = goTermMap.get(goTermID).getGoIDString();

			// The last term gets no trailing tab, so the split below gives one header entry per
			// term.
			if (rows == goTermMap.size() - 1) {

				goTermHeader += goTerm;
				goTermIDHeader += goTermIDString;

			} else {

				goTermHeader += goTerm + "\t";
				goTermIDHeader += goTermIDString + "\t";
			}

			int columns = 0;

			// Build Matrix
			for (String geneSymbol : geneMap.keySet()) {

				for (String currentGeneSymbol : associatedGenes) {

					if (geneSymbol.equals(currentGeneSymbol)) {

						binaryGeneTermMatrix[rows][columns] = 1;
					}
				}

				columns++;
			}

			rows++;
		}

		matrixTermHeader = goTermHeader.split("\t");
		matrixTermIDHeader = goTermIDHeader.split("\t");

		kappaScoreMatrix = new double[goTermMap.size()][goTermMap.size()];

		// Build KappaStatistic-Matrix
		for (int i = 0; i < this.binaryGeneTermMatrix.length; i++) {

			// j < i scores each unordered pair once; both mirror cells are filled below, and the
			// diagonal is never visited.
			for (int j = 0; j < i; j++) {

				// A true run status means a cancel. The matrix is returned partly filled, and
				// headers are already set.
				if (this.clueGOActionListener!=null && clueGOActionListener.getClueGORunStatus()){
					
					return kappaScoreMatrix;
				}
				
				// 1 1
				int n11 = 0;

				// 1 0
				int n12 = 0;

				// 0 1
				int n21 = 0;

				// 0 0
				int n22 = 0;

				// Build 2x2 table

				for (int k = 0; k < this.binaryGeneTermMatrix[0].length; k++) {

					// 1 1
					if (this.binaryGeneTermMatrix[i][k] == this.binaryGeneTermMatrix[j][k]) {

						// n11 counts genes both terms list, n22 genes neither lists, n12 genes
						// only row i lists, and n21 genes only row j lists. The four always sum to
						// the gene count.
						if (this.binaryGeneTermMatrix[i][k] == 1) {

							n11++;

						} else {

							n22++;
						}
					}

					// 0 1 or 1 0
					else if (this.binaryGeneTermMatrix[i][k] != this.binaryGeneTermMatrix[j][k]) {

						if (this.binaryGeneTermMatrix[i][k] == 1) {

							n12++;

						} else {

							n21++;
						}
					}
				}
				
				double kappaScore;
				
				// With no genes at all there is nothing to compare, so every pair scores NaN.
				if (geneMap.size()>0) {
					
					// If both terms hold every gene, or neither holds any, the agreement is total
					// and the score is set to 1 directly. KappaStatistic is not called for these
					// tables.
					if (n11==geneMap.size() || n22==geneMap.size()){
						
						kappaScore = 1;
						
					} else {
						
						// Only element 1 of the returned array is used as the score.
						kappaScore = KappaStatistic.kappaScore(n11, n12, n21, n22)[1];	
					}

				} else {
					
					kappaScore = Double.NaN;
				}
			
				kappaScoreMatrix[i][j] = kappaScore;
				kappaScoreMatrix[j][i] = kappaScore;
			}
		}

		return kappaScoreMatrix;
	}

	/**
	 * The map passed in is indexed by position into kappaScoreMatrix, so it must have the same
	 * keys in the same order as the map the matrix was built from, such as getSelectedGOTermMap().
	 * Returns an empty map if canceled before or during pair merging, and throws
	 * InterruptedException if canceled at the start of a round.
	 */
	public SortedMap<String, SortedSet<String>> createKappaScoreGroups(SortedMap<String, ? extends ClueGOTermVO> goTermMap, double scoreThreshold, int groupElementNumber, double sharingGroupPercentage, double termMergePercentage) throws OutOfMemoryError, InterruptedException{
		
		if (clueGOActionListener!=null && clueGOActionListener.getClueGORunStatus()){
			
			return new TreeMap<String, SortedSet<String>>();
		}
		
		double currentProgress = 0;
		
		SortedMap<String, SortedSet<String>> initialClusterMap = new TreeMap<String, SortedSet<String>>();
		SortedMap<String, SortedSet<String>> smallestClusterMap = initialClusterMap;
		
		SortedSet<String> outLierSet = new TreeSet<String>();
		
		// Position i here is taken to be row i of kappaScoreMatrix.
		Object[] keys = goTermMap.keySet().toArray();

		for (int i = 0; i < goTermMap.size(); i++) {

			String goID1 = goTermMap.get(keys[i]).getGoIDString();

			SortedSet<String> set = new TreeSet<String>();
			set.add(goID1);
			
			for (int j = 0; j < goTermMap.size(); j++) {

				String goID2 = goTermMap.get(keys[j]).getGoIDString();

				// The diagonal is 0, so a term joins its own seed only through the add above,
				// unless the threshold is 0 or below.
				if (kappaScoreMatrix[i][j] >= scoreThreshold) {
					
					set.add(goID2);
				}
			}
			
			// Seeds smaller than groupElementNumber do not become clusters; their own term becomes
			// an outlier. With threshold 0.4 and groupElementNumber 3, a term with one partner
			// scoring 0.5 gives a set of 2 and is an outlier.
			if (set.size() >= groupElementNumber) {

				mergeTermToMap(initialClusterMap, set, "Cluster" + i);
				
			} else {
				
				outLierSet.add(goID1);
			}
		}
		
		SortedSet<String> outliersToRemove = new TreeSet<String>();
		
		// Collect outliers for deletion which are in a kappa group
		keys = initialClusterMap.keySet().toArray();
		
		// An outlier that appears inside another term's seed cluster is grouped after all, so it
		// is taken off the outlier list.
		for (int i=0; i<initialClusterMap.size(); i++) {
		
			SortedSet<String> goIDCluster = initialClusterMap.get(keys[i]);
			
			Iterator<String> outLierIterator = outLierSet.iterator();
			
			while (outLierIterator.hasNext()) {
			
				String outLierID = outLierIterator.next();
				
				if (goIDCluster.contains(outLierID)) {

					outliersToRemove.add(outLierID);
				}
			}
		}
		
		// Remove outliers which are in a kappa group
		outLierSet.removeAll(outliersToRemove);
		
		SortedMap<String, SortedSet<String>> oldClusterMap = initialClusterMap;
		
		int iteration = 0;
		
		boolean mergeOccured = true;
		
		// Share of the progress bar spent on one merge round; recomputed after each round that
		// continues.
		int progressRange = 10;
		
		if (this.clueGOActionListener!=null) {
			
			this.clueGOActionListener.setClueGOLog("KappaScore Grouping:");
		}
		
		// Each round pairs every cluster of the previous round and rebuilds the map. The loop
		// stops when a round merges nothing, when two or fewer clusters remain, or when a stop
		// rule below fires.
		while (mergeOccured) {
			
			if (this.clueGOProgressListener!=null) {
				
				currentProgress = this.clueGOProgressListener.getProgress();
			}
			
			if (this.clueGOActionListener!=null) {
				
				if (clueGOActionListener.getClueGORunStatus()){
					
					throw new InterruptedException("Canceled!");
				}
			}
			
			mergeOccured = false;
			
			// Checks the seed count, not the current count. With more than 400 seeds the first
			// round takes the else branch, and smallestClusterMap is still the seed map, so the
			// seeds are returned unmerged.
			if (initialClusterMap.size()<=400) {
				
				if (this.clueGOActionListener!=null) {
					
					this.clueGOActionListener.setClueGOLog("Iteration: " + iteration + " with " + oldClusterMap.size() + " groups");
				}
				
				if (this.clueGOProgressListener!=null) {
					
					this.clueGOProgressListener.setLabel("Create Kappa Score Matrix: Iteration " + iteration + " with " + oldClusterMap.size() + " groups");
				}
				
				SortedMap<String, SortedSet<String>> newClusterMap = new TreeMap<String, SortedSet<String>>();
								
				Object[] clusterMap = oldClusterMap.keySet().toArray();
				
				for (int i = 0; i < clusterMap.length; i++) {
					
					if (this.clueGOProgressListener!=null) {
					
						// For example, with progress at 30, range 10 and i = 3 of 6 clusters, this
						// reports 30 + 10 * 0.5 = 35.
						this.clueGOProgressListener.setProgress((int) (currentProgress + progressRange *((float) i  / (float) clusterMap.length)));
					}
					
					String cluster1Key = (String) clusterMap[i];
					SortedSet<String> cluster1 = oldClusterMap.get(cluster1Key);
					
					// Every cluster reaches newClusterMap only through a pair, merged or not. With
					// a single cluster there are no pairs, and the new map stays empty.
					for (int j = 0; j < i; j++) {
						
						if (this.clueGOActionListener!=null && clueGOActionListener.getClueGORunStatus()){
							
							return new TreeMap<String, SortedSet<String>>();
						}
						
						if (i != j) {
							
							if (this.clueGOActionListener!=null && clueGOActionListener.getClueGORunStatus()){
								
								return new TreeMap<String, SortedSet<String>>();
							}
							
						
							String cluster2Key = (String) clusterMap[j];
							SortedSet<String> cluster2 = oldClusterMap.get(cluster2Key);
							
							boolean isMerged = false;

							// The smaller set is passed first. On equal sizes, cluster2 is treated
							// as the smaller one.
							if (cluster1.size() < cluster2.size()) {
								
								isMerged = mergeCluster(newClusterMap, cluster1Key, cluster2Key, cluster1, cluster2, sharingGroupPercentage);
								
							} else {
								
								isMerged = mergeCluster(newClusterMap, cluster2Key, cluster1Key, cluster2, cluster1, sharingGroupPercentage);
							}
							
							// Keeps mergeOccured true once any pair in this round merged.
							mergeOccured = mergeOccured ? true : isMerged;
						}
					}
				}
				
				// smallestClusterMap starts as the seed map and is replaced by any round whose
				// result has fewer clusters. It is the fallback when a round does not converge.
				if (newClusterMap.size()<smallestClusterMap.size()) {
					
					smallestClusterMap = newClusterMap;
				}
				
				// Stops once two or fewer clusters remain. An empty result, as after a round with
				// a single cluster, keeps the previous round's map instead.
				if (newClusterMap.size()<=2) {
					
					if (newClusterMap.size()>0) {
						
						oldClusterMap = newClusterMap;
					}

					
					break;
				}
				
				else if (Math.log(Math.pow(newClusterMap.size(),2)-Math.pow(oldClusterMap.size(),2))>13 || newClusterMap.size()>300) {
				
					// Reached when the result exceeds 300 clusters, or when the log of newSize
					// squared minus oldSize squared is above 13, which needs that difference to
					// pass e^13, about 442,000. A shrinking count gives the log of a negative
					// number, which is NaN, and NaN is never above 13.
					if (this.clueGOActionListener!=null) {
						
						this.clueGOActionListener.setClueGOLog("Algorithm did not converge, taking smallest group size = " + smallestClusterMap.size());
					}
					
					oldClusterMap = smallestClusterMap;
					algoritmConverged = false;
					
					break;
				} 
				
				else {
					
					oldClusterMap = newClusterMap;
					iteration++;
					
					if (this.clueGOProgressListener!=null) {
						
						// The next round gets half the distance to 95. For example, progress 35
						// gives floor(60 / 2) = 30.
						progressRange = (int) Math.floor((95.0 - this.clueGOProgressListener.getProgress())/2.0);
					}
				}
				
			}
			
			else {
				
				if (this.clueGOActionListener!=null) {
					
					this.clueGOActionListener.setClueGOLog("Too many terms for grouping: size = " + initialClusterMap.size());
				}
				
				oldClusterMap = smallestClusterMap;
				algoritmConverged = false;
				
				break;
			}
		}
		
		if (this.clueGOActionListener!=null) {
			
			this.clueGOActionListener.setClueGOLog("Final KappaScore groups  = " + oldClusterMap.size());
			this.clueGOActionListener.setClueGOLog("# Terms not grouped  = " + outLierSet.size());
		}
		
		SortedMap<String, SortedSet<String>> finalGroupMap = new TreeMap<String, SortedSet<String>>();
		
		// Clusters are renumbered Group0, Group1, … in the string order of their concatenated
		// keys, dropping the long merge-history names.
		Object[] keys2 = oldClusterMap.keySet().toArray();

		for (int k = 0; k < keys2.length; k++) {

			SortedSet<String> goTerms = oldClusterMap.get(keys2[k]);
			
			finalGroupMap.put("Group" + k, goTerms);
		}

		if (this.clueGOProgressListener!=null) {
			
			this.clueGOProgressListener.setLabel("Merge redundant groups with >" + termMergePercentage + "% overlap");
		}
	
		if (this.clueGOActionListener!=null) {
			
			this.clueGOActionListener.setClueGOLog("\n# Merge redundant groups with >" + termMergePercentage + "% overlap");
		}
		
		// Outliers are added only after this call, so they never take part in redundancy merging.
		// The "None" entry is always present, even when empty.
		finalGroupMap = mergeRedundantGroups(finalGroupMap, termMergePercentage);
		
		
		finalGroupMap.put("None", outLierSet);
		
		if (this.clueGOProgressListener!=null) {
			
			this.clueGOProgressListener.setProgress(95.0);
		}
		
		return finalGroupMap;
	}
	
	/**
	 * Repeats passes until a pass absorbs no group. Each pass orders groups by size, and a group
	 * drops out when more than termMergePercentage of its terms are in a smaller or equal group
	 * kept earlier. Every pass with a change removes at least one group, so the loop ends.
	 * Surviving groups are renamed with zero-padded numbers each pass.
	 */
	private SortedMap<String, SortedSet<String>> mergeRedundantGroups(SortedMap<String, SortedSet<String>> finalGroupMap, double termMergePercentage) throws InterruptedException {
		
		int groupsRemovedCounter = 0;
		int newGroupCounter = 0;
		int changeCounter = 0;
		int iterationCounter = 0;
		
		SortedMap<String, SortedSet<String>> mergedFinalGroupMap = finalGroupMap;

		while(true) {

			if (clueGOActionListener!=null && clueGOActionListener.getClueGORunStatus()){
				
				throw new InterruptedException("Canceled!");
			}
			
			SortedMap<Float, SortedSet<String>> sizeSortedGroupMap = new TreeMap<Float, SortedSet<String>>();
			
			for(String key : mergedFinalGroupMap.keySet()) {

				// Float sizes allow ties to get distinct keys. For sizes 3, 3 and 3 the keys
				// become 3.0, 3.0001 and 3.0002, so tied groups keep the key order of the incoming
				// map.
				Float groupSize = mergedFinalGroupMap.get(key).size()*1.0f;

				if (sizeSortedGroupMap.containsKey(groupSize)) {

					while(sizeSortedGroupMap.containsKey(groupSize)) {

						// nextUp ensures the key changes even where adding 0.0001f rounds back to
						// the same float for large sizes.
						groupSize = Math.max(groupSize + 0.0001f, Math.nextUp(groupSize));
					}
					
					sizeSortedGroupMap.put(groupSize, mergedFinalGroupMap.get(key));	
					
				} else {
					
					
					sizeSortedGroupMap.put(groupSize, mergedFinalGroupMap.get(key));
				}
			}
			
			
			mergedFinalGroupMap = new TreeMap<String, SortedSet<String>>();
			groupsRemovedCounter = 0;
			newGroupCounter = 0;
			changeCounter = 0;
			
			Float[] keySet = new Float[sizeSortedGroupMap.keySet().size()];
			keySet = sizeSortedGroupMap.keySet().toArray(keySet);
			// A group dropped earlier in this pass cannot absorb later ones, since its terms
			// already went into another group.
			boolean[] absorbed = new boolean[keySet.length];

			for(int i=0; i<keySet.length; i++) {

				SortedSet<String> list1 = sizeSortedGroupMap.get(keySet[i]);
				
				boolean addList1 = true;
				
				// Only groups earlier in size order are compared, so list2 is never larger than
				// list1. list1 may be folded into several list2 groups in the same pass, because
				// the loop does not stop at the first match.
				for(int j=0; j<i; j++) {

					
					if (i!=j) {

					SortedSet<String> list2 = sizeSortedGroupMap.get(keySet[j]);
						
					SortedSet<String> commonSet = IDListFilter.findCommon(list1, list2);

					// Overlap is taken relative to list1, which is never smaller than list2. When
					// it is strictly above the threshold and list2 is kept, list1 is added into list2 in place and
					// dropped. Because list2 is already in the result map and may be a caller's
					// set, those sets change too. An empty list1 gives NaN, which never passes.
					if (!absorbed[j] && (((double)commonSet.size()/(double)list1.size()) * 100) > termMergePercentage) {
						
						addList1 = false;
						changeCounter++;
						list2.addAll(list1);
					}
					}
				}
				
				if (addList1) {

					String praefix = "";
					
					// Pads to the digit count of this pass's group total. With 12 groups, counter
					// 3 gets one zero ("Group03") and counter 10 gets none ("Group10"). Keys then
					// sort in numeric order as strings.
					for (int c=0; c<(new String(keySet.length+"")).length() - (new String(newGroupCounter+"")).length(); c++) {
						
						praefix += "0";
					}
					
					
					mergedFinalGroupMap.put("Group" + praefix + newGroupCounter, sizeSortedGroupMap.get(keySet[i]));
					newGroupCounter++;

				}
				else {
					
					absorbed[i] = true;
					groupsRemovedCounter++;
				}
			}
				
			iterationCounter++;
			
			// Groups changed in place this pass may now be bigger, so the next pass re-sorts them
			// before comparing again.
			if (changeCounter==0) {
				
				break;
				
			}else {
				

				if (this.clueGOActionListener!=null) {
					
					this.clueGOActionListener.setClueGOLog("Iteration: " + iterationCounter + " -> " + groupsRemovedCounter + " group(s) merged");
				}
			}
		}
		
		if (this.clueGOActionListener!=null) {
			
			this.clueGOActionListener.setClueGOLog("Final group size after merging: " + mergedFinalGroupMap.size() + "\n");
		}
		
		return mergedFinalGroupMap;
	}
	
	public boolean isAlgoritmConverged() {
		
		return algoritmConverged;
	}
	
	/**
	 * Keeps the map's sets maximal under inclusion. A set already inside an existing set is not
	 * added. Existing sets inside the new one are removed and the new one is stored. For example,
	 * with {A:{1,2}}, adding {1,2,3} removes A and stores the new set, while adding {1} changes
	 * nothing.
	 */
	private void mergeTermToMap(SortedMap<String, SortedSet<String>> clusterMap, SortedSet<String> termSet, String uniqueIdentifier){
		
	
		if (clusterMap.size()!=0){
			
			HashSet<String> isContainedKeys = new HashSet<String>();
			HashSet<String> containsKeys = new HashSet<String>();
			
			for (String key : clusterMap.keySet()){
				
				SortedSet<String> goTermSet = clusterMap.get(key);
				
				if (goTermSet.containsAll(termSet)){

					isContainedKeys.add(key);
				}
				
				if (termSet.containsAll(goTermSet)){

					containsKeys.add(key);
				}
			}
			
			// An equal set counts both as contained and as containing, so it ends up replacing the
			// existing entry through the branch below.
			if (isContainedKeys.size()==0){
				
				clusterMap.put(uniqueIdentifier, termSet);
			} 
				
			// If the new set contains any existing set, it is stored even when another entry also
			// contains it.
			if (containsKeys.size()>0){
				
				for (String key : containsKeys){
					
					clusterMap.remove(key);

				}
				
				clusterMap.put(uniqueIdentifier, termSet);
			} 
			
		} else {
			
			clusterMap.put(uniqueIdentifier, termSet);
		}
	}
	
	/**
	 * Overlap is measured against the bigger set. For smaller {a,b} and bigger {a,b,c,d}, 2 * 100
	 * / 4 = 50, so a 50 threshold merges them. The union is stored under "smallerID:biggerID", so
	 * keys grow with each merge. Without a merge, both sets are offered separately, so neither is
	 * lost from the next round.
	 */
	private boolean mergeCluster(SortedMap<String, SortedSet<String>> newClusterMap, String smallerClusterID, String biggerClusterID,
			SortedSet<String> smallerClusterSet, SortedSet<String> biggerClusterSet, double sharingGroupPercentage) {
		
		int hitCounter = 0;
		
		for (String goTermID : smallerClusterSet) {
			
			if (biggerClusterSet.contains(goTermID)) {
				
				hitCounter++;
			} 
		}
		
		if (((((double)hitCounter*100)/(double)biggerClusterSet.size()) >= sharingGroupPercentage)){

			SortedSet<String> newClusterSet = new TreeSet<String>();

			newClusterSet.addAll(smallerClusterSet);
			newClusterSet.addAll(biggerClusterSet);
			
			mergeTermToMap(newClusterMap, newClusterSet, smallerClusterID + ":" + biggerClusterID);
			
			return true;
			
		} else {
			
			mergeTermToMap(newClusterMap, smallerClusterSet, smallerClusterID);
			mergeTermToMap(newClusterMap, biggerClusterSet, biggerClusterID);
			
			return false;
		}
	}

	/**
	 * Looks up by display name; with duplicate names, the last matching row wins. A name not in
	 * the header leaves its position at -1, and the array access then throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public double getKappaStatisticAtTerms(String term1, String term2) {

		int position1 = -1;
		int position2 = -1;

		for (int i = 0; i < this.matrixTermHeader.length; i++) {

			String currentTerm = this.matrixTermHeader[i];

			if (currentTerm.equals(term1)) {

				position1 = i;
			}

			if (currentTerm.equals(term2)) {

				position2 = i;
			}
		}

		// Same-term lookups return the stored diagonal: 0.0 for a matrix built in memory, or
		// whatever the file held for a loaded one.
		return this.kappaScoreMatrix[position1][position2];

	}
	
	public double getKappaStatisticAtTermIDs(String termID1, String termID2) {

		int position1 = -1;
		int position2 = -1;

		for (int i = 0; i < this.matrixTermIDHeader.length; i++) {

			String currentTerm = this.matrixTermIDHeader[i];

			if (currentTerm.equals(termID1)) {

				position1 = i;
			}

			if (currentTerm.equals(termID2)) {

				position2 = i;
			}
		}

		return this.kappaScoreMatrix[position1][position2];

	}
	
	public void addClueGOProgressListener(ClueGOProgressListener clueGOProgressListener) {

		this.clueGOProgressListener = clueGOProgressListener;
	}

	
	public void addClueGOActionListener(ClueGOActionListener clueGOActionListener) {

		this.clueGOActionListener = clueGOActionListener;
	}

	public double[][] getKappaScoreMatrix() {

		return kappaScoreMatrix;
	}
	
	
	/**
	 * Writes names only in the header, without IDs, so loadKappaScoreMatrix cannot read this
	 * output back. Returns an empty string when there are no terms or when a file path is given.
	 */
	@Override
	public String saveKappaScoreMatrix(String filePath) throws IOException {

		String matrixAsText = "";
		FileWriter fileWriter = null;

		if (this.goTermMap != null && this.goTermMap.size() > 0) {

			// A blank path means the matrix is built up and returned as text instead of written to
			// a file.
			if (!filePath.trim().equals("")){
				fileWriter = new FileWriter(new File(filePath));
			}
			try {

			String goTermHeader = "NAME\t";

			int rows = 0;

			for (String goTermID : this.goTermMap.keySet()) {

				String goTerm = this.goTermMap.get(goTermID).getName();

				if (rows == this.goTermMap.size() - 1) {

					goTermHeader += goTerm;

				} else {

					goTermHeader += goTerm + "\t";
				}

				rows++;
			}

			String[] goTerms = goTermHeader.split("\t");
			
			if (fileWriter!=null){
				fileWriter.write(goTermHeader + "\n");
			} else {
				matrixAsText = goTermHeader + "\n";
			}
			
			for (int i = 0; i < this.kappaScoreMatrix.length; i++) {

				// goTerms[0] is "NAME", so row i takes its label from entry i + 1. Rows follow
				// goTermMap order, the same order the matrix was built in.
				String line = goTerms[i + 1] + "\t";

				for (int j = 0; j < this.kappaScoreMatrix.length; j++) {

					double kappaValue = this.kappaScoreMatrix[i][j];

					// The in-memory diagonal is never computed, so 1 is written for each term
					// against itself.
					if (i == j) {
						kappaValue = 1;
					}

					if (j == this.kappaScoreMatrix.length - 1) {

						line = line + kappaValue;

					} else {

						line = line + kappaValue + "\t";
					}
				}
				if (fileWriter!=null){
					fileWriter.write(line + "\n");
				} else {
					matrixAsText += line + "\n";
				}
			}

			} finally {
				if (fileWriter != null){
					fileWriter.close();
				}
			}
			
			return matrixAsText;
		}
		return matrixAsText;
	}
	

	/**
	 * Expects a header of "NAME" followed by "name|ID" cells, as written by
	 * saveKappaScoreMatrix(OutputStream). The first cell of each data row is skipped, and rows are
	 * filled in line order.
	 */
	public void loadKappaScoreMatrix(InputStream in) throws IOException {

		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));

		boolean eof = false;
		int cnt = 0;

		while (!eof) {

			String line = bufferedReader.readLine();

			if (line != null) {

				if (cnt == 0) {

					String[] goTerms = line.split("\t");

					this.matrixTermHeader = new String[goTerms.length - 1];
					this.matrixTermIDHeader = new String[goTerms.length - 1];
					this.kappaScoreMatrix = new double[goTerms.length - 1][goTerms.length - 1];

					for (int i = 1; i < goTerms.length; i++) {
						
						// A header cell without "|" has no element 1, and the next line then
						// throws ArrayIndexOutOfBoundsException.
						String[] headerParts = goTerms[i].split("\\|");
						
						this.matrixTermHeader[i - 1] = headerParts[0];
						this.matrixTermIDHeader[i - 1] = headerParts[1];
					}

				} else {

					String[] splitLine = line.split("\t");

					for (int i = 1; i < splitLine.length; i++) {

						this.kappaScoreMatrix[cnt - 1][i - 1] = Double.parseDouble(splitLine[i]);
					}
				}

			} else {

				eof = true;
			}

			cnt++;
		}

		bufferedReader.close();

	}
	
	/**
	 * The header gives gene symbols from column 1 on, and each later line gives a term label
	 * followed by 0/1 cells. Labels are ignored and rows are kept in file order. Matrix columns
	 * follow file positions, while geneMap holds the same symbols sorted with duplicates
	 * collapsed.
	 */
	public void loadBinaryGeneTermMatrix(InputStream in) throws IOException {

		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));

		boolean eof = false;
		int cnt = 0;
		
		ArrayList<String[]> termMap = new ArrayList<String[]>();
		
		this.geneMap = new TreeMap<String, String>();
		
		while (!eof) {

			String line = bufferedReader.readLine();

			if (line == null) {
				
				eof=true;

			} else if (cnt == 0) {

					String[] geneSymbols = line.split("\t");

					for (int i = 1; i < geneSymbols.length; i++) {

							this.geneMap.put(geneSymbols[i], geneSymbols[i]);
						}

				} else {

					String[] splitLine = line.split("\t");
					termMap.add(splitLine);
				}
				
			cnt++;
		}

		bufferedReader.close();
		
		// Rows are sized from the number of data lines and columns from the distinct gene count,
		// so the whole file is read before the matrix is allocated.
		this.binaryGeneTermMatrix = new int[termMap.size()][this.geneMap.size()];
		
		cnt = 0;
		
		for (String[] splitLineArray : termMap){
			
			for (int i = 1; i < splitLineArray.length; i++) {

				// Integer.parseInt throws NumberFormatException on a cell that is not a whole
				// number.
				this.binaryGeneTermMatrix[cnt][i - 1] = Integer.parseInt(splitLineArray[i]);
			}
			cnt++;
		}

	}
	
	/**
	 * Header cells are written as "name|ID", the form loadKappaScoreMatrix splits on "|". getBytes
	 * uses the platform default charset, and the stream is left open for the caller.
	 */
	public void saveKappaScoreMatrix(OutputStream out) throws IOException {

		if (this.goTermMap != null && this.goTermMap.size() > 0) {

			String goTermHeader = "NAME\t";

			int rows = 0;

			for (String goTermID : this.goTermMap.keySet()) {

				String goTerm = this.goTermMap.get(goTermID).getName();

				if (rows == this.goTermMap.size() - 1) {

					goTermHeader += goTerm + "|" + goTermID;

				} else {

					goTermHeader += goTerm + "|" + goTermID + "\t";
				}

				rows++;
			}

			String[] goTerms = goTermHeader.split("\t");
			
			out.write((goTermHeader + "\n").getBytes());
			
			for (int i = 0; i < this.kappaScoreMatrix.length; i++) {

				String line = goTerms[i + 1] + "\t";

				for (int j = 0; j < this.kappaScoreMatrix.length; j++) {

					double kappaValue = this.kappaScoreMatrix[i][j];

					if (i == j) {
						kappaValue = 1;
					}

					if (j == this.kappaScoreMatrix.length - 1) {

						line = line + kappaValue;

					} else {

						line = line + kappaValue + "\t";
					}
				}
				out.write((line + "\n").getBytes());
			}

		}
	}
	
	/**
	 * Same layout as the stream version below: gene symbols in geneMap order across the top, one
	 * row per term in goTermMap order. Returns the text only when the path is blank, and an empty
	 * string otherwise.
	 */
	@Override
	public String saveBinaryGeneTermMatrix(String filePath) throws IOException {

		String matrixAsText = "";
		
		FileWriter fileWriter = null;
		
		if (this.goTermMap != null && this.goTermMap.size() > 0) {

			String geneHeader = "NAME\t";

			// A path of only spaces counts as blank and selects the text result.
			if (!filePath.trim().equals("")) {
				
				fileWriter  = new FileWriter(new File(filePath));
			}
			try {
			
			int cnt = 0;

			for (String geneSymbol : this.geneMap.keySet()) {

				if (cnt == this.geneMap.size() - 1) {

					geneHeader += geneSymbol;

				} else {

					geneHeader += geneSymbol + "\t";
				}
				cnt++;
			}
			
			if (fileWriter!=null){
				fileWriter.write(geneHeader + "\n");
			} else {
				matrixAsText += geneHeader + "\n";
			}
			
			int rows = 0;

			for (String goTermID : this.goTermMap.keySet()) {

				String goTerm = this.goTermMap.get(goTermID).getName();

				String line = goTerm + "\t";
				
				for (int columns=0; columns < this.geneMap.size(); columns++) {

					if (columns == this.geneMap.size() - 1) {

						line = line + this.binaryGeneTermMatrix[rows][columns];

					} else {

						line = line + this.binaryGeneTermMatrix[rows][columns] + "\t";
					}
				}
				
				if (fileWriter!=null){
					fileWriter.write(line + "\n");
				} else {
					
					matrixAsText += line + "\n";
				}
				
				rows++;
			}

			} finally {
				if (fileWriter!=null){
					fileWriter.close();
				}
			}
			
			return matrixAsText;
		}
		return matrixAsText;
	}

	/**
	 * Row index counts goTermMap keys, so goTermMap must still list the terms the matrix rows were
	 * built or loaded from.
	 */
	public void saveBinaryGeneTermMatrix(OutputStream out) throws IOException {


		if (this.goTermMap != null && this.goTermMap.size() > 0) {

			String geneHeader = "NAME\t";

			int cnt = 0;

			for (String geneSymbol : this.geneMap.keySet()) {

				if (cnt == this.geneMap.size() - 1) {

					geneHeader += geneSymbol;

				} else {

					geneHeader += geneSymbol + "\t";
				}
				cnt++;
			}
			
			out.write((geneHeader + "\n").getBytes());
			
			int rows = 0;

			for (String goTermID : this.goTermMap.keySet()) {

				String goTerm = this.goTermMap.get(goTermID).getName();

				String line = goTerm + "\t";
				
				for (int columns=0; columns < this.geneMap.size(); columns++) {

					if (columns == this.geneMap.size() - 1) {

						line = line + this.binaryGeneTermMatrix[rows][columns];

					} else {

						line = line + this.binaryGeneTermMatrix[rows][columns] + "\t";
					}
				}
				

					out.write((line + "\n").getBytes());
				
				rows++;
			}

		}
	}
	
	public SortedMap<String, ClueGOTermVO> getSelectedGOTermMap(){
		
		return this.goTermMap;
	}

	/**
	 * Rebuilds everything for a new term map without excluding any terms, then resets the
	 * convergence flag. Listeners attached by now see progress and can cancel, unlike during the
	 * collection constructor. Returns this so calls can be chained.
	 */
	public KappaScoreGrouping createNewKappaScoreMatrix(SortedMap<String, ClueGOTermVO> termMap) {

		filterClueGOTermMap(termMap, null);
		
		geneMap = new TreeMap<String, String>();
		
		kappaScoreMatrix = createKappaScoreMatrix(goTermMap);
		
		algoritmConverged = true;
		
		return this;
		
	}
	
/**
 * Keeps only entries whose type is "TERM" and whose key is not in addedNewTerms; a null set
 * excludes nothing. Key order is kept, because the result is a TreeMap.
 */
private void filterClueGOTermMap(SortedMap<String, ClueGOTermVO> termMap, Set<String> addedNewTerms) {
		
		goTermMap = new TreeMap<String, ClueGOTermVO>();
		
		for (String key : termMap.keySet()) {
			
			if (termMap.get(key).getType().equals("TERM") && (addedNewTerms==null || !addedNewTerms.contains(key))) {
				
				goTermMap.put(key, termMap.get(key));
			}
		}	
	}
}
