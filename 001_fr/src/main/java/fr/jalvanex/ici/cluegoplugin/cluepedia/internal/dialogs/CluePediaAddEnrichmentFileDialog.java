/*
 * Runs a modal Swing dialog that imports a delimited interaction file in three stages: choose a
 * file, pick the source, target and score columns, then set output filters and either test or add
 * the filtered result. Opening a file fills the column choosers from ImportedDataSetInfo. Import
 * reads an ExpressionDatasetImpl from the chosen column positions. Test and Add pass the same
 * CluePediaMineParameters to that dataset's filter. Each button starts its own worker thread, and
 * later panels are revealed only after the earlier stage succeeds. After the constructor returns,
 * callers read getFilteredInteractionData and getMasterVariableIDs.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs;

import static fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties.DIALOG_FONT;
import static fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties.DIALOG_FONT_SMALL;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOFileHandler;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.DuplicateNameException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.FileFormatException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.mic.CluePediaMineParameters;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.ExpressionDatasetImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.ImportedDataSetInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.SortedSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import org.cytoscape.application.swing.CySwingApplication;

/**
 * A dialog interface for importing interaction files and configuring them for
 * the analysis.
 */
public class CluePediaAddEnrichmentFileDialog extends ClueGOJDialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Bottom panel holding the output file name field and the Test and Add buttons; hidden until a
	 * dataset has been imported.
	 */
	private ClueGOJPanel startEnrichmentFileCreationPanel;

	/**
	 * Panel with the filter checkbox, score threshold and correlation options; shown and hidden
	 * together with the output file panel through setVisiblePanels.
	 */
	private ClueGOJPanel outputFilterCriteriaPanel;
	private ClueGOJPanel openFileSelectionSelectionPanel;
	private ClueGOJButton addButton;
	private ClueGOJButton testButton;

	/**
	 * Result of a successful Add run, read by the caller through getFilteredInteractionData; reset
	 * to null when the user closes the window, so a cancelled dialog yields null.
	 */
	private ArrayList<String> filteredInteractionData;

	/**
	 * Content panel that receives the GroupLayout built in initComponents and is sized from
	 * panelList in the constructor.
	 */
	private ClueGOJPanel thisPanel;

	private JTextField openFileTextField;
	private JTextField outputFileNameTextField;
	private ClueGOJButton openFileButton;

	private ClueGOJCheckBox filterOutputFileCheckBox;

	private ClueGOJRadioButton filterOutputFileOneSelectionRadioButton;

	private ClueGOJRadioButton filterOutputFileAllSelectionRadioButton;

	/**
	 * Groups the One/All radio buttons so exactly one of them is selected; the filter parameters
	 * only read the One button, so an unselected One means All.
	 */
	private ButtonGroup filterOutputFileButtonGroup = new ButtonGroup();

	private ClueGOJCheckBox filterOutputFileForPositiveCorrelationCheckBox;
	private ClueGOJCheckBox filterOutputFileForNegativeCorrelationCheckBox;

	private ClueGOJLabel filterCriteriaLabel;

	private JSpinner filterCriteriaSpinner;

	private ClueGOJLabel datasetInfoLabel;

	private ClueGOJPanel selectDataPanel;

	private ClueGOJPanel selectIDColumnPanel;

	private ClueGOJLabel selectExperimentToAnalyzeLabel;

	private ClueGOJLabel sourceLabel;
	private ClueGOJLabel targetLabel;
	private ClueGOJLabel scaleFactorLabel;

	private JScrollPane scrollableExperimentToAnalyzeSourceSelectionList;
	/**
	 * Multi-select list of numeric columns; its selected entries become the interaction score
	 * columns passed to readAnnotationDataset on Import.
	 */
	private JList<String> interactionDataList;

	/**
	 * Source column chooser; its model is replaced on every successful file open with the file's
	 * full header list.
	 */
	private JComboBox<String> id1ColumnComboBox;

	/**
	 * Target column chooser, filled with the same headers as the source chooser but defaulting to
	 * the second header when there is one.
	 */
	private JComboBox<String> id2ColumnComboBox;

	private ClueGOJButton importButton;

	private JComboBox<Integer> scaleFactorComboBox;

	/**
	 * Header and column information from the last opened file; written by the Open thread and read
	 * by the Import thread to turn column names into positions.
	 */
	private ImportedDataSetInfo importedDataSetInfo;

	/**
	 * Dataset built by Import; Test, Add and getMasterVariableIDs all read it, so they depend on
	 * Import having completed first.
	 */
	private ExpressionDatasetImpl expressionDataSet;

	/**
	 * Path of the opened input file; stays null until the user confirms a file in the Open dialog.
	 */
	private String fileOpeningPath;

	/**
	 * Used only in the constructor to add up the preferred sizes of the four stage panels.
	 */
	private ArrayList<ClueGOJPanel> panelList;

	/**
	 * Progress display shared by the open, import, test and add work; each worker resets it when
	 * its step finishes.
	 */
	private ClueGOProgressPanel progressPanel;

	/**
	 * Passed unchanged as the fourth argument of every CluePediaMineParameters built here, by both
	 * Test and Add.
	 */
	private static int MIN_OVERLAP = 0;

	/**
	 * Creation of the dialog for importing interaction files and configuring
	 * them for the analysis.
	 * 
	 * @param cySwingApplication
	 *            reference to the Cytoscape application.
	 */
	public CluePediaAddEnrichmentFileDialog(final CySwingApplication cySwingApplication) {
		// The Cytoscape main frame becomes the owner of this dialog.
		super(cySwingApplication.getJFrame(), "CluePedia Interaction File Import");
		thisPanel = new ClueGOJPanel();

		// These labels are built before initComponents because the panel builders place them
		// directly rather than through lazy getters, and GroupLayout would otherwise be handed
		// null components.
		datasetInfoLabel = new ClueGOJLabel("2 columns have to be source and target ID! The rest should be interaction scores!");
		datasetInfoLabel.setForeground(Color.RED);
		datasetInfoLabel.setFont(DIALOG_FONT);

		selectExperimentToAnalyzeLabel = new ClueGOJLabel("Select at least 1 interaction score(-1,1):");
		selectExperimentToAnalyzeLabel.setFont(DIALOG_FONT);

		sourceLabel = new ClueGOJLabel("Source ID Column:");
		sourceLabel.setFont(DIALOG_FONT);

		targetLabel = new ClueGOJLabel("Target ID Column:");
		targetLabel.setFont(DIALOG_FONT);

		scaleFactorLabel = new ClueGOJLabel("Scale Factor:");
		scaleFactorLabel.setFont(DIALOG_FONT);

		// Only a user close request triggers windowClosing; the dispose call made by a successful
		// Add does not, so the Add result survives for the caller.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent we) {
				// Clearing the result lets the caller tell a cancelled dialog (null) apart from a
				// completed Add.
				filteredInteractionData = null;
			}
		});

		// initComponents must run before panelList is filled, because it is the step that creates
		// the four panels through their getters.
		initComponents();

		// Order here does not affect layout; the list only feeds the size computation below.
		panelList = new ArrayList<ClueGOJPanel>();
		panelList.add(openFileSelectionSelectionPanel);
		panelList.add(selectDataPanel);
		panelList.add(outputFilterCriteriaPanel);
		panelList.add(startEnrichmentFileCreationPanel);

		// Width is the widest panel and height is the sum of the panels plus 5 each; for example,
		// widths 400/500/450/300 and heights 60/150/50/50 give a width of 500 and a height of
		// 310+20=330, so the preferred size becomes 580 by 330. Hidden panels still count, so the
		// dialog is sized for all stages from the start.
		int width = 0;
		int height = 0;
		for (final ClueGOJPanel panel : panelList) {
			if (panel.getPreferredSize().width > width) {
				width = panel.getPreferredSize().width;
			}
			height = height + panel.getPreferredSize().height + 5;
		}

		// The extra 80 pixels widen the content beyond the widest panel.
		thisPanel.setPreferredSize(new Dimension(width + 80, height));
		add(thisPanel);

		// Center window
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Location is computed from the preferred size before pack; for example, a 1920x1080
		// screen and a 580x400 dialog place it at (670, 340).
		final Dimension barSize = getPreferredSize();
		setLocation((screenSize.width - barSize.width) / 2, (screenSize.height - barSize.height) / 2);
		// Being modal, the setVisible call below blocks until the dialog is disposed or closed, so
		// the constructor returns only after the user has finished.
		setModal(true);
		pack();
		setResizable(false);

		// From here on, all further work happens in actionPerformed and the threads it starts.
		setVisible(true);

	}

	/**
	 * Creates and initializes the components of the dialog.
	 */
	private void initComponents() {

		// Stacks the four stage panels vertically, each stretched to the full width; the vertical
		// group keeps the first three at their preferred heights.
		final GroupLayout layout = new GroupLayout(thisPanel);
		thisPanel.setLayout(layout);
		// Each getter is called once here and once in the vertical group; lazy creation guarantees
		// both groups receive the same component instance, as GroupLayout requires.
		layout.setHorizontalGroup(
						layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(getOpenFileSelectionPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(getSelectDataPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(getOutputFilterCriteriaPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(getStartEnrichmentFileCreationPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		// Panels follow the order open file, column selection, filter criteria, output file name,
		// with related gaps between them.
		layout.setVerticalGroup(
						layout.createParallelGroup(Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
										.addComponent(getOpenFileSelectionPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(getSelectDataPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(getOutputFilterCriteriaPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(getStartEnrichmentFileCreationPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
	}

	/**
	 * creates and returns the button for opening a file containing interaction
	 * IDs.
	 * 
	 * @return the button for opening a file containing interaction IDs.
	 */
	private ClueGOJButton getOpenFileButton() {
		// Created on first call and reused afterwards; the dialog itself handles the click in
		// actionPerformed, matching on this exact instance.
		if (openFileButton == null) {
			openFileButton = new ClueGOJButton();
			openFileButton.setText("Open");
			openFileButton.addActionListener(this);
		}
		return openFileButton;
	}

	/**
	 * creates and returns the button for adding an interaction file for
	 * analysis.
	 * 
	 * @return the button for adding an interaction file for analysis.
	 */
	private ClueGOJButton getAddInteractionFileButton() {
		if (addButton == null) {
			addButton = new ClueGOJButton();
			addButton.setText("Add");
			addButton.addActionListener(this);
		}
		return addButton;
	}

	/**
	 * creates the text field for the name/path to the file that will be opened.
	 * 
	 * @return text field for the name/path to the file that will be opened.
	 */
	private JTextField getOpenFileTextField() {
		if (openFileTextField == null) {
			openFileTextField = new JTextField("");
			// Read-only so the path can only come from the Open file dialog, which keeps
			// fileOpeningPath and this field in step.
			openFileTextField.setEditable(false);
		}
		return openFileTextField;
	}

	/**
	 * creates and returns the text field for the name of the output file.
	 * 
	 * @return text field for the name of the output file.
	 */
	private JTextField getOutputFileNameTextField() {
		if (outputFileNameTextField == null) {
			outputFileNameTextField = new JTextField("");
			// The red placeholder text is treated as "no name" by the Add check in
			// actionPerformed, so changing this text means changing that check too.
			outputFileNameTextField.setText("Set output file name ...");
			outputFileNameTextField.setForeground(Color.RED);
		}
		return outputFileNameTextField;
	}

	/**
	 * creates and returns the checkbox for filtering the output file in
	 * dependency on the correlation etc..
	 * 
	 * @return the checkbox for filtering the output file in dependency on the
	 *         correlation etc..
	 */
	private ClueGOJCheckBox getFilterOutputFileCheckBox() {
		// Toggling this checkbox enables or disables the threshold label, spinner, both
		// correlation checkboxes and both radio buttons in actionPerformed.
		if (filterOutputFileCheckBox == null) {
			filterOutputFileCheckBox = new ClueGOJCheckBox();
			filterOutputFileCheckBox.setFont(DIALOG_FONT_SMALL);
			filterOutputFileCheckBox.setText("Filter out ->");
			filterOutputFileCheckBox.setToolTipText("Set the filter to keep the output file small.");
			filterOutputFileCheckBox.addActionListener(this);
			filterOutputFileCheckBox.setSelected(false);
		}
		return filterOutputFileCheckBox;
	}

	private ClueGOJRadioButton getFilterOutputFileOneSelectionRadioButton() {
		if (filterOutputFileOneSelectionRadioButton == null) {
			filterOutputFileOneSelectionRadioButton = new ClueGOJRadioButton();
			filterOutputFileOneSelectionRadioButton.setFont(DIALOG_FONT_SMALL);
			filterOutputFileOneSelectionRadioButton.setText("One selection");
			filterOutputFileOneSelectionRadioButton
							.setToolTipText("Filter already if one of the selected correlation methods confirms the criteria");
			filterOutputFileOneSelectionRadioButton.addActionListener(this);
			// One is the default choice; the filter parameters are built from this button's state
			// alone.
			filterOutputFileOneSelectionRadioButton.setSelected(true);
			filterOutputFileButtonGroup.add(filterOutputFileOneSelectionRadioButton);
			// Starts disabled and only becomes active while the Filter checkbox is ticked.
			filterOutputFileOneSelectionRadioButton.setEnabled(false);
		}
		return filterOutputFileOneSelectionRadioButton;
	}

	private ClueGOJRadioButton getFilterOutputFileAllSelectionRadioButton() {
		if (filterOutputFileAllSelectionRadioButton == null) {
			filterOutputFileAllSelectionRadioButton = new ClueGOJRadioButton();
			filterOutputFileAllSelectionRadioButton.setFont(DIALOG_FONT_SMALL);
			filterOutputFileAllSelectionRadioButton.setText("All selected");
			filterOutputFileAllSelectionRadioButton
							.setToolTipText("Filter only if all of the selected correlation methods confirm the criteria");
			filterOutputFileAllSelectionRadioButton.addActionListener(this);
			// Starts unselected; selecting it deselects One through the shared button group.
			filterOutputFileAllSelectionRadioButton.setSelected(false);
			filterOutputFileButtonGroup.add(filterOutputFileAllSelectionRadioButton);
			filterOutputFileAllSelectionRadioButton.setEnabled(false);
		}
		return filterOutputFileAllSelectionRadioButton;
	}

	private ClueGOJCheckBox getFilterOutputFileForPositiveCorrelationCheckBox() {
		if (filterOutputFileForPositiveCorrelationCheckBox == null) {
			filterOutputFileForPositiveCorrelationCheckBox = new ClueGOJCheckBox();
			filterOutputFileForPositiveCorrelationCheckBox.setFont(DIALOG_FONT_SMALL);
			filterOutputFileForPositiveCorrelationCheckBox.setText("Pos");
			filterOutputFileForPositiveCorrelationCheckBox.setToolTipText("Filter positive correlations");
			filterOutputFileForPositiveCorrelationCheckBox.addActionListener(this);
			filterOutputFileForPositiveCorrelationCheckBox.setSelected(false);
			// Starts unticked and disabled until the Filter checkbox enables it.
			filterOutputFileForPositiveCorrelationCheckBox.setEnabled(false);
		}
		return filterOutputFileForPositiveCorrelationCheckBox;
	}

	private ClueGOJCheckBox getFilterOutputFileForNegativeCorrelationCheckBox() {
		if (filterOutputFileForNegativeCorrelationCheckBox == null) {
			filterOutputFileForNegativeCorrelationCheckBox = new ClueGOJCheckBox();
			filterOutputFileForNegativeCorrelationCheckBox.setFont(DIALOG_FONT_SMALL);
			filterOutputFileForNegativeCorrelationCheckBox.setText("Neg");
			filterOutputFileForNegativeCorrelationCheckBox.setToolTipText("Filter negative correlations");
			filterOutputFileForNegativeCorrelationCheckBox.addActionListener(this);
			filterOutputFileForNegativeCorrelationCheckBox.setSelected(false);
			// Starts unticked and disabled until the Filter checkbox enables it.
			filterOutputFileForNegativeCorrelationCheckBox.setEnabled(false);
		}
		return filterOutputFileForNegativeCorrelationCheckBox;
	}

	private JSpinner getFilterCriteriaSpinner() {
		if (filterCriteriaSpinner == null) {
			// Float values throughout, so getValue returns a Float and the casts in
			// actionPerformed hold; the range is 0.0 to 1.0, the default is 0.2 and the step is
			// 0.00001.
			final SpinnerNumberModel modelForWidthTextField = new SpinnerNumberModel(new Float(0.2), new Float(0.0), new Float(1.0), new Float(0.00001));
			filterCriteriaSpinner = new JSpinner(modelForWidthTextField);
			// The pattern shows five decimals, matching the step size, so 0.2 displays as 0.20000.
			final JSpinner.NumberEditor editor = new JSpinner.NumberEditor(filterCriteriaSpinner, "0.00000");
			editor.setBackground(Color.WHITE);
			editor.getTextField().setFont(DIALOG_FONT_SMALL);
			filterCriteriaSpinner.setEditor(editor);
			// Disabled until the Filter checkbox is ticked; its value is read whether or not
			// filtering is on.
			filterCriteriaSpinner.setEnabled(false);
		}
		return filterCriteriaSpinner;
	}

	/**
	 * creates and returns the label shown before the score filter spinner.
	 * 
	 * @return the label shown before the score filter spinner.
	 */
	private ClueGOJLabel getFilterCriteriaLabel() {
		if (filterCriteriaLabel == null) {
			// Starts disabled with the other filter controls.
			filterCriteriaLabel = new ClueGOJLabel("Score<");
			filterCriteriaLabel.setFont(DIALOG_FONT_SMALL);
			filterCriteriaLabel.setEnabled(false);
		}
		return filterCriteriaLabel;
	}

	/**
	 * creates the panel containing the output file name field and the test and
	 * add buttons.
	 * 
	 * @return panel containing the output file name field and the test and add
	 *         buttons.
	 */
	private ClueGOJPanel getStartEnrichmentFileCreationPanel() {

		// Created once; the layout places the name field and the two buttons on one
		// baseline-aligned row, with the buttons capped at 80 pixels.
		if (startEnrichmentFileCreationPanel == null) {
			startEnrichmentFileCreationPanel = new ClueGOJPanel();
			startEnrichmentFileCreationPanel
				.setBorder(BorderFactory.
					createTitledBorder(null, "Set output file name and Add", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, DIALOG_FONT,
						Color.darkGray));

			final GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(
				startEnrichmentFileCreationPanel);
			startEnrichmentFileCreationPanel.setLayout(geneNumberPerNodePanelLayout);
			geneNumberPerNodePanelLayout
				.setHorizontalGroup(geneNumberPerNodePanelLayout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.addComponent(getOutputFileNameTextField(),
							0, 200, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(getTestButton(), 0, 80, 80)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(getAddInteractionFileButton(),
							0, 80, 80)
					)
				);

			geneNumberPerNodePanelLayout
				.setVerticalGroup(geneNumberPerNodePanelLayout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout
						.createSequentialGroup()						
						.addGroup(geneNumberPerNodePanelLayout
							.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(getOutputFileNameTextField(),
								GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(getTestButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(getAddInteractionFileButton(),
								GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					)
				);
		}
		// Runs on every call, not just the first, so each call to this getter hides the panel
		// again; initComponents calls it twice, which leaves it hidden at start.
		startEnrichmentFileCreationPanel.setVisible(false);
		return startEnrichmentFileCreationPanel;
	}

	/**
	 * creates the panel containing elements to select a file that contains the
	 * interaction IDs.
	 */
	private ClueGOJPanel getOpenFileSelectionPanel() {
		if (openFileSelectionSelectionPanel == null) {
			openFileSelectionSelectionPanel = new ClueGOJPanel();
			openFileSelectionSelectionPanel
							.setBorder(BorderFactory
											.createTitledBorder(null, "Select the interaction file to import", TitledBorder.DEFAULT_JUSTIFICATION,
															TitledBorder.DEFAULT_POSITION, DIALOG_FONT,
															Color.darkGray));

			// Three rows: path field with Open button, progress bar, then the red dataset info
			// label. This panel is never hidden.
			final GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(openFileSelectionSelectionPanel);
			openFileSelectionSelectionPanel.setLayout(geneNumberPerNodePanelLayout);
			// The path field and the Open button share the row width, each starting at 65 pixels
			// and able to grow.
			geneNumberPerNodePanelLayout
			.setHorizontalGroup(geneNumberPerNodePanelLayout
							.createParallelGroup(Alignment.LEADING)
							.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
											.addContainerGap()
											.addComponent(getOpenFileTextField(), 0, 65, Short.MAX_VALUE)
											.addPreferredGap(ComponentPlacement.RELATED)
											.addComponent(getOpenFileButton(), 0, 65, Short.MAX_VALUE)
											.addPreferredGap(ComponentPlacement.RELATED)
											)
							.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
										   	.addContainerGap()
											.addComponent(getProgressBar(), 0, 200, Short.MAX_VALUE)
											.addPreferredGap(ComponentPlacement.RELATED)
											)
							.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
											.addContainerGap()
											.addComponent(datasetInfoLabel, 0, 200, Short.MAX_VALUE)
											.addContainerGap()
											)											
							);
			// The progress bar row is fixed at a preferred height of 20 pixels.
			geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.LEADING)
							.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()											
									.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.BASELINE)
											.addComponent(getOpenFileTextField(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.addComponent(getOpenFileButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											)
									.addPreferredGap(ComponentPlacement.RELATED)
									
									.addComponent(getProgressBar(), GroupLayout.PREFERRED_SIZE,20,GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)																							
									.addComponent(datasetInfoLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									
							)
							);
		}
		return openFileSelectionSelectionPanel;
	}

	/**
	 * creates the panel containing elements to set the output filter settings.
	 */
	private ClueGOJPanel getOutputFilterCriteriaPanel() {
		if (outputFilterCriteriaPanel == null) {
			outputFilterCriteriaPanel = new ClueGOJPanel();
			outputFilterCriteriaPanel
				.setBorder(BorderFactory.createTitledBorder(null, "Choose output filter criteria:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
					DIALOG_FONT,
					Color.darkGray));

			final GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(outputFilterCriteriaPanel);
			outputFilterCriteriaPanel.setLayout(geneNumberPerNodePanelLayout);
			geneNumberPerNodePanelLayout.setHorizontalGroup(geneNumberPerNodePanelLayout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(getFilterOutputFileCheckBox(), 0, 70, Short.MAX_VALUE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getFilterCriteriaLabel(), 0, 15, Short.MAX_VALUE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)						
					.addComponent(getFilterCriteriaSpinner(), 0, 70, Short.MAX_VALUE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)					
					.addComponent(getFilterOutputFileForPositiveCorrelationCheckBox(), 0, 30, Short.MAX_VALUE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getFilterOutputFileForNegativeCorrelationCheckBox(), 0, 30, Short.MAX_VALUE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getFilterOutputFileOneSelectionRadioButton(), 0, 70, Short.MAX_VALUE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getFilterOutputFileAllSelectionRadioButton(), 0, 70, Short.MAX_VALUE)));
			geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout
					.createSequentialGroup()
					.addGroup(geneNumberPerNodePanelLayout
					.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(getFilterOutputFileCheckBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(getFilterCriteriaLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(getFilterCriteriaSpinner(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)					
					.addComponent(getFilterOutputFileForPositiveCorrelationCheckBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(getFilterOutputFileForNegativeCorrelationCheckBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(getFilterOutputFileOneSelectionRadioButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(getFilterOutputFileAllSelectionRadioButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					));
		}
		// As with the output panel, every call hides this panel; only setVisiblePanels(true) after
		// a successful Import shows it.
		outputFilterCriteriaPanel.setVisible(false);
		return outputFilterCriteriaPanel;
	}

	private ClueGOJPanel getSelectDataPanel() {
		if (selectDataPanel == null) {

			// Left side holds the score column label and list; right side holds the source, target
			// and scale factor choosers with the Import button.
			selectDataPanel = new ClueGOJPanel();
			selectDataPanel
				.setBorder(BorderFactory.
					createTitledBorder(null, "Specify the Columns to Import", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, DIALOG_FONT,
						Color.darkGray));

			final GroupLayout layout = new GroupLayout(selectDataPanel);
			selectDataPanel.setLayout(layout);

			// The two halves sit side by side and start at a minimum of 65 pixels each.
			layout.setHorizontalGroup(
				layout.createParallelGroup(Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup()
							.addComponent(selectExperimentToAnalyzeLabel, 0, 65, Short.MAX_VALUE)
							.addComponent(getExperimentToAnalyzeList(), 0, 65, Short.MAX_VALUE))
						.addPreferredGap(ComponentPlacement.RELATED)
						

						.addComponent(getSelectIDColumnPanel(), 0, 65, Short.MAX_VALUE))
					
			);

			// Label and list stack vertically, parallel to the whole ID column panel.
			layout.setVerticalGroup(
				layout.createParallelGroup(Alignment.LEADING)
					.addGroup(layout.createParallelGroup()
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(selectExperimentToAnalyzeLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)

								.addComponent(getExperimentToAnalyzeList(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))

						.addComponent(getSelectIDColumnPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						
						)

			);
		}
		// Hidden on every call; the Open thread makes it visible once a file with numeric columns
		// is loaded.
		selectDataPanel.setVisible(false);
		return selectDataPanel;
	}

	private ClueGOProgressPanel getProgressBar() {
		if (progressPanel == null) {
			// One instance is shared across the open, import, test and add work, so only one of
			// them should report progress at a time.
			progressPanel = new ClueGOProgressPanel();
			
			// Padding of 2 and 4 pixels around a frame with grey top and left edges and white
			// bottom and right edges.
			progressPanel.setBorder(
					new CompoundBorder(
							BorderFactory.createEmptyBorder(2, 4, 2, 4),
							new CompoundBorder(
									new MatteBorder(1, 1, 0, 0, new Color(172, 168, 153)),
									new MatteBorder(0, 0, 1, 1, Color.white))));
		}
		return progressPanel;
	}

	private ClueGOJPanel getSelectIDColumnPanel() {
		if (selectIDColumnPanel == null) {

			// Unlike the other panels, this one has no border and no visibility change; it follows
			// its parent selectDataPanel.
			selectIDColumnPanel = new ClueGOJPanel();
						
			final GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(selectIDColumnPanel);
			selectIDColumnPanel.setLayout(geneNumberPerNodePanelLayout);
					
			// Each label/combo pair forms a row, with the Import button below them in the same
			// column.
			geneNumberPerNodePanelLayout
				.setHorizontalGroup(
					geneNumberPerNodePanelLayout
					.createParallelGroup(Alignment.LEADING)
					.addGroup(
						geneNumberPerNodePanelLayout.createParallelGroup()
						.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
										.addComponent(sourceLabel, 0, 10, Short.MAX_VALUE)
										.addComponent(getId1ColumnComboBox(), 0, 50, Short.MAX_VALUE)
										)
						.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
										.addComponent(targetLabel, 0, 10, Short.MAX_VALUE)
										.addComponent(getId2ColumnComboBox(), 0, 50, Short.MAX_VALUE)
										)
						.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
											.addComponent(scaleFactorLabel, 0, 10, Short.MAX_VALUE)
											.addComponent(getScaleFactorComboBox(), 0, 50, Short.MAX_VALUE)
											)
							
							.addComponent(getImportButton(), 0,65,Short.MAX_VALUE)						
						)								
						);
	
			// Rows are centre-aligned, and a gap of at least 10 pixels that can grow pushes Import
			// to the bottom.
			geneNumberPerNodePanelLayout
				.setVerticalGroup(
					geneNumberPerNodePanelLayout
					.createParallelGroup(Alignment.LEADING)
					.addGroup(
						geneNumberPerNodePanelLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.CENTER)
											.addComponent(sourceLabel,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.addComponent(getId1ColumnComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										)
						.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.CENTER)
											.addComponent(targetLabel,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.addComponent(getId2ColumnComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)			
										)
						.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.CENTER)
											.addComponent(scaleFactorLabel,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.addComponent(getScaleFactorComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)			
										)
							.addPreferredGap(ComponentPlacement.RELATED,10,Short.MAX_VALUE)						
							.addComponent(getImportButton(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)						
							.addContainerGap()				
					)
						);
			
			
		}
		return selectIDColumnPanel;
	}

	private ClueGOJButton getImportButton() {
		if (importButton == null) {
			// Import reads the file again using the column positions chosen in this panel.
			importButton = new ClueGOJButton();
			importButton.setText("Import");
			importButton.addActionListener(this);
		}
		return importButton;
	}
	
	private ClueGOJButton getTestButton() {
		if (testButton == null) {
			// Test runs the filter without keeping the result or closing the dialog.
			testButton = new ClueGOJButton();
			testButton.setText("Test");
			testButton.addActionListener(this);
		}
		return testButton;
	}
	
	

	private JComboBox<String> getId1ColumnComboBox() {
		if (id1ColumnComboBox == null) {
			id1ColumnComboBox = new JComboBox<String>();
			// Not focusable, so keyboard focus does not land on the choosers; selections are still
			// made with the mouse.
			id1ColumnComboBox.setFocusable(false);
			id1ColumnComboBox.addActionListener(this);
		}
		return id1ColumnComboBox;
	}
	
	private JComboBox<String> getId2ColumnComboBox() {
		if (id2ColumnComboBox == null) {
			id2ColumnComboBox = new JComboBox<String>();
			id2ColumnComboBox.setFocusable(false);
			id2ColumnComboBox.addActionListener(this);
		}
		return id2ColumnComboBox;
	}
	
	private JComboBox<Integer> getScaleFactorComboBox() {
		if (scaleFactorComboBox == null) {
			// Offers powers of ten from 1 to 10000; the selected Integer is passed as the last
			// argument of filterInteractionDataset by both Test and Add.
			final DefaultComboBoxModel<Integer> selectionListModel = new DefaultComboBoxModel<Integer>();
			selectionListModel.addElement(1);			
			selectionListModel.addElement(10);
			selectionListModel.addElement(100);
			selectionListModel.addElement(1000);
			selectionListModel.addElement(10000);
			// The first element, 1, is selected by default.
			scaleFactorComboBox = new JComboBox<Integer>(selectionListModel);			
			scaleFactorComboBox.setFocusable(false);
			scaleFactorComboBox.addActionListener(this);
			
		}
		return scaleFactorComboBox;
	}
	
	

	private JScrollPane getExperimentToAnalyzeList() {
		if (scrollableExperimentToAnalyzeSourceSelectionList == null) {

			// Both the list and its scroll pane are created lazily, so the Open thread can later
			// swap the list model without rebuilding the layout.
			if (interactionDataList == null) {
				interactionDataList = new JList<String>();
				// Multiple intervals let the user pick any set of score columns.
				interactionDataList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				interactionDataList.setFont(DIALOG_FONT);

				// Shows four rows before scrolling.
				interactionDataList.setVisibleRowCount(4);
			}
			scrollableExperimentToAnalyzeSourceSelectionList = new JScrollPane(interactionDataList);
			// Setting the horizontal scroll bar to null removes it, so long column names are not
			// scrolled sideways.
			scrollableExperimentToAnalyzeSourceSelectionList.setHorizontalScrollBar(null);
		}
		return scrollableExperimentToAnalyzeSourceSelectionList;
	}

	public void actionPerformed(final ActionEvent e) {
		// Every filter control follows the checkbox state, so turning filtering off greys out all
		// of them, though their values are kept.
		if (e.getSource().equals(getFilterOutputFileCheckBox())) {
			getFilterOutputFileOneSelectionRadioButton().setEnabled(getFilterOutputFileCheckBox().isSelected());
			getFilterOutputFileAllSelectionRadioButton().setEnabled(getFilterOutputFileCheckBox().isSelected());
			getFilterOutputFileForPositiveCorrelationCheckBox().setEnabled(getFilterOutputFileCheckBox().isSelected());
			getFilterOutputFileForNegativeCorrelationCheckBox().setEnabled(getFilterOutputFileCheckBox().isSelected());
			getFilterCriteriaLabel().setEnabled(getFilterOutputFileCheckBox().isSelected());
			getFilterCriteriaSpinner().setEnabled(getFilterOutputFileCheckBox().isSelected());
		}

		if (e.getSource().equals(getAddInteractionFileButton())) {
			// Checked before anything else, so neither the placeholder nor an empty name can reach
			// the filter; the method returns and the dialog stays open.
			if (getOutputFileName().equals("Set output file name ...") || getOutputFileName().equals("")) {
				JOptionPane.showMessageDialog(this, "Please select a proper output file name for you analysis!");
				return;
			}
			// Second check: an input file must have been chosen.
			if (getFileOpeningPath().equals("")) {
				JOptionPane.showMessageDialog(this, "Please select an input file!");
				return;
			}
			
			final ClueGOJDialog thisDialog = this;
			// Arguments, in order: filter enabled, One versus All, score threshold, MIN_OVERLAP,
			// Integer.MAX_VALUE, positive and negative flags; the Test branch builds an identical
			// object.
			final CluePediaMineParameters cluePediaMineParameters
					= new CluePediaMineParameters(
					getFilterOutputFileCheckBox().isSelected(),
													getFilterOutputFileOneSelectionRadioButton().isSelected(),
													(Float)getFilterCriteriaSpinner().getValue(),
													MIN_OVERLAP,
													Integer.MAX_VALUE,
													getFilterOutputFileForPositiveCorrelationCheckBox().isSelected(), 
													getFilterOutputFileForNegativeCorrelationCheckBox().isSelected());													
			
							// The filtering runs on its own thread so the progress panel can
							// update while the dialog stays responsive.
							final Thread addThread = new Thread() {
							public void run() {
								try {
									// Uses expressionDataSet from the last Import together with
									// the raw output name text, the shared progress panel and the
									// chosen scale factor.
									filteredInteractionData = expressionDataSet.filterInteractionDataset(
													cluePediaMineParameters,
													outputFileNameTextField.getText(),
													getProgressBar(),
													(Integer)getScaleFactorComboBox().getSelectedItem());
									
									// Resets the progress display only after filtering has
									// succeeded.
									getProgressBar().reset();
								} catch (ArrayIndexOutOfBoundsException ex) {
									// On this error the thread returns before dispose, so the
									// dialog stays open and filteredInteractionData keeps its
									// earlier value.
									JOptionPane.showMessageDialog(thisDialog,
													"Input file has no columns! Or the file is wrong formatted! Please verify the input file!", "Error loading file!",
													JOptionPane.ERROR_MESSAGE);
									return;
								}

								// Closing by dispose does not fire windowClosing, so the result
								// just stored is still available to the caller.
								dispose();
							}
						};
			addThread.start();
			
		}

		// Open runs the file chooser and the first parse on a separate thread.
		if (e.getSource().equals(getOpenFileButton())) {
			final ClueGOJDialog thisDialog = this;
			final Thread openFileThread = new Thread() {

				public void run() {
					// When the user cancels, nothing below runs and the earlier file, columns and
					// panel state stay as they were.
					final boolean wasClicked = ClueGOFileHandler.showOpenFileDialog(thisDialog);
					if (wasClicked) {
						// The chosen path is read back from the shared ClueGOProperties instance
						// right after the chooser returns, then written back so later dialogs
						// start from it.
						getOpenFileTextField().setText(ClueGOProperties.getInstance().getFileOpeningPath());

						ClueGOProperties.getInstance().setFileOpeningPath(getOpenFileTextField().getText());

						// Stores the path that Add checks and that Import re-reads.
						fileOpeningPath = getOpenFileTextField().getText();

						try {
							
							// Defaults the output name to the input file's name, for example
							// "pairs.txt" for a path ending in /data/pairs.txt, which also
							// replaces the red placeholder.
							getOutputFileNameTextField().setText(new File(fileOpeningPath).getName());
							datasetInfoLabel.setText("Load Interaction Data ...");
							
							// Both boolean flags are passed as false; the result supplies the
							// header list, numeric columns and name-to-position map used in the
							// steps after this.
							importedDataSetInfo = CluePediaFileIO.importDataset(getFileOpeningPath(),false,false,getProgressBar());
							
							getProgressBar().reset();

							// Two separate models are needed because a combo box model tracks its
							// own selection; sharing one would tie source and target together.
							final DefaultComboBoxModel<String> selectionComboBoxModel1 = new DefaultComboBoxModel<String>();
							final DefaultComboBoxModel<String> selectionComboBoxModel2 = new DefaultComboBoxModel<String>();
							
							// Every header is offered as a possible ID column, whether numeric or
							// not.
							for (final String experiment : importedDataSetInfo.getCompleteHeaderList()) {
								selectionComboBoxModel1.addElement(experiment);
								selectionComboBoxModel2.addElement(experiment);
							}
							
							id1ColumnComboBox.setModel(selectionComboBoxModel1);
							id2ColumnComboBox.setModel(selectionComboBoxModel2);
							// Defaults the target to the second header; for example, headers
							// [geneA, geneB, score] give source geneA and target geneB, while a
							// file with one header leaves both on it.
							if (id2ColumnComboBox.getItemCount() > 1){
								id2ColumnComboBox.setSelectedIndex(1);
							}
							

							// Only numeric columns may be chosen as interaction scores.
							final DefaultListModel<String> selectionListModel = new DefaultListModel<String>();
							for (final String experiment : importedDataSetInfo.getNumericColumns()) {
								selectionListModel.addElement(experiment);
							}
							interactionDataList.setModel(selectionListModel);
							// An empty numeric column list is turned into a FileFormatException
							// below, which reaches the catch block of this same try.
							if (selectionListModel.size() > 0) {
								// A new int[1] holds the single index 0, so the first numeric
								// column starts selected.
								interactionDataList.setSelectedIndices(new int[1]);
								selectDataPanel.setVisible(true);
								// Hides the filter and output panels, so a newly opened file must
								// be imported again before Test or Add.
								setVisiblePanels(false);
								 datasetInfoLabel.setText("Interaction Data Loaded");
							} else {
								// Caught by the FileFormatException handler below, which shows the
								// message and hides the later panels.
								throw new FileFormatException("The file does not have at least one numerical row!");

							}

						} catch (final FileFormatException ex) {
							// All three failure handlers show the message in a dialog and in the
							// info label, and hide every stage after file selection.
							JOptionPane.showMessageDialog(thisDialog, ex.getMessage(), "File format error!", JOptionPane.ERROR_MESSAGE);
							 datasetInfoLabel.setText(ex.getMessage());
							selectDataPanel.setVisible(false);
							setVisiblePanels(false);

						} catch (final DuplicateNameException ex) {
							// Duplicate names in rows or columns are reported under their own
							// title, with the same clean-up.
							JOptionPane.showMessageDialog(thisDialog, ex.getMessage(), "Duplicate row/column entry!", JOptionPane.ERROR_MESSAGE);
							 datasetInfoLabel.setText(ex.getMessage());
							selectDataPanel.setVisible(false);
							setVisiblePanels(false);

						} catch (final IOException ex) {
							// Read failures are handled the same way as format errors, only with a
							// different title.
							JOptionPane.showMessageDialog(thisDialog, ex.getMessage(), "Error loading file!", JOptionPane.ERROR_MESSAGE);
							 datasetInfoLabel.setText(ex.getMessage());
							selectDataPanel.setVisible(false);
							setVisiblePanels(false);

						}

					}
				}
			};

			openFileThread.start();

		}
		
		// Import turns the selected column names into positions and reads the file again into
		// expressionDataSet.
		if (e.getSource().equals(getImportButton())) {			
			final ClueGOJDialog thisDialog = this;
			final Thread openFileThread = new Thread() {

				public void run() {
					try {
						
						// Without any selected score columns, the thread returns and
						// expressionDataSet keeps its earlier value.
						if (interactionDataList.getSelectedValuesList().size()  < 1 ){
							JOptionPane.showMessageDialog(thisDialog, "Please select at least one column with interaction data!", "Error too less interactiondata columns selected!",
											JOptionPane.ERROR_MESSAGE);
							return;
						}
						
						// Positions follow the list's selection order; for example, a map of
						// {src:0, tgt:1, s1:2, s2:3} with s2 selected gives [3].
						final ArrayList<Integer> headerPostionList = new ArrayList<Integer>();
						for (final String experiment : interactionDataList.getSelectedValuesList()){
							headerPostionList.add(importedDataSetInfo.getHeaderPostionMap().get(experiment));				
						}
										
						// Source and target positions come from the same header map as the score
						// columns, keyed by the chooser selections.
						expressionDataSet = CluePediaFileIO.readAnnotationDataset(
								getFileOpeningPath(), 
								importedDataSetInfo.getHeaderPostionMap().get(id1ColumnComboBox.getSelectedItem()),
								importedDataSetInfo.getHeaderPostionMap().get(id2ColumnComboBox.getSelectedItem()),
								headerPostionList,
								getProgressBar());
						
						// set initial status
						getProgressBar().reset();
						
						// Shows the number of pairs read and the number of score columns kept; for
						// example, "Found Interactions Pairs: 500 | Found Interaction Types: 2".
						datasetInfoLabel.setText("Found Interactions Pairs: "+expressionDataSet.getInteractionArray().size()+" | "+
												 "Found Interaction Types: "+expressionDataSet.getColumnNames().size());
						
						// Only here do the filter and output panels appear, so Test and Add are
						// never reachable before a successful Import.
						setVisiblePanels(true);						
						
					} catch (final IOException ex) {
										// On failure the later panels are hidden again, while the
										// column selection panel stays visible for another try.
										JOptionPane.showMessageDialog(thisDialog, ex.getMessage(), "Error loading file!", JOptionPane.ERROR_MESSAGE);
										 datasetInfoLabel.setText(ex.getMessage());
										setVisiblePanels(false);

									}
				}
			};

			openFileThread.start();

		}
		
		// Test builds the same parameters as Add and runs the same filtering, but only reports the
		// count and leaves the dialog open.
		if (e.getSource().equals(getTestButton())) {
			// Kept identical to the parameters built in the Add branch, so a test run predicts
			// what Add will produce.
			final CluePediaMineParameters cluePediaMineParameters
			= new CluePediaMineParameters(
			getFilterOutputFileCheckBox().isSelected(),
											getFilterOutputFileOneSelectionRadioButton().isSelected(),
											(Float)getFilterCriteriaSpinner().getValue(),
											MIN_OVERLAP,
											Integer.MAX_VALUE,
											getFilterOutputFileForPositiveCorrelationCheckBox().isSelected(), 
											getFilterOutputFileForNegativeCorrelationCheckBox().isSelected());													

			// The result stays local to this thread; filteredInteractionData is not touched and
			// the dialog stays open.
			final Thread testThread = new Thread() {

				public void run() {
					// Same call and arguments as in Add, including the output name text.
					final ArrayList<String> testInteractionData = expressionDataSet.filterInteractionDataset(
	    					cluePediaMineParameters,
	    					outputFileNameTextField.getText(),
	    					getProgressBar(),
	    					(Integer)getScaleFactorComboBox().getSelectedItem());
		
					// The after-filter count is the returned list size minus one; for example, a
					// returned list of 101 entries is reported as 100 pairs.
					datasetInfoLabel.setText(
							"Initially Found Interactions Pairs: " + expressionDataSet.getInteractionArray().size() + " -> "+
							"Found Interaction Pairs After Filtering: " + (testInteractionData.size()-1));
					
					// Resets the progress display after the label has been updated.
					getProgressBar().reset();
				}
			};
			testThread.start();
		
		}
		
		
	}

	private void setVisiblePanels(final boolean visible){
		// Moves the filter and output stages together; the column selection panel is handled
		// separately by the Open thread.
		startEnrichmentFileCreationPanel.setVisible(visible);
		outputFilterCriteriaPanel.setVisible(visible);
	}

	/**
	 * returns the path to the file that contains interaction IDs.
	 * 
	 * @return the path to the file that contains interaction IDs.
	 */
	public String getFileOpeningPath() {
		// Null until a file has been chosen in the Open dialog.
		return fileOpeningPath;
	}

	/**
	 * returns the name of the output file that that will be written for the
	 * given analysis.
	 * 
	 * @return the name of the output file that that will be written for the
	 *         given analysis.
	 */
	public String getOutputFileName() {
		// Returns the raw field text, which may still be the placeholder or empty; Add rejects
		// both of those cases.
		return getOutputFileNameTextField().getText();
	}

	public SortedSet<Integer> getMasterVariableIDs() {

		// Delegates to the dataset built by Import, so it is only meaningful after an Import has
		// succeeded.
		return expressionDataSet.getMasterVariableIDs();
	}
	
	public ArrayList<String> getFilteredInteractionData(){
		// Non-null only after a successful Add; a close request through the window resets it to
		// null.
		return filteredInteractionData;
	}

}
