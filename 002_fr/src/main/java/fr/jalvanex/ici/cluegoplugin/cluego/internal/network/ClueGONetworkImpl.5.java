package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOLicenseException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;

/**
 * Acts as a Cytoscape task and as a listener for view switching, view destruction and row changes
 * for one ClueGO network.
 */
public class ClueGONetworkImpl implements SetCurrentNetworkViewListener,
		NetworkViewAboutToBeDestroyedListener, RowsSetListener, Task,
		ClueGONetwork, ActionListener {

	private final ClueGOCyPanelManager clueGOCyPanelManager;
	private CyNetwork clueGONetwork;
	private CyNetworkView clueGONetworkView;

	private final ClueGOImpl clueGO;
	private boolean isCanceled;

	private boolean showOnlyLinkedNodes;

	private SortedMap<String, ClueGOTermVO> clueGOUniqueTermMap;
	private SortedMap<String, ClueGOTermVO> addedNewClueGOTermMap;

	private SortedMap<String, CyNode> allGeneNodesMap;
	private SortedMap<String, CyNode> addedAssociatedNodesMap;
	private SortedMap<String, CyNode> addedNewAssociatedNodesMap;

	private SortedMap<String, CyEdge> allGenesEdgesList;
	private SortedMap<String, CyEdge> addedAssociatedAdditionalEdgesList;

	private boolean showTerms;
	private boolean showAllGenes;

	private boolean showOnlyAssociatedNodes;
	private boolean showAllAssociatedNodesFromTerms;

	private boolean showOnlyLinksToSelectedGenes;
	private boolean showAllLinkedEdges;

	private boolean showAllSharedNodes;

	private boolean showKappaScoreEdges;
	private boolean showOntologyRelationsEdges;

	private boolean isCancelAddFunctionsToClueGONetwork = false;

	/**
	 * Visibility here is only ever switched on, except for the final gene-edge step. A cancel
	 * returns at once and leaves edges partly updated. The shared-node and linked-node checks run
	 * first, before the additional edges are walked.
	 */
	private synchronized void checkNodeVisibility() {
		if (this.showAllSharedNodes) {
			checkNodeVisibilityForSharedNodes();
		}
		if (this.showOnlyLinkedNodes) {
			checkNodeVisibilityForLinkedNodes();
		}

		CyNode nodeToCheck = null;
		HashSet<CyNode> foundNodesFromTerms = new HashSet<CyNode>();
		for (CyEdge edge : this.addedAssociatedAdditionalEdgesList.values()) {
			if (this.isCanceled) {
				return;
			}
			if (this.showAllGenes) {
				setVisibleEdge(edge, true, this.clueGONetworkView);
			} else {
				if ((this.showOnlyAssociatedNodes) || (this.showAllSharedNodes)) {
					for (CyNode node : this.addedAssociatedNodesMap.values()) {
						if (this.isCanceled) {
							return;
						}
						if ((edge.getSource().equals(node))
								|| (edge.getTarget().equals(node))) {
							// Without all-from-terms mode, an edge is shown only when both ends
							// are associated nodes, either existing or newly added.
							if (!this.showAllAssociatedNodesFromTerms) {
								if ((edge.getSource().equals(node))
										&& ((this.addedAssociatedNodesMap
												.containsValue(edge.getTarget())) || (this.addedNewAssociatedNodesMap
												.containsValue(edge.getTarget()))))
									setVisibleEdge(edge, true,
											this.clueGONetworkView);
								else if ((edge.getTarget().equals(node))
										&& ((this.addedAssociatedNodesMap
												.containsValue(edge.getSource())) || (this.addedNewAssociatedNodesMap
												.containsValue(edge.getSource()))))
									setVisibleEdge(edge, true,
											this.clueGONetworkView);
							} else {
								// In all-from-terms mode the edge is shown and its far end
								// collected. When terms are shown, every gene edge touching that
								// far end is shown as well.
								setVisibleEdge(edge, true,
										this.clueGONetworkView);

								nodeToCheck = null;
								if (edge.getSource().equals(node))
									nodeToCheck = edge.getTarget();
								else {
									nodeToCheck = edge.getSource();
								}
								foundNodesFromTerms.add(nodeToCheck);
								if (this.showTerms)
									for (CyEdge edge2 : this.allGenesEdgesList
											.values())
										if ((edge2.getSource()
												.equals(nodeToCheck))
												|| (edge2.getTarget()
														.equals(nodeToCheck)))
											setVisibleEdge(edge2, true,
													this.clueGONetworkView);
							}
						}
					}
					// Same rules as above, applied to the newly added associated nodes.
					for (CyNode node : this.addedNewAssociatedNodesMap.values()) {
						if (this.isCanceled) {
							return;
						}
						if ((edge.getSource().equals(node))
								|| (edge.getTarget().equals(node))) {
							if (!this.showAllAssociatedNodesFromTerms) {
								if ((edge.getSource().equals(node))
										&& ((this.addedAssociatedNodesMap
												.containsValue(edge.getTarget())) || (this.addedNewAssociatedNodesMap
												.containsValue(edge.getTarget()))))
									setVisibleEdge(edge, true,
											this.clueGONetworkView);
								else if ((edge.getTarget().equals(node))
										&& ((this.addedAssociatedNodesMap
												.containsValue(edge.getSource())) || (this.addedNewAssociatedNodesMap
												.containsValue(edge.getSource()))))
									setVisibleEdge(edge, true,
											this.clueGONetworkView);
							} else {
								setVisibleEdge(edge, true,
										this.clueGONetworkView);

								nodeToCheck = null;
								if (edge.getSource().equals(node))
									nodeToCheck = edge.getTarget();
								else {
									nodeToCheck = edge.getSource();
								}
								foundNodesFromTerms.add(nodeToCheck);
								if (this.showTerms)
									for (CyEdge edge2 : this.allGenesEdgesList
											.values())
										if ((edge2.getSource()
												.equals(nodeToCheck))
												|| (edge2.getTarget()
														.equals(nodeToCheck)))
											setVisibleEdge(edge2, true,
													this.clueGONetworkView);
							}
						}
					}

					// Extends the same reveal-and-collect step to edges touching any gene node.
					if (this.showAllLinkedEdges) {
						for (CyNode node : this.allGeneNodesMap.values()) {
							if (this.isCanceled) {
								return;
							}
							if ((edge.getSource().equals(node))
									|| (edge.getTarget().equals(node))) {
								setVisibleEdge(edge, true, this.clueGONetworkView);

								nodeToCheck = null;
								if (edge.getSource().equals(node))
									nodeToCheck = edge.getTarget();
								else {
									nodeToCheck = edge.getSource();
								}
								foundNodesFromTerms.add(nodeToCheck);
								if (this.showTerms)
									for (CyEdge edge2 : this.allGenesEdgesList
											.values())
										if ((edge2.getSource().equals(nodeToCheck))
												|| (edge2.getTarget()
														.equals(nodeToCheck)))
											setVisibleEdge(edge2, true,
													this.clueGONetworkView);
							}
						}
					}
				}
			}
		}
		// Second pass, skipped when only links to selected genes are wanted. It shows each
		// additional edge whose two ends were both collected above, so collected nodes are also
		// joined to each other. The cost grows with collected nodes times additional edges.
		if ((foundNodesFromTerms.size() > 0)
				&& (!this.showOnlyLinksToSelectedGenes)) {
			for (CyNode node : foundNodesFromTerms) {
				if (this.isCanceled) {
					return;
				}
				for (CyEdge edge : this.addedAssociatedAdditionalEdgesList
						.values()) {
					if (this.isCanceled) {
						return;
					}
					if ((edge.getSource().equals(node))
							&& (foundNodesFromTerms.contains(edge.getTarget()))) {
						setVisibleEdge(edge, true, this.clueGONetworkView);
					} else if ((edge.getTarget().equals(node))
							&& (foundNodesFromTerms.contains(edge.getSource()))) {
						setVisibleEdge(edge, true, this.clueGONetworkView);
					}

				}

			}

		}

		if (this.isCanceled) {
			return;
		}
		// This is the only step here that can hide an edge. Gene edges touching a newly added
		// associated node stay visible only while one of the four display modes is on.
		if (this.showTerms)
			for (CyEdge edge : this.allGenesEdgesList.values())
				if ((this.addedNewAssociatedNodesMap.containsValue(edge
						.getTarget()))
						|| (this.addedNewAssociatedNodesMap.containsValue(edge
								.getSource()))) {
					setVisibleEdge(edge, (this.showOnlyAssociatedNodes)
							|| (this.showAllGenes) || (this.showAllSharedNodes)
							|| (this.showOnlyLinkedNodes),
							this.clueGONetworkView);
				}
	}

	/**
	 * Thickness is updated only after the visibility pass has finished without a cancel.
	 */
	private synchronized void checkEdgeVisibility() {
		checkNodeVisibility();

		if (this.isCanceled) {
			return;
		}
		updateEdgeThickness();
	}

	@Override
	public void cancelAddFunctionsToClueGONetwork() {
		// Polled in the parent-adding loop and again before nodes are added.
		this.isCancelAddFunctionsToClueGONetwork = true;
	}

	/**
	 * Returns the most recently inserted entry, or "" for an empty set. It walks the whole set
	 * each time.
	 */
	private String lastEntry(LinkedHashSet<String> set) {
		String lastEntry = "";
		for (String entry : set) {
			lastEntry = entry;
		}
		return lastEntry;
	}

	// //////////////////////////////Add parents
	private void addAllParentsTerms(LinkedHashSet<String> allParentTerms,
			TaskMonitor taskMonitor, Color color, NodeShape nodeShape,
			int genesToAdd) throws IOException {

		// Also reached when no OBO driver map is loaded, because then no parents are collected.
		if (allParentTerms.size() == 0) {
			throw new IOException(
					"No parent terms found. Make sure you have selected an ontology file in the ClueGO Settings Panel!");
		}
		SortedMap<String, ClueGOOntologyTermVO> ontologyTerms = this.clueGOCyPanelManager
				.getOntologySources();

		// maps an OBO namespace to "ontologySource|ontologyDate"
		SortedMap<String, String> ontologySourcesMap = new TreeMap<String, String>();
		// Each property key is a prefix of an ontology source name, and its value is the OBO
		// namespace it maps to. If several sources match one namespace, the last one put wins.
		try {
			Properties oboNamespaceProperties = new Properties();

			oboNamespaceProperties.load(ClueGOProperties.class.getResource(
					"/obo-namespace.props").openConnection().getInputStream());

			for (String property : oboNamespaceProperties
					.stringPropertyNames()) {
				System.out.println("Register: " + property + " for "
						+ oboNamespaceProperties.get(property));
				for (ClueGOOntologyTermVO ontologyTermVO : ontologyTerms
						.values()) {
					if (ontologyTermVO.getOntologySource().startsWith(property)) {
						ontologySourcesMap.put(oboNamespaceProperties
								.getProperty(property),
								ontologyTermVO.getOntologySource() + "|"
										+ ontologyTermVO.getOntologyDate());
					}
				}
			}
		} catch (Exception ex) {
			// Any failure loading or reading the properties file lands here and falls back to
			// fixed prefixes. Both biological-process sources share one namespace, so the later
			// one overwrites the earlier.
			ex.printStackTrace();

			System.out.println("No obo-namespace.props found!!!!!!");
			for (ClueGOOntologyTermVO ontologyTermVO : ontologyTerms.values()) {
				if ((ontologyTermVO.getOntologySource().startsWith("GO_BiologicalProcess"))
						|| (ontologyTermVO.getOntologySource().startsWith("GO_ImmuneSystemProcess"))) {
					ontologySourcesMap.put("biological_process",
							ontologyTermVO.getOntologySource()
									+ "|"
									+ ontologyTermVO
											.getOntologyDate());
				} else if (ontologyTermVO.getOntologySource().startsWith(
						"GO_CellularComponent")) {
					ontologySourcesMap.put("cellular_component",
							ontologyTermVO.getOntologySource()
									+ "|"
									+ ontologyTermVO
											.getOntologyDate());
				} else if (ontologyTermVO.getOntologySource().startsWith(
						"GO_MolecularFunction")) {
					ontologySourcesMap.put("molecular_function",
							ontologyTermVO.getOntologySource()
									+ "|"
									+ ontologyTermVO
											.getOntologyDate());
				} else if (ontologyTermVO.getOntologySource().startsWith(
						"NCBITaxon")) {
					ontologySourcesMap.put("ncbi_taxonomy",
							ontologyTermVO.getOntologySource()
									+ "|"
									+ ontologyTermVO
											.getOntologyDate());
				}
			}

		}

		// Terms to add, keyed by term id.
		SortedMap<String, ClueGOOntologyTermVO> clueGOOntologyTermsSelected = new TreeMap<>();
		for (String id : allParentTerms) {
			System.out.println("id: " + id + " ontologyTerms.containsKey(id) "
					+ ontologyTerms.containsKey(id));
			// A known term with an empty namespace is always kept. Otherwise it is kept only when
			// its namespace has a registered ontology source.
			if (ontologyTerms.containsKey(id)) {

				String nameSpace = null;
				for (String ontology : this.clueGO.getOboDriverMap().keySet()) {
					nameSpace = this.clueGO.getOboDriverMap().get(ontology)
							.getTermFromString(id).getNamespace();

				}
				if (!nameSpace.equals("")) {
					if (ontologySourcesMap.containsKey(nameSpace)) {
						clueGOOntologyTermsSelected.put(id, ontologyTerms.get(id));
					}
				}
				else {
					clueGOOntologyTermsSelected.put(id, ontologyTerms.get(id));
				}

			} else {

				// For an id with no annotation, the first ontology that names the term (anything
				// but "Unknown") in a registered namespace supplies a placeholder term. It gets
				// level -1 and an empty gene map, with source and date split back out of
				// "source|date".
				boolean found = false;
				for (String ontology : this.clueGO.getOboDriverMap().keySet()) {
					String termName = this.clueGO.getOboDriverMap()
							.get(ontology).getTermFromString(id).getName();
					String nameSpace = this.clueGO.getOboDriverMap()
							.get(ontology).getTermFromString(id).getNamespace();

					System.out.println(nameSpace);
					System.out.println(ontology);

					System.out.println(termName);
					if ((!termName.equals("Unknown"))
							& (ontologySourcesMap.containsKey(nameSpace))) {
						String[] info = ((String) ontologySourcesMap
								.get(nameSpace)).split("\\|");

						String ontologySource = info[0];
						String ontologyDate = info[1];

						SortedSet<Integer> levels = new TreeSet<>();
						levels.add(Integer.valueOf(-1));
						clueGOOntologyTermsSelected.put(id,
								new ClueGOOntologyTermVO(id, ontology,
										ontologyDate, levels, termName,
										new TreeMap<>(), ontologySource,
										nodeShape));

						System.out
								.println("Add dummy node with name '"
										+ termName
										+ "' and no annotation available for "
										+ id);
						found = true;
						break;
					}
				}
				if (!found){
					System.out.println("Nothing found for " + id + "!!!");
				}

			}
		}
		// A cancel at this point returns before any node is added, so the network is left
		// unchanged.
		if (this.isCancelAddFunctionsToClueGONetwork) {
			return;
		}
		System.out.println("clueGOOntologyTermsSelected");
		System.out.println(clueGOOntologyTermsSelected);
		// Nothing is added when no term survived the filters. Before adding, edges switch from
		// kappa score to ontology relations.
		if (clueGOOntologyTermsSelected.size() > 0) {

			this.showKappaScoreEdges = false;
			this.showOntologyRelationsEdges = true;

			addNewClueGONodes(taskMonitor, clueGOOntologyTermsSelected, color,
					nodeShape, genesToAdd, false);
		}
	}

	@Override
	public void addAllParentsToClueGONodes(TaskMonitor taskMonitor, Color color,
			NodeShape nodeShape, int genesToAdd) throws IOException,
			ClueGOLicenseException {
		// Both term maps are merged into one sorted set, so terms that compare equal are handled
		// once.
		SortedSet<ClueGOTermVO> clueGOTerms = new TreeSet<>();
		clueGOTerms.addAll(this.clueGOUniqueTermMap.values());
		clueGOTerms.addAll(this.addedNewClueGOTermMap.values());
		addAllParentsToSelectedClueGONodes(clueGOTerms, taskMonitor, color,
				nodeShape, genesToAdd);
	}

	@Override
	public void addAllParentsToSelectedNodeViews(Set<View<CyNode>> nodeViews,
			TaskMonitor taskMonitor) throws ClueGOLicenseException, IOException {
		SortedSet<ClueGOTermVO> clueGOTerms = new TreeSet<>();

		// A null view set means the nodes currently selected in the network are used instead. Only
		// nodes whose term type is TERM are passed on.
		if (nodeViews != null) {
			for (View<CyNode> nodeView : nodeViews) {

				String clueGOID = getCyNetwork()
						.getDefaultNodeTable()
						.getRow(
								((CyNode) nodeView.getModel()).getSUID()).get(
								"UNIQUE_ID", String.class);
				ClueGOTermVO clueGOTerm = getClueGOUniqueTermMap().get(clueGOID);
				if (clueGOTerm.getType() == "TERM") {
					clueGOTerms.add(clueGOTerm);
				}
			}
		} else {
			Set<CyNode> selectedNodes = getSelectedNodes();

			for (CyNode node : selectedNodes) {

				String clueGOID = this.clueGONetwork
						.getDefaultNodeTable()
						.getRow(node.getSUID()).get(
								"UNIQUE_ID", String.class);
				ClueGOTermVO clueGOTerm = getClueGOUniqueTermMap().get(clueGOID);
				if (clueGOTerm.getType() == "TERM") {
					clueGOTerms.add(clueGOTerm);
				}
			}
		}
		// Parents added from a selection are drawn as gray ellipses and add no genes.
		addAllParentsToSelectedClueGONodes(clueGOTerms, taskMonitor,
				Color.GRAY, NodeShapeVisualProperty.ELLIPSE, 0);
	}

	/**
	 * Collects parent ids in first-seen order, only for terms whose ontology has an OBO annotation
	 * and a loaded driver. Progress is reported before each term. For example, with 3 terms it
	 * reports 0, 0.33 and 0.67. With 0 terms the loop never runs, so there is no division by zero.
	 */
	private void addAllParentsToSelectedClueGONodes(
			SortedSet<ClueGOTermVO> clueGOTerms, TaskMonitor taskMonitor,
			Color color, NodeShape nodeShape, int genesToAdd)
			throws IOException, ClueGOLicenseException {
		LinkedHashSet<String> allParentTerms;

		System.out.println(ClueGOProperties.getInstance()
				.getAnnotationsWithOboFile());
		ArrayList<String> errors = new ArrayList<>();

		allParentTerms = new LinkedHashSet<>();
		if (this.clueGO.getOboDriverMap() != null) {

			int cnt = 0;
			int total = clueGOTerms.size();
			taskMonitor.setStatusMessage("Add all parents for ClueGO terms");
			for (ClueGOTermVO clueGOTerm : clueGOTerms) {
				if (taskMonitor != null) {
					taskMonitor.setProgress((double) cnt / total);
				}

				if (this.isCancelAddFunctionsToClueGONetwork) {
					return;
				}
				if ((clueGOTerm.getOntologyID() != null)
						&& (ClueGOProperties.getInstance()
								.getAnnotationsWithOboFile()
								.containsKey(clueGOTerm.getOntologyID()))) {
					if (this.clueGO.getOboDriverMap().containsKey(
							clueGOTerm.getOntologyID())) {
						try {
							SortedSet<String> parentSet = this.clueGO
									.getOboDriverMap()
									.get(clueGOTerm.getOntologyID())
									.getAllParentTerms(
											clueGOTerm.getGoIDString());
							allParentTerms.addAll(parentSet);
						} catch (NoSuchElementException ex) {
							ex.printStackTrace();
							errors.add("No root term found in OBO file ("
									+ this.clueGO.getOboDriverMap()
											.get(clueGOTerm.getOntologyID())
											.getOboFile() + ")!");
						}
					}else
						System.out.println("ID not in map: " + clueGOTerm.getGoIDString());

				}

				cnt++;
			}
		}

		addAllParentsTerms(allParentTerms, taskMonitor, color, nodeShape,
				genesToAdd);
	}

}
