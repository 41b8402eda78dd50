/*
 * A Swing panel lets the user choose how an expression dataset is filtered and transformed, and
 * writes every choice straight into the FilterProperties object passed to its constructor. The
 * constructor sets up the controls, calls setFieldOptions to install spinner models and copy their
 * starting values into the properties, then calls initComponents to arrange everything in a
 * GroupLayout. Checkbox and radio-button clicks arrive in actionPerformed, which enables or
 * disables groups of controls and sets matching flags; spinner edits arrive in stateChanged, which
 * copies the new value. setDataset must be called afterwards to fit the two count spinners to the
 * dataset's column count, and "Apply filter" runs the filter only once a dataset is set.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSpinner;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implements both listener interfaces so one instance handles the events of all its own controls,
 * telling them apart by comparing the event source with each field.
 */
public class DatasetFilterOptionsPanel extends ClueGOJPanel implements ActionListener, ChangeListener {

	private static final long serialVersionUID = 1L;

	// -- *************************************************-- //
	// Filter panel components
	// Test this filter button

	private ClueGOJButton testButton = new ClueGOJButton("Apply filter");

	// Initial dataset properties:
	private ClueGOJLabel geneNumberLabel = new ClueGOJLabel();
	private ClueGOJLabel timepointNumberLabel = new ClueGOJLabel();

	// Filter informations:
	private ClueGOJLabel passedGenesLabel = new ClueGOJLabel("TEST");

	// Number of experiments present
	private ClueGOJSpinner numberOfValuesPresentSpinner = new ClueGOJSpinner();
	/**
	 * Ticking this box sets the values-present flag and enables numberOfValuesPresentSpinner; it
	 * starts unticked, matching the false flag written in setFieldOptions.
	 */
	private ClueGOJCheckBox checkValuesPresentBox = new ClueGOJCheckBox();

	// Standard deviation:
	private ClueGOJSpinner standardDeviationSpinner = new ClueGOJSpinner();
	/**
	 * Toggles the standard-deviation flag and enables standardDeviationSpinner, whose Float model
	 * allows 0 to 10 in steps of 0.1.
	 */
	private ClueGOJCheckBox checkStandardDeviationPresentBox = new ClueGOJCheckBox();

	// Values between/outside thresholds

	private ClueGOJRadioButton withinThresholdButton = new ClueGOJRadioButton();
	/**
	 * Grouped with withinThresholdButton in buttonGroupThreshold, so at most one of the two is
	 * selected; both write the same within-threshold flag.
	 */
	private ClueGOJRadioButton outOfThresholdButton = new ClueGOJRadioButton();
	/**
	 * Has the default spinner model until setDataset replaces it with a range of 1 to the
	 * dataset's column count.
	 */
	private ClueGOJSpinner numberOfSamplesToPassSpinner = new ClueGOJSpinner();
	/**
	 * Controls the threshold flag together with the sample-count spinner, both threshold spinners,
	 * their labels and the two radio buttons.
	 */
	private ClueGOJCheckBox checkThresholdsBox = new ClueGOJCheckBox();
	/**
	 * Accepts doubles from -10000 to 10000 in steps of 0.000001, shown with six decimals by the
	 * editor set in setFieldOptions.
	 */
	private ClueGOJSpinner upperThresholdSpinner = new ClueGOJSpinner();
	private ClueGOJLabel upperThresholdLabel;
	private ClueGOJSpinner lowerThresholdSpinner = new ClueGOJSpinner();
	private ClueGOJLabel lowerThresholdLabel;

	/**
	 * Its initial state comes from filterProperties.isTransform(), and it enables the basis,
	 * log/exp and zero-replacement controls.
	 */
	private ClueGOJCheckBox transformDataCheckBox = new ClueGOJCheckBox();
	/**
	 * Integer model from 1 to 20, read into the properties as the transform basis.
	 */
	private ClueGOJSpinner basisValueSpinner = new ClueGOJSpinner();

