package fr.jalvanex.ici.cluegoplugin.cluepedia.internal;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaTab;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJTable;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ExpressionDataset;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.MemoryStats;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaExpressionDatasetThresholdDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.CluePediaTableRowVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.PSICQUICServiceVO;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;
import org.cytoscape.application.events.SetCurrentNetworkViewEvent;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.model.CyNode;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.osgi.framework.ServiceRegistration;

public class CluePediaTabImpl extends ClueGOJPanel implements ActionListener, SetCurrentNetworkViewListener,
		ChangeListener, CluePediaTab, Task, CluePediaTabPropertiesInterface {

	private final ClueGOCyPanelManager clueGOPanelManager;

	private JToggleButton showActivationJToggleButton;
	private JToggleButton showInhibitionJToggleButton;
	private JToggleButton showAssociationJToggleButton;
	private JToggleButton showNoneJToggleButton;

	private ClueGOJTable additionalEdgeScoreSelectionList;
	private ClueGOJTable additionalEdgeActionSelectionList;
	
	private ClueGOJButton loadAdditionalEdgeFilesButton;

	private JToggleButton showTermsToggleButton;
	private JToggleButton showAllGenesToggleButton;
	private JToggleButton showAssociatedOnlyGenesToggleButton;
	private JToggleButton showAllSharedNodesToggleButton;
	private JToggleButton showOnlyLinkedNodesToggleButton;
	private JToggleButton showAllAssociatedGenesFromTermToggleButton;
	private JToggleButton showOnlyLinksToSelectedGenesToggleButton;
	private JToggleButton showKappaScoreEdgesToggleButton;
	private JToggleButton showOntologyRelationsEdgesToggleButton;

	private JToggleButton useCerebralLayoutToggleButton;
	private JToggleButton showEvidenceCodeToggleButton;
	private JToggleButton showPercentageOnTermToggleButton; 
	
	private ClueGOJButton openExpressionDataSetButton;
	private JToggleButton mergeEdgeScoresToggleButton;

	private JComboBox<PSICQUICServiceVO> psicquicComboBox;
	private ComboBoxModel<PSICQUICServiceVO> psicquicComboBoxModel;

	private JToggleButton showPositiveRelationToggleButton;
	private JToggleButton showNegativeRelationToggleButton;

	private CluePediaExpressionDatasetThresholdDialog cluePediaExpressionDatasetThresholdDialog;

	private final ClueGOManager clueGOManager;
	private final OrganismVO currentOrganism;


	/**
	 * Registrations are kept so cleanUpCluePedia can unregister them all.
	 */
	private HashSet<ServiceRegistration> serviceRegistrations = new HashSet<ServiceRegistration>();

	private class LoadEdgesTask implements Task {
		private boolean doLayout;

		public LoadEdgesTask(boolean doLayout) {
			this.doLayout = doLayout;
		}

		public void cancel() {
			clueGOManager.getClueGONetwork().cancelLayout();
			clueGOManager.getClueGONetwork().cancelNetworkUpdate(true);

			Object[] selectedAdditinalEdgeFiles;
			try {
				// Column 2 of the edge table holds the progress panels, and stopping each one
				// halts its file load.
				selectedAdditinalEdgeFiles = getSelectedTableRows(
						getAdditionalEdgesSelectionTable(), 2);
				for (int i = 0; i < selectedAdditinalEdgeFiles.length; i++) {
					ClueGOProgressPanel clueGOProgressPanel = (ClueGOProgressPanel) selectedAdditinalEdgeFiles[i];
					clueGOProgressPanel.setStop(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached even if reading the table failed, so the load button never stays disabled
			// after a cancel.
			loadAdditionalEdgeFilesButton.setEnabled(true);
		}

		public void run(TaskMonitor taskMonitor) throws Exception {
			// The load button is disabled while loading. Exceptions below are caught so it is
			// re-enabled at the end.
			getLoadAdditionalEdgesButton().setEnabled(false);
			
			taskMonitor.setTitle("Load New Edge Files");

			try {
				taskMonitor.setStatusMessage("Load Edge Files");
				loadEdgeFiles(taskMonitor);

				updateCluePedia(taskMonitor, doLayout);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			getShowAllLinkedEdgesToggleButton().setEnabled(
					getSelectedEdgeFiles().size() > 0);

			if (getShowAssociatedOnlyGenesToggleButton().isSelected()) {
				getShowAllAssociatedGenesFromTermToggleButton().setEnabled(
						getSelectedEdgeFiles().size() > 0);
				if (getShowAllAssociatedGenesFromTermToggleButton().isSelected()) {
					getShowOnlyLinksToSelectedGenesToggleButton()
							.setEnabled(getSelectedEdgeFiles().size() > 0);
				}
			}

			getShowOnlyLinkedNodesToggleButton().setEnabled(
					getSelectedEdgeFiles().size() > 0);
			
			getLoadAdditionalEdgesButton().setEnabled(true);
		}

	}

	private class UpdateEdgesTask implements Task {
		private boolean doLayout;

		public UpdateEdgesTask(boolean doLayout) {
			this.doLayout = doLayout;
		}

		/**
		 * Only the layout is cancelled here; a network update already started is left to finish.
		 */
		public void cancel() {
			clueGOManager.getClueGONetwork().cancelLayout();
		}

		public void run(TaskMonitor taskMonitor) throws Exception {
			taskMonitor.setTitle("Update Edges");
			updateEdges(taskMonitor, doLayout);
		}
	}

	private class ShowGeneExpressionTask implements Task {
		public void cancel() {
		}

		public void run(TaskMonitor taskMonitor) throws Exception {
			taskMonitor.setTitle("Show Gene Expression");
			// The expression display is set before the visual style is selected and the view
			// reset, so the refreshed view reflects it.
			clueGOManager
					.getClueGONetwork()
					.showGeneExpression(
							getShowGeneExpressionToggleButton().isSelected());
			clueGOManager.getClueGONetwork().selectVizmapper(true);
			clueGOManager.getClueGONetwork().resetNetworkView();
		}
	}

	private class UpdatePsicquicComboBoxModelTask implements Task {
		private boolean stop = false;

		public void cancel() {
			stop = true;
		}

		public void run(TaskMonitor taskMonitor) throws Exception {

			Properties psicquicServiceProperties = ClueGOFileIO
					.getProperties("psicquic-service.props");
			Vector<PSICQUICServiceVO> psicquicServiceVOs = new Vector<PSICQUICServiceVO>();
			taskMonitor.setTitle("Update PSICQUIC Services:");

			// A sorted set, so an alias reached through several maps is kept once. If no nodes are
			// selected, every service gets an empty alias set.
			SortedSet<String> aliasSet = new TreeSet<String>();
			Set<CyNode> selectedNodes = getCurrentSelectedNodeList();
			
			String id = null;
			if (selectedNodes != null && selectedNodes.size() > 0) {
				taskMonitor
						.setTitle("Update PSICQUIC Services: the update will be done for "
								+ selectedNodes.size()
								+ " selected genes from the current network. Only links that contain at least one of the selected genes will be fetched! If it takes too long to initialize a service you can switch it on/off in the "
								+ "ClueGOConfiguration"
								+ "/"
								+ ClueGOProperties.getInstance().getRelease()
								+ "/psicquic-services.props.");
				
				double progress = 0;
				int cnt = 0;
				for (CyNode node : selectedNodes) {
					id = (String)clueGOPanelManager.getCurrentClueGONetwork()
							.getCyNetwork().getDefaultNodeTable()
							.getRow(node.getSUID()).get("UNIQUE_ID", String.class);
					// Nodes without a UNIQUE_ID value add no aliases but still count toward
					// progress.
					if (id != null) {
						aliasSet.add(id);
						if (clueGOManager.getGeneSymbolMap()
								.containsKey(id)) {
							aliasSet.add(clueGOManager.getGeneSymbolMap()
									.get(id));
						}
						if (clueGOPanelManager.getEnsemblGeneMap()
								.containsKey(id)) {
							aliasSet.add(clueGOPanelManager.getEnsemblGeneMap()
									.get(id));
						}
						if (clueGOPanelManager.getProteinsMap()
								.containsKey(id)) {
							aliasSet.addAll(clueGOPanelManager.getProteinsMap()
									.get(id));
						}
					}
					cnt++;
					// Alias collection fills up to 0.2 of the bar. With 5 selected nodes, the
					// third reports 3 / 5 * 0.2 = 0.12.
					progress = (double) cnt / (double) selectedNodes.size() * 0.2;
					taskMonitor.setProgress(progress);
				}

			}

			if (psicquicServiceProperties != null) {
				double progress = 0;
				int cnt = 0;
				for (Object key : psicquicServiceProperties.keySet()) {
					// Each property value holds the service settings separated by '|'
					String[] data = psicquicServiceProperties.getProperty(
							(String) key).split("\\|");
					try {
						taskMonitor.setStatusMessage("Initialize PSICQUIC "
								+ key + " service");
						// After cancel, the remaining services are skipped but the loop still runs
						// to the end, and the combo box is then filled with the services already
						// built.
						if (!stop) {
							// Each entry needs at least eight fields, with integers at 1 and 2, a
							// float at 5 and a boolean at 7. A short or malformed entry throws, is
							// reported below and is skipped, and the loop moves on to the next
							// service.
							psicquicServiceVOs.add(new PSICQUICServiceVO(
									data[0], aliasSet, currentOrganism
											.getTaxonomyIds(), Integer
											.parseInt(data[1]), Integer
											.parseInt(data[2]), (String) key,
									data[3], data[4], Float
											.parseFloat(data[5]), data[6],
									Boolean.parseBoolean(data[7])));

							// The service phase fills up to 0.8 of the bar, and cnt is read before
							// it is incremented. With 10 keys, the fourth service reports 3 / 10 *
							// 0.8 = 0.24.
							progress = (double) cnt
									/ (double) psicquicServiceProperties.keySet().size() * 0.8;
							taskMonitor.setProgress(progress);
						}
					} catch (Exception ex) {
						System.out.println(data[0]
								+ " is not defined properly in the psicquic-service.props!");
						ex.printStackTrace();
					}
					cnt++;
				}

			}

			// The services are ordered by their own natural ordering before being shown.
			Collections.sort(psicquicServiceVOs);

			taskMonitor.setProgress(1.0);
			psicquicComboBoxModel = new DefaultComboBoxModel<PSICQUICServiceVO>(
					psicquicServiceVOs);
			psicquicComboBox.setModel(psicquicComboBoxModel);
		}
	}

	@Override
	public void updateCluePedia(TaskMonitor taskMonitor, boolean doLayout) {

		try {

			if (!getShowTermsToggleButton().isEnabled()) {
				if (taskMonitor != null) {
					taskMonitor.setStatusMessage("Update View");
				}
				// doClick toggles the button and fires its action listeners as a real click would,
				// so in this branch the view refresh goes through those listeners instead of
				// updateEdges.
				getShowAssociatedOnlyGenesToggleButton().doClick();
			} else {
				updateEdges(taskMonitor, doLayout);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Enablement cascades: the all-associated option depends on associated-only being
		// selected, and only-links depends on all-associated. Each one needs at least one selected
		// edge file.
		if (getShowAssociatedOnlyGenesToggleButton().isSelected()) {
			getShowAllAssociatedGenesFromTermToggleButton().setEnabled(
					getSelectedEdgeFiles().size() > 0);
			if (getShowAllAssociatedGenesFromTermToggleButton().isSelected()) {
				getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(
						getSelectedEdgeFiles().size() > 0);
				getShowAllLinkedEdgesToggleButton().setEnabled(
						getSelectedEdgeFiles().size() > 0);
			}
		}
		getShowOnlyLinkedNodesToggleButton().setEnabled(
				getSelectedEdgeFiles().size() > 0);
	}

	public void updateEdges(TaskMonitor taskMonitor, boolean doLayout)
			throws Exception {
		ClueGONetwork currentNetwork = clueGOPanelManager
				.getCurrentClueGONetwork();

		if (currentNetwork != null) {
			// The monitor may be null when this is called outside a task, so every status message
			// is guarded.
			if (taskMonitor != null) {
				taskMonitor.setStatusMessage("Update Network");
			}
			// Rebuild the network from the current toggle states first, so the additional edges,
			// the view update and the cerebral layout all work on the rebuilt network.
			currentNetwork.updateNetwork(getShowTermsToggleButton()
					.isSelected(), showAllGenesToggleButton.isSelected(),
					showAssociatedOnlyGenesToggleButton.isSelected(),
					showAllAssociatedGenesFromTermToggleButton.isSelected(),
					showOnlyLinksToSelectedGenesToggleButton.isSelected(),
					getShowAllLinkedEdgesToggleButton().isSelected(),
					getShowAllSharedNodesToggleButton().isSelected(),
					getShowOnlyLinkedNodesToggleButton().isSelected(),
					getShowKappaScoreEdgesToggleButton().isSelected(),
					getShowOntologyRelationsEdgesToggleButton().isSelected(),
					false, taskMonitor, 0.0);

			if (taskMonitor != null) {
				taskMonitor.setStatusMessage("Update Additional Edges");
			}
			currentNetwork.updateAdditionalEdges(taskMonitor, doLayout);

			currentNetwork.updateView();

			// The cerebral layout runs last so it lays out the final set of nodes and edges.
			if (getUseCerebralLayoutToggleButton().isSelected()) {
				if (taskMonitor != null) {
					taskMonitor.setStatusMessage("Create/Update Cerebral Network");
				}
				currentNetwork.applyCerebralLayoutToNetwork();
			}

		}

		// This runs even when no current network exists.
		MemoryStats.getInstance().updateMemoryStatus();
	}

	@Override
	public boolean isUseCerebralLayoutSelected() {
		return getUseCerebralLayoutToggleButton().isSelected();
	}

	/*
	 * Updates the cerebral layout toggle to match the network view that became
	 * current: the ClueGO network, its cerebral network or one of its nested
	 * networks.
	 */
	public void handleEvent(
			SetCurrentNetworkViewEvent setCurrentNetworkViewEvent) {

		// A null view leaves the toggle unchanged.
		if (setCurrentNetworkViewEvent.getNetworkView() != null) {

			// Views are matched by SUID, checking the ClueGO network, then its cerebral network,
			// then each nested network and its cerebral network.
			if (clueGOManager.getClueGONetwork().getCyNetwork().getSUID()
					.equals(
							(setCurrentNetworkViewEvent.getNetworkView()
									.getModel()).getSUID())) {
				getUseCerebralLayoutToggleButton()
						.setSelected(
								clueGOManager.getClueGONetwork()
										.getCerebralNetwork() != null);
			} else {

				if (clueGOManager.getClueGONetwork().getCerebralNetwork() != null
						&& clueGOManager.getClueGONetwork()
								.getCerebralNetwork().getSUID().equals(
										(setCurrentNetworkViewEvent
												.getNetworkView().getModel())
												.getSUID())) {
					getUseCerebralLayoutToggleButton().setSelected(true);
				} else {

					// If no nested network matches the view, the toggle keeps its previous state.
					// It is cleared only when there are no nested networks at all.
					if (clueGOManager.getClueGONetwork()
							.getClueGONestedNetworkMap().size() > 0) {
						for (Long key : clueGOManager.getClueGONetwork()
								.getClueGONestedNetworkMap().keySet()) {
							ClueGONetwork nestedNetwork = clueGOManager
									.getClueGONetwork()
									.getClueGONestedNetworkMap().get(key);

							if (nestedNetwork.getCyNetwork().getSUID().equals(
									(setCurrentNetworkViewEvent.getNetworkView()
											.getModel()).getSUID())) {
								getUseCerebralLayoutToggleButton()
										.setSelected(
												nestedNetwork
														.getCerebralNetwork() != null);
							} else {

								if (nestedNetwork.getCerebralNetwork() != null
										&& nestedNetwork.getCerebralNetwork()
												.getSUID().equals(
														(setCurrentNetworkViewEvent
																.getNetworkView()
																.getModel())
																.getSUID())) {
									getUseCerebralLayoutToggleButton()
											.setSelected(true);
								}
							}
						}
					} else {
						getUseCerebralLayoutToggleButton().setSelected(false);
					}
				}
			}
		}
	}

	public void cleanUpCluePedia() {

		for (ServiceRegistration serviceRegistration : serviceRegistrations) {
			try {
				// OSGi throws IllegalStateException for a registration that is already
				// unregistered. Catching it lets the rest still be unregistered. The set is not
				// cleared, so a second call hits this catch for every entry.
				serviceRegistration.unregister();
			} catch (IllegalStateException ex) {
				System.out.println("Service already unregistered.");
			}
		}

	}

	@Override
	public ExpressionDataset getExpressionDataSet() {
		// Null until the threshold dialog has been created.
		if (cluePediaExpressionDatasetThresholdDialog != null) {
			return cluePediaExpressionDatasetThresholdDialog
					.getExpressionDataSet();
		} else
			return null;
	}

	@Override
	public void openExpressionDataSetDialog() {
		openExpressionDataSetButton.doClick();
	}

	@Override
	public void enableClueGONetworkOptions(boolean enable) {
		// setSelected fires no ActionEvent, so this changes only the toggle state and triggers no
		// network refresh. The same holds for the setters below.
		showAssociatedOnlyGenesToggleButton.setSelected(enable);
	}

	@Override
	public boolean isAtLeastOneEnrichmentFileSelected() {
		try {
			if (getSelectedTableRows(getAdditionalEdgesSelectionTable(), 2).length > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean isShowTerms() {
		return showTermsToggleButton.isSelected();
	}

	@Override
	public boolean isShowKappaScoreEdges() {
		return showKappaScoreEdgesToggleButton.isSelected();
	}

	@Override
	public boolean isShowOntologyRelationsEdges() {
		return showOntologyRelationsEdgesToggleButton.isSelected();
	}

	@Override
	public boolean isShowAllGenes() {
		return showAllGenesToggleButton.isSelected();
	}

	@Override
	public boolean isShowOnlyLinkedNodes() {
		return showOnlyLinkedNodesToggleButton.isSelected();
	}

	@Override
	public boolean isShowOnlyAssociatedNodes() {
		return showAssociatedOnlyGenesToggleButton.isSelected();
	}

	@Override
	public boolean isUseCerebralLayout() {
		return useCerebralLayoutToggleButton.isSelected();
	}

	@Override
	public boolean isShowAllAssociatedNodesFromTerms() {
		return showAllAssociatedGenesFromTermToggleButton.isSelected();
	}

	@Override
	public boolean isShowOnlyLinksToSelectedGenes() {
		return showOnlyLinksToSelectedGenesToggleButton.isSelected();
	}

	@Override
	public boolean isShowAllLinkedEdges() {
		return getShowAllLinkedEdgesToggleButton().isSelected();
	}

	@Override
	public boolean isShowAllSharedNodes() {
		return showAllSharedNodesToggleButton.isSelected();
	}

	@Override
	public boolean isShowPercentageOnTerm() {
		return showPercentageOnTermToggleButton.isSelected();
	}

	@Override
	public boolean isMergeEdgeScores() {
		return mergeEdgeScoresToggleButton.isSelected();
	}

	@Override
	public String getEdgeOptionSelection() {
		// UNION wins if several toggles are selected. INTERSECTION is the fallback when neither of
		// the first two is selected.
		if (getUnionSelectionToggleButton().isSelected()) {
			return "UNION";
		} else if (getIntersectionMinusUnionSelectionToggleButton().isSelected()) {
			return "UNION-INTERSECTION";
		} else {
			return "INTERSECTION";
		}
	}

	@Override
	public boolean isShowEvidenceCodes() {
		return showEvidenceCodeToggleButton.isSelected();
	}

	@Override
	public boolean isShowEdgesWithPositiveScore() {
		return showPositiveRelationToggleButton.isSelected();
	}

	@Override
	public boolean isShowEdgesWithNegativeScore() {
		return showNegativeRelationToggleButton.isSelected();
	}

	@Override
	public boolean isShowActivationAction() {
		return showActivationJToggleButton.isSelected();
	}

	@Override
	public boolean isShowInhibitionAction() {
		return showInhibitionJToggleButton.isSelected();
	}

	@Override
	public boolean isShowAssociationAction() {
		return showAssociationJToggleButton.isSelected();
	}

	@Override
	public boolean isShowNotDirectedAction() {
		return showNoneJToggleButton.isSelected();
	}

	@Override
	public SortedMap<String, String> getSelectedEdgeFiles() {

		SortedMap<String, String> map = new TreeMap<String, String>();

		Object[] selectedAdditinalEdgeFiles;
		try {

			selectedAdditinalEdgeFiles = getSelectedTableRows(
					getAdditionalEdgesSelectionTable(), 2);

			// Entries are keyed by the progress panel name and sorted by the TreeMap. The location
			// is null when the name is not in the current organism's map.
			for (int i = 0; i < selectedAdditinalEdgeFiles.length; i++) {
				ClueGOProgressListener clueGOProgressPanel = (ClueGOProgressListener) selectedAdditinalEdgeFiles[i];
				String edgeFileName = clueGOProgressPanel.getName();
				String fileLocation = clueGOPanelManager
						.getAdditionalEdgesLocationMapForOrganism(
								currentOrganism).get(edgeFileName);
				map.put(edgeFileName, fileLocation);
			}

			return map;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return map;
	}

	@Override
	public SortedMap<String, CluePediaTableRowVO> getSelectedScoresFiles() {
		return getTableRows(additionalEdgeScoreSelectionList);
	}

	@Override
	public SortedMap<String, CluePediaTableRowVO> getSelectedActionScoresFiles() {
		return getTableRows(additionalEdgeActionSelectionList);
	}

	@Override
	public void setShowTerms(boolean show) {
		showTermsToggleButton.setSelected(show);
	}

	@Override
	public void setShowKappaScoreEdges(boolean show) {
		showKappaScoreEdgesToggleButton.setSelected(show);

	}

	@Override
	public void setShowOntologyRelationsEdges(boolean show) {
		showOntologyRelationsEdgesToggleButton.setSelected(show);

	}

}
