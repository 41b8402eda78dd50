/*
 * Builds the "CluePedia" context menu for a Cytoscape network view and links its entries to
 * actions that enrich, extend, update, group or prune the ClueGO network behind that view.
 * createMenuItem looks up that ClueGO network by the view's network SUID, either directly in the
 * panel's network map or inside one of those networks' nested network maps. It stores the result
 * in the shared clueGONetwork field, which every inner action reads. Actions doing longer work
 * also implement Task and pass themselves to the DialogTaskManager through ClueGOTaskFactory, so
 * their run method executes later under a TaskMonitor; the others open dialogs directly.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.menus;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOLicenseException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOntologyNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOFileHandler;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOTaskFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaCyActivator;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaAddNodesToNetworkDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaGeneEnrichmentTresholdDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaGenesAddDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaGenesRemoveDialog;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CyMenuItem;
import org.cytoscape.application.swing.CyNetworkViewContextMenuFactory;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;

public class CluePediaNetworkMenuItem implements CyNetworkViewContextMenuFactory {

	/**
	 * Network the menu acts on. It is reset to null at the start of each createMenuItem call and
	 * stays null when the view belongs to no ClueGO network, so the actions guard on it before
	 * using it.
	 */
	private ClueGONetwork clueGONetwork;
	/**
	 * Set only when the view's own network is a top-level ClueGO network; unlike clueGONetwork it
	 * is not reset, so after a nested-network lookup it still holds the earlier top-level value.
	 */
	private ClueGONetwork parentClueGONetwork;
	private final CyApplicationManager cyApplicationManager;
	private final CySwingApplication cySwingApplication;
	private final CluePediaCyActivator cyActivator;
	private final DialogTaskManager taskManager;

	

	/**
	 * Services are fetched once here and shared by every inner action through the outer instance.
	 */
	public CluePediaNetworkMenuItem(final CluePediaCyActivator cyActivator) {
		this.cyActivator = cyActivator;
		this.cyApplicationManager=cyActivator.getMyCytoscapeService(CyApplicationManager.class);
		this.cySwingApplication = this.cyActivator.getMyCytoscapeService(CySwingApplication.class);
		this.taskManager=this.cyActivator.getMyCytoscapeService(DialogTaskManager.class);

	}

	/**
	 * Creates a CyMenuItem to act on a CytoscapeNetworkView.
	 * 
	 * @param cyNetworkView
	 *            the network view
	 * @return a CyMenuItem that acts on a CyNetworkView
	 */
	public CyMenuItem createMenuItem(CyNetworkView cyNetworkView) {

		ClueGOCyPanelManager clueGOPanel = cyActivator.getMyCytoscapeService(ClueGOCyPanelManager.class);

		JMenu menu = new JMenu("CluePedia");
		menu.setIcon(CluePediaProperties.CLUEPEDIA_IMAGE_ICON);

		// Without this reset, a view from a non-ClueGO network would inherit the network found for
		// the previously opened menu and get a full menu.
		clueGONetwork = null;
		// Two-level lookup: for example, if view SUID 52 is not a top-level key, each top-level
		// network's nested map is searched for 52, and the first one containing it supplies the
		// network.
		if (!clueGOPanel.getClueGONetworkMap().containsKey(cyNetworkView.getModel().getSUID())) {
			// the view may belong to a network nested inside one of the ClueGO networks
			for (Long networkSUID : clueGOPanel.getClueGONetworkMap().keySet()) {
				if (clueGOPanel.getClueGONetworkMap().get(networkSUID).getClueGONestedNetworkMap()
						.containsKey(cyNetworkView.getModel().getSUID())) {
					clueGONetwork = clueGOPanel.getClueGONetworkMap().get(networkSUID).getClueGONestedNetworkMap()
							.get(cyNetworkView.getModel().getSUID());
					// Stops at the first match, taken in the key set's iteration order.
					break;
				}
			}
		} else {
			parentClueGONetwork = clueGOPanel.getClueGONetworkMap().get(cyNetworkView.getModel().getSUID());
			clueGONetwork = parentClueGONetwork;
		}

		// If no network was found, the menu is returned with only its title and icon.
		if (clueGONetwork != null) {
			// New action objects are made for each menu, so per-action state such as groupName or
			// taskNetwork starts empty each time the menu is built.
			JMenuItem jm1 = new JMenuItem(new EnrichClueGONetworkMenuItemAction());
			JMenuItem jm2 = new JMenuItem(new AddGenesToClueGONetworkMenuItemAction());
			JMenuItem jm3 = new JMenuItem(new RemoveGeneNodesMenuItemAction());
			JMenuItem jm4 = new JMenuItem(new UpdateNetworkMenuItemAction());
			JMenuItem jm5 = new JMenuItem(new UpdateNetworkWithoutLayoutMenuItemAction());
			JMenuItem jm6 = new JMenuItem(new AddGenesToOtherAvailableClueGONetworkMenuItemAction());
			JMenuItem jm7 = new JMenuItem(new AddFunctionsToClueGONetworkMenuItemAction());
			JMenuItem jm8 = new JMenuItem(new CreateNodeGroupMenuItemAction());
			JMenuItem jm9 = new JMenuItem(new CreateEdgeGroupMenuItemAction());

			menu.add(jm1);
			menu.add(new JSeparator());
			menu.add(jm2);
			menu.add(jm7);
			menu.add(jm6);
			menu.add(new JSeparator());
			menu.add(jm4);
			menu.add(jm5);

			// The separator is added only when a group entry follows it; with 2 nodes and 0 edges
			// selected, it is followed only by the node group item.
			if (clueGONetwork.getSelectedNodes().size() > 0 || clueGONetwork.getSelectedEdges().size() > 0)
				menu.add(new JSeparator());
			if (clueGONetwork.getSelectedNodes().size() > 0)
				menu.add(jm8);
			if (clueGONetwork.getSelectedEdges().size() > 0)
				menu.add(jm9);
			menu.add(new JSeparator());
			menu.add(jm3);
		}

		// The second argument is the menu gravity Cytoscape uses to order context menu entries.
		return new CyMenuItem(menu, 10000.0f);

	}

	private class EnrichClueGONetworkMenuItemAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public EnrichClueGONetworkMenuItemAction() {
			super("Enrich ClueGO Network");

		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			try {
				if (clueGONetwork == null) {
					return;
				}
				// The selection is read when the item is clicked, not when the menu was built.
				Set<CyNode> nodeSet = clueGONetwork.getSelectedNodes();
				if (nodeSet.size() == 0) {

					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
							"Please selecte at least one gene/miR from the network for enrichment!",
							"No genes selected!",
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				// Enrichment needs at least one enrichment file chosen in the CluePedia tab; the
				// threshold dialog then takes over using the selected nodes.
				if (clueGONetwork.getClueGO().getCluePediaTab().isAtLeastOneEnrichmentFileSelected()) {
					new CluePediaGeneEnrichmentTresholdDialog(cySwingApplication, cyApplicationManager, nodeSet, clueGONetwork);

				} else {
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
							"Please selecte at least one edge file for the update!", "No edge files selected!",
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}

			} catch (Exception ex) {
				// Any failure here is printed and shown to the user.
				ex.printStackTrace();
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
						"Enrichment could not be started: " + ex.getLocalizedMessage(), "Enrichment Error:",
						JOptionPane.ERROR_MESSAGE);
			}

		}
	}

	private class AddGenesToClueGONetworkMenuItemAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public AddGenesToClueGONetworkMenuItemAction() {
			super("Add Genes to ClueGO Network");
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			if (clueGONetwork != null) {
				// The layout and current-network steps below run once the dialog constructor
				// returns.
				new CluePediaGenesAddDialog(cySwingApplication, taskManager, clueGONetwork);
				// With the cerebral layout, the layout is reapplied and the cerebral network is
				// made current; otherwise the plain Cytoscape network is made current.
				if(clueGONetwork.isUseCerebralLayout()){
					clueGONetwork.applyCerebralLayoutToNetwork();
					cyApplicationManager.setCurrentNetwork(clueGONetwork.getCerebralNetwork());
				}else{
					cyApplicationManager.setCurrentNetwork(clueGONetwork.getCyNetwork());
				}				
				clueGONetwork.getClueGO().getCluePediaTab().enableExpressionDatasetOptions(true);
			}
		}
	}

	/**
	 * One object is both the menu action and the task. actionPerformed loads the terms into
	 * clueGOOntologyTerms, and run later reads them from that field.
	 */
	private class AddFunctionsToClueGONetworkMenuItemAction extends AbstractAction implements Task {
		private static final long serialVersionUID = 1L;

		private SortedMap<String, ClueGOOntologyTermVO> clueGOOntologyTerms;

		public AddFunctionsToClueGONetworkMenuItemAction() {
			super("Add Functions to ClueGO Network");

		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// The evidence code set holds only "All" and is passed to the ontology reader.
			SortedSet<String> selectedEvidenceCodeSet = new TreeSet<String>();
			selectedEvidenceCodeSet.add("All");
			try {
				// The reader is called only when the dialog reports a chosen file, and it reads
				// from the file-opening path held in ClueGOProperties.
				boolean fileSet=ClueGOFileHandler.showOpenFileDialog(cySwingApplication.getJFrame());
				if(fileSet){
					clueGOOntologyTerms = ClueGOFileIO.readOntologySourceMap("LoadedOntologies",
							ClueGOProperties.getInstance().getFileOpeningPath(), selectedEvidenceCodeSet, null,
							NodeShapeVisualProperty.ELLIPSE,false);
				}
			} catch (ClueGOOntologyNotFoundException ex) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
						"Please enter a correct formatted Ontology file: " + ex.getLocalizedMessage(), "Format Error:",
						JOptionPane.ERROR_MESSAGE);
				ex.printStackTrace();

			} catch (IOException ex) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
						"Please enter a correct formatted Ontology file: " + ex.getLocalizedMessage(), "Format Error:",
						JOptionPane.ERROR_MESSAGE);
				ex.printStackTrace();
			}

			// No task is queued unless the read produced at least one term, so a cancelled dialog
			// or a format error ends here.
			if (clueGOOntologyTerms != null && clueGOOntologyTerms.size() > 0) {
				taskManager.execute(new ClueGOTaskFactory(this).createTaskIterator());
			}

		}

		public void cancel() {
			// Unlike run, this does not check clueGONetwork for null.
			clueGONetwork.cancelLayout();
		}

		@Override
		public void run(final TaskMonitor taskMonitor) throws Exception {
			if (clueGONetwork != null) {
				try {

					// New term nodes are added as ellipses, capped per term by the analysis
					// properties' maximum number of genes to show. The function result table is
					// then refreshed so it lists them.
					clueGONetwork.addNewClueGONodes(taskMonitor, clueGOOntologyTerms, null, NodeShapeVisualProperty.ELLIPSE,
							clueGONetwork.getClueGO().getAnalysisProperties().getMaxNumberOfGenesPerTermToShow(), true);

					clueGONetwork.getClueGO().updateFunctionResultTable();

				} catch (ClueGOLicenseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class AddGenesToOtherAvailableClueGONetworkMenuItemAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public AddGenesToOtherAvailableClueGONetworkMenuItemAction() {
			super("Add Genes to Another Available ClueGO Network");
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			if (clueGONetwork != null) {

				// Only the IDs of the selected nodes are passed on; an empty set stops with a
				// message before the dialog opens.
				SortedSet<String> nodeIDSet = clueGONetwork.getIDsForSelectedNodes();

				if (nodeIDSet.size() == 0) {
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
							"Please selecte at least one gene/miR to add to another ClueGONetwork!",
							"No genes/miRs selected!",
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				// The panel manager and the source network are both handed to the dialog.
				ClueGOCyPanelManager clueGOPanel = cyActivator.getMyCytoscapeService(ClueGOCyPanelManager.class);

				new CluePediaAddNodesToNetworkDialog(cyApplicationManager, cySwingApplication, taskManager, nodeIDSet, clueGOPanel,
						clueGONetwork);

			}

		}
	}

	private class RemoveGeneNodesMenuItemAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public RemoveGeneNodesMenuItemAction() {
			super("Remove Enriched/Added Genes/miRs");
		}

		@Override
		public void actionPerformed(final ActionEvent e) {

			if (clueGONetwork != null) {
				// The selection is passed as is; this action does not check for an empty set,
				// unlike enrichment.
				Set<CyNode> nodeSet = clueGONetwork.getSelectedNodes();
				new CluePediaGenesRemoveDialog(cySwingApplication, taskManager, nodeSet, clueGONetwork);

				// Both result tables are refreshed after the dialog returns, and then the current
				// network is chosen as in the add-genes action.
				clueGONetwork.getClueGO().updateGeneResultTable();
				clueGONetwork.getClueGO().updateFunctionResultTable();
				if(clueGONetwork.isUseCerebralLayout()){
					clueGONetwork.applyCerebralLayoutToNetwork();					
					cyApplicationManager.setCurrentNetwork(clueGONetwork.getCerebralNetwork());
				}else{
					cyApplicationManager.setCurrentNetwork(clueGONetwork.getCyNetwork());
				}	
			}

		}
	}

	private class UpdateNetworkMenuItemAction extends AbstractAction implements Task {
		private static final long serialVersionUID = 1L;

		/**
		 * Captured at click time, so the queued task keeps acting on that network even if building
		 * another menu changes clueGONetwork before run executes.
		 */
		private ClueGONetwork taskNetwork;

		public UpdateNetworkMenuItemAction() {
			super("Update ClueGO Network");
		}

		public void actionPerformed(final ActionEvent e) {
			taskNetwork = clueGONetwork;
			taskManager.execute(new ClueGOTaskFactory(this).createTaskIterator());
		}

		public void cancel() {
			if (taskNetwork != null)
				taskNetwork.cancelLayout();
		}

		@Override
		public void run(final TaskMonitor taskMonitor) throws Exception {
			if (taskNetwork != null) {
				// Edge files are loaded before the update; the true flag here is the only
				// difference from the without-layout action, which passes false.
				taskNetwork.getClueGO().getCluePediaTab().loadEdgeFiles(taskMonitor);
				taskNetwork.getClueGO().getCluePediaTab().updateCluePedia(taskMonitor,true);
			}

		}
	}

	private class UpdateNetworkWithoutLayoutMenuItemAction extends AbstractAction implements Task {
		private static final long serialVersionUID = 1L;

		/**
		 * Same click-time capture as in the update-with-layout action.
		 */
		private ClueGONetwork taskNetwork;

		public UpdateNetworkWithoutLayoutMenuItemAction() {
			super("Update ClueGO Network Without Layout");
		}

		public void actionPerformed(final ActionEvent e) {
			taskNetwork = clueGONetwork;
			taskManager.execute(new ClueGOTaskFactory(this).createTaskIterator());
		}

		public void cancel() {
			if (taskNetwork != null)
				taskNetwork.cancelLayout();
		}

		@Override
		public void run(final TaskMonitor taskMonitor) throws Exception {
			if (taskNetwork != null) {
				taskNetwork.getClueGO().getCluePediaTab().loadEdgeFiles(taskMonitor);
				// The false flag marks this update as the one without layout.
				taskNetwork.getClueGO().getCluePediaTab().updateCluePedia(taskMonitor,false);
			}

		}
	}
	
	private class CreateNodeGroupMenuItemAction extends AbstractAction implements Task {
		private static final long serialVersionUID = 1L;

		private String groupName;

		public CreateNodeGroupMenuItemAction() {
			super("Create Node Group From Selected Nodes");
		}

		public void actionPerformed(final ActionEvent e) {
			// Cancelling the input dialog returns null and does nothing; an empty name shows an
			// error and queues no task.
			groupName = JOptionPane.showInputDialog(cySwingApplication.getJFrame(), "Enter Node Group Name", "");
			if(groupName!=null){
				if(!groupName.equals("")){
					taskManager.execute(new ClueGOTaskFactory(this).createTaskIterator());
				}else{
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
							"Please enter a valid group name!", "No name set!", JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		public void cancel() {
			clueGONetwork.cancelLayout();
		}

		@Override
		public void run(final TaskMonitor taskMonitor) throws Exception {
			if (clueGONetwork != null) {
				// The second setTitle replaces the first, so the monitor shows the title with the
				// group name.
				taskMonitor.setTitle("Create Group");
				taskMonitor.setTitle("Create File Group: " + groupName);
				// The selected nodes are read when the task runs, not when the name was entered.
				clueGONetwork.getClueGO().getCluePediaTab().createNodeGroup(groupName,
						clueGONetwork.getSelectedNodes());
			}

		}
	}
	
	private class CreateEdgeGroupMenuItemAction extends AbstractAction implements Task {
		private static final long serialVersionUID = 1L;

		private String groupName;

		public CreateEdgeGroupMenuItemAction() {
			super("Create Edge Group From Selected Nodes");

		}

		public void actionPerformed(final ActionEvent e) {
			// The dialog outcomes are handled the same way as for node groups: null is ignored,
			// and an empty name is rejected.
			groupName = JOptionPane.showInputDialog(cySwingApplication.getJFrame(), "Enter Edge Group Name", "");			
			if(groupName!=null){
				if(!groupName.equals("")){
					taskManager.execute(new ClueGOTaskFactory(this).createTaskIterator());
				}else{
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
							"Please enter a valid group name!", "No name set!", JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		public void cancel() {
			clueGONetwork.cancelLayout();
		}

		@Override
		public void run(final TaskMonitor taskMonitor) throws Exception {
			if (clueGONetwork != null) {
				taskMonitor.setTitle("Create Group");
				taskMonitor.setTitle("Create File Group: " + groupName);
				// The group is built from the network's selected edges, read when the task runs.
				clueGONetwork.getClueGO().getCluePediaTab().createEdgeGroup(groupName,
						clueGONetwork.getSelectedEdges());
			}

		}
		
		
	}
	

}
