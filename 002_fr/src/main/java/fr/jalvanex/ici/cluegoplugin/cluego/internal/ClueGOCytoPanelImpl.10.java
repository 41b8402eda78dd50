package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOClusterInputPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSpinner;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOClusterInputPanelImpl;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.Vector;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;

/*
 * Lazily created Swing controls of the ClueGO control panel: check boxes,
 * combo boxes, spinners and labels, with their default models, selections
 * and listeners.
 */
public class ClueGOCytoPanelImpl extends JScrollPane implements CytoPanelComponent, ActionListener,PropertyChangeListener,ChangeListener, ClueGOProgressListener, ClueGOCyPanelManager, ListSelectionListener, NetworkViewAddedListener, NetworkViewDestroyedListener{
	
	// Private constant
	private final ClueGOProperties properties = ClueGOProperties.getInstance();

	// Private Swing elements
	private JButton startClueGO;
	private JComboBox<OrganismVO> organismComboBox;
	private JComboBox<String> supportedGeneIdentifierComboBox;
	private JComboBox<Integer> initialGroupSizeComboBox;
	private JComboBox<Integer> minGOLevelComboBox;
	private JComboBox<String> maxGOLevelComboBox;
	private JComboBox<Integer> percentageGroupMergeComboBox;
	private JComboBox<Integer> mergeTermPercentageComboBox;
	private ClueGOJSpinner percentageClusterThresholdSpinner;
	private ClueGOJCheckBox groupingCheckBox;
	private ClueGOJCheckBox useMidPValuesCheckBox;
	private ClueGOJCheckBox useDoublingForTwoSidedTestCheckBox;
	private ClueGOJCheckBox addAllInitialGenesCheckBox;
	private ClueGOJLabel clusterThresholdLabel;
	private ClueGOJLabel initialGroupSizeLabel;
	private ClueGOJLabel kappaScoreThresholdLabel;
	private ClueGOJLabel progressLabel;
	private ClueGOJLabel groupHelpLabel;
	private ClueGOJLabel downloadAvailableLabel;
	private ClueGOJLabel significanceHelpLabel;
	private ClueGOJLabel differenceHelpLabel;
	private ClueGOJLabel cluePediaGeneThresholdHelpLabel;
	private JComboBox<String> supportedReferenceSetComboBox;
	private JComboBox<ClueGOClusterInputPanel> supportedClusterReferenceSetComboBox;
	private ClueGOJLabel fusionHelpLabel;

	// Private data
	private SortedMap<String,SortedMap<String,SortedSet<String>>> organismDirectoryLocationMap;
	private SortedMap<String,OrganismVO> organismMap;
	private SortedMap<Integer,ClueGOClusterInputPanel> clueGOClusterInputPanelMap;
	/**
	 * Also the highest cluster key listed in the cluster reference box. Keys start at 1.
	 */
	private int numberOfVisibleInputPanels = 1;
	private MouseLabelListener mouseListener;
	
	/**
	 * setSelected on a check box fires no ActionEvent, so restoring the stored state here never
	 * reaches actionPerformed, even though the listener is already attached.
	 */
	private ClueGOJCheckBox getUseMidPValuesCheckBox(){
		if(useMidPValuesCheckBox==null){
			useMidPValuesCheckBox= new ClueGOJCheckBox();
			useMidPValuesCheckBox.addActionListener(this);
			useMidPValuesCheckBox.setText("mid-P-values");
			useMidPValuesCheckBox.setSelected(properties.isUseMidPValues());
		}
		return useMidPValuesCheckBox;
	}
	
	private ClueGOJCheckBox getUseDoublingForTwoSidedTestCheckBox(){
		if(useDoublingForTwoSidedTestCheckBox==null){
			useDoublingForTwoSidedTestCheckBox= new ClueGOJCheckBox();
			useDoublingForTwoSidedTestCheckBox.addActionListener(this);
			useDoublingForTwoSidedTestCheckBox.setText("Doubling");
			useDoublingForTwoSidedTestCheckBox.setSelected(properties.isUseDoublingForTwoSidedTest());
		}
		return useDoublingForTwoSidedTestCheckBox;
	}
	
