package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.EdgeOptionVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.EvidenceCodeVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.work.Task;

/**
 * Fills node and edge table rows for genes, terms and gene-gene links, and keeps the colour and
 * shape maps used by the visual style in step with them.
 */
@SuppressWarnings("rawtypes")
public class ClueGONetworkImpl
	implements  SetCurrentNetworkViewListener, NetworkViewAboutToBeDestroyedListener, RowsSetListener, Task, ClueGONetwork, ActionListener {

	


	// ClueGO dynamic network data
	private final ClueGOCyPanelManager clueGOCyPanelManager;
	private final ClueGOAnalysisProperties analysisProperties;



	private final String NOT_ANNOTATED;


	// ClueGOVisualStyle

	private ClueGOVisualStyle clueGOVisualStyle;

	// ClueGO

	private final ClueGOImpl clueGO;


	private SortedMap<String, Color> goGroupMap;
	private SortedMap<String, Color> significanceColorMap;
	private SortedMap<String, Color> clusterColorMap;
	private SortedMap<String, Color> overViewTermMap;
	private SortedMap<String, NodeShape> nodeShapeMap;
	private SortedMap<String, String> allEdgeTableData;

	public void setAssociatedNodeAttribute(
			CyNetwork cyNetwork,
			CyNode node, String name, String association,
			SortedSet<Integer> foundInCluster, Color color,
			NodeShape nodeShape, boolean isAssociatedNode,
			String geneID, String inputGene) {



		cyNetwork.getRow(node).set(CyNetwork.NAME, geneID);
		cyNetwork.getRow(node).set("ID", name);
		cyNetwork.getRow(node).set("Term", name);
		cyNetwork.getRow(node).set("OverViewTerm", "ASSOCIATED_GENE");
		cyNetwork.getRow(node).set("Input Gene ID", inputGene);


		// Each lookup has its own try, so a failure leaves that one column unset without stopping
		// the rest.
		try{
			cyNetwork.getRow(node).set("ENSEMBL_GENE_ID", clueGOCyPanelManager.getEnsemblGeneMap().containsKey(geneID) ? clueGOCyPanelManager.getEnsemblGeneMap().get(geneID) : "");
		}catch(Exception ex){}
		try{
			cyNetwork.getRow(node).set("UniProtKB_AC", clueGOCyPanelManager.getProteinsMap().containsKey(geneID) ? clueGOCyPanelManager.getProteinsMap().get(geneID)
					.toString() : "");
		}catch(Exception ex){}
		try{
			cyNetwork.getRow(node).set("GeneType", clueGOCyPanelManager.getGeneTypeMap().containsKey(geneID) ? clueGOCyPanelManager.getGeneTypeMap().get(geneID)
					: "");
		}catch(Exception ex){}


		SortedSet<String> locSet = getLocalizationCategory(geneID);

		// The single-value column takes the first element in sort order. The ALL column strips the
		// brackets from toString, so "[a, b]" becomes "a, b".
		if(locSet.size()>0){
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO",
					locSet.first());
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO_ALL",
					locSet.toString().replaceAll("\\[|\\]", ""));
		}else{
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO",
					NOT_ANNOTATED);
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO_ALL",
					NOT_ANNOTATED);
		}


		SortedSet<String> downStrSet = getDownstreamCategory(geneID);
		// There is no else branch, so without downstream data these columns keep their previous
		// value.
		if(downStrSet.size()>0){
			cyNetwork.getRow(node).set("CEREBRAL_DOWNSTRAM_INFO",
					downStrSet.first());
			cyNetwork.getRow(node).set("CEREBRAL_DOWNSTRAM_INFO_ALL",
					downStrSet.toString().replaceAll("\\[|\\]", ""));
		}


		// Per-cluster percentage columns are only written when more than one cluster is selected.
		if (analysisProperties.getSelectedClueGOClusterInputPanelVOs().size() > 1) {
			// the largest key is written to the summary "%Genes Cluster #" column
			SortedMap<Double, Integer> clusterPercentageMap = new TreeMap<Double, Integer>();
			for (int visibleClusterNumber : clueGO.getAnalysisProperties()
					.getSelectedClueGOClusterInputPanelVOs().keySet()) {
				try {
					// Each key is 100 times the cluster number when the gene is in that cluster,
					// else 0.0, and duplicate keys overwrite. For clusters {1,2,3} and
					// foundInCluster {1,3} the keys are 100, 0 and 300, so lastKey gives 300. A
					// null foundInCluster gives 0.0, while the per-cluster columns get 50.0.
					clusterPercentageMap.put(foundInCluster == null ? 0.0
							: foundInCluster.contains(visibleClusterNumber) ? 100.0 * visibleClusterNumber
									: 0.0,visibleClusterNumber);
					cyNetwork.getRow(node).set("%Genes Cluster #"
							+ visibleClusterNumber,
							foundInCluster == null ? 50.0
									: foundInCluster
									.contains(visibleClusterNumber) ? 100.0
											: 0.0);
				} catch (Exception ex) {
					// A failed set is taken to mean the column is missing. It is created as a
					// Double column and the set is retried once; a second failure propagates.
					cyNetwork.getDefaultNodeTable().createColumn(
							"%Genes Cluster #" + visibleClusterNumber,
							Double.class, true);
					cyNetwork.getRow(node).set("%Genes Cluster #"
							+ visibleClusterNumber,
							foundInCluster == null ? 50.0
									: foundInCluster
									.contains(visibleClusterNumber) ? 100.0
											: 0.0);
				}

			}

			// lastKey throws on an empty map, so the loop above must have put at least one entry.
			cyNetwork.getRow(node).set("%Genes Cluster #",clusterPercentageMap.lastKey());
		}

		cyNetwork.getRow(node).set("GOGroups", association);
		// Keyed by association, so a later call with the same association replaces the colour.
		goGroupMap.put(association, color);



		// Associated nodes are coloured red in the overview, significance and cluster maps, keyed
		// by name.
		if(isAssociatedNode){
			overViewTermMap.put(name, Color.RED);

			significanceColorMap.put(name, Color.RED);
			clusterColorMap.put(name, Color.RED);
		}

		nodeShapeMap.put(geneID, nodeShape);

		// The shape map is always updated, but the style only once it exists.
		if (clueGOVisualStyle != null) {
			clueGOVisualStyle
			.updateDiscreteNodeShapeMapper(geneID, nodeShape);
		}


	}




	public void setNewAssociatedNodeAttribute(
			CyNetwork cyNetwork,
			CyNode node, String name, String association,Color color,
			NodeShape nodeShape, String geneID, boolean isAssociatedNode) {



		cyNetwork.getRow(node).set(CyNetwork.NAME, geneID);
		cyNetwork.getRow(node).set("ID", name);
		cyNetwork.getRow(node).set("Term", name);
		cyNetwork.getRow(node).set("OverViewTerm", "ASSOCIATED_NEW_GENE");

		try{
			cyNetwork.getRow(node).set("ENSEMBL_GENE_ID", clueGOCyPanelManager.getEnsemblGeneMap().containsKey(geneID) ? clueGOCyPanelManager.getEnsemblGeneMap().get(geneID) : "");
		}catch(Exception ex){}
		try{
			cyNetwork.getRow(node).set("UniProtKB_AC", clueGOCyPanelManager.getProteinsMap().containsKey(geneID) ? clueGOCyPanelManager.getProteinsMap().get(geneID)
					.toString() : "");
		}catch(Exception ex){}
		try{

			cyNetwork.getRow(node).set("GeneType", clueGOCyPanelManager.getGeneTypeMap().containsKey(geneID) ? clueGOCyPanelManager.getGeneTypeMap().get(geneID)
					: "");
		}catch(Exception ex){}



		SortedSet<String> locSet = getLocalizationCategory(geneID);

		if(locSet.size()>0){
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO",
					locSet.first());
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO_ALL",
					locSet.toString().replaceAll("\\[|\\]", ""));
		}else{
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO",
					NOT_ANNOTATED);
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO_ALL",
					NOT_ANNOTATED);
		}


		SortedSet<String> downStrSet = getDownstreamCategory(geneID);
		if(downStrSet.size()>0){
			cyNetwork.getRow(node).set("CEREBRAL_DOWNSTRAM_INFO",
					downStrSet.first());
			cyNetwork.getRow(node).set("CEREBRAL_DOWNSTRAM_INFO_ALL",
					downStrSet.toString().replaceAll("\\[|\\]", ""));
		}



		cyNetwork.getRow(node).set("GOGroups", association);
		goGroupMap.put(association, color);

		// Unlike setAssociatedNodeAttribute, these maps are keyed by association and take the
		// given colour.
		significanceColorMap.put(association, color);
		clusterColorMap.put(association, color);

		nodeShapeMap.put(geneID, nodeShape);
		// There is no null check here, so clueGOVisualStyle must already be set.
		clueGOVisualStyle.updateDiscreteNodeShapeMapper(geneID, nodeShape);



	}


	private void setEdgeAttribute(CyNetwork cyNetwork,
			CyEdge edge, String edege,
			String interactionID, Double kapaValue,
			String interactionSourceRegulation, String interactionTargetRegulation,
			String interactionType, boolean isAssociatedType) {


		cyNetwork.getRow(edge).set(CyNetwork.NAME, edege);
		cyNetwork.getRow(edge).set("interaction", "term-term");
		// This value is overwritten in both branches below.
		cyNetwork.getRow(edge).set("KappaScore", kapaValue);

		if(interactionSourceRegulation!=null){
			cyNetwork.getRow(edge).set("Regulates Source", interactionSourceRegulation);
		}
		if(interactionTargetRegulation!=null){
			cyNetwork.getRow(edge).set("Regulates Target", interactionTargetRegulation);
		}

		// Null becomes "" so startsWith is safe and EVIDENCE_CODE is stored as "".
		if(interactionType==null){
			interactionType = "";
		}
		// Relationship edges get a fixed KappaScore of 0.5 in place of kapaValue. The sign is read
		// from the words, with "positively" checked before "negatively".
		if (interactionType.startsWith("relationship:")) {

			String signum;
			if (interactionType.contains("positively"))
				signum = "positive";
			else if (interactionType.contains("negatively"))
				signum = "negative";
			else
				signum = "neutral";

			String ruleGOinteraction = "";
			// part_of takes precedence over sign for INTERACTION_TYPE, but SIGNUM is still taken
			// from the words above.
			if (interactionType.startsWith("relationship: part_of")) {
				ruleGOinteraction = "term-term-part-of";
			} else {
				ruleGOinteraction = interactionType
						.contains("positively") ? "term-term-pos"
								: interactionType.contains("negatively") ? "term-term-neg"
										: "term-term-neut";
			}

			cyNetwork.getRow(edge).set("KappaScore", 0.5);
			cyNetwork.getRow(edge).set("SIGNUM", signum);
			cyNetwork.getRow(edge).set("INTERACTION_TYPE", ruleGOinteraction);

		} else {

			cyNetwork.getRow(edge).set("KappaScore", kapaValue);
			// Zero counts as "-". Unboxing a null kapaValue throws here.
			cyNetwork.getRow(edge).set("SIGNUM", kapaValue > 0 ? "+" : "-");
			cyNetwork.getRow(edge).set("INTERACTION_TYPE", "term-term");

		}


		cyNetwork.getRow(edge).set("EVIDENCE_CODE", interactionType);




		// Keyed by interactionID, so a repeated ID overwrites the earlier entry. The value has the
		// form "E1###0.42".
		allEdgeTableData.put(interactionID, interactionID + "###"
				+ kapaValue);

	}




	// ASSOCIATED


	private void setAssociatedEdgeAttribute(CyNetwork cyNetwork,
			CyEdge edge, String name, String sourceRegulation,
			String targetRegulation, String interactionType) {

		cyNetwork.getRow(edge).set(CyNetwork.NAME, name);
		cyNetwork.getRow(edge).set("interaction", "gene-term");


		cyNetwork.getRow(edge).set("INTERACTION_TYPE",sourceRegulation);
		cyNetwork.getRow(edge).set("EVIDENCE_CODE", interactionType);

		cyNetwork.getRow(edge).set("INITIAL_SOURCE_NAME", sourceRegulation);
		cyNetwork.getRow(edge).set("INITIAL_TARGET_NAME", targetRegulation);


		// Only experimental evidence codes set KappaScore to 2.0; other edges keep whatever value
		// the row already had.
		if (EvidenceCodeVO.EXPERIMENTAL_EVIDENCE_CODE_SET.contains(interactionType)) {
			cyNetwork.getRow(edge).set("KappaScore", 2.0);
		}

	}


	public void setAssociatedAdditionalEdgeAttribute(
			CyNetwork cyNetwork, CyEdge edge,
			String sourceName, String targetName,
			String initialSourceName, String initialTargetName, String infoName,
			EdgeOptionVO edgeOptionVO, Double edgeSimilarity,
			String action, String actionType, String actionDirection, String additionalInteractionType, boolean visibility) {


		// additionalInteractionType must be non-null. An empty value keeps the existing edge name
		// and evidence code.
		if(!additionalInteractionType.equals("")){
			cyNetwork.getRow(edge).set(CyNetwork.NAME, additionalInteractionType);
			cyNetwork.getRow(edge).set("EVIDENCE_CODE", additionalInteractionType);
		}



		try{
			// Falls back to the raw name when no symbol is mapped. A failed set creates the String
			// column and retries.
			cyNetwork.getRow(edge).set("SOURCE_SYMBOL_NAME", clueGO.getGeneSymbolMap().containsKey(sourceName) ? clueGO.getGeneSymbolMap().get(sourceName) : sourceName);
		}catch(Exception ex){
			cyNetwork.getDefaultEdgeTable().createColumn("SOURCE_SYMBOL_NAME", String.class, true);
			cyNetwork.getRow(edge).set("SOURCE_SYMBOL_NAME", clueGO.getGeneSymbolMap().containsKey(sourceName) ? clueGO.getGeneSymbolMap().get(sourceName) : sourceName);
		}
		try{
			cyNetwork.getRow(edge).set("TARGET_SYMBOL_NAME", clueGO.getGeneSymbolMap().containsKey(targetName) ? clueGO.getGeneSymbolMap().get(targetName) : targetName);
		}catch(Exception ex){
			cyNetwork.getDefaultEdgeTable().createColumn("TARGET_SYMBOL_NAME", String.class, true);
			cyNetwork.getRow(edge).set("TARGET_SYMBOL_NAME", clueGO.getGeneSymbolMap().containsKey(targetName) ? clueGO.getGeneSymbolMap().get(targetName) : targetName);
		}
		cyNetwork.getRow(edge).set("SOURCE_NAME", sourceName);
		cyNetwork.getRow(edge).set("TARGET_NAME", targetName);
		cyNetwork.getRow(edge).set("INITIAL_SOURCE_NAME", initialSourceName);
		cyNetwork.getRow(edge).set("INITIAL_TARGET_NAME", initialTargetName);

		try{
			// The similarity column is named by infoName and is created as Double on first use.
			cyNetwork.getRow(edge).set(infoName, edgeSimilarity);
		}catch(Exception ex){
			cyNetwork.getDefaultEdgeTable().createColumn(infoName, Double.class, true);
			cyNetwork.getRow(edge).set(infoName, edgeSimilarity);
		}


		// A similarity of exactly 0 yields "-".
		String signum = edgeSimilarity > 0 ? "+" : "-";

		// With no action, the edge is classed by similarity: above 1 gives "gene-gene", (0,1]
		// gives "gene-gene-pos", below 0 gives "gene-gene-neg". Exactly 0 sets only the edge
		// label.
		if (action.equals("")) {

			if (edgeSimilarity > 1) {


				cyNetwork.getRow(edge).set("INTERACTION_TYPE", signum + infoName);
				// Mappers for both signs are registered whichever sign this edge has, so either
				// "+" or "-" entries get a style.
				clueGOVisualStyle.updateDiscreteEdgeColorMapper("+"+infoName, edgeOptionVO.getEdgePosColor());
				clueGOVisualStyle.updateDiscreteEdgeColorMapper("-"+infoName, edgeOptionVO.getEdgeNegColor());
				clueGOVisualStyle.updateDiscreteEdgeLineTypeMapper("+"+infoName, edgeOptionVO.getEdgePosLineType());
				clueGOVisualStyle.updateDiscreteEdgeLineTypeMapper("-"+infoName, edgeOptionVO.getEdgeNegLineType());

				cyNetwork.getRow(edge).set("SIGNUM", signum + infoName);
				cyNetwork.getRow(edge).set("interaction", "gene-gene");
				// KappaScore holds the magnitude and SIGNUM the sign. For example, -0.7 is stored
				// as 0.7 with "-" prefixed.
				cyNetwork.getRow(edge).set("KappaScore",Math.abs(edgeSimilarity));


			} else if (edgeSimilarity > 0) {

				cyNetwork.getRow(edge).set("INTERACTION_TYPE", signum + infoName);
				cyNetwork.getRow(edge).set("interaction", "gene-gene-pos");

				clueGOVisualStyle.updateDiscreteEdgeColorMapper("+"+infoName, edgeOptionVO.getEdgePosColor());
				clueGOVisualStyle.updateDiscreteEdgeColorMapper("-"+infoName, edgeOptionVO.getEdgeNegColor());
				clueGOVisualStyle.updateDiscreteEdgeLineTypeMapper("+"+infoName, edgeOptionVO.getEdgePosLineType());
				clueGOVisualStyle.updateDiscreteEdgeLineTypeMapper("-"+infoName, edgeOptionVO.getEdgeNegLineType());

				cyNetwork.getRow(edge).set("SIGNUM", signum + infoName);
				cyNetwork.getRow(edge).set("KappaScore", Math.abs(edgeSimilarity));


			} else if (edgeSimilarity < 0) {

				cyNetwork.getRow(edge).set("INTERACTION_TYPE", signum + infoName);
				cyNetwork.getRow(edge).set("interaction", "gene-gene-neg");

				clueGOVisualStyle.updateDiscreteEdgeColorMapper("+"+infoName, edgeOptionVO.getEdgePosColor());
				clueGOVisualStyle.updateDiscreteEdgeColorMapper("-"+infoName, edgeOptionVO.getEdgeNegColor());
				clueGOVisualStyle.updateDiscreteEdgeLineTypeMapper("+"+infoName, edgeOptionVO.getEdgePosLineType());
				clueGOVisualStyle.updateDiscreteEdgeLineTypeMapper("-"+infoName, edgeOptionVO.getEdgeNegLineType());

				cyNetwork.getRow(edge).set("SIGNUM", signum + infoName);
				cyNetwork.getRow(edge).set("KappaScore",  Math.abs(edgeSimilarity));

			}


			cyNetwork.getRow(edge).set("edge-label", infoName);
		} else {

			cyNetwork.getRow(edge).set("INTERACTION_TYPE", signum + action);
			cyNetwork.getRow(edge).set("interaction", "gene-gene");
			clueGOVisualStyle.updateDiscreteEdgeColorMapper("+"+action, edgeOptionVO.getEdgePosColor());
			clueGOVisualStyle.updateDiscreteEdgeColorMapper("-"+action, edgeOptionVO.getEdgeNegColor());




			clueGOVisualStyle.updateDiscreteEdgeLineTypeMapper("+"+action, edgeOptionVO.getEdgePosLineType());
			clueGOVisualStyle.updateDiscreteEdgeLineTypeMapper("-"+action, edgeOptionVO.getEdgeNegLineType());


			cyNetwork.getRow(edge).set("SIGNUM", signum + action);

			if(actionType.equals("inhibition")){
				action = actionType;
			}
			cyNetwork.getRow(edge).set("KappaScore", Math.abs(edgeSimilarity));


			// The regulation columns are written only when both direction and type are non-empty.
			// An unrecognised direction leaves them unchanged.
			if(!actionDirection.equals("") && !actionType.equals("")){
				if(actionDirection.equals("GENE_ACTS_ON")){
					cyNetwork.getRow(edge).set("Regulates Target", actionType);
				}else if(actionDirection.equals("GENE_IS_ACTED_ON")){
					cyNetwork.getRow(edge).set("Regulates Source", actionType);
				}else if(actionDirection.equals("GENE_ACTS_AND_IS_ACTED_ON")){
					cyNetwork.getRow(edge).set("Regulates Target", actionType);
					cyNetwork.getRow(edge).set("Regulates Source", actionType);
				}
			}

			cyNetwork.getRow(edge).set("ACTION_TYPE", actionType);
			cyNetwork.getRow(edge).set("ACTION_SCORE", edgeSimilarity);
			cyNetwork.getRow(edge).set("ACTION_DIRECTION", actionDirection);

			cyNetwork.getRow(edge).set("edge-label", actionType);

		}



	}



}
