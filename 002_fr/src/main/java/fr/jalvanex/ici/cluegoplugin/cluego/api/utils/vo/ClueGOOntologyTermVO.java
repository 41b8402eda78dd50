/*
 * Describes one ontology term: its levels, its category, its associated genes in a sorted map, its
 * source, and an optional p-value ranking set after construction. Terms sort by descending gene
 * count and then by term ID, so sorted collections list the largest terms first. inOntologyTree is
 * fixed in the constructor from the levels and never changes afterwards.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.SortedSet;

import org.cytoscape.view.presentation.property.values.NodeShape;

public class ClueGOOntologyTermVO implements Comparable<ClueGOOntologyTermVO> {

	private String goTermID;
	private SortedSet<Integer> levels;
	private String categoryName;
	private SortedMap<String, String> associatedGeneIDs;
	private String ontologySource;
	private boolean inOntologyTree;
	private String ontologyID;
	private String ontologyDate;
	/**
	 * Null until setpValue is called; the rank and the test count likewise stay null until set.
	 */
	private Double pValue;
	private Integer pvalueTermTestRank;
	private Integer numberOfTermTests;
	private NodeShape ontologyNodeShape;
	

	public ClueGOOntologyTermVO (String goTermID, String ontologyID, String ontologyDate, SortedSet<Integer> levels, String categoryName, SortedMap<String, String> associatedGeneIDs, String ontologySource, NodeShape ontologyNodeShape)
	{
		this.goTermID = goTermID;
		this.levels = levels;
		this.categoryName = categoryName;
		this.associatedGeneIDs = associatedGeneIDs;
		this.ontologySource = ontologySource;
		this.inOntologyTree = false;
		this.ontologyID = ontologyID;
		this.ontologyDate = ontologyDate;
		this.ontologyNodeShape = ontologyNodeShape;

		// A term counts as being in the tree if any level is zero or higher; an empty set or only
		// negative levels leave the flag false. The levels set is stored by reference.
		Iterator<Integer> it = levels.iterator();
		while(it.hasNext())
		{
			Integer level = it.next();
			if (level >= 0)
			{
				this.inOntologyTree = true;
				break;
			}
		}
		
	}
	
	public NodeShape getOntologyNodeShape()
	{
		return ontologyNodeShape;
	}
	
	public void setOntologyNodeShape(NodeShape ontologyNodeShape)
	{
		this.ontologyNodeShape = ontologyNodeShape;
	}
	
	public String getGoTermID() {
		return goTermID;
	}

	public SortedSet<Integer> getLevels() {
		return levels;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public SortedMap<String, String> getAssociatedGeneIDs() {
		return associatedGeneIDs;
	}

	public String getOntologySource() {
		return ontologySource;
	}

	public boolean isInOntologyTree() {
		return inOntologyTree;
	}

	public String getOntologyID() {
		return ontologyID;
	}

	public String getOntologyDate() {
		return ontologyDate;
	}

	public String toString()
	{
		// Tab-separated term ID, level set, category and number of associated genes.
		return goTermID + "\t" + levels + "\t" + categoryName + "\t" + associatedGeneIDs.size();
	}

	/**
	 * Example: comparing a term with 5 genes to one with 3 computes Integer 3 compared to 5, which
	 * is negative, so the 5-gene term sorts first.
	 */
	public int compareTo (ClueGOOntologyTermVO o) {
		// The arguments are reversed to give descending order. Equal gene counts are ordered by
		// term ID, so a sorted set keeps every term.
		int bySize = new Integer(o.getAssociatedGeneIDs().keySet().size()).compareTo(this.getAssociatedGeneIDs().keySet().size());
		// String.valueOf turns a null term ID into the text "null", so null IDs are compared as
		// text instead of throwing.
		return bySize != 0 ? bySize : String.valueOf(getGoTermID()).compareTo(String.valueOf(o.getGoTermID()));
	}

	public Double getpValue() {
		return pValue;
	}

	public void setpValue(Double pValue) {
		this.pValue = pValue;
	}

	public void setPvalueTermTestRank (Integer pvalueTermTestRank)
	{
		this.pvalueTermTestRank = pvalueTermTestRank;
	}
	
	public void setNumberOfTermTests (Integer numberOfTermTests)
	{
		this.numberOfTermTests = numberOfTermTests;
	}

	public Integer getPvalueTermTestRank() {
		return pvalueTermTestRank;
	}

	public Integer getNumberOfTermTests() {
		return numberOfTermTests;
	}
	
	
}
