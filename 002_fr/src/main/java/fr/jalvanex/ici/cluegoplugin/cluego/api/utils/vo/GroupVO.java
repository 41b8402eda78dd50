package fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo;

import java.awt.Color;
import java.util.SortedSet;

/**
 *
 * Cette classe est le VO les groupes d'expériences
 * 
 *
 */
public interface GroupVO {

	String getGroupName();

	Color getGroupColor();

	Integer getColumnPosition();

	/**
	 * ExperimentVO is not Comparable, so this set needs a comparator.
	 */
	SortedSet<ExperimentVO> getGroupElements();

}
