package fr.jalvanex.ici.cluegoplugin.cluepedia.internal;

import data.Dataset;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaTab;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOpenCLException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOFileHandler;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.LicenseDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOCytoscapeDesktopFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOTaskFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis.CluePediaAnalysisInterface;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis.CluePediaGroupTestAnalysis;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis.CluePediaMICAnalysis;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis.CluePediaOntologyCreationAnalysis;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.cl.CluePediaCLAnalysis;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaAddEnrichmentFileDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaCreateEnrichmentFileDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaExpressionDatasetThresholdDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaExtractPubmedInfoDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaExtractSelectedGenesDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaGEODatasetTableDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaGeneEnrichmentTresholdDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaGenesAddDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaGenesRemoveDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.OrganismNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.UpdateCluePediaFiles;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.mic.CluePediaMineParameters;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.PSICQUICServiceVO;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;

/**
 * This is the CluePedia tab panel. One action handler serves all its controls, and the long jobs
 * (custom file creation, file updates, PSICQUIC files) run on their own threads and report through
 * a shared progress panel.
 */
@SuppressWarnings("serial")
public class CluePediaTabImpl extends ClueGOJPanel implements ActionListener, SetCurrentNetworkViewListener, ChangeListener,
		CluePediaTab, Task, CluePediaTabPropertiesInterface {

	private ClueGOJRadioButton createCustomFileRadioButton;
	private ClueGOJRadioButton addCustomFileRadioButton;
	private JComboBox<PSICQUICServiceVO> psicquicComboBox;
	/**
	 * This is the last built analysis, kept so a cancel click can stop it.
	 */
	private CluePediaAnalysisInterface cluepediaAnalysis;
	/**
	 * These dialogs are built on first use and set to null when the expression dataset is closed.
	 */
	private CluePediaExpressionDatasetThresholdDialog cluePediaExpressionDatasetThresholdDialog;
	private CluePediaCreateEnrichmentFileDialog clueGOCreateMICEnrichmentFileDialog;
	private CluePediaGEODatasetTableDialog cluePediaGEODatasetTableDialog;

	private final ClueGOCyPanelManager clueGOPanelManager;
	private final CySwingApplication cySwingApplication;
	private final CyApplicationManager applicationManager;
	private final DialogTaskManager taskManager;
	private final ClueGOManager clueGOManager;
	private final CluePediaCyActivator cyActivator;
	private final OrganismVO currentOrganism;

	// Progress bar for downloading files and other
	private ClueGOProgressPanel clueGOEnrichmentFileProgressBar;
	/**
	 * The title shows the current step of whichever job is running.
	 */
	private TitledBorder updateProgressBorder;

	/**
	 * This task updates edges through the task manager; canceling it stops only the network
	 * layout.
	 */
	private class UpdateEdgesTask implements Task {

		private boolean doLayout;

		public UpdateEdgesTask(boolean doLayout) {
			this.doLayout = doLayout;
		}

		@Override
		public void cancel() {
			clueGOManager.getClueGONetwork().cancelLayout();
		}

		@Override
		public void run(TaskMonitor taskMonitor) throws Exception {
			taskMonitor.setTitle("Update Edges");
			updateEdges(taskMonitor, doLayout);
		}

	}

	/**
	 * This task applies the toggle's gene expression state, then calls selectVizmapper and
	 * resetNetworkView, in that order. Canceling it does nothing.
	 */
	private class ShowGeneExpressionTask implements Task {

		@Override
		public void cancel() {
		}

		@Override
		public void run(TaskMonitor taskMonitor) throws Exception {
			taskMonitor.setTitle("Show Gene Expression");
			clueGOManager.getClueGONetwork().showGeneExpression(getShowGeneExpressionToggleButton().isSelected());
			clueGOManager.getClueGONetwork().selectVizmapper(true);
			clueGOManager.getClueGONetwork().resetNetworkView();
		}

	}

	private ClueGOJButton closeExpressionDataSetButton;
	private JToggleButton showGeneExpressionToggleButton;
	private ClueGOJButton psicquicServiceUpdateButton;
	private ClueGOJButton psicquicRefreshLabel;
	

	@Override
	public void actionPerformed(final ActionEvent e) {

		if (e.getSource().equals(getRefreshLabel())) {
			refreshTables();
		}

		// The update button follows the availability of the selected service.
		if (e.getSource().equals(getUpdateServiceComboBox())) {
			getUpdateButton().setEnabled(((UpdateServiceVO) getUpdateServiceComboBox().getSelectedItem()).isAvailable());
		}

		// The combo box, its refresh button and the update button are enabled together with the
		// check box. The service list is reloaded only when the check box is turned on.
		if (e.getSource().equals(getPsicquicServiceCheckBox())) {
			if (getPsicquicServiceCheckBox().isSelected()) {
				taskManager.execute(new ClueGOTaskFactory(new UpdatePsicquicComboBoxModelTask()).createTaskIterator());
			}
			psicquicComboBox.setEnabled(getPsicquicServiceCheckBox().isSelected());
			psicquicRefreshLabel.setEnabled(getPsicquicServiceCheckBox().isSelected());
			psicquicServiceUpdateButton.setEnabled(getPsicquicServiceCheckBox().isSelected());
		}

		if (e.getSource().equals(getPsicquicRefreshLabel())) {
			try {
				taskManager.execute(new ClueGOTaskFactory(new UpdatePsicquicComboBoxModelTask()).createTaskIterator());
			} catch (Exception e2) {
			}
		}

		if (e.getSource().equals(getShowEvidenceCodeToggleButton())) {
			clueGOPanelManager.getCurrentClueGONetwork().updateShowEvidenceCodes(getShowEvidenceCodeToggleButton().isSelected());
		}

		if (e.getSource().equals(getUnionSelectionToggleButton())) {
			clueGOManager.getClueGONetwork().setEdgeOptionSelection("UNION");
		}

		if (e.getSource().equals(getIntersectionMinusUnionSelectionToggleButton())) {
			clueGOManager.getClueGONetwork().setEdgeOptionSelection("UNION-INTERSECTION");
		}

		if (e.getSource().equals(getIntersectionSelectionToggleButton())) {
			clueGOManager.getClueGONetwork().setEdgeOptionSelection("INTERSECTION");
		}

		if (e.getSource().equals(getUseCerebralLayoutToggleButton())) {

			// Commercial builds ask for agreement before the cerebral layout is used. The first
			// call checks for the ".cerebral-chk" record; once the user agrees, the call with true
			// records it.
			if (ClueGOProperties.IS_COMMERCIAL
					&& !ClueGOFileIO.verifyIfCluePediaPermissionChecked(".cerebral-chk", "", false)) {
				LicenseDialog licenseDialog = new LicenseDialog(null,
						"You are about to use\n" + "XXX" + "\n"
								+ "Please make sure you have the appropriate rights!", "Download organism files",
						"License Agreement: ", "'The Cerebral Layout'");
				// Declining unselects the toggle and returns from the whole handler, so no layout
				// change and no later branch runs for this click.
				if (!licenseDialog.isAgreed()) {
					getUseCerebralLayoutToggleButton().setSelected(false);
					return;
				} else {
					ClueGOFileIO.verifyIfCluePediaPermissionChecked(".cerebral-chk",
							"The cerebral layout usage was agreed!", true);
				}
			}

			ClueGONetwork currentNetwork = clueGOPanelManager.getCurrentClueGONetwork();
			if (getUseCerebralLayoutToggleButton().isSelected()) {
				currentNetwork.applyCerebralLayoutToNetwork();
				currentNetwork.setUseCerebralLayout(true);
			} else {
				currentNetwork.removeCerebralNetwork();
				currentNetwork.setUseCerebralLayout(false);
				currentNetwork.resetNetworkView();
				getUseCerebralLayoutToggleButton().setSelected(false);
			}
		}

		// The three edge selection modes are enabled only while edge scores are not merged.
		if (e.getSource().equals(getMergeEdgeScoresToggleButton())) {
			clueGOManager.getClueGONetwork().setMergeEdgeScores(getMergeEdgeScoresToggleButton().isSelected());
			getUnionSelectionToggleButton().setEnabled(!getMergeEdgeScoresToggleButton().isSelected());
			getIntersectionMinusUnionSelectionToggleButton().setEnabled(!getMergeEdgeScoresToggleButton().isSelected());
			getIntersectionSelectionToggleButton().setEnabled(!getMergeEdgeScoresToggleButton().isSelected());
		}

		if (e.getSource().equals(getShowTermsToggleButton())
				|| e.getSource().equals(getShowKappaScoreEdgesToggleButton())
				|| e.getSource().equals(getShowOntologyRelationsEdgesToggleButton())) {
			try {
				taskManager.execute(new ClueGOTaskFactory(new UpdateEdgesTask(true)).createTaskIterator());
			} catch (final Exception e1) {
				e1.printStackTrace();

			}
		}

		if (e.getSource().equals(getShowPercentageOnTermToggleButton())) {
			try {
				clueGOManager.getClueGONetwork()
						.showPercentageOnTerm(getShowPercentageOnTermToggleButton().isSelected());
			} catch (final Exception e1) {
				e1.printStackTrace();

			}
		}

		if (e.getSource().equals(getShowOnlyLinkedNodesToggleButton())) {
			try {
				taskManager.execute(new ClueGOTaskFactory(new UpdateEdgesTask(true)).createTaskIterator());
			} catch (final Exception e1) {
				e1.printStackTrace();

			}
		}

		/* Genes options */
		if (e.getSource().equals(getShowAllGenesToggleButton())) {

			// This test runs before the other two gene modes are cleared below, so it sees the
			// state at the time of the click. With any gene mode on, the expression options open
			// and kappa and ontology edges are turned off. With none on, the view falls back to
			// terms only: terms are forced on and locked, and kappa edges are shown.
			if (getShowAllGenesToggleButton().isSelected() || getShowAssociatedOnlyGenesToggleButton().isSelected()
					|| getShowAllSharedNodesToggleButton().isSelected()) {
				enableExpressionDatasetOptions(true);
				getShowTermsToggleButton().setEnabled(true);
				getShowOnlyLinkedNodesToggleButton().setEnabled(true);
				getShowKappaScoreEdgesToggleButton().setSelected(false);
				getShowOntologyRelationsEdgesToggleButton().setSelected(false);
			} else {
				enableExpressionDatasetOptions(false);
				getShowOnlyLinkedNodesToggleButton().setEnabled(false);
				getShowTermsToggleButton().setSelected(true);
				getShowTermsToggleButton().setEnabled(false);
				getShowKappaScoreEdgesToggleButton().setSelected(true);
				getShowOntologyRelationsEdgesToggleButton().setSelected(false);
			}
			getShowAllLinkedEdgesToggleButton().setSelected(false);
			getShowAllLinkedEdgesToggleButton().setEnabled(false);

			// Show all genes, associated only and all shared nodes are kept mutually exclusive.
			// Clearing associated only also resets and locks the buttons that depend on it.
			if (getShowAssociatedOnlyGenesToggleButton().isSelected()) {
				getShowAssociatedOnlyGenesToggleButton().setSelected(false);
				getShowAllAssociatedGenesFromTermToggleButton().setSelected(false);
				getShowAllAssociatedGenesFromTermToggleButton().setEnabled(false);
				getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(false);
			}

			if (getShowAllSharedNodesToggleButton().isSelected()) {
				getShowAllSharedNodesToggleButton().setSelected(false);
			}
			try {
				taskManager.execute(new ClueGOTaskFactory(new UpdateEdgesTask(true)).createTaskIterator());
			} catch (final Exception e1) {
				e1.printStackTrace();

			}
		}

		if (e.getSource().equals(getShowAllSharedNodesToggleButton())) {

			if (getShowAllGenesToggleButton().isSelected() || getShowAssociatedOnlyGenesToggleButton().isSelected()
					|| getShowAllSharedNodesToggleButton().isSelected()) {
				enableExpressionDatasetOptions(true);
				getShowOnlyLinkedNodesToggleButton().setEnabled(true);
				getShowTermsToggleButton().setEnabled(true);
				getShowKappaScoreEdgesToggleButton().setSelected(false);
				getShowOntologyRelationsEdgesToggleButton().setSelected(false);
			} else {
				enableExpressionDatasetOptions(false);
				getShowOnlyLinkedNodesToggleButton().setEnabled(false);
				getShowTermsToggleButton().setSelected(true);
				getShowTermsToggleButton().setEnabled(false);
				getShowKappaScoreEdgesToggleButton().setSelected(true);
				getShowOntologyRelationsEdgesToggleButton().setSelected(false);
			}
			// Shared nodes mode forces associated genes from terms on, locks it and enables linked
			// edges.
			getShowAllAssociatedGenesFromTermToggleButton().setSelected(true);
			getShowAllAssociatedGenesFromTermToggleButton().setEnabled(false);
			getShowAllLinkedEdgesToggleButton().setEnabled(true);

			if (getShowAssociatedOnlyGenesToggleButton().isSelected()) {
				getShowAssociatedOnlyGenesToggleButton().setSelected(false);
				getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(false);
			}
			if (getShowAllGenesToggleButton().isSelected()) {
				getShowAllGenesToggleButton().setSelected(false);
			}

			try {
				taskManager.execute(new ClueGOTaskFactory(new UpdateEdgesTask(true)).createTaskIterator());
			} catch (final Exception e1) {
				e1.printStackTrace();

			}
		}

		if (e.getSource().equals(getShowAssociatedOnlyGenesToggleButton())) {
			if (getShowAllGenesToggleButton().isSelected()) {
				getShowAllGenesToggleButton().setSelected(false);
			}
			if (getShowAllSharedNodesToggleButton().isSelected()) {
				getShowAllSharedNodesToggleButton().setSelected(false);
			}

			// Linked edges are allowed only while associated genes from terms is on; otherwise
			// they are cleared as well.
			if (getShowAllAssociatedGenesFromTermToggleButton().isSelected()) {
				getShowAllLinkedEdgesToggleButton().setEnabled(true);
			} else {
				getShowAllLinkedEdgesToggleButton().setEnabled(false);
				getShowAllLinkedEdgesToggleButton().setSelected(false);
			}

			setCheckBoxes();

			try {
				taskManager.execute(new ClueGOTaskFactory(new UpdateEdgesTask(true)).createTaskIterator());
			} catch (final Exception e1) {
				e1.printStackTrace();

			}
		}

		if (e.getSource().equals(getShowAllAssociatedGenesFromTermToggleButton())) {
			if (getShowAllAssociatedGenesFromTermToggleButton().isSelected()) {

				getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(true);
				getShowAllLinkedEdgesToggleButton().setEnabled(true);

			} else {

				// Turning associated genes from terms off also clears and locks linked edges, and
				// locks links to selected genes.
				getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(false);
				getShowAllLinkedEdgesToggleButton().setSelected(false);
				getShowAllLinkedEdgesToggleButton().setEnabled(false);

			}
			try {
				taskManager.execute(new ClueGOTaskFactory(new UpdateEdgesTask(true)).createTaskIterator());
			} catch (final Exception e1) {
				e1.printStackTrace();

			}
		}

		if (e.getSource().equals(getShowOnlyLinksToSelectedGenesToggleButton())) {
			try {
				taskManager.execute(new ClueGOTaskFactory(new UpdateEdgesTask(true)).createTaskIterator());
			} catch (final Exception e1) {
				e1.printStackTrace();

			}
		}

		if (e.getSource().equals(getShowAllLinkedEdgesToggleButton())) {
			try {
				taskManager.execute(new ClueGOTaskFactory(new UpdateEdgesTask(true)).createTaskIterator());
			} catch (final Exception e1) {
				e1.printStackTrace();

			}
		}

		if (e.getSource().equals(getShowGeneExpressionToggleButton())) {
			taskManager.execute(new ClueGOTaskFactory(new ShowGeneExpressionTask()).createTaskIterator());
		}

		// The number of functions per gene comes from the ClueGO properties. An empty path from
		// the save dialog writes nothing.
		if (e.getSource().equals(getSaveAllSelectedGenesButton())) {
			int functionsToExtract = ClueGOProperties.getInstance().getNumberOfFunctionsToAdd();
			ClueGONetwork currentNetwork = clueGOPanelManager.getCurrentClueGONetwork();
			if (currentNetwork.getCyNetwork() != null) {
				try {
					// At least one node must be selected; otherwise the user is told and nothing
					// is saved.
					if (getCurrentSelectedNodeList().size() > 0) {
						final SortedMap<String, String[]> geneFunctionMap = currentNetwork
								.getSelectedGeneMapWithMajorFunctions(functionsToExtract, getCurrentSelectedNodeList());
						String filePath = ClueGOFileHandler.showSaveResultsFileDialog(
								cySwingApplication.getJFrame(),
								"Save Gene List with Functions");
						if (!filePath.equals("")) {
							ClueGOFileIO.writeGeneFunctionFile(filePath, geneFunctionMap);
						}
					} else {
						JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "No gene selected!");
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		if (e.getSource().equals(getExtractSelectedGenesFromDatasetFileButton())) {
			final CyNetwork thisNetwork = clueGOPanelManager.getCurrentClueGONetwork().getCyNetwork();
			if (thisNetwork != null) {
				try {
					if (getCurrentSelectedNodeList().size() > 0) {
						new CluePediaExtractSelectedGenesDialog(cySwingApplication, getCurrentSelectedNodeList(), clueGOPanelManager, clueGOManager);
					} else {
						JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "No genes selected!");
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		if (e.getSource().equals(getExtractPubmedInfoButton())) {
			final CyNetwork thisNetwork = clueGOPanelManager.getCurrentClueGONetwork().getCyNetwork();
			if (thisNetwork != null) {
				try {
					if (getCurrentSelectedNodeList().size() > 0) {
						new CluePediaExtractPubmedInfoDialog(cySwingApplication, getCurrentSelectedNodeList(), clueGOPanelManager);
					} else {
						JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "No genes selected!");
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		if (e.getSource().equals(getLoadAdditionalEdgesButton())) {
			taskManager.execute(new ClueGOTaskFactory(new LoadEdgesTask(true)).createTaskIterator());
		}

		// This branch runs for every toggle button source, after the specific branches above, and
		// rebuilds the shown action types from scratch. The set is cleared first so deselected
		// types drop out, then one label is added per selected filter, with "-" for none. A branch
		// that returns early skips this rebuild.
		if (e.getSource() instanceof JToggleButton) {
			clueGOManager.getActionTypesToShow().clear();
			if (getShowActivationToggleButton().isSelected()) {
				clueGOManager.getActionTypesToShow().add("activation");
			}
			if (getShowInhibitionToggleButton().isSelected()) {
				clueGOManager.getActionTypesToShow().add("inhibition");
			}
			if (getShowAssociationToggleButton().isSelected()) {
				clueGOManager.getActionTypesToShow().add("association");
			}
			if (getShowNoneToggleButton().isSelected()) {
				clueGOManager.getActionTypesToShow().add("-");
			}
			if (getShowPositiveRelationToggleButton().isSelected()) {
				clueGOManager.getActionTypesToShow().add("positive");
			}
			if (getShowNegativeRelationToggleButton().isSelected()) {
				clueGOManager.getActionTypesToShow().add("negative");
			}

		}

		if (e.getSource().equals(getShowUpdateOptionsButton())) {
			if (getShowUpdateOptionsButton().getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON)) {
				getShowUpdateOptionsButton().setIcon(ClueGOProperties.HIDE_ADVANCED_OPTIONS_ICON);
				getCluePediaUpdatePanel(null).setVisible(true);
			} else {
				getShowUpdateOptionsButton().setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
				getCluePediaUpdatePanel(null).setVisible(false);
			}
		}

		if (e.getSource().equals(getDownloadAvailableLabel())) {
			download();
		}

		if (e.getSource().equals(getEnrichNetworkButton())) {
			final Set<CyNode> nodeSet = getCurrentSelectedNodeList();
			// Enrichment needs at least one selected node and at least one selected edge file. An
			// exception while checking the files ends the click without a message.
			if (nodeSet.size() == 0) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "No genes selected!",
						"Please selecte at least one gene from the newtwork for enrichment!",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			ClueGONetwork clueGONetwork = clueGOPanelManager.getCurrentClueGONetwork();
			try {
				if (!isAtLeastOneEnrichmentFileSelected()) {
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
							"Please selecte at least one edge file for the update!", "No edge files selected!",
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			} catch (Exception e2) {
				return;
			}
			if (clueGONetwork != null) {
				new CluePediaGeneEnrichmentTresholdDialog(cySwingApplication, applicationManager, nodeSet,
						clueGONetwork);
			}
		}

		if (e.getSource().equals(getRemoveGenesButton())) {
			final Set<CyNode> nodeSet = getCurrentSelectedNodeList();
			final ClueGONetwork clueGONetwork = clueGOPanelManager.getCurrentClueGONetwork();
			if (clueGONetwork != null) {
				new CluePediaGenesRemoveDialog(cySwingApplication, taskManager, nodeSet, clueGONetwork);
				// After the dialog the current network is set again. With the cerebral layout on,
				// the layout is reapplied and its network made current; otherwise the main network
				// is made current.
				if (getUseCerebralLayoutToggleButton().isSelected()) {
					clueGONetwork.applyCerebralLayoutToNetwork();
					applicationManager.setCurrentNetwork(clueGONetwork.getCerebralNetwork());
				} else {
					applicationManager.setCurrentNetwork(clueGONetwork.getCyNetwork());
				}
			}
		}

		if (e.getSource().equals(getAddGenesButton())) {
			final ClueGONetwork clueGONetwork = clueGOPanelManager.getCurrentClueGONetwork();
			if (clueGONetwork != null) {
				new CluePediaGenesAddDialog(cySwingApplication, taskManager, clueGONetwork);
				if (getUseCerebralLayoutToggleButton().isSelected()) {
					clueGONetwork.applyCerebralLayoutToNetwork();
					applicationManager.setCurrentNetwork(clueGONetwork.getCerebralNetwork());
				} else {
					applicationManager.setCurrentNetwork(clueGONetwork.getCyNetwork());
				}
			}

		}

		if (e.getSource().equals(getOpenExpressionDataSetButton())) {
			final Set<CyNode> nodeSet = getCurrentSelectedNodeList();

			// The expression dialog is built once and reused, and it is given the current
			// selection each time. Building it the first time also enables its close button.
			if (cluePediaExpressionDatasetThresholdDialog == null) {
				closeExpressionDataSetButton.setEnabled(true);
				cluePediaExpressionDatasetThresholdDialog = new CluePediaExpressionDatasetThresholdDialog(
						cySwingApplication, nodeSet, this, clueGOPanelManager, clueGOManager, this);
			} else {
				cluePediaExpressionDatasetThresholdDialog.setNodeSet(nodeSet);
				cluePediaExpressionDatasetThresholdDialog.setVisible(true);
			}

		}

		if (e.getSource().equals(getCloseExpressionDataSetButton())) {
			// An empty map clears the expression images. The three dialog fields are set to null
			// so the next open builds fresh dialogs.
			updateExpressionImageVisualization(new HashMap<>());

			if (cluePediaExpressionDatasetThresholdDialog != null) {
				cluePediaExpressionDatasetThresholdDialog.dispose();
			}

			if (clueGOCreateMICEnrichmentFileDialog != null) {
				clueGOCreateMICEnrichmentFileDialog.dispose();
			}

			closeExpressionDataSetButton.setEnabled(false);
			showGeneExpressionToggleButton.setEnabled(false);
			showGeneExpressionToggleButton.setSelected(false);

			cluePediaExpressionDatasetThresholdDialog = null;
			clueGOCreateMICEnrichmentFileDialog = null;
			cluePediaGEODatasetTableDialog = null;
			Runtime.getRuntime().gc();

		}

		// The download button's text is its state: "Cancel" means a job started here is running,
		// so a click stops it instead of starting another. Which job runs depends on the radio
		// buttons: create a custom file, add a custom file, or otherwise download.
		if (e.getSource().equals(getDownloadButton())) {

			if (createCustomFileRadioButton().isSelected()) {
				if (!getDownloadButton().getText().equals("Cancel")) {

					if (clueGOCreateMICEnrichmentFileDialog == null) {
						clueGOCreateMICEnrichmentFileDialog = new CluePediaCreateEnrichmentFileDialog(
								cySwingApplication, applicationManager,
								clueGOPanelManager.getCurrentClueGONetwork().getCyNetwork(), clueGOPanelManager,
								clueGOManager, this);
					} else {
						// The reused dialog's started flag is cleared before it is shown again, so
						// a flag left from the previous run cannot start new work. Only a dialog
						// that sets the flag again lets the checks below through.
						clueGOCreateMICEnrichmentFileDialog.setStarted(false);
						clueGOCreateMICEnrichmentFileDialog.setVisible(true);
					}

					final String outfileName = clueGOCreateMICEnrichmentFileDialog.getOutputFileName();
					final Dataset dataset = clueGOCreateMICEnrichmentFileDialog.getDataSet();

					// Work begins only with a non-blank output name, a dataset and the started
					// flag. Otherwise nothing runs and the button keeps its current text.
					if (!outfileName.trim().equals("") && dataset != null
							&& clueGOCreateMICEnrichmentFileDialog.isStarted()) {

						final SortedSet<Integer> masterVariableIDs = clueGOCreateMICEnrichmentFileDialog
								.getMasterVariableIDs();

						// One parameter object is shared by the analysis branches. The group test
						// and ontology branches add their extra thresholds to it inside their
						// threads, before building the analysis.
						final CluePediaMineParameters cluePediaMineParameters = new CluePediaMineParameters(
								clueGOCreateMICEnrichmentFileDialog.isFilterOutputDataSet(),
								clueGOCreateMICEnrichmentFileDialog.isOneScoreToFilterSelected(),
								clueGOCreateMICEnrichmentFileDialog.getScoreThreshold(),
								clueGOCreateMICEnrichmentFileDialog.getMinThreshold(),
								clueGOCreateMICEnrichmentFileDialog.getMaxGenePerTermThreshold(),
								clueGOCreateMICEnrichmentFileDialog.isPositiveToFilterSelected(),
								clueGOCreateMICEnrichmentFileDialog.isNegativeToFilterSelected());

						// Create correlation
						if (clueGOCreateMICEnrichmentFileDialog.isCorrelationTest()) {
							// Each analysis runs on a new thread so the handler returns at once.
							// The button text set below is what later routes a click to cancel.
							final Thread createNewMICEdgeFileThread = new Thread() {
								public void run() {

									try {

										enableUpdateButtons(false);
										updateProgressBorder.setTitle("Update/Download CluePedia Files");
										getCluePedialUpdateProgressPanel().setVisible(true);

										updateProgressBorder.setTitle("Start Creating Custom CluePedia File...");

										boolean canceled = false;
										System.out.println("Analyzing...");
										// The output folder is the file source path, then the jar
										// source path, then the organism prefix joined directly to
										// the organism folder name. For example, "a", "b", "Org_"
										// and "X" give "a/b/Org_X" where the separator is "/".
										final String outfilePath = (ClueGOProperties.getInstance().getFileSourcePath()
												+ File.separator + ClueGOProperties.getInstance().getJarSourcePath()
												+ File.separator
												+ ClueGOProperties.getInstance().getOrganismPraefix()
												+ currentOrganism.getNameInFolder());
										// The date stamp from CluePediaFileIO.DATE_FORMAT is
										// appended after an underscore, e.g. "mine" becomes
										// "mine_" followed by the formatted time.
										String analysisName = outfileName + "_"
												+ CluePediaFileIO.DATE_FORMAT.format(Calendar.getInstance().getTime());
										// The started flag is checked again inside the thread. If
										// it was cleared by then, no analysis is built and the run
										// counts as canceled.
										if (clueGOCreateMICEnrichmentFileDialog.isStarted()) {
											// An empty ID set passes null, so the analysis gets
											// the whole dataset; a non-empty set is passed on as
											// it is. The exact string "No OpenCL acceleration"
											// selects the MIC analysis, and any other device
											// string is handed to the OpenCL analysis as the
											// device name.
											if (masterVariableIDs.size() == 0) {
												if (!clueGOCreateMICEnrichmentFileDialog.getSelectedOpenCLDevice()
														.equals("No OpenCL acceleration")) {
													updateProgressBorder.setTitle(
															"Analyzing custom file and writing results using OpenCL acceleration...");
													cluepediaAnalysis = new CluePediaCLAnalysis(
															clueGOCreateMICEnrichmentFileDialog.getSelectedOpenCLDevice(),
															dataset, cluePediaMineParameters, null,
															clueGOCreateMICEnrichmentFileDialog.getCorrelationTypes());
												} else {
													updateProgressBorder
															.setTitle("Analyzing custom file and writing results...");
													cluepediaAnalysis = new CluePediaMICAnalysis(dataset,
															cluePediaMineParameters, null,
															clueGOCreateMICEnrichmentFileDialog.getCorrelationTypes());
												}
											} else {
												if (!clueGOCreateMICEnrichmentFileDialog.getSelectedOpenCLDevice()
														.equals("No OpenCL acceleration")) {
													updateProgressBorder.setTitle(
															"Analyzing custom file for selected data and writing results using OpenCL acceleration...");
													cluepediaAnalysis = new CluePediaCLAnalysis(
															clueGOCreateMICEnrichmentFileDialog.getSelectedOpenCLDevice(),
															dataset, cluePediaMineParameters, masterVariableIDs,
															clueGOCreateMICEnrichmentFileDialog.getCorrelationTypes());
												} else {
													updateProgressBorder.setTitle(
															"Analyzing custom file for selected data and writing results...");
													cluepediaAnalysis = new CluePediaMICAnalysis(dataset,
															cluePediaMineParameters, masterVariableIDs,
															clueGOCreateMICEnrichmentFileDialog.getCorrelationTypes());
												}
											}

											// A true result means the run was canceled, and the
											// edge tables are then left as they are.
											canceled = cluepediaAnalysis.writeOutResultsForClueGO(analysisName,
													outfilePath, clueGOEnrichmentFileProgressBar);
										} else {
											canceled = true;
										}

										if (!canceled) {
											System.out.println("Writing file finished!");
											updateProgressBorder.setTitle("Writing file finished!");

											clueGOPanelManager.updateOrganismAdditionalEdgesLocationMap();

											updateAdditionalEdgesTable();
											updateAdditionalEdgesTable();
											getAdditionalEdgesSelectionTable().repaint();
											// The new file is found by exact name. Column 2 holds
											// a progress panel named after the file, and column 0
											// holds its check box. Here the name is analysisName
											// plus ".txt.gz"; if the written name differs, no row
											// is selected or checked.
											String fileAdded = analysisName + ".txt.gz";
											for (int index = 0; index < getAdditionalEdgesSelectionTable()
													.getRowCount(); index++) {
												ClueGOProgressPanel currentProgressBar = (ClueGOProgressPanel) getAdditionalEdgesSelectionTable()
														.getValueAt(index, 2);
												if (currentProgressBar.getName().equals(fileAdded)) {
													getAdditionalEdgesSelectionTable().getSelectionModel()
															.setSelectionInterval(index, index);
													((ClueGOJCheckBox) getAdditionalEdgesSelectionTable()
															.getValueAt(index, 0))
																	.setSelected(true);
												}
											}

											// The action and score tables are refreshed only after
											// the new file's row is checked.
											updateAdditionalEdgeActionTableModel();
											getAdditionalEdgeActionSelectionTable().repaint();
											updateAdditionalEdgeScoreTableModel();
											getAdditionalEdgeScoreSelectionTable().repaint();
										} else {
											System.out.println("Canceled!");
										}

										Runtime.getRuntime().gc();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										enableUpdateButtons(true);
										clueGOCreateMICEnrichmentFileDialog.setStarted(false);
									} catch (ClueGOOpenCLException ex) {
										// The stored allocation is a fraction shown as a
										// percentage, e.g. 0.25 gives "25.0%".
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
												"OpenCL is out of resources! The current allowed memory usage is "
														+ CluePediaProperties.getInstance()
																.getOpenCLMemoryAllocationPercentage() * 100.0F
														+ "%.\n"
														+ "Please reduce the max allowed memory % (min=1% max=100%) and re-run the analysis!",
												"Reduce max allowed memory", JOptionPane.ERROR_MESSAGE);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										clueGOCreateMICEnrichmentFileDialog.setStarted(false);
										return;
									} catch (ClueGOInteruptException ex) {
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), ex.getMessage(),
												"IOException", JOptionPane.INFORMATION_MESSAGE);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										clueGOCreateMICEnrichmentFileDialog.setStarted(false);
										return;
									} catch (IOException ex) {
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
												"A problem occured writing the resuls to the file system:\n"
														+ ex.getMessage(),
												"IOException", JOptionPane.INFORMATION_MESSAGE);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										clueGOCreateMICEnrichmentFileDialog.setStarted(false);
										return;
									} catch (OutOfMemoryError ex) {
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
												"Cytoscape is out of memory! Please increase the java heap space parameter\n e.g. -Xmx2048m in the \"Cytoscape.vmoptions\",\n close some edge link files or reduce the input genes for the MIC (correlation) analysis!",
												ex.getMessage(), JOptionPane.INFORMATION_MESSAGE);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										clueGOCreateMICEnrichmentFileDialog.setStarted(false);
										return;
									} catch (Exception ex) {
										ex.printStackTrace();
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
												"An unexpected Error occured!", ex.getMessage(),
												JOptionPane.INFORMATION_MESSAGE);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										clueGOCreateMICEnrichmentFileDialog.setStarted(false);
										return;
									}
								}
							};
							createNewMICEdgeFileThread.start();
						}
						// Create group test
						else if (clueGOCreateMICEnrichmentFileDialog.isTTest()) {
							final Thread createTestEdgeFileThread = new Thread() {
								public void run() {

									try {

										enableUpdateButtons(false);
										updateProgressBorder.setTitle("Update/Download CluePedia Files");
										getCluePedialUpdateProgressPanel().setVisible(true);

										updateProgressBorder.setTitle("Start Creating Custom CluePedia File...");
										cluePediaMineParameters
												.setAbsDeltaThreshold(clueGOCreateMICEnrichmentFileDialog.getAbsDeltaThreshold());
										cluepediaAnalysis = new CluePediaGroupTestAnalysis(dataset,
												cluePediaMineParameters,
												clueGOCreateMICEnrichmentFileDialog.getSelectedGroupColumnName(),
												clueGOCreateMICEnrichmentFileDialog.getGroups(),
												clueGOCreateMICEnrichmentFileDialog.getTestTypes());

										updateProgressBorder.setTitle("Analyzing custom file and writing results...");
										final String outfilePath = (ClueGOProperties.getInstance().getFileSourcePath()
												+ File.separator + ClueGOProperties.getInstance().getJarSourcePath()
												+ File.separator
												+ ClueGOProperties.getInstance().getOrganismPraefix()
												+ currentOrganism.getNameInFolder());
										// This name has no date stamp. The row to select
										// afterwards comes from getFirstAnalysisName instead of
										// being built from this name.
										String analysisName = outfileName;
										boolean canceled = cluepediaAnalysis.writeOutResultsForClueGO(analysisName,
												outfilePath, clueGOEnrichmentFileProgressBar);
										if (!canceled) {
											System.out.println("Writing file finished!");
											updateProgressBorder.setTitle("Writing file finished!");

											// This branch refreshes both the identifier map and
											// the edge location map before the tables are rebuilt;
											// the other branches refresh only the edge map.
											clueGOPanelManager.updateOrganismIdentifierLocationMap();
											clueGOPanelManager.updateOrganismAdditionalEdgesLocationMap();

											updateAdditionalEdgesTable();
											updateAdditionalEdgesTable();
											getAdditionalEdgesSelectionTable().repaint();
											String fileAdded = cluepediaAnalysis.getFirstAnalysisName(); 
											for (int index = 0; index < getAdditionalEdgesSelectionTable()
													.getRowCount(); index++) {
												ClueGOProgressPanel currentProgressBar = (ClueGOProgressPanel) getAdditionalEdgesSelectionTable()
														.getValueAt(index, 2);
												if (currentProgressBar.getName().equals(fileAdded)) {
													getAdditionalEdgesSelectionTable().getSelectionModel()
															.setSelectionInterval(index, index);
													((ClueGOJCheckBox) getAdditionalEdgesSelectionTable()
															.getValueAt(index, 0)).setSelected(true);
												}
											}

											updateAdditionalEdgeActionTableModel();
											getAdditionalEdgeActionSelectionTable().repaint();
											updateAdditionalEdgeScoreTableModel();
											getAdditionalEdgeScoreSelectionTable().repaint();

											// The group column name is added as one new associated
											// gene node, drawn as a red rectangle. CluePedia and
											// the gene result table are then refreshed to show it.
											SortedSet<String> newAssociatedGenes = new TreeSet<>();

											newAssociatedGenes.add(cluepediaAnalysis.getGroupColumnName());
											ClueGONetwork currentNetwork = clueGOPanelManager
													.getCurrentClueGONetwork();
											currentNetwork.addNewAssociatedGeneNodes(newAssociatedGenes, Color.RED,
													NodeShapeVisualProperty.RECTANGLE, false, false, true);
											currentNetwork.selectVizmapper(true);

											clueGOManager.getCluePediaTab().updateCluePedia(null,true);

											// Update as well the GeneResults GUI
											// table.
											clueGOManager.updateGeneResultTable();

										} else {
											System.out.println("Canceled!");
										}

										Runtime.getRuntime().gc();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										enableUpdateButtons(true);
									} catch (OutOfMemoryError ex) {
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
												"Cytoscape is out of memory! Please increase the java heap space parameter\n e.g. -Xmx2048m in the \"Cytoscape.vmoptions\",\n close some edge link files or reduce the input genes for the MIC (correlation) analysis!",
												ex.getMessage(), JOptionPane.INFORMATION_MESSAGE);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										return;
									} catch (IOException ex) {
										ex.printStackTrace();
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), ex.getMessage(),
												"IO Error!", JOptionPane.INFORMATION_MESSAGE);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										return;
									} catch (Exception e) {
										e.printStackTrace();
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
												"An unexpected Error occured!\n" + e.getMessage(), e.getMessage(),
												JOptionPane.INFORMATION_MESSAGE);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
									}
								}
							};
							createTestEdgeFileThread.start();
						}

						else if (clueGOCreateMICEnrichmentFileDialog.isCreateOntology()) {
							final Thread createOntologyFileThread = new Thread() {
								public void run() {

									try {

										enableUpdateButtons(false);
										updateProgressBorder.setTitle("Create ClueGO Ontology File");
										getCluePedialUpdateProgressPanel().setVisible(true);

										updateProgressBorder.setTitle("Start Creating Custom ClueGO Ontology File...");
										cluePediaMineParameters
												.setAbsDeltaThreshold(clueGOCreateMICEnrichmentFileDialog.getAbsDeltaThreshold());
										cluePediaMineParameters
												.setSNRDeltaThreshold(clueGOCreateMICEnrichmentFileDialog.getSNRDeltaThreshold());
										cluePediaMineParameters
												.setMaxGroupSize(clueGOCreateMICEnrichmentFileDialog.getMaxGroupSize());
										cluePediaMineParameters
												.setPValueThreshold(clueGOCreateMICEnrichmentFileDialog.getPVThreshold());
										// The two tests are requested only when a p-value
										// threshold is selected; otherwise the analysis gets an
										// empty test set.
										HashSet<String> testSet = new HashSet<>();
										if (clueGOCreateMICEnrichmentFileDialog.isPVThresholdSelected()) {
											testSet.add("Student's t-test");
											testSet.add("Mann\u2013Whitney U test");
										}
										
										cluepediaAnalysis = new CluePediaOntologyCreationAnalysis(clueGOPanelManager, clueGOManager, dataset,
												cluePediaMineParameters,
												clueGOCreateMICEnrichmentFileDialog.getSelectedGroupColumnName(),
												clueGOCreateMICEnrichmentFileDialog.getGroups(),
												testSet);

										updateProgressBorder.setTitle("Analyzing custom file and writing results...");
										boolean canceled;
										// Clears any stop request left on the shared progress bar,
										// so an earlier cancel does not end this run at once.
										clueGOEnrichmentFileProgressBar.setStop(false);
										final String outfilePath = (ClueGOProperties.getInstance().getFileSourcePath()
												+ File.separator + ClueGOProperties.getInstance().getJarSourcePath()
												+ File.separator
												+ ClueGOProperties.getInstance().getOrganismPraefix()
												+ currentOrganism.getNameInFolder());
										String analysisName = outfileName + "_"
												+ CluePediaFileIO.DATE_FORMAT.format(Calendar.getInstance().getTime());
										canceled = cluepediaAnalysis.writeOutResultsForClueGO(analysisName, outfilePath,
												clueGOEnrichmentFileProgressBar);

										if (!canceled) {
											System.out.println("Writing file finished!");
											updateProgressBorder.setTitle("Writing file finished!");

										} else {
											System.out.println("Canceled!");
										}

										Runtime.getRuntime().gc();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										enableUpdateButtons(true);
									} catch (OutOfMemoryError ex) {
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
												"Cytoscape is out of memory! Please increase the java heap space parameter\n e.g. -Xmx2048m in the \"Cytoscape.vmoptions\",\n close some edge link files or reduce the input genes for the MIC (correlation) analysis!",
												ex.getMessage(), JOptionPane.INFORMATION_MESSAGE);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										return;
									} catch (IOException ex) {
										ex.printStackTrace();
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), ex.getMessage(),
												"IO Error!", JOptionPane.INFORMATION_MESSAGE);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										return;
									} catch (Exception e) {
										e.printStackTrace();
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
												"An unexpected Error occured!\n" + e.getMessage(), e.getMessage(),
												JOptionPane.INFORMATION_MESSAGE);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
									}
								}
							};

							createOntologyFileThread.start();
						}

						// These are set on the calling thread right after the worker starts, so
						// the next click on the button takes the cancel branch below.
						getCluePedialUpdateProgressPanel().setVisible(true);
						getDownloadButton().setText("Cancel");
					}
				} else {
					// Cancel asks the last built analysis to stop, if there is one, and resets the
					// progress display.
					if (cluepediaAnalysis != null) {
						cluepediaAnalysis.stopAnalysis();
					}
					getCluePedialUpdateProgressPanel().setVisible(false);
					getClueGOEnrichmentFileProgressBar().set(0);
					getDownloadButton().setText("Start");
				}

			} else if (addCustomFileRadioButton().isSelected()) {
				// Nothing is written unless the dialog returns filtered interaction data with at
				// least one entry.
				final CluePediaAddEnrichmentFileDialog cluePediaAddEnrichmentFileDialog = new CluePediaAddEnrichmentFileDialog(
						cySwingApplication);

				if (cluePediaAddEnrichmentFileDialog.getFilteredInteractionData() == null
						|| cluePediaAddEnrichmentFileDialog.getFilteredInteractionData().size() == 0) {
					return;
				}

				final Thread addNewEdgeFileThread = new Thread() {
					public void run() {
						try {

							enableUpdateButtons(false);
							updateProgressBorder.setTitle("Add Custom CluePedia File");
							getCluePedialUpdateProgressPanel().setVisible(true);

							updateProgressBorder.setTitle("Adding Custom CluePedia File...");
							final String outfileName = cluePediaAddEnrichmentFileDialog.getOutputFileName();

							final String outfilePath = (ClueGOProperties.getInstance().getFileSourcePath()
									+ File.separator + ClueGOProperties.getInstance().getJarSourcePath()
									+ File.separator + ClueGOProperties.getInstance().getOrganismPraefix()
									+ currentOrganism.getNameInFolder());
							String analysisName = outfileName + "_"
									+ CluePediaFileIO.DATE_FORMAT.format(Calendar.getInstance().getTime());
							CluePediaFileIO.writeAnnotationFile(analysisName, outfilePath,
									cluePediaAddEnrichmentFileDialog.getFilteredInteractionData());

							updateProgressBorder.setTitle("Writing file finished!");

							clueGOPanelManager.updateOrganismAdditionalEdgesLocationMap();

							updateAdditionalEdgesTable();
							updateAdditionalEdgesTable();
							getAdditionalEdgesSelectionTable().repaint();
							// Rows are matched on analysisName plus ".gz" here, not ".txt.gz" as
							// for correlation files. The new file is checked only if this equals
							// the row name exactly.
							String fileAdded = analysisName + ".gz";
							for (int index = 0; index < getAdditionalEdgesSelectionTable().getRowCount(); index++) {
								ClueGOProgressPanel currentProgressBar = (ClueGOProgressPanel) getAdditionalEdgesSelectionTable()
										.getValueAt(index, 2);
								if (currentProgressBar.getName().equals(fileAdded)) {
									getAdditionalEdgesSelectionTable().getSelectionModel().setSelectionInterval(index,
											index);
									((ClueGOJCheckBox) getAdditionalEdgesSelectionTable().getValueAt(index, 0))
											.setSelected(true);
								}
							}

							updateAdditionalEdgeActionTableModel();
							getAdditionalEdgeActionSelectionTable().repaint();
							updateAdditionalEdgeScoreTableModel();
							getAdditionalEdgeScoreSelectionTable().repaint();

							Runtime.getRuntime().gc();
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);
							getDownloadButton().setText("Start");
							enableUpdateButtons(true);
						} catch (IOException ex) {
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
									"A problem occured writing the resuls to the file system: " + ex.getMessage(),
									"IOException", JOptionPane.INFORMATION_MESSAGE);
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);
							getDownloadButton().setText("Start");
							return;
						} catch (Exception ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
									"An unexpected Error occured!", ex.getMessage(), JOptionPane.INFORMATION_MESSAGE);
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);
							getDownloadButton().setText("Start");
							return;
						}
					}
				};
				addNewEdgeFileThread.start();

			} else {
				download();
			}
		}

		if (e.getSource().equals(getUpdateButton())) {
			// The update button's text is its state. "Update" starts a worker, "Cancel" marks one
			// as running, and "Canceling..." disables the button. Only the worker's success path
			// restores "Update" and enables it again.
			if (getUpdateButton().getText().equals("Update")) {
				final Thread updateEdgeFilesThread = new Thread() {
					public void run() {
						try {
							enableUpdateServiceButtons(false);
							getUpdateButton().setText("Cancel");

							updateProgressBorder.setTitle("Update CluePedia Action Files");
							getCluePedialUpdateProgressPanel().setVisible(true);
							((UpdateServiceVO) getUpdateServiceComboBox().getSelectedItem())
									.startUpdate(getClueGOEnrichmentFileProgressBar());

							clueGOPanelManager.updateOrganismAdditionalEdgesLocationMap();

							updateAdditionalEdgesTable();
							updateAdditionalEdgesTable();
							getAdditionalEdgesSelectionTable().repaint();

							updateAdditionalEdgeActionTableModel();
							getAdditionalEdgeActionSelectionTable().repaint();
							updateAdditionalEdgeScoreTableModel();
							getAdditionalEdgeScoreSelectionTable().repaint();
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);

							enableUpdateServiceButtons(true);
							getUpdateButton().setEnabled(true);
							getUpdateButton().setText("Update");
							checkFilesToDownload();

						} catch (OutOfMemoryError ex) {
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
									"Cytoscape is out of memory! Please close some analyses or edge files!",
									"Gene Identifyer Error:", JOptionPane.ERROR_MESSAGE);
							return;
						} catch (OrganismNotFoundException ex) {
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), ex.getMessage(),
									"Organism not annotated error:", JOptionPane.ERROR_MESSAGE);
							return;
						} catch (IOException ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
									"Internet connection seems to be interrupted or the link has changed: "
											+ ex.getMessage() + "\n" + "Check in the file " + "ClueGOConfiguration"
											+ File.separator + "ClueGOConfiguration" + File.separator
											+ ClueGOProperties.getInstance().getRelease()
											+ "cluePedia.props  folder!",
									"IOError:", JOptionPane.ERROR_MESSAGE);
							return;
						} catch (Exception ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
									"Cannot update files! " + ex.getMessage(), "General Error:",
									JOptionPane.ERROR_MESSAGE);
							return;
						} finally {
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);
							getClueGOEnrichmentFileProgressBar().reset();
							enableUpdateServiceButtons(true);
						}
					}
				};
				updateEdgeFilesThread.start();
			} else if (getUpdateButton().getText().equals("Cancel")) {
				getUpdateButton().setText("Canceling...");
				getUpdateButton().setEnabled(false);
				// Cancel only sets the stop flag on the shared progress bar, which the running
				// update received as its progress panel.
				getClueGOEnrichmentFileProgressBar().setStop(true);
			}
		}

		if (e.getSource().equals(getPsicquicServiceUpdateButton())) {

			if (getPsicquicServiceUpdateButton().getText().equals("Get")) {
				// In commercial builds the PSICQUIC license must be agreed on every request, since
				// no agreement is recorded here. An IOException while building the dialog ends the
				// request without a message.
				if (ClueGOProperties.IS_COMMERCIAL) {
					try {
						LicenseDialog licenseDialog = new LicenseDialog(null,
								ClueGOProperties.getLicenseAgreementText(), "Create/Update PSICQUIC Service File",
								"License Agreement:",
								"a PSICQUIC protein-protein Interaction Service file for "
										+ ((PSICQUICServiceVO) getPsicquicComboBox().getSelectedItem()).getName()
										+ "\n" + "from" + "\n"
										+ ((PSICQUICServiceVO) getPsicquicComboBox().getSelectedItem()).getUrlString()
										+ "\n");

						if (!licenseDialog.isAgreed()) {
							return;
						}
					} catch (IOException e1) {
						return;
					}
				}

				final Thread updateEdgeFilesThread = new Thread() {
					public void run() {

						try {

							enableDownloadButtons(false);
							updateProgressBorder.setTitle("Create/Update "
									+ ((PSICQUICServiceVO) getPsicquicComboBox().getSelectedItem()).getName()
									+ " - PSICQUIC Service File");
							getCluePedialUpdateProgressPanel().setVisible(true);

							// Unlike the other output paths, this one uses the organism name
							// rather than its folder name and ends with a separator.
							final String outputPath = (ClueGOProperties.getInstance().getFileSourcePath()
									+ File.separator + ClueGOProperties.getInstance().getJarSourcePath()
									+ File.separator + ClueGOProperties.getInstance().getOrganismPraefix()
									+ currentOrganism.getName() + File.separator);
							UpdateCluePediaFiles.makePsicquic(
									(PSICQUICServiceVO) getPsicquicComboBox().getSelectedItem(), currentOrganism,
									outputPath, getClueGOEnrichmentFileProgressBar());

							clueGOPanelManager.updateOrganismAdditionalEdgesLocationMap();

							updateAdditionalEdgesTable();
							updateAdditionalEdgesTable();
							getAdditionalEdgesSelectionTable().repaint();

							updateAdditionalEdgeActionTableModel();
							getAdditionalEdgeActionSelectionTable().repaint();
							updateAdditionalEdgeScoreTableModel();
							getAdditionalEdgeScoreSelectionTable().repaint();
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);
							enableDownloadButtons(true);

						} catch (OutOfMemoryError ex) {
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
									"Cytoscape is out of memory! Please close some analyses or edge files!",
									"Gene Identifyer Error:", JOptionPane.ERROR_MESSAGE);
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);
							enableDownloadButtons(true);
							return;
						} catch (OrganismNotFoundException ex) {
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), ex.getMessage(),
									"Organism not annotated error:", JOptionPane.ERROR_MESSAGE);
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);
							enableDownloadButtons(true);
							return;
						} catch (IOException ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
									"Internet connection seems to be interrupted or the link has changed: "
											+ ex.getMessage() + "\n" + "Check in the *.properties file in the "
											+ "ClueGOConfiguration" + "/.../Organism_..,/  folder!",
									"IOError:", JOptionPane.ERROR_MESSAGE);
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);
							enableDownloadButtons(true);
							return;
						} catch (Exception ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
									"Cannot update files! " + ex.getMessage(), "General Error:",
									JOptionPane.ERROR_MESSAGE);
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);
							enableDownloadButtons(true);
							return;
						}

					}
				};

				updateEdgeFilesThread.start();
			} else {
				// Any text other than "Get" means a request is running. This branch only sets the
				// stop flag and resets the display.
				getClueGOEnrichmentFileProgressBar().setStop(true);
				getCluePedialUpdateProgressPanel().setVisible(false);
				getClueGOEnrichmentFileProgressBar().set(0);
				enableDownloadButtons(true);
			}

		}
		// Bundles the edges of the current network view.
		if (e.getSource().equals(getDoEdgeBundlingButton())) {
			ClueGOCytoscapeDesktopFactory.makeEdgeBundelingLayout(cyActivator,
					clueGOPanelManager.getCurrentClueGONetwork().getNetworkView());
		}
	}

}
