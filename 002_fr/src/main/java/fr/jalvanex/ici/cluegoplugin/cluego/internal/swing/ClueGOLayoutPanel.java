/*
 * Builds the ClueGO layout settings panel: a toolbar of toggles on top and, below it, a hidden
 * grid of force-parameter sliders and limit spinners. It then hands those same control instances
 * to a ClueGOLayout, which getClueGOLayout exposes. Each control is created lazily by its getter,
 * first called from the constructor. Several getters also reset visibility or selection on every
 * call, so later code reaches those controls through the fields. actionPerformed swaps icons and
 * visibility to show or hide the advanced grid and the OpenCL device chooser. stateChanged tells
 * the layout to reset its total runtime on every change event it receives and flags mass changes
 * separately.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSpinner;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts.ClueGOLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.cytoscape.application.swing.CySwingApplication;

/**
 * Acts as action listener for the two show/hide radio buttons and the OpenCL combo. It is also the
 * change listener passed to every slider panel and added directly to the mass slider.
 */
public class ClueGOLayoutPanel extends ClueGOJPanel implements ActionListener, ChangeListener{


	private static final long serialVersionUID = 1L;
	/**
	 * Executes the Layout on the Network
	 */
	private final ClueGOLayout clueGOLayout;
	/**
	 * ClueGO OpenCL Combo
	 */
	private JComboBox<String> openCLDeviceComboBox;
	/**
	 * ClueGO Layout Advanced Settings Panel
	 */
	private ClueGOJPanel clueGOLayoutAdvancedSettingsPanel;
	/**
	 * Slider for Stiffness of the Edge
	 */
	private ClueGOSliderPanel stiffnessSliderPanel;
	/**
	 * Slider for Repulsion of the Nodes
	 */
	private ClueGOSliderPanel repulsionSliderPanel;
	/**
	 * Slider for Damping of the Network motion
	 */
	private ClueGOSliderPanel dampingSliderPanel;
	/**
	 * Slider for the Mass per Edge
	 */
	private ClueGOSliderPanel massSliderPanel;
	/**
	 * Slider for the Edge Length
	 */
	private ClueGOSliderPanel edgeLengthSliderPanel;
	/**
	 * Slider for the Time Step
	 */
	private ClueGOSliderPanel timeStepSliderPanel;
	/**
	 * Spinner for the Minimum Energy Threshold
	 */
	private ClueGOJSpinner minEnergyThresholdSpinner;
	/**
	 * Spinner for the Max Time
	 */
	private ClueGOJSpinner maxTimeSpinner;
	/**
	 * Spinner for the Max Iterations
	 */
	private ClueGOJSpinner maxIterationSpinner;
	/**
	 * TOGGLE BUTTON TO RESCALE
	 */
	private JToggleButton rescaleNetworkButton;
	
