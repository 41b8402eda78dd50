package fr.jalvanex.ici.cluegoplugin.cluego.internal.obo;

import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The Class TermInfo.
 */
public class TermInfo {
	
	/** The termname. */
	private String  termname;
	
	/** The id. */
	private String id;
	
	/** The relation map. */
	private SortedMap<String, String> relationMap = new TreeMap <String, String>();
	
	/** The synonyms. */
	private SortedSet<String> synonyms;
	
	/** The children. */
	private SortedSet<String> children;
	
	/** The child relations. */
	private SortedSet<String> childRelations;
	
	
	/** The parents. */
	private SortedSet<String> parents;
	
	/** The parent relations. */
	private SortedSet<String> parentRelations;
	
	/** The definition. */
	private String definition;
	
	/** The is obsolete. */
	private boolean isObsolete;
	
	/** The namespace. */
	private String namespace;
	
	/**
	 * Instantiates a new term info.
	 *
	 * @param termname the termname
	 * @param id the id
	 */
	public TermInfo(String termname, String id){
		// Collections start empty, and definition and namespace start as empty strings, so their
		// getters never return null.
		synonyms = new TreeSet<String>();
		children = new TreeSet<String>();
		childRelations = new TreeSet<String>();
		parents = new TreeSet<String>();
		parentRelations = new TreeSet<String>();
		definition = "";
		isObsolete = false;
		namespace = "";
		this.termname = termname;
		this.id = id;
	}
	
	/**
	 * Adds the child.
	 *
	 * @param childID the child id
	 */
	public void addChild(String childID){
		// Children and child relations are the inverses of parents and parent relations, filled by
		// OBOReader after parsing, always with primary ids.
		children.add(childID);
	}
	
	/**
	 * Adds the child relation.
	 *
	 * @param childRelationID the child relation id
	 */
	public void addChildRelation(String childRelationID){
		childRelations.add(childRelationID);
	}
	
	/**
	 * Adds the parent.
	 *
	 * @param parentID the parent id
	 */
	public void addParent(String parentID){
		// parents holds is_a and part_of targets; regulation targets go to parentRelations
		// instead.
		parents.add(parentID);
	}
	
	/**
	 * Adds the parent relation.
	 *
	 * @param parentID the parent id
	 */
	public void addParentRelation(String parentID){
		parentRelations.add(parentID);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString(){
		// Shows only name, id, children and parents.
		String forDisp = termname+" ("+id+")"+" children:"+children+" parents:"+parents;
		return forDisp;
	}
	
	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName(){
		return termname;
	}
	
	/**
	 * Gets the num children.
	 *
	 * @return the num children
	 */
	public int getNumChildren(){
		return children.size();
	}
	
	/**
	 * Gets the num parents.
	 *
	 * @return the num parents
	 */
	public int getNumParents(){
		return parents.size();
	}
	
	/**
	 * Gets the children.
	 *
	 * @return the children
	 */
	public SortedSet <String> getChildren(){
		// Returns the live set; changes made by callers change this term.
		return children;
	}
	
	/**
	 * Gets the child relations.
	 *
	 * @return the child relations
	 */
	public SortedSet <String> getChildRelations(){
		return childRelations;
	}

	
	/**
	 * Gets the parents.
	 *
	 * @return the parents
	 */
	public SortedSet <String> getParents(){
		return parents;
	}
	
	/**
	 * Gets the parent relations.
	 *
	 * @return the parent relations
	 */
	public SortedSet <String> getParentRelations(){
		return parentRelations;
	}
	
	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * Adds the synonym.
	 *
	 * @param synonym the synonym
	 */
	public void addSynonym(String synonym){
		// Duplicate synonyms collapse, so getNumSynonyms counts distinct ones.
		synonyms.add(synonym);
	}
	
	/**
	 * Gets the num synonyms.
	 *
	 * @return the num synonyms
	 */
	public int getNumSynonyms(){
		return synonyms.size();
	}
	
	/**
	 * Sets the definition.
	 *
	 * @param definition the new definition
	 */
	public void setDefinition(String definition){
		this.definition = definition;
	}
	
	/**
	 * Gets the definition.
	 *
	 * @return the definition
	 */
	public String getDefinition(){
		return definition;
	}
	
	/**
	 * Sets the obsolete.
	 */
	public void setObsolete(){
		isObsolete = true;
	}
	
	/**
	 * Checks if is obsolete.
	 *
	 * @return true, if is obsolete
	 */
	public boolean isObsolete(){
		return isObsolete;
	}
	
	/**
	 * Sets the namespace.
	 *
	 * @param namespace the new namespace
	 */
	public void setNamespace(String namespace){
		this.namespace = namespace;
	}
	
	/**
	 * Gets the namespace.
	 *
	 * @return the namespace
	 */
	public String getNamespace(){
		return namespace;
	}
	
	/**
	 * Adds the relation.
	 *
	 * @param id the id
	 * @param relation the relation
	 */
	public void addRelation(String id, String relation) {
		// One relation per target id: a later relation to the same id replaces the earlier one.
		relationMap.put(id, relation);
	}
	
	/**
	 * Gets the relation string.
	 *
	 * @param id the id
	 * @return the relation string
	 */
	public String getRelationString(String id){
		// Returns null for an id with no recorded relation.
		return relationMap.get(id);
	}
	
	
}
