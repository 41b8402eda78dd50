/*
 * Drives PlotFactory's correlation, survival and bar plots directly and inspects the JFreeChart
 * datasets behind the tabs it adds. It checks point counts and correlations, Kaplan-Meier steps,
 * and group means and standard deviations. Groups come from a proxy ExpressionDataset that answers
 * only getGroupInformation. Each test disposes the factory in finally, so it is released even when
 * an assertion fails.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.charts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.ucla.stat.SOCR.analyses.model.Survival;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ExpressionDataset;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ExperimentVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.GroupVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.ExperimentVOImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.GroupVOImpl;

import java.lang.reflect.Proxy;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.Test;

class PlotFactoryTest {

	/**
	 * Each experiment is named after the group plus its column index, and the group's id is its
	 * first column and its condition is its own name.
	 */
	private static GroupVO group(String name, int... columns) {
		SortedSet<ExperimentVO> experiments = new TreeSet<ExperimentVO>();
		for (int column : columns) {
			experiments.add(new ExperimentVOImpl(column, name + column));
		}
		return new GroupVOImpl(columns[0], name, experiments, name);
	}

	private static ExpressionDataset dataset(GroupVO... groups) {
		SortedSet<GroupVO> groupSet = new TreeSet<GroupVO>();
		for (GroupVO group : groups) {
			groupSet.add(group);
		}
		// Every method other than getGroupInformation returns null from this proxy.
		return (ExpressionDataset) Proxy.newProxyInstance(PlotFactoryTest.class.getClassLoader(), new Class<?>[] { ExpressionDataset.class },
				(proxy, method, args) -> method.getName().equals("getGroupInformation") ? groupSet : null);
	}

	/**
	 * Checks the point count first, then each x and y within 1e-9.
	 */
	private static void assertCurve(XYDataset curves, int series, double[][] points) {
		assertEquals(points.length, curves.getItemCount(series));
		for (int i = 0; i < points.length; i++) {
			assertEquals(points[i][0], curves.getXValue(series, i), 1e-9);
			assertEquals(points[i][1], curves.getYValue(series, i), 1e-9);
		}
	}

	/**
	 * x and y = 2x + 1 over four columns, one value missing: the plot has one series per selected
	 * group and one of all points, named with the correlations.
	 */
	@Test
	void correlationPlotShowsGroupsAndAllPoints() {
		PlotFactory plotFactory = new PlotFactory((JFrame) null, "Scatter Plots", dataset(group("ctrl", 0, 1), group("treat", 2, 3)));
		try {
			// Column 2 is NaN, so ctrl (columns 0 and 1) keeps 2 points, treat (columns 2 and 3)
			// keeps 1, and the all-points series keeps 3. All of these lie on y = 2x + 1, so r is
			// 1.
			plotFactory.addCorrelationPlot("m1", "m2", new float[] { 1, 2, 3, 4 }, new float[] { 3, 5, Float.NaN, 9 });
			assertEquals("m1 vs. m2", plotFactory.tabbedPane.getTitleAt(0));
			XYDataset points = ((ChartPanel) plotFactory.tabbedPane.getComponentAt(0)).getChart().getXYPlot().getDataset();
			assertEquals(3, points.getSeriesCount());
			assertEquals(2, points.getItemCount(0));
			assertEquals(1, points.getItemCount(1));
			assertEquals(3, points.getItemCount(2));
			String allPoints = points.getSeriesKey(2).toString();
			// The series key reads "r=" then the value then " spearman", and the substring between
			// them is parsed.
			assertEquals(1.0, Float.parseFloat(allPoints.substring(allPoints.indexOf("r=") + 2, allPoints.indexOf(" spearman"))), 1e-5);
		} finally {
			plotFactory.dispose();
		}
	}

	/**
	 * Group A: times 1, 2, 2+, 3, 4+, 5 (+ = censored); group B: 2, 4+, 6.
	 * A: 5/6 at 1, 5/6*4/5 at 2 (the sample censored at 2 is still at risk), 2/3*2/3 at 3, no drop at
	 * the censored 4, 0 at 5. B: 2/3 at 2, unchanged at 4, 0 at 6.
	 */
	@Test
	void survivalPlotShowsKaplanMeierCurves() {
		// No expression dataset is given, so the groups come from the labels passed to Survival.
		PlotFactory plotFactory = new PlotFactory((JFrame) null, "Survival Plots", null);
		try {
			// The arrays are parallel: time, event flag (1 for an event, 0 for censored) and group
			// label for each sample.
			plotFactory.addSurvivalPlot(new Survival(new double[] { 1, 2, 2, 3, 4, 5, 2, 4, 6 }, new byte[] { 1, 1, 0, 1, 0, 1, 1, 0, 1 },
					new String[] { "A", "A", "A", "A", "A", "A", "B", "B", "B" }), "M1");
			assertEquals("M1", plotFactory.tabbedPane.getTitleAt(0));
			JFreeChart chart = ((ChartPanel) plotFactory.tabbedPane.getComponentAt(0)).getChart();
			XYDataset curves = chart.getXYPlot().getDataset();
			assertEquals("A", curves.getSeriesKey(0));
			// Each step multiplies the previous value by (at risk - events) / at risk. At time 3
			// group A has 3 at risk and 1 event, so 2/3 * 2/3 = 4/9. The series starts at (0, 1).
			assertCurve(curves, 0, new double[][] { { 0, 1 }, { 1, 5 / 6.0 }, { 2, 2 / 3.0 }, { 3, 4 / 9.0 }, { 4, 4 / 9.0 }, { 5, 0 } });
			assertEquals("B", curves.getSeriesKey(1));
			assertCurve(curves, 1, new double[][] { { 0, 1 }, { 2, 2 / 3.0 }, { 4, 2 / 3.0 }, { 6, 0 } });
			// Subtitle 1 is expected to carry the log-rank p-value of B against A.
			assertTrue(((TextTitle) chart.getSubtitle(1)).getText().startsWith("log-rank p (B vs A) = "));
		} finally {
			plotFactory.dispose();
		}
	}

	/**
	 * ctrl holds columns 0-2 (1, 2, 3: mean 2, sd 1), treat columns 3-5 (10, 20 and a missing value:
	 * mean 15, sd 7.07). The check box switches the value axis from the mean +- sd range to the
	 * min-max range.
	 */
	@Test
	void barPlotShowsGroupMeans() {
		PlotFactory plotFactory = new PlotFactory((JFrame) null, "Bar Plots", dataset(group("ctrl", 0, 1, 2), group("treat", 3, 4, 5)));
		try {
			SortedMap<String, float[]> dataMap = new TreeMap<String, float[]>();
			// The NaN is skipped, so treat is {10, 20} with mean 15 and sample sd sqrt((25 + 25) /
			// 1) = sqrt(50), about 7.07.
			dataMap.put("M1", new float[] { 1, 2, 3, 10, 20, Float.NaN });
			plotFactory.addBarPlot(dataMap);
			JPanel panel = (JPanel) plotFactory.tabbedPane.getComponentAt(0);
			CluePediaBarChart chart = (CluePediaBarChart) ((ChartPanel) panel.getComponent(0)).getChart();
			CluePediaStatisticalCategoryDataset bars = (CluePediaStatisticalCategoryDataset) chart.getCategoryPlot().getDataset();
			assertEquals(2.0, bars.getMeanValue("ctrl", "M1").doubleValue(), 1e-9);
			assertEquals(1.0, bars.getStdDevValue("ctrl", "M1").doubleValue(), 1e-9);
			assertEquals(15.0, bars.getMeanValue("treat", "M1").doubleValue(), 1e-9);
			assertEquals(Math.sqrt(50), bars.getStdDevValue("treat", "M1").doubleValue(), 1e-9);
			// Row 1 (treat) and column 0 (M1) count only the 2 values that are not missing.
			assertEquals(2, bars.getNumberOfElements(1, 0).intValue());
			Range meanRange = chart.getCategoryPlot().getRangeAxis().getRange();
			// The tolerance of 2 allows for the axis margin around mean + sd, about 22.07.
			assertEquals(15 + Math.sqrt(50), meanRange.getUpperBound(), 2);
			((JCheckBox) panel.getComponent(1)).doClick();
			Range maxRange = chart.getCategoryPlot().getRangeAxis().getRange();
			assertEquals(20, maxRange.getUpperBound(), 2);
			assertTrue(maxRange.getUpperBound() < meanRange.getUpperBound());
		} finally {
			plotFactory.dispose();
		}
	}
}
