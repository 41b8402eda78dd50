/*
 * Holds one interaction record as strings (key, action, action type, direction, score and PubMed
 * reference) plus a set of dataset flags. The four constants are flag names for addDatasetFlag,
 * which accepts any string; the flags sit in a HashSet, so adding one twice keeps a single copy
 * and their order is unspecified.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

import java.util.HashSet;
import java.util.Set;

public class IntactVO {
	public static final String CANCER = "CANCER";
	public static final String DIABETES = "DIABETES";
	public static final String ALZHEIMER = "ALZHEIMER";
	public static final String APOPTOSIS = "APOPTOSIS";

	private String key;
	private String action;
	private String action_type;
	private String action_direction;
	private String score;
	private String pubmed;
	private Set<String> datasetFlags;
	
	public IntactVO(String key, String action, String action_type, String action_direction, String score, String pubmed){
		this.key = key;
		this.action = action;
		this.action_type = action_type;
		this.action_direction = action_direction;
		this.score = score;
		this.pubmed = pubmed;
		this.datasetFlags = new HashSet<String>();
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
	
	public void setScore(String score) {
		this.score = score;
	}

	public String getKey() {
		return key;
	}

	public String getPubmed() {
		return pubmed;
	}

	@Override
	public String toString() {
		// Joins the six fields with '|' and leaves out the dataset flags; a null field is written
		// as "null".
		return "" + key + "|" + action + "|" + action_type + "|" + action_direction + "|" + score + "|" + pubmed;
	}

	public Set<String> getDatasetFlags() {
		return datasetFlags;
	}

	public void addDatasetFlag(String flag) {
		this.datasetFlags.add(flag);
	}
}
