package fr.jalvanex.ici.cluegoplugin.cluego.internal.charts;

import java.awt.Color;
import java.awt.Paint;
import java.util.SortedMap;
import java.util.TreeMap;

import org.jfree.chart.renderer.category.BarRenderer;

/**
 * This class provides custom bar renderer.
 * 
 */
public class CustomBarRenderer extends BarRenderer
{

	private static final long serialVersionUID = 1L;

	Paint paint = null;
	SortedMap<Integer, Paint> coloredGroups = new TreeMap<Integer, Paint>();

	/**
	 * This constructor renumbers the given colors consecutively from 0, one
	 * per bar column.
	 * 
	 * @param mapWithGroups
	 *            position-Color map
	 */
	public CustomBarRenderer(SortedMap<Integer, Color> mapWithGroups)
	{
		super();
		this.setShadowVisible(false);

		// Keys are renumbered 0, 1, 2... in ascending key order, e.g. {3: red, 7: blue} becomes
		// {0: red, 1: blue}.
		int i = 0;
		for (Integer key : mapWithGroups.keySet()) {
			coloredGroups.put(i, mapWithGroups.get(key));
			i++;

		}
	}

	/**
	 * @return the custom Paint colors by column
	 */
	public SortedMap<Integer, Paint> getCreatedColors()
	{
		return coloredGroups;
	}

	/**
	 * Color depends on the column only, so all rows share it; a column with no entry gets null.
	 */
	public Paint getItemPaint(int row, int column)
	{
		return coloredGroups.get(column);
	}

}