	private ClueGOJCheckBox getAddAllInitialGenesCheckBox(){
		if (addAllInitialGenesCheckBox==null){
			addAllInitialGenesCheckBox= new ClueGOJCheckBox();
			addAllInitialGenesCheckBox.addActionListener(this);
			addAllInitialGenesCheckBox.setFont(ClueGOProperties.DIALOG_FONT);
			addAllInitialGenesCheckBox.setText("Include inital markers not found in selected annotations");
			addAllInitialGenesCheckBox.setSelected(properties.isAddAllInitialGenes());
		}
		return addAllInitialGenesCheckBox;
	}

	private ClueGOJLabel minLevelLabel;

	/**
	 * Unlike the other getters this one is public, and it creates the box on first use.
	 */
	public ClueGOJCheckBox getGroupingCheckBox() {
		if (groupingCheckBox == null) {
			groupingCheckBox = new ClueGOJCheckBox();
			groupingCheckBox.setText("Use GO Term Grouping");
			groupingCheckBox.addActionListener(this);
			groupingCheckBox.setSelected(properties.isGoGroup());
		}
		return groupingCheckBox;
	}

	private ClueGOJLabel getMinLevelLabel() {
		if (minLevelLabel == null) {
			minLevelLabel = new ClueGOJLabel();
			minLevelLabel.setFont(ClueGOProperties.DIALOG_FONT);
			minLevelLabel.setText("Min Level");
		}
		return minLevelLabel;
	}

	private ClueGOJLabel maxLevelLabel;

	private ClueGOJLabel getMaxLevelLabel() {
		if (maxLevelLabel == null) {
			maxLevelLabel = new ClueGOJLabel();
			maxLevelLabel.setFont(ClueGOProperties.DIALOG_FONT);
			maxLevelLabel.setText("Max Level");
		}
		return maxLevelLabel;
	}

	private JButton getStartClueGO() {
		if (startClueGO == null) {
			startClueGO = new JButton();
			startClueGO.setText("Start");
			startClueGO.setFont(ClueGOProperties.DIALOG_FONT_BOLD);
			startClueGO.addActionListener(this);
		}
		return startClueGO;
	}

	private JComboBox<String> getMaxGOLevelComboBox() {
		if (maxGOLevelComboBox == null) {
			// Index 0 is "All". The levels are Strings, unlike the Integer items of the min level
			// box, so the stored max level is turned into a String to match. A level outside 0..20
			// matches nothing and leaves "All" selected.
			ComboBoxModel<String> maxGOLeveBoxModel = new DefaultComboBoxModel<String>(new String[] {"All","0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10","11","12","13","14","15","16","17","18","19","20" });
			maxGOLevelComboBox = new JComboBox<String>();
			maxGOLevelComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			maxGOLevelComboBox.setModel(maxGOLeveBoxModel);
			if (properties.isEntireLevel()){
				maxGOLevelComboBox.setSelectedIndex(0);
				// This getter also creates the min level box, so it must exist before the max box
				// finishes building. "All" disables the min level choice.
				getMinGOLevelComboBox().setEnabled(false);;
			}else{
				maxGOLevelComboBox.setSelectedItem(properties.getMaxLevel()+"");
				getMinGOLevelComboBox().setSelectedItem(properties.getMinLevel());
				getMinGOLevelComboBox().setEnabled(true);
			}
			// The listener is added after the initial selection, so building the box does not
			// trigger actionPerformed.
			maxGOLevelComboBox.addActionListener(this);
		}
		return maxGOLevelComboBox;
	}

