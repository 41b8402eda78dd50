package fr.jalvanex.ici.cluegoplugin.cluego.internal.obo;

import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The Class OBOReaderDriver.
 */
public class OBOReaderDriver {
	
	/** The or. */
	private OBOReader or;
	
	/** The obo file. */
	private final File oboFile;
	
	/** The obo file name. */
	private final String oboFileName;
	
	
	/** Gets the date.
	 *
	 * @return the date
	 */
	public String getDate() {
		return or.getDate();
	}


	/** Gets the time.
	 *
	 * @return the time
	 */
	public String getTime() {
		return or.getTime();
	}


	/** The kids no. */
	int kidsNo =0;
	
	/** The print parents for each term. */
	boolean printParentsForEachTerm = false;
	
	/** Gets the obo file.
	 *
	 * @return the oboFile
	 */
	public File getOboFile() {
		return oboFile;
	}


	/** Gets the obo file name.
	 *
	 * @return the oboFileName
	 */
	public String getOboFileName() {
		return oboFileName;
	}


	/**
	 * Instantiates a new OBO reader driver.
	 *
	 * @param oboSourcePath the obo source path
	 * @param oboFileName the obo file name
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public OBOReaderDriver(String oboSourcePath, String oboFileName) throws IOException{
		// A null source path throws before anything is read; the file name itself is not checked.
		if(oboSourcePath!=null){
			this.oboFileName = oboFileName;
			oboFile = new File(oboSourcePath+File.separator+oboFileName);
			// The whole file is parsed here, so construction costs one full read.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(ClueGOFileIO.fileInputStreamReader(oboSourcePath+File.separator+oboFileName)))) {
				or = new OBOReader(reader);
			}
		} else {
			throw new IOException("No obo file path!");
		}
	}
	
	
	
	
	
	
	/**
	 * Gets the children for a go term.
	 *
	 * @param termID the term id
	 * @return the children for a go term
	 */
	public SortedSet<String> getChildrenForAGoTerm(String termID){
		// Unknown ids give the placeholder term, whose children set is empty.
		if (getTermFromString(termID)==null){
			return new TreeSet<String>();
		}
		return getTermFromString(termID).getChildren();
	}
	
	
	/**
	 * Gets the child relations for a go term.
	 *
	 * @param termID the term id
	 * @return the child relations for a go term
	 */
	public SortedSet<String> getChildRelationsForAGoTerm(String termID){
		if (getTermFromString(termID)==null){
			return new TreeSet<String>();
		}
		return getTermFromString(termID).getChildRelations();
	}
	
	
	/**
	 * Gets the all parents.
	 *
	 * @param termID the term id
	 * @return the all parents
	 */
	public SortedMap<String, String> getAllParents(String termID) {
		SortedMap <String,String> parentsMap = new TreeMap<String,String>();
		// Map because we need the level of the parent!
		int parentsLevel = 0;
		// Values are "ID##levels", the levels being the distinct depths at which that ancestor is
		// reached; the start term is at 0. Example: A has parents B and C, B has parent C; B gets
		// "B##1", C first gets "C##2" through B, then "C##2,1" directly.
		return getAllParents(getTermFromString(termID),parentsLevel, parentsMap);
	}


	/**
	 * Gets the all parents.
	 *
	 * @param term the term
	 * @param parentsLevel the parents level
	 * @param parentsMap the parents map
	 * @return the all parents
	 */
	public SortedMap<String, String> getAllParents(TermInfo term, int parentsLevel, SortedMap <String,String> parentsMap) {
		SortedSet<String> parentsIDs = term.getParents();
		// The start term is added only when the map is empty, so a map passed in with entries gets
		// no level-0 entry.
		if(parentsMap.size()==0){
			parentsMap.put(term.getId(), term.getId()+"##"+0);
			if(printParentsForEachTerm){
				System.out.println("theTerm: \t"+term.getId()+"\t"+term.getName()+"\t"+"level: "+0);
			}
		}
		// parentsLevel is a local copy, so all parents of one term share the same depth.
		parentsLevel++;
		for(String parentID: parentsIDs){
			// Only is_a and part_of parents are followed; regulation targets are not. Unknown ids
			// come back as placeholders with no parents and end the walk.
			TermInfo parentTerm = or.getTerm(parentID);
			if(parentTerm!=null){
				if(!parentsMap.containsKey(parentTerm.getId())){
					parentsMap.put(parentTerm.getId(), parentTerm.getId()+"##"+parentsLevel);
					if(printParentsForEachTerm){
						System.out.println("parents: \t"+parentTerm.getId()+"\t"+parentTerm.getName()+"\t"+"level: "+parentsLevel);
					}
				}else {
					String parentEntry = parentsMap.get(parentTerm.getId()).toString();
					// The part after "##" is the comma list of depths already recorded.
					String recordedLevels = parentEntry.split("##")[1];
					boolean found = checkExistingLevel(recordedLevels, parentsLevel);
					if(found == false){
						parentsMap.put(parentTerm.getId(), parentEntry+","+parentsLevel);
						if(printParentsForEachTerm){
							System.out.println("duplicLevel: \t"+parentTerm.getId()+"\t"+parentTerm.getName()+"\t"+"level: "+parentEntry+","+parentsLevel);
						}
					}else {
						parentsMap.put(parentTerm.getId(), parentEntry);
					}
				}
				// Recurses even for ancestors already seen, so each ancestor is walked once per
				// path reaching it.
				getAllParents(parentTerm, parentsLevel, parentsMap);
			}
		}
		return parentsMap;
	}
	
