package fr.jalvanex.ici.cluegoplugin.cluego.internal.charts;

import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Generates the visualization pie chart for the GO levels that collapse  groups of
 * enriched GO terms in the first set.
 * 
 *
 */
public class GOCompareOverviewChart extends JPanel {
	/** The selected GO levels with their definitions */
	private SortedMap<String, String> map = new TreeMap<String, String>();
	/** The GO levels (keys) with their GO terms (values) */
	private SortedMap<String, String> groups;
	/** Generated serial Version UID */
	private static final long serialVersionUID = 1L;
	/** Holds the graphic */
	private JFreeChart chart;
	/** Panel wrapper for the chart */
	private ChartPanel chartPanel;

	/** The comparative colors for each one of the inner terms */
	SortedMap<String, Color> colorsForOverviewMap = new TreeMap<String, Color>();
	/**
	 * Kept so that updateColors can repaint the sections.
	 */
	private PiePlot plot;

	/**
	 * Creates a new GOCompareOverviewChart object.
	 * 
	 * @param frameTitle
	 *            the title of the GO Compare frame
	 * @param goMapToVisualiseFirstSet
	 *            the enriched GO terms for the first set
	 * @param mapWithGroups
	 *            the groups of GO terms collapsed
	 * @param sortedMap
	 *            the colors of the pie sections
	 */
	public GOCompareOverviewChart(String frameTitle,
			SortedMap<String, String> goMapToVisualiseFirstSet,
			SortedMap<String, String> mapWithGroups,
			SortedMap<String, Color> sortedMap) {

		this.map = goMapToVisualiseFirstSet;
		this.groups = mapWithGroups;
		this.colorsForOverviewMap = sortedMap;

		DefaultPieDataset dataset = createDataset(map, groups);
		final String parametersSummary = "";
		this.chart = ChartFactory.createPieChart(parametersSummary, dataset,
				false, true, false);
		this.chartPanel = new ChartPanel(chart);

		plot = (PiePlot) this.chart.getPlot();

		// A slice's color is looked up by its name, so colorsForOverviewMap must be keyed by the
		// same names createDataset chooses.
		for (int j = 0; j < dataset.getKeys().size(); j++) {
			Paint colorString = colorsForOverviewMap.get(dataset.getKey(j));
			plot.setSectionPaint(dataset.getKey(j), colorString);
		}
		plot.setLabelFont(new Font("Dialog", Font.PLAIN, 12));
		chart.getTitle().setFont(new Font("Dialog", Font.BOLD, 12));
		chart.setBackgroundPaint(Color.white);
	}

	/**
	 * Returns the chart panel with the visualized results.
	 * 
	 * @return a panel with the pie visualization
	 */
	public JPanel getChartPanel() {
		return chartPanel;
	}

	/**
	 * Counts single-term groups. The count accumulates and is never reset.
	 */
	double noIndependentGroups = 0;

	private DefaultPieDataset createDataset(SortedMap<String, String> map,
			SortedMap<String, String> mapWithGroups) {

		DefaultPieDataset dataset = new DefaultPieDataset();

		Set<String> groupsSet = mapWithGroups.keySet();
		for (Iterator<String> it = groupsSet.iterator(); it.hasNext();) {

			String key = it.next();
			String value = mapWithGroups.get(key);
			// A group value is a ';'-separated list of term IDs, and every ID must be present in
			// map. Map values are tab-separated, with field 2 being the level and field 3 the
			// name.
			String[] splitValue = value.split(";");

			double minLevel = 0.0;

			String selectedGO = "";

			String valIndep = "";
			String goCategoryIndep = "";

			if (splitValue.length == 1) {

				noIndependentGroups++;
				valIndep = map.get(splitValue[0]).toString();
				goCategoryIndep = valIndep.split("\t")[3];
				// A single-term group gets a slice of size 1. If two groups resolve to the same
				// name, setValue replaces the earlier slice.
				dataset.setValue(goCategoryIndep, splitValue.length);

			}
			if (splitValue.length > 1) {

				// the group is named after its term with the lowest GO level
				for (int m = 0; m < splitValue.length; m++) {
					String value3 = map.get(splitValue[m]);
					String goCategory = value3.split("\t")[3];
					String level = value3.split("\t")[2];

					if (m == 0) {
						minLevel = Double.valueOf(level);
						selectedGO = goCategory;
					} else {
						minLevel = Math.min(minLevel, Double.valueOf(level));
						// Because equality is checked after taking the minimum, a later term at
						// the same lowest level wins. For levels 3, 2 and 2, the third term names
						// the group.
						if (minLevel == Double.valueOf(level)) {
							selectedGO = goCategory;
						}
					}
				}

				// The slice size is the number of terms in the group.
				dataset.setValue(selectedGO, (splitValue.length));
			}
		}

		return dataset;

	}

	/**
	 * Saving of the pie chart visualization as PNG and SVG files.
	 * 
	 * @param filePath
	 *            the path to the file, without extension
	 * @throws IOException
	 *             IOException
	 */
	public void saveTheChart(String filePath) throws IOException {

		final int width = 1000;
		final int height = 1000;

		ChartUtilities.saveChartAsPNG(new File(filePath + ".png"), chart,
				width, height);
		ClueGOFileIO.saveChartToSVG(chart, filePath + ".svg", width, height);
	}

	/**
	 * If new colors are set in the visualization settings, the colors of this
	 * chart are changed with the new ones.
	 * 
	 * @param newColorMap
	 *            the new colors given by the user
	 */
	public void updateColors(HashMap<Color, Color> newColorMap) {

		SortedMap<String, Color> updatedColorsForPieSections = new TreeMap<String, Color>();

		// colorsForOverviewMap is not changed here, so each call maps from the colors given to the
		// constructor. Unmapped colors are repainted unchanged.
		for (Iterator<String> it = colorsForOverviewMap.keySet().iterator(); it
				.hasNext();) {
			String category = it.next();
			Color oldColor = colorsForOverviewMap.get(category);
			Color newColor = newColorMap.get(oldColor);

			if (newColorMap.containsKey(oldColor)) {
				updatedColorsForPieSections.put(category, newColor);

				plot.setSectionPaint(category, newColor);
			} else {
				updatedColorsForPieSections.put(category, oldColor);

				plot.setSectionPaint(category, oldColor);
			}

		}

	}
}