	private ClueGOJLabel basisValueLabel = new ClueGOJLabel();
	private ClueGOJRadioButton logTransformButton = new ClueGOJRadioButton();
	private ClueGOJRadioButton powerTransformButton = new ClueGOJRadioButton();
	/**
	 * Keeps the log and exp transform buttons exclusive, so isLog alone records which one is
	 * chosen.
	 */
	private ButtonGroup logPowGroup = new ButtonGroup();

	private ClueGOJLabel zeroValueLabel = new ClueGOJLabel();
	/**
	 * Double model from 0 to 0.1 with six displayed decimals; its tooltip says it keeps zero
	 * values under log transformation.
	 */
	private ClueGOJSpinner zeroValueSpinner = new ClueGOJSpinner();

	private ButtonGroup buttonGroupThreshold = new ButtonGroup();

	// -- *************************************************-- //

	// Datasets:
	private ExpressionDatasetImpl dataset;
	/**
	 * Shared settings object; every control handler writes into it, and
	 * dataset.filterExpressionDataset reads it when the filter is applied.
	 */
	private FilterProperties filterProperties;

	/**
	 * Fits both count spinners to the dataset: with 6 columns each spinner ranges from 1 to 6 and
	 * starts at 6, so by default every experiment is required. An empty column list gives a value
	 * of 0 below the minimum of 1, which SpinnerNumberModel rejects with an
	 * IllegalArgumentException.
	 */
	public void setDataset(ExpressionDatasetImpl dataset) {
		this.dataset = dataset;

		numberOfValuesPresentSpinner.setModel(new SpinnerNumberModel(new Integer(dataset.getColumnNames().size()),
				new Integer(1), new Integer(dataset.getColumnNames().size()), new Integer(1)));

		// setModel gives a spinner a fresh default editor for the new model, so the white
		// background has to be set again after each model change.
		numberOfValuesPresentSpinner.getEditor().setBackground(Color.WHITE);

		numberOfSamplesToPassSpinner.setModel(new SpinnerNumberModel(new Integer(dataset.getColumnNames().size()),
				new Integer(1), new Integer(dataset.getColumnNames().size()), new Integer(1)));

		numberOfSamplesToPassSpinner.getEditor().setBackground(Color.WHITE);

		numberOfValuesPresentSpinner.setValue(dataset.getColumnNames().size());
		numberOfSamplesToPassSpinner.setValue(dataset.getColumnNames().size());

		// SpinnerNumberModel fires no change event when a value equal to the current one is set,
		// so stateChanged would not copy these starting values; they are written into the
		// properties explicitly here.
		filterProperties.setNumberOfSamplesToFit((Integer) numberOfSamplesToPassSpinner.getValue());
		filterProperties.setValuesPresent((Integer) numberOfValuesPresentSpinner.getValue());

		this.repaint();

	}

