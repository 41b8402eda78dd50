/*
 * Picks a chart title from the shared ClueGOProperties flags: gene number is checked first, then
 * percent of the initial list, with percent of genes per term as the fallback.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.charts;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;

public class GOVisualizationParameters {

	public static String getChartTitle() {

		String chartTitle = "";
		if (ClueGOProperties.getInstance().isDisplayGeneNumber()) {
			chartTitle = "#Genes / Term";
		} else if (ClueGOProperties.getInstance().isDisplayGenePercentInitialList()) {
			chartTitle = "%Genes / Term vs Cluster";
		} else {
			chartTitle = "%Genes / Term";
		}
		return chartTitle;
	}

}
