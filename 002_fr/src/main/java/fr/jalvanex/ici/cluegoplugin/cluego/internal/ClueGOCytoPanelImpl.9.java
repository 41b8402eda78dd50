package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSlider;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSpinner;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.Hashtable;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;

/**
 * Every control is built lazily by its getter. Each is created once, registers this panel as its
 * listener, and takes its initial state from the ClueGOProperties singleton. Calling a getter
 * twice returns the same instance.
 */
public class ClueGOCytoPanelImpl extends JScrollPane implements CytoPanelComponent, ActionListener, PropertyChangeListener, ChangeListener, ClueGOProgressListener, ClueGOCyPanelManager, ListSelectionListener, NetworkViewAddedListener, NetworkViewDestroyedListener {

	private final ClueGOProperties properties = ClueGOProperties.getInstance();
	/**
	 * "#.##" prints at most two decimals and drops trailing zeros, so 0.40 prints as "0.4" and 1.0
	 * as "1".
	 */
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");
	
	private ClueGOJCheckBox fusionCheckBox;
	private ClueGOJCheckBox showSignificantTermsOnlyCheckBox;

	private ClueGOJLabel differentParentLabel;
	private ClueGOJLabel commonParentLabel;

	private JComboBox<Integer> differentParentComboBox;
	private JComboBox<Integer> commonParentComboBox;
	private JComboBox<String> showPercentageBox;

	private ClueGOJSlider kappaScoreThresholdSlider;

	private ClueGOJRadioButton kappaStatisticGroupingRadioButton;
	private ClueGOJRadioButton treeGroupingRadioButton;
	private ButtonGroup groupingButtonGroup = new ButtonGroup();

	private ClueGOJRadioButton randomColoringRadioButton;
	private ButtonGroup coloringButtonGroup = new ButtonGroup();

	private JComboBox<String> statisticalTestsComboBox;

	private JButton updateGOButton;
	private ClueGOJLabel useMultipleCorrectionLabel;
	private JButton downloadButton;

	private JButton refreshOrganismsLabel;
	private JButton downloadOrganismsLabel;
	private JButton createOrganismsLabel;
	private JButton downloadDataLabel;
	private JButton downloadOntologyLabel;
	
	private JComboBox<String> pvalueCorrectionComboBox;
	
	private ClueGOJRadioButton goAsReferenceSetRadioButton;
	private ClueGOJRadioButton preselectedIDsAsReferenceSetRadioButton;
	private ClueGOJRadioButton customReferenceSetRadioButton;
	private ButtonGroup referenceSetSelectionButtonGroup = new ButtonGroup();
	private JTextField customReferenceSetTextField;
	private JButton selectCustomReferenceSetButton;
	
	private ClueGOJLabel getCluePediaLabel;
	
	private JButton getCluePediaButton;
	
	private ClueGOJSpinner pvalueCutoffSpinner;
	
	private ClueGOJLabel cluePediaComplexityLabel;
	private ClueGOJSlider cluePediaComplexitySlider;

	private MouseLabelListener mouseListener;

	
	private ClueGOJRadioButton getRandomColoringRadioButton() {

		if (randomColoringRadioButton == null) {

			randomColoringRadioButton = new ClueGOJRadioButton();
			randomColoringRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			randomColoringRadioButton.setText("Random");
			randomColoringRadioButton.addActionListener(this);
			// This is the only coloring button added to the group here. It is selected only when
			// the stored properties ask for random colors.
			coloringButtonGroup.add(randomColoringRadioButton);

			if (properties.isUseRandomColors()) {
				randomColoringRadioButton.setSelected(true);
			}

		}
		return randomColoringRadioButton;
	}
	
	private ClueGOJRadioButton getGoAsReferenceSetRadioButton() {
		if (goAsReferenceSetRadioButton == null) {
			goAsReferenceSetRadioButton = new ClueGOJRadioButton();
			goAsReferenceSetRadioButton.setText("Selected Ontologies Reference Set");
			goAsReferenceSetRadioButton.addActionListener(this);
			// This option is selected by default. The other two reference-set buttons start
			// unselected, and the group keeps exactly one chosen from then on.
			referenceSetSelectionButtonGroup.add(goAsReferenceSetRadioButton);
			goAsReferenceSetRadioButton.setSelected(true);
		}
		return goAsReferenceSetRadioButton;
		
	}

