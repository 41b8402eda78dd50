/*
 * Builds a horizontal back-to-back bar chart comparing two gene clusters for each enriched term:
 * cluster1 values are negated so its bars extend left of a zero marker, and cluster2 values extend
 * right. The constructor calls createDataset first, which fills the dataset, the label maps and
 * the name index, then createChart, which reads those, assigns a bar color per column, adds
 * significance marks and installs the renderer through createCustomRenderer. updateColors remaps
 * the stored colors and rebuilds the renderer, and saveTheChart exports PNG and SVG at the same
 * size the panel uses. Which value is plotted, whether group colors apply and which p-value
 * correction is used are all read from the shared ClueGOProperties instance.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.charts;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.ClueGOTermVOImpl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.CategoryTextAnnotation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DefaultKeyedValues2DDataset;
import org.jfree.data.general.KeyedValues2DDataset;
import org.jfree.ui.TextAnchor;

/**
 * Generates the visualization histogram of GO terms common or different for the
 * first and the second set of genes, given as input in ClueGO.
 * 
 *
 */
public class GOCompareChart extends JPanel implements ChartListener{
	/**
	 * Terms to plot, keyed by position; the iteration order of these keys fixes the category
	 * order, the column index used for colors, and the key-minus-one lookup into
	 * sortedGoIdsWithFinalNames in createChart.
	 */
	private SortedMap<Integer, ClueGOTermVOImpl> resultsMapBothClusters;
	/** The generated serial Version UID */
	private static final long serialVersionUID = 1L;
	/**
	 * Maps each group name to the GO id strings it contains; createChart scans it in key order to
	 * pick each term's group color. The constructor replaces this initial empty map.
	 */
	private SortedMap<String, SortedSet<String>> mapWithGroups = new TreeMap<String, SortedSet<String>>();
	private SortedSet<String> mapWithGenesAndDiffMeanSelect;
	private SortedSet<String> mapWithGenesAndDiffMeanCompare;
	/** Holds the visualization */
	private JFreeChart chart;
	/** The wrapper for the chart */
	private ChartPanel chartPanel;
	/** The plot of the chart */
	private CategoryPlot plot;
	/** The customized renderer for the combined chart */
	private CustomBarRendererCompare renderer;
	/**
	 * Bar color for each 0-based column index, filled by createChart and rewritten in place by
	 * updateColors so that successive color changes start from the current colors.
	 */
	private SortedMap<Integer, Color> sortedColorsForAllGoTerms = new TreeMap<Integer, Color>();
	/** The sorted map which holds the collection of GOIDs together with their unique names */
	private SortedMap<Integer, String> sortedGoIdsWithFinalNames = new TreeMap<Integer, String>();;
	/** Dataset for plot */
	private DefaultKeyedValues2DDataset dataset;
	/**
	 * Per-category values passed to the label generator: the cluster1 percentage when gene counts
	 * are plotted, otherwise the cluster1 gene count.
	 */
	private HashMap<String,Double> label1Map=new HashMap<String,Double>();
	/**
	 * Same as label1Map, but for cluster2.
	 */
	private HashMap<String,Double> label2Map=new HashMap<String,Double>();

	/**
	 * Creates a new GOCompareChart object.
	 * 
	 * @param resultsMapBothClusters the results of the enrichment
	 * @param mapWithGroups the GO groups collapse
	 */
	public GOCompareChart(String frameTitle,
			SortedMap<Integer, ClueGOTermVOImpl> resultsMapBothClusters, SortedMap<String, SortedSet<String>> mapWithGroups) {

		this.resultsMapBothClusters = resultsMapBothClusters;
		this.mapWithGroups = mapWithGroups;
		// The dataset must be built before createChart, which reads the names and label maps that
		// createDataset fills as a side effect.
		KeyedValues2DDataset dataset = createDataset(
				resultsMapBothClusters);
		final JFreeChart chart = createChart(dataset, 10);
		final int width = 1000;
		final int height;
		// 15 pixels per term, plus 50 below ten terms; e.g. 5 terms give 125 and 20 terms give
		// 300. saveTheChart repeats this rule so exported images match.
		if (resultsMapBothClusters.size() < 10) {
			height = resultsMapBothClusters.size() * 15 + 50;
		} else {
			height = resultsMapBothClusters.size() * 15;
		}
		final int minhei = 0;
		final int maxhei = height;
		final int minw = 0;
		final int maxw = 32767;
		// The maximum draw height is the computed height, while the maximum draw width is 32767,
		// so only the width has room to be drawn larger.
		ChartPanel chartPanel = new ChartPanel(chart, width,
				height, minw, minhei, maxw, maxhei, true, true, true, true,
				true, true);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);

