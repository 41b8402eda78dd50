package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.cerebral.Cerebral;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCyActivator;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.model.View;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;

/**
 * One ClueGO result network together with its view and its group, significance and comparison
 * visual styles. It also receives Cytoscape view, view-destruction and row events.
 */
public class ClueGONetworkImpl implements SetCurrentNetworkViewListener, NetworkViewAboutToBeDestroyedListener, RowsSetListener, Task, ClueGONetwork, ActionListener{
	
	private final CyNetworkManager cyNetworkManager;
	private final CyNetworkViewFactory cyNetworkViewFactory;
	private final VisualMappingManager visualMappingManager;
	private final CyNetworkViewManager cyNetworkViewManager;
	private final ClueGOCyActivator cyActivator;
	private final CyEventHelper cyEventHelper;
	private final ClueGOCyPanelManager clueGOCyPanelManager;
	private final CyApplicationManager cyApplicationManager;
	private final ClueGOAnalysisProperties analysisProperties;
	
	private final String tabName;
	
	private CyNetwork clueGONetwork;
	private CyNetwork cerebralNetwork;
	private CyNetworkView clueGONetworkView;
	private final String defaultNetworkName;
	private boolean interrupted = false;
	private HashMap<String, Object> expressionImageMap;
	private ClueGOVisualStyle clueGOVisualStyle;

	private VisualStyle visualStyleForGroup;
	private VisualStyle visualStyleForSignificance;
	private VisualStyle visualStyleForComparison;
	private VisualStyle currentVisualStyle;
	private final ClueGOImpl clueGO;

	private String analysisCounter;
	private String correctionMethod;
	
