package fr.jalvanex.ici.cluegoplugin.cluego.internal.charts;

import java.awt.Color;
import java.util.HashMap;

/**
 * This interface defines a chart listener.
 */
public interface ChartListener
{
	/**
	 * Receives a map from each old color to its replacement color.
	 */
	public void updateColors(HashMap<Color, Color> initialColors);
}
