/*
 * Builds a Swing panel where the user picks output filter thresholds, in one of three layouts
 * chosen by the panel type passed to the constructor: correlation, t-test, or ontology. Each
 * control is created lazily by its getter and cached in a field. The constructor's layout code and
 * the listeners therefore always reach the same instances. Most filter controls start disabled.
 * The panel is its own action listener: the master checkbox turns the dependent controls on or off
 * together, and the p-value checkbox does the same for its threshold spinner. Callers must invoke
 * updateMaxGroupSizeSpinnerModel with a combination count before the group-size slider shows a
 * real range.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSlider;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.ButtonGroup;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A single panel instance listens to all its buttons and to the slider, so both listener methods
 * find the source by comparing it with the cached getter results.
 */
public class OutputFilterPanel extends ClueGOJPanel implements ActionListener, ChangeListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Panel type codes read by the constructor and most getters. The getters' else branches also
	 * catch any value other than the ones they test, so a code outside 0..2 gets the single-row
	 * layout with the ontology ranges and texts.
	 */
	public static final int CORRELATION_FILTER_PANEL = 0; 
	public static final int TTEST_FILTER_PANEL = 1; 
	public static final int ONTOLOGY_FILTER_PANEL = 2; 
	

	/**
	 * The slider value is an int, so this pattern prints it with no decimals, e.g. 4 becomes "4".
	 */
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");
	
	/**
	 * Master switch: its selection state is copied onto the dependent labels, spinners and buttons
	 * in actionPerformed.
	 */
	private ClueGOJCheckBox filterOutputFileCheckBox;
	private ClueGOJRadioButton filterOutputFileOneSelectionRadioButton;
	private ClueGOJRadioButton filterOutputFileAllSelectionRadioButton;
	/**
	 * Makes the two radio buttons mutually exclusive; it must exist before either radio getter
	 * runs, because each getter adds its button to it.
	 */
	private ButtonGroup filterOutputFileButtonGroup;
	private ClueGOJCheckBox filterOutputFileForPositiveCorrelationCheckBox;
	private ClueGOJCheckBox filterOutputFileForNegativeCorrelationCheckBox;

	private ClueGOJLabel filterCriteriaLabel;
	private JSpinner filterCriteriaSpinner;
	
	private ClueGOJLabel minOverlapCriteriaLabel;
	private JSpinner minOverlapCriteriaSpinner;
	
	private ClueGOJLabel maxGenePerTermLabel;
	private JSpinner maxGenePerTermSpinner;
	
	private ClueGOJLabel deltaDifferenceLabel;
	private JSpinner deltaDifferenceSpinner;

	/**
	 * Fixed at construction and read by every type-dependent getter, so it has to be set before
	 * any getter is called.
	 */
	private int panelType;

	public OutputFilterPanel(int panelType) {

		// Assigned first because the layout code below calls getters that branch on it.
		this.panelType = panelType;
		// Created before the layout runs, since getters called from layout or from the checkbox's
		// doClick may add radio buttons to it.
		filterOutputFileButtonGroup = new ButtonGroup();

		// Titled border around the whole panel, using the shared dialog font in dark gray.
		setBorder(BorderFactory.createTitledBorder(null, "Choose output filter criteria:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,ClueGOProperties.DIALOG_FONT, Color.darkGray));

		// GroupLayout requires every component to appear in both the horizontal and the vertical
		// group; that works here only because each getter returns the same cached instance on
		// every call.
		javax.swing.GroupLayout geneNumberPerNodePanelLayout = new javax.swing.GroupLayout(this);
		setLayout(geneNumberPerNodePanelLayout);
		
		// ONTOLOGY FILTER PANEL
		if(panelType==ONTOLOGY_FILTER_PANEL){
			// Ontology row, left to right: master checkbox (at least 80 px), mean-difference label
			// and spinner, a column stacking the SNR criterion over the p-value pair, a column
			// stacking min genes over max genes, and finally the group-size panel.
			geneNumberPerNodePanelLayout.setHorizontalGroup(geneNumberPerNodePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(getFilterOutputFileCheckBox(), 80, 80, Short.MAX_VALUE)
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getDeltaDifferenceLabel(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getDeltaDifferenceSpinner(), javax.swing.GroupLayout.PREFERRED_SIZE, 80, Short.MAX_VALUE)
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED, 30, 40)
					.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
							.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
									.addComponent(getFilterCriteriaLabel(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(getFilterCriteriaSpinner(), javax.swing.GroupLayout.PREFERRED_SIZE, 145, Short.MAX_VALUE)
									.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED, 30, 40)
									)
									.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
											.addComponent(getUsePvalueCheckBox(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
											.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
											.addComponent(getPvThresholdSpinner(), javax.swing.GroupLayout.PREFERRED_SIZE, 90, Short.MAX_VALUE)
											.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED, 30, 40)
											)
					)
					.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
							.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
									.addComponent(getMinCriteriaLabel(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(getMinCriteriaSpinner(), javax.swing.GroupLayout.PREFERRED_SIZE, 70, Short.MAX_VALUE)
									.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED, 30, 40)
									)
									.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
											.addComponent(getMaxGenePerTermLabel(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
											.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
											.addComponent(getMaxGenePerTermSpinner(), javax.swing.GroupLayout.PREFERRED_SIZE, 70, Short.MAX_VALUE)
											.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED, 30, 40)
											)
					)

					.addComponent(getMaxGroupSizePanel(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, Short.MAX_VALUE)
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED, 30, 40)
					)
					);
			// Vertically, the checkbox, the delta pair, both stacked columns and the group-size
			// panel share one baseline-aligned parallel group, so the two columns each form two
			// rows beside a single row of the other controls.
			geneNumberPerNodePanelLayout.setVerticalGroup(
					geneNumberPerNodePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
									.addComponent(getFilterOutputFileCheckBox(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
									.addComponent(getDeltaDifferenceLabel(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
									.addComponent(getDeltaDifferenceSpinner(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
									.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
											.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
													.addComponent(getFilterCriteriaLabel(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
													.addComponent(getFilterCriteriaSpinner(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
											)
											.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
													.addComponent(getUsePvalueCheckBox(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
													.addComponent(getPvThresholdSpinner(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
											)
									)

									.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
											.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
													.addComponent(getMinCriteriaLabel(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
													.addComponent(getMinCriteriaSpinner(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
											)
											.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
													.addComponent(getMaxGenePerTermLabel(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
													.addComponent(getMaxGenePerTermSpinner(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
											)
									)

									.addComponent(getMaxGroupSizePanel(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
									)

					)
					);




		} else {


			// Correlation and t-test layout: all controls in one horizontal sequence, each with
			// minimum width 0 so the row can shrink rather than force the panel wider.
			geneNumberPerNodePanelLayout.setHorizontalGroup(
					geneNumberPerNodePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addContainerGap().addComponent(getFilterOutputFileCheckBox(), 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getFilterCriteriaLabel(), 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getFilterCriteriaSpinner(), 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getDeltaDifferenceLabel(), 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getDeltaDifferenceSpinner(), 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getMinCriteriaLabel(), 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getMinCriteriaSpinner(), 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getFilterOutputFileForPositiveCheckBox(), 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getFilterOutputFileForNegativeCheckBox(), 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getFilterOutputFileOneSelectionRadioButton(), 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getFilterOutputFileAllSelectionRadioButton(), 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					);

			// A single baseline-aligned row holds every component named in the horizontal group,
			// satisfying GroupLayout's rule that each component is in both dimensions.
			geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
					.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
							.addComponent(getFilterOutputFileCheckBox(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addComponent(getFilterCriteriaLabel(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(getFilterCriteriaSpinner(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addComponent(getDeltaDifferenceLabel(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(getDeltaDifferenceSpinner(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addComponent(getMinCriteriaLabel(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(getMinCriteriaSpinner(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addComponent(getFilterOutputFileForPositiveCheckBox(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addComponent(getFilterOutputFileForNegativeCheckBox(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addComponent(getFilterOutputFileOneSelectionRadioButton(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addComponent(getFilterOutputFileAllSelectionRadioButton(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
							))
			);
		}

	}


	/**
	 * Lazily builds the master checkbox; layout and listener calls after the first return the
	 * cached instance.
	 */
	public  ClueGOJCheckBox getFilterOutputFileCheckBox() {

		if (filterOutputFileCheckBox == null) {
			filterOutputFileCheckBox = new ClueGOJCheckBox();
			filterOutputFileCheckBox.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			filterOutputFileCheckBox.setText("Filter out ->");
			filterOutputFileCheckBox.setToolTipText("Set the filter to keep the output file small.");
			// Registered before the ontology branch's doClick below, so that click reaches
			// actionPerformed.
			filterOutputFileCheckBox.addActionListener(this);
			
			// Correlation and t-test panels start unfiltered, leaving every dependent control
			// disabled until the user ticks the box.
			if(panelType!=ONTOLOGY_FILTER_PANEL){
				filterOutputFileCheckBox.setSelected(false);
			} else {
				// the ontology filter is always on
				filterOutputFileCheckBox.doClick();
				// Disabling after the click keeps the box selected while stopping the user from
				// unticking it.
				filterOutputFileCheckBox.setEnabled(false);
				System.out.println("ONTOLOGY_FILTER_PANEL2");

			}
		}

		return filterOutputFileCheckBox;
	}

	private  ClueGOJCheckBox usePvalueCheckBox;
	/**
	 * Created only on first call. In the ontology layout that happens during construction. In the
	 * other layouts, the first action event to actionPerformed creates it, and it is never placed
	 * in the panel. It starts unselected, so its threshold spinner stays disabled.
	 */
	public ClueGOJCheckBox getUsePvalueCheckBox() {

		if (usePvalueCheckBox == null) {
			usePvalueCheckBox = new ClueGOJCheckBox();
			usePvalueCheckBox.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			usePvalueCheckBox.setText("Use PV threshold");
			usePvalueCheckBox.setToolTipText("Use ttest of Mann-Whithney-UTest pValue threshold");
			// Its clicks reach actionPerformed, which enables the p-value spinner exactly when
			// this box is selected.
			usePvalueCheckBox.addActionListener(this);

		}


		return usePvalueCheckBox;
	}

	/**
	 * Default choice of the exclusive pair; it starts selected but disabled until the master
	 * checkbox enables it.
	 */
	public ClueGOJRadioButton getFilterOutputFileOneSelectionRadioButton() {

		if (filterOutputFileOneSelectionRadioButton == null) {
			filterOutputFileOneSelectionRadioButton = new ClueGOJRadioButton();
			filterOutputFileOneSelectionRadioButton.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			filterOutputFileOneSelectionRadioButton.setText("One selection");
			filterOutputFileOneSelectionRadioButton.setToolTipText("Filter already if one of the selected methods confirms the criteria");
			filterOutputFileOneSelectionRadioButton.addActionListener(this);
			filterOutputFileOneSelectionRadioButton.setSelected(true);

			// Joining the group is what deselects this button when the other one is chosen, and
			// vice versa.
			filterOutputFileButtonGroup.add(filterOutputFileOneSelectionRadioButton);
			filterOutputFileOneSelectionRadioButton.setEnabled(false);

		}

		return filterOutputFileOneSelectionRadioButton;
	}

	/**
	 * Second radio choice, initially unselected and disabled; enabled together with its partner by
	 * actionPerformed.
	 */
	public ClueGOJRadioButton getFilterOutputFileAllSelectionRadioButton() {

		if (filterOutputFileAllSelectionRadioButton == null) {
			filterOutputFileAllSelectionRadioButton = new ClueGOJRadioButton();
			filterOutputFileAllSelectionRadioButton.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			filterOutputFileAllSelectionRadioButton.setText("All selected");
			filterOutputFileAllSelectionRadioButton.setToolTipText("Filter only if all of the selected methods confirm the criteria");
			filterOutputFileAllSelectionRadioButton.addActionListener(this);
			filterOutputFileAllSelectionRadioButton.setSelected(false);

			filterOutputFileButtonGroup.add(filterOutputFileAllSelectionRadioButton);
			filterOutputFileAllSelectionRadioButton.setEnabled(false);

		}
		

		return filterOutputFileAllSelectionRadioButton;
	}

	/**
	 * Sign filter checkbox whose text reads as correlation only for the correlation panel; any
	 * other type gets the delta wording.
	 */
	public ClueGOJCheckBox getFilterOutputFileForPositiveCheckBox() {

		if (filterOutputFileForPositiveCorrelationCheckBox == null) {
			filterOutputFileForPositiveCorrelationCheckBox = new ClueGOJCheckBox();
			filterOutputFileForPositiveCorrelationCheckBox.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			if(panelType==CORRELATION_FILTER_PANEL){
				filterOutputFileForPositiveCorrelationCheckBox.setText("Pos");
				filterOutputFileForPositiveCorrelationCheckBox.setToolTipText("Filter positive correlations");
			} else {
				filterOutputFileForPositiveCorrelationCheckBox.setText("Pos Delta");
				filterOutputFileForPositiveCorrelationCheckBox.setToolTipText("Filter positive delta differences");
			}
			filterOutputFileForPositiveCorrelationCheckBox.addActionListener(this);
			filterOutputFileForPositiveCorrelationCheckBox.setSelected(false);
			// Starts disabled and unselected; only the master checkbox enables it.
			filterOutputFileForPositiveCorrelationCheckBox.setEnabled(false);

		}

		return filterOutputFileForPositiveCorrelationCheckBox;
	}

	/**
	 * Counterpart of the positive checkbox with the same type-based wording and the same initial
	 * disabled state.
	 */
	public ClueGOJCheckBox getFilterOutputFileForNegativeCheckBox() {

		if (filterOutputFileForNegativeCorrelationCheckBox == null) {
			filterOutputFileForNegativeCorrelationCheckBox = new ClueGOJCheckBox();
			filterOutputFileForNegativeCorrelationCheckBox.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			if(panelType==CORRELATION_FILTER_PANEL){
				filterOutputFileForNegativeCorrelationCheckBox.setText("Neg");
				filterOutputFileForNegativeCorrelationCheckBox.setToolTipText("Filter negative correlations");
			}  else {
				filterOutputFileForNegativeCorrelationCheckBox.setText("Neg Delta");
				filterOutputFileForNegativeCorrelationCheckBox.setToolTipText("Filter negative delta differences");
			}
			filterOutputFileForNegativeCorrelationCheckBox.addActionListener(this);
			filterOutputFileForNegativeCorrelationCheckBox.setSelected(false);
			filterOutputFileForNegativeCorrelationCheckBox.setEnabled(false);

		}

		return filterOutputFileForNegativeCorrelationCheckBox;
	}

	
	/**
	 * Slider, caption and the panel holding them; built only through getMaxGroupSizePanel, which
	 * only the ontology layout calls.
	 */
	private ClueGOJPanel maxGroupSizePanel;
	private ClueGOJLabel maxGroupSizeLabel;
	private ClueGOJSlider maxGroupSizeSlider;
	
	/**
	 * Builds the nested titled panel with its own GroupLayout, placing the slider (preferred 150
	 * px) beside its caption.
	 */
	private ClueGOJPanel getMaxGroupSizePanel() {

		if (maxGroupSizePanel == null) {
			maxGroupSizePanel = new ClueGOJPanel();
			maxGroupSizePanel.setBorder(BorderFactory.createTitledBorder(null, "Max number of groups to merge", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,ClueGOProperties.DIALOG_FONT, Color.darkGray));


			javax.swing.GroupLayout kappaScorePanelLayout = new javax.swing.GroupLayout(maxGroupSizePanel);
			maxGroupSizePanel.setLayout(kappaScorePanelLayout);
			// Slider first, then the caption stretching to the remaining width.
			kappaScorePanelLayout.setHorizontalGroup(
					kappaScorePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(kappaScorePanelLayout.createSequentialGroup()
							.addComponent(getMaxGroupSizeSlider(), 0, 150, Short.MAX_VALUE)
							.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getMaxGroupSizeLabel(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, Short.MAX_VALUE)));

			// Slider and caption on one baseline-aligned row.
			kappaScorePanelLayout.setVerticalGroup(
					kappaScorePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(kappaScorePanelLayout.createSequentialGroup()
							.addGroup(kappaScorePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
									.addComponent(getMaxGroupSizeSlider(), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
									.addComponent(getMaxGroupSizeLabel()))));
		}

		return maxGroupSizePanel;
	}


	/**
	 * Threshold spinner whose range, default, step and display precision depend on the panel type;
	 * its values are Float objects, so readers should treat getValue() as a Number.
	 */
	public JSpinner getFilterCriteriaSpinner() {

		if (filterCriteriaSpinner == null) {
			
			JSpinner.NumberEditor editor;
			
			if(panelType==CORRELATION_FILTER_PANEL){
				// Correlation score threshold: default 0.2 within [0, 1], step 0.00001, shown with
				// five decimals.
				SpinnerNumberModel modelForWidthTextField = new SpinnerNumberModel(new Float(0.2), new Float(0), new Float(1), new Float(0.00001));
				filterCriteriaSpinner = new JSpinner(modelForWidthTextField);
				 editor  = new JSpinner.NumberEditor(filterCriteriaSpinner, "0.00000");
			} else if(panelType==TTEST_FILTER_PANEL){
				// p-value threshold: default 1, which is also the upper bound, within [0, 1] with
				// the same fine step and five decimals.
				SpinnerNumberModel modelForWidthTextField = new SpinnerNumberModel(new Float(1), new Float(0), new Float(1), new Float(0.00001));
				filterCriteriaSpinner = new JSpinner(modelForWidthTextField);
				 editor  = new JSpinner.NumberEditor(filterCriteriaSpinner, "0.00000");
			} else {
				// Any other panel type: SNR threshold, default 5 within [0, 50], step 0.01, shown
				// with two decimals.
				SpinnerNumberModel modelForWidthTextField = new SpinnerNumberModel(new Float(5), new Float(0), new Float(50), new Float(0.01));
				filterCriteriaSpinner = new JSpinner(modelForWidthTextField);
				 editor  = new JSpinner.NumberEditor(filterCriteriaSpinner, "0.00");
			}
			
			// The editor's text field gets the small font before the editor is installed; the
			// spinner then starts disabled until the master checkbox is ticked.
			editor.getTextField().setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			filterCriteriaSpinner.setEditor(editor);
			filterCriteriaSpinner.setEnabled(false);
			filterCriteriaSpinner.getEditor().setBackground(Color.WHITE);
		}

		return filterCriteriaSpinner;
	}
	

	
	/**
	 * Caption for the threshold spinner; its text states the comparison that filters a row, e.g. a
	 * correlation score below the spinner value.
	 */
	public ClueGOJLabel getFilterCriteriaLabel() {

		if (filterCriteriaLabel == null) {
			if(panelType==CORRELATION_FILTER_PANEL){
				filterCriteriaLabel = new ClueGOJLabel("Score<");
			} else if(panelType==TTEST_FILTER_PANEL){
				filterCriteriaLabel = new ClueGOJLabel("pVal>");
			} else {
				filterCriteriaLabel = new ClueGOJLabel("SNR (dB)<");
				filterCriteriaLabel.setToolTipText("Signal to noise ratio, >20dB (excellent), 11-20 (good) 7-10dB (fair) <6dB (poor) SNR");
			}

			filterCriteriaLabel.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			filterCriteriaLabel.setEnabled(false);

		}

		return filterCriteriaLabel;
	}


	/**
	 * Caption for the delta spinner, with longer wording in the ontology panel.
	 */
	public ClueGOJLabel getDeltaDifferenceLabel() {

		if (deltaDifferenceLabel == null) {
			deltaDifferenceLabel = new ClueGOJLabel();
			if(panelType==ONTOLOGY_FILTER_PANEL){
				deltaDifferenceLabel.setText("Mean Diff<");	
				deltaDifferenceLabel.setToolTipText("Difference of the mean value between test group and all other groups");
			} else{
				deltaDifferenceLabel.setText("Diff<");
			}
			// Set after the branch, so this tooltip is the one shown for every panel type.
			deltaDifferenceLabel.setToolTipText("Filter if the absolute delta mean difference is smaller then the selection");
			deltaDifferenceLabel.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			deltaDifferenceLabel.setEnabled(false);
			// Hidden for correlation panels; GroupLayout honours visibility by default, so the
			// hidden label takes no space in the row.
			deltaDifferenceLabel.setVisible(!(panelType==CORRELATION_FILTER_PANEL));

		}

		return deltaDifferenceLabel;
	}
	
	
	/**
	 * Delta threshold: default 1.0 within [0, 1000000], step 0.001, shown with three decimals;
	 * hidden for correlation panels like its label.
	 */
	public JSpinner getDeltaDifferenceSpinner() {

		if (deltaDifferenceSpinner == null) {
			Float initValue = new Float(1.0);
			SpinnerNumberModel modelForWidthTextField  = new SpinnerNumberModel(initValue, new Float(0.0), new Float(1000000), new Float(0.001));
			deltaDifferenceSpinner = new JSpinner(modelForWidthTextField);
			JSpinner.NumberEditor editor  = new JSpinner.NumberEditor(deltaDifferenceSpinner, "0.000");

			editor.getTextField().setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			// The background is set on the custom editor before installing it, unlike the other
			// spinners, which set it on getEditor() afterwards.
			editor.setBackground(Color.WHITE);
			deltaDifferenceSpinner.setEditor(editor);
			deltaDifferenceSpinner.setEnabled(false);
			deltaDifferenceSpinner.setVisible(!(panelType==CORRELATION_FILTER_PANEL));
		}

		return deltaDifferenceSpinner;
	}

	/**
	 * Minimum-count spinner over integers up to 100000: the ontology panel allows down to 1 and
	 * defaults to 1; the other panels require at least 2 and default to 3.
	 */
	public JSpinner getMinCriteriaSpinner() {

		if (minOverlapCriteriaSpinner == null) {
			minOverlapCriteriaSpinner = new JSpinner();
			
			SpinnerNumberModel  modelForWidthTextField;
			if(panelType==ONTOLOGY_FILTER_PANEL){
				 modelForWidthTextField = new SpinnerNumberModel(new Integer(1), new Integer(1), new Integer(100000), new Integer(1));
			} else {
				 modelForWidthTextField = new SpinnerNumberModel(new Integer(3), new Integer(2), new Integer(100000), new Integer(1));
			}
			
			// JSpinner.setModel installs a fresh default editor for the new model, so the
			// background tint must be applied to getEditor() after this call to reach the editor
			// actually shown.
			minOverlapCriteriaSpinner.setModel(modelForWidthTextField);
			minOverlapCriteriaSpinner.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			minOverlapCriteriaSpinner.setEnabled(false);
			minOverlapCriteriaSpinner.getEditor().setBackground(Color.WHITE);

		}

		return minOverlapCriteriaSpinner;
	}
	
	/**
	 * Maximum genes per term, 1 to 10000, defaulting to the maximum so no term is excluded until
	 * the user lowers it.
	 */
	public JSpinner getMaxGenePerTermSpinner() {

		if (maxGenePerTermSpinner == null) {
			maxGenePerTermSpinner = new JSpinner();
			
			SpinnerNumberModel  modelForWidthTextField = new SpinnerNumberModel(new Integer(10000), new Integer(1), new Integer(10000), new Integer(1));
			
			maxGenePerTermSpinner.setModel(modelForWidthTextField);
			maxGenePerTermSpinner.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			// Unlike the other criteria, this spinner is enabled at once, and actionPerformed
			// never changes it.
			maxGenePerTermSpinner.setEnabled(true);
			maxGenePerTermSpinner.getEditor().setBackground(Color.WHITE);

		}

		return maxGenePerTermSpinner;
	}

	
	private JSpinner pvThresholdSpinner;
	/**
	 * p-value cut-off used when the p-value checkbox is ticked: default 0.05, range 0.000001 to 1,
	 * step 0.000001, six decimals.
	 */
	public JSpinner getPvThresholdSpinner() {

		if (pvThresholdSpinner == null) {
			pvThresholdSpinner = new JSpinner();
			SpinnerNumberModel  modelForWidthTextField = new SpinnerNumberModel (new Float(0.05), new Float(0.000001), new Float(1), new Float(0.000001));
			pvThresholdSpinner.setModel(modelForWidthTextField);
			pvThresholdSpinner.setEnabled(true);
			JSpinner.NumberEditor editor  = new JSpinner.NumberEditor(pvThresholdSpinner, "0.000000");
			editor.getTextField().setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			// The custom six-decimal editor replaces the default one, so the background is set on
			// it only after installation.
			pvThresholdSpinner.setEditor(editor);
			pvThresholdSpinner.getEditor().setBackground(Color.WHITE);
			// This final call leaves the spinner disabled despite the earlier enable; only a tick
			// on the p-value checkbox turns it on.
			pvThresholdSpinner.setEnabled(false);

		}

		return pvThresholdSpinner;
	}
	
	
	
	/**
	 * Caption beside the slider; its initial text is replaced with the current value on each
	 * slider change or model update.
	 */
	public ClueGOJLabel getMaxGroupSizeLabel() {

		if (maxGroupSizeLabel == null) {
			maxGroupSizeLabel = new ClueGOJLabel("Max # Combinations");
			maxGroupSizeLabel.setToolTipText("The maximal number of combinations between all groups");
				maxGroupSizeLabel.setFont(ClueGOProperties.DIALOG_FONT_SMALL);


		}

		return maxGroupSizeLabel;
	}

	/**
	 * Created with initial labels and constructor arguments that updateMaxGroupSizeSpinnerModel
	 * later overrides with a model and label table sized to the real combination count.
	 */
	public ClueGOJSlider getMaxGroupSizeSlider() {

		if (maxGroupSizeSlider == null) {

			Hashtable<Integer, ClueGOJLabel> sigLabels = new Hashtable<>();
			sigLabels.put(1, new ClueGOJLabel("Specific"));
			sigLabels.put(1, new ClueGOJLabel("Flexible"));
			sigLabels.put(2, new ClueGOJLabel("Unspecific"));
			maxGroupSizeSlider = new ClueGOJSlider(0, 1, 2, 1, sigLabels);
			// Every value change triggers stateChanged, which rewrites the caption.
			maxGroupSizeSlider.addChangeListener(this);
		}

		return maxGroupSizeSlider;
	}



	/**
	 * Rebuilds the slider's range and tick labels from the number of combinations n, which must be
	 * at least 2; null fails on unboxing.
	 */
	public void updateMaxGroupSizeSpinnerModel(Integer maxNumberOfCombinations) {

		Integer defaultValue;
		// Both branches give the integer half of n, rounded down: n = 8 gives 4, n = 7 gives (7 -
		// 1) / 2 = 3.
		if(maxNumberOfCombinations%2==0){
			defaultValue = maxNumberOfCombinations/2;
		} else {
			defaultValue = (maxNumberOfCombinations-1)/2;
		}
		Hashtable<Integer, ClueGOJLabel> sigLabels = new Hashtable<Integer, ClueGOJLabel>(); 
		// Labels mark the low end, the default and the high end. For n = 2 all three keys are 1,
		// so the last put wins and only that label remains.
		sigLabels.put(1, new ClueGOJLabel("Specific"));  
		sigLabels.put(defaultValue, new ClueGOJLabel("Flexible"));  
		sigLabels.put(maxNumberOfCombinations-1, new ClueGOJLabel("Unspecific")); 

		// Arguments are value, extent, min, max: for n = 8 the slider runs from 1 to 7 starting at
		// 4. For n below 2 the value or max falls under the minimum of 1, and
		// DefaultBoundedRangeModel throws IllegalArgumentException.
		BoundedRangeModel model = new DefaultBoundedRangeModel(defaultValue, 0, 1, maxNumberOfCombinations-1);
		getMaxGroupSizeSlider().setModel(model);

		// Fonts are set on the labels before the table is handed to the slider.
		for(ClueGOJLabel label: sigLabels.values()){
			label.setFont(ClueGOProperties.DIALOG_FONT_VERY_SMALL);
		}
		getMaxGroupSizeSlider().setLabelTable(sigLabels);	

		// The caption is refreshed directly from the new value, so it is correct right after the
		// model is replaced, e.g. "Max # Groups Merged: 4".
		getMaxGroupSizeLabel().setText("Max # Groups Merged: " + DECIMAL_FORMAT.format((getMaxGroupSizeSlider().getValue())));
	}



	/**
	 * Caption for the minimum-count spinner: overlap for correlation, experiments per group for
	 * t-test, genes per term otherwise; disabled until the master checkbox enables it.
	 */
	public ClueGOJLabel getMinCriteriaLabel() {

		if (minOverlapCriteriaLabel == null) {
			if(panelType==CORRELATION_FILTER_PANEL){
				minOverlapCriteriaLabel = new ClueGOJLabel("Overlap<");
				minOverlapCriteriaLabel.setToolTipText("The minimum overlap of non \"NaN\" data pairs");
			}  else if(panelType==TTEST_FILTER_PANEL){
				minOverlapCriteriaLabel = new ClueGOJLabel("min #<");
				minOverlapCriteriaLabel.setToolTipText("The minimum number of experiments per test group");
			} else {
				minOverlapCriteriaLabel = new ClueGOJLabel("min #genes =");
				minOverlapCriteriaLabel.setToolTipText("The minimum number of genes per generated term");
			}
			minOverlapCriteriaLabel.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			minOverlapCriteriaLabel.setEnabled(false);

		}

		return minOverlapCriteriaLabel;
	}
	
	/**
	 * Caption for the max-genes spinner; enabled from the start like its spinner.
	 */
	public ClueGOJLabel getMaxGenePerTermLabel() {

		if (maxGenePerTermLabel == null) {
			maxGenePerTermLabel = new ClueGOJLabel("max #genes =");
			maxGenePerTermLabel.setToolTipText("The maximum associated genes per Term");
			maxGenePerTermLabel.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			maxGenePerTermLabel.setEnabled(true);

		}

		return maxGenePerTermLabel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource().equals(getUsePvalueCheckBox())) {

			// The p-value spinner simply mirrors the checkbox state, on or off.
			getPvThresholdSpinner().setEnabled(getUsePvalueCheckBox().isSelected());
		}
		
		if (e.getSource().equals(getFilterOutputFileCheckBox())) {


			// Every control tied to the master checkbox is set to its selection state; the
			// max-genes controls, the p-value pair and the slider are left alone.
			getFilterOutputFileOneSelectionRadioButton().setEnabled(getFilterOutputFileCheckBox().isSelected());
			getFilterOutputFileAllSelectionRadioButton().setEnabled(getFilterOutputFileCheckBox().isSelected());

			getFilterOutputFileForPositiveCheckBox().setEnabled(getFilterOutputFileCheckBox().isSelected());
			getFilterOutputFileForNegativeCheckBox().setEnabled(getFilterOutputFileCheckBox().isSelected());

			getFilterCriteriaLabel().setEnabled(getFilterOutputFileCheckBox().isSelected());
			getFilterCriteriaSpinner().setEnabled(getFilterOutputFileCheckBox().isSelected());
			
			getMinCriteriaLabel().setEnabled(getFilterOutputFileCheckBox().isSelected());
			getMinCriteriaSpinner().setEnabled(getFilterOutputFileCheckBox().isSelected());

			
			getDeltaDifferenceLabel().setEnabled(getFilterOutputFileCheckBox().isSelected());
			getDeltaDifferenceSpinner().setEnabled(getFilterOutputFileCheckBox().isSelected());
			

		}

	}

	@Override
	public void stateChanged(ChangeEvent e) {

			getMaxGroupSizeLabel().setText("Max # Groups Merged: " + DECIMAL_FORMAT.format((getMaxGroupSizeSlider().getValue())));
	}
}