	private boolean showClusterDifference;
	private boolean showSignificanceDifference;
	private boolean showOnlyLinkedNodes;
	private SortedMap<String, ClueGOTermVO> clueGOUniqueTermMap;
	private SortedMap<String, ClueGOTermVO> addedNewClueGOTermMap;
	private SortedMap<Integer, SortedSet<String>> associatedGeneCluster;
	private SortedMap<String, Color> goGroupMap;
	private SortedMap<String, Color> significanceColorMap;
	private SortedMap<String, Color> clusterColorMap;
	private SortedMap<String, Color> overViewTermMap;
	private SortedMap<String, NodeShape> nodeShapeMap;
	private SortedMap<String, String> allNodeTableData;
	private SortedMap<String, String> allEdgeTableData;
	private SortedMap<String, CyNode> addedClueGONodesMap;
	private SortedMap<String, CyNode> addedNewClueGONodesMap;
	private SortedMap<String, CyEdge> addedClueGOEdgesList;
	private SortedMap<String, CyEdge> addedOntologyEdgesList;
	private boolean showTerms;
	private boolean showAllGenes;
	private boolean showAllAssociatedNodesFromTerms;
	private boolean showOnlyLinksToSelectedGenes;
	private boolean showEvidenceCodes;
	private boolean showAllLinkedEdges;
	private boolean showAllSharedNodes;
	private boolean showKappaScoreEdges;
	private boolean showOntologyRelationsEdges;
	
	
	/**
	 * Rebuilds this network's state from a saved session around an existing view. Any exception is
	 * printed and swallowed, so the restore can stop partway and leave some styles or tabs unset.
	 */
	public void restoreClueGONetwork(TaskMonitor taskMonitor, CyNetworkView clueGONetworkView, String analysisMode, String zipRootPath, Long clueGONetworkSUID, ZipFile zipFile, OrganismVO organism){
		taskMonitor.setStatusMessage("Restore ClueGO network: " + this.tabName);
		this.clueGONetwork = clueGONetworkView.getModel();
		try{
			
			this.clueGONetworkView = clueGONetworkView;
			
			
			taskMonitor.setStatusMessage("Restore ClueGO Visual Styles");
			clueGOVisualStyle = new ClueGOVisualStyle(this.cyActivator, this.clueGO, cyEventHelper, analysisCounter, correctionMethod);	
			clueGOVisualStyle.showEvidenceCodes(this.showEvidenceCodes);
			// The style is created here and then fetched by name on the next line, so both name
			// strings must stay identical.
			this.clueGOVisualStyle.createVisualStyleForGroups("ClueGOVisualStyleForGroups_" + this.analysisCounter, goGroupMap, overViewTermMap);
			this.visualStyleForGroup = this.getVisualStyleByName("ClueGOVisualStyleForGroups_" + this.analysisCounter);
			this.clueGOVisualStyle.createVisualStyleForSignificance("ClueGOVisualStyleForSignificance_" + this.analysisCounter, significanceColorMap, goGroupMap);
			this.visualStyleForSignificance = this.getVisualStyleByName("ClueGOVisualStyleForSignificance_" + this.analysisCounter);
			// The comparison style exists only when more than one cluster input panel is selected.
			// Creation and removal use the same check.
			if(analysisProperties.getSelectedClueGOClusterInputPanelVOs().size()>1){
				this.clueGOVisualStyle.createVisualStyleForComparison("ClueGOVisualStyleForComparison_" + this.analysisCounter, clusterColorMap, goGroupMap);
				this.visualStyleForComparison = this.getVisualStyleByName("ClueGOVisualStyleForComparison_" + this.analysisCounter);
			}
			
			if(showClusterDifference){
				this.currentVisualStyle = this.visualStyleForComparison;
				
			}else if(showSignificanceDifference){
				this.currentVisualStyle = this.visualStyleForSignificance;
			}else{
				this.currentVisualStyle = this.visualStyleForGroup;
			}
			
			
			if(analysisMode.equals("FUNCTION_CENTERED_ANALYSIS") || analysisMode.equals("FUNCTION_CENTERED_GSE_ANALYSIS")){
				this.clueGO.getGeneIDSetCluster();
			}
			// Keeps only the added nodes whose IDs also appear in clueGOUniqueTermMap. If the node
			// map is null or empty, this map stays empty.
			this.addedNewClueGOTermMap = new TreeMap<String, ClueGOTermVO>();
			if(this.getAddedNewClueGONodesMap() != null && this.getAddedNewClueGONodesMap().size()>0){
				for(String pathwayID: this.getAddedNewClueGONodesMap().keySet()){
					if(this.clueGOUniqueTermMap.containsKey(pathwayID)){
						this.addedNewClueGOTermMap.put(pathwayID, this.clueGOUniqueTermMap.get(pathwayID));
					}
				}
			}
			
			taskMonitor.setStatusMessage("Restore ClueGO network: " + this.tabName +" result tabs");
			this.clueGO.restoreResultTabs(this.tabName, zipRootPath, clueGONetworkSUID, zipFile, organism, taskMonitor);
			this.clueGO.updateFunctionResultTable();
			this.clueGO.updateGeneResultTable();
			this.clueGO.adjustSplitPane();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	

	
	
	/**
	 * Merges the "IDS" of every cluster into one gene set and keeps the "SYMBOLS" per cluster.
	 * Each cluster map must hold both keys, because TreeSet.addAll and the TreeSet constructor
	 * throw on null.
	 */
	private void createGeneNetwork(TaskMonitor taskMonitor, boolean visualize) throws Exception{
		this.clueGONetwork = this.initClueGONetwork(this.defaultNetworkName);
		this.addedClueGOEdgesList = new TreeMap<String, CyEdge>();
		this.addedOntologyEdgesList = new TreeMap<String, CyEdge>();
		SortedMap<Integer, SortedSet<String>> associatedGeneCluster = new TreeMap<Integer, SortedSet<String>>();
		SortedMap<Integer, HashMap<String, SortedSet<String>>> associatedGeneIDSetCluster = this.clueGO.getGeneIDSetCluster();
		
		SortedSet<String> associatedGenes = new TreeSet<String>();
		for (int clusterNumber : associatedGeneIDSetCluster.keySet()){ 
			
			
			if (taskMonitor != null) {
				taskMonitor.setStatusMessage("Create Nodes(" + (clusterNumber - 1) + "/" + associatedGeneIDSetCluster.get(clusterNumber).size() + ")");
				// Node creation fills only the first 70% of the progress bar. For example, cluster
				// 3 with a two-entry map gives (3-1)/2 = 1.0, then 1.0 × 0.7 = 0.7.
				double newProgress = (double)(clusterNumber - 1)/associatedGeneIDSetCluster.get(clusterNumber).size();
				double currentProgress = newProgress * 0.7;
				taskMonitor.setProgress(currentProgress);	
			} 


			associatedGenes.addAll(associatedGeneIDSetCluster.get(clusterNumber).get("IDS"));
			if (associatedGeneCluster.containsKey(clusterNumber)){
				associatedGeneCluster.get(clusterNumber).addAll(associatedGeneIDSetCluster.get(clusterNumber).get("SYMBOLS"));
			}else{
				associatedGeneCluster.put(
					clusterNumber, 
					new TreeSet<String>(associatedGeneIDSetCluster.get(clusterNumber).get("SYMBOLS"))
				);
			}
		}
		SortedMap<String, Color> colorMap = new TreeMap<String, Color>();
		colorMap.put("ASSOCIATED_GENE", Color.LIGHT_GRAY);
		this.associatedGeneCluster = associatedGeneCluster;
		this.addAssociatedGeneNodes(null, associatedGenes, associatedGeneCluster, colorMap,  null, true);
		this.clueGO.setClueGOLog("#GO Terms (Unique): " + allNodeTableData.size());
		// The log counts a connection as half of the edge table entries, so 10 entries are logged
		// as 5.
		this.clueGO.setClueGOLog("#GO Term Connections: "  + allEdgeTableData.size()/2);
		this.clueGO.setAllNodeTableData(allNodeTableData);
		this.clueGO.setAllEdgeTableData(allEdgeTableData);
		this.clueGO.createResultPanels();	
		
		// If visualize is false, the network is built but never registered and gets no view.
		if(visualize){
			this.createClueGONetworkWindow(taskMonitor, true);
		}
	}
	
	
	/**
	 * The order matters: the network is registered before its view is created and made current.
	 * The styles must be applied and events flushed before updateClueGOTermEdgeColors reads node
	 * fill colours from the view.
	 */
	private void createClueGONetworkWindow(TaskMonitor taskMonitor, boolean showAssociatedGeneNodes) throws Exception{
		
		// A cancelled task stops here, before the network is added to the network manager.
		if(this.interrupted){
			throw new InterruptedException();
		}
		if (taskMonitor != null) {
			taskMonitor.setStatusMessage("Create Result Tabs");
		}
		this.clueGO.createResultTabs(this.tabName);
		
			
		if (taskMonitor != null) {
			taskMonitor.setProgress(0.82);
			taskMonitor.setStatusMessage("Create Network View");
		}
		
		this.cyNetworkManager.addNetwork(clueGONetwork);
		clueGONetworkView = this.cyNetworkViewFactory.createNetworkView(clueGONetwork);
		this.cyNetworkViewManager.addNetworkView(clueGONetworkView);
		this.cyApplicationManager.setCurrentNetworkView(clueGONetworkView);
		
		
		if (taskMonitor != null) {
			taskMonitor.setProgress(0.85);
			taskMonitor.setStatusMessage("Create Visual Styles");
		}
		
		
		//create the visual styles for groups, significance and, if needed, comparison
		this.clueGOVisualStyle = new ClueGOVisualStyle(this.cyActivator, this.clueGO, cyEventHelper, analysisCounter, correctionMethod);
		this.clueGOVisualStyle.showEvidenceCodes(this.showEvidenceCodes);
		
		for(String geneID:this.nodeShapeMap.keySet()){
				this.clueGOVisualStyle.updateDiscreteNodeShapeMapper(geneID, nodeShapeMap.get(geneID));
		}
		this.visualStyleForGroup = this.clueGOVisualStyle.createVisualStyleForGroups("ClueGOVisualStyleForGroups_" + this.analysisCounter, goGroupMap, overViewTermMap);
		this.visualMappingManager.addVisualStyle(this.visualStyleForGroup);
		
		this.visualStyleForSignificance = this.clueGOVisualStyle.createVisualStyleForSignificance("ClueGOVisualStyleForSignificance_" + this.analysisCounter, significanceColorMap, goGroupMap);
		this.visualMappingManager.addVisualStyle(this.visualStyleForSignificance);
		
		if(analysisProperties.getSelectedClueGOClusterInputPanelVOs().size()>1){
			this.visualStyleForComparison = this.clueGOVisualStyle.createVisualStyleForComparison("ClueGOVisualStyleForComparison_" + this.analysisCounter, clusterColorMap, goGroupMap);
			this.visualMappingManager.addVisualStyle(this.visualStyleForComparison);
		}
		
		
		if (taskMonitor != null) {
			taskMonitor.setProgress(0.88);
			taskMonitor.setStatusMessage("Select Current Visual Style");
		}
		
		this.changeCurrentStyle(true);		
		// The flush makes the applied fill colours visible to updateClueGOTermEdgeColors on the
		// next call.
		this.currentVisualStyle.apply(clueGONetworkView);
		this.cyEventHelper.flushPayloadEvents();	

		this.updateClueGOTermEdgeColors();
	
		if (taskMonitor != null) {
			taskMonitor.setProgress(0.90);
			taskMonitor.setStatusMessage("Update and Layout Network");
		}
		
		// 0.9 is the progress value that updateNetwork starts from.
		this.updateNetwork(
				this.showTerms, this.showAllGenes, showAssociatedGeneNodes, this.showAllAssociatedNodesFromTerms, this.showOnlyLinksToSelectedGenes,  
				this.showAllLinkedEdges, this.showAllSharedNodes, this.showOnlyLinkedNodes,
				this.showKappaScoreEdges, this.showOntologyRelationsEdges, true, taskMonitor, 0.9);
		
			
		if (clueGO.getCluePediaTab() != null) clueGO.getCluePediaTab().enableClueGONetworkOptions(showAssociatedGeneNodes);
		
		
		this.resetNetworkView();
		this.updateView();
		
		this.selectVizmapper(true);
	}
	
	@Override
	public String getTabName() {
		return tabName;
	}

	/**
	 * Style precedence is: comparison first (only with more than one cluster panel), then
	 * significance, then group. This does nothing until clueGOVisualStyle exists. When
	 * updateVisualStyle is false, it only switches styles and does not rebuild the mappings.
	 */
	private void changeCurrentStyle(boolean updateVisualStyle){
			if(clueGOVisualStyle != null){
				if(this.showClusterDifference && this.analysisProperties.getSelectedClueGOClusterInputPanelVOs().size()>1){
					if(updateVisualStyle){
						this.clueGOVisualStyle.changeVisualStyleForComparison(this.visualStyleForComparison, clusterColorMap, this.goGroupMap, nodeShapeMap, this.expressionImageMap);
					}
					this.currentVisualStyle = this.visualStyleForComparison;
				}else if(this.showSignificanceDifference){
					if(updateVisualStyle){
						this.clueGOVisualStyle.changeVisualStyleForSignificance(this.visualStyleForSignificance, significanceColorMap, nodeShapeMap, this.expressionImageMap);
					}
					this.currentVisualStyle = this.visualStyleForSignificance;
				}else{
					if(updateVisualStyle){
						this.clueGOVisualStyle.changeVisualStyleForGroup(this.visualStyleForGroup, goGroupMap, overViewTermMap, nodeShapeMap, expressionImageMap);
					}
					this.currentVisualStyle = this.visualStyleForGroup;
				}
				
				// This sets the application-wide current style, not just the style of this
				// network's view.
				this.visualMappingManager.setCurrentVisualStyle(this.currentVisualStyle);
				this.cyEventHelper.flushPayloadEvents();
			}

		
	}
	
	/**
	 * Any failure, including the case where no ClueGO network is current, counts as "not current".
	 */
	private boolean isThisNetworkTheCurrentNetwork(){
		try{
			return (this.clueGOCyPanelManager.getCurrentClueGONetwork().getCyNetwork().getSUID().equals(this.clueGONetwork.getSUID()));
		}catch(Exception ex){
			return false;
		}
	}
	
	@Override
	synchronized public void selectVizmapper(boolean updateVisualStyle) {
		try{      
			try{
					this.changeCurrentStyle(updateVisualStyle);
			    }catch(java.util.ConcurrentModificationException ex){
			  
			}
				
			if(this.isThisNetworkTheCurrentNetwork()){
				try{
					if(this.currentVisualStyle != null){
						this.cyEventHelper.flushPayloadEvents();
						this.currentVisualStyle.apply(this.clueGONetworkView);
						this.cyEventHelper.flushPayloadEvents();
						this.updateClueGOTermEdgeColors();
					}
				} catch ( java.util.ConcurrentModificationException ex) {
					// On a concurrent modification the apply is retried once, and edge colours are
					// not updated.
					this.currentVisualStyle.apply(this.clueGONetworkView);
					this.cyEventHelper.flushPayloadEvents();
				} catch (Exception ex){
					ex.printStackTrace();
				}
			}
				
			
			//update cerebral visual mapper
			ClueGONetwork currentCGN = this.clueGOCyPanelManager.getCurrentClueGONetwork();
			// Networks are matched by SUID. The style goes to the first view of the cerebral
			// network only when it belongs to the current ClueGO network.
			if(currentCGN != null && this.cerebralNetwork != null && currentCGN.getCerebralNetwork() != null && this.cerebralNetwork.getSUID().equals(currentCGN.getCerebralNetwork().getSUID())){
				this.currentVisualStyle.apply(this.getCyNetworkViewManager().getNetworkViews(this.cerebralNetwork).iterator().next());
				((Cerebral)this.clueGOCyPanelManager.getCerebralMap().get(this.cerebralNetwork.getSUID())).updateVizmapper();
				this.cyEventHelper.flushPayloadEvents();
			}
		}catch(Exception ex){
			ex.printStackTrace();
			System.out.println("Can not select vizmapper in 'selectVizmapper'-> ConcurrentModificationException: " + ex.getMessage());
		}
	}
	
	
	@Override
	public void updateClueGOTermEdgeColors(){
		View<CyNode> nodeView = null;
		Color color = null;
		
		//clueGO Terms
		for(String nodeID:this.addedClueGONodesMap.keySet()){
			nodeView = this.clueGONetworkView.getNodeView(this.addedClueGONodesMap.get(nodeID));
			// In comparison or significance mode the colour comes from the rendered fill, so the
			// style must already be applied. Otherwise it comes from goGroupMap.
			if((this.showClusterDifference && this.analysisProperties.getSelectedClueGOClusterInputPanelVOs().size()>1) || this.showSignificanceDifference){
				color = (Color)nodeView.getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR);
			}else{
				color = (Color)this.goGroupMap.get(nodeID);
			}
			this.clusterColorMap.put(nodeID, color);
			this.clueGOVisualStyle.updateDiscreteEdgeColorMapper(nodeID, color);
		}
		
		//other ClueGO terms
		for(String nodeID:this.addedNewClueGONodesMap.keySet()){
			nodeView = this.clueGONetworkView.getNodeView(this.addedNewClueGONodesMap.get(nodeID));
			color = (Color)nodeView.getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR);
			this.clusterColorMap.put(nodeID, color);
			this.clueGOVisualStyle.updateDiscreteEdgeColorMapper(nodeID, color);
		}
	}
	
	
	public void updateVisualStyle(){
		this.changeCurrentStyle(true);		
		if(this.isThisNetworkTheCurrentNetwork()){
			this.visualMappingManager.setCurrentVisualStyle(this.currentVisualStyle);
			this.cyEventHelper.flushPayloadEvents();
		}
	}
	
	
	
	
	/**
	 * Removal failures are ignored. The comparison style is removed under the same condition under
	 * which it was created.
	 */
	private void removeAllVisualStyles(){
		try{
			this.visualMappingManager.removeVisualStyle(this.visualStyleForGroup);
			this.visualMappingManager.removeVisualStyle(this.visualStyleForSignificance);
			if(analysisProperties.getSelectedClueGOClusterInputPanelVOs().size()>1){
				this.visualMappingManager.removeVisualStyle(this.visualStyleForComparison);
			}
		}catch(Exception ex){}
	}
	
	
	@Override
	public void	removeCerebralNetwork(){
		// The Cerebral object is cleaned up and unmapped before its network is destroyed. Setting
		// the field to null makes a second call do nothing.
		if(this.cerebralNetwork != null){
			if(this.clueGOCyPanelManager.getCerebralMap().containsKey(this.cerebralNetwork.getSUID())){
				((Cerebral)this.clueGOCyPanelManager.getCerebralMap().get(this.cerebralNetwork.getSUID())).cleanUp();
				this.clueGOCyPanelManager.getCerebralMap().remove(this.cerebralNetwork.getSUID());
			}
			this.getCyNetworkManager().destroyNetwork(this.cerebralNetwork);
			this.cerebralNetwork = null;
			this.resetNetworkView();
			if(this.clueGO.getCluePediaTab() != null) this.clueGO.getCluePediaTab().selectCerebralLayout(false);
		}
	}
	

	

}