	/**
	 * filterProperties is stored first because the initial selections below read it, and
	 * setFieldOptions and enableTransformDataBox write into it.
	 */
	public DatasetFilterOptionsPanel(FilterProperties filterProperties) {

		this.filterProperties = filterProperties;

		geneNumberLabel.setBounds(0, 80, 200, 20);
		geneNumberLabel.setVisible(false);

		timepointNumberLabel.setBounds(150, 80, 200, 20);
		timepointNumberLabel.setVisible(false);

		setBorder(BorderFactory.createTitledBorder(null, "Dataset filter options", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));

		// The result label stays hidden until the first click on the test button makes it visible.
		passedGenesLabel.setForeground(Color.red);
		passedGenesLabel.setFont(ClueGOProperties.DIALOG_FONT);
		passedGenesLabel.setVisible(false);

		// Number of values present parameteres
		checkValuesPresentBox.setText("Number of experiments present >=");
		checkValuesPresentBox.setFont(ClueGOProperties.DIALOG_FONT);
		// The checkbox reports through actionPerformed, which enables numberOfValuesPresentSpinner
		// and sets the matching flag.
		checkValuesPresentBox.addActionListener(this);

		numberOfValuesPresentSpinner.addChangeListener(this);
		numberOfValuesPresentSpinner.setFont(ClueGOProperties.DIALOG_FONT);
		// Each filter spinner starts disabled and is enabled only when its checkbox is ticked.
		numberOfValuesPresentSpinner.setEnabled(false);

		// Standard deviation parameters
		checkStandardDeviationPresentBox.setText("Standard deviation >=");
		checkStandardDeviationPresentBox.setFont(ClueGOProperties.DIALOG_FONT);
		checkStandardDeviationPresentBox.addActionListener(this);

		standardDeviationSpinner.addChangeListener(this);
		standardDeviationSpinner.setFont(ClueGOProperties.DIALOG_FONT);
		standardDeviationSpinner.setEnabled(false);

		// Threshold parameters
		buttonGroupThreshold.add(withinThresholdButton);
		buttonGroupThreshold.add(outOfThresholdButton);

		checkThresholdsBox.setText("Number of experiments to pass:");
		checkThresholdsBox.setFont(ClueGOProperties.DIALOG_FONT);
		checkThresholdsBox.addActionListener(this);

		numberOfSamplesToPassSpinner.addChangeListener(this);
		numberOfSamplesToPassSpinner.setFont(ClueGOProperties.DIALOG_FONT);
		numberOfSamplesToPassSpinner.setEnabled(false);

		// The leading spaces indent the label text under the thresholds checkbox.
		upperThresholdLabel = new ClueGOJLabel("        Upper threshold:");
		upperThresholdLabel.setFont(ClueGOProperties.DIALOG_FONT);
		upperThresholdLabel.setEnabled(false);

		upperThresholdSpinner.addChangeListener(this);
		upperThresholdSpinner.setFont(ClueGOProperties.DIALOG_FONT);
		upperThresholdSpinner.setEnabled(false);

		lowerThresholdLabel = new ClueGOJLabel("        Lower threshold:");
		lowerThresholdLabel.setFont(ClueGOProperties.DIALOG_FONT);
		lowerThresholdLabel.setEnabled(false);

		lowerThresholdSpinner.addChangeListener(this);
		lowerThresholdSpinner.setFont(ClueGOProperties.DIALOG_FONT);
		lowerThresholdSpinner.setEnabled(false);

		withinThresholdButton.setEnabled(false);
		withinThresholdButton.setFont(ClueGOProperties.DIALOG_FONT);
		withinThresholdButton.setText("within threshold");
		withinThresholdButton.addActionListener(this);

		outOfThresholdButton.setEnabled(false);
		outOfThresholdButton.setFont(ClueGOProperties.DIALOG_FONT);
		outOfThresholdButton.setText("beyond threshold");
		outOfThresholdButton.addActionListener(this);

		// Transform data options
		transformDataCheckBox.setText("Transform data:");
		transformDataCheckBox.setFont(ClueGOProperties.DIALOG_FONT);
		// setSelected fires no ActionEvent, so enableTransformDataBox is called once the
		// transform controls below are set up.
		transformDataCheckBox.setSelected(filterProperties.isTransform());
		transformDataCheckBox.addActionListener(this);

		basisValueSpinner.addChangeListener(this);
		basisValueSpinner.setFont(ClueGOProperties.DIALOG_FONT);
		basisValueSpinner.setEnabled(false);

		basisValueLabel = new ClueGOJLabel("basis");
		basisValueLabel.setFont(ClueGOProperties.DIALOG_FONT);
		basisValueLabel.setEnabled(false);

		logTransformButton.setEnabled(false);
		logTransformButton.setFont(ClueGOProperties.DIALOG_FONT);
		logTransformButton.setText("log transform data");
		// Log and exp get opposite states from isLog, so exactly one is selected before
		// logPowGroup is built below.
		logTransformButton.setSelected(filterProperties.isLog());
		logTransformButton.addActionListener(this);

		powerTransformButton.setEnabled(false);
		powerTransformButton.setFont(ClueGOProperties.DIALOG_FONT);
		powerTransformButton.setText("exp transform data");
		powerTransformButton.setSelected(!filterProperties.isLog());
		powerTransformButton.addActionListener(this);

		zeroValueLabel = new ClueGOJLabel("replace zeroes");
		zeroValueLabel.setFont(ClueGOProperties.DIALOG_FONT);
		zeroValueLabel.setEnabled(false);

		zeroValueSpinner.addChangeListener(this);
		zeroValueSpinner.setFont(ClueGOProperties.DIALOG_FONT);
		zeroValueSpinner.setToolTipText("to keep zero values when using log transformation, useful for RNAseq");
		zeroValueSpinner.setEnabled(false);
		// Runs only after every transform control exists, so the enabled state of each matches the
		// checkbox; it also writes the same transform flag back into the properties.
		enableTransformDataBox(transformDataCheckBox.isSelected());

		logPowGroup.add(logTransformButton);
		logPowGroup.add(powerTransformButton);

		// Define the test button
		testButton.setFont(ClueGOProperties.DIALOG_FONT);
		testButton.addActionListener(this);
		// setFieldOptions, called next, enables the button again straight away.
		testButton.setEnabled(false);

		// Must run before initComponents and after the change listeners are attached; the
		// listeners belong to the spinners, not to the models, so installing new models keeps
		// them.
		setFieldOptions();

		// Initialize all graphic components
		initComponents();

	}

