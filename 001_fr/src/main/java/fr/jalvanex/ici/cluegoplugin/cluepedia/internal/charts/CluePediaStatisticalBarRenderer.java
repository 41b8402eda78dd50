/*
 * Extends StatisticalBarRenderer with one flag: when it is on and the dataset is a
 * CluePediaStatisticalCategoryDataset, drawItem overlays each item's raw-value spread after the
 * standard drawing. The item's minimum, maximum and median are read from the dataset by row and
 * column and mapped to Java2D y positions through the range axis. The x positions come from the
 * bar's computed left edge and the state's bar width.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.charts;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.chart.renderer.category.StatisticalBarRenderer;
import org.jfree.data.category.CategoryDataset;

/**
 * Draws mean bars with standard deviation lines. With the max range shown, each bar of a
 * CluePediaStatisticalCategoryDataset also gets a line from its minimum to its maximum value with a
 * tick at the median. Bars are expected in vertical orientation.
 */
public class CluePediaStatisticalBarRenderer extends StatisticalBarRenderer
{
	private static final long serialVersionUID = 1L;

	private boolean showMaxRange;

	/**
	 * Firing the change event makes the owning plot redraw, so the overlay appears or vanishes at
	 * once.
	 */
	public void setShowMaxRange(final boolean showMaxRange) {
		this.showMaxRange = showMaxRange;
		fireChangeEvent();
	}

	@Override
	public void drawItem(final Graphics2D g2, final CategoryItemRendererState state, final Rectangle2D dataArea,
			final CategoryPlot plot, final CategoryAxis domainAxis, final ValueAxis rangeAxis,
			final CategoryDataset data, final int row, final int column, final int pass) {
		// The standard bar and deviation line are drawn first, so the overlay lies on top of them.
		super.drawItem(g2, state, dataArea, plot, domainAxis, rangeAxis, data, row, column, pass);
		if (!this.showMaxRange || !(data instanceof CluePediaStatisticalCategoryDataset)) {
			return;
		}
		final CluePediaStatisticalCategoryDataset dataset = (CluePediaStatisticalCategoryDataset) data;
		// An item with no raw values has no min, max or median to draw, so only the plain bar is
		// kept.
		if (dataset.getBarData(row, column).length == 0) {
			return;
		}
		// calculateBarW0 gives the bar's left edge in Java2D space; adding half the bar width puts
		// the range line on the bar's centre.
		final double x0 = calculateBarW0(plot, plot.getOrientation(), dataArea, domainAxis, state, row, column);
		final double x = x0 + state.getBarWidth() / 2.0;
		final double yMin = rangeAxis.valueToJava2D(dataset.getMin(row, column), dataArea, plot.getRangeAxisEdge());
		final double yMax = rangeAxis.valueToJava2D(dataset.getMax(row, column), dataArea, plot.getRangeAxisEdge());
		final double yMedian = rangeAxis.valueToJava2D(dataset.getMedian(row, column), dataArea, plot.getRangeAxisEdge());
		// End ticks reach a quarter of the bar width to each side of the centre; e.g. a 20-pixel
		// bar gets ticks from x-5 to x+5.
		final double tick = state.getBarWidth() / 4.0;
		g2.setPaint(Color.DARK_GRAY);
		// Dashed stroke, 3 pixels drawn and 3 skipped, so the range line is told apart from the
		// solid deviation line.
		g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[] { 3.0f, 3.0f }, 0.0f));
		g2.draw(new Line2D.Double(x, yMin, x, yMax));
		g2.setStroke(new BasicStroke(1.0f));
		g2.draw(new Line2D.Double(x - tick, yMin, x + tick, yMin));
		g2.draw(new Line2D.Double(x - tick, yMax, x + tick, yMax));
		g2.setStroke(new BasicStroke(2.0f));
		// The median is a 2-pixel solid line across the whole bar, from its left edge to left edge
		// plus width.
		g2.draw(new Line2D.Double(x0, yMedian, x0 + state.getBarWidth(), yMedian));
	}
}
