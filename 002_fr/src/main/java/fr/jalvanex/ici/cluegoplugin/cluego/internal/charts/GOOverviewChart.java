/*
 * Shows a pie chart of overview groups, with one slice per group sized by its term count or its
 * gene count and labeled with its percent share. The constructor builds the chart through
 * createChart, which calls createDataset to fill both the dataset and colorsForOverviewMap, then
 * wraps the chart in a DistributionChartPanel and adds popup items. The inner menu items all act
 * on the shared plot field, so updateChart replaces plot and panel chart together. A Rotator timer
 * spins the pie on request from the popup.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.charts;

import fr.jalvanex.ici.cluegoplugin.cluego.api.charts.ClueGOChart;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOFileHandler;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.OverViewLeaderTermVO;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.LayoutStyle;
import javax.swing.Timer;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

public class GOOverviewChart extends ClueGOChartImpl implements ClueGOChart, ChartListener {

	/**
	 * Maps each slice label to its color; createDataset fills it and it is never cleared, so
	 * labels from both modes collect here and updateColors remaps them all.
	 */
	private SortedMap<String, Color> colorsForOverviewMap = new TreeMap<String, Color>();

	private SortedMap<String, OverViewLeaderTermVO> overViewLeaderTermMap;

	private static final long serialVersionUID = 1L;

	/**
	 * Prints one or two decimals: 75 becomes 75.0 and 33.333 becomes 33.33.
	 */
	private static final DecimalFormat format = new DecimalFormat("#0.0#");

	/**
	 * Replaced by each createChart call; the popup items and setPieRadius reach the current plot
	 * through this field.
	 */
	private PiePlot plot;

	private DistributionChartPanel chartPanel;

	private int inputPanelIndex;

	/**
	 * False sizes slices by terms per group, true by genes per group; ChangeChartItem flips it.
	 */
	private boolean genesPerGroups;

	public GOOverviewChart(String frameTitle, SortedMap<String, OverViewLeaderTermVO> overViewLeaderTermMap,
			int inputPanelIndex) {

		super(inputPanelIndex, "PieChart", 400, 400);

		this.overViewLeaderTermMap = overViewLeaderTermMap;

		this.genesPerGroups = false;
		this.inputPanelIndex = inputPanelIndex;
		// The theme is set globally on ChartFactory, so it has to run before createChart.
		ChartFactory.setChartTheme(StandardChartTheme.createJFreeTheme());
		// createChart reads overViewLeaderTermMap and genesPerGroups, so both are assigned first.
		chart = createChart();

		chartPanel = new DistributionChartPanel(chart, width, height, 0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
		// These entries follow the panel's default entries and its Start and Stop rotation items.
		chartPanel.getPopupMenu().addSeparator();
		chartPanel.getPopupMenu().add(new ChangeChartItem("Change overview chart (% terms/genes per group)"));
		chartPanel.getPopupMenu().add(new IncreaseFontSizeItem("Increase Font Size"));
		chartPanel.getPopupMenu().add(new DecreaseFontSizeItem("Decrease Font Size"));

		chartPanel.getPopupMenu().add(new IncreaseRadiusItem("Increase Pie Size"));
		chartPanel.getPopupMenu().add(new DecreaseRadiusItem("Decrease Pie Size"));

		chartPanel.getPopupMenu().add(new SaveSVGChartItem("Save as svg..."));

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout
				.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(
						chartPanel, 0, width, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)));

		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout
				.createSequentialGroup().addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(
						chartPanel, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)));

	}

	private JFreeChart createChart() {

		// Built first because createDataset also fills colorsForOverviewMap, which the coloring
		// loop below reads.
		final DefaultPieDataset dataset = createDataset(overViewLeaderTermMap);
		chart = ChartFactory.createPieChart(
				genesPerGroups ? "% genes per group" : "% terms per group", // chart
																			// title
				dataset, // data
				false, // include legend
				false, false);

		chart.getTitle().setFont(new Font("Dialog", Font.BOLD, 12));
		chart.setBackgroundPaint(Color.white);
		chart.setBorderPaint(Color.white);
		chart.setBorderVisible(false);

		plot = (PiePlot) chart.getPlot();
		plot.setShadowXOffset(0);
		plot.setShadowYOffset(0);

		plot.setLabelFont(new Font("Dialog", 0, 12));
		plot.setLabelBackgroundPaint(Color.WHITE);
		plot.setLabelOutlinePaint(Color.white);
		plot.setLabelShadowPaint(Color.WHITE);
		plot.setBackgroundPaint(Color.white);
		plot.setOutlinePaint(Color.white);

		// Dataset keys are the labels, so each slice gets its group's color by label.
		for (String category : colorsForOverviewMap.keySet()) {
			Color color = colorsForOverviewMap.get(category);
			plot.setSectionPaint(category, color);
		}
		return chart;

	}

	private void updateChart() {
		// A rebuilt chart has a new plot, so label font size and pie size go back to their
		// defaults.
		chart = createChart();
		chartPanel.setChart(chart);
		chartPanel.repaint();
	}

	private DefaultPieDataset createDataset(SortedMap<String, OverViewLeaderTermVO> overViewLeaderTermMap) {

		DefaultPieDataset dataset = new DefaultPieDataset();
		// Totals across all groups are the denominators for the percentages in the second loop.
		int totalSize = 0;
		int totalGeneNumberSize = 0;
		// total size
		for (String key : overViewLeaderTermMap.keySet()) {
			OverViewLeaderTermVO overViewLeaderTermVO = overViewLeaderTermMap.get(key);
			totalSize += overViewLeaderTermVO.getGroupSize();
			totalGeneNumberSize += overViewLeaderTermVO.getTotalNumberOfGenesPerGroup();
		}

		for (String key : overViewLeaderTermMap.keySet()) {

			OverViewLeaderTermVO overViewLeaderTermVO = overViewLeaderTermMap.get(key);
			String label;

			if (!genesPerGroups) {
				// Example: group sizes 3 and 1 give a total of 4, so the labels read 75.0% and
				// 25.0% after the term name. Because the label is the dataset key, two groups with
				// equal name, percent and sign label would share one slice.
				label = overViewLeaderTermVO.getTermName() + " "
						+ format.format(((double) overViewLeaderTermVO.getGroupSize() / totalSize) * 100) + "% "
						+ overViewLeaderTermVO.getSignLabel();
				dataset.setValue(label, overViewLeaderTermVO.getGroupSize());

			} else {
				label = overViewLeaderTermVO.getTermName() + " "
						+ format.format(
								((double) overViewLeaderTermVO.getTotalNumberOfGenesPerGroup()) / totalGeneNumberSize * 100)
						+ "% " + overViewLeaderTermVO.getSignLabel();
				dataset.setValue(label, overViewLeaderTermVO.getTotalNumberOfGenesPerGroup());
			}
			// Stored under the exact label used as the slice key so createChart can paint the
			// slice.
			colorsForOverviewMap.put(label, overViewLeaderTermVO.getColor());
		}
		return dataset;

	}

	private class DistributionChartPanel extends ChartPanel {

		private static final long serialVersionUID = 1L;

		/**
		 * Reused for both the Start and Stop items, so it ends up holding the Stop item.
		 */
		protected JMenuItem menuItem = null;

		protected Rotator rotator;

		public DistributionChartPanel(JFreeChart distributionChart, int width, int height, int minWidth, int minHeight,
				int maxWidth, int maxHeight) {
			super(distributionChart, width, height, minWidth, minHeight, maxWidth, maxHeight, true, true, true, true,
					true, true);
			// The rotator is bound to this chart's plot, and angle 90 starts the spin from twelve
			// o'clock.
			rotator = new Rotator((PiePlot) distributionChart.getPlot());
			rotator.angle = 90;

			menuItem = new JMenuItem("Start", new ImageIcon(getClass()
					.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/images/Play16.gif")));
			menuItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					rotator.start();
				}
			});

			getPopupMenu().addSeparator();
			getPopupMenu().add(menuItem);

			menuItem = new JMenuItem("Stop", new ImageIcon(getClass()
					.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/images/Stop16.gif")));
			menuItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					rotator.stop();
				}
			});
			getPopupMenu().add(menuItem);
		}

		@Override
		public void setChart(JFreeChart distributionChart) {

			super.setChart(distributionChart);
			// The null check covers the case where no rotator exists yet. The old rotator is
			// stopped because it would otherwise keep turning the discarded plot.
			if (rotator != null) {
				rotator.stop();
			}
			rotator = new Rotator((PiePlot) distributionChart.getPlot());
			rotator.angle = 90;

		}

	}

	/**
	 * Swing timer that fires every 100 ms on the event thread; each tick turns the pie by one
	 * degree.
	 */
	private class Rotator extends Timer implements ActionListener {

		private static final long serialVersionUID = 1L;

		/** The plot. */
		private PiePlot plot;

		/** The angle. */
		private int angle = 270;

		/**
		 * Constructs a new rotator controlling the specified plot.
		 * 
		 * @param plot
		 *            the plot.
		 */
		public Rotator(PiePlot plot) {
			super(100, null);
			this.plot = plot;
			addActionListener(this);
		}

		/**
		 * Modifies the starting angle.
		 * 
		 * @param event
		 *            the action event.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			this.plot.setStartAngle(this.angle);
			// Decrementing lowers the start angle by one degree per tick from its initial value.
			this.angle = this.angle - 1;
			if (this.angle == 360) {
				this.angle = 0;
			}
		}
	}

	/**
	 * Recolors each slice whose current color is a key in newColorMap and keeps the other colors,
	 * updating both the stored map and the live plot.
	 */
	@Override
	public void updateColors(HashMap<Color, Color> newColorMap) {

		SortedMap<String, Color> updatedColorsForPieSections = new TreeMap<String, Color>();

		for (String category : colorsForOverviewMap.keySet()) {
			Color oldColor = colorsForOverviewMap.get(category);
			Color newColor = newColorMap.get(oldColor);
			if (newColorMap.containsKey(oldColor)) {
				updatedColorsForPieSections.put(category, newColor);
				colorsForOverviewMap.put(category, newColor);
				plot.setSectionPaint(category, newColor);
			} else {
				updatedColorsForPieSections.put(category, oldColor);
				plot.setSectionPaint(category, oldColor);
			}
		}

	}

	// The pie radius is set through the plot's interior gap, capped at 0.40.
	public void setPieRadius(double radius) {

		// The instanceof test also fails while plot is null.
		if (this.chart != null && this.plot instanceof PiePlot) {
			PiePlot piePlot = this.plot;
			// Example: radius 0.75 gives a gap of 0.25, while radius 0.5 would give 0.5, which is
			// cut to 0.40.
			double interiorGap = 1 - radius;
			if (interiorGap > 0.40) {
				interiorGap = 0.40;
			}
			piePlot.setInteriorGap(interiorGap);
		}

	}

	private class SaveSVGChartItem extends JMenuItem implements ActionListener {

		private static final long serialVersionUID = 1L;

		public SaveSVGChartItem(String itemName) {
			super(itemName);
			addActionListener(this);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {

			// The whole panel is passed so that whatever chart it currently shows is saved.
			ClueGOFileHandler.saveSVGChart(chartPanel);
		}

	}

	private class DecreaseRadiusItem extends JMenuItem implements ActionListener {

		private static final long serialVersionUID = 1L;

		public DecreaseRadiusItem(String itemName) {
			super(itemName);
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// Widening the gap by 0.05 shrinks the pie, for example from gap 0.20 to 0.25. The
			// step is taken only while the new radius stays above 0.65.
			double r = 1 - (plot.getInteriorGap() + 0.05);
			if (r > 0.65) {
				setPieRadius(r);
			}

		}

	}

	private class IncreaseRadiusItem extends JMenuItem implements ActionListener {

		private static final long serialVersionUID = 1L;

		public IncreaseRadiusItem(String itemName) {
			super(itemName);
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// Narrowing the gap by 0.05 grows the pie, for example from gap 0.20 to 0.15. The step
			// is skipped when the new radius would reach 1.
			double r = 1 - (plot.getInteriorGap() - 0.05);
			if (r < 1) {
				setPieRadius(r);
			}

		}

	}

	private class DecreaseFontSizeItem extends JMenuItem implements ActionListener {

		private static final long serialVersionUID = 1L;

		public DecreaseFontSizeItem(String itemName) {
			super(itemName);
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			Font f = plot.getLabelFont();
			int size = f.getSize() - 1;
			// The smallest size this allows is 3.
			if (size > 2) {
				plot.setLabelFont(new Font(f.getFontName(), f.getStyle(), size));
			}

		}

	}

	private class IncreaseFontSizeItem extends JMenuItem implements ActionListener {

		private static final long serialVersionUID = 1L;

		public IncreaseFontSizeItem(String itemName) {
			super(itemName);
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			Font f = plot.getLabelFont();
			int size = f.getSize() + 1;
			// The largest size this allows is 19.
			if (size < 20) {
				plot.setLabelFont(new Font(f.getFontName(), f.getStyle(), size));
			}

		}

	}

	private class ChangeChartItem extends JMenuItem implements ActionListener {

		private static final long serialVersionUID = 1L;

		public ChangeChartItem(String itemName) {
			super(itemName);
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// Flipping the mode and then rebuilding recomputes labels, percentages and the title
			// for the other measure.
			genesPerGroups = !genesPerGroups;
			updateChart();
		}

	}

	/**
	 * @return the inputPanelIndex
	 */
	@Override
	public int getInputPanelIndex() {
		return inputPanelIndex;
	}

}
