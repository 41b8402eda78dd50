package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.cerebral.Cerebral;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOClusterInputPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOFileHandler;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.CHROMOSOMAL_LOCATONUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.CLINVARHumanDiseasesUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.COMPLEXPORTALUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.CORUM_FUNCAT_UpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.CORUM_GO_UpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.ENSEMBLUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.ENTREZGENEUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.GOUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.INTERPROUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.KEGGCompoundUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.KEGGHumanDiseasesUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.KEGGUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.REACTOMEUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.UNIPROTUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.WIKIPATHWAYSUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGODataSourcesDialog;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.Vector;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;

/**
 * Main ClueGO panel that also acts as the listener and panel manager. It holds lazily loaded
 * annotation maps for the current organism.
 */
public class ClueGOCytoPanelImpl extends JScrollPane implements CytoPanelComponent, ActionListener,
		PropertyChangeListener, ChangeListener, ClueGOProgressListener, ClueGOCyPanelManager, ListSelectionListener,
		NetworkViewAddedListener, NetworkViewDestroyedListener {

	private HashMap<Long, Cerebral> cerebralMap;

	private JComboBox<UpdateServiceVO> updateServiceComboBox;
	private ComboBoxModel<UpdateServiceVO> updateServiceComboBoxModel;
	/**
	 * Maps an organism name to an ID type key (e.g. "EnsemblGeneID", "UniProtKB_AC") and then to
	 * the set of file locations for that type.
	 */
	private SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap;
	private SortedMap<String, String> geneSymbolMap;
	private SortedMap<String, String> geneTypeMap;
	private SortedMap<String, SortedSet<String>> geneAliaseMap;
	private SortedMap<String, String> ensemblGeneMap;
	private SortedMap<String, SortedSet<String>> proteinIDsMap;

	private boolean readFromJARArchive;
	private final CySwingApplication cySwingApplication;

	private SortedMap<Integer, ClueGOClusterInputPanel> clueGOClusterInputPanelMap;
	/**
	 * Starts with one input panel visible.
	 */
	private int numberOfVisibleInputPanels = 1;

	private final JMenuItem openClueGOSessionMenuItem;
	private final JMenuItem saveClueGOSessionMenuItem;
	private final JMenuItem saveClueGOSessionAsMenuItem;

	private final JButton openClueGOSessionButton;
	private final JButton saveClueGOSessionButton;

	private class MouseLabelListener extends MouseAdapter {

		/**
		 * One listener serves every help label. The checks are independent ifs and compare the
		 * event source by equals.
		 */
		public void mouseClicked(MouseEvent e) {

			if (e.getSource().equals(getSignificanceHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null, "Significance Legend",
						JOptionPane.INFORMATION_MESSAGE, ClueGOProperties.SIGNIFICANCE_LEGEND_ICON);

			}

			if (e.getSource().equals(getGroupHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null, "Group Legend",
						JOptionPane.INFORMATION_MESSAGE, ClueGOProperties.GROUP_LEGEND_ICON);
			}

			if (e.getSource().equals(getDifferenceHelpLabel())) {
				String[] options = new String[] { "OK", "Show Details" };
				// Returns -1 if the dialog is closed without pressing a button, which falls
				// through like "OK".
				int option = JOptionPane.showOptionDialog(cySwingApplication.getJFrame(), null,
						"Cluster Difference Legend", JOptionPane.OK_OPTION, JOptionPane.INFORMATION_MESSAGE,
						ClueGOProperties.DIFFERENCE_LEGEND_ICON, options, "OK");

				// index 1 is the "Show Details" button
				if (option == 1) {
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null,
							"ClueGO Cluster coloring explanation", JOptionPane.INFORMATION_MESSAGE,
							ClueGOProperties.CLUEGO_CLUSTER_COLOR_HELP_ICON);
				}

			}

			if (e.getSource().equals(getFusionHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null, "Fusion explanation",
						JOptionPane.INFORMATION_MESSAGE, ClueGOProperties.FUSION_EXPLANATION_ICON);

			}

			if (e.getSource().equals(getCluePediaGeneThresholdHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null,
						"CluePedia Gene per Term Threshold explanation", JOptionPane.INFORMATION_MESSAGE,
						ClueGOProperties.CLUEPEDIA_GENE_THESHOLD_EXPLANATION_ICON);

			}
			if (e.getSource().equals(getKappaScoreHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null, "ClueGO Kappa Score explanation",
						JOptionPane.INFORMATION_MESSAGE, ClueGOProperties.KAPPA_SCORE_EXPLANATION_ICON);

			}

			if (e.getSource().equals(getAnalysisStepsHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null,
						"ClueGO Analysis Steps explanation", JOptionPane.INFORMATION_MESSAGE,
						ClueGOProperties.CLUEGO_ANALYSIS_STEPS_ICON);

			}
			
			if (e.getSource().equals(getAnalysisStepsPreselectedHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null,
						"ClueGO Analysis Steps for preselected Functions explanation", JOptionPane.INFORMATION_MESSAGE,
						ClueGOProperties.CLUEGO_ANALYSISP_RESELECTED_FUNCTIONS_STEPS_ICON);

			}

			if (e.getSource().equals(getEvidenceCodesHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null, "ClueGO Evidence Codes explanation",
						JOptionPane.INFORMATION_MESSAGE, ClueGOProperties.CLUEGO_EVIDENCE_CODE_INFO_ICON);

			}

			if (e.getSource().equals(getGOHierarchyHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null, "ClueGO GO Hierarchy explanation",
						JOptionPane.INFORMATION_MESSAGE, ClueGOProperties.CLUEGO_GO_HIERARCHY_ICON);

			}

			if (e.getSource().equals(getNetworkSpecificityHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null,
						"ClueGO Network Specificity explanation", JOptionPane.INFORMATION_MESSAGE,
						ClueGOProperties.CLUEGO_NETWORK_SPECIFICITY_ICON);

			}

			if (e.getSource().equals(getGroupingHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null,
						"ClueGO Grouping explanation", JOptionPane.INFORMATION_MESSAGE,
						ClueGOProperties.CLUEGO_GROUPING_HELP_ICON);

			}

			if (e.getSource().equals(getPvalueCalculationHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null,
						"ClueGO PValue calculation explanation", JOptionPane.INFORMATION_MESSAGE,
						ClueGOProperties.CLUEGO_PVALUE_CALCULATION_HELP_ICON);

			}

			if (e.getSource().equals(getCustomReferenceSetHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null,
						"ClueGO custom reference set explanation", JOptionPane.INFORMATION_MESSAGE,
						ClueGOProperties.CLUEGO_CUSTOM_REFERENCE_SET_HELP_ICON);

			}

			if (e.getSource().equals(getClusterColoringHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null,
						"ClueGO Cluster coloring explanation", JOptionPane.INFORMATION_MESSAGE,
						ClueGOProperties.CLUEGO_CLUSTER_COLOR_HELP_ICON);

			}

			if (e.getSource().equals(getDownloadAvailableLabel())) {
				new ClueGODataSourcesDialog().display();
			}

			// a triple middle-click exports the current organism as an archive
			if (e.getSource().equals(getDownloadOrganismsLabel()) && e.getButton() == MouseEvent.BUTTON2
					&& e.getClickCount() == 3) {
				ClueGOFileHandler.saveOrganismTarGZ(cySwingApplication.getJFrame(), getCurrentOrganism().getName());
			}

			// An IOException from the About dialog is printed and not passed on to the caller.
			if (e.getSource().equals(getClueGOAboutLabel())) {
				try {
					ClueGOProperties.showAbout();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

	}

	public CySwingApplication getCySwingApplication() {
		return cySwingApplication;
	}

	/**
	 * The old value is always null, so the event is fired even when the same property object is
	 * passed again.
	 */
	public void firePropertyChangeLister(String propertyName, Object property) {
		firePropertyChange(propertyName, null, property);
	}

	public void setStop(boolean isStop) {
	}

	public HashMap<Long, Cerebral> getCerebralMap() {
		return cerebralMap;
	}

	/**
	 * Each ID is followed by a newline, e.g. {"A", "B"} gives "A\nB\n". An empty set clears the
	 * panel's text. The visible count is raised even when no panel is registered under
	 * inputPanelID.
	 */
	public void loadIDsToTextField(int inputPanelID, SortedSet<String> geneIDSet) {
		String text = "";
		for (String id : geneIDSet) {
			text += id + "\n";
		}

		if (clueGOClusterInputPanelMap.containsKey(inputPanelID)) {
			clueGOClusterInputPanelMap.get(inputPanelID).setText(text);
		}

		// The visible panel count only grows here. Loading into panel 3 while 1 is visible shows
		// panels up to 3.
		if (numberOfVisibleInputPanels < inputPanelID) {
			setMaxVisiblePanelNumber(inputPanelID);
		}

	}

	/**
	 * Unlike loadIDsToTextField, this can also lower the count before the cluster panel is
	 * refreshed.
	 */
	public void setMaxVisiblePanelNumber(int maxInputPanelNumber) {
		numberOfVisibleInputPanels = maxInputPanelNumber;
		updateClusterPanel();
	}
	

	public SortedMap<String, String> getEnsemblGeneMap() throws IOException {

		// Loaded on first call and reused while the field stays non-null. The current organism
		// must have an entry in organismDirectoryLocationMap. If it has neither Ensembl key, an
		// empty map is cached.
		if (ensemblGeneMap == null) {
			setLabel("Load Ensembl Genes");
			ensemblGeneMap = new TreeMap<>();
			if (organismDirectoryLocationMap.get(getCurrentOrganism().getName()).containsKey("EnsemblGeneID")) {
				ClueGOFileIO.readHGNCSymbolMap(ensemblGeneMap, null, "EnsemblGeneID",
						organismDirectoryLocationMap.get(getCurrentOrganism().getName()).get("EnsemblGeneID"), null,
						readFromJARArchive);
			}

			// Both Ensembl sources are read into the one map.
			if (organismDirectoryLocationMap.get(getCurrentOrganism().getName()).containsKey("EnsemblGene/TranscriptID")) {
				ClueGOFileIO.readHGNCSymbolMap(ensemblGeneMap, null, "EnsemblGene/TranscriptID",
						organismDirectoryLocationMap.get(getCurrentOrganism().getName()).get("EnsemblGene/TranscriptID"),
						null, readFromJARArchive);
			}
		}

		return ensemblGeneMap;
	}
	
	
	public SortedMap<String, SortedSet<String>> getProteinsMap() throws IOException {

		if (proteinIDsMap == null) {
			setLabel("Load Protein IDs");
			proteinIDsMap = new TreeMap<>();
			if (organismDirectoryLocationMap.get(getCurrentOrganism().getName()).containsKey("UniProtKB_AC")) {
				// The protein map fills the set-valued slot of readHGNCSymbolMap, so the
				// single-valued slot is null here.
				ClueGOFileIO.readHGNCSymbolMap(null, proteinIDsMap, "UniProtKB_AC",
						organismDirectoryLocationMap.get(getCurrentOrganism().getName()).get("UniProtKB_AC"), null,
						readFromJARArchive);
			}
		}

		return proteinIDsMap;
	}

	public void selectSignificanceDifference() {
		getShowComparisonSignificanceRadioButton().doClick();
	}

	/**
	 * Rebuilds the whole model for the current organism on every call. The list order here is the
	 * order shown in the combo box.
	 */
	private void updateServiceComboBoxModel() {

		updateServiceComboBox.setToolTipText("Select update option for '" + getCurrentOrganism().getName() + "'");

		Vector<UpdateServiceVO> updateServiceVOList = new Vector<>();

		updateServiceVOList
				.add(new GOUpdateService(getCurrentOrganism(), cySwingApplication.getJFrame(), organismDirectoryLocationMap));

		updateServiceVOList.add(
				new KEGGUpdateService(getCurrentOrganism(), organismDirectoryLocationMap, cySwingApplication.getJFrame()));

		// The comparison ignores case, so any casing of "homo sapiens" gets the human-only
		// services.
		if (getCurrentOrganism().getName().equalsIgnoreCase("homo sapiens")) {
			updateServiceVOList
					.add(new KEGGHumanDiseasesUpdateService(getCurrentOrganism(), organismDirectoryLocationMap, cySwingApplication.getJFrame()));
		}

		updateServiceVOList.add(new REACTOMEUpdateService(getCurrentOrganism(), this));

		updateServiceVOList.add(new WIKIPATHWAYSUpdateService(getCurrentOrganism(), cySwingApplication.getJFrame()));

		updateServiceVOList.add(new INTERPROUpdateService(getCurrentOrganism(), cySwingApplication.getJFrame()));
		
		updateServiceVOList.add(new KEGGCompoundUpdateService(getCurrentOrganism(), cySwingApplication.getJFrame()));

		updateServiceVOList.add(new CHROMOSOMAL_LOCATONUpdateService(getCurrentOrganism(), cySwingApplication.getJFrame()));

		updateServiceVOList.add(new CORUM_FUNCAT_UpdateService(getCurrentOrganism(), organismDirectoryLocationMap, cySwingApplication.getJFrame()));
		
		updateServiceVOList.add(new CORUM_GO_UpdateService(getCurrentOrganism(), organismDirectoryLocationMap, cySwingApplication.getJFrame()));
		
		updateServiceVOList.add(new COMPLEXPORTALUpdateService(getCurrentOrganism(), this));

		if (getCurrentOrganism().getName().equalsIgnoreCase("homo sapiens")) {
			updateServiceVOList
					.add(new CLINVARHumanDiseasesUpdateService(getCurrentOrganism(), cySwingApplication.getJFrame()));
		}

		updateServiceVOList.add(new ENTREZGENEUpdateService(getCurrentOrganism(), cySwingApplication.getJFrame()));

		updateServiceVOList.add(new ENSEMBLUpdateService(getCurrentOrganism(), cySwingApplication.getJFrame()));

		updateServiceVOList.add(new UNIPROTUpdateService(getCurrentOrganism(), this));

		// External ontologies are appended after all built-in services.
		ClueGOFileIO.addExternalOntologies(updateServiceVOList, getCurrentOrganism(), organismDirectoryLocationMap);

		updateServiceComboBoxModel = new DefaultComboBoxModel<>(updateServiceVOList);

		updateServiceComboBox.setModel(updateServiceComboBoxModel);

	}

	public SortedMap<String, String> getGeneSymbolMap() throws IOException {
		if (geneSymbolMap == null) {

			geneSymbolMap = new TreeMap<>();
			geneAliaseMap = new TreeMap<>();
			ClueGOFileIO.readHGNCSymbolMap(geneSymbolMap, geneAliaseMap, ClueGOProperties.getInstance().getSymbolID(),
					organismDirectoryLocationMap.get(getCurrentOrganism().getName())
							.get(ClueGOProperties.getInstance().getSymbolID()),
					null, readFromJARArchive);

		}

		// A failed gene type read is only logged, and geneTypeMap is left as an empty non-null
		// map. Because of that, neither this method nor getGeneTypeMap() retries the read
		// afterwards.
		if (geneTypeMap == null) {
			geneTypeMap = new TreeMap<>();
			try {
				ClueGOFileIO.readHGNCSymbolMap(geneTypeMap, null, ClueGOProperties.getInstance().getGeneType(),
						organismDirectoryLocationMap.get(getCurrentOrganism().getName())
								.get(ClueGOProperties.getInstance().getGeneType()),
						"GENE-unknown", readFromJARArchive);
			} catch (Exception ex) {
				System.out.println("No gene type available. Please update annotations!");
			}
		}

		return geneSymbolMap;

	}

	/**
	 * This loads the same two maps as getGeneSymbolMap(), but read errors propagate here instead
	 * of being caught. Each map is assigned before it is filled, so a read that throws still
	 * leaves a non-null map that is not reloaded.
	 */
	public SortedMap<String, String> getGeneTypeMap() throws IOException {
		if (geneSymbolMap == null) {

			geneSymbolMap = new TreeMap<>();
			geneAliaseMap = new TreeMap<>();
			ClueGOFileIO.readHGNCSymbolMap(geneSymbolMap, geneAliaseMap, ClueGOProperties.getInstance().getSymbolID(),
					organismDirectoryLocationMap.get(getCurrentOrganism().getName())
							.get(ClueGOProperties.getInstance().getSymbolID()),
					null, readFromJARArchive);

		}

		if (geneTypeMap == null) {
			geneTypeMap = new TreeMap<>();
			ClueGOFileIO.readHGNCSymbolMap(geneTypeMap, null, ClueGOProperties.getInstance().getGeneType(),
					organismDirectoryLocationMap.get(getCurrentOrganism().getName())
							.get(ClueGOProperties.getInstance().getGeneType()),
					"GENE-unknown", readFromJARArchive);
		}
		return geneTypeMap;

	}

	public void addOpenSaveClueGOSessionMenuItems() {
		JToolBar toolBar = cySwingApplication.getJToolBar();

		// Assumes the toolbar already holds at least one component. The separator is added only
		// when the last component's class name does not end in "Separator", so repeated calls
		// never stack separators.
		if (!toolBar.getComponent(toolBar.getComponentCount() - 1).getClass().toString().endsWith("Separator")) {
			toolBar.addSeparator();
		}

		toolBar.add(openClueGOSessionButton);
		toolBar.add(saveClueGOSessionButton);

		JMenu menu = cySwingApplication.getJMenu("File");

		// Each ClueGO item goes directly after its Cytoscape counterpart ("Open...", "Save", "Save
		// As..."). It is inserted only if the next entry does not already carry the ClueGO text,
		// so calling this again adds no duplicates. An inserted item raises the item count and is
		// then visited by the loop, but its text matches none of the three triggers.
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (menu.getMenuComponent(i) instanceof JMenuItem) {
				if (((JMenuItem) menu.getMenuComponent(i)).getText().equals("Open...")) {

					// A following entry that is not a JMenuItem, such as a separator, always gets
					// the ClueGO item inserted before it.
					if (menu.getMenuComponent(i + 1) instanceof JMenuItem) {
						if (!((JMenuItem) menu.getMenuComponent(i + 1)).getText()
								.equals("Open " + ClueGOProperties.CLUEGO + " Session...")) {
							menu.insert(openClueGOSessionMenuItem, i + 1);
						}
					} else {
						menu.insert(openClueGOSessionMenuItem, i + 1);
					}
				}

				if (((JMenuItem) menu.getMenuComponent(i)).getText().equals("Save")) {

					if (menu.getMenuComponent(i + 1) instanceof JMenuItem) {
						if (!((JMenuItem) menu.getMenuComponent(i + 1)).getText()
								.equals("Save " + ClueGOProperties.CLUEGO + " Session")) {
							menu.insert(saveClueGOSessionMenuItem, i + 1);
						}
					} else {
						menu.insert(saveClueGOSessionMenuItem, i + 1);
					}
				}

				if (((JMenuItem) menu.getMenuComponent(i)).getText().equals("Save As...")) {

					if (menu.getMenuComponent(i + 1) instanceof JMenuItem) {
						if (!((JMenuItem) menu.getMenuComponent(i + 1)).getText()
								.equals("Save " + ClueGOProperties.CLUEGO + " Session As...")) {
							menu.insert(saveClueGOSessionAsMenuItem, i + 1);
						}
					} else {
						menu.insert(saveClueGOSessionAsMenuItem, i + 1);
					}
				}
			}
		}
	}

}