	private JComboBox<OrganismVO> getOrganismComboBox() {
		if (organismComboBox == null) {
			// Options follow the organism map's key order. Requires a populated organismMap, since
			// the fallback below calls firstKey(), which throws on an empty map.
			ComboBoxModel<OrganismVO> organismComboBoxModel = new DefaultComboBoxModel<OrganismVO>(new Vector<OrganismVO>(organismMap.values()));
			organismComboBox = new JComboBox<OrganismVO>();
			organismComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			organismComboBox.setModel(organismComboBoxModel);
			// Falls back to the first organism by key when the stored initial organism is unknown.
			// The listener is attached afterwards, so this initial choice does not reach
			// actionPerformed.
			organismComboBox.setSelectedItem(organismMap.containsKey(properties.getInitialOrganism())?organismMap.get(properties.getInitialOrganism()):organismMap.get(organismMap.firstKey()));
			organismComboBox.setToolTipText("Select your organism. If it is not in the list check in 'New Available Download Options' or ask the authors!");
			organismComboBox.addActionListener(this);
		}
		return organismComboBox;
	}
	
	private void updateOrganismComboBox(String organismName ) throws Exception{
		// Rebuilds the options from organismMap and then reselects by name. Requires
		// getOrganismComboBox() to have run first, or organismComboBox is null here.
		ComboBoxModel<OrganismVO> organismComboBoxModel = new DefaultComboBoxModel<OrganismVO>(new Vector<OrganismVO>(organismMap.values()));
		organismComboBox.setModel(organismComboBoxModel);
		for(int index = 0; index < organismComboBox.getItemCount(); index++){
			// The target name drops ".tar.gz" and everything from the first "---". For example,
			// "Name---abc.tar.gz" becomes "Name". With no match, the new model's first item stays
			// selected. With several matches, the last one wins.
			if(organismComboBox.getItemAt(index).getName().equals(organismName.replaceAll("\\.tar\\.gz", "").split("---")[0])){
				// The action listener is still attached, so each selection here notifies this
				// panel.
				organismComboBox.setSelectedItem(organismComboBox.getItemAt(index));
			}
		}
	}

	private JComboBox<String> getSupportedGeneIdentifierComboBox() {
		if (supportedGeneIdentifierComboBox == null) {
			// Uses the identifier keys of the stored initial organism, or of the first organism
			// when it is unknown. Throws if the map is empty.
			Vector<String> identifiers = new Vector<String>(organismDirectoryLocationMap.containsKey(properties.getInitialOrganism())?organismDirectoryLocationMap.get(properties.getInitialOrganism()).keySet():organismDirectoryLocationMap.get(organismDirectoryLocationMap.firstKey()).keySet());
			// The automatic entry is always index 0, ahead of the sorted identifiers.
			identifiers.add(0, "# Automatic #");
			ComboBoxModel<String> geneIdentifierComboBoxModel = new DefaultComboBoxModel<String>(identifiers);
			supportedGeneIdentifierComboBox = new JComboBox<String>();
			supportedGeneIdentifierComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			supportedGeneIdentifierComboBox.setModel(geneIdentifierComboBoxModel);
			supportedGeneIdentifierComboBox.addActionListener(this);
			// Selected after the listener is attached, so the initial choice reaches
			// actionPerformed.
			supportedGeneIdentifierComboBox.setSelectedItem("# Automatic #");
		}
		return supportedGeneIdentifierComboBox;
	}
	
	private JComboBox<String> getSupportedReferenceSetComboBox() {
		if (supportedReferenceSetComboBox == null) {
			// Same identifier keys as the gene identifier box, but with no automatic entry. The
			// box starts hidden.
			Vector<String> identifiers = new Vector<String>(organismDirectoryLocationMap.containsKey(properties.getInitialOrganism())?organismDirectoryLocationMap.get(properties.getInitialOrganism()).keySet():organismDirectoryLocationMap.get(organismDirectoryLocationMap.firstKey()).keySet());
			ComboBoxModel<String> geneIdentifierComboBoxModel = new DefaultComboBoxModel<String>(identifiers);
			supportedReferenceSetComboBox = new JComboBox<String>();
			supportedReferenceSetComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			supportedReferenceSetComboBox.setModel(geneIdentifierComboBoxModel);
			supportedReferenceSetComboBox.setVisible(false);
			supportedReferenceSetComboBox.addActionListener(this);
		}
		return supportedReferenceSetComboBox;
	}
	
