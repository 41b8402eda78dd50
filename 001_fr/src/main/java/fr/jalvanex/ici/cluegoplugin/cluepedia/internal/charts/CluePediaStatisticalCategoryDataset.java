/*
 * Extends the mean and standard deviation dataset with extra per-cell tables for element counts
 * and the raw values behind each bar, from which median, maximum, minimum and percentiles are
 * computed on demand with commons-math. Values are stored by row and column key but read by index,
 * which is turned into a key through the parent dataset, so a cell must also be added to the
 * parent for its index lookup to reach it.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.charts;

import org.apache.commons.math3.stat.descriptive.rank.Max;
import org.apache.commons.math3.stat.descriptive.rank.Median;
import org.apache.commons.math3.stat.descriptive.rank.Min;
import org.apache.commons.math3.stat.descriptive.rank.Percentile;
import org.jfree.data.KeyedObjects2D;
import org.jfree.data.statistics.DefaultStatisticalCategoryDataset;

public class CluePediaStatisticalCategoryDataset extends DefaultStatisticalCategoryDataset
{
	private static final long serialVersionUID = 1L;

	KeyedObjects2D elementNumber = new KeyedObjects2D();
	KeyedObjects2D barData = new KeyedObjects2D();
	KeyedObjects2D median = new KeyedObjects2D();

	public Integer getNumberOfElements(final int row, final int column) {
		return (Integer) this.elementNumber.getObject(getRowKey(row), getColumnKey(column));
	}

	public void addNumberOfElements(final Integer numberOfElements, final Comparable<String> rowKey,
			final Comparable<String> columnKey) {
		this.elementNumber.setObject(numberOfElements, rowKey, columnKey);
	}

	public double[] getBarData(final int row, final int column) {
		return (double[]) this.barData.getObject(getRowKey(row), getColumnKey(column));
	}

	public void addBarData(final double[] object, final Comparable<String> rowKey, final Comparable<String> columnKey) {
		this.barData.setObject(object, rowKey, columnKey);
	}

	/**
	 * Each statistic is recomputed from the stored array on every call; nothing is cached.
	 */
	public double getMedian(final int row, final int column) {
		final Median m = new Median();
		m.setData((double[]) this.barData.getObject(getRowKey(row), getColumnKey(column)));
		return m.evaluate();
	}

	public double getMax(final int row, final int column) {
		final Max max = new Max();
		max.setData((double[]) this.barData.getObject(getRowKey(row), getColumnKey(column)));
		return max.evaluate();
	}

	public double getMin(final int row, final int column) {
		final Min min = new Min();
		min.setData((double[]) this.barData.getObject(getRowKey(row), getColumnKey(column)));
		return min.evaluate();
	}

	/**
	 * percentile is on a 0 to 100 scale, e.g. 25 for the lower quartile; commons-math rejects
	 * values outside (0, 100].
	 */
	public double getPercentile(final int row, final int column, final double percentile) {
		final Percentile p = new Percentile(percentile);
		p.setData((double[]) this.barData.getObject(getRowKey(row), getColumnKey(column)));
		return p.evaluate();
	}
}