	private ClueGOJRadioButton getPreselectedIDsAsReferenceSetRadioButton() {
		if (preselectedIDsAsReferenceSetRadioButton == null) {
			preselectedIDsAsReferenceSetRadioButton = new ClueGOJRadioButton();
			preselectedIDsAsReferenceSetRadioButton.setText("Predefined IDs Reference Set");
			preselectedIDsAsReferenceSetRadioButton.addActionListener(this);
			referenceSetSelectionButtonGroup.add(preselectedIDsAsReferenceSetRadioButton);
			preselectedIDsAsReferenceSetRadioButton.setSelected(false);
		}
		return preselectedIDsAsReferenceSetRadioButton;
		
	}

	private ClueGOJRadioButton getCustomReferenceSetRadioButton() {
		if (customReferenceSetRadioButton == null) {
			customReferenceSetRadioButton = new ClueGOJRadioButton();
			customReferenceSetRadioButton.setText("Custom Reference Set");
			customReferenceSetRadioButton.addActionListener(this);
			referenceSetSelectionButtonGroup.add(customReferenceSetRadioButton);
			customReferenceSetRadioButton.setSelected(false);
		}
		return customReferenceSetRadioButton;
	}

	private ClueGOJRadioButton getKappaStatisticGroupingRadioButton() {

		if (kappaStatisticGroupingRadioButton == null) {
			kappaStatisticGroupingRadioButton = new ClueGOJRadioButton();
			kappaStatisticGroupingRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			kappaStatisticGroupingRadioButton.setText("Kappa Score");
			kappaStatisticGroupingRadioButton.addActionListener(this);
			// The button joins the group before it is selected, so the group can clear the tree
			// option. If neither grouping flag is set, neither button starts selected.
			groupingButtonGroup.add(kappaStatisticGroupingRadioButton);

			if (properties.isGroupByKappaStat()) {
				kappaStatisticGroupingRadioButton.setSelected(true);
			}
		}
		return kappaStatisticGroupingRadioButton;
	}

	private ClueGOJRadioButton getHierarchicalGroupingRadioButton() {

		if (treeGroupingRadioButton == null) {

			treeGroupingRadioButton = new ClueGOJRadioButton();
			treeGroupingRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			treeGroupingRadioButton.setText("Tree");
			treeGroupingRadioButton.addActionListener(this);
			// If both grouping flags were set, the group would keep only the button that is built
			// and selected last.
			groupingButtonGroup.add(treeGroupingRadioButton);

			if (properties.isGroupByParents()) {
				treeGroupingRadioButton.setSelected(true);
			}
		}
		return treeGroupingRadioButton;
	}

	private JButton getUpdateGOButton() {

		if (updateGOButton == null) {

			updateGOButton = new JButton();
			updateGOButton.setText("Update");
			updateGOButton.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			updateGOButton.addActionListener(this);

		}
		return updateGOButton;
	}

	private JButton getDownloadButton() {

		if (downloadButton == null) {

			downloadButton = new JButton();
			downloadButton.setText("Download");
			downloadButton.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			downloadButton.addActionListener(this);

		}
		return downloadButton;
	}

	private final JButton getRefreshOrganismsLabel() {
		if (refreshOrganismsLabel == null) {
			refreshOrganismsLabel = new JButton(ClueGOProperties.REFRESH_ICON);
			refreshOrganismsLabel.addActionListener(this);
			refreshOrganismsLabel.setToolTipText("Refresh Organisms, Identifiers and Ontologies");
		}
		return refreshOrganismsLabel;
	}


	private JButton getDownloadOrganismsLabel() {

		if (downloadOrganismsLabel == null) {
			downloadOrganismsLabel = new JButton(ClueGOProperties.CLUEGO_ADD_ORGANISM_ICON);
			downloadOrganismsLabel.addActionListener(this);
			// mouseListener has to be assigned before this getter first runs. AWT silently ignores
			// a null listener, so an earlier call leaves the button without hover handling.
			downloadOrganismsLabel.addMouseListener(mouseListener);
			downloadOrganismsLabel.setToolTipText("Download new Organisms");
		}
		return downloadOrganismsLabel;
	}

	private JButton getCreateOrganismsLabel() {

		if (createOrganismsLabel == null) {
			createOrganismsLabel = new JButton(ClueGOProperties.CLUEGO_CREATE_ORGANISM_ICON);
			createOrganismsLabel.addActionListener(this);
			createOrganismsLabel.addMouseListener(mouseListener);
			createOrganismsLabel.setToolTipText("Create new Organisms");
		}
		return createOrganismsLabel;
	}

	private JButton getDownloadDataLabel() {

		if (downloadDataLabel == null) {

			downloadDataLabel = new JButton(ClueGOProperties.DOWNLOAD_AVAILABLE_ICON);
			downloadDataLabel.addActionListener(this);
			downloadDataLabel.setToolTipText("Download new Annotation Files");
		}
		return downloadDataLabel;
	}

