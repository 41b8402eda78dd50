/*
 * Builds the plot tabs of the window it inherits from ScatterPlot, using the parent's dataset and
 * tabbed pane. Correlation plots go through the inherited addPlot. Bar plots are built from a
 * marker-to-values map and the dataset's selected groups, and survival plots from a SOCR Survival
 * result. Each bar or survival chart is wrapped by createChartPanel, which adds an SVG save entry
 * to the chart's popup menu.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.charts;

import edu.ucla.stat.SOCR.analyses.model.Survival;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ExpressionDataset;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ExperimentVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.GroupVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.math.stattest.LogrankTest;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.GroupVOImpl;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.SortedMap;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * The plot window of the node and edge menus: one tab per added correlation, bar or Kaplan-Meier
 * plot.
 */
public class PlotFactory extends ScatterPlot {

	private static final long serialVersionUID = 1L;
	/**
	 * Scientific notation with up to four fraction digits; e.g. 0.000123 prints as 1.23E-4.
	 */
	private static final DecimalFormat PV_FORMAT = new DecimalFormat("0.####E0");

	/**
	 * Like ScatterPlot, the window is shown at once and starts empty.
	 */
	public PlotFactory(final JFrame owner, final String title, final ExpressionDataset dataSet) {
		super(owner, dataSet);
		setTitle(title);
	}

	/**
	 * Scatter plot of two markers over the dataset's columns, coloured by group.
	 */
	public void addCorrelationPlot(String marker1, String marker2, float[] x, float[] y) {
		addPlot(marker1, marker2, x, y);
	}

