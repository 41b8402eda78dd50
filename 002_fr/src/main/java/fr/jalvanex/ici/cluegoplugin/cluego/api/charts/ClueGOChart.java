package fr.jalvanex.ici.cluegoplugin.cluego.api.charts;

import java.io.IOException;

/**
 * A result chart of one cluster (input panel) that can be exported as an image.
 */
public interface ClueGOChart {

	public int getInputPanelIndex();

	public String getChartType();

	/**
	 * @param imageType "png" for PNG, anything else for SVG
	 */
	public byte[] exportChart(String imageType) throws IOException;
}
