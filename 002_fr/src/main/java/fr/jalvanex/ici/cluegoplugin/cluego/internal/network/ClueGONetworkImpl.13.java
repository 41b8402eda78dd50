package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOTaskFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.MemoryStats;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOClusterPanelVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.EdgeOptionVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGONetworkTaskMonitor;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.EdgeDataVO;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import javax.swing.JOptionPane;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;

public class ClueGONetworkImpl implements SetCurrentNetworkViewListener,
		NetworkViewAboutToBeDestroyedListener, RowsSetListener, Task,
		ClueGONetwork, ActionListener {

	// -- Fields
	private final ClueGOCyPanelManager clueGOCyPanelManager;
	private final CySwingApplication cySwingApplication;
	private final DialogTaskManager taskManager;
	private final ClueGOAnalysisProperties analysisProperties;
	private CyNetwork clueGONetwork;
	private CyNetworkView clueGONetworkView;
	private boolean interrupted = false;
	private TaskMonitor startTaskMonitor;
	private ClueGOVisualStyle clueGOVisualStyle;

	// Functional analysis
	private final ClueGOImpl clueGO;
	private boolean showClusterDifference;
	private boolean showSignificanceDifference;

	// VisualStyle
	private SortedMap<String, ClueGOTermVO> clueGOUniqueTermMap;
	private SortedMap<String, NodeShape> nodeShapeMap;
	private SortedMap<String, CyNode> addedClueGONodesMap;
	private SortedMap<String, CyNode> addedNewClueGONodesMap;
	private SortedMap<String, CyNode> allGeneNodesMap;
	private SortedMap<String, CyNode> addedAssociatedNodesMap;
	private SortedMap<String, CyNode> addedNewAssociatedNodesMap;
	private SortedMap<String, CyEdge> addedAssociatedAdditionalEdgesList;
	private boolean mergeEdgeScores;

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

	/**
	 * Edges are grouped by an undirected key: "A|B" and "B|A" resolve to one set, so every edge
	 * between nodes A and B lands in the same set whichever way round it was recorded.
	 */
	private void addEdgeObject(SortedMap<String, Set<EdgeDataVO>> allEdgesMap,
			EdgeDataVO edgeDataValueObject) {

		if (allEdgesMap.containsKey(edgeDataValueObject.getNodeSourceId() + "|"
				+ edgeDataValueObject.getNodeTargetId())) {
			// Same orientation as an earlier edge: join that group.
			allEdgesMap
					.get(edgeDataValueObject.getNodeSourceId() + "|"
							+ edgeDataValueObject.getNodeTargetId()).add(
							edgeDataValueObject);
		} else if (allEdgesMap.containsKey(edgeDataValueObject
				.getNodeTargetId() + "|" + edgeDataValueObject.getNodeSourceId())) {
			// Reversed orientation of an earlier edge: join the group stored under the opposite
			// key.
			allEdgesMap
					.get(edgeDataValueObject.getNodeTargetId() + "|"
							+ edgeDataValueObject.getNodeSourceId()).add(
							edgeDataValueObject);
		} else {
			// the same set is stored under both key directions
			Set<EdgeDataVO> edgeSet = new HashSet<EdgeDataVO>();
			edgeSet.add(edgeDataValueObject);
			// Walking values() of the map meets each group twice, once per key.
			allEdgesMap.put(edgeDataValueObject.getNodeSourceId() + "|"
					+ edgeDataValueObject.getNodeTargetId(), edgeSet);
			allEdgesMap.put(edgeDataValueObject.getNodeTargetId() + "|"
					+ edgeDataValueObject.getNodeSourceId(), edgeSet);
		}

	}

	/**
	 * Adds the associated edges.
	 *
	 * @param cyNetworkView
	 *            the cy network view
	 * @param addedAssociatedAdditionalEdgesList
	 *            the added associated additional edges list
	 * @param edgeDataValueObjects
	 *            the edge data value objects
	 * @param isVisible
	 *            the is visible
	 */
	private void addAssociatedEdges(CyNetworkView cyNetworkView,
			SortedMap<String, CyEdge> addedAssociatedAdditionalEdgesList,
			Set<EdgeDataVO> edgeDataValueObjects, boolean isVisible) {

		// With mergeEdgeScores set, the whole set collapses into one edge and needs at least one
		// element to build it from. Otherwise each element becomes its own network edge.
		EdgeDataVO mergedEdgeDataValueObject = null;
		int cnt = 0;
		for (EdgeDataVO edgeDataValueObject : edgeDataValueObjects) {
			if (mergeEdgeScores) {

				// The first element seeds the merged edge: its nodes, line types, score and info,
				// with gray colors and score type "ACTION_SCORE". Later elements only fold in
				// their score and info.
				if (cnt == 0) {
					mergedEdgeDataValueObject = new EdgeDataVO(
							edgeDataValueObject.getSourceNode(),
							edgeDataValueObject.getTargetNode(),
							edgeDataValueObject.getNodeSourceId(),
							edgeDataValueObject.getNodeTargetId(),
							edgeDataValueObject.getNodeInitialSourceId(),
							edgeDataValueObject.getNodeInitialTargetId(), true,
							"ACTION_SCORE", new EdgeOptionVO(Color.GRAY,
									Color.GRAY, edgeDataValueObject
											.getEdgeOptionVO()
											.getEdgePosLineType(),
									edgeDataValueObject.getEdgeOptionVO()
											.getEdgeNegLineType()),
							edgeDataValueObject.getScore(), "", "", "",
							edgeDataValueObject.getEdgeInfo());
				} else {
					mergedEdgeDataValueObject.mergeScores(edgeDataValueObject
							.getScore());
					mergedEdgeDataValueObject.mergeInfos((edgeDataValueObject
							.getEdgeInfo()));
				}

			} else {

				// The edge is directed only when the action direction is non-empty; an empty
				// string gives an undirected edge.
				CyEdge edge = ((CyNetwork) cyNetworkView.getModel()).addEdge(
						edgeDataValueObject.getSourceNode(),
						edgeDataValueObject.getTargetNode(),
						(edgeDataValueObject.getActionDirection().equals("") ? false : true));
				((CyNetwork) cyNetworkView.getModel()).getRow(edge).set(
						"UNIQUE_ID", edgeDataValueObject.getEdgeId());

				((CyNetwork) cyNetworkView.getModel()).getRow(edge).set(
						"EDGE_UNIQUE_SUID", (Long) edge.getSUID());

				setVisibleEdge(edge, isVisible, cyNetworkView);

				String nodeName1 = (String) ((CyNetwork) cyNetworkView
						.getModel()).getRow(edgeDataValueObject.getSourceNode())
						.get("name", String.class);
				String nodeName2 = (String) ((CyNetwork) cyNetworkView
						.getModel()).getRow(edgeDataValueObject.getTargetNode())
						.get("name", String.class);

				setAssociatedAdditionalEdgeAttribute(
						((CyNetwork) cyNetworkView.getModel()),
						edge,
						nodeName1,
						nodeName2,
						edgeDataValueObject.getNodeInitialSourceId(),
						edgeDataValueObject.getNodeInitialTargetId(),
						edgeDataValueObject.getEdgeScoreType(),
						edgeDataValueObject.getEdgeOptionVO(),
						edgeDataValueObject.getScore(),
						edgeDataValueObject.getAction(),
						edgeDataValueObject.getActionType(),
						edgeDataValueObject.getActionDirection(),
						edgeDataValueObject.getEdgeInfo(), isVisible);

				// Keyed by the new edge's SUID, so every created edge gets its own entry even
				// between the same two nodes.
				addedAssociatedAdditionalEdgesList.put(edge.getSUID()
						.toString(), edge);
			}
			cnt++;
		}

		if (mergeEdgeScores) {

			// The merged edge is always undirected, whatever directions the merged edges had.
			CyEdge mergedEdge = ((CyNetwork) cyNetworkView.getModel())
					.addEdge(mergedEdgeDataValueObject.getSourceNode(),
							mergedEdgeDataValueObject.getTargetNode(), false);

			// set Edge Attributes
			((CyNetwork) cyNetworkView.getModel()).getRow(mergedEdge).set(
					"UNIQUE_ID", mergedEdgeDataValueObject.getEdgeId("merged"));
			((CyNetwork) cyNetworkView.getModel()).getRow(mergedEdge).set(
					"EDGE_UNIQUE_SUID", (Long) mergedEdge.getSUID());

			setVisibleEdge(mergedEdge, isVisible, cyNetworkView);

			String nodeName1 = (String) ((CyNetwork) cyNetworkView.getModel())
					.getRow(mergedEdgeDataValueObject.getSourceNode()).get(
							"name", String.class);
			String nodeName2 = (String) ((CyNetwork) cyNetworkView.getModel())
					.getRow(mergedEdgeDataValueObject.getTargetNode()).get(
							"name", String.class);

			setAssociatedAdditionalEdgeAttribute(
					((CyNetwork) cyNetworkView.getModel()), mergedEdge,
					nodeName1, nodeName2,
					mergedEdgeDataValueObject.getNodeInitialSourceId(),
					mergedEdgeDataValueObject.getNodeInitialTargetId(),
					mergedEdgeDataValueObject.getEdgeScoreType(),
					mergedEdgeDataValueObject.getEdgeOptionVO(),
					mergedEdgeDataValueObject.getScore(),
					mergedEdgeDataValueObject.getAction(),
					mergedEdgeDataValueObject.getActionType(),
					mergedEdgeDataValueObject.getActionDirection(),
					mergedEdgeDataValueObject.getEdgeInfo(), isVisible);

			addedAssociatedAdditionalEdgesList.put(mergedEdge.getSUID()
					.toString(), mergedEdge);

		}

	}

	@Override
	public String getTitle() {
		return getClueGONetworkName();
	}

	/**
	 * Stop the algorithm execution.
	 */
	@Override
	public void cancel() {
		// Same teardown as the InterruptedException path in run(). The network is also removed
		// from the panel manager, which run() only registers after creation succeeds.
		cancelLayout();
		clueGO.setClueGORunStatus(true);
		interrupted = true;
		clueGO.cleanup();
		clueGOCyPanelManager.removeClueGONetwork(getNetworkSUID());
		MemoryStats.getInstance().updateMemoryStatus();
	}

	/**
	 * Method to run the algorithm.
	 *
	 * @param taskMonitor
	 * @throws Exception
	 */
	@Override
	public void run(TaskMonitor taskMonitor) throws Exception {

		// The three function-centered modes share one path: build the ClueGO network, then
		// optionally show the log as a dialog. Every other mode builds a gene network and shows no
		// dialog.
		try {
			startTaskMonitor = taskMonitor;

			// Lets the monitor deliver action events to this object while the network is built;
			// the listener is removed again on both success and interruption.
			if (taskMonitor instanceof ClueGONetworkTaskMonitor) {
				((ClueGONetworkTaskMonitor) taskMonitor).addActionListener(this);
			}

			if (analysisProperties.getAnalysisMode().equals(
					"FUNCTION_CENTERED_ANALYSIS")) {

				taskMonitor.setTitle("Create ClueGO network:");

				createClueGONetwork(taskMonitor, true);

				ClueGOJLabel label = new ClueGOJLabel(
						ClueGOProperties.getLogAsHTML(clueGO.getClueGOLogging()));
				label.setFont(ClueGOProperties.DIALOG_FONT_SMALL);

				// This cast has no instanceof guard, so these branches require a
				// ClueGONetworkTaskMonitor; any other monitor type throws ClassCastException here.
				if (((ClueGONetworkTaskMonitor) taskMonitor).getShowResultInfo()) {
					JOptionPane.showMessageDialog(cySwingApplication
							.getJFrame(), label, "ClueGO Result Information",
							JOptionPane.INFORMATION_MESSAGE);
				}
			} else if (analysisProperties.getAnalysisMode().equals(
					"FUNCTION_CENTERED_GSE_ANALYSIS")) {

				taskMonitor.setTitle("Create ClueGO GSEA network:");

				createClueGONetwork(taskMonitor, true);

				ClueGOJLabel label = new ClueGOJLabel(
						ClueGOProperties.getLogAsHTML(clueGO.getClueGOLogging()));
				label.setFont(ClueGOProperties.DIALOG_FONT_SMALL);

				if (((ClueGONetworkTaskMonitor) taskMonitor).getShowResultInfo()) {
					JOptionPane.showMessageDialog(cySwingApplication
							.getJFrame(), label, "ClueGO Result Information",
							JOptionPane.INFORMATION_MESSAGE);
				}

			} else if (analysisProperties.getAnalysisMode().equals(
					"PRESELECTED_FUNCTION_CENTERED_ANALYSIS")) {

				taskMonitor
						.setTitle("Create ClueGO network with pre-selected Terms:");

				createClueGONetwork(taskMonitor, true);

				ClueGOJLabel label = new ClueGOJLabel(
						ClueGOProperties.getLogAsHTML(clueGO.getClueGOLogging()));
				label.setFont(ClueGOProperties.DIALOG_FONT_SMALL);

				if (((ClueGONetworkTaskMonitor) taskMonitor).getShowResultInfo()) {
					JOptionPane.showMessageDialog(cySwingApplication
							.getJFrame(), label, "ClueGO Result Information",
							JOptionPane.INFORMATION_MESSAGE);
				}

			} else {
				taskMonitor.setTitle("Create gene network:");

				createGeneNetwork(taskMonitor, true);
			}

			MemoryStats.getInstance().updateMemoryStatus();

			if (taskMonitor instanceof ClueGONetworkTaskMonitor) {
				((ClueGONetworkTaskMonitor) taskMonitor)
						.removeActionListener(this);
			}

			// Registered under its SUID only after creation finished. Cancellation removes it
			// instead.
			clueGOCyPanelManager.getClueGONetworkMap().put(getNetworkSUID(),
					this);

			clueGO.adjustSplitPane();

		} catch (InterruptedException e) {
			taskMonitor.setStatusMessage("Network Creation Canceled");
			clueGO.setClueGORunStatus(true);
			interrupted = true;
			clueGO.cleanup();
			clueGOCyPanelManager.removeClueGONetwork(getNetworkSUID());
			MemoryStats.getInstance().updateMemoryStatus();

			if (taskMonitor instanceof ClueGONetworkTaskMonitor) {
				((ClueGONetworkTaskMonitor) taskMonitor)
						.removeActionListener(this);
			}
		}
	}

	/**
	 * Stores the new visual style type and reapplies the visual style.
	 *
	 * @param styleType
	 */
	@Override
	public void changeVisualStyleType(String styleType) {
		// Stored in the analysis properties first, then mapped to the two difference flags, then
		// the style is rebuilt as a queued task.
		analysisProperties.setVisualStyleType(styleType);
		setVisualStyleType(styleType);
		changeVisualStyle(taskManager);
	}

	@Override
	public void applyVisualStyleType() {
		changeVisualStyle(taskManager);
	}

	/*
	 * Sets the cluster and significance difference flags for the style type.
	 */
	private void setVisualStyleType(String styleType) {

		// An unrecognised style type leaves both flags as they were. "ShowGroupDifference" clears
		// both.
		if (styleType.equals("ShowGroupDifference")) {

			showClusterDifference = false;
			showSignificanceDifference = false;

		}

		if (styleType.equals("ShowClusterDifference")) {

			showClusterDifference = true;
			showSignificanceDifference = false;

		}

		if (styleType.equals("ShowSignificanceDifference")) {

			showClusterDifference = false;
			showSignificanceDifference = true;

		}
	}

	@Override
	public void changeClusterColor(ClueGOClusterPanelVO newVO) {

		// A cluster number not among the selected clusters is ignored, and no restyle is queued.
		if (clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs()
				.containsKey(newVO.getClusterNumber())) {
			ClueGOClusterPanelVO oldVO = (ClueGOClusterPanelVO) clueGO.getAnalysisProperties()
					.getSelectedClueGOClusterInputPanelVOs().get(
							newVO.getClusterNumber());
			// Only the color is copied; the stored cluster object keeps every other setting.
			oldVO.setClusterColor(newVO.getClusterColor());
			changeVisualStyle(taskManager);
		}
	}

	@Override
	public void changeClusterNodeShape(ClueGOClusterPanelVO newVO) {

		if (clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs()
				.containsKey(newVO.getClusterNumber())) {
			ClueGOClusterPanelVO oldVO = (ClueGOClusterPanelVO) clueGO.getAnalysisProperties()
					.getSelectedClueGOClusterInputPanelVOs().get(
							newVO.getClusterNumber());
			oldVO.setSelectedNodeShape(newVO.getSelectedNodeShape());

			// Only associated nodes that also have a term entry are reshaped. The shape goes into
			// the term, the style mapper and nodeShapeMap so the three stay in step.
			for (String nodeID : addedAssociatedNodesMap.keySet()) {
				if (clueGOUniqueTermMap.containsKey(nodeID)) {
					ClueGOTermVO term = clueGOUniqueTermMap.get(nodeID);

					// A term with no gene clusters takes the new shape whatever cluster number was
					// changed.
					if (term.getAssociatedGeneClusters().size() != 0) {

						if (term.getAssociatedGeneClusters().containsKey(
								newVO.getClusterNumber())) {

							term.setNodeShape(newVO.getSelectedNodeShape());

							clueGOVisualStyle.updateDiscreteNodeShapeMapper(
									nodeID, term.getNodeShape());

							nodeShapeMap.put(nodeID, term.getNodeShape());
						}

					} else {
						// no associated gene clusters
						term.setNodeShape(newVO.getSelectedNodeShape());

						clueGOVisualStyle.updateDiscreteNodeShapeMapper(nodeID,
								term.getNodeShape());

						nodeShapeMap.put(nodeID, term.getNodeShape());
					}
				}
			}

			changeVisualStyle(taskManager);
		}
	}

	@Override
	public void changeOntologyNodeShape(String ontologySource, NodeShape nodeShape) {

		// Only term nodes in addedClueGONodesMap are reshaped; nodes in addedNewClueGONodesMap are
		// not visited.
		for (String nodeID : addedClueGONodesMap.keySet()) {
			if (clueGOUniqueTermMap.containsKey(nodeID)) {
				ClueGOTermVO term = clueGOUniqueTermMap.get(nodeID);

				if (term.getOntologySource().equals(ontologySource)) {
					term.setNodeShape(nodeShape);

					clueGOVisualStyle.updateDiscreteNodeShapeMapper(nodeID,
							term.getNodeShape());

					nodeShapeMap.put(nodeID, term.getNodeShape());
				}
			}
		}

		changeVisualStyle(taskManager);
	}

	/**
	 * Each call queues a separate ChangeVisualStyleTask. Cancelling one re-enables the style
	 * update buttons.
	 */
	public synchronized void changeVisualStyle(DialogTaskManager dialogTaskManager) {

		dialogTaskManager.execute(new ClueGOTaskFactory(new ChangeVisualStyleTask())
				.createTaskIterator());
	}

	@Override
	public void showGeneExpression(boolean showGeneExpression) {

		clueGOVisualStyle.showGeneExpressionCalculator(showGeneExpression);
	}

	@Override
	public void updateView() {
		
		try {
			clueGONetworkView.updateView();

		} catch (Exception ex) {
			System.out.println("Error updateView line 4815:" + ex.getMessage());
		}
	}

	/**
	 * Touches only term nodes (both ClueGO node maps) and ignores every exception. An identifier
	 * found in both maps marks both nodes.
	 */
	public void setSelectedNode(String nodeIdentifier, boolean selected) {

		try {
			if (clueGONetwork != null) {

				if (addedClueGONodesMap.containsKey(nodeIdentifier)) {
					clueGONetwork
							.getRow(addedClueGONodesMap.get(nodeIdentifier)).set(
									"selected", Boolean.valueOf(selected));
				}

				if (addedNewClueGONodesMap.containsKey(nodeIdentifier)) {
					clueGONetwork.getRow(
							addedNewClueGONodesMap.get(nodeIdentifier)).set(
							"selected", Boolean.valueOf(selected));
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Unlike setSelectedNode, this covers all five node maps and prints failures. An identifier
	 * present in several maps selects or deselects every matching node.
	 */
	private void setSelectedNodeState(String nodeIdentifier, boolean selected) {

		try {
			if (clueGONetwork != null) {

				if (addedClueGONodesMap.containsKey(nodeIdentifier)) {
					clueGONetwork
							.getRow(addedClueGONodesMap.get(nodeIdentifier)).set(
									"selected", Boolean.valueOf(selected));
				}

				if (addedNewClueGONodesMap.containsKey(nodeIdentifier)) {

					clueGONetwork.getRow(
							addedNewClueGONodesMap.get(nodeIdentifier)).set(
							"selected", Boolean.valueOf(selected));
				}
				if (allGeneNodesMap.containsKey(nodeIdentifier)) {
					clueGONetwork.getRow(allGeneNodesMap.get(nodeIdentifier))
							.set("selected", Boolean.valueOf(selected));
				}
				if (addedAssociatedNodesMap.containsKey(nodeIdentifier)) {
					clueGONetwork.getRow(
							addedAssociatedNodesMap.get(nodeIdentifier)).set(
							"selected", Boolean.valueOf(selected));
				}
				if (addedNewAssociatedNodesMap.containsKey(nodeIdentifier)) {

					clueGONetwork.getRow(
							addedNewAssociatedNodesMap.get(nodeIdentifier)).set(
							"selected", Boolean.valueOf(selected));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