	private JButton getDownloadOntologyLabel() {

		if (downloadOntologyLabel == null) {

			downloadOntologyLabel = new JButton(ClueGOProperties.DOWNLOAD_AVAILABLE_ICON);
			downloadOntologyLabel.addActionListener(this);
			downloadOntologyLabel.addMouseListener(mouseListener);
			downloadOntologyLabel.setToolTipText("Download new Ontology Files");
		}
		return downloadOntologyLabel;
	}

	private JComboBox<String> getShowPercentageBox() {

		if (showPercentageBox == null) {

			ComboBoxModel<String> showPercentageBoxModel = new DefaultComboBoxModel<String>(ClueGOProperties.GROUP_HEADER_SELECTIONS);

			showPercentageBox = new JComboBox<String>();
			showPercentageBox.setFont(ClueGOProperties.DIALOG_FONT);
			showPercentageBox.setModel(showPercentageBoxModel);

			if (properties.isDisplayGeneNumber()) {
				showPercentageBox.setSelectedItem("#Genes / Term");
			} else if (properties.isDisplayGenePercentGOTerm()) {
				showPercentageBox.setSelectedItem("%Genes / Term");
			} else if (properties.isDisplayGenePercentInitialList()) {
				showPercentageBox.setSelectedItem("%Genes / Term vs Cluster");
			}else if (properties.isDisplaySmallestPValue()) {
				showPercentageBox.setSelectedItem("Highest Significance");
			}
			// The listener is attached only after the initial selection, so restoring the stored
			// display mode does not trigger actionPerformed. The checks run in order, and the
			// first true flag wins. If none is set, the first entry of GROUP_HEADER_SELECTIONS
			// stays selected. The strings must match those entries exactly.
			showPercentageBox.addActionListener(this);
		}
		return showPercentageBox;
	}
	
	private JButton getSelectCustomReferenceSetButton() {
		
		if (selectCustomReferenceSetButton == null) {
			selectCustomReferenceSetButton = new JButton();
			selectCustomReferenceSetButton.setText("Choose ...");
			// The chooser starts hidden, like the custom path field, and is only useful once the
			// custom reference set is chosen.
			selectCustomReferenceSetButton.setVisible(false);
			selectCustomReferenceSetButton.addActionListener(this);
			
		}
		return selectCustomReferenceSetButton;
	}
	
	private ClueGOJLabel getGetCluePediaLabel() {
		
		if (getCluePediaLabel == null) {
			getCluePediaLabel = new ClueGOJLabel();
			getCluePediaLabel.setFont(ClueGOProperties.DIALOG_FONT);
			getCluePediaLabel.setForeground(Color.RED);
			getCluePediaLabel.setText("To visualize Genes along with Pathways   ->");
			
		}
		return getCluePediaLabel;
	}
	
	private JButton getGetCluePediaButton() {
		
		if (getCluePediaButton == null) {
			getCluePediaButton = new JButton();
			getCluePediaButton.setFont(ClueGOProperties.DIALOG_FONT);
			getCluePediaButton.setText("App Store");
			getCluePediaButton.addActionListener(this);
			
		}
		return getCluePediaButton;
	}

	private JTextField getCustomReferenceSetTextField(){
		
		if (customReferenceSetTextField == null) {
			customReferenceSetTextField = new JTextField("");
		}
		
		// The field is hidden again on every call, not only on creation, so any code that shows it
		// must do so after its last call to this getter.
		customReferenceSetTextField.setVisible(false);
		return customReferenceSetTextField;
	}

	private JComboBox<String> getStatisticalTestsComboBox() {

		if (statisticalTestsComboBox == null) {

			ComboBoxModel<String> statisticalTestsComboBoxModel = new DefaultComboBoxModel<String>(ClueGOProperties.STATISTICAL_ENRICHMENT_TESTS);

			statisticalTestsComboBox = new JComboBox<String>();
			statisticalTestsComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			statisticalTestsComboBox.setModel(statisticalTestsComboBoxModel);
			statisticalTestsComboBox.addActionListener(this);
			
			// The action listener is attached first, and JComboBox.setSelectedItem fires an
			// ActionEvent when the item is found. So actionPerformed runs for this box while it is
			// still being built. A stored test that is not in the list selects nothing, fires
			// nothing and leaves the first entry shown.
			statisticalTestsComboBox.setSelectedItem(ClueGOProperties.getInstance().getStatisticalTestToUse());
		}
		return statisticalTestsComboBox;
	}

