/*
 * Extends the term value object with a mean level, an ontology name and the full sets of
 * associated gene IDs and symbols, and prints them as one tab-separated row through toString. The
 * constructor passes the shared fields to the superclass. It then sets the inherited fields
 * allAssociatedGeneIDs and allAssociatedGeneSymbols directly.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.ClueGOTermVOImpl;

import java.util.SortedMap;
import java.util.SortedSet;

import org.cytoscape.view.presentation.property.values.NodeShape;

public class ClueGOTermExtended extends ClueGOTermVOImpl {


	private float meanLevel;
	private String ontologyName;

	public ClueGOTermExtended(String goID, String label,String name,Float pValue, SortedSet<String> associatedGenes,SortedSet<String> associatedGeneLabels,SortedMap<String,String> allAssociatedGenes,SortedSet<String> allAssociatedGeneLabels,SortedSet<Integer> levels,float meanLevel,String group,NodeShape shape){
		
		super(goID,label,name,pValue,associatedGenes,associatedGeneLabels,levels,group,shape);
		
		this.meanLevel=meanLevel;
		this.allAssociatedGeneIDs =allAssociatedGenes;
		this.allAssociatedGeneSymbols=allAssociatedGeneLabels;
		// The ontology name is the same string that was passed to the superclass as the group.
		this.ontologyName=group;
		
	}	

	@Override
	public String toString(){
		// The column order here fixes the row layout, so any code that reads this row depends on
		// it.
		return goIDString+"\t"+goLevels+"\t"+meanLevel+"\t"+name+"\t"+super.getNumberOfAssociatedGenes()+"\t"+getTotalNumberGenesAssocWithAGOTerm()+"\t"+totalFrequency+"\t"+numberOfGenesFromInitialListFoundInGO+"\t"+getGenePercentageFromInitList()+"\t"+super.getAssociatedGeneIDs()+"\t"+ontologyName+"\t"+super.getTermPvalue()+"\t"+super.getBonferroniTermCorrection()+"\t"+super.getHolmTermCorrection()+"\t"+super.getBenjaminiTermCorrection();
		
	}
	
	public float getMeanLevel() {
		return meanLevel;
	}

	/**
	 * Counts the keys of the map passed as allAssociatedGenes, so a null map there makes this
	 * throw NullPointerException.
	 */
	public int getTotalNumberGenesAssocWithAGOTerm() {
		return allAssociatedGeneIDs.size();
	}

	public String getOntologyName() {
		return ontologyName;
	}


}
