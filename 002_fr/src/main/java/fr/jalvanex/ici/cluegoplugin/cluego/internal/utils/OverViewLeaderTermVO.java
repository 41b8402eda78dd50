/*
 * Gathers what an overview chart needs for one leading term: its name, colour, group size and a
 * significance mark. The constructor reads the group p-value for the term's first GO group under
 * the named correction method. It then maps that value to "**" below 0.01, "*" below 0.05, "."
 * below 0.1 and an empty mark otherwise.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.ClueGOTermVOImpl;

import java.awt.Color;

public class OverViewLeaderTermVO {


	private String termName;
	private Color color;
	private int groupSize;
	private String signLabel;
	
	public OverViewLeaderTermVO(ClueGOTermVOImpl term,Color color,int groupSize,String correctionMethod){

		this.termName=term.getName();
		this.color=color;
		this.groupSize=groupSize;
		signLabel="";

		// Any other method name keeps this value of 1.0, which gives no mark; 0.03, for example,
		// would give "*".
		double pValue = 1d ;
		
		if(correctionMethod.equals("Bonferroni")){
			pValue=term.getBonferroniGroupCorrection(term.getGoGroups().firstKey());

		}else if(correctionMethod.equals("Benjamini-Hochberg")){
			pValue=term.getBenjaminiGroupCorrection(term.getGoGroups().firstKey());

		}else if(correctionMethod.equals("Bonferroni step down")){
			pValue=term.getHolmGroupCorrection(term.getGoGroups().firstKey());

		}
		
		if(pValue<0.05 && pValue>=0.01){

			signLabel="*";

		}else	if(pValue<0.01 ){

			signLabel="**";

		}else	if(pValue<0.1 && pValue>=0.05){

			signLabel=".";

		}

	}
	public String getTermName() {
		return termName;
	}
	public Color getColor() {
		return color;
	}
	public int getGroupSize() {
		return groupSize;
	}
	public String getSignLabel() {
		return signLabel;
	}

}