	private ClueGOJLabel getUseMultipleCorrectionLabel() {

		if (useMultipleCorrectionLabel == null) {
			useMultipleCorrectionLabel = new ClueGOJLabel();
			useMultipleCorrectionLabel.setText("pV Correction");
		}
		return useMultipleCorrectionLabel;
	}

	private JComboBox<String> getPValueCorrectionComboBox() {

		if (pvalueCorrectionComboBox == null) {

			ComboBoxModel<String> pvalueCorrectionComboBoxModel = new DefaultComboBoxModel<String>(ClueGOProperties.PVALUE_CORRECTIONS);

			pvalueCorrectionComboBox = new JComboBox<String>();
			pvalueCorrectionComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			pvalueCorrectionComboBox.setModel(pvalueCorrectionComboBoxModel);
			pvalueCorrectionComboBox.addActionListener(this);

			// The listener is already attached, so whichever branch runs notifies actionPerformed
			// during construction. Only the first true flag counts. If none is set, "None" is
			// selected. Each string must match an entry of PVALUE_CORRECTIONS exactly, or the
			// first entry stays selected.
			if (properties.isCalculateBonferroni()) {
				pvalueCorrectionComboBox.setSelectedItem("Bonferroni");
			} else if (properties.isCalculateHolm()) {
				pvalueCorrectionComboBox.setSelectedItem("Bonferroni step down");
			} else if (properties.isCalculateBenjamini()) {
				pvalueCorrectionComboBox.setSelectedItem("Benjamini-Hochberg");
			} else {
				pvalueCorrectionComboBox.setSelectedItem("None");
			}
		}
		return pvalueCorrectionComboBox;
	}
	
	private ClueGOJSlider getCluePediaComplexitySlider(){
		
		if (cluePediaComplexitySlider == null) {
			// The three marks label the ends and the middle of the 0 to 1000 range.
			final Hashtable<Integer, ClueGOJLabel> sigLabels = new Hashtable<Integer, ClueGOJLabel>();
			ClueGOJLabel label1 = new ClueGOJLabel("Off (Fast)");
			sigLabels.put(0,label1);
			ClueGOJLabel label2 = new ClueGOJLabel("Medium");
			label2.setForeground(Color.ORANGE);
			sigLabels.put(500,label2);
			ClueGOJLabel label3 = new ClueGOJLabel("High(Slow)");
			label3.setForeground(Color.RED);
			sigLabels.put(1000,label3);
			
			cluePediaComplexitySlider = new ClueGOJSlider(0, 0, 1000, ClueGOProperties.getInstance().getMaxNumberOfGenesPerTermToShow(), sigLabels);
			
			cluePediaComplexitySlider.addChangeListener(this);
		}
		return cluePediaComplexitySlider;
	}

	
	private ClueGOJSlider getKappaScoreThresholdSlider() {

		if (kappaScoreThresholdSlider == null) {

			final Hashtable<Integer, ClueGOJLabel> sigLabels = new Hashtable<Integer, ClueGOJLabel>();
			ClueGOJLabel label1 = new ClueGOJLabel("Low");
			sigLabels.put(0, label1);
			sigLabels.put(50, new ClueGOJLabel("Medium"));
			sigLabels.put(100, new ClueGOJLabel("High"));
			// The slider works in hundredths of the kappa score, with marks at 0, 50 and 100. The
			// 40 is only a starting position, overwritten below by the stored threshold.
			kappaScoreThresholdSlider = new ClueGOJSlider(0, 0, 100, 40, sigLabels, 1.0);
			kappaScoreThresholdSlider.addChangeListener(this);
			// the slider works in hundredths of the kappa score
			kappaScoreThresholdSlider.setValue((int) (properties.getKappaScoreThreshold() * 100));
			getKappaScoreThresholdLabel().setText("Score: " + DECIMAL_FORMAT.format(kappaScoreThresholdSlider.getValue() / 100.0));
		}
		return kappaScoreThresholdSlider;
	}
	
	private ClueGOJLabel getCluePediaComplexityLabel(){
		if (cluePediaComplexityLabel == null) {
			cluePediaComplexityLabel = new ClueGOJLabel();
			cluePediaComplexityLabel.setFont(ClueGOProperties.DIALOG_FONT); 
			cluePediaComplexityLabel.setText("Number of Gene Visualization Threshold");
			cluePediaComplexityLabel.setForeground(Color.RED);
		}
		return cluePediaComplexityLabel;
	}

