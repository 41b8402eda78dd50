/*
 * Describes one experiment column of a table: its name, the column index it started at and its
 * current index, plus an optional group type and group label used only for display.
 * updateColumnPosition changes the current index while the initial index stays fixed.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ExperimentVO;

public class ExperimentVOImpl implements ExperimentVO, Comparable<ExperimentVO>{
	private Integer initialColumnPosition; //is not updated by column movements
	private Integer columnPosition; //dynamically updated
	private String experimentName;
	private String groupType;
	private String group;

	public ExperimentVOImpl(Integer initialColumnPosition, String experimentName) {
		this.initialColumnPosition = initialColumnPosition;
		this.columnPosition = initialColumnPosition;
		this.experimentName = experimentName;
	}

	@Override
	public String toString(){
		// Only groupType decides the format: name "A", type "T" and group "g" give "A T(g)", and a
		// null group prints as "null".
		if (groupType != null){
			return experimentName + " " + groupType + "(" + group + ")";	
		}
		else{
			return experimentName;
		}
	}

	@Override
	public Integer getInitialColumnPosition() {
		return initialColumnPosition;
	}

	@Override
	public String getExperimentName() {
		return experimentName;
	}

	public String getGroupType() {
		return groupType;
	}
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}

	@Override
	public void updateColumnPosition(Integer columnPosition) {
		this.columnPosition = columnPosition;
	}

	@Override
	public Integer getColumnPosition() {
		return columnPosition;
	}

	@Override
	public int compareTo(ExperimentVO experimentVO) {
		// Ordering goes by experiment name alone, so two experiments with the same name compare as
		// 0 and a sorted set keeps only one of them.
		return this.getExperimentName().compareTo(experimentVO.getExperimentName());
	}
}
