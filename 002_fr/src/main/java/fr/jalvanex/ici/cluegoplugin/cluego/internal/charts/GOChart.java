/*
 * Builds a horizontal bar chart with one bar per analysed term, sized and colored from the term
 * map and the analysis settings. The constructor calls createDataset first, which fills the
 * dataset and three maps keyed by bar name or bar position. It then calls createChart, which reads
 * those maps to color bars, add significance marks and install the renderer through
 * createCustomRenderer. updateColors later swaps colors in the stored color map and rebuilds only
 * the renderer. The panel lays out a ChartPanel whose popup menu gets an extra item that saves the
 * chart as SVG.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.charts;

import fr.jalvanex.ici.cluegoplugin.cluego.api.charts.ClueGOChart;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOFileHandler;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

import javax.swing.GroupLayout;
import javax.swing.JMenuItem;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.annotations.CategoryTextAnnotation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.TextAnchor;

public class GOChart extends ClueGOChartImpl implements ClueGOChart, ChartListener
{

	private static final long serialVersionUID = 1L;

	private SortedMap<String, SortedSet<String>> mapWithGroups;
	private SortedMap<Integer, ClueGOTermVO> sortedMapWithClueGOTerms;
	/**
	 * Bar position (0-based, in term-map order) to the unique category name used in the dataset.
	 */
	private SortedMap<Integer, String> sortedGoIdsWithFinalNames = new TreeMap<Integer, String>();
	/**
	 * Bar name to the size of the term's associated gene ID set, used as label text outside
	 * gene-number mode.
	 */
	private SortedMap<String, Float> numberOfAssociatedGenesWithATermMap = new TreeMap<String, Float>();
	/**
	 * Bar name to the term's total frequency, used as percentage label text in gene-number mode.
	 */
	private SortedMap<String, Float> percentageShowedInLabels = new TreeMap<String, Float>();
	/**
	 * Bar position to its fill color; updateColors rewrites entries in place so later remappings
	 * start from the current colors.
	 */
	private SortedMap<Integer, Color> sortedColorsForAllGoTerms = new TreeMap<Integer, Color>();

	private CustomBarRenderer renderer;

	private DefaultCategoryDataset dataset;

	private CategoryPlot plot;

	private ClueGOAnalysisProperties parameters_;

	/**
	 * This constructor creates Visualization panel for ClueGO analysis.
	 * 
	 * @param frameTitle
	 *            Title of the frame (unused).
	 * @param _sortedMapWithClueGOTerms
	 *            SortedMap with ClueGO terms.
	 * @param _parameters_
	 *            The current parameters of analysis.
	 * @param _mapWithGroups_
	 *            Initial GO groups.
	 * @param inputPanelIndex
	 */

	public GOChart(String frameTitle, SortedMap<Integer, ClueGOTermVO> _sortedMapWithClueGOTerms,
			ClueGOAnalysisProperties _parameters_, SortedMap<String, SortedSet<String>> _mapWithGroups_,
			int inputPanelIndex)
	{
		// Width is fixed at 1000 and height grows by 15 pixels per term, plus 50 under 10 terms: 5
		// terms give 125, 10 give 150, 20 give 300.
		super(inputPanelIndex, "BarChart", 1000, (_sortedMapWithClueGOTerms.size() < 10) ? _sortedMapWithClueGOTerms
				.size() * 15 + 50 : _sortedMapWithClueGOTerms.size() * 15);
		this.parameters_ = _parameters_;
		this.mapWithGroups = _mapWithGroups_;
		this.sortedMapWithClueGOTerms = _sortedMapWithClueGOTerms;

		// Panel settings
		CategoryDataset dataset = createDataset(_sortedMapWithClueGOTerms);
		// createChart assigns the inherited chart field, which saveTheChart and exportChart draw,
		// and it needs the maps filled by createDataset just above.
		JFreeChart chart = createChart(dataset, 10);
		int minHeight = 0;
		// These are the ChartPanel draw limits: above them the chart is drawn at the limit and
		// scaled, so the height never grows past the computed one.
		int maxHeight = height;
		int minWidth = 0;
		int maxWidth = 5000;

		chartPanel = new ChartPanel(chart, this.width, this.height, minWidth, minHeight, maxWidth, maxHeight, true,
				true, true, true, true, true);
		chartPanel.getPopupMenu().addSeparator();
		chartPanel.getPopupMenu().add(new SaveSVGChartItem("Save as svg..."));

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);

		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(chartPanel,
				minWidth, this.width, maxWidth));

		// -2 and -1 are GroupLayout PREFERRED_SIZE and DEFAULT_SIZE, so the vertical size is
		// pinned to the chart panel's preferred height.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(chartPanel, -2,
				-1, -2));
		chartPanel.repaint();

	}

	private CategoryDataset createDataset(SortedMap<Integer, ClueGOTermVO> _sortedMapWithGroups)
	{
		// create the dataset...
		String series1 = "biolProc";
		// Stored in the field because createCustomRenderer reads this.dataset later, including
		// from updateColors.
		dataset = new DefaultCategoryDataset();
		HashMap<String, Integer> goIdsIncludedInDataset = new HashMap<String, Integer>();
		int no = 0;
		// Terms are read in ascending key order, and 'no' counts bars from 0. A repeated name gets
		// a numeric suffix so it does not overwrite an earlier column: names A, B, A become
		// columns A, B, A_1.
		for (int key : _sortedMapWithGroups.keySet()) {
			ClueGOTermVO clueGOTerm = _sortedMapWithGroups.get(key);
			int noGenes = clueGOTerm.getNumberOfAssociatedGenes();
			float genePercentage = clueGOTerm.getTotalFrequency();
			String goCategory = clueGOTerm.getName();
			final float associatedGenesNumber = clueGOTerm.getAssociatedGeneIDs().size();

			// Only the bar length depends on the mode: gene count in gene-number mode, percentage
			// of the initial list in that mode, and total frequency otherwise. Every branch fills
			// the two label maps the same way.
			if (this.parameters_.isDisplayGeneNumber()) {

				if (goIdsIncludedInDataset.containsKey(goCategory)) {
					int counter = goIdsIncludedInDataset.get(goCategory);
					counter = counter + 1;
					goIdsIncludedInDataset.put(goCategory, counter);
					dataset.addValue(noGenes, series1, goCategory + "_" + counter);
					this.sortedGoIdsWithFinalNames.put(no, goCategory + "_" + counter);
					this.numberOfAssociatedGenesWithATermMap.put(goCategory + "_" + counter, associatedGenesNumber);
					this.percentageShowedInLabels.put(goCategory + "_" + counter, genePercentage);
					no++;

				} else {
					int counter = 0;
					goIdsIncludedInDataset.put(goCategory, counter);
					dataset.addValue(noGenes, series1, goCategory);
					this.sortedGoIdsWithFinalNames.put(no, goCategory);
					this.numberOfAssociatedGenesWithATermMap.put(goCategory, associatedGenesNumber);
					this.percentageShowedInLabels.put(goCategory, genePercentage);
					no++;
				}

			} else if (parameters_.isDisplayGenePercentInitialList()) {
				float allGenesInListPercent = clueGOTerm.getGenePercentageFromInitList();

				if (goIdsIncludedInDataset.containsKey(goCategory)) {
					int counter = goIdsIncludedInDataset.get(goCategory);
					counter = counter + 1;
					goIdsIncludedInDataset.put(goCategory, counter);
					dataset.addValue(allGenesInListPercent, series1, goCategory + "_" + counter);
					this.sortedGoIdsWithFinalNames.put(no, goCategory + "_" + counter);
					this.numberOfAssociatedGenesWithATermMap.put(goCategory + "_" + counter, associatedGenesNumber);
					this.percentageShowedInLabels.put(goCategory + "_" + counter, genePercentage);
					no++;
				} else {
					int counter = 0;
					goIdsIncludedInDataset.put(goCategory, counter);
					dataset.addValue(allGenesInListPercent, series1, goCategory);
					this.sortedGoIdsWithFinalNames.put(no, goCategory);
					this.numberOfAssociatedGenesWithATermMap.put(goCategory, associatedGenesNumber);
					this.percentageShowedInLabels.put(goCategory, genePercentage);
					no++;
				}

			} else {
				if (goIdsIncludedInDataset.containsKey(goCategory)) {
					int counter = goIdsIncludedInDataset.get(goCategory);
					counter = counter + 1;
					goIdsIncludedInDataset.put(goCategory, counter);
					dataset.addValue(genePercentage, series1, goCategory + "_" + counter);
					this.sortedGoIdsWithFinalNames.put(no, goCategory + "_" + counter);
					this.numberOfAssociatedGenesWithATermMap.put(goCategory + "_" + counter, associatedGenesNumber);
					this.percentageShowedInLabels.put(goCategory + "_" + counter, genePercentage);
					no++;
				} else {
					int counter = 0;
					goIdsIncludedInDataset.put(goCategory, counter);
					dataset.addValue(genePercentage, series1, goCategory);
					this.sortedGoIdsWithFinalNames.put(no, goCategory);
					this.numberOfAssociatedGenesWithATermMap.put(goCategory, associatedGenesNumber);
					this.percentageShowedInLabels.put(goCategory, genePercentage);
					no++;
				}
			}

		}
		return dataset;
	}

	private JFreeChart createChart(CategoryDataset dataset, int labelSize)
	{

		// The chart title stays empty and this text becomes the value-axis label. setChartTheme is
		// static in ChartFactory, so the legacy theme also applies to charts created afterwards.
		String chartTitle = GOVisualizationParameters.getChartTitle();
		ChartFactory.setChartTheme(StandardChartTheme.createLegacyTheme());
		this.chart = ChartFactory.createBarChart("", // title
				"", // category axis label
				chartTitle, // value axis label
				dataset, PlotOrientation.HORIZONTAL, // plot orientation
				false, // legend
				true, // tooltips
				false // URLs
				);
		chart.getTitle().setFont(new Font("Dialog", Font.PLAIN, labelSize));
		// get a reference to the plot for further customisation...

		chart.setBackgroundPaint(Color.WHITE);
		this.plot = (CategoryPlot) chart.getPlot();
		plot.setBackgroundPaint(Color.WHITE);
		plot.setRangeGridlinePaint(Color.GRAY);
		// tick labels of the category axis
		CategoryAxis domainAxis = plot.getDomainAxis();
		domainAxis.setCategoryLabelPositions(CategoryLabelPositions.STANDARD);
		domainAxis.setAxisLineVisible(true);
		domainAxis.setTickLabelFont(new Font("Dialog", Font.PLAIN, labelSize));

		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		// Integer tick units keep axis ticks on whole numbers even when bar values are fractional
		// percentages.
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		rangeAxis.setLabelFont(new Font("Dialog", Font.PLAIN, labelSize));
		// Zero margins let the first and last bars touch the ends of the category axis.
		domainAxis.setLowerMargin(0);
		domainAxis.setUpperMargin(0);

		rangeAxis.setLabelFont(new Font("Dialog", Font.PLAIN, labelSize));

		rangeAxis.setTickLabelFont(new Font("Dialog", Font.PLAIN, labelSize));

		domainAxis.setLabelFont(new Font("Dialog", Font.PLAIN, labelSize));

		domainAxis.setTickLabelFont(new Font("Dialog", Font.PLAIN, labelSize));

		// Chart title
		chart.getTitle().setFont(new Font("Dialog", Font.BOLD, labelSize));

		// In group mode j advances once per term: the first matching group with a color is used,
		// and a term with none is red.
		if (parameters_.isGoGroup()) {

			// Terms are matched to groups by their GO ID string, and the group's color is taken
			// from the term's own initial-group map. Groups are visited in sorted name order, so
			// that order decides which color wins.
			int j = 0;
			for (Integer clueGOTermPositionInChart : sortedMapWithClueGOTerms.keySet()) {
				ClueGOTermVO clueGOTermInChart = sortedMapWithClueGOTerms.get(clueGOTermPositionInChart);
				String goIdString = clueGOTermInChart.getGoIDString();
				Color termColor = null;
				for (String group : mapWithGroups.keySet()) {
					SortedSet<String> groupedGOTerms = mapWithGroups.get(group);
					if (groupedGOTerms.contains(goIdString)) {
						Color groupColor = clueGOTermInChart.getInitialGOGroup().get(group);
						if (groupColor != null && termColor == null) {
							termColor = groupColor;
						}
					}
				}
				sortedColorsForAllGoTerms.put(j, termColor != null ? termColor : Color.red);
				j++;

			}
		} else {
			// Without group mode every bar is red, one entry per term.
			for (int k = 0; k < sortedMapWithClueGOTerms.size(); k++) {
				sortedColorsForAllGoTerms.put(k, Color.red);
			}
		}

		// Annotate the chart with asterisks
		List<String> categoriesList = plot.getCategories();

		// For each bar, every term is scanned, so the cost is bars times terms. A term's key minus
		// one indexes the 0-based name map, so the term with key 1 is paired with the first bar
		// name.
		for (int i = 0; i < categoriesList.size(); i++) {
			String category = categoriesList.get(i);
			Set<Integer> keySet = sortedMapWithClueGOTerms.keySet();
			for (Iterator<Integer> it = keySet.iterator(); it.hasNext();) {
				Integer goTermPositionInChart = it.next();
				ClueGOTermVO clueGOTerm = sortedMapWithClueGOTerms.get(goTermPositionInChart);
				String categoryInMap = sortedGoIdsWithFinalNames.get(goTermPositionInChart - 1);
				/* Pick the p-value matching the selected correction */
				double pVal = Double.NaN;
				if (parameters_.isCalculateBonferroni())
					pVal = clueGOTerm.getBonferroniTermCorrection();
				else if (parameters_.isCalculateHolm())
					pVal = clueGOTerm.getHolmTermCorrection();
				else if (parameters_.isCalculateBenjamini())
					pVal = clueGOTerm.getBenjaminiTermCorrection();
				else
					pVal = clueGOTerm.getTermPvalue();

				// Terms with a NaN p-value get no annotation, and only the term whose bar name
				// matches this category, ignoring case, is annotated.
				if (!Double.isNaN(pVal) && category.equalsIgnoreCase(categoryInMap)) {

					Number value = plot.getDataset().getValue(0, i);
					String label = "";

					// p below 0.01 gives "**", 0.01 up to 0.05 gives "*", and 0.05 up to 0.1 gives
					// "."; for example p = 0.03 gives "*". At 0.1 or above the annotation is still
					// added, with empty text.
					if ((pVal < .05) && (pVal >= .01)) {
						label = "*";
					}
					if (pVal < .01) {
						label = "**";
					}
					if ((pVal < .1) && (pVal >= .05)) {
						label = ".";
					}

					// In horizontal orientation the value axis runs sideways, so adding 0.3 in
					// data units places the mark just past the bar's end.
					CategoryTextAnnotation annot = new CategoryTextAnnotation(label, category, value.doubleValue()
							+ 0.3);
					annot.setFont(new Font("Dialog", Font.BOLD, labelSize));

					if (label.equalsIgnoreCase(".")) {
						annot.setPaint(Color.BLACK);
					} else {
						annot.setPaint(Color.RED);
					}
					plot.addAnnotation(annot);
				}
			}

		}

		createCustomRenderer(sortedColorsForAllGoTerms, plot);

		return chart;

	}

	/**
	 * Builds a fresh renderer from the given colors on every call and replaces the plot's
	 * renderer. It reads this.dataset, so it works only after createDataset has run.
	 */
	public void createCustomRenderer(SortedMap<Integer, Color> sortedColorsForAllGoTerms, CategoryPlot plot)
	{
		final int labelSize = 10;

		this.renderer = new CustomBarRenderer(sortedColorsForAllGoTerms);
		this.renderer.setBaseOutlinePaint(Color.gray);

		// A 0.5-wide stroke drawn half a unit on and half off gives bar outlines a fine dotted
		// look.
		float dash[] = { 0.5f, 0.5f };

		BasicStroke dashed = new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dash, 0.0f);

		renderer.setBaseOutlineStroke(dashed, true);
		renderer.setDrawBarOutline(true);

		CustomLabelGenerator generator = null;
		// Labels show the measure the bar does not: in gene-number mode bars are counts and labels
		// are percentages with "%", and in the other modes labels are integer gene counts.
		if (parameters_.isDisplayGeneNumber()) {

			generator = new CustomLabelGenerator(this.percentageShowedInLabels, parameters_);

		} else {
			generator = new CustomLabelGenerator(this.numberOfAssociatedGenesWithATermMap, parameters_);
		}

		if (generator != null) {
			for (int i = 0; i < dataset.getColumnCount(); i++) {
				generator.generateLabel(dataset, dataset.getColumnCount(), i);

			}

			this.renderer.setBaseItemLabelGenerator(generator);
			this.renderer.setBaseItemLabelsVisible(true);
			this.renderer.setBaseItemLabelFont(new Font("Dialog", Font.PLAIN, labelSize));
			this.renderer.setBaseItemLabelPaint(Color.BLACK);
			// OUTSIDE3 anchors the label at the bar's right end, and CENTER_LEFT makes the text
			// start there, so positive bars get their label just beyond the bar.
			this.renderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE3,
					TextAnchor.CENTER_LEFT));
		}

		plot.setRenderer(this.renderer);
	}

	/**
	 * Each bar whose current color is a key in the map is recolored in both the working and the
	 * stored map; other bars keep their color. With a map of red to blue, a red bar becomes blue,
	 * and a later call mapping blue to green then turns it green.
	 */
	@Override
	public void updateColors(HashMap<Color, Color> oldToNewColorMap)
	{

		SortedMap<Integer, Color> updatedColorsForAllGoTerms = new TreeMap<Integer, Color>();

		Set<Integer> keySet = sortedColorsForAllGoTerms.keySet();
		for (Iterator<Integer> it = keySet.iterator(); it.hasNext();) {
			Integer key = it.next();
			Color oldColor = sortedColorsForAllGoTerms.get(key);
			Color newColor = oldToNewColorMap.get(oldColor);
			// containsKey is tested rather than a null result, so a key explicitly mapped to null
			// still replaces the color with null.
			if (oldToNewColorMap.containsKey(oldColor)) {
				updatedColorsForAllGoTerms.put(key, newColor);
				sortedColorsForAllGoTerms.put(key, newColor);
			} else {
				updatedColorsForAllGoTerms.put(key, oldColor);
			}
		}
		// Only the renderer is rebuilt; the dataset, labels and annotations stay as they are, and
		// setting the renderer on the plot redraws the chart.
		createCustomRenderer(updatedColorsForAllGoTerms, this.plot);

	}

	/**
	 * Acts as its own action listener and hands the outer chartPanel to
	 * ClueGOFileHandler.saveSVGChart; it is created after chartPanel is assigned, so the field is
	 * set when the item is clicked.
	 */
	private class SaveSVGChartItem extends JMenuItem implements
			ActionListener
	{

		private static final long serialVersionUID = 1L;

		public SaveSVGChartItem(String itemName)
		{
			super(itemName);

			this.addActionListener(this);

		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			ClueGOFileHandler.saveSVGChart(chartPanel);
		}
	}

}