	/**
	 * One bar per marker and selected group: the mean of the marker's values in the group's
	 * columns, with the standard deviation. A check box switches to the minimum to maximum range
	 * with the median.
	 */
	public void addBarPlot(SortedMap<String, float[]> dataMap) {
		CluePediaStatisticalCategoryDataset barDataset = new CluePediaStatisticalCategoryDataset();
		ArrayList<GroupVO> groups = new ArrayList<GroupVO>();
		// lowest and highest of mean-sd / mean+sd, then of the minimum / maximum
		double[] ranges = { 0, 0, 0, 0 };
		for (GroupVO groupVO : dataSet.getGroupInformation()) {
			// Only groups ticked in the dataset's group information become series; the cast
			// requires the group objects to be GroupVOImpl.
			if (!((GroupVOImpl) groupVO).isSelected()) {
				continue;
			}
			groups.add(groupVO);
			for (String marker : dataMap.keySet()) {
				DescriptiveStatistics stats = new DescriptiveStatistics();
				for (ExperimentVO experimentVO : groupVO.getGroupElements()) {
					// Each group element's column position indexes the marker's value array, so
					// every array in dataMap must cover the dataset's columns; NaN entries count
					// as missing.
					float value = dataMap.get(marker)[experimentVO.getColumnPosition()];
					if (!Float.isNaN(value)) {
						stats.addValue(value);
					}
				}
				// A group with no values gets a NaN mean, and one with a single value a zero
				// deviation, since a sample deviation needs at least two values.
				double mean = stats.getN() > 0 ? stats.getMean() : Double.NaN;
				double sd = stats.getN() > 1 ? stats.getStandardDeviation() : 0;
				barDataset.add(mean, sd, groupVO.getGroupName(), marker);
				// The raw values feed the renderer's min, max and median overlay, and the count is
				// stored with them for the chart.
				barDataset.addBarData(stats.getValues(), groupVO.getGroupName(), marker);
				barDataset.addNumberOfElements((int) stats.getN(), groupVO.getGroupName(), marker);
				if (stats.getN() > 0) {
					// Because ranges started at 0, zero stays inside both ranges; e.g. means 2±1
					// and 5±0.5 give a mean range of 0 to 5.5, not 1 to 5.5.
					ranges[0] = Math.min(ranges[0], mean - sd);
					ranges[1] = Math.max(ranges[1], mean + sd);
					ranges[2] = Math.min(ranges[2], stats.getMin());
					ranges[3] = Math.max(ranges[3], stats.getMax());
				}
			}
		}

		NumberAxis numberAxis = new NumberAxis("Value");
		CluePediaStatisticalBarRenderer renderer = new CluePediaStatisticalBarRenderer();
		// Rows of the dataset are the groups in the order they were added, so series i takes the
		// colour of the i-th selected group.
		for (int i = 0; i < groups.size(); i++) {
			renderer.setSeriesPaint(i, groups.get(i).getGroupColor());
		}
		CategoryPlot plot = new CategoryPlot(barDataset, new CategoryAxis("Marker"), numberAxis, renderer);
		final CluePediaBarChart chart = new CluePediaBarChart(numberAxis, renderer, "Bar plot", JFreeChart.DEFAULT_TITLE_FONT, plot, true);
		// a 5% margin keeps the longest bar and line off the border
		double margin = Math.max(ranges[1] - ranges[0], 1e-6) * 0.05;
		chart.setMinMeanValue(ranges[0] - margin);
		chart.setMaxMeanValue(ranges[1] + margin);
		margin = Math.max(ranges[3] - ranges[2], 1e-6) * 0.05;
		chart.setMinMaxValue(ranges[2] - margin);
		chart.setMaxMaxValue(ranges[3] + margin);
		// The chart starts with the mean ± deviation bounds, matching the unticked check box.
		chart.updateRanges(false);

		final JCheckBox showMaxRange = new JCheckBox("Show min/max and median");
		showMaxRange.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Renderer flag and axis range are switched together, so the min/max overlay is
				// drawn against bounds that contain it.
				chart.getStatisticalbarrenderer().setShowMaxRange(showMaxRange.isSelected());
				chart.updateRanges(showMaxRange.isSelected());
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createChartPanel(chart), BorderLayout.CENTER);
		panel.add(showMaxRange, BorderLayout.SOUTH);
		tabbedPane.addTab("Bar plot", panel);
	}

	/**
	 * Kaplan-Meier curves of the survival's groups, with the log-rank p-value of each pair of
	 * groups.
	 */
	public void addSurvivalPlot(Survival survival, String marker) {
		XYSeriesCollection curves = new XYSeriesCollection();
		for (String group : survival.getGroupNames()) {
			XYSeries curve = new XYSeries(group);
			// Each curve begins at time 0 with survival 1, before the first event.
			curve.add(0.0, 1.0);
			double[] times = survival.getSurvivalTimes(group);
			double[] rates = survival.getSurvivalRates(group);
			// rates[i] is paired with times[i], so the two arrays are read in step.
			for (int i = 0; i < times.length; i++) {
				curve.add(times[i], rates[i]);
			}
			curves.addSeries(curve);
		}
		JFreeChart chart = ChartFactory.createXYStepChart("Kaplan-Meier: " + marker, "Time", "Survival", curves,
				PlotOrientation.VERTICAL, true, true, false);
		((NumberAxis) chart.getXYPlot().getRangeAxis()).setRange(0.0, 1.05);
		// The test takes the survival's raw time, censor and group arrays and returns one p-value
		// per group pair, keyed by a comparison label; the sorted map puts the subtitles in key
		// order.
		SortedMap<String, Double> pValues = LogrankTest.getLogrankPV(survival.getTime(), survival.getCensor(), survival.getGroups());
		for (String comparison : pValues.keySet()) {
			chart.addSubtitle(new TextTitle("log-rank p (" + comparison + ") = " + PV_FORMAT.format(pValues.get(comparison))));
		}
		// The tab is named after the marker.
		tabbedPane.addTab(marker, createChartPanel(chart));
	}

	private ChartPanel createChartPanel(JFreeChart chart) {
		ChartPanel chartPanel = new ChartPanel(chart);
		// A separator sets the SVG export apart from the chart panel's own popup entries.
		chartPanel.getPopupMenu().addSeparator();
		chartPanel.getPopupMenu().add(new SaveSVGChartItem("Save as svg...", chartPanel));
		return chartPanel;
	}
}