	private JComboBox<Integer> getCommonParentComboBox() {

		if (commonParentComboBox == null) {

			ComboBoxModel<Integer> commonParentsBoxModel = new DefaultComboBoxModel<Integer>(new Integer[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 });

			commonParentComboBox = new JComboBox<Integer>();
			commonParentComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			commonParentComboBox.setModel(commonParentsBoxModel);
			commonParentComboBox.addActionListener(this);
			// The stored count is only selected if it lies in 1 to 20. Otherwise the box keeps 1
			// and no ActionEvent fires. If it is in range, actionPerformed runs now, since the
			// listener is already attached.
			commonParentComboBox.setSelectedItem(properties.getCommonParentsNo());

		}
		return commonParentComboBox;
	}

	private JComboBox<Integer> getDifferentParentComboBox() {

		if (differentParentComboBox == null) {

			ComboBoxModel<Integer> differentParentsBoxModel = new DefaultComboBoxModel<Integer>(new Integer[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 });

			differentParentComboBox = new JComboBox<Integer>();
			differentParentComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			differentParentComboBox.setModel(differentParentsBoxModel);
			differentParentComboBox.addActionListener(this);

			// Unlike the common-parent list, this range starts at 0. A stored count outside 0 to
			// 20 leaves 0 selected without an ActionEvent.
			differentParentComboBox.setSelectedItem(properties.getDifferentParentsNo());

		}
		return differentParentComboBox;
	}
	
	private ClueGOJLabel getCommonParentLabel() {

		if (commonParentLabel == null) {
			commonParentLabel = new ClueGOJLabel();
			commonParentLabel.setFont(ClueGOProperties.DIALOG_FONT);
			commonParentLabel.setText("Min #Common Parents");
		}
		return commonParentLabel;
	}


	
	private ClueGOJLabel getDifferentParentLabel() {

		if (differentParentLabel == null) {
			differentParentLabel = new ClueGOJLabel();
			differentParentLabel.setFont(ClueGOProperties.DIALOG_FONT);
			differentParentLabel.setText("Max #Different Parents");
		}
		return differentParentLabel;
	}

	private ClueGOJCheckBox getFusionCheckBox() {
		if (fusionCheckBox == null) {
			fusionCheckBox = new ClueGOJCheckBox();
			fusionCheckBox.addActionListener(this);
			fusionCheckBox.setText("Use GO Term Fusion");
			fusionCheckBox.setToolTipText("Keeps only the most interesting term from parent-child relation (see documentation)");
			fusionCheckBox.setSelected(properties.isGoFusion());
		}
		return fusionCheckBox;
	}

	private ClueGOJCheckBox getShowSignificantTermsOnlyCheckBox() {
		if (showSignificantTermsOnlyCheckBox == null) {
			showSignificantTermsOnlyCheckBox = new ClueGOJCheckBox();
			showSignificantTermsOnlyCheckBox.addActionListener(this);
			showSignificantTermsOnlyCheckBox.setToolTipText("Show only significant GO Terms/Pathways");
			showSignificantTermsOnlyCheckBox.setText("Show only Pathways with pV \u2264");
			
			showSignificantTermsOnlyCheckBox.setSelected(false);
		}
		return showSignificantTermsOnlyCheckBox;
	}
	

	
	private ClueGOJSpinner getPvalueCutoffSpinner(){
		if (pvalueCutoffSpinner == null) {
			// SpinnerNumberModel takes value, minimum, maximum and step, so the cutoff is kept in
			// 0 to 1 in steps of 0.00001. A stored cutoff outside 0 to 1 makes this constructor
			// throw IllegalArgumentException.
			SpinnerNumberModel pvalueCutoffSpinnerModel= new SpinnerNumberModel(ClueGOProperties.getInstance().getPvalueCutoff(),0.0,1.0,0.00001);
			pvalueCutoffSpinner= new ClueGOJSpinner(pvalueCutoffSpinnerModel);
			// Five decimals in the pattern match the 0.00001 step, so every step shows in the
			// editor.
			JSpinner.NumberEditor editor = new JSpinner.NumberEditor(pvalueCutoffSpinner, "0.00000");
			pvalueCutoffSpinner.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			editor.getTextField().setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			editor.setBackground(Color.WHITE);
			// The spinner starts disabled, in line with the "pV ≤" checkbox, which starts
			// unselected.
			pvalueCutoffSpinner.setEnabled(false);
			// The editor must be built against this spinner before it is installed, so it replaces
			// the default editor created by the constructor.
			pvalueCutoffSpinner.setEditor(editor);
			pvalueCutoffSpinner.addChangeListener(this);
		}
		return pvalueCutoffSpinner;
	}

}
