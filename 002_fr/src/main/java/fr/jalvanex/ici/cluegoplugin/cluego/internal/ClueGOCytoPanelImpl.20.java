package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOClusterInputPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOTaskFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOClusterPanelVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOSessionFileChooser;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.task.OpenClueGOSessionTask;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.task.SaveClueGOSessionTask;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;
import org.cytoscape.work.swing.DialogTaskManager;

/**
 * This is the main ClueGO side panel. It holds the analysis settings, the cluster input panels
 * keyed from 1, and the session open and save actions.
 */
public class ClueGOCytoPanelImpl extends JScrollPane implements CytoPanelComponent, ActionListener, PropertyChangeListener, ChangeListener, ClueGOProgressListener, ClueGOCyPanelManager, ListSelectionListener, NetworkViewAddedListener, NetworkViewDestroyedListener {

	// Variables - Start //
	// Components - Start//
	private final ClueGOProperties properties = ClueGOProperties.getInstance();
	
	// CheckBoxes - Start
	private ClueGOJCheckBox groupingCheckBox;
	// CheckBoxes - End
	
	private static ClueGOCytoPanelImpl clueGOPanel;

	// RadioButtons - Start
	private ClueGOJRadioButton showGroupingOptionsButton;
	// RadioButtons - End

	// Components - End //
	
	// Properties - Start //
	private final CySwingApplication cySwingApplication;
	private final DialogTaskManager taskManager;
	private final ClueGOCyActivator cyActivator;
	private boolean cluePedialIsPresent;

	// Maps - Start
	private SortedMap<Integer, ClueGOClusterInputPanel> clueGOClusterInputPanelMap;
		// Maps - End

	// Standard Variables - Start
	private int numberOfVisibleInputPanels = 1;	 // At least one Cluster must be available at startup
	// Standard Variables - End

