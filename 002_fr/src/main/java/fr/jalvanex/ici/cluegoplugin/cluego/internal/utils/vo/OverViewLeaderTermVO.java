/*
 * Summarises a group's leading term for an overview: name, colour, group size, gene total and a
 * significance label. The label comes from the term's group-corrected p-value for its first group
 * key. The correction is chosen by method name.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;

import java.awt.Color;

public class OverViewLeaderTermVO {

	private String termName;
	private Color color;
	private int groupSize;
	private String signLabel;
	private int totalNumberOfGenesPerGroup;
	
	public OverViewLeaderTermVO(ClueGOTermVO term, 
								Color color,
								int groupSize,
								String correctionMethod,
								int totalNumberOfGenesPerGroup){
		
		termName = term.getName();	
		this.color = color;
		this.groupSize = groupSize;
		this.signLabel = "";		
		this.totalNumberOfGenesPerGroup = totalNumberOfGenesPerGroup;
		
		// Any other method name keeps 1.0, which leaves the label empty.
		double pValue = 1.0;
		
		if(correctionMethod.equals("Bonferroni")){
			pValue = term.getBonferroniGroupCorrection(term.getGoGroups().firstKey());			
		}else if(correctionMethod.equals("Benjamini-Hochberg")){
			pValue = term.getBenjaminiGroupCorrection(term.getGoGroups().firstKey());
		}else if(correctionMethod.equals("Bonferroni step down")){
			pValue = term.getHolmGroupCorrection(term.getGoGroups().firstKey());
		}
				
		// significance marker derived from the corrected group p-value
		if(pValue< 0.05 && pValue>=0.01){
			this.signLabel = "*";
		}else if(pValue< 0.01){
			this.signLabel = "**";
		}else if(pValue< 0.1 && pValue>= 0.05){
			this.signLabel = ".";
		}		
	}
	
	
	public String getTermName(){
		return termName;
	}
	
	public Color getColor(){
		return color;
	}
	
	public int getGroupSize(){
		return groupSize;
	}
	
	public String getSignLabel(){
		return signLabel;
	}
	
	public int getTotalNumberOfGenesPerGroup(){
		return totalNumberOfGenesPerGroup;
	}
}
