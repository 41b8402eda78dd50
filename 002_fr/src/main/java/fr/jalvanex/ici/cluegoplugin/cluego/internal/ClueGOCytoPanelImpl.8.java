package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOntologyNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOEvidenceCodeSelectionTable;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOOntologySelectionTable;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArraySet;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.view.presentation.property.values.NodeShape;

/**
 * Main ClueGO panel for Cytoscape, which also acts as the listener for its own widgets. Most
 * widgets are built lazily: each getter creates its component on the first call, wires listeners
 * and defaults, and returns the same instance afterwards.
 */
public class ClueGOCytoPanelImpl extends JScrollPane implements CytoPanelComponent, ActionListener, PropertyChangeListener, ChangeListener, ClueGOProgressListener, ClueGOCyPanelManager, ListSelectionListener, NetworkViewAddedListener, NetworkViewDestroyedListener {

	/**
	 * Shared settings singleton, also written by some getters below.
	 */
	private final ClueGOProperties properties = ClueGOProperties.getInstance();

	private ClueGOJLabel ontologySelectionLabel = null;
	private ClueGOJRadioButton compareToClusterRadioButton = null;

	private ClueGOEvidenceCodeSelectionTable evidenceCodeSelectionTable = null;
	private ClueGOOntologySelectionTable ontologySourceSelectionTable = null;
	private ClueGOJRadioButton showComparisonSignificanceRadioButton = null;
	private ClueGOJRadioButton showComparisonGroupRadioButton = null;
	private ClueGOJRadioButton showComparisonDifferenceRadioButton = null;
	private ButtonGroup showComparisonButtonGroup = new ButtonGroup();
	private ClueGOJRadioButton fixColoringRadioButton = null;
	private ButtonGroup coloringButtonGroup = new ButtonGroup();

	private JComboBox<OrganismVO> organismComboBox = null;
	private ClueGOJLabel evidenceCodeSelectionLabel = null;
	private ClueGOJCheckBox showEvidenceCodeCheckBox = null;
	private JScrollPane ontologyScrollableSourceSelectionList = null;
	private JScrollPane evidenceCodeScrollableSourceSelectionList = null;

	private ClueGOJRadioButton functionCenteredAnalysisRadioButton = null;
	private ClueGOJRadioButton functionCenteredGSEAnalysisRadioButton = null;
	private ClueGOJRadioButton geneCenteredAnalysisRadioButton = null;
	private ClueGOJRadioButton preselectedFunctionCenteredAnalysisRadioButton = null;

	private ButtonGroup analysisModeButtonGroup = new ButtonGroup();
	private ButtonGroup referenceSetSelectionButtonGroup = new ButtonGroup();

	private JButton editOrganismButton = null;

	private boolean isGOOntology = true;

	// maps containing the locations of the ontology files
	private SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap;
	/**
	 * Organism name to ontology name to that ontology's folder, as used for every file read.
	 */
	private SortedMap<String, SortedMap<String, String>> organismOntologyLocationMap;
	/**
	 * Passed to the type-id mapping read for gene symbol lookups.
	 */
	private SortedMap<String, String> geneSymbolMap;

	/**
	 * Category to the set of terms collected for it, rebuilt by initCerebralInfoMaps.
	 */
	private SortedMap<String, Set<ClueGOOntologyTermVO>> cerebralLocalizationInfoMap;
	private SortedMap<String, Set<ClueGOOntologyTermVO>> cerebralDownstreamInfoMap;

	/**
	 * Passed to every file read, choosing between files packed in the JAR archive and files on
	 * disk.
	 */
	private boolean readFromJARArchive;

	private final CySwingApplication cySwingApplication;

	private boolean cluePedialIsPresent = false;

	private class OntologyListListener extends MouseInputAdapter {
		public void mouseClicked(MouseEvent e) {
			// Button 3 is MouseEvent.BUTTON3, so only that button opens the popup.
			if (e.getButton() == 3)
				popupMenu.show(getOntologySourceSelectionTable(), e.getX(), e.getY());
		}
	}