	// Properties - End //
	// Variables - End //

	
	private final JMenuItem openClueGOSessionMenuItem;
	private final JMenuItem saveClueGOSessionMenuItem;
	private final JMenuItem saveClueGOSessionAsMenuItem;
	private final JButton openClueGOSessionButton;
	private final JButton saveClueGOSessionButton;
	

	
	@Override
	public void removeOpenSaveClueGOSessionMenuItems() {
		
		// This removes the session open and save buttons and menu items added for this panel from
		// the shared Cytoscape toolbar and File menu.
		JToolBar toolBar = cySwingApplication.getJToolBar();
		toolBar.remove(openClueGOSessionButton);
		toolBar.remove(saveClueGOSessionButton);
		
		JMenu menu = cySwingApplication.getJMenu("File");
		menu.remove(openClueGOSessionMenuItem);
		menu.remove(saveClueGOSessionMenuItem);
		menu.remove(saveClueGOSessionAsMenuItem);
		
		// This refreshes the toolbar so the removed buttons disappear immediately.
		toolBar.updateUI();
		
	}
	
	
	/**
	 * These are the File menu and toolbar actions. Each runs the session task through the dialog
	 * task manager, passing the static panel instance.
	 */
	private final class OpenClueGOSessionMenuItemAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public OpenClueGOSessionMenuItemAction() {
			super("Open "+ClueGOProperties.CLUEGO+" Session...", ClueGOProperties.OPEN_CLUEGO_FILE_ICON_16);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			ClueGOSessionFileChooser clueGOSessionFileChooser = new ClueGOSessionFileChooser("CLUEGO_SESSION_OPEN_DIALOG", new File(ClueGOProperties.getInstance().getCurrentClueGOSessionFilePath()));
			int response = clueGOSessionFileChooser.showDialog(cySwingApplication.getJFrame(), null);
			if (response == JFileChooser.APPROVE_OPTION) {
				File sessionFile = clueGOSessionFileChooser.getSelectedFile();
				if (sessionFile != null) {
	                taskManager.execute(new ClueGOTaskFactory(new OpenClueGOSessionTask(cyActivator, clueGOPanel, sessionFile, false)).createTaskIterator());
				}
			}			
		}
	}

	private final class SaveClueGOSessionMenuItemAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public SaveClueGOSessionMenuItemAction() {
			super("Save "+ClueGOProperties.CLUEGO+" Session", ClueGOProperties.SAVE_CLUEGO_FILE_ICON_16);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {

			// An existing file at the current session path is overwritten without asking. A null
			// path, or one that is not an existing file, falls back to the chooser.
			if (ClueGOProperties.getInstance().getCurrentClueGOSessionFilePath() != null && new File(ClueGOProperties.getInstance().getCurrentClueGOSessionFilePath()).isFile()) {
                taskManager.execute(new ClueGOTaskFactory(new SaveClueGOSessionTask(cyActivator, clueGOPanel, new File(ClueGOProperties.getInstance().getCurrentClueGOSessionFilePath()))).createTaskIterator());
			}
			else {
				saveSessionFileWithFileChooser();
			}
		}
	}

	private final class SaveClueGOSessionAsMenuItemAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public SaveClueGOSessionAsMenuItemAction() {
			super("Save "+ClueGOProperties.CLUEGO+" Session As...", ClueGOProperties.SAVE_CLUEGO_FILE_ICON_16);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			saveSessionFileWithFileChooser();
		}
	}


	/**
	 * This asks for a target file, appends the filter's extension if missing, and confirms an
	 * overwrite before running the save task.
	 */
	private void saveSessionFileWithFileChooser() {
		
		// Ask user for file location
		ClueGOSessionFileChooser clueGOSessionFileChooser = new ClueGOSessionFileChooser("CLUEGO_SESSION_SAVE_DIALOG", new File(ClueGOProperties.ROOT_PATH));
		int response = clueGOSessionFileChooser.showDialog(cySwingApplication.getJFrame(), null);
		if (response == JFileChooser.APPROVE_OPTION) {
			File sessionFile = clueGOSessionFileChooser.getSelectedFile();
			String fileExtension = clueGOSessionFileChooser.getFileExtensionFromSelectedFileFilter();
			// The extension is returned without a dot. A chosen name "run" with extension "cluego"
			// becomes "run.cluego".
			if (!sessionFile.getName().endsWith(fileExtension)) {
				sessionFile = new File(sessionFile.getAbsolutePath() + "."+fileExtension);
			}
			if (sessionFile != null) {
				if (sessionFile.exists()) {
					int yes_no = JOptionPane.showConfirmDialog(cySwingApplication.getJFrame(), "The file exists already! Do you really want to overwrite it?", "File exists already!", JOptionPane.YES_NO_OPTION);
					if (yes_no == JOptionPane.NO_OPTION) {
						return;
					}
				}
                taskManager.execute(new ClueGOTaskFactory(new SaveClueGOSessionTask(cyActivator, clueGOPanel, sessionFile)).createTaskIterator());
			}
		}
	}
	
	
	// Getters & Setters - Start //
	@Override
	public boolean isEvidenceCodeBoxSelected() {
		return getShowEvidenceCodeCheckBox().isSelected();
	}

	// Getters & Setters - End //

	public Double getKappaScoreThreshold() {
		// The slider value is in hundredths, so 35 gives 0.35.
		return getKappaScoreThresholdSlider().getValue() / 100.0;
	}

	private SortedMap<Integer, ClueGOClusterInputPanel> getSelectedClueGOClusterInputPanels() {
		
		SortedMap<Integer, ClueGOClusterInputPanel> selectedClueGOClusterInputPanelMap = new TreeMap<Integer, ClueGOClusterInputPanel>();
		
		// This covers keys 1 through numberOfVisibleInputPanels inclusive, so a count of 3 gives
		// keys 1, 2 and 3. It assumes those keys exist in clueGOClusterInputPanelMap. A missing
		// key stores null here.
		for (int visibleClusterNumber = 1; visibleClusterNumber < numberOfVisibleInputPanels+1; visibleClusterNumber++) {
			selectedClueGOClusterInputPanelMap.put(visibleClusterNumber, clueGOClusterInputPanelMap.get(visibleClusterNumber));
		}
		return selectedClueGOClusterInputPanelMap;
	}

	
	private SortedMap<Integer, ClueGOClusterPanelVO> getSelectedClueGOClusterInputPanelVOs() {
		
		SortedMap<Integer, ClueGOClusterPanelVO> selectedClueGOClusterInputPanelMap = new TreeMap<Integer, ClueGOClusterPanelVO>();
		
		for (int visibleClusterNumber = 1; visibleClusterNumber < numberOfVisibleInputPanels+1; visibleClusterNumber++) {
			// Unlike the method above, a missing panel key fails here when the VO is read from it.
			selectedClueGOClusterInputPanelMap.put(visibleClusterNumber, clueGOClusterInputPanelMap.get(visibleClusterNumber).getClueGOClusterInputPanelVO());
		}
		return selectedClueGOClusterInputPanelMap;
	}

	@Override
	public ClueGONetwork getCurrentClueGONetwork() {
		
		try {
			// The lookup order is the top-level network SUID first. Then, for each ClueGO network,
			// it checks that network's cerebral network, its nested networks, and the nested
			// networks' cerebral networks. The first match wins.
			Long currentNetworkSUID = ((CyNetwork)(getApplicationManager().getCurrentNetworkView().getModel())).getSUID();
			if (getClueGONetworkMap().containsKey(currentNetworkSUID)) {
				return getClueGONetworkMap().get(currentNetworkSUID);
			}
			else {
				for (Long networkSUID : getClueGONetworkMap().keySet()) {
					if (getClueGONetworkMap().get(networkSUID).getCerebralNetwork() != null && getClueGONetworkMap().get(networkSUID).getCerebralNetwork().getSUID().equals(currentNetworkSUID)) {		
						return getClueGONetworkMap().get(networkSUID);
					}
					if (getClueGONetworkMap().get(networkSUID).getClueGONestedNetworkMap().containsKey(currentNetworkSUID)) {
						return getClueGONetworkMap().get(networkSUID).getClueGONestedNetworkMap().get(currentNetworkSUID);
					}
					for (Long nestedNetworkSUID : getClueGONetworkMap().get(networkSUID).getClueGONestedNetworkMap().keySet()) {
						if (getClueGONetworkMap().get(networkSUID).getClueGONestedNetworkMap().get(nestedNetworkSUID).getCerebralNetwork() != null && getClueGONetworkMap().get(networkSUID).getClueGONestedNetworkMap().get(nestedNetworkSUID).getCerebralNetwork().getSUID().equals(currentNetworkSUID)) {
							return getClueGONetworkMap().get(networkSUID).getClueGONestedNetworkMap().get(nestedNetworkSUID);
						}
					}
				}
				return null;
			}
		}
		catch (Exception e) {}
		return null;
	}
	
	private void setCurrentVisualStyle(String visualStyleType) {

		// An unrecognised type leaves the radio buttons as they are but is still stored in the
		// properties.
		if (visualStyleType.equals("ShowGroupDifference")) {
			getShowComparisonGroupRadioButton().setSelected(true);
		}
		else if (visualStyleType.equals("ShowClusterDifference")) {
			getShowComparisonDifferenceRadioButton().setSelected(true);
		}
		else if (visualStyleType.equals("ShowSignificanceDifference")) {
			getShowComparisonSignificanceRadioButton().setSelected(true);
		}
		ClueGOProperties.getInstance().setVisualStyleType(visualStyleType);
	}
	
	
	private void initAfterUpdate(ClueGOManager clueGOManager) {
		
		if (cluePedialIsPresent) {
			// doClick is issued only when the mode's button is not yet selected, so an already
			// matching mode does not re-fire its action.
			if (clueGOManager.getAnalysisProperties().getAnalysisMode().equals("FUNCTION_CENTERED_ANALYSIS")) {
				if (getFunctionCenteredAnalysisRadioButton().isSelected() == false) {
					getFunctionCenteredAnalysisRadioButton().doClick();
				}
			}
			else if (clueGOManager.getAnalysisProperties().getAnalysisMode().equals("FUNCTION_CENTERED_GSE_ANALYSIS")) {
				if (getFunctionCenteredGSEAnalysisRadioButton().isSelected() == false) {
					getFunctionCenteredGSEAnalysisRadioButton().doClick();
				}
			}
			else if (clueGOManager.getAnalysisProperties().getAnalysisMode().equals("GENE_CENTERED_ANALYSIS")) {
				if (getGeneCenteredAnalysisRadioButton().isSelected() == false) {
					getGeneCenteredAnalysisRadioButton().doClick();
				}
			}
			else if (clueGOManager.getAnalysisProperties().getAnalysisMode().equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS")) {
				if (getPreselectedFunctionCenteredAnalysisRadioButton().isSelected() == false) {
					getPreselectedFunctionCenteredAnalysisRadioButton().doClick();
				}
			}
		}
		// Organisms are compared by name, so a different instance with the same name does not
		// reselect the combo box.
		if (getCurrentOrganism().getName().equals(clueGOManager.getCurrentOrganism().getName()) == false) {
			getOrganismComboBox().setSelectedItem(clueGOManager.getCurrentOrganism());		
		}
	}


	@Override
	public void updateClusterAndVisualStyleTypeSelection(ClueGOManager clueGOManager) {

		// Mode and organism are applied before the cluster panels are refilled.
		initAfterUpdate(clueGOManager);
		
		setCurrentVisualStyle(clueGOManager.getAnalysisProperties().getVisualStyleType());
		
		// The visible count is the size of the stored map. This matches the 1..n loops above only
		// when its keys run contiguously from 1.
		numberOfVisibleInputPanels = clueGOManager.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().size();
		
		for (Integer cluster : clueGOManager.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().keySet()) {
			clueGOClusterInputPanelMap.get(cluster).setClueGOClusterInputPanelVO(clueGOManager.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().get(cluster), false);
		}
		
        updateClusterPanel();
	}

	/**
	 * This restores every panel control from a loaded session. Most controls are driven by doClick
	 * so that their listeners update dependent state as a user click would.
	 */
	public void updateAfterOpeningClusterAndVisualStyleTypeSelection(ClueGOManager clueGOManager) {

		
		// Any other exception aborts the rest of the restore at that point and is only printed.
		try {
			initAfterUpdate(clueGOManager);
			// This inner catch lets the remaining settings still be restored when loading the
			// ontology, identifier or symbol data fails.
			try {
				// Get all GO Information
				initMaps(null);
				updateOntologySelectionList(true);
				updateIdentifierSelectionList(clueGOManager.getCurrentOrganism());
				getOntologySourceSelectionTable().setSelectedValues(clueGOManager.getClueGOLogging().getOntologiesUsed());
				enableGOLevels();
				getEvidenceCodeSelectionTable().setSelectedValues(clueGOManager.getClueGOLogging().getEvidenceCode());
				initSymbolMaps(clueGOManager.getCurrentOrganism());
				initCerebralInfoMaps(clueGOManager.getCurrentOrganism());
				if (cluePedialIsPresent) {
					initCerebralInfoMaps(clueGOManager.getCurrentOrganism());
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
	
			getStatisticalTestsComboBox().setSelectedItem(clueGOManager.getAnalysisProperties().getStatisticalTestToUse());
			getPValueCorrectionComboBox().setSelectedItem(clueGOManager.getAnalysisProperties().getCorrectionMethod());
			getMinGOLevelComboBox().setSelectedItem(clueGOManager.getAnalysisProperties().getMinLevel());
			getMaxGOLevelComboBox().setSelectedItem(clueGOManager.getAnalysisProperties().getMaxLevel());
			if (clueGOManager.getAnalysisProperties().isOrCombine() == true) {
				// Deselecting first means doClick always both selects the button and fires its
				// action, even if it was already selected.
				getOrRadioButton().setSelected(false);
				getOrRadioButton().doClick();
			}
			else {
				getAndRadioButton().setSelected(false);
				getAndRadioButton().doClick();
			}
			getClusterThresholdSpinner().setValue(clueGOManager.getAnalysisProperties().getClusterThreshold());
			// setSelected with the inverse of the stored flag followed by doClick leaves the box
			// at the stored value and also fires its action listeners, which setSelected alone
			// does not. For example, stored true is set to false and then clicked back to true.
			// The same pattern is used for each check box restored below.
			getUseDoublingForTwoSidedTestCheckBox().setSelected(!clueGOManager.getAnalysisProperties().getUseDoublingForTwoSidedTest());
			getUseDoublingForTwoSidedTestCheckBox().doClick();
			getUseMidPValuesCheckBox().setSelected(!clueGOManager.getAnalysisProperties().getUseMidPValues());
			getUseMidPValuesCheckBox().doClick();
	
			if (clueGOManager.getAnalysisProperties().isUseRandomColors() == true) {
				getRandomColoringRadioButton().setSelected(false);
				getRandomColoringRadioButton().doClick();
			}
			else {
				getFixColoringRadioButton().setSelected(false);
				getFixColoringRadioButton().doClick();
			}
			
			getShowSignificantTermsOnlyCheckBox().setSelected(!clueGOManager.getAnalysisProperties().isShowSignificantOnly());
			getShowSignificantTermsOnlyCheckBox().doClick();
			getPvalueCutoffSpinner().setValue(clueGOManager.getAnalysisProperties().getPvalueCutoff());
			
			
			
			getFusionCheckBox().setSelected(!clueGOManager.getAnalysisProperties().isGoFusion());
			getFusionCheckBox().doClick();
			// The slider holds the threshold in hundredths and the cast truncates, so 0.4 becomes
			// 40 and 0.456 becomes 45. getKappaScoreThreshold reverses this, turning 40 back into
			// 0.4.
			getKappaScoreThresholdSlider().setValue((int)(clueGOManager.getAnalysisProperties().getKappaScoreThreshold()*100.0));
			getGroupingCheckBox().setSelected(clueGOManager.getAnalysisProperties().isGoGroup());
			// setSelected fires no action event, so the property and the grouping sub-panel
			// visibility are synced here by hand instead of through a listener.
			properties.setGoGroup(groupingCheckBox.isSelected());
			if (getGroupingCheckBox().isSelected()) {
				getGroupingSubPanel().setVisible(true);
				showGroupingOptionsButton.setForeground(Color.BLACK);
			}
			else {
				getGroupingSubPanel().setVisible(false);
				showGroupingOptionsButton.setForeground(Color.ORANGE);
			}
	
			// The first true display flag wins. If none is set, the box keeps its current
			// selection.
			if (clueGOManager.getAnalysisProperties().isDisplayGeneNumber() == true) {
				getShowPercentageBox().setSelectedItem("#Genes / Term");
			}
			else if (clueGOManager.getAnalysisProperties().isDisplayGenePercentGOTerm() == true) {
				getShowPercentageBox().setSelectedItem("%Genes / Term");
			}
			else if (clueGOManager.getAnalysisProperties().isDisplayGenePercentInitialList() == true) {
				getShowPercentageBox().setSelectedItem("%Genes / Term vs Cluster");
			}
			else if (clueGOManager.getAnalysisProperties().isDisplaySmallestPValue() == true) {
				getShowPercentageBox().setSelectedItem("Highest Significance");
			}
			
			
			// A null or unrecognised reference set type leaves the current reference selection
			// untouched.
			if (clueGOManager.getAnalysisProperties().getReferenceSetType() != null) {
				if (clueGOManager.getAnalysisProperties().getReferenceSetType().equals("GO_REFERENCE")) {
					getGoAsReferenceSetRadioButton().doClick();
				}
				else if (clueGOManager.getAnalysisProperties().getReferenceSetType().equals("PRESELECTED_ID_REFERENCE")) {
					getPreselectedIDsAsReferenceSetRadioButton().doClick();
				}
				else if (clueGOManager.getAnalysisProperties().getReferenceSetType().equals("CUSTOM_REFERENCE")) {
					getCustomReferenceSetRadioButton().doClick();
				}
				else if (clueGOManager.getAnalysisProperties().getReferenceSetType().equals("CLUSTER_REFERENCE")) {
					getCompareToClusterRadioButton().doClick();
				}
			}
			
			
			if (clueGOManager.getAnalysisProperties().isGroupByKappaStat() == true) {
				getKappaStatisticGroupingRadioButton().setSelected(false);
				getKappaStatisticGroupingRadioButton().doClick();
		
				getInitialGroupSizeComboBox().setSelectedItem(clueGOManager.getAnalysisProperties().getInitialGroupSize());
				// The cast truncates the stored percentage to whole numbers to match the combo box
				// items.
				getPercentageGroupMergeComboBox().setSelectedItem((int)clueGOManager.getAnalysisProperties().getSharingGroupPercentage());
				try {
					getTermMergePercentageComboBox().setSelectedItem((int)clueGOManager.getAnalysisProperties().getTermMergePercentage());
				}
				catch (Exception e) {}
			}
			else {
				getHierarchicalGroupingRadioButton().setSelected(false);
		
				getCommonParentComboBox().setSelectedItem(clueGOManager.getAnalysisProperties().getCommonParentsNo());
				getDifferentParentComboBox().setSelectedItem(clueGOManager.getAnalysisProperties().getDifferentParentsNo());
			}
			
			// CluePedia controls are only set when CluePedia is present
			if (cluePedialIsPresent) {
				// The slider is capped at 1000, but the spinner gets the uncapped value. A stored
				// 2500 puts the slider at 1000 and the spinner at 2500.
				getCluePediaComplexitySlider().setValue(clueGOManager.getAnalysisProperties().getMaxNumberOfGenesPerTermToShow() > 1000 ? 1000 : clueGOManager.getAnalysisProperties().getMaxNumberOfGenesPerTermToShow());
				getCluePediaGenesPerTermVisibleThresholdSpinner().setValue(clueGOManager.getAnalysisProperties().getMaxNumberOfGenesPerTermToShow());
			}
			
			
			getAddAllInitialGenesCheckBox().setSelected(!clueGOManager.getAnalysisProperties().isAddAllInitialGenes());
			getAddAllInitialGenesCheckBox().doClick();
			
			numberOfVisibleInputPanels = clueGOManager.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().size();
			for (Integer cluster : clueGOManager.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().keySet()) {
				clueGOClusterInputPanelMap.get(cluster).setClueGOClusterInputPanelVO(clueGOManager.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().get(cluster), true);
			}
			
			// The network style is applied after all panels are restored, so it uses the visual
			// style type stored by the controls above.
			clueGOManager.getClueGONetwork().changeVisualStyleType(ClueGOProperties.getInstance().getVisualStyleType());
			
			updateClusterPanel();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
}
