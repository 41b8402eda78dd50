/*
 * Represents a named group of experiments tied to one table column, with a display colour and a
 * selection flag. Each new group starts selected with a random colour from ClueGOColorFactory, and
 * setNewColor and setSelected change these later. The element set is stored as given, so changes
 * made to it elsewhere show up here.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOColorFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ExperimentVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.GroupVO;

import java.awt.Color;
import java.util.SortedSet;

public class GroupVOImpl implements GroupVO, Comparable<GroupVO>{
	private Integer columnPosition;
	private String groupName;
	private SortedSet<ExperimentVO> groupElements;
	private Color groupColor;
	private Boolean selected;
	private String columnName;

	public GroupVOImpl(Integer columnPosition, String groupName, SortedSet<ExperimentVO> groupElements, String columnName) {
		this.columnPosition = columnPosition;
		this.groupName = groupName;
		this.groupElements = groupElements;
		this.groupColor = ClueGOColorFactory.getRandomColor();
		this.columnName = columnName;
		this.selected = true;
	}

	@Override
	public String toString() {
		// Shows the member count before the name, so three experiments in group "up" give "(3)
		// up".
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

	public String getColumnName() {
		return columnName;
	}
	
	@Override
	public SortedSet<ExperimentVO> getGroupElements() {
		return groupElements;
	}

	@Override
	public Color getGroupColor() {
		return groupColor;
	}

	public void setNewColor(Color newColor) {
		this.groupColor = newColor;
	}

	public Boolean isSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	@Override
	public int compareTo(GroupVO groupVO) {
		// Groups with the same name compare as 0, so a sorted set keeps only one of them.
		return this.groupName.compareTo(groupVO.getGroupName());
	}
}
