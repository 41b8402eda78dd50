/*
 * Extends the base term with a mean level and its own copy of the ontology name. After the super
 * call it sets the inherited full gene ID map and the full symbol set. toString writes one
 * tab-separated row of the term's identifiers, levels, counts, percentages and p-value corrections
 * in a fixed column order.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;

import java.util.SortedMap;
import java.util.SortedSet;

import org.cytoscape.view.presentation.property.values.NodeShape;

public class ClueGOTermExtendedVO extends ClueGOTermVO {
	
	// This class adds the leve to a GO term VO.
		
	private float meanLevel;
	/**
	 * Also passed to the super constructor; this class keeps its own copy for getOntologyName and
	 * toString.
	 */
	private String ontologyName;
		
	public ClueGOTermExtendedVO(String goIDString, 
								String ontologyID, 
								String name, 
								SortedSet<String> associatedGeneIDs, 
								SortedSet<String> associatedGeneSymbols,
								SortedMap<String,String> allAssociatedGeneIDs,
								SortedSet<String> allAssociatedGeneSymbols,
								SortedSet<Integer> goLevels,
								float meanLevel,
								String ontologyName,
								NodeShape nodeShape){
		super(goIDString, ontologyID, name, associatedGeneIDs, associatedGeneSymbols, goLevels, ontologyName, nodeShape);
		
		this.meanLevel = meanLevel;
		// The super call does not take these two collections, so they are set here;
		// getTotalNumberGenesAssocWithAGOTerm reads allAssociatedGeneIDs and needs it set.
		this.allAssociatedGeneIDs = allAssociatedGeneIDs;
		this.allAssociatedGeneSymbols = allAssociatedGeneSymbols;
		this.ontologyName = ontologyName;
		
	}
	
	@Override
	public String toString(){	
		// Column order is fixed: ID, levels, mean level, name, associated count, total count,
		// frequency, initial-list count, percentage, gene IDs, ontology, p-value, then Bonferroni,
		// Holm and Benjamini corrections.
		return goIDString + "\t" +
			   goLevels +"\t"+
			   meanLevel +"\t"+
			   name +"\t"+
			   super.getNumberOfAssociatedGenes()+"\t"+
			   this.getTotalNumberGenesAssocWithAGOTerm()+"\t"+
			   super.getTotalFrequency()+"\t"+
			   numberOfGenesFromInitialListFoundInGO+"\t"+
			   this.getGenePercentageFromInitList()+"\t"+
			   super.getAssociatedGeneIDs()+"\t"+
			   ontologyName+"\t"+
			   super.getTermPvalue()+"\t"+
			   super.getBonferroniTermCorrection()+"\t"+
			   super.getHolmTermCorrection()+"\t"+
			   super.getBenjaminiTermCorrection();		
	}
	
	public float getMeanLevel(){
		return meanLevel;
	}

	/**
	 * Counts the keys of the full ID-to-symbol map, so each gene ID counts once.
	 */
	public int getTotalNumberGenesAssocWithAGOTerm(){ 		
		return allAssociatedGeneIDs.size();
	}
	
	public String getOntologyName(){
		return ontologyName;
	}
	
}