		// Horizontally the chart panel may stretch from 0 up to 32767, preferring 1000.
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addComponent(chartPanel, minw,
				width, maxw));

		// Vertically the panel is held at its preferred size, so it keeps the height computed
		// above.
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addComponent(chartPanel,
						GroupLayout.PREFERRED_SIZE, -1,
						GroupLayout.PREFERRED_SIZE));

	}

	/**
	 * Creates a chart for the combined chart.
	 * 
	 * @param dataset
	 *            a dataset.
	 * 
	 * @return A chart.
	 */
	public JFreeChart createChart(final CategoryDataset dataset, int labelSize) {

		final String chartTitle = GOVisualizationParameters.getChartTitle();
		// Stacked horizontal bars put both clusters on one category row; because cluster1 values
		// are negative and cluster2 values positive, the two bars sit on opposite sides of zero.
		chart = ChartFactory.createStackedBarChart("",// chart
																// title
				"", // domain axis label
				chartTitle, // range axis label
				dataset, // data
				PlotOrientation.HORIZONTAL, // the plot orientation
				false, // legend
				true, // tooltips
				false // urls
				);

		// getChartPanel returns this panel, a second view of the same chart; the constructor lays
		// out its own ChartPanel instead.
		chartPanel = new ChartPanel(chart);

		

		this.plot = (CategoryPlot) chart.getPlot();
		chart.getTitle().setFont(new Font("Dialog", Font.PLAIN, labelSize));
		
		chart.setBackgroundPaint(Color.white);

		// this object is responsible for displaying the category items....
		CategoryAxis domainAxis = plot.getDomainAxis();
		domainAxis.setCategoryLabelPositions(CategoryLabelPositions.STANDARD);
		domainAxis.setAxisLineVisible(true);
		domainAxis.setTickLabelFont(new Font("Dialog", Font.PLAIN, labelSize));

	
		NumberAxis rangeAxis = (NumberAxis) plot
				.getRangeAxis();
		// Integer tick units are used in every mode, including the percentage modes.
		rangeAxis
				.setStandardTickUnits(NumberAxis
						.createIntegerTickUnits());
		rangeAxis.setLabelFont(new Font("Dialog", Font.PLAIN, labelSize));
		// Over 20 terms the domain margins are dropped, so all the available height goes to the
		// bars.
		if (resultsMapBothClusters.size() > 20) {
			domainAxis.setLowerMargin(0.0);
			domainAxis.setUpperMargin(0.0);
		}
		// Over 100 terms the range ticks step by 2, the axis fonts are reset and the title turns
		// bold.
		if (resultsMapBothClusters.size() > 100) {
			
			rangeAxis.setLabelFont(new Font("Dialog", Font.PLAIN, labelSize));
			rangeAxis.setTickUnit(new NumberTickUnit(2));
			rangeAxis.setTickLabelFont(new Font("Dialog", Font.PLAIN,
					labelSize));

			domainAxis.setLabelFont(new Font("Dialog", Font.PLAIN, labelSize));
			domainAxis.setTickLabelFont(new Font("Dialog", Font.PLAIN, labelSize));

			chart.getTitle().setFont(new Font("Dialog", Font.BOLD, labelSize));
		}
	
		if (ClueGOProperties.getInstance().isGoGroup()) {

			// j is the column index of the current term. A term with no matching group or a null
			// color gets no entry. Each term takes the first
			// group, in key order, that yields a color.
			int j = -1;
			for (Iterator<Integer> it = resultsMapBothClusters.keySet()
					.iterator(); it.hasNext();) {

				Integer clueGOTermPositionInChart = it.next();
				j++;

				ClueGOTermVOImpl clueGOTermInChart = resultsMapBothClusters
						.get(clueGOTermPositionInChart);
				String goIdString = clueGOTermInChart.getGoIDString();
				Set<String> groupsSet = mapWithGroups.keySet();

				for (Iterator<String> it2 = groupsSet.iterator(); it2.hasNext();) {
					String group = it2.next();
					SortedSet<String> groupedGOTerms = mapWithGroups.get(group);
					if (groupedGOTerms.contains(goIdString)) {

						Color groupColor = clueGOTermInChart.getGoGroupColor(group);

						if (groupColor != null) {

							sortedColorsForAllGoTerms.put(j, groupColor);	

							break;
						}

					}
				}

			}
		
		} else {
		
			
			// Without grouping, every column from 0 to size-1 gets red, so the renderer has a
			// color for each bar.
			for (int k = 0; k < resultsMapBothClusters.size(); k++) {
				sortedColorsForAllGoTerms.put(k, Color.red);
			}
		}
	
		// Significance marks are added only when group coloring is off.
		if (ClueGOProperties.getInstance().isGoGroup() == false) {
			// Categories come back in the order they were added to the dataset, so index i is also
			// the dataset column used with getValue below.
			List<String> categoriesList = plot.getCategories();


			for (int i = 0; i < categoriesList.size(); i++) {
				String category = categoriesList.get(i);

				Set<Integer> keySet = resultsMapBothClusters.keySet();

				for (Iterator<Integer> it = keySet.iterator(); it.hasNext();) {
					Integer goTermPositionInChart = it.next();
					
					ClueGOTermVOImpl clueGOTerm = resultsMapBothClusters
							.get(goTermPositionInChart);
					// Names are stored from index 0 in insertion order, so a term pairs with a
					// category only if its key minus one equals that index. Names are stored only
					// in gene-count mode; in the other modes this is null, equalsIgnoreCase
					// returns false and no mark is added.
					String categoryInMap = sortedGoIdsWithFinalNames.get(goTermPositionInChart-1);

					
					double pVal = Double.NaN;;

					// The first enabled correction wins, in the order Bonferroni, Holm, Benjamini;
					// with none enabled, the raw term p-value is used.
					if (ClueGOProperties.getInstance().isCalculateBonferroni()) {
						pVal = clueGOTerm.getBonferroniTermCorrection();

					} else if (ClueGOProperties.getInstance().isCalculateHolm()) {
						pVal = clueGOTerm.getHolmTermCorrection();
					} else if (ClueGOProperties.getInstance().isCalculateBenjamini()) {

						pVal = clueGOTerm.getBenjaminiTermCorrection();
					} else {
						
						pVal = clueGOTerm.getTermPvalue();
					}
					
					if (!Double.isNaN(pVal) && category.equalsIgnoreCase(categoryInMap)){

					

					// Row 0 is cluster1 and row 1 is cluster2, matching the order in which
					// createDataset adds them.
					Number valueCluster1 = plot.getDataset()
							.getValue(0, i);
					Number valueCluster2 = plot.getDataset()
							.getValue(1, i);
			

					// Below 0.01 gives "**", 0.01 to under 0.05 gives "*", 0.05 to under 0.1 gives
					// ".", and anything else stays empty; e.g. 0.03 gives "*". The ranges don't
					// overlap, so the order of the checks does not matter.
					String label = "";
					if (pVal < 0.05 && pVal >= 0.01) {
						label = "*";

					}
					if (pVal < 0.01) {
						label = "**";

					}
					if (pVal < 0.1 && pVal >= 0.05) {
						label = ".";

					}

					// Each mark sits 0.3 past its bar end: a cluster1 value of -4 puts it at -4.3,
					// and a cluster2 value of 6 puts it at 6.3.
					CategoryTextAnnotation annotCluster1 = new CategoryTextAnnotation(
							label, category,
							valueCluster1.doubleValue() - 0.3);
					CategoryTextAnnotation annotCluster2 = new CategoryTextAnnotation(
							label, category,
							valueCluster2.doubleValue() + 0.3);
					annotCluster1.setFont(new Font("Dialog", Font.BOLD, labelSize));
					annotCluster2.setFont(new Font("Dialog", Font.BOLD, labelSize));
					// "." is drawn black; every other label, including the empty one, is drawn
					// red.
					if (label.equalsIgnoreCase(".")) {
						annotCluster1.setPaint(Color.BLACK);
						annotCluster2.setPaint(Color.BLACK);
					}
					else{
						annotCluster1.setPaint(Color.RED);
						annotCluster2.setPaint(Color.RED);
					}

					plot.addAnnotation(annotCluster1);
					plot.addAnnotation(annotCluster2);
				}
			}

		}

		}

		// The renderer is installed only after all colors are known, because it receives the color
		// map when it is constructed.
		createCustomRenderer(sortedColorsForAllGoTerms);

		// The zero line separates cluster1 bars on the left from cluster2 bars on the right.
		final ValueMarker marker = new ValueMarker(0.0); // position is the
															// value on the
															// axis
		marker.setPaint(Color.BLACK);
		plot.addRangeMarker(marker);

		return chart;
	}

	/**
	 * Returns the chart panel with the visualized results.
	 * 
	 * @return a panel with the combined visualization
	 */
	public JPanel getChartPanel() {
		return chartPanel;
	}

	/**
	 * Creates the dataset for the comparative chart.
	 * 
	 * @param resultsMapBothClusters
	 *            the results of the enrichment analysis
	 * 
	 * @return a dataset with the values for the GO terms
	 */
	private KeyedValues2DDataset createDataset(
			 SortedMap<Integer, ClueGOTermVOImpl> resultsMapBothClusters)
	{

		// Stored in the field because createCustomRenderer iterates over it when building labels.
		dataset = new DefaultKeyedValues2DDataset();

		Set<Integer> groupsSet = resultsMapBothClusters
				.keySet();

		// Counts repeats of each term name. Adding a value under an existing column key would
		// overwrite it, so repeats get a suffix: names A, A, B become A, A_1, B.
		HashMap<String, Integer> goIdsIncludedInDataset = new HashMap<String, Integer>();

		// Running 0-based index into sortedGoIdsWithFinalNames, advanced only in gene-count mode.
		int no = 0;
		for (Iterator<Integer> it = groupsSet.iterator(); it.hasNext();) {

			int key = it.next();
			ClueGOTermVOImpl clueGOTerm = resultsMapBothClusters.get(key);
			String goCategory = clueGOTerm.getName();
			
			SortedSet<String> genesAssocCluster1=clueGOTerm.getAssociatedGenesCluster(1);
			SortedSet<String> genesAssocCluster2=clueGOTerm.getAssociatedGenesCluster(2);

			Double percentageOfGenesCluster1 = clueGOTerm.getPercentageOfGenesOfCluster(1);
			Double percentageOfGenesCluster2 = clueGOTerm.getPercentageOfGenesOfCluster(2);
			
			Double percentageOfGenesCluster1ComparedToInitialList = clueGOTerm.getPercentageOfClusterGenesComparedToInitialList(1);
			Double percentageOfGenesCluster2ComparedToInitialList = clueGOTerm.getPercentageOfClusterGenesComparedToInitialList(2);

			// Gene-count mode plots the sizes of the associated gene sets and labels the bars with
			// percentages.
			if (ClueGOProperties.getInstance().isDisplayGeneNumber()) {
				if (goIdsIncludedInDataset.containsKey(goCategory)) {

					int counter = goIdsIncludedInDataset.get(goCategory);
					counter = counter + 1;
					goIdsIncludedInDataset.put(goCategory, counter);

					sortedGoIdsWithFinalNames.put(no, goCategory + "_"
							+ counter);
					no++;


					// Cluster1 values are negated so its bars fall left of the zero marker; e.g. 4
					// genes plot at -4.
					dataset.addValue(-genesAssocCluster1.size(), "cluster1",
							goCategory + "_" + counter);
					dataset.addValue(genesAssocCluster2.size(), "cluster2",
								goCategory + "_" + counter);

					label1Map.put(goCategory + "_" + counter,percentageOfGenesCluster1);
					label2Map.put(goCategory + "_" + counter,percentageOfGenesCluster2);
					
				} else {

					int counter = 0;
					goIdsIncludedInDataset.put(goCategory, counter);
					sortedGoIdsWithFinalNames.put(no, goCategory);
					no++;


					dataset.addValue(-genesAssocCluster1.size(), "cluster1",
							goCategory);
					dataset.addValue(genesAssocCluster2.size(), "cluster2",
								goCategory);
					label1Map.put(goCategory,percentageOfGenesCluster1);
					label2Map.put(goCategory,percentageOfGenesCluster2);
				}
			} else if (ClueGOProperties.getInstance()
					.isDisplayGenePercentInitialList()) {

				// Percent-of-initial-list mode labels the bars with gene counts and stores no name
				// in sortedGoIdsWithFinalNames.
				if (goIdsIncludedInDataset.containsKey(goCategory)) {

					int counter = goIdsIncludedInDataset.get(goCategory);
					counter = counter + 1;
					goIdsIncludedInDataset.put(goCategory, counter);

					dataset.addValue(
							-percentageOfGenesCluster1ComparedToInitialList,
							"cluster1", goCategory + "_" + counter);
					dataset.addValue(percentageOfGenesCluster2ComparedToInitialList,
								"cluster2", goCategory + "_" + counter);
					label1Map.put(goCategory + "_" + counter,(double)genesAssocCluster1.size());
					label2Map.put(goCategory + "_" + counter,(double)genesAssocCluster2.size());
				} else {

					int counter = 0;
					goIdsIncludedInDataset.put(goCategory, counter);

					dataset.addValue(
							-percentageOfGenesCluster1ComparedToInitialList,
							"cluster1", goCategory);
					dataset.addValue(percentageOfGenesCluster2ComparedToInitialList,
								"cluster2", goCategory);
					label1Map.put(goCategory,(double)genesAssocCluster1.size());
					label2Map.put(goCategory,(double)genesAssocCluster2.size());
				}

			} else {
				// Default mode plots getPercentageOfGenesOfCluster for each cluster and labels the
				// bars with gene counts.
				if (goIdsIncludedInDataset.containsKey(goCategory)) {

					int counter = goIdsIncludedInDataset.get(goCategory);
					counter = counter + 1;
					goIdsIncludedInDataset.put(goCategory, counter);

					dataset.addValue(-percentageOfGenesCluster1,
							"cluster1", goCategory + "_" + counter);
					dataset.addValue(percentageOfGenesCluster2,
								"cluster2", goCategory + "_" + counter);
					label1Map.put(goCategory + "_" + counter,(double)genesAssocCluster1.size());
					label2Map.put(goCategory + "_" + counter,(double)genesAssocCluster2.size());
				} else {

					int counter = 0;
					goIdsIncludedInDataset.put(goCategory, counter);

					dataset.addValue(-percentageOfGenesCluster1,
							"cluster1", goCategory);
					dataset.addValue(percentageOfGenesCluster2,
								"cluster2", goCategory);
					label1Map.put(goCategory,(double)genesAssocCluster1.size());
					label2Map.put(goCategory,(double)genesAssocCluster2.size());
				}
			}
			
		}

		return dataset;

	}

	/**
	 * Saving of the comparative chart visualization as PNG and SVG files.
	 * 
	 * @param filePath
	 *            the path to the file, without extension
	 * @throws IOException
	 *             IOException
	 */
	public void saveTheChart(String filePath) throws IOException {

		final int height;
		// Uses the same height rule as the constructor, so the exported image matches the
		// on-screen layout.
		if (resultsMapBothClusters.size() < 10) {
			height = resultsMapBothClusters.size() * 15 + 50;
		} else {
			height = resultsMapBothClusters.size() * 15;
		}
		final int width = 1000;

		// Both files share the base path: "out" yields out.png and out.svg.
		ChartUtilities.saveChartAsPNG(new File(filePath + ".png"), chart,
				width, height);
		ClueGOFileIO.saveChartToSVG(chart, filePath + ".svg", width, height);
	}

	
	/**
	 * Customize the plot with different colors.
	 * 
	 * @param sortedColorsForAllGoTerms
	 *            the sorted collection of colors for each GO term/group of GO
	 *            terms
	 * 
	 */
	public void createCustomRenderer(
			SortedMap<Integer, Color> sortedColorsForAllGoTerms) {
	

		
		// Each call replaces the plot's current renderer, which is how updateColors makes new
		// colors take effect.
		renderer = new CustomBarRendererCompare(
				sortedColorsForAllGoTerms);


		plot.setRenderer(renderer);

		renderer.setBaseOutlinePaint(Color.gray);

		// A 0.5-wide stroke with dashes 0.5 on and 0.5 off.
		BasicStroke dashed = new BasicStroke(0.5f, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 1.0f, new float[] { 0.5f, 0.5f }, 0.0f);
		renderer.setBaseOutlineStroke(dashed, true);
		
		
		renderer.setDrawBarOutline(true);
		
		// The generator receives the label maps filled by createDataset, so createDataset must
		// have run first.
		CustomLabelGeneratorCompare generator = new CustomLabelGeneratorCompare(label1Map,label2Map,mapWithGenesAndDiffMeanSelect, mapWithGenesAndDiffMeanCompare);
		if (generator == null) {
		} else {
			for (int i = 0; i < dataset.getColumnCount(); i++) {
				for (int k = 0; k < dataset.getRowCount(); k++) {
					generator.generateLabel(dataset, k, i);
				}
			}
			renderer.setBaseItemLabelGenerator(generator);
			renderer.setBaseItemLabelsVisible(true);
			renderer.setBaseItemLabelPaint(Color.BLACK);
			// Positive bars (cluster2) and negative bars (cluster1) get separate label positions,
			// one for each side of zero.
			ItemLabelPosition position = new ItemLabelPosition(
					ItemLabelAnchor.OUTSIDE1, TextAnchor.TOP_RIGHT);
			renderer.setBasePositiveItemLabelPosition(position);
			ItemLabelPosition position2 = new ItemLabelPosition(
					ItemLabelAnchor.OUTSIDE11, TextAnchor.TOP_LEFT);
			renderer.setBaseNegativeItemLabelPosition(position2);
			renderer.setBaseItemLabelFont(new Font("Dialog", Font.PLAIN, 8));

		}

	}

	@Override
	public void updateColors(HashMap<Color, Color> newColorMap) {
		// Colors missing from newColorMap keep their old value; e.g. with red mapped to blue, a
		// red column turns blue while a green one stays green.
		SortedMap<Integer, Color> updatedColorsForAllGoTerms = new TreeMap<Integer, Color>();
		Set<Integer> keySet = sortedColorsForAllGoTerms.keySet();
		for (Iterator<Integer> it = keySet.iterator(); it.hasNext();) {
			Integer key = it.next();

			Color oldColor = sortedColorsForAllGoTerms.get(key);

			Color newColor = newColorMap.get(oldColor);
			if (newColorMap.containsKey(oldColor)) {
				updatedColorsForAllGoTerms.put(key, newColor);
				// Writing back into the stored map lets a later update map from blue rather than
				// from the original red. Only values of existing keys change, so the iteration
				// over the key set is not disturbed.
				sortedColorsForAllGoTerms.put(key, newColor);
			} else {
				updatedColorsForAllGoTerms.put(key, oldColor);
			}
		}
		// Rebuilding the renderer applies the remapped colors to the plot.
		createCustomRenderer(updatedColorsForAllGoTerms);

	}

}
