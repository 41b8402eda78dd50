/*
 * Represents one ontology term with its levels, category name, associated gene IDs keyed by ID,
 * source, ontology ID, ontology date and node shape. A p-value and rank are filled in after
 * construction through setters. Whether the term lies in the ontology tree is computed once in the
 * constructor from the levels and is not updated if the levels set changes later.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils;

import java.util.SortedMap;
import java.util.SortedSet;

import org.cytoscape.view.presentation.property.values.NodeShape;

public class ClueGOOntologyTerm implements Comparable<ClueGOOntologyTerm>{

	private String goTermID;												// GO:00000 oder R-CAL-000000
	private SortedSet<Integer> levels;							// negative values = not in ontology tree
	private String categoryName;
	private SortedMap<String,String> associatedGeneIDs;
	private String ontologySource;
	private boolean inOntologyTree;											// true = at least one level >= 0
	private String ontologyID;
	private String ontologyDate;
	private Double pValue;
	private Integer pvalueTermTestRank;
	private Integer numberOfTermTests;
	private NodeShape ontologyNodeShape;
	
	public ClueGOOntologyTerm(String goTermID, String ontologyID, String ontologyDate, SortedSet<Integer> levels, String categoryName, SortedMap<String,String> associatedGeneIDs, String ontologySource, NodeShape ontologyNodeShape){
		this.goTermID=goTermID;
		this.levels=levels;
		this.categoryName=categoryName;
		this.associatedGeneIDs=associatedGeneIDs;
		this.ontologySource=ontologySource;
		this.inOntologyTree=false;
		this.ontologyID=ontologyID;
		this.ontologyDate=ontologyDate;
		this.ontologyNodeShape=ontologyNodeShape;
		
		// Any non-negative level marks the term as in the tree: levels {-1, 2} give true, while
		// {-1} or an empty set give false.
		for (Integer level:levels){
			if (level>=0){
				this.inOntologyTree=true;
				break;
			}
		}
	}
	
	public NodeShape getOntologyNodeShape() {
		return this.ontologyNodeShape;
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

	public SortedMap<String,String> getAssociatedGeneIDs() {
		return associatedGeneIDs;
	}

	public String getOntologySource() {
		return ontologySource;
	}
	
	public boolean isInOntologyTree(){
		return this.inOntologyTree;
	}
	
	public String getOntologyID(){
		return this.ontologyID;
	}
	public String getOntologyDate(){
		return this.ontologyDate;
	}
	
	@Override
	public String toString(){
		// Tab-separated ID, levels, category name and number of associated genes.
		return this.goTermID+"\t"+this.levels+"\t"+this.categoryName+"\t"+this.associatedGeneIDs.size();
	}

	/**
	 * Orders terms by descending gene count: with 5 genes in o and 3 in this, comparing 5 to 3
	 * gives a positive result, so this sorts after o. Terms with equal counts compare as 0, so a
	 * sorted set or map treats them as duplicates.
	 */
	@Override
	public int compareTo(ClueGOOntologyTerm o) {
		return (new Integer(o.getAssociatedGeneIDs().keySet().size())).compareTo(Integer.valueOf(this.getAssociatedGeneIDs().keySet().size()));
	}

	public Double getpValue() {
		return pValue;
	}

	public void setpValue(Double pValue) {
		this.pValue = pValue;
	}

	public void setPvalueTermTestRank(Integer pvalueTermTestRank) {
		this.pvalueTermTestRank = pvalueTermTestRank;
	}

	public void setNumberOfTermTests(Integer numberOfTermTests) {
		this.numberOfTermTests = numberOfTermTests;
	}
	
	public Integer getPvalueTermTestRank() {
		return pvalueTermTestRank;
	}

	public Integer getNumberOfTermTests() {
		return numberOfTermTests;
	}

}
