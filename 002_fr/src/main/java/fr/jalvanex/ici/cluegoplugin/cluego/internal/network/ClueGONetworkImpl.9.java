package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOLicenseException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOTaskFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;

public class ClueGONetworkImpl implements SetCurrentNetworkViewListener, NetworkViewAboutToBeDestroyedListener,
		RowsSetListener, Task, ClueGONetwork, ActionListener {
	private final ClueGOCyPanelManager clueGOCyPanelManager;
	private final DialogTaskManager taskManager;
	private final ClueGOAnalysisProperties analysisProperties;

	private final String NOT_ANNOTATED;
	private CyNetwork clueGONetwork;
	private ClueGOVisualStyle clueGOVisualStyle;
	private final ClueGOImpl clueGO;

	private String analysisMode;

	private String correctionMethod;

	private SortedMap<String, ClueGOTermVO> clueGOUniqueTermMap;
	private SortedMap<String, Color> goGroupMap;

	private SortedMap<String, Color> overViewTermMap;

	private SortedMap<String, NodeShape> nodeShapeMap;

	private SortedMap<String, String> allNodeTableData;
	private SortedMap<String, CyNode> addedClueGONodesMap;

	private SortedMap<String, CyNode> addedNewClueGONodesMap;

	/**
	 * Cancelling re-enables the style update buttons in the panel.
	 */
	private class ChangeVisualStyleTask implements Task {
		@Override
		public void cancel() {

			clueGOCyPanelManager.enableStyleUpdateButtons(true);
		}

		@Override
		public void run(TaskMonitor taskMonitor) throws Exception {

			changeVisualStyle(taskMonitor);
		}
	}

	private void setNodeAttribute(final CyNetwork cyNetwork, final CyNode node, final ClueGOTermVO clueGOTerm,
			boolean showOverViewTermsOnly) throws ClueGOLicenseException {
		// Fields are joined with "###" in a fixed order, and the later appends add more fields.
		// Reordering any append shifts the position of every field read after it.
		String nodeTableEntry = clueGOTerm.getGoIDString() + "###" + clueGOTerm.getOntologySource() + "###"
				+ clueGOTerm.getName() + "###" + clueGOTerm.getGoLevels() + "###"
				+ clueGOTerm.getGoGroups().keySet().toString() + "###" + clueGOTerm.getNumberOfAssociatedGenes() + "###"
				+ clueGOTerm.getTotalFrequency() + "###" + clueGOTerm.getTermPvalue();

		// Only the name column gets spaces replaced by %20. "Term" keeps the raw name.
		cyNetwork.getRow(node).set(CyNetwork.NAME, clueGOTerm.getName().replaceAll(" ", "%20"));

		cyNetwork.getRow(node).set("ID", clueGOTerm.getGoIDString());
		cyNetwork.getRow(node).set("Ontology Source", clueGOTerm.getOntologySource());
		cyNetwork.getRow(node).set("Term", clueGOTerm.getName());
		cyNetwork.getRow(node).set("GOLevels", clueGOTerm.getGoLevels().toString());
		cyNetwork.getRow(node).set("GOGroups", clueGOTerm.getGoGroups().keySet().toString());
		cyNetwork.getRow(node).set("Nr. Genes", clueGOTerm.getNumberOfAssociatedGenes());
		cyNetwork.getRow(node).set("% Associated Genes", (double) clueGOTerm.getTotalFrequency());
		cyNetwork.getRow(node).set("Term PValue", clueGOTerm.getTermPvalue());

		// Any method name other than the three below keeps the uncorrected p-value here and leaves
		// the group map below empty.
		Double correctedPvalue = clueGOTerm.getTermPvalue();
		if (correctionMethod.equals("Bonferroni"))
			correctedPvalue = clueGOTerm.getBonferroniTermCorrection();
		else if (correctionMethod.equals("Bonferroni step down"))
			correctedPvalue = clueGOTerm.getHolmTermCorrection();
		else if (correctionMethod.equals("Benjamini-Hochberg"))
			correctedPvalue = clueGOTerm.getBenjaminiTermCorrection();

		// Both corrected columns are named after the method and created together. Only the term
		// column is checked, so the group column is taken to exist whenever the term column does.
		if (cyNetwork.getDefaultNodeTable().getColumn("Term PValue Corrected with " + correctionMethod) == null) {
			cyNetwork.getDefaultNodeTable().createColumn("Term PValue Corrected with " + correctionMethod,
					Double.class, true);
			cyNetwork.getDefaultNodeTable().createColumn("Group PValue Corrected with " + correctionMethod,
					String.class, true);
		}

		cyNetwork.getRow(node).set("Term PValue Corrected with " + correctionMethod, correctedPvalue);

		nodeTableEntry += "###" + correctedPvalue + "###" + clueGOTerm.getGoGroupPValues();

		cyNetwork.getRow(node).set("Group PValue", clueGOTerm.getGoGroupPValues().toString());

		SortedMap<String, Double> correctedPValueMap = new TreeMap<String, Double>();
		Iterator<String> i = clueGOTerm.getGoGroupPValues().keySet().iterator();
		while (i.hasNext()) {
			String groupID = i.next();
			if (correctionMethod.equals("Bonferroni"))
				correctedPValueMap.put(groupID, clueGOTerm.getBonferroniGroupCorrection(groupID));
			else if (correctionMethod.equals("Bonferroni step down"))
				correctedPValueMap.put(groupID, clueGOTerm.getHolmGroupCorrection(groupID));
			else if (correctionMethod.equals("Benjamini-Hochberg"))
				correctedPValueMap.put(groupID, clueGOTerm.getBenjaminiGroupCorrection(groupID));
		}

		cyNetwork.getRow(node).set("Group PValue Corrected with " + correctionMethod,
				correctedPValueMap.toString());
		nodeTableEntry += "###" + correctedPValueMap.toString();

		nodeTableEntry += "###" + clueGOTerm.getAssociatedGeneSymbols().toString() + "###"
				+ clueGOTerm.getAllAssociatedGeneSymbols().toString() + "###"
				+ (clueGOTerm.isSelected() + "").toUpperCase();

		cyNetwork.getRow(node).set("Associated Genes Found", clueGOTerm.getAssociatedGeneSymbols().toString());
		cyNetwork.getRow(node).set("All Associated Genes", clueGOTerm.getAllAssociatedGeneSymbols().toString());
		cyNetwork.getRow(node).set("OverViewTerm", (clueGOTerm.isSelected() + "").toUpperCase());

		// Per-cluster columns and the dominant-cluster value are written only when more than one
		// cluster is selected.
		if (analysisProperties.getSelectedClueGOClusterInputPanelVOs().size() > 1) {
			cyNetwork.getRow(node).set("Cluster", clueGOTerm.getClusterName());

			// Keyed by normalized share, so clusters with equal shares fall into one set. The last
			// key is the largest share. For example, cluster 2 alone at 70 with a threshold of 60
			// gives (2 - 1) * 100 + 70 = 170. At or below the threshold it gives 100 + 50 = 150.
			SortedMap<Double, SortedSet<Integer>> map = new TreeMap<Double, SortedSet<Integer>>();

			double correctedPercentage = 0;
			float percentageCorrected = 0;
			for (Integer clusterNumber : clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs()
					.keySet()) {

				percentageCorrected += clueGOTerm.getPercentageOfSpecificGenesOfCluster(clusterNumber,
						analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(clusterNumber)
								.getPercentageOfInternalGenesPerCluster(),
						clueGO.getAnalysisMode()).floatValue();
			}

			for (int visibleClusterNumber : clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs()
					.keySet()) {
				correctedPercentage = clueGOTerm.getPercentageOfSpecificGenesOfCluster(visibleClusterNumber,
						analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber)
								.getPercentageOfInternalGenesPerCluster(),
						clueGO.getAnalysisMode());
				// Each cluster's share is divided by the sum over all selected clusters, so the
				// shares add up to 100. For example, raw shares of 30 and 10 become 75 and 25.
				// This is why the summing loop above must finish before this loop starts.
				correctedPercentage = correctedPercentage / percentageCorrected * 100;

				if (map.containsKey(correctedPercentage)) {
					map.get(correctedPercentage).add(visibleClusterNumber);
				} else {
					SortedSet<Integer> set = new TreeSet<Integer>();
					set.add(visibleClusterNumber);
					map.put(correctedPercentage, set);
				}

				// Setting a value in a column that does not exist yet throws. The column is
				// created on that first failure and the set is retried, so the table grows one
				// column per cluster number.
				try {
					cyNetwork.getRow(node).set("Genes Cluster #" + visibleClusterNumber,
							clueGOTerm.getAssociatedGenesCluster(visibleClusterNumber).toString());

				} catch (Exception ex) {

					cyNetwork.getDefaultNodeTable().createColumn("Genes Cluster #" + visibleClusterNumber,
							String.class, true);
					cyNetwork.getRow(node).set("Genes Cluster #" + visibleClusterNumber,
							clueGOTerm.getAssociatedGenesCluster(visibleClusterNumber).toString());

				}

				nodeTableEntry += "###" + clueGOTerm.getAssociatedGenesCluster(visibleClusterNumber);

				try {
					cyNetwork.getRow(node).set("%Genes Cluster #" + visibleClusterNumber, correctedPercentage);

				} catch (Exception ex) {

					cyNetwork.getDefaultNodeTable().createColumn("%Genes Cluster #" + visibleClusterNumber,
							Double.class, true);
					cyNetwork.getRow(node).set("%Genes Cluster #" + visibleClusterNumber, correctedPercentage);

				}

				nodeTableEntry += "###" + correctedPercentage;

			}

			// Dominant cluster encoded as (cluster - 1) * 100 plus its share; 0 when several clusters tie
			cyNetwork.getRow(node).set("%Genes Cluster #", (map.get(map.lastKey()).size() > 1 ? 0
					: (((map.get(map.lastKey()).first().intValue() - 1) * 100)
							+ (map.lastKey().doubleValue() > analysisProperties.getClusterThreshold()
									? map.lastKey().doubleValue()
									: 50))));
		}

		// The shape is recorded even when no visual style exists yet, and is pushed to the style
		// only when one does.
		nodeShapeMap.put(clueGOTerm.getGoIDString(), clueGOTerm.getNodeShape());
		if (clueGOVisualStyle != null) {
			clueGOVisualStyle.updateDiscreteNodeShapeMapper(clueGOTerm.getGoIDString(), clueGOTerm.getNodeShape());
		}

		// One entry per GO ID; setting the same term again replaces its earlier entry.
		allNodeTableData.put(clueGOTerm.getGoIDString(), nodeTableEntry);
	}

	/**
	 * Selected terms take the color of their first initial GO group, others black. With hidden
	 * labels, only selected terms keep their "Term" text. The style task is queued once, after all
	 * rows are updated.
	 */
	public void updateOverViewTerms(final Set<ClueGOTermVO> termSet) {
		try {
			System.out.println("Start updateOverViewTerms");

			for (final ClueGOTermVO clueGOTerm : termSet) {
				System.out.println(clueGOTerm);
				System.out.println("clueGOTerm.isSelected() " + clueGOTerm.isSelected());

				if (addedClueGONodesMap.containsKey(clueGOTerm.getGoIDString())) {
					System.out.println("addedClueGONodesMap");

					clueGONetwork.getRow(addedClueGONodesMap.get(clueGOTerm.getGoIDString())).set("OverViewTerm",
							(clueGOTerm.isSelected() + "").toUpperCase());

					if (clueGOTerm.isSelected()) {
						overViewTermMap.put(clueGOTerm.getGoIDString(),
								(Color) clueGOTerm.getInitialGOGroup().get(clueGOTerm.getInitialGOGroup().firstKey()));

						if (clueGO.getAnalysisProperties().isHideLabels()) {

							clueGONetwork.getRow(addedClueGONodesMap.get(clueGOTerm.getGoIDString()))
									.set("Term", clueGOTerm.getName());
						}

					} else {
						overViewTermMap.put(clueGOTerm.getGoIDString(), Color.BLACK);
						if (clueGO.getAnalysisProperties().isHideLabels()) {

							clueGONetwork.getRow(addedClueGONodesMap.get(clueGOTerm.getGoIDString())).set("Term",
									null);
						}
					}
				}

				if (addedNewClueGONodesMap.containsKey(clueGOTerm.getGoIDString())) {
					System.out.println("addedNewClueGONodesMap");
					clueGONetwork.getRow(addedNewClueGONodesMap.get(clueGOTerm.getGoIDString())).set("OverViewTerm",
							(clueGOTerm.isSelected() + "").toUpperCase());

					if (clueGOTerm.isSelected()) {

						try {

							// An empty initial group makes firstKey throw; nodes in this map then
							// fall back to black.
							overViewTermMap.put(clueGOTerm.getGoIDString(),
									(Color) clueGOTerm.getInitialGOGroup()
											.get(clueGOTerm.getInitialGOGroup().firstKey()));
						} catch (Exception ex) {
							overViewTermMap.put(clueGOTerm.getGoIDString(), Color.BLACK);
						}
						if (clueGO.getAnalysisProperties().isHideLabels()) {

							clueGONetwork.getRow(addedNewClueGONodesMap.get(clueGOTerm.getGoIDString()))
									.set("Term", clueGOTerm.getName());
						}

					} else {
						overViewTermMap.put(clueGOTerm.getGoIDString(), Color.BLACK);
						if (clueGO.getAnalysisProperties().isHideLabels()) {

							clueGONetwork.getRow(addedNewClueGONodesMap.get(clueGOTerm.getGoIDString())).set("Term",
									null);
						}
					}
				}

			}
			taskManager.execute(new ClueGOTaskFactory(new ChangeVisualStyleTask()).createTaskIterator());

		} catch (ConcurrentModificationException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only rows marked "FALSE" are toggled. Overview terms ("TRUE") and gene nodes
	 * ("ASSOCIATED_GENE") keep their labels.
	 */
	@Override
	public void showLabelsFromNotOverViewTerms(final boolean showLabels) {
		try {
			for (String goID : addedClueGONodesMap.keySet()) {
				if (((String) clueGONetwork.getRow(addedClueGONodesMap.get(goID)).get("OverViewTerm", String.class))
						.equals("FALSE")) {
					if (showLabels) {

						clueGONetwork.getRow(addedClueGONodesMap.get(goID)).set("Term",
								clueGOUniqueTermMap.get(goID).getName());

					} else {
						clueGONetwork.getRow(addedClueGONodesMap.get(goID)).set("Term", null);

					}
				}
			}
			for (String goID : addedNewClueGONodesMap.keySet()) {
				if (((String) clueGONetwork.getRow(addedNewClueGONodesMap.get(goID)).get("OverViewTerm", String.class))
						.equals("FALSE")) {
					if (showLabels) {

						clueGONetwork.getRow(addedNewClueGONodesMap.get(goID)).set("Term",
								clueGOUniqueTermMap.get(goID).getName());

					} else {
						clueGONetwork.getRow(addedNewClueGONodesMap.get(goID)).set("Term", null);

					}
				}
			}
			taskManager.execute(new ClueGOTaskFactory(new ChangeVisualStyleTask()).createTaskIterator());
		} catch (ConcurrentModificationException e) {

		}
	}

	/**
	 * Returns, in sorted order, every category with a term that lists the gene. Any exception
	 * stops the scan and returns what was found so far, possibly empty.
	 */
	private SortedSet<String> getLocalizationCategory(final String geneID) {
		SortedSet<String> foundCategories = new TreeSet<String>();
		try {
			for (String category : clueGOCyPanelManager.getCerebralLocalizationInfoMap().keySet()) {
				for (ClueGOOntologyTermVO term : (Set<ClueGOOntologyTermVO>) (Set) clueGOCyPanelManager
						.getCerebralLocalizationInfoMap().get(category)) {
					if (term.getAssociatedGeneIDs().containsKey(geneID)) {
						foundCategories.add(category);
					}
				}
			}
		} catch (Exception e) {

		}
		return foundCategories;
	}

	private SortedSet<String> getDownstreamCategory(final String geneID) {
		SortedSet<String> foundCategories = new TreeSet<String>();
		try {
			for (String category : clueGOCyPanelManager.getCerebralDownstreamInfoMap().keySet()) {
				for (ClueGOOntologyTermVO term : (Set<ClueGOOntologyTermVO>) (Set) clueGOCyPanelManager
						.getCerebralDownstreamInfoMap().get(category)) {
					if (term.getAssociatedGeneIDs().containsKey(geneID)) {
						foundCategories.add(category);
					}
				}
			}
		} catch (Exception e) {

		}
		return foundCategories;
	}

	/**
	 * The network name column holds the gene ID, while "ID" and "Term" hold the display name.
	 */
	public void setGeneNodeAttribute(CyNetwork cyNetwork, final CyNode node, final String name,
			final String association, final Color color, NodeShape nodeShape, final String geneID,
			final Set<Integer> foundInCluster, final boolean isVisible) {
		cyNetwork.getRow(node).set(CyNetwork.NAME, geneID);
		cyNetwork.getRow(node).set("ID", name);
		cyNetwork.getRow(node).set("Term", name);
		// This marker keeps gene nodes out of the overview label toggling.
		cyNetwork.getRow(node).set("OverViewTerm", "ASSOCIATED_GENE");

		// Each optional column is set in its own try, so a failure in one lookup does not skip the
		// others.
		try {
			cyNetwork.getRow(node).set("ENSEMBL_GENE_ID",
					clueGOCyPanelManager.getEnsemblGeneMap().containsKey(geneID)
							? clueGOCyPanelManager.getEnsemblGeneMap().get(geneID)
							: "");
		} catch (Exception e) {

		}

		try {
			cyNetwork.getRow(node).set("UniProtKB_AC",
					clueGOCyPanelManager.getProteinsMap().containsKey(geneID)
							? clueGOCyPanelManager.getProteinsMap().get(geneID).toString()
							: "");
		} catch (Exception e) {

		}
		try {
			cyNetwork.getRow(node).set("GeneType", clueGOCyPanelManager.getGeneTypeMap().containsKey(geneID)
					? clueGOCyPanelManager.getGeneTypeMap().get(geneID)
					: "");
		} catch (Exception e) {

		}

		SortedSet<String> localizationCategorySet = getLocalizationCategory(geneID);

		if (localizationCategorySet.size() > 0) {
			// The first category in sorted order becomes the primary value. The full list is
			// written without brackets, e.g. "A, B".
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO", localizationCategorySet.first());
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO_ALL",
					localizationCategorySet.toString().replaceAll("\\[|\\]", ""));
		} else {
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO", NOT_ANNOTATED);
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO_ALL", NOT_ANNOTATED);
		}

		SortedSet<String> downstreamCategorySet = getDownstreamCategory(geneID);

		// Unlike localization, no fallback is written when the gene has no downstream category.
		if (downstreamCategorySet.size() > 0) {

			cyNetwork.getRow(node).set("CEREBRAL_DOWNSTRAM_INFO", downstreamCategorySet.first());
			cyNetwork.getRow(node).set("CEREBRAL_DOWNSTRAM_INFO_ALL",
					downstreamCategorySet.toString().replaceAll("\\[|\\]", ""));
		}

		if (analysisMode.equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS")
				&& analysisProperties.getSelectedClueGOClusterInputPanelVOs().size() > 1) {
			SortedMap<Double, Integer> map = new TreeMap<Double, Integer>();
			for (int visibleClusterNumber : clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs()
					.keySet()) {
				try {
					// The key is 100 times the cluster number when the gene is in that cluster,
					// else 0. The last key is therefore the highest such cluster times 100:
					// clusters {1, 3} give 300. A null cluster set gives 0 here and 50 in each
					// per-cluster column.
					map.put(foundInCluster == null ? 0d
							: foundInCluster.contains(visibleClusterNumber) ? (100.0 * visibleClusterNumber) : 0.0,
							visibleClusterNumber);

					cyNetwork.getRow(node).set("%Genes Cluster #" + visibleClusterNumber,
							foundInCluster == null ? 50.0 : foundInCluster.contains(visibleClusterNumber) ? 100.0 : 0.0);

				} catch (Exception ex) {

					cyNetwork.getDefaultNodeTable().createColumn("%Genes Cluster #" + visibleClusterNumber,
							Double.class, true);
					cyNetwork.getRow(node).set("%Genes Cluster #" + visibleClusterNumber,
							foundInCluster == null ? 50.0 : foundInCluster.contains(visibleClusterNumber) ? 100.0 : 0.0);
				}

			}

			cyNetwork.getRow(node).set("%Genes Cluster #", map.lastKey());
		}

		nodeShapeMap.put(geneID, nodeShape);

		if (clueGOVisualStyle != null) {
			clueGOVisualStyle.updateDiscreteNodeShapeMapper(geneID, nodeShape);
		}

		cyNetwork.getRow(node).set("GOGroups", association);

		// Later calls with the same association replace its color.
		goGroupMap.put(association, color);

	}
}