	private JComboBox<ClueGOClusterInputPanel> getSupportedClusterReferenceSetComboBox() {
		if (supportedClusterReferenceSetComboBox == null) {
			supportedClusterReferenceSetComboBox = new JComboBox<ClueGOClusterInputPanel>();
			supportedClusterReferenceSetComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			// The model is filled before the listener is attached, so the initial fill does not
			// notify this panel.
			updateSupportedClusterReferenceSetComboBox();

			supportedClusterReferenceSetComboBox.setVisible(false);
			supportedClusterReferenceSetComboBox.addActionListener(this);
		}
		return supportedClusterReferenceSetComboBox;
	}

	/**
	 * Rebuilds the whole model, and the selection resets to the first entry. Entry 0 is always a
	 * new empty ClueGOClusterInputPanelImpl. Cluster entries follow the map's 1-based keys,
	 * 1..numberOfVisibleInputPanels. For example, 2 visible panels give three entries. A missing
	 * key adds a null entry.
	 */
	private void updateSupportedClusterReferenceSetComboBox(){
		Vector<ClueGOClusterInputPanel> vector = new Vector<ClueGOClusterInputPanel>();
		vector.add(new ClueGOClusterInputPanelImpl());
		for (int visibleClusterNumber = 1; visibleClusterNumber < numberOfVisibleInputPanels+1; visibleClusterNumber++){
			vector.add(clueGOClusterInputPanelMap.get(visibleClusterNumber));
		}
		ComboBoxModel<ClueGOClusterInputPanel> comboBoxModel = new DefaultComboBoxModel<ClueGOClusterInputPanel>(vector);
		supportedClusterReferenceSetComboBox.setModel(comboBoxModel);
	}
	
	private JComboBox<Integer> getMinGOLevelComboBox() {
		if (minGOLevelComboBox == null) {
			// The items are Integers, so the stored min level must box to an equal Integer. A
			// value outside 0..20 leaves 0 selected.
			ComboBoxModel<Integer> minGOLevelComboBoxModel = new DefaultComboBoxModel<Integer>(new Integer[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,11,12,13,14,15,16,17,18,19,20 });
			minGOLevelComboBox = new JComboBox<Integer>();
			minGOLevelComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			minGOLevelComboBox.setModel(minGOLevelComboBoxModel);
			minGOLevelComboBox.setSelectedItem(properties.getMinLevel());
			minGOLevelComboBox.addActionListener(this);
		}
		return minGOLevelComboBox;
	}

	private JComboBox<Integer> getInitialGroupSizeComboBox() {
		if (initialGroupSizeComboBox == null) {
			// A stored size outside 1..10 matches nothing and leaves 1 selected. The listener is
			// attached first, so the initial selection notifies this panel.
			ComboBoxModel<Integer> initialGroupSizeComboBoxModel = new DefaultComboBoxModel<Integer>(new Integer[] {1,2,3,4,5,6,7,8,9,10});
			initialGroupSizeComboBox = new JComboBox<Integer>();
			initialGroupSizeComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			initialGroupSizeComboBox.setModel(initialGroupSizeComboBoxModel);
			initialGroupSizeComboBox.addActionListener(this);
			initialGroupSizeComboBox.setSelectedItem(properties.getInitialGroupSize());
		}
		return initialGroupSizeComboBox;
	}

	private ClueGOJLabel getInitialGroupSizeLabel() {
		if (initialGroupSizeLabel== null) {
			initialGroupSizeLabel= new ClueGOJLabel();
			initialGroupSizeLabel.setFont(ClueGOProperties.DIALOG_FONT);
			initialGroupSizeLabel.setText("Initial Group Size");
		}
		return initialGroupSizeLabel;
	}