	/**
	 * Gets the all parent terms.
	 *
	 * @param termID the term id
	 * @return the all parent terms
	 */
	public SortedSet<String> getAllParentTerms(String termID) {
		// Only the direct parents, as the term's live set; an unknown id gives an empty set.
		return getTermFromString(termID).getParents();
	}

	
	/**
	 * Gets the shortest way to root.
	 *
	 * @param termID the term id
	 * @return the shortest way to root
	 */
	public SortedMap<Integer,ArrayList<LinkedHashSet<String>>> getShortestWayToRoot(String termID){
		// Keys are path lengths counting both the start term and the root; each value holds every
		// path of that length, so the first key is the shortest.
		SortedMap <Integer, ArrayList<LinkedHashSet<String>>> parentsMap = new TreeMap<Integer, ArrayList<LinkedHashSet<String>>>();
		getShortestWayToRoot(termID, null, parentsMap);
		return parentsMap;
	}
	
	
	/**
	 * Collects the paths to the root, keyed by path length.
	 *
	 * @param id the id
	 * @param ancestorSet the ancestor set
	 * @param parentsMap the parents map
	 */
	private void getShortestWayToRoot(String id, LinkedHashSet<String> ancestorSet, SortedMap<Integer, ArrayList<LinkedHashSet<String>>> parentsMap) {

		// Each branch works on its own copy so sibling branches do not share the path; insertion
		// order runs from the start term to the root.
		ancestorSet = ancestorSet==null? new LinkedHashSet<String>(): (LinkedHashSet<String>) ancestorSet.clone();
		ancestorSet.add(id);
		TermInfo term = or.getTerm(id);
		System.out.println(term.getName()+" "+term.getId());
		if(term!=null){
			SortedSet<String> parentsIDs = term.getParents();
			// A term with no parents is a root and closes the path; unknown ids also end here
			// since their placeholder has no parents.
			if(parentsIDs.size()==0){
				if(parentsMap.containsKey(ancestorSet.size())){
					parentsMap.get(ancestorSet.size()).add(ancestorSet);
				}else{
					ArrayList<LinkedHashSet<String>> list = new ArrayList<LinkedHashSet<String>>();
					list.add(ancestorSet);
					parentsMap.put(ancestorSet.size(),list);
				}
			} else {
				for(String parentID: parentsIDs){
					// Only is_a and part_of links are followed, matched by the relation string
					// stored for that parent id.
					if(term.getRelationString(parentID).equals("is_a:") || term.getRelationString(parentID).equals("relationship: part_of")){
						getShortestWayToRoot(parentID, ancestorSet, parentsMap);
					}
				}
			}
		}
		
	}
	
	
	
	
	
	/**
	 * Gets the shortest way to root original.
	 *
	 * @param term the term
	 * @param levelCounter the level counter
	 * @param ancestors the ancestors
	 * @param parentsMap the parents map
	 */
	public void getShortestWayToRootOriginal(TermInfo term, int levelCounter, String ancestors, SortedMap <Integer,LinkedHashSet<String>> parentsMap){
		if (term!=null){
			levelCounter++;
			SortedSet<String> parentsIDs = term.getParents();
			// Paths are built as "|"-joined ids, so ids must not contain "|".
			if (ancestors==null) {
				ancestors = term.getId();
			} else {
				ancestors = ancestors+"|"+term.getId();
			}
			if(parentsIDs.size()==0){
				String[] ancestorsList = ancestors.split("\\|");
				LinkedHashSet<String> ancestorSet = new LinkedHashSet<String>();
				for(String ancestor: ancestorsList){
					ancestorSet.add(ancestor);
				}
				
				// Paths of equal length are merged into one set, so the value for a length is the
				// union of their ids.
				if(parentsMap.containsKey(ancestorSet.size())){
					parentsMap.get(ancestorSet.size()).addAll(ancestorSet);
				}else{
					parentsMap.put(ancestorSet.size(),ancestorSet);
				}
			} else {
				for(String parentID: parentsIDs){
					TermInfo parentTerm = or.getTerm(parentID);
					// Only is_a links are followed here.
					if(parentTerm!=null && term.getRelationString(parentID).equals("is_a:")){
						getShortestWayToRootOriginal(parentTerm,levelCounter, ancestors,parentsMap);
					} 
				}
			}
		}
	}
	
	
	