	/**
	 * Finds which identifier types the given gene id sets use and returns the type-to-id mapping
	 * read for the current organism. Throws when no known type matches.
	 */
	public SortedMap<String, String> findAutomaticallyGeneIdentifiers(ArrayList<SortedSet<String>> geneIDsSets)
			throws IOException, ClueGONoIdentifierFoundException {
		// The id types are detected against the current organism's directory map. An empty result
		// means none of the ids matched, and the exception carries a sample of them.
		CopyOnWriteArraySet<String> selectedIDTypes = findTypeIDs(geneIDsSets, this.organismDirectoryLocationMap.get(getCurrentOrganism().getName()), this.readFromJARArchive);
		if (selectedIDTypes.size() == 0) {
			String out = "Following IDs are not registered in ClueGO\n-> make sure that you provide a new mapping file for these ids: ";
			int setCnt = 1;
			for (SortedSet<String> set : geneIDsSets) {
				out = out + "\nSet" + setCnt + ":";
				int cnt = 0;
				for (String id : set) {
					out = out + "\n" + id;
					// The check runs after the append, so each set lists at most five ids (cnt 0
					// to 4) before moving on.
					if (cnt > 3) {
						break;
					}
					cnt++;
				}
				setCnt++;
			}
			// "etc..." is always appended, even when every id of every set fitted in the message.
			out = out + "\netc...";
			throw new ClueGONoIdentifierFoundException(out);
		}
		return ClueGOFileIO.readTypeIDMap(selectedIDTypes, this.organismDirectoryLocationMap.get(getCurrentOrganism().getName()), this.geneSymbolMap, this.readFromJARArchive);
	}

	/**
	 * Rebuilds both cerebral maps for the given organism. Terms from every ontology listed under a
	 * category are merged into one set for that category.
	 */
	public void initCerebralInfoMaps(OrganismVO currentOrganism) throws IOException {
		SortedSet<String> allEvidenceCodes = new TreeSet<String>();
		// This single "All" entry is the evidence-code set passed to every read below.
		allEvidenceCodes.add("All");

		this.cerebralLocalizationInfoMap = new TreeMap<String, Set<ClueGOOntologyTermVO>>();
		// A missing ontology ends this loop early. Categories read before the failure stay in the
		// map, and the user is told through a dialog instead of an exception.
		try {
			for (String selectedOntology : currentOrganism.getCerebralLocalizationCategoriesMap().keySet()) {
				for (String category : currentOrganism.getCerebralLocalizationCategoriesMap().get(selectedOntology).keySet()) {
					SortedMap<String, ClueGOOntologyTermVO> map = ClueGOFileIO.readOntologySourceMap(selectedOntology, this.organismOntologyLocationMap.get(currentOrganism.getName()).get(selectedOntology), allEvidenceCodes, currentOrganism.getCerebralLocalizationCategoriesMap().get(selectedOntology).get(category), NodeShapeVisualProperty.DIAMOND, this.readFromJARArchive);
					// HashSet merging means a term that appears in several ontologies of the same
					// category is kept once, as judged by its equals.
					for (ClueGOOntologyTermVO term : map.values())
						if (this.cerebralLocalizationInfoMap.containsKey(category)) {
							((Set<ClueGOOntologyTermVO>) this.cerebralLocalizationInfoMap.get(category)).add(term);
						} else {
							Set<ClueGOOntologyTermVO> set = new HashSet<ClueGOOntologyTermVO>();
							set.add(term);
							this.cerebralLocalizationInfoMap.put(category, set);
						}
				}
			}
		} catch (ClueGOOntologyNotFoundException ex) {
			JOptionPane.showMessageDialog(this.cySwingApplication.getJFrame(), ex.getMessage() + " Please change the entry in the .properties of your organism!", "No ontology for the gene localization was found!", 1);
		}

		// A separate try keeps a localization failure from skipping the downstream map.
		this.cerebralDownstreamInfoMap = new TreeMap<String, Set<ClueGOOntologyTermVO>>();
		try {
			for (String selectedOntology : currentOrganism.getCerebralDownstreamCategoriesMap().keySet()) {
				for (String category : currentOrganism.getCerebralDownstreamCategoriesMap().get(selectedOntology).keySet()) {
					SortedMap<String, ClueGOOntologyTermVO> map = ClueGOFileIO.readOntologySourceMap(selectedOntology, this.organismOntologyLocationMap.get(currentOrganism.getName()).get(selectedOntology), allEvidenceCodes, currentOrganism.getCerebralDownstreamCategoriesMap().get(selectedOntology).get(category), NodeShapeVisualProperty.DIAMOND, this.readFromJARArchive);
					for (ClueGOOntologyTermVO term : map.values())
						if (this.cerebralDownstreamInfoMap.containsKey(category)) {
							((Set<ClueGOOntologyTermVO>) this.cerebralDownstreamInfoMap.get(category)).add(term);
						} else {
							Set<ClueGOOntologyTermVO> set = new HashSet<ClueGOOntologyTermVO>();
							set.add(term);
							this.cerebralDownstreamInfoMap.put(category, set);
						}
				}
			}
		} catch (ClueGOOntologyNotFoundException ex) {
			JOptionPane.showMessageDialog(this.cySwingApplication.getJFrame(), ex.getMessage() + " Please change the entry in the .properties of your organism!", "No ontology for the gene localization was found!", 1);
		}
	}