	private ClueGOJSpinner getClusterThresholdSpinner() {
		
		if (percentageClusterThresholdSpinner == null) {
			// The spinner runs from 50.001 to 99.99 in steps of 0.001. The initial 66 is replaced
			// just below by the stored threshold.
			SpinnerNumberModel percentageGenesSpinner2Model = new SpinnerNumberModel(66,50.001f, 99.99f, 0.001f);
			percentageClusterThresholdSpinner = new ClueGOJSpinner(percentageGenesSpinner2Model);
			percentageClusterThresholdSpinner.setFont(ClueGOProperties.DIALOG_FONT);
			percentageClusterThresholdSpinner.setEnabled(true);
			percentageClusterThresholdSpinner.addChangeListener(this);
			// The change listener is already attached, so this value reaches stateChanged.
			// SpinnerNumberModel.setValue does not check the value against the bounds.
			percentageClusterThresholdSpinner.setValue((float)properties.getClusterThreshold());
			percentageClusterThresholdSpinner.getEditor().setBackground(Color.WHITE);
		}
		return percentageClusterThresholdSpinner;
	}

	private JComboBox<Integer> getPercentageGroupMergeComboBox() {
		if (percentageGroupMergeComboBox == null) {
			// Holds values 0..100 so each index equals its value. This lets the stored percentage
			// be used directly as an index, and anything outside 0..100 makes setSelectedIndex
			// throw IllegalArgumentException.
			Integer[] percentage = new Integer[101];
			for(int i=0; i<percentage.length; i++){
				percentage[i]=i;
			}
			ComboBoxModel<Integer> percentageGenesComboBoxModel = new DefaultComboBoxModel<Integer>(percentage);
			percentageGroupMergeComboBox = new JComboBox<Integer>();
			percentageGroupMergeComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			percentageGroupMergeComboBox.setModel(percentageGenesComboBoxModel);
			percentageGroupMergeComboBox.addActionListener(this);
			// The listener is attached first, so this initial selection notifies this panel.
			percentageGroupMergeComboBox.setSelectedIndex(properties.getSharingGroupPercentage());
		}
		return percentageGroupMergeComboBox;
	}

	private JComboBox<Integer> getTermMergePercentageComboBox() {
		if (mergeTermPercentageComboBox == null) {
			// Same 0..100 index-equals-value layout as the group merge box.
			Integer[] percentage = new Integer[101];
			for(int i=0; i<percentage.length; i++){
				percentage[i]=i;
			}
			ComboBoxModel<Integer> percentageCategoryComboBoxModel = new DefaultComboBoxModel<Integer>(percentage);
			mergeTermPercentageComboBox = new JComboBox<Integer>();
			mergeTermPercentageComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			mergeTermPercentageComboBox.setModel(percentageCategoryComboBoxModel);
			mergeTermPercentageComboBox.addActionListener(this);
			// An out-of-range stored percentage throws IllegalArgumentException here.
			mergeTermPercentageComboBox.setSelectedIndex(properties.getTermMergePercentage());
		}
		return mergeTermPercentageComboBox;
	}

	private ClueGOJLabel getKappaScoreThresholdLabel() {
		if (kappaScoreThresholdLabel== null) {
			kappaScoreThresholdLabel= new ClueGOJLabel();
			kappaScoreThresholdLabel.setFont(ClueGOProperties.DIALOG_FONT);
			kappaScoreThresholdLabel.setText("Kappa Score Threshold");
		}
		return kappaScoreThresholdLabel;
	}
	
	private ClueGOJLabel getClusterThresholdLabel() {
		if (clusterThresholdLabel== null) {
			clusterThresholdLabel= new ClueGOJLabel();
			clusterThresholdLabel.setFont(ClueGOProperties.DIALOG_FONT);
			clusterThresholdLabel.setText("% is Specific");			
		}
		return clusterThresholdLabel;
	}
	

