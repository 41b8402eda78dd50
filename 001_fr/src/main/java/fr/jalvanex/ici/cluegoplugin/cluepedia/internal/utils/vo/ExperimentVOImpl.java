/*
 * One experiment column: its name, the column position given at construction, a current position
 * that can move, and an optional group type and group shown by toString.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ExperimentVO;

public class ExperimentVOImpl implements ExperimentVO, Comparable<ExperimentVO> {

	private Integer initialColumnPosition;
	private Integer columnPosition;
	private String experimentName;
	private String groupType;
	private String group;

	public ExperimentVOImpl(Integer columnPosition, String experimentName) {

		// The initial position is kept apart from columnPosition so it survives later calls to
		// updateColumnPosition.
		this.initialColumnPosition = columnPosition;
		this.columnPosition = columnPosition;
		this.experimentName = experimentName;
	}

	public String toString() {
		if (groupType != null) {

			// E.g. name "E1", type "T", group "G" gives "E1 T(G)".
			return experimentName + " " + groupType + "(" + group + ")";

		} else {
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

	public Integer getColumnPosition() {
		return this.columnPosition;
	}

	@Override
	public int compareTo(ExperimentVO experimentVO) {
		// Orders by name alone, so in a sorted set two experiments with the same name count as
		// one.
		return this.getExperimentName().compareTo(experimentVO.getExperimentName());
	}

}