	/**
	 * Creates the ontology table on the first call. The organism location map must already be
	 * filled.
	 */
	public ClueGOOntologySelectionTable getOntologySourceSelectionTable() {
		if (this.ontologySourceSelectionTable == null) {
			Set<String> ontologies;
			if (this.organismOntologyLocationMap.containsKey(this.properties.getInitialOrganism())) {
				ontologies = this.organismOntologyLocationMap.get(this.properties.getInitialOrganism()).keySet();
			} else {
				// Falls back to the first organism when the configured initial organism is
				// unknown. An empty map makes firstKey throw NoSuchElementException.
				ontologies = this.organismOntologyLocationMap.get(this.organismOntologyLocationMap.firstKey()).keySet();
			}
			this.ontologySourceSelectionTable = new ClueGOOntologySelectionTable(this, ontologies, this.organismOntologyLocationMap, (OrganismVO) getOrganismComboBox().getSelectedItem());
			this.ontologySourceSelectionTable.addMouseListener(new OntologyListListener());
			// Starts with the first GO entry selected so the table never begins with an empty
			// selection.
			this.ontologySourceSelectionTable.selectFirstGOEntry();
		}
		return this.ontologySourceSelectionTable;
	}

	/**
	 * The evidence codes are read once, from the folders of the ontologies selected at first call.
	 * Later selection changes reach the list through updateEvidenceCodeListModel.
	 */
	private ClueGOEvidenceCodeSelectionTable getEvidenceCodeSelectionTable() throws Exception {
		if (this.evidenceCodeSelectionTable == null) {
			OrganismVO selectedOrganism = (OrganismVO) getOrganismComboBox().getSelectedItem();
			SortedMap<String, NodeShape> selectedOntologyMap = getOntologySourceSelectionTable().getSelectedValues();
			SortedSet<String> ontologyFolders = new TreeSet<String>();
			for (String selectedOntology : selectedOntologyMap.keySet()) {
				ontologyFolders.add(this.organismOntologyLocationMap.get(selectedOrganism.getName()).get(selectedOntology));
			}

			SortedSet<String> allEvidenceCodeSet = ClueGOFileIO.readEvidenceCodes(ontologyFolders, this.readFromJARArchive);

			this.evidenceCodeSelectionTable = new ClueGOEvidenceCodeSelectionTable(allEvidenceCodeSet);
			// Selection changes in the evidence table are handled by this panel's valueChanged.
			this.evidenceCodeSelectionTable.getSelectionModel().addListSelectionListener(this);
			// Right-clicks here open the same popup menu that the ontology table uses.
			this.evidenceCodeSelectionTable.addMouseListener(new OntologyListListener());
		}
		return this.evidenceCodeSelectionTable;
	}

