/*
 * Keeps a bar chart's value axis and renderer together with two pairs of axis bounds, so the chart
 * can switch between a range fitting maximum values and one fitting mean values. The four setters
 * only store bounds and updateRanges applies one pair to the axis, so the setters must be called
 * first or the axis gets the default bounds of 0 and 0.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.charts;

import java.awt.Font;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.Plot;

public class CluePediaBarChart extends JFreeChart
{
	private static final long serialVersionUID = 1L;

	/**
	 * The max pair is used when updateRanges is passed true, the mean pair when it is passed
	 * false.
	 */
	private double maxMaxValue;
	private double maxMeanValue;

	private double minMaxValue;
	private double minMeanValue;

	private CluePediaStatisticalBarRenderer statisticalbarrenderer;

	private NumberAxis numberaxis;

	public CluePediaBarChart(final NumberAxis numberaxis, final CluePediaStatisticalBarRenderer statisticalbarrenderer,
			final String title, final Font titleFont, final Plot plot, final boolean createLegend) {
		super(title, titleFont, plot, createLegend);
		this.statisticalbarrenderer = statisticalbarrenderer;
		this.numberaxis = numberaxis;
	}

	public CluePediaStatisticalBarRenderer getStatisticalbarrenderer() {
		return this.statisticalbarrenderer;
	}

	public void setMaxMaxValue(final double maxValue) {
		this.maxMaxValue = maxValue;
	}

	public void setMaxMeanValue(final double maxValue) {
		this.maxMeanValue = maxValue;
	}

	public void setMinMaxValue(final double minValue) {
		this.minMaxValue = minValue;
	}

	public void setMinMeanValue(final double minValue) {
		this.minMeanValue = minValue;
	}

	public void updateRanges(final boolean selected) {
		if (selected) {
			this.numberaxis.setRange(this.minMaxValue, this.maxMaxValue);
		} else {
			this.numberaxis.setRange(this.minMeanValue, this.maxMeanValue);
		}
	}

}