	/**
	 * Animate toggle placed in the toolbar and forwarded to ClueGOLayout; its getter re-selects it
	 * on every call.
	 */
	private JToggleButton animateLayoutButton;
	/**
	 * Tool bar for the Layout
	 */
	private JToolBar  layoutToolBar;
	/**
	 * Button to activate/deactivate the Layout Advanced Settings
	 */
	private ClueGOJRadioButton  showAdvancedLayoutOptionsButton;
	/**
	 * Button to activate/deactivate OpenCL
	 */
	private ClueGOJRadioButton  showOpenCLOptionsButton;
	/**
	 * Show the OpenCL Information
	 */
	private ClueGOJButton  openCLOptionHelpLabel;
	/**
	 * To get the Application Swing Frame
	 */
	private final CySwingApplication cySwingApplication;
	/**
	 * Label
	 */
	private ClueGOJLabel maxTimeLabel;
	/**
	 * Label
	 */
	private ClueGOJLabel maxIterationLabel;
	
	
	
	
	/**
	 * applyLayoutButton is not placed in this panel; it is only forwarded to the ClueGOLayout.
	 * Building the GroupLayout first makes every lazy getter create its control, and the layout
	 * object is built from the same getters afterwards, so it receives exactly the instances shown
	 * on screen.
	 */
	public ClueGOLayoutPanel(CySwingApplication cySwingApplication, JButton applyLayoutButton) {

		super();
		// save the reference to the Cytoscape Swing application
		this.cySwingApplication=cySwingApplication;			
		this.setBorder(BorderFactory.createTitledBorder(null, "ClueGO Layout Settings", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));
		
		
		GroupLayout clueGOLayoutSettingsPanelLayout = new GroupLayout(this);
		this.setLayout(clueGOLayoutSettingsPanelLayout);
		// Toolbar and advanced panel share one column and stretch from 0 to Short.MAX_VALUE wide.
		// The getters are called again for the vertical group and return the same cached
		// instances.
		clueGOLayoutSettingsPanelLayout.setHorizontalGroup(clueGOLayoutSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(clueGOLayoutSettingsPanelLayout.createSequentialGroup()
						.addGroup(clueGOLayoutSettingsPanelLayout.createParallelGroup()
								.addComponent(getLayoutToolBar(), 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(getClueGOLayoutAdvancedSettingsPanel(), 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								)

						));
		// The toolbar sits above the advanced panel with a related gap, both at preferred height.
		// GroupLayout honours visibility by default, so the hidden advanced panel takes no space.
		clueGOLayoutSettingsPanelLayout.setVerticalGroup(clueGOLayoutSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)


				.addGroup(clueGOLayoutSettingsPanelLayout.createSequentialGroup()
						.addGroup(clueGOLayoutSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addGroup(clueGOLayoutSettingsPanelLayout.createSequentialGroup()
										.addComponent(getLayoutToolBar(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(getClueGOLayoutAdvancedSettingsPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										)
								)
						));			




		// Assigned after every control exists; stateChanged dereferences this field, so it relies
		// on the constructor having finished.
		clueGOLayout=new ClueGOLayout(getStiffnessSliderPanel().getSlider(), getRepulsionSliderPanel().getSlider(), getDampingSliderPanel().getSlider(), getMassSliderPanel().getSlider(), 
				getMinEnergyThresholdSpinner(), getTimeStepSliderPanel().getSlider(), getEdgeLengthSliderPanel().getSlider(), 
				getRescaleNetworkButton(), getAnimateLayoutButton(), getMaxTimeSpinner(), getMaxIterationSpinner(), getOpenCLDeviceComboBox(), applyLayoutButton);
	}
	
	
	
	
	
	/**
	 * @return the clueGOLayoutAdvancedSettingsPanel
	 */
	private ClueGOJPanel getClueGOLayoutAdvancedSettingsPanel() {
		// Three rows of paired sliders (repulsion/mass, edge length/stiffness, damping/time step)
		// plus a row of max time and max iteration label/spinner pairs. Sliders and spinners range
		// from 0 to unlimited width with preferred 100; labels are capped at 100.
		if (clueGOLayoutAdvancedSettingsPanel == null){
			clueGOLayoutAdvancedSettingsPanel = new ClueGOJPanel();

			GroupLayout clueGOLayoutAdvancedSettingsPanelLayout = new GroupLayout(clueGOLayoutAdvancedSettingsPanel);
			clueGOLayoutAdvancedSettingsPanel.setLayout(clueGOLayoutAdvancedSettingsPanelLayout);
			clueGOLayoutAdvancedSettingsPanelLayout.setHorizontalGroup(clueGOLayoutAdvancedSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(clueGOLayoutAdvancedSettingsPanelLayout.createSequentialGroup()
							.addContainerGap()
							.addGroup(clueGOLayoutAdvancedSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
									.addGroup(clueGOLayoutAdvancedSettingsPanelLayout.createSequentialGroup()
											.addComponent(getRepulsionSliderPanel(), 0, 100, Short.MAX_VALUE)
											.addComponent(getMassSliderPanel(), 0, 100, Short.MAX_VALUE)
											)
											.addGroup(clueGOLayoutAdvancedSettingsPanelLayout.createSequentialGroup()
													.addComponent(getEdgeLengthSliderPanel(), 0, 100, Short.MAX_VALUE)
													.addComponent(getStiffnessSliderPanel(), 0, 100, Short.MAX_VALUE)
													)
													.addGroup(clueGOLayoutAdvancedSettingsPanelLayout.createSequentialGroup()
															.addComponent(getDampingSliderPanel(), 0, 100, Short.MAX_VALUE)
															.addComponent(getTimeStepSliderPanel(), 0, 100, Short.MAX_VALUE)
															)
															.addGroup(clueGOLayoutAdvancedSettingsPanelLayout.createSequentialGroup()
																	.addComponent(getMaxTimeLabel(), 0, 100, 100)
																	.addComponent(getMaxTimeSpinner(), 0, 100, Short.MAX_VALUE)
																	.addComponent(getMaxIterationLabel(), 0, 100, 100)
																	.addComponent(getMaxIterationSpinner(), 0, 100, Short.MAX_VALUE)
																	)
											)
							.addContainerGap())
					);
			// Vertical order mirrors the horizontal rows, with a fixed 20-pixel gap before the
			// spinner row, whose items are centred against each other.
			clueGOLayoutAdvancedSettingsPanelLayout.setVerticalGroup(clueGOLayoutAdvancedSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(clueGOLayoutAdvancedSettingsPanelLayout.createSequentialGroup()
							.addGroup(clueGOLayoutAdvancedSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addGroup(clueGOLayoutAdvancedSettingsPanelLayout.createSequentialGroup()
											.addGroup(clueGOLayoutAdvancedSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
													.addComponent(getRepulsionSliderPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
													.addComponent(getMassSliderPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
													)
															.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
															.addGroup(clueGOLayoutAdvancedSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
																	.addComponent(getEdgeLengthSliderPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																	.addComponent(getStiffnessSliderPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																	)
																	.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																	.addGroup(clueGOLayoutAdvancedSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
																			.addComponent(getDampingSliderPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																			.addComponent(getTimeStepSliderPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																			)
																			.addGap(20)
																			.addGroup(clueGOLayoutAdvancedSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
																					.addComponent(getMaxTimeLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																					.addComponent(getMaxTimeSpinner(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																					.addComponent(getMaxIterationLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																					.addComponent(getMaxIterationSpinner(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																					)
									)))
					);
		}
		// Runs on every call, not only on creation, so the panel starts hidden after the
		// constructor. actionPerformed uses the field directly because calling this getter there
		// would hide the panel again.
		clueGOLayoutAdvancedSettingsPanel.setVisible(false);
		return clueGOLayoutAdvancedSettingsPanel;
	}

	
	/**
	 * @return the maxTimeLabel
	 */
	public ClueGOJLabel getMaxTimeLabel() {
		if (maxTimeLabel==null){
			maxTimeLabel=new ClueGOJLabel("Max Time [s]:");
			maxTimeLabel.setOpaque(true);
			maxTimeLabel.setToolTipText("Set max layout time");
			maxTimeLabel.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
		}
		return maxTimeLabel;
	}
	

	/**
	 * @return the maxIterationLabel
	 */
	public ClueGOJLabel getMaxIterationLabel() {
		if (maxIterationLabel==null){
			maxIterationLabel=new ClueGOJLabel("Max Iterations:");
			maxIterationLabel.setOpaque(true);
			maxIterationLabel.setToolTipText("Set max iteration number");
			maxIterationLabel.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
		}
		return maxIterationLabel;
	}
	
	
	/**
	 * Reads the field, not the getter, because the getter would hide the combo. It returns the
	 * model's current selection even while the combo is hidden, since hiding never replaces the
	 * model.
	 */
	public String getSelectedOpenCLDevice(){
		return (String)openCLDeviceComboBox.getSelectedItem();
	}
	/**
	 * @return the openCLDeviceComboBox
	 */
	private JComboBox<String> getOpenCLDeviceComboBox() {
		if (openCLDeviceComboBox == null){
			Vector<String> clDevices=new Vector<String>();
			// Single placeholder entry until the OpenCL toggle is first opened, when
			// actionPerformed swaps in the device list from ClueGOProperties.getCLDevices();
			// DefaultComboBoxModel selects this entry.
			clDevices.add("No OpenCL acceleration");
			ComboBoxModel<String> comboBoxModel=new DefaultComboBoxModel<String>(clDevices);
			openCLDeviceComboBox=new JComboBox<String>();
			openCLDeviceComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			openCLDeviceComboBox.setModel(comboBoxModel);
			openCLDeviceComboBox.setToolTipText("Select OpenCL device for Layout acceleration");
			// Registered with this panel, but combo events match neither branch of
			// actionPerformed, so choosing a device triggers nothing here.
			openCLDeviceComboBox.addActionListener(this);
		}
		// Every call resets the preferred size and hides the combo. This includes the calls from
		// the constructor. actionPerformed and getSelectedOpenCLDevice use the field instead.
		openCLDeviceComboBox.setPreferredSize(new Dimension(150,20));
		openCLDeviceComboBox.setVisible(false);
		return openCLDeviceComboBox;
	}
	
	
	/**
	 * Attention-icon button shown while the OpenCL chooser is hidden; clicks are handled by
	 * MouseLabelListener, not by actionPerformed.
	 */
	private ClueGOJButton getOpenCLOptionHelpLabel() {
		if (openCLOptionHelpLabel == null){
			openCLOptionHelpLabel=new ClueGOJButton(ClueGOProperties.ATTENTION_ICON);
			openCLOptionHelpLabel.setBackground(Color.WHITE);
			openCLOptionHelpLabel.setOpaque(true);
			openCLOptionHelpLabel.setToolTipText("Enable OpenCL?");
			openCLOptionHelpLabel.addMouseListener(new MouseLabelListener());
		}
		return openCLOptionHelpLabel;
	}
	
	/**
	 * @return the stiffnessSliderPanel
	 */
	private ClueGOSliderPanel getStiffnessSliderPanel() {
		if (stiffnessSliderPanel == null){
			Hashtable<Integer, ClueGOJLabel> sigLabels=new Hashtable<Integer, ClueGOJLabel>();
			sigLabels.put(1, new ClueGOJLabel("low"));
			sigLabels.put(1000,new ClueGOJLabel("medium"));
			sigLabels.put(2000,new ClueGOJLabel("high"));
			// Label keys 1, 1000 and 2000 match the 1 and 2000 passed to the slider panel, tagging
			// both ends and the midpoint.
			stiffnessSliderPanel=new ClueGOSliderPanel("Edge Stiffness", 0, 1, 2000, 1000, sigLabels, this);
			stiffnessSliderPanel.setToolTipText("Select the Stiffness of the Edges");
			
		}
		return stiffnessSliderPanel;
	}

	
	
	/**
	 * @return the repulsionSliderPanel
	 */
	private ClueGOSliderPanel getRepulsionSliderPanel() {
		if (repulsionSliderPanel == null){
			Hashtable<Integer, ClueGOJLabel> sigLabels=new Hashtable<Integer, ClueGOJLabel>();
			sigLabels.put(1, new ClueGOJLabel("low"));
			sigLabels.put(1000,new ClueGOJLabel("medium"));
			sigLabels.put(2000,new ClueGOJLabel("high"));
			// Same scale and labels as stiffness; the only difference is the 200 passed where
			// stiffness passes 1000.
			repulsionSliderPanel=new ClueGOSliderPanel("Repulsion Factor", 0, 1, 2000, 200, sigLabels, this);
			repulsionSliderPanel.setToolTipText("Select the Repulsion factor for the Nodes");
			
			
		}
		return repulsionSliderPanel;
	}
	

	/**
	 * @return the dampingSliderPanel
	 */
	private ClueGOSliderPanel getDampingSliderPanel() {
		if (dampingSliderPanel == null){
			Hashtable<Integer, ClueGOJLabel> sigLabels=new Hashtable<Integer, ClueGOJLabel>();
			// Labels run from high at 1 to low at 10, the reverse of the other sliders, so a
			// larger value is labelled as less damping.
			sigLabels.put(1, new ClueGOJLabel("high"));
			sigLabels.put(6, new ClueGOJLabel("medium"));
			sigLabels.put(10,new ClueGOJLabel("low"));
			dampingSliderPanel=new ClueGOSliderPanel("Damping Factor", 0, 1, 10, 8, sigLabels, (double) 10, this);
			dampingSliderPanel.setToolTipText("Select the Damping factor during Layout");
			
			
		}
		return dampingSliderPanel;
	}	
	
	
	/**
	 * @return the edgeLengthSliderPanel
	 */
	private ClueGOSliderPanel getEdgeLengthSliderPanel() {
		if (edgeLengthSliderPanel == null){
			Hashtable<Integer, ClueGOJLabel> sigLabels=new Hashtable<Integer, ClueGOJLabel>();
			sigLabels.put(1, new ClueGOJLabel("short"));
			sigLabels.put(25000, new ClueGOJLabel("medium"));
			sigLabels.put(50000,new ClueGOJLabel("long"));
			// Labels mark 1, the midpoint 25000 and 50000, matching the 1 and 50000 passed to the
			// panel.
			edgeLengthSliderPanel=new ClueGOSliderPanel("Edge Length Factor", 0, 1, 50000, 4000, sigLabels, (double) 5000,this);
			edgeLengthSliderPanel.setToolTipText("Select the Edge Length factor");
		}
		return edgeLengthSliderPanel;
	}

	/**
	 * @return the massSliderPanel
	 */
	private ClueGOSliderPanel getMassSliderPanel() {
		if (massSliderPanel == null){
			Hashtable<Integer, ClueGOJLabel> sigLabels=new Hashtable<Integer, ClueGOJLabel>();
			sigLabels.put(100, new ClueGOJLabel("x1"));
			sigLabels.put(500,new ClueGOJLabel("x5"));
			// Only two labels, x1 at 100 and x5 at 500, the 100 and 500 given to the panel; unlike
			// the other sliders its range does not start at 1.
			massSliderPanel=new ClueGOSliderPanel("Mass Factor", 0, 100, 500, 101, sigLabels, (double) 100, this);
			// stateChanged compares event sources against this slider to tell the layout that the
			// mass factor changed.
			massSliderPanel.getSlider().addChangeListener(this);
			
			massSliderPanel.setToolTipText("Select the Mass factor per Edge");
		}
		return massSliderPanel;
	}
	
	/**
	 * @return the timeStepSliderPanel
	 */
	private ClueGOSliderPanel getTimeStepSliderPanel() {
		if (timeStepSliderPanel == null){
			Hashtable<Integer, ClueGOJLabel> sigLabels=new Hashtable<Integer, ClueGOJLabel>();
			sigLabels.put(1, new ClueGOJLabel("slow"));
			sigLabels.put(40,new ClueGOJLabel("moderate"));
			sigLabels.put(80,new ClueGOJLabel("fast"));
			// Labels at 1, 40 and 80 cover the 1 to 80 passed to the panel; this slider alone is
			// passed the double 1000.
			timeStepSliderPanel=new ClueGOSliderPanel("Speed Factor", 0, 1, 80, 10, sigLabels, (double) 1000, this);
			timeStepSliderPanel.setToolTipText("Select the Speed factor");
		}
		return timeStepSliderPanel;
	}



	/**
	 * @return the minEnergyThresholdSpinner
	 */
	private ClueGOJSpinner getMinEnergyThresholdSpinner() {
		if (minEnergyThresholdSpinner == null){
			// Starts at 0.1 within 0.0 to 100.0 in 0.1 steps; the editor shows three decimals,
			// e.g. 0.100.
			SpinnerNumberModel spinnerModel=new SpinnerNumberModel(0.1, 0.0, 100.0, 0.1);
			minEnergyThresholdSpinner=new ClueGOJSpinner(spinnerModel);
			JSpinner.NumberEditor editor = new JSpinner.NumberEditor(minEnergyThresholdSpinner, "0.000");
			editor.getTextField().setFont(ClueGOProperties.DIALOG_FONT_VERY_SMALL);
			editor.setBackground(Color.WHITE);
			minEnergyThresholdSpinner.setEditor(editor);
		}
		return minEnergyThresholdSpinner;
	}
	
	
	/**
	 * @return the maxTimeSpinner
	 */
	private ClueGOJSpinner getMaxTimeSpinner() {
		if (maxTimeSpinner == null){
			// Default 5.0 seconds, step 0.1, bounded above only by Double.MAX_VALUE; the editor
			// shows one decimal.
			SpinnerNumberModel spinnerModel=new SpinnerNumberModel(5.0, 0.0, Double.MAX_VALUE, 0.1);
			maxTimeSpinner=new ClueGOJSpinner(spinnerModel);
			JSpinner.NumberEditor editor = new JSpinner.NumberEditor(maxTimeSpinner, "0.0");
			editor.getTextField().setFont(ClueGOProperties.DIALOG_FONT_VERY_SMALL);
			editor.setBackground(Color.WHITE);
			maxTimeSpinner.setEditor(editor);
		}
		return maxTimeSpinner;
	}
	
	
	/**
	 * @return the maxIterationSpinner
	 */
	private ClueGOJSpinner getMaxIterationSpinner() {
		if (maxIterationSpinner == null){
			// The model holds Double values, so readers of this spinner get a Double such as
			// 10000.0, not an Integer. Step 1.0 keeps arrow clicks on whole numbers.
			SpinnerNumberModel spinnerModel=new SpinnerNumberModel(10000.0, 0.0, Double.MAX_VALUE, 1.0);
			maxIterationSpinner=new ClueGOJSpinner(spinnerModel);
			JSpinner.NumberEditor editor = new JSpinner.NumberEditor(maxIterationSpinner, "0.0");
			editor.getTextField().setFont(ClueGOProperties.DIALOG_FONT_VERY_SMALL);
			editor.setBackground(Color.WHITE);
			maxIterationSpinner.setEditor(editor);
		}
		return maxIterationSpinner;
	}
	
	
	/**
	 * @return the rescaleNetworkButton
	 */
	private JToggleButton getRescaleNetworkButton() {
		if (rescaleNetworkButton == null){
			rescaleNetworkButton=new JToggleButton("Rescale");
			rescaleNetworkButton.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			rescaleNetworkButton.setBorderPainted(false);
			rescaleNetworkButton.setRolloverEnabled(true);
			rescaleNetworkButton.setHideActionText(true);
			rescaleNetworkButton.setToolTipText("Rescale the Network");
		}
		// Outside the null check, so every call re-selects the toggle. The constructor calls this
		// getter twice (toolbar and ClueGOLayout), leaving it selected, and any later call would
		// undo a user's deselection.
		rescaleNetworkButton.setSelected(true);
		return rescaleNetworkButton;
	}
	
	/**
	 * @return the animateLayoutButton
	 */
	private JToggleButton getAnimateLayoutButton() {
		if (animateLayoutButton == null){
			animateLayoutButton=new JToggleButton("Animate");
			animateLayoutButton.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			animateLayoutButton.setBorderPainted(false);
			animateLayoutButton.setRolloverEnabled(true);
			animateLayoutButton.setHideActionText(true);
			animateLayoutButton.setToolTipText("Animate the Layout");
		}
		// Like rescale, each call forces this toggle back to selected, so it starts on.
		animateLayoutButton.setSelected(true);
		return animateLayoutButton;
	}
	


	
	/**
	 * @return the showAdvancedLayoutOptionsButton
	 */
	private ClueGOJRadioButton getShowAdvancedLayoutOptionsButton() {
		if (showAdvancedLayoutOptionsButton == null){
			showAdvancedLayoutOptionsButton=new ClueGOJRadioButton();
			// The icon doubles as the state flag: actionPerformed compares it with
			// SHOW_ADVANCED_OPTIONS_ICON to decide whether to show or hide the advanced panel.
			showAdvancedLayoutOptionsButton.setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
			showAdvancedLayoutOptionsButton.addActionListener(this);
			
		}
		return showAdvancedLayoutOptionsButton;
	}
	
	/**
	 * @return the showOpenCLOptionsButton
	 */
	private ClueGOJRadioButton getShowOpenCLOptionsButton() {
		if (showOpenCLOptionsButton == null){
			// Starts with text and the show icon; actionPerformed clears the text while the
			// chooser is open and restores it on close.
			showOpenCLOptionsButton=new ClueGOJRadioButton("Show OpenCL Options");
			showOpenCLOptionsButton.setFont(ClueGOProperties.DIALOG_FONT);
			showOpenCLOptionsButton.setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
			showOpenCLOptionsButton.setToolTipText("Enable OpenCL Options");
			showOpenCLOptionsButton.addActionListener(this);
			
		}
		return showOpenCLOptionsButton;
	}
	

	
	/**
	 * @return the layoutToolBar
	 */
	private JToolBar getLayoutToolBar() {
		if (layoutToolBar == null){
			layoutToolBar=new JToolBar("Layout Options");
			// Not detachable. Order is advanced toggle, animate, rescale, then the OpenCL toggle,
			// its help button and the device combo; the help button and combo are never visible
			// together.
			layoutToolBar.setFloatable(false);

			layoutToolBar.add(getShowAdvancedLayoutOptionsButton());
			layoutToolBar.addSeparator();
			layoutToolBar.add(getAnimateLayoutButton());
			layoutToolBar.addSeparator();
			layoutToolBar.add(getRescaleNetworkButton());
			layoutToolBar.addSeparator();
			layoutToolBar.add(getShowOpenCLOptionsButton());
			layoutToolBar.add(getOpenCLOptionHelpLabel());
			layoutToolBar.add(getOpenCLDeviceComboBox());
			
		}
		return layoutToolBar;
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(getShowAdvancedLayoutOptionsButton())){
		
			// State is read from the icon: with the show icon the panel opens, and with any other
			// icon it closes.
			if (showAdvancedLayoutOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON)){
				showAdvancedLayoutOptionsButton.setIcon(ClueGOProperties.HIDE_ADVANCED_OPTIONS_ICON);
				// Uses the field, since the getter would set the panel invisible again.
				clueGOLayoutAdvancedSettingsPanel.setVisible(true);
			}
			else {
				showAdvancedLayoutOptionsButton.setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
				clueGOLayoutAdvancedSettingsPanel.setVisible(false);
			}
		}
		
		// Separate if rather than else-if; one event has one source, so at most one branch runs.
		if (e.getSource().equals(getShowOpenCLOptionsButton())){
			
			if (showOpenCLOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON)){
				showOpenCLOptionsButton.setIcon(ClueGOProperties.HIDE_ADVANCED_OPTIONS_ICON);
				showOpenCLOptionsButton.setText("");
				// The device list is re-read on each opening and replaces the model, so a
				// non-empty list's selection returns to its first entry every time the chooser is
				// shown.
				ComboBoxModel<String> comboBoxModel=new DefaultComboBoxModel<String>(ClueGOProperties.getCLDevices());
				openCLDeviceComboBox.setModel(comboBoxModel);
				openCLDeviceComboBox.setVisible(true);
				openCLOptionHelpLabel.setVisible(false);
			}
			else {
				// Closing only hides the combo; the model and selection stay, so
				// getSelectedOpenCLDevice still returns the last chosen device.
				showOpenCLOptionsButton.setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
				showOpenCLOptionsButton.setText("Show OpenCL Options");
				openCLDeviceComboBox.setVisible(false);
				openCLOptionHelpLabel.setVisible(true);
			}
		}
		
		
			
	}
	
	

	/**
	 * @return the clueGOLayout
	 */
	public ClueGOLayout getClueGOLayout() {
		return clueGOLayout;
	}


	/**
	 * Mouse listener on the help button: a click opens a warning dialog with OpenCL information in
	 * HTML, parented to the Cytoscape main frame.
	 */
	private class MouseLabelListener extends MouseAdapter{

		@Override
		public void mouseClicked(MouseEvent e) {
			// The getter returns the cached button here, so only clicks on that button pass the
			// check.
			if (e.getSource().equals(getOpenCLOptionHelpLabel())){
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),ClueGOProperties.getOpenCLInfoInHTML(),"OpenCL Option",JOptionPane.WARNING_MESSAGE);
			}
		}
	}
	
	

	@Override
	public void stateChanged(ChangeEvent e) {
		// Every change event arriving here clears the layout's accumulated runtime before the mass
		// check.
		clueGOLayout.resetTotalRuntime();
		// Only the mass slider also flags a mass change; the slider panel exists by the time
		// events arrive.
		if (e.getSource().equals(massSliderPanel.getSlider())){
			clueGOLayout.setMassChanged();
		}
		
	}

	
}