	private JScrollPane getOntologySourceScrollableSelectionTable() {
		if (this.ontologyScrollableSourceSelectionList == null) {
			this.ontologyScrollableSourceSelectionList = new JScrollPane(getOntologySourceSelectionTable());
			// Removing the horizontal bar makes long entries clip instead of scrolling sideways.
			this.ontologyScrollableSourceSelectionList.setHorizontalScrollBar(null);
			this.ontologyScrollableSourceSelectionList.getViewport().setBackground(Color.WHITE);
		}
		return this.ontologyScrollableSourceSelectionList;
	}

	private JScrollPane getEvidenceCodeScrollableSelectionTable() throws Exception {
		if (this.evidenceCodeScrollableSourceSelectionList == null) {
			this.evidenceCodeScrollableSourceSelectionList = new JScrollPane(getEvidenceCodeSelectionTable());
			this.evidenceCodeScrollableSourceSelectionList.setHorizontalScrollBar(null);
			this.evidenceCodeScrollableSourceSelectionList.getViewport().setBackground(Color.WHITE);
		}
		return this.evidenceCodeScrollableSourceSelectionList;
	}

	private JButton getEditOrganismButton() {
		if (this.editOrganismButton == null) {
			this.editOrganismButton = new JButton(ClueGOProperties.EDIT_FILE_ICON);
			this.editOrganismButton.setBorderPainted(false);
			this.editOrganismButton.setRolloverEnabled(true);
			this.editOrganismButton.setHideActionText(true);
			this.editOrganismButton.setFont(ClueGOProperties.DIALOG_FONT);
			this.editOrganismButton.setToolTipText("Edit Organism Properties");
			this.editOrganismButton.addActionListener(this);
		}
		return this.editOrganismButton;
	}

	/**
	 * The three checks run in order, and later ones overwrite earlier ones. The evidence-code
	 * check decides the final visibility of the evidence panel, the show-evidence box and the
	 * divider. Any exception stops the sequence and leaves the widgets partly updated.
	 */
	private void enableGOLevels() {
		// Reads the field directly, so the organism combo box must already have been created.
		OrganismVO selectedOrganism = (OrganismVO) this.organismComboBox.getSelectedItem();
		SortedMap<String, NodeShape> selectedOntologyMap = getOntologySourceSelectionTable().getSelectedValues();
		SortedSet<String> ontologyFolders = new TreeSet<String>();
		for (String selectedOntology : selectedOntologyMap.keySet()) {
			// Each selected ontology must map to a folder for this organism. A null added to this
			// naturally ordered TreeSet throws NullPointerException.
			ontologyFolders.add(this.organismOntologyLocationMap.get(selectedOrganism.getName()).get(selectedOntology));
		}
		try {
			if (ClueGOFileIO.hasOBOFile(ontologyFolders, this.readFromJARArchive)) {
				// The tree-level panel is shown only when advanced options are open. Otherwise its
				// current visibility is left as it is.
				if (getShowAdvancedOptionsButton().isSelected())
					getTreeLevelRestrictionPanel().setVisible(true);
				getHierarchicalGroupingRadioButton().setVisible(true);
				this.isGOOntology = true;
			} else {
				getTreeLevelRestrictionPanel().setVisible(false);
				getHierarchicalGroupingRadioButton().setVisible(false);
				this.isGOOntology = false;
			}

			if (ClueGOFileIO.isGOOntology(ontologyFolders, this.readFromJARArchive)) {
				getFusionCheckBox().setVisible(true);
				getFusionHelpLabel().setVisible(true);
				// The evidence-code checkbox is only ever shown when CluePedia is present.
				getShowEvidenceCodeCheckBox().setVisible(this.cluePedialIsPresent);
				getEvidenceCodePanel().setVisible(true);
				// A proportional divider location: 0.7 gives about 70% of the split to the first
				// component. 1.0 gives it all the space and hides the evidence side.
				getOntologySplitPane().setDividerLocation(0.7D);
			} else {
				// Fusion is deselected before it is hidden, so an option the user can no longer
				// see does not stay active.
				getFusionCheckBox().setSelected(false);
				getFusionCheckBox().setVisible(false);
				getFusionHelpLabel().setVisible(false);
				getShowEvidenceCodeCheckBox().setVisible(false);
				getEvidenceCodePanel().setVisible(false);
				getOntologySplitPane().setDividerLocation(1.0D);
				// Non-GO selections always fall back to kappa-statistic grouping.
				getKappaStatisticGroupingRadioButton().setSelected(true);
			}

			if (ClueGOFileIO.hasEvidenceCode(ontologyFolders, this.readFromJARArchive)) {
				getShowEvidenceCodeCheckBox().setVisible(this.cluePedialIsPresent);
				getEvidenceCodePanel().setVisible(true);
				getOntologySplitPane().setDividerLocation(0.7D);
				updateEvidenceCodeListModel();
			} else {
				getShowEvidenceCodeCheckBox().setVisible(false);
				getEvidenceCodePanel().setVisible(false);
				getOntologySplitPane().setDividerLocation(1.0D);
			}
		} catch (Exception ex) {
		}
	}

