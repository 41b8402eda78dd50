/*
 * Parses an OBO ontology text stream into TermInfo objects in one pass during construction, then
 * links parents back to their children. buildOBO reads the header "date:" line and each "[Term]"
 * stanza. It records is_a and part_of targets as parents, regulation targets as parent relations,
 * and regulation pairs in three maps keyed by term id. Each term is indexed under its id and every
 * alt_id, so any of them returns the same object. buildChildren runs only after the whole stream
 * is read, because a parent stanza may come after its child.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.obo;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The Class OBOReader.
 */
public class OBOReader {
	
	/**
	 * One entry per stanza in file order; buildChildren walks this list rather than the map so
	 * alt_id aliases do not process a term twice.
	 */
	private ArrayList<TermInfo> OBOTerms;
	/**
	 * Holds primary ids and alt_ids; a later stanza or alias with the same key replaces the
	 * earlier entry.
	 */
	private SortedMap<String, TermInfo> id_OBOTerms;

	/**
	 * Each of these maps keeps a single target per term id, so when a term has two lines of the
	 * same regulation type the last one read wins.
	 */
	private SortedMap<String, String> positiveRegulationMap = new TreeMap<String, String>();
	private SortedMap<String, String> negativeRegulationMap= new TreeMap<String, String>();
	private SortedMap<String, String> regulationMap= new TreeMap<String, String>();
	
	/**
	 * Stays null until a "date:" line is read, so getTime throws a NullPointerException on a
	 * stream without one.
	 */
	private String date;
	private String time;
	
	
	/**
	 * Consumes the whole reader before returning; the caller keeps ownership of the reader and
	 * must close it.
	 */
	public OBOReader(BufferedReader in) throws IOException{
		OBOTerms = new ArrayList<TermInfo>();
		id_OBOTerms = new TreeMap<String, TermInfo>();
		buildOBO(in);
	}
	
	public void checkTerms(){
		for(TermInfo term: OBOTerms){
			System.out.println(term);
		}
	}
	
	private void buildOBO(BufferedReader in) throws IOException{
		String line;
		while ((line=in.readLine()) !=null){
			if(line.startsWith("date:")){
				// Splitting on single whitespace makes data[1] the second token and data[2] the
				// third; a date line with fewer tokens throws ArrayIndexOutOfBoundsException.
				String[] data = line.split("\\s");
				date = data[1].replaceAll(":", ".");
				time = data[2];
			}
			if(line.startsWith("[Term]")){
				
				// Expects the id: and name: lines directly after "[Term]", in that order; element
				// 1 is the text between the first and any second ": ".
				String id = in.readLine().split(": ")[1];
				SortedSet<String> alt_ids = new TreeSet<String>();
				
				String name = in.readLine().split(": ")[1];
				TermInfo term = new TermInfo(name, id);
				
				boolean done=false; 
				while (!done) {

					line = in.readLine();
					
					// End of stream is treated as a blank line, which ends the stanza so the last
					// term is still stored.
					if (line==null) line="";
					
					
					if (line.length()==0) done=true;
					if (line.startsWith("alt_id:")) alt_ids.add(line.split("\\s")[1]);
	                if (line.startsWith("is_a:")) {
	                    // For relationship lines index 2 is the target: "relationship: part_of X:1
	                    // ! name" splits into "relationship:", "part_of", "X:1", ...
	                    String isaID = line.split("\\s")[1];
	                    // TermInfo keys relation labels by target id, so if one target appears
	                    // under two relation types the later line's label replaces the earlier
	                    // one.
	                    term.addRelation(isaID, "is_a:");
	                    term.addParent(isaID);
	                }
	                
	                if (line.startsWith("relationship: part_of ")) {
	                    String partofID = line.split("\\s")[2];
	                    term.addRelation(partofID, "relationship: part_of");
	                    term.addParent(partofID);
	                }
	                
	                
	                // has_part is stored only as a label, never as a parent or parent relation, so
	                // buildChildren creates no link for it.
	                if (line.startsWith("relationship: has_part ")) {
                    	String partofID = line.split("\\s")[2];
                    	term.addRelation(partofID, "relationship: has_part");
	                }
	                
	                if (line.startsWith("relationship: positively_regulates ")) {
                    	String partofID = line.split("\\s")[2];
                    	positiveRegulationMap.put(id, partofID);
                    	term.addRelation(partofID, "relationship: positively_regulates");
                    	
                    	// Positive regulation relations are kept as parent relations, not as parents.
                    	term.addParentRelation(partofID);
	                }
	                
	                
	                if (line.startsWith("relationship: negatively_regulates ")) {
                    	String partofID = line.split("\\s")[2];
                    	negativeRegulationMap.put(id, partofID);
	                    term.addRelation(partofID, "relationship: negatively_regulates");
	                    
	                    // Negative regulation relations are kept as parent relations, not as parents.
	                    term.addParentRelation(partofID);
	                }
	                
	                
	                if (line.startsWith("relationship: regulates ")) {
                    	String partofID = line.split("\\s")[2];
                    	regulationMap.put(id, partofID);
                    	term.addRelation(partofID, "relationship: regulates");
                    	
                    	// Regulation relations are kept as parent relations, not as parents.
	                    term.addParentRelation(partofID);
	                }
	                
	                
	                
	                if (line.startsWith("synonym:")) {
	                    // Keeps only the text between the first pair of double quotes.
	                    String synonym = line.split("\"")[1];
	                    term.addSynonym(synonym);
	                }
	                if (line.startsWith("def:")) {
	                    String def = line.split("\"")[1];
	                    term.setDefinition(def);
	                }
	                if (line.startsWith("is_obsolete:")) {
	                    term.setObsolete();
	                }
	                if (line.startsWith("namespace: ")) {
	                    String category = line.split("\\s")[1];
	                    term.setNamespace(category);
	                }
				}
					OBOTerms.add(term);
					id_OBOTerms.put(id,term);
					if(alt_ids.size()>0){
						for(String alt_id: alt_ids){
							id_OBOTerms.put(alt_id,term);
						}
					}
				
			}
		}
	buildChildren();
	}