	/**
	 * Gets the all go i ds under a parent.
	 *
	 * @param term the term
	 * @param level the level
	 * @param goChildrenMap the go children map
	 * @param allowRelationsAsParents the allow relations as parents
	 */
	public void getAllGOIdsUnderAParent (TermInfo term, int level , SortedMap<String, SortedSet<Integer>> goChildrenMap, boolean allowRelationsAsParents) {
		// Copied so adding child relations does not change the term's own children set.
		SortedSet<String> childrenIDs = new TreeSet<String>(term.getChildren());
		
		if(allowRelationsAsParents){
			childrenIDs.addAll(term.getChildRelations());
		}

		// The start term is recorded at depth 0 only when the map is empty.
		if(goChildrenMap.size()==0){
			SortedSet<Integer> set = new TreeSet<Integer>();
			set.add(0);
			goChildrenMap.put(term.getId(), set);
		}
		level++;
		for(String childID: childrenIDs){
			TermInfo childTerm = or.getTerm(childID);
			
		
			if(!goChildrenMap.containsKey(childTerm.getId())){
				SortedSet<Integer> set = new TreeSet<Integer>();
				set.add(level);
				goChildrenMap.put(childTerm.getId(), set);
			}else {
				// A descendant reached at several depths keeps each one. Example: R has children X
				// and Y, X has child Y; Y maps to {1, 2}.
				goChildrenMap.get(childTerm.getId()).add(level);
			}
			// Recurses once per path, so shared descendants are walked again.
			getAllGOIdsUnderAParent(childTerm, level, goChildrenMap, allowRelationsAsParents);
		}
	}
	
	
	

	/**
	 * Check existing level.
	 *
	 * @param levels the levels
	 * @param newLevel the new level
	 * @return true, already in the list!
	 */
	public boolean checkExistingLevel(String levels, int newLevel){
		// levels is a comma list; entries are trimmed and compared as text, so "2, 1" with 1 gives
		// true.
		boolean found = false;
		String allLevels[] = levels.split(",");
		
		for (int i = 0; i < allLevels.length; i++) {
			if(allLevels[i].trim().equalsIgnoreCase(String.valueOf(newLevel))){
				found = true;
			}
		}
		return found;
	}
	
	
	/**
	 * Gets the all kids for a node and subnodes and assoc genes.
	 *
	 * @param term the term
	 * @param map the map
	 * @param assocGenes the assoc genes
	 * @param allowRelationsAsParents the allow relations as parents
	 */
	public void getAllKidsForANodeAndSubnodesAndAssocGenes(TermInfo term, SortedMap<String,SortedSet<String>> map, SortedSet<String> assocGenes, boolean allowRelationsAsParents) {
		// Adds the genes of every descendant found in map to assocGenes; the start term's own
		// entry is not added.
		SortedSet<String> childrenIDs = new TreeSet<String>(term.getChildren());
		
		if(allowRelationsAsParents){
			childrenIDs.addAll(term.getChildRelations());
		}
		
		for(String childID: childrenIDs){
			TermInfo childTerm = or.getTerm(childID);
			if(map.containsKey(childID)){
				SortedSet<String> assocGeneWithChild = map.get(childID);
				assocGenes.addAll(assocGeneWithChild);
			}
			getAllKidsForANodeAndSubnodesAndAssocGenes(childTerm, map, assocGenes, allowRelationsAsParents);
		}
	}
	
	
	/** The map. */
	HashMap<String, String> map = new HashMap<String, String>();
	
	
	/**
	 * Gets the term from string.
	 *
	 * @param goID the go id
	 * @return the term from string
	 */
	public TermInfo getTermFromString(String goID){
		return or.getTerm(goID);
	}

	
	/** Gets the negative regulation map.
	 *
	 * @return the negative regulation map
	 */
	public SortedMap<String, String> getNegativeRegulationMap() {
		return or.getNegativeRegulationMap();
	}


	/** Gets the positive regulation map.
	 *
	 * @return the positive regulation map
	 */
	public SortedMap<String, String> getPositiveRegulationMap() {
		return or.getPositiveRegulationMap();
	}


	/** Gets the regulation map.
	 *
	 * @return the regulation map
	 */
	public SortedMap<String, String> getRegulationMap() {
		return or.getRegulationMap();
	}

}
