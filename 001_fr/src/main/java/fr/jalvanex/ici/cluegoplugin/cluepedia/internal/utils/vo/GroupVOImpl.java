/*
 * A named group of experiments tied to one column, with a display colour chosen at random on
 * creation and a selection flag that starts true; both can be changed later.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOColorFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ExperimentVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.GroupVO;

import java.awt.Color;
import java.util.SortedSet;

public class GroupVOImpl implements GroupVO, Comparable<GroupVO> {

	private Integer columnPosition;
	private String groupName;
	private SortedSet<ExperimentVO> groupElements;
	private Color groupColor;
	private Boolean selected;
	private String columnName;

	public GroupVOImpl(final Integer columnPosition, final String groupName,
			final SortedSet<ExperimentVO> groupElements, String columnName) {

		this.columnPosition = columnPosition;
		this.groupName = groupName;
		// The set is kept as passed, not copied, so later changes by the caller show in this group
		// and in toString's count.
		this.groupElements = groupElements;
		this.groupColor = ClueGOColorFactory.getRandomColor();
		this.columnName=columnName;
		this.selected = true;

	}

	public String toString() {

		// E.g. three elements and name "G" give "(3) G".
		return "(" + groupElements.size() + ") " + groupName;

	}

	@Override
	public Integer getColumnPosition() {
		return columnPosition;
	}

	@Override
	public String getGroupName() {
		return groupName;
	}
	
	public String getColumnName(){
		return columnName;
	}
	
	public SortedSet<ExperimentVO> getGroupElements() {
		return groupElements;
	}

	public Color getGroupColor() {
		return groupColor;
	}

	public void setNewColor(final Color newColor) {
		this.groupColor = newColor;
	}
	
	public Boolean isSelected() {
		return selected;
	}
	
	public void setSelected(Boolean selected) {
		this.selected=selected;
	}

	@Override
	public int compareTo(final GroupVO groupVO) {

		// Orders by name only; groups with equal names compare as equal.
		return this.groupName.compareTo(groupVO.getGroupName());
	}

}
