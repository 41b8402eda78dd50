/*
 * Declares the accessors through which a loaded expression dataset is read: column descriptors,
 * row names, nested sorted maps of float arrays for the initial and current data, group and
 * interaction data, and keyed time and event maps. The gene identifier map is the only value that
 * callers can also replace.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ExperimentVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.GroupVO;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.SortedSet;

public interface ExpressionDataset {

	public abstract String getMasterVariableSymbols();

	public abstract ArrayList<ExperimentVO> getColumnNames();

	public abstract ArrayList<String> getRowNames();

	/**
	 * Both map levels are sorted by key, and each innermost value is a float array.
	 */
	public abstract SortedMap<String, SortedMap<String, float[]>> getInitialDataMatrix();

	public abstract SortedSet<Integer> getMasterVariableIDs();

	public abstract ArrayList<String[]> getInteractionArray();

	public abstract SortedSet<GroupVO> getGroupInformation();

	public abstract SortedMap<String, String> getCurrentGeneIdentifierMap();

	public abstract void setCurrentGeneIdentifierMap(
			SortedMap<String, String> currentGeneIdentifierMap);

	public abstract SortedMap<String, SortedMap<String, float[]>> getCurrentExpressionDataset();

	public abstract int getNumberOfVariablesThatPassedFilter();

	public abstract SortedMap<String, Double> getTimeToEventDataMap();

	public abstract SortedMap<String, Integer> getEventDataMap();

}
