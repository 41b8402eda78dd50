package fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo;

/**
 *
 * Cette classe est le VO les expériences d'un groupe
 * 
 *
 */
public interface ExperimentVO {

	String getExperimentName();

	Integer getInitialColumnPosition();

	/**
	 * This can differ from getInitialColumnPosition after updateColumnPosition.
	 */
	Integer getColumnPosition();

	void updateColumnPosition(Integer columnPositionNew);

	String getGroupType();

	String getGroup();

}