	/**
	 * Looks parents up through the id map, so a parent named by an alt_id links to its primary
	 * term; missing parents are reported, while missing regulation targets are skipped silently.
	 */
	private void buildChildren(){
		for(int i=0;i<OBOTerms.size();i++){
			TermInfo term = OBOTerms.get(i);
			String childID = term.getId();
			SortedSet<String> parents = term.getParents();
			
			for(String parID: parents){
				TermInfo parTerm = id_OBOTerms.get(parID);
				if(parTerm!=null){
					parTerm.addChild(childID);
				}else{
					System.out.println("Parent '"+parID +"' does not exist in obo!");
				}
			}
			
			SortedSet<String> parentsRelations = term.getParentRelations();
			for(String parID: parentsRelations){
				TermInfo parTerm = id_OBOTerms.get(parID);
				if(parTerm!=null){
					parTerm.addChildRelation(childID);
				}
			}
		}
	}
	
	
	/**
	 * Never returns null: an unknown id yields a new "Unknown" term with no parents or children.
	 * It is not stored, so each miss creates a separate object.
	 */
	public TermInfo getTerm(String id){
		TermInfo term = null;
		if(id_OBOTerms.containsKey(id)){
			term = id_OBOTerms.get(id);
		} else {
			System.out.println("No ontology description: "+id);
			term = new TermInfo("Unknown", id);
		}
		return term;
	}


	/** Gets the date.
	 *
	 * @return the date
	 */
	public String getDate() {
		return date;
	}


	/** Gets the time.
	 *
	 * @return the time
	 */
	public String getTime() {
		// Replaces each colon with "h", so "14:30" becomes "14h30".
		return time.replaceAll(":", "h");
	}


	/** Gets the negative regulation map.
	 *
	 * @return the negative regulation map
	 */
	public SortedMap<String, String> getNegativeRegulationMap() {
		// Returns the reader's own map, so changes made by callers also change what later calls
		// return.
		return negativeRegulationMap;
	}


	/** Gets the positive regulation map.
	 *
	 * @return the positive regulation map
	 */
	public SortedMap<String, String> getPositiveRegulationMap() {
		return positiveRegulationMap;
	}


	/** Gets the regulation map.
	 *
	 * @return the regulation map
	 */
	public SortedMap<String, String> getRegulationMap() {
		return regulationMap;
	}


}