	private ClueGOJLabel getOntologySelectionLabel() {
		if (this.ontologySelectionLabel == null) {
			this.ontologySelectionLabel = new ClueGOJLabel();
			this.ontologySelectionLabel.setText("Ontologies/Pathways");
		}
		return this.ontologySelectionLabel;
	}

	private ClueGOJLabel getEvidenceCodeSelectionLabel() {
		if (this.evidenceCodeSelectionLabel == null) {
			this.evidenceCodeSelectionLabel = new ClueGOJLabel();
			this.evidenceCodeSelectionLabel.setText("Evidence");
		}
		return this.evidenceCodeSelectionLabel;
	}

	private ClueGOJCheckBox getShowEvidenceCodeCheckBox() {
		if (this.showEvidenceCodeCheckBox == null) {
			this.showEvidenceCodeCheckBox = new ClueGOJCheckBox();
			this.showEvidenceCodeCheckBox.addActionListener(this);
			this.showEvidenceCodeCheckBox.setToolTipText("Show Evidence Codes");
			// Hidden until enableGOLevels finds an ontology that allows it.
			this.showEvidenceCodeCheckBox.setVisible(false);
		}
		return this.showEvidenceCodeCheckBox;
	}

	private ClueGOJRadioButton getFunctionCenteredAnalysisRadioButton() {
		if (this.functionCenteredAnalysisRadioButton == null) {
			this.functionCenteredAnalysisRadioButton = new ClueGOJRadioButton();
			this.functionCenteredAnalysisRadioButton.setText("Functional Analysis");
			this.functionCenteredAnalysisRadioButton.addActionListener(this);
			this.analysisModeButtonGroup.add(this.functionCenteredAnalysisRadioButton);

			// Functional analysis is the default mode of the analysis group.
			this.functionCenteredAnalysisRadioButton.setSelected(true);
		}
		return this.functionCenteredAnalysisRadioButton;
	}

	private ClueGOJRadioButton getFunctionCenteredGSEAnalysisRadioButton() {
		if (this.functionCenteredGSEAnalysisRadioButton == null) {
			this.functionCenteredGSEAnalysisRadioButton = new ClueGOJRadioButton();
			this.functionCenteredGSEAnalysisRadioButton.setText("Functional GSE-Analysis");
			this.functionCenteredGSEAnalysisRadioButton.addActionListener(this);
			this.analysisModeButtonGroup.add(this.functionCenteredGSEAnalysisRadioButton);

			this.functionCenteredGSEAnalysisRadioButton.setSelected(false);

			// Created and grouped but not shown.
			this.functionCenteredGSEAnalysisRadioButton.setVisible(false);
		}
		return this.functionCenteredGSEAnalysisRadioButton;
	}

	private ClueGOJRadioButton getGeneCenteredAnalysisRadioButton() {
		if (this.geneCenteredAnalysisRadioButton == null) {
			this.geneCenteredAnalysisRadioButton = new ClueGOJRadioButton();
			this.geneCenteredAnalysisRadioButton.setText("Genes/miRNAs");
			this.geneCenteredAnalysisRadioButton.addActionListener(this);
			this.analysisModeButtonGroup.add(this.geneCenteredAnalysisRadioButton);

			this.geneCenteredAnalysisRadioButton.setSelected(false);
			// The CluePedia flag is read only when the button is created, so later changes to the
			// flag do not re-enable it.
			this.geneCenteredAnalysisRadioButton.setEnabled(this.cluePedialIsPresent);
		}
		return this.geneCenteredAnalysisRadioButton;
	}

