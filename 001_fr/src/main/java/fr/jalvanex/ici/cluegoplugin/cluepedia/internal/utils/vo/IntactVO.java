/*
 * Carries one interaction record as plain strings (key, action, action type, direction, score,
 * pubmed) plus a set of dataset labels.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo;

import java.util.HashSet;
import java.util.Set;

public class IntactVO {
	
	/**
	 * Fixed label strings; addDatasetFlag accepts these or any other string.
	 */
	public final static String CANCER="CANCER";
	public final static String DIABETES="DIABETES";
	public final static String ALZHEIMER="ALZHEIMER";
	public final static String APOPTOSIS="APOPTOSIS";
	
	private String key;
	private String action;
	private String action_type;
	private String action_direction;
	private String score;
	private String pubmed;
	private Set<String> datasetFlags;
	
	public IntactVO(String key, String action,String action_type,
			String action_direction,String score,String pubmed){
		this.key=key;
		this.action=action;
		this.action_type=action_type;
		this.action_direction=action_direction;
		this.score=score;		
		this.pubmed=pubmed;
		// A HashSet, so adding a label twice keeps one copy and getDatasetFlags gives no fixed
		// order.
		this.datasetFlags= new HashSet<String>();
		
	}

	public String getAction() {
		return action;
	}

	public String getAction_type() {
		return action_type;
	}

	public String getAction_direction() {
		return action_direction;
	}

	public String getScore() {
		return score;
	}
	
	/**
	 * Only the score and the label set can change after construction.
	 */
	public void setScore(String score){
		this.score=score;
	}

	public String getKey() {
		return key;
	}

	public String getPubmed() {
		return pubmed;
	}
	
	public String toString(){
		// Fields are joined with '|' and null fields print as "null", e.g. "k|a|t|d|0.5|1".
		return key+"|"+action+"|"+action_type+"|"+action_direction+"|"+score+"|"+pubmed;
	}
	
	public Set<String> getDatasetFlags() {
		return this.datasetFlags;
	}
	
	public void addDatasetFlag(String s) {
		this.datasetFlags.add(s);
	}
	
}