	// Lays out all components with a GroupLayout
	private void initComponents() {
		// The horizontal group holds seven rows, each a sequential group starting with a container
		// gap, and the vertical group stacks a parallel group per row in the same order.
		// GroupLayout needs every component in both dimensions, so a control added to one group
		// must also be added to the other.
		ClueGOJPanel datasetFilterOptionspanel = this;

		GroupLayout datasetFilterOptionspanelLayout = new GroupLayout(datasetFilterOptionspanel);
		datasetFilterOptionspanel.setLayout(datasetFilterOptionspanelLayout);
		datasetFilterOptionspanelLayout
				.setHorizontalGroup(datasetFilterOptionspanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(datasetFilterOptionspanelLayout.createSequentialGroup().addContainerGap()
								.addComponent(transformDataCheckBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										200)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(basisValueSpinner, 0, 40, 60)
								.addComponent(basisValueLabel, 30, 30, 30)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(logTransformButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										100)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(powerTransformButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										100)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(zeroValueSpinner, 0, 60, 80)
								.addComponent(zeroValueLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))
						.addGroup(datasetFilterOptionspanelLayout.createSequentialGroup().addContainerGap()
								.addComponent(checkValuesPresentBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										200)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(numberOfValuesPresentSpinner, 0, 40, 60))
						.addGroup(datasetFilterOptionspanelLayout.createSequentialGroup().addContainerGap()
								.addComponent(checkStandardDeviationPresentBox, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE, 200)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(standardDeviationSpinner, 0, 40, 60))
						.addGroup(datasetFilterOptionspanelLayout.createSequentialGroup().addContainerGap()
								.addComponent(checkThresholdsBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										200)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(numberOfSamplesToPassSpinner, 0, 40, 60))
						.addGroup(datasetFilterOptionspanelLayout.createSequentialGroup().addContainerGap()
								.addComponent(upperThresholdLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										150)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(upperThresholdSpinner, 0, 60, 80)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(withinThresholdButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										150))
						.addGroup(datasetFilterOptionspanelLayout.createSequentialGroup().addContainerGap()
								.addComponent(lowerThresholdLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										150)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(lowerThresholdSpinner, 0, 60, 80)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(outOfThresholdButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										150))
						.addGroup(datasetFilterOptionspanelLayout.createSequentialGroup().addContainerGap()
								.addComponent(testButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, 80)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(passedGenesLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										150)));

		// Spinners, labels and buttons in a row get the checkbox's preferred height plus 2 so each
		// row lines up; a 23-pixel checkbox gives 25-pixel spinners.
		int height = checkValuesPresentBox.getPreferredSize().height + 2;

		datasetFilterOptionspanelLayout
				.setVerticalGroup(
						datasetFilterOptionspanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(datasetFilterOptionspanelLayout.createSequentialGroup()
										.addGroup(datasetFilterOptionspanelLayout.createParallelGroup()
												.addComponent(transformDataCheckBox, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(basisValueSpinner, GroupLayout.PREFERRED_SIZE, height,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(basisValueLabel, GroupLayout.PREFERRED_SIZE, height,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(logTransformButton, GroupLayout.PREFERRED_SIZE, height,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(powerTransformButton, GroupLayout.PREFERRED_SIZE, height,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(zeroValueSpinner, GroupLayout.PREFERRED_SIZE, height,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(zeroValueLabel, GroupLayout.PREFERRED_SIZE, height,
														GroupLayout.PREFERRED_SIZE))
										.addGroup(datasetFilterOptionspanelLayout.createParallelGroup()
												.addComponent(checkValuesPresentBox, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(numberOfValuesPresentSpinner, GroupLayout.PREFERRED_SIZE,
														height, GroupLayout.PREFERRED_SIZE))
										.addGroup(datasetFilterOptionspanelLayout.createParallelGroup()
												.addComponent(checkStandardDeviationPresentBox, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(standardDeviationSpinner, GroupLayout.PREFERRED_SIZE, height,
														GroupLayout.PREFERRED_SIZE))
										.addGroup(datasetFilterOptionspanelLayout.createParallelGroup()
												.addComponent(checkThresholdsBox, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(numberOfSamplesToPassSpinner, GroupLayout.PREFERRED_SIZE,
														height, GroupLayout.PREFERRED_SIZE))
										.addGroup(datasetFilterOptionspanelLayout.createParallelGroup()
												.addComponent(upperThresholdLabel, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(upperThresholdSpinner, GroupLayout.PREFERRED_SIZE, height,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(withinThresholdButton, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addGroup(datasetFilterOptionspanelLayout.createParallelGroup()
												.addComponent(lowerThresholdLabel, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(lowerThresholdSpinner, GroupLayout.PREFERRED_SIZE, height,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(outOfThresholdButton, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addGroup(datasetFilterOptionspanelLayout.createParallelGroup()
												.addComponent(testButton, GroupLayout.PREFERRED_SIZE,
														checkValuesPresentBox.getPreferredSize().height,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(passedGenesLabel, GroupLayout.PREFERRED_SIZE, height,
														GroupLayout.PREFERRED_SIZE))));
	}

	/**
	 * The text antialiasing hint is set on the Graphics before super.paintComponent so the panel
	 * paints with it.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		super.paintComponent(g);

	}

	/**
	 * The source checks are independent ifs rather than an else chain; since each event has one
	 * source, only one branch acts.
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == transformDataCheckBox)
			enableTransformDataBox(transformDataCheckBox.isSelected());

		if (e.getSource() == checkValuesPresentBox) {
			enableCheckValuesPresentBox(checkValuesPresentBox.isSelected());
		}
		if (e.getSource() == checkStandardDeviationPresentBox) {
			enableCheckStandardDeviationPresentBox(checkStandardDeviationPresentBox.isSelected());
		}
		if (e.getSource() == checkThresholdsBox) {
			enableCheckThresholdsBox(checkThresholdsBox.isSelected());
		}

		// Both radio buttons read withinThresholdButton: the group keeps them exclusive, so
		// choosing beyond makes this false and the within flag becomes false.
		if (e.getSource() == withinThresholdButton)
			filterProperties.setWithinThreshold(withinThresholdButton.isSelected());

		if (e.getSource() == outOfThresholdButton)
			filterProperties.setWithinThreshold(withinThresholdButton.isSelected());

		// One flag holds both transform choices: true for log, false for exp.
		if (e.getSource() == logTransformButton || e.getSource() == powerTransformButton)
			filterProperties.setLog(logTransformButton.isSelected());

		// The label becomes visible on every click, but without a dataset it keeps its previous
		// text, which is "TEST" until a first filter run.
		if (e.getSource() == testButton) {
			passedGenesLabel.setVisible(true);

			if (dataset != null) {
				dataset.filterExpressionDataset(filterProperties);

				// The percentage is the passed count times 100 over the row count, formatted with
				// "#.#": 150 of 600 gives "25%", 1 of 3 gives "33.3%". With zero rows the float
				// division yields NaN instead of throwing.
				passedGenesLabel.setText(
						dataset.getNumberOfVariablesThatPassedFilter() + " genes out of " + dataset.getRowNames().size()
								+ " (" + new DecimalFormat("#.#").format((dataset.getNumberOfVariablesThatPassedFilter()
										* 100.0f / (float) (dataset.getRowNames().size()))) + "%) passed!");
			}

		}

	}

	/**
	 * Builds the spinner models from the current filterProperties values; each starting value must
	 * lie inside the range given, or the SpinnerNumberModel constructor throws.
	 */
	private void setFieldOptions() {

		// Makes the two dataset labels visible and enables the test button.
		geneNumberLabel.setVisible(true);
		timepointNumberLabel.setVisible(true);
		testButton.setEnabled(true);

		standardDeviationSpinner.setModel(new SpinnerNumberModel(new Float(filterProperties.getStandardDeviation()),
				new Float(0), new Float(10), new Float(0.1)));

		standardDeviationSpinner.getEditor().setBackground(Color.WHITE);

		// (newValue, minValue, maxValue, stepSize)
		upperThresholdSpinner.setModel(new SpinnerNumberModel(new Double(filterProperties.getUpperThreshold()),
				new Double(-10000), new Double(10000), new Double(0.000001)));

		// An explicit NumberEditor with pattern "0.000000" shows six decimals, matching the
		// 0.000001 step, so 0.5 appears as 0.500000.
		JSpinner.NumberEditor editorupper = new JSpinner.NumberEditor(upperThresholdSpinner, "0.000000");
		editorupper.setBackground(Color.WHITE);

		upperThresholdSpinner.setEditor(editorupper);

		lowerThresholdSpinner.setModel(new SpinnerNumberModel(new Double(filterProperties.getLowerThreshold()),
				new Double(-10000), new Double(10000), new Double(0.000001)));

		JSpinner.NumberEditor editorlower = new JSpinner.NumberEditor(lowerThresholdSpinner, "0.000000");
		editorlower.setBackground(Color.WHITE);

		lowerThresholdSpinner.setEditor(editorlower);

		// The basis model runs from 1 to 20 in steps of 1.
		basisValueSpinner.setModel(new SpinnerNumberModel(new Integer(filterProperties.getBasis()), new Integer(1),
				new Integer(20), new Integer(1)));

		basisValueSpinner.getEditor().setBackground(Color.WHITE);

		zeroValueSpinner.setModel(new SpinnerNumberModel(new Double(filterProperties.getZeroValue()), new Double(0),
				new Double(0.1), new Double(0.000001)));

		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(zeroValueSpinner, "0.000000");
		editor.setBackground(Color.WHITE);

		zeroValueSpinner.setEditor(editor);

		// The casts work because each model was built from that number type; getValue returns a
		// Float here and Doubles for the thresholds.
		filterProperties.setStandardDeviation((Float) standardDeviationSpinner.getValue());
		filterProperties.setUpperThreshold((Double) upperThresholdSpinner.getValue());
		filterProperties.setLowerThreshold((Double) lowerThresholdSpinner.getValue());
		// The three check flags are cleared because the matching checkboxes start unticked,
		// keeping the properties in step with what the panel shows.
		filterProperties.setCheckThresholds(false);
		filterProperties.setCheckStandardDeviation(false);
		filterProperties.setCheckValuesPresent(false);

	}

	/**
	 * Each branch casts to its model's number type: Integer for both counts and the basis, Float
	 * for standard deviation, Double for the thresholds and the zero value. A model built with
	 * another number type would make its cast throw a ClassCastException.
	 */
	public void stateChanged(ChangeEvent e) {
		if (e.getSource().equals(numberOfValuesPresentSpinner)) {
			filterProperties.setValuesPresent((Integer) numberOfValuesPresentSpinner.getValue());
		}
		if (e.getSource().equals(standardDeviationSpinner)) {
			filterProperties.setStandardDeviation((Float) standardDeviationSpinner.getValue());
		}
		if (e.getSource().equals(numberOfSamplesToPassSpinner)) {
			filterProperties.setNumberOfSamplesToFit((Integer) numberOfSamplesToPassSpinner.getValue());
		}
		if (e.getSource().equals(upperThresholdSpinner)) {
			filterProperties.setUpperThreshold((Double) upperThresholdSpinner.getValue());
		}
		if (e.getSource().equals(lowerThresholdSpinner)) {
			filterProperties.setLowerThreshold((Double) lowerThresholdSpinner.getValue());
		}
		if (e.getSource().equals(basisValueSpinner)) {
			filterProperties.setBasis((Integer) basisValueSpinner.getValue());
		}
		if (e.getSource().equals(zeroValueSpinner)) {
			filterProperties.setZeroValue((Double) zeroValueSpinner.getValue());
		}
	}

	/**
	 * Records the transform flag and switches all six transform controls to the same state; the
	 * constructor and actionPerformed both go through here.
	 */
	private void enableTransformDataBox(boolean enable) {
		filterProperties.setTransform(enable);
		basisValueLabel.setEnabled(enable);
		basisValueSpinner.setEnabled(enable);
		logTransformButton.setEnabled(enable);
		powerTransformButton.setEnabled(enable);
		zeroValueLabel.setEnabled(enable);
		zeroValueSpinner.setEnabled(enable);
	}

	/**
	 * Keeps the values-present flag and its spinner's enabled state equal.
	 */
	private void enableCheckValuesPresentBox(boolean enable) {
		filterProperties.setCheckValuesPresent(enable);
		numberOfValuesPresentSpinner.setEnabled(enable);
	}

	private void enableCheckStandardDeviationPresentBox(boolean enable) {
		filterProperties.setCheckStandardDeviation(enable);
		standardDeviationSpinner.setEnabled(enable);
	}

	/**
	 * Enables or disables every threshold control together with the flag, and on enabling selects
	 * the radio button that matches the stored within-threshold flag.
	 */
	private void enableCheckThresholdsBox(boolean enable) {
		filterProperties.setCheckThresholds(enable);
		numberOfSamplesToPassSpinner.setEnabled(enable);
		upperThresholdLabel.setEnabled(enable);
		upperThresholdSpinner.setEnabled(enable);

		lowerThresholdLabel.setEnabled(enable);
		lowerThresholdSpinner.setEnabled(enable);

		// setSelected fires no ActionEvent, so the properties are not written again here; they
		// already hold the flag used to pick the button.
		if (filterProperties.isWithinThreshold())
			withinThresholdButton.setSelected(enable);
		else
			outOfThresholdButton.setSelected(enable);

		// The radio buttons are enabled last, after the selection matching the stored flag has
		// been set.
		withinThresholdButton.setEnabled(enable);
		outOfThresholdButton.setEnabled(enable);
	}
}