	private ClueGOJRadioButton getPreselectedFunctionCenteredAnalysisRadioButton() {
		if (this.preselectedFunctionCenteredAnalysisRadioButton == null) {
			this.preselectedFunctionCenteredAnalysisRadioButton = new ClueGOJRadioButton();
			this.preselectedFunctionCenteredAnalysisRadioButton.setText("Preselected Functions");
			this.preselectedFunctionCenteredAnalysisRadioButton.addActionListener(this);
			this.analysisModeButtonGroup.add(this.preselectedFunctionCenteredAnalysisRadioButton);

			this.preselectedFunctionCenteredAnalysisRadioButton.setSelected(false);
		}
		return this.preselectedFunctionCenteredAnalysisRadioButton;
	}

	private ClueGOJRadioButton getCompareToClusterRadioButton() {
		if (this.compareToClusterRadioButton == null) {
			this.compareToClusterRadioButton = new ClueGOJRadioButton();
			this.compareToClusterRadioButton.setText("Cluster");
			this.compareToClusterRadioButton.addActionListener(this);
			this.referenceSetSelectionButtonGroup.add(this.compareToClusterRadioButton);

			this.compareToClusterRadioButton.setVisible(false);
		}
		return this.compareToClusterRadioButton;
	}

	private ClueGOJRadioButton getShowComparisonSignificanceRadioButton() {
		if (this.showComparisonSignificanceRadioButton == null) {
			this.showComparisonSignificanceRadioButton = new ClueGOJRadioButton();
			this.showComparisonSignificanceRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			this.showComparisonSignificanceRadioButton.setText("Significance");
			this.showComparisonSignificanceRadioButton.addActionListener(this);
			this.showComparisonButtonGroup.add(this.showComparisonSignificanceRadioButton);
		}
		return this.showComparisonSignificanceRadioButton;
	}

	private ClueGOJRadioButton getShowComparisonGroupRadioButton() {
		if (this.showComparisonGroupRadioButton == null) {
			this.showComparisonGroupRadioButton = new ClueGOJRadioButton();
			this.showComparisonGroupRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			this.showComparisonGroupRadioButton.setText("Groups");
			this.showComparisonGroupRadioButton.addActionListener(this);
			this.showComparisonGroupRadioButton.setSelected(true);
			this.showComparisonButtonGroup.add(this.showComparisonGroupRadioButton);

			// The first call of this getter also sets the shared visual style type, because
			// "Groups" is the initially selected comparison view.
			ClueGOProperties.getInstance().setVisualStyleType("ShowGroupDifference");
		}
		return this.showComparisonGroupRadioButton;
	}

	private ClueGOJRadioButton getShowComparisonDifferenceRadioButton() {
		if (this.showComparisonDifferenceRadioButton == null) {
			this.showComparisonDifferenceRadioButton = new ClueGOJRadioButton();
			this.showComparisonDifferenceRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			this.showComparisonDifferenceRadioButton.setText("Clusters");
			this.showComparisonDifferenceRadioButton.addActionListener(this);
			this.showComparisonButtonGroup.add(this.showComparisonDifferenceRadioButton);

			this.showComparisonDifferenceRadioButton.setVisible(false);
		}
		return this.showComparisonDifferenceRadioButton;
	}

	private ClueGOJRadioButton getFixColoringRadioButton() {
		if (this.fixColoringRadioButton == null) {
			this.fixColoringRadioButton = new ClueGOJRadioButton();
			this.fixColoringRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			this.fixColoringRadioButton.setText("Fix");
			this.fixColoringRadioButton.addActionListener(this);
			this.coloringButtonGroup.add(this.fixColoringRadioButton);
			// With random colors enabled, this button starts unselected and the group's selection
			// is left to the other coloring option.
			if (!this.properties.isUseRandomColors()) {
				this.fixColoringRadioButton.setSelected(true);
			}
		}
		return this.fixColoringRadioButton;
	}

}
