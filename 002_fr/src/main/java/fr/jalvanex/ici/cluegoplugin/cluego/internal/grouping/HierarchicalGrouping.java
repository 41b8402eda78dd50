/*
 * Groups terms by how much their ontology ancestry overlaps. createHierarchicalGroups compares
 * each pair of terms whose ontology has a reader in the driver map. mergePairs passes each
 * qualifying pair to firstMergeTermToMap, which unions overlapping pairs into disjoint clusters,
 * and finalMergeTermToMap re-keys those clusters and keeps only sets not contained in another. The
 * clusters are then renamed Group0, Group1 and so on, and the remaining terms are collected
 * separately. The two listeners, set through the add methods before the run, receive progress and
 * log messages, and their run status is polled between steps; when it reports true the method
 * returns the groups built so far.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.grouping;

import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.listeners.ClueGOActionListener;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.obo.OBOReaderDriver;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.IDListFilter;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.ClueGOTermExtendedVO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class HierarchicalGrouping {
	

	/**
	 * Optional; when null, progress updates are skipped.
	 */
	private ClueGOProgressListener clueGOProgressListener;
	/**
	 * Receives log lines and is asked for the run status on every loop step; the log calls are
	 * skipped when it is null.
	 */
	private ClueGOActionListener clueGOActionListener;

    /*
     * Builds hierarchical groups of GO terms.
     * Two terms are paired when they share at least commomParentsNo parents and differ in at most
     * differentParentsNo parents. The final groups are not mutually exclusive.
     * Terms that end up in no group are collected under "None".
     */
    public SortedMap<String, SortedSet<String>> createHierarchicalGroups (SortedMap<String, ClueGOTermExtendedVO> clueGOTermExtendedMap,
            int commomParentsNo, int differentParentsNo, HashMap<String, 
    		OBOReaderDriver> oboDriverMap)  throws OutOfMemoryError{
    	
    	// Starting point for the progress bar: the pairing phase fills from here up to 75, and the
    	// re-keying phase fills from 75 to 100.
    	double currentProgress=0;
    	if (clueGOProgressListener!= null)
    		currentProgress = clueGOProgressListener.getProgress();
    	if (clueGOActionListener != null)
			clueGOActionListener.setClueGOLog("Hierarchical grouping:");	
		
		SortedMap<String, SortedSet<String>> clusterMap = new TreeMap<String, SortedSet<String>>();
		
		SortedMap<String, SortedSet<String>> parentsGroupsMap = new TreeMap<String, SortedSet<String>>();
		
		Set<String> keySet = clueGOTermExtendedMap.keySet();

		if (clueGOActionListener!=null)
			clueGOActionListener.setClueGOLog("Start Hierarchical grouping:");
		
		// Snapshot of the keys in sorted order so terms can be addressed by index; the inner loop
		// only visits j < i, so each unordered pair is compared once, giving n(n-1)/2 comparisons.
		Object[] goTermsArray = keySet.toArray();
		for (int i = 0; i < goTermsArray.length; i++) {
			// parentsGroupsMap is still empty at this stage, so a stop here returns an empty
			// result.
			if (clueGOActionListener.getClueGORunStatus()) {
				return parentsGroupsMap;
			}
			String goID1 = goTermsArray[i].toString();
			ClueGOTermExtendedVO parent1ClueGOTermExtended = clueGOTermExtendedMap.get(goID1);

 			// Terms whose ontology has no reader in the map are never paired, so they end up under
 			// None.
 			if (oboDriverMap.containsKey(parent1ClueGOTermExtended.getOntologyID())) {
    			OBOReaderDriver driver = oboDriverMap.get(parent1ClueGOTermExtended.getOntologyID());
    			Set<String> finalStringParent1 =  driver.getAllParents(parent1ClueGOTermExtended.getGoIDString()).keySet();
    			if (clueGOProgressListener != null) {

    				// Example: starting at 20 with i = 50 of 100 terms gives 20 + 55 * 0.5 = 47.5,
    				// cast to 47.
    				clueGOProgressListener.setProgress((int) (currentProgress + (75.0 - currentProgress) * ((float) i / (float) goTermsArray.length)));
    			}
    			for (int j = 0; j < i; j++) {
    				if (clueGOActionListener.getClueGORunStatus()) {
    					return parentsGroupsMap;
    				}
    				String goID2 = goTermsArray[j].toString();
    				ClueGOTermExtendedVO parent2ClueGOTermExtended = clueGOTermExtendedMap.get(goID2);

    				if (oboDriverMap.containsKey(parent2ClueGOTermExtended.getOntologyID())) {
    					Set<String> finalStringParent2 =  oboDriverMap.get(parent2ClueGOTermExtended.getOntologyID()).getAllParents(parent2ClueGOTermExtended.getGoIDString()).keySet();
    					// clusterMap is updated in place; each accepted pair is joined to every
    					// existing cluster it overlaps.
    					mergePairs(clusterMap, goID1, goID2, finalStringParent1, finalStringParent2, commomParentsNo, differentParentsNo);

    				}
    			}
    		}
    	}
		
		SortedMap<String, SortedSet<String>> newClusterMap = new TreeMap<String, SortedSet<String>>();
		// Clusters from the pairing phase are pairwise disjoint because firstMergeTermToMap unions
		// any overlapping sets, so none contains another and each set is simply stored under
		// Cluster plus its index.
		goTermsArray = clusterMap.keySet().toArray();
		for (int i = 0; i < goTermsArray.length; i++) {
			if (clueGOActionListener.getClueGORunStatus()) {
				return parentsGroupsMap;
			}
			String groupID = goTermsArray[i].toString();
			SortedSet<String> groupSet = clusterMap.get(groupID);
			if (clueGOProgressListener != null) {

				clueGOProgressListener.setProgress((int) (75.0 + (100.0 - 75.0) * ((float) i / (float) goTermsArray.length)));
			}
			finalMergeTermToMap(newClusterMap, groupSet, "Cluster" + i);
		}
		
		clusterMap = newClusterMap;
		
		SortedMap<String, SortedSet<String>> inGroupMap = new TreeMap<String, SortedSet<String>>();
		// Keys iterate in string order, so Cluster10 sorts before Cluster2, and the Group numbers
		// follow that order rather than the cluster index.
		Object[] keys = clusterMap.keySet().toArray();
		
		for (int i=0; i<keys.length; i++) {
			
			if (clueGOActionListener.getClueGORunStatus()) {
				return parentsGroupsMap;
			}
			
			
			String groupID = "Group"+i;
			
			SortedSet<String> groupSet = clusterMap.get(keys[i]);
			
			parentsGroupsMap.put(groupID, groupSet);
			
			// inGroupMap is the reverse index from each term to the groups holding it; the value
			// is a set so a term could be listed under several groups.
			Iterator<String> it = groupSet.iterator();
			while (it.hasNext()) {
				String goID = it.next();
				if (!inGroupMap.containsKey(goID)) {
					SortedSet<String> groupIDSet = new TreeSet<String>();
					groupIDSet.add(groupID);
					inGroupMap.put(goID, groupIDSet);
				}else {
					inGroupMap.get(goID).add(groupID);
				}
				
			}
		}
		
		

		// terms that are in no group are collected under "None"
		Set<String> allSelectedGOTerms = clueGOTermExtendedMap.keySet();
		Iterator<String> goAllTerms = allSelectedGOTerms.iterator();
		while (goAllTerms.hasNext()) {
			
			if (clueGOActionListener.getClueGORunStatus()) {
				return parentsGroupsMap;
			}
			
			String goStringID = goAllTerms.next();
			
			// A term with no entry in the reverse index joins None; the None set is created for
			// the first such term.
			if (!inGroupMap.containsKey(goStringID)) {	
				OBOReaderDriver driver = oboDriverMap.get(clueGOTermExtendedMap.get(goStringID).getOntologyID());
				boolean addedAsParent = false;
				boolean addedAsChild = false;
			
				if (!addedAsParent && !addedAsChild) {
					
					if (!parentsGroupsMap.containsKey("None")) {
						SortedSet<String> goIDsForNoGroup = new TreeSet<String>();
						goIDsForNoGroup.add(goStringID);
						parentsGroupsMap.put("None", goIDsForNoGroup);
					}else{
						parentsGroupsMap.get("None").add(goStringID);
					}
					
				}
				
			}
			
			
			
		}
		
		if (clueGOActionListener!=null) {

			SortedSet<String> noneGroup = parentsGroupsMap.get("None");
			int noneSize = noneGroup != null ? noneGroup.size() : 0;
			// None is excluded from the group count, so with Group0, Group1 and None present the
			// log reports 2.
			int groupCount = parentsGroupsMap.size() - (noneGroup != null ? 1 : 0);
        	clueGOActionListener.setClueGOLog("Final Hierarchical groups = "+groupCount);
        	clueGOActionListener.setClueGOLog("# Terms not grouped  = "+noneSize);

        	
        }
		
		
			return parentsGroupsMap;
		
    	
    }
    
    
    
    
	/**
	 * Pairs two terms when their parent sets share at least commomParentsNo IDs and differ in at
	 * most differentParentsNo, with the overlap and difference computed by IDListFilter. Example:
	 * with thresholds 2 and 1, a pair with 3 shared and 1 differing parent is merged, while 3
	 * shared and 2 differing is not. A null parent set leaves both results null, so the pair is
	 * skipped. An accepted pair is keyed goID1:goID2, which becomes the key of the resulting
	 * cluster.
	 */
	private void mergePairs( SortedMap<String, SortedSet<String>> newClusterMap,
			String goID1, String goID2, Set<String> finalStringParent1,
			Set<String> finalStringParent2, int commomParentsNo,
			int differentParentsNo) {

		
		SortedSet<String> commonParents = null;
		SortedSet<String> differentParents = null;
		if (finalStringParent1!=null && finalStringParent2!=null) {
			
			commonParents =  IDListFilter.findCommon(finalStringParent1, finalStringParent2);
			differentParents =  IDListFilter.findDifference(finalStringParent1, finalStringParent2);
		}
		
		if (commonParents!= null && differentParents!=null &&
				(commonParents.size()>=commomParentsNo && differentParents.size() <= differentParentsNo)) {
				SortedSet<String> newGoTermSet = new TreeSet<String>();
				newGoTermSet.add(goID1);
				newGoTermSet.add(goID2);
				firstMergeTermToMap(newClusterMap, newGoTermSet, goID1+":"+goID2);
		}
		
		
		
	}
	
	
	/**
	 * Stores termSet under uniqueIdentifier unless an existing set already contains all its terms,
	 * and removes every existing set it fully contains. A set equal to an existing one counts as
	 * both, so the old key is removed and termSet is stored under the new key. Example: with {A,B}
	 * stored, adding {A,B,C} removes {A,B}; adding {A} afterwards changes nothing.
	 */
	private void finalMergeTermToMap(	SortedMap<String, 
			SortedSet<String>> clusterMap,
			SortedSet<String> termSet, 
			String uniqueIdentifier) {
		
		
		if (clusterMap.size() != 0) {
			
			
			HashSet<String> isContainedKeys = new HashSet<String>();
			HashSet<String> containsKeys = new HashSet<String>();
			
			SortedSet<String> goTermSet;
			Iterator<String> keyIterator =  clusterMap.keySet().iterator();
			while (keyIterator.hasNext()) {
				String key = keyIterator.next();
				goTermSet = clusterMap.get(key);
				
				if (goTermSet.containsAll(termSet)) {
					isContainedKeys.add(key);
				}
				if (termSet.containsAll(goTermSet)) {
					containsKeys.add(key);
				}
	

			}
			
			if (isContainedKeys.size()==0) {
				clusterMap.put(uniqueIdentifier, termSet);
			}
			
			if (containsKeys.size()>0) {
				Iterator<String> keyIterator1 =  containsKeys.iterator();
				while (keyIterator1.hasNext()) {
					String key = keyIterator1.next();

					clusterMap.remove(key);

				}
				
				clusterMap.put(uniqueIdentifier, termSet);
			}
			
			
		}else {
			clusterMap.put(uniqueIdentifier, termSet);
		}
		
		
	}
	
	

	/**
	 * Unions termSet with every existing cluster sharing at least one term, deletes those clusters
	 * and stores the union under uniqueIdentifier, so clusters stay disjoint. Example: clusters
	 * {A,B} and {C,D} plus pair {B,C} collapse into a single cluster {A,B,C,D} keyed by the pair's
	 * identifier.
	 */
	private void firstMergeTermToMap(	SortedMap<String, 
			SortedSet<String>> clusterMap,
			SortedSet<String> termSet, 
			String uniqueIdentifier) {
		
			// Matching keys are gathered first and removed afterwards, because removing from the
			// map while iterating its key set would throw a ConcurrentModificationException.
			HashSet<String> containsKeys = new HashSet<String>();
			
			SortedSet<String> goTermSet;
			Iterator<String> keyIterator =  clusterMap.keySet().iterator();
			while (keyIterator.hasNext()) {
				String key = keyIterator.next();
				goTermSet = clusterMap.get(key);
				
				SortedSet<String> common = IDListFilter.findCommon(termSet, goTermSet);
				if (common.size()>0) {
					containsKeys.add(key);
				}
				
			}
			
			
			
			if (containsKeys.size()>0) {
				
				
				SortedSet<String> newGoTermSet = new TreeSet<String>();
				Iterator<String> keyIterator1 =  containsKeys.iterator();
				while (keyIterator1.hasNext()) {
					String key = keyIterator1.next();
					newGoTermSet.addAll(clusterMap.get(key));
					clusterMap.remove(key);

				}
				
				newGoTermSet.addAll(termSet);
				clusterMap.put(uniqueIdentifier, newGoTermSet);
			}else {
				clusterMap.put(uniqueIdentifier, termSet);
			}
		
	}


	/**
	 * Replaces any earlier listener; it must be set before createHierarchicalGroups for progress
	 * to be reported.
	 */
	public void addClueGOProgressListener(ClueGOProgressListener clueGOProgressListener) {

		this.clueGOProgressListener = clueGOProgressListener;
	}
	
	
	public void addClueGOActionListener(ClueGOActionListener clueGOActionListener) {
		
		this.clueGOActionListener = clueGOActionListener;
	}

}