	private ClueGOJLabel groupMergingPercentageLabel;
	private ClueGOJLabel termMergePercentageLabel;
	
	private ClueGOJLabel getGroupMergePercentageLabel() {
		if (groupMergingPercentageLabel== null) {
			groupMergingPercentageLabel= new ClueGOJLabel();
			groupMergingPercentageLabel.setFont(ClueGOProperties.DIALOG_FONT);
			groupMergingPercentageLabel.setText("% Genes for Group Merge");
		}
		return groupMergingPercentageLabel;
	}
	
	private ClueGOJLabel getTermMergePercentageLabel() {
		if (termMergePercentageLabel== null) {
			termMergePercentageLabel= new ClueGOJLabel();
			termMergePercentageLabel.setFont(ClueGOProperties.DIALOG_FONT);
			termMergePercentageLabel.setText("% Terms for Group Merge");
		}
		return termMergePercentageLabel;
	}

	private ClueGOJLabel getProgressLabel() {
		if (progressLabel== null) {
			progressLabel = new ClueGOJLabel();
			progressLabel.setFont(ClueGOProperties.DIALOG_FONT);
			progressLabel.setText("Start ClueGO");
		}
		return progressLabel;
	}

	private ClueGOJLabel getDownloadAvailableLabel() {
		if (downloadAvailableLabel== null) {
			downloadAvailableLabel  = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			downloadAvailableLabel.setOpaque(true);
			downloadAvailableLabel.setToolTipText("Show all data source origins");
			// The shared mouseListener must be set before the first call. AWT ignores a null
			// listener, so a label created earlier would never respond to clicks.
			downloadAvailableLabel.addMouseListener(mouseListener);
		}
		return downloadAvailableLabel;
	}

	private ClueGOJLabel getSignificanceHelpLabel() {
		if (significanceHelpLabel ==  null) {
			significanceHelpLabel  = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			significanceHelpLabel.setOpaque(true);
			significanceHelpLabel.setToolTipText("Show significance legend");
			significanceHelpLabel.addMouseListener(mouseListener);
		}
		return significanceHelpLabel;
	}

	private ClueGOJLabel getGroupHelpLabel() {
		if ( groupHelpLabel == null) {
			groupHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			groupHelpLabel.setOpaque(true);
			groupHelpLabel.setToolTipText("Show group legend");
			groupHelpLabel.addMouseListener(mouseListener);
		}
		return groupHelpLabel;
	}
	
	private ClueGOJLabel getCluePediaGeneThresholdHelpLabel() {
		if ( cluePediaGeneThresholdHelpLabel == null) {
			cluePediaGeneThresholdHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			cluePediaGeneThresholdHelpLabel.setOpaque(true);
			cluePediaGeneThresholdHelpLabel.setToolTipText("Show CluePedia GeneThreshold Help");
			cluePediaGeneThresholdHelpLabel.addMouseListener(mouseListener);
		}
		return cluePediaGeneThresholdHelpLabel;
	}

	private ClueGOJLabel getDifferenceHelpLabel() {
		if (differenceHelpLabel ==  null) {
			differenceHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			differenceHelpLabel.setOpaque(true);
			differenceHelpLabel.setToolTipText("Show difference legend");
			differenceHelpLabel.addMouseListener(mouseListener);
			// Starts hidden; it must be shown explicitly before it can be clicked.
			differenceHelpLabel.setVisible(false);
		}
		return differenceHelpLabel;
	}

	private ClueGOJLabel getFusionHelpLabel() {
		if (fusionHelpLabel == null) {
			fusionHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			fusionHelpLabel.setOpaque(true);
			fusionHelpLabel.setToolTipText("Fusion explanation");
			fusionHelpLabel.addMouseListener(mouseListener);
			// Starts hidden, like the difference help label.
			fusionHelpLabel.setVisible(false);
		}
		return fusionHelpLabel;
	}

}
