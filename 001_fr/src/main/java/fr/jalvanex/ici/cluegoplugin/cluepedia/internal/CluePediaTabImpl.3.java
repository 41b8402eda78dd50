package fr.jalvanex.ici.cluegoplugin.cluepedia.internal;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaTab;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.PSICQUICServiceVO;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.io.File;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;

/**
 * Main CluePedia tab. Each child component is built lazily by its getter and cached in a field, so
 * every later call returns the same instance. GroupLayout relies on this: each component is named
 * in both the horizontal and vertical group, and both must refer to one object. This panel is also
 * the action listener for most of its own controls.
 */
public class CluePediaTabImpl extends ClueGOJPanel implements ActionListener, SetCurrentNetworkViewListener, ChangeListener, CluePediaTab, Task, CluePediaTabPropertiesInterface{

	private ClueGOJPanel buttonPanel, cluePediaUpdateProgressPanel;
	private TitledBorder updateProgressBorder;
	private ClueGOJPanel clueGOSettingsPanel;
	private ClueGOJRadioButton showUpdateOptionsButton, createCustomFileRadioButton;
	private ButtonGroup buttonGroup;

	private ClueGOJButton doEdgeBundlingButton;
	private JToggleButton showEvidenceCodeToggleButton, unionSelectionToggleButton, intersectionSelectionToggleButton, 
			intersectionMinusUnionSelectionToggleButton;
	private ButtonGroup unionSelectionRadioButtonGroup;
	private JToggleButton mergeEdgeScoresToggleButton;
	
	private ClueGOJButton updateButton;
	private ClueGOJLabel updateServiceLabel;
	
	private JComboBox<PSICQUICServiceVO> psicquicComboBox;
	private ClueGOJCheckBox psicquicServiceCheckBox;
	private ClueGOJButton psicquicServiceUpdateButton;
	
	private JSplitPane tablesSplitPane, rightSplitPane;
	
	private final CySwingApplication cySwingApplication;
	private final ClueGOManager clueGOManager;

	private ClueGOJButton getDoEdgeBundlingButton() {
    	if (doEdgeBundlingButton == null) {
    		doEdgeBundlingButton = new ClueGOJButton(CluePediaProperties.SHOW_BUNDLE_EDGES_ICON);
    		doEdgeBundlingButton.setBorderPainted(false);
    		doEdgeBundlingButton.setRolloverEnabled(true);
    		doEdgeBundlingButton.setHideActionText(true);
    		doEdgeBundlingButton.setToolTipText("Bundle Edges");
    		doEdgeBundlingButton.addActionListener(this);
    	}
		return doEdgeBundlingButton;
	}
	
	private ClueGOJButton getUpdateButton() {
    	if (updateButton == null) {
    		updateButton = new ClueGOJButton("Update");
    		updateButton.setToolTipText("Update interaction files");
    		updateButton.addActionListener(this);
    		updateButton.setFont(ClueGOProperties.DIALOG_FONT);
    		// The enabled state is read once, at creation, from whatever update service is
    		// selected at that moment. The update service combo box must already have a selected
    		// item, or the cast value is null and isAvailable() throws.
    		updateButton.setEnabled(((UpdateServiceVO) getUpdateServiceComboBox().getSelectedItem()).isAvailable());
    	}
		return updateButton;
	}
	private JToggleButton getShowEvidenceCodeToggleButton() {
    	if (showEvidenceCodeToggleButton == null) {
    		showEvidenceCodeToggleButton = new JToggleButton();
    		showEvidenceCodeToggleButton.setIcon(CluePediaProperties.SHOW_EVIDENCE_ICON);
    		showEvidenceCodeToggleButton.setBorderPainted(false);
    		showEvidenceCodeToggleButton.setRolloverEnabled(true);
    		showEvidenceCodeToggleButton.setHideActionText(true);
    		showEvidenceCodeToggleButton.addActionListener(this);
    		showEvidenceCodeToggleButton.setToolTipText("Show Edge Evidences");
    		
    	}
		return showEvidenceCodeToggleButton;
	}
	private JToggleButton getUnionSelectionToggleButton() {
		if (unionSelectionToggleButton == null) {
    		unionSelectionToggleButton = new JToggleButton();
    		unionSelectionToggleButton.setIcon(CluePediaProperties.SHOW_UNION_SELECTION_ICON);
    		unionSelectionToggleButton.setBorderPainted(false);
    		unionSelectionToggleButton.setRolloverEnabled(true);
    		// The icon alone is shown, with the tooltip naming the action. The same pattern is
    		// used by the other icon buttons.
    		unionSelectionToggleButton.setHideActionText(true);
    		unionSelectionToggleButton.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
    		unionSelectionToggleButton.setToolTipText("Show all edges");
    		unionSelectionToggleButton.addActionListener(this);
    		// This button must be selected before the group add below. A selected button joins a
    		// ButtonGroup as its selection only if the group has none yet; otherwise it is
    		// deselected. So this must be the first selected member added.
    		unionSelectionToggleButton.setSelected(true);
    		// unionSelectionRadioButtonGroup must already exist before the first call, or this
    		// throws. The same holds for the intersection buttons.
    		unionSelectionRadioButtonGroup.add(unionSelectionToggleButton);
    		// This runs only when the button is first created. It keeps the network's edge option
    		// in step with the button that starts selected. Later changes come through the action
    		// listener, not here.
    		clueGOManager.getClueGONetwork().setEdgeOptionSelection("UNION");
    	}
		return unionSelectionToggleButton;
	}
	private JToggleButton getIntersectionMinusUnionSelectionToggleButton() {
    	if (intersectionMinusUnionSelectionToggleButton == null) {
    		intersectionMinusUnionSelectionToggleButton = new JToggleButton();
    		intersectionMinusUnionSelectionToggleButton.setIcon(CluePediaProperties.SHOW_EXCLUSION_SELECTION_ICON);
    		intersectionMinusUnionSelectionToggleButton.setBorderPainted(false);
    		intersectionMinusUnionSelectionToggleButton.setRolloverEnabled(true);
    		intersectionMinusUnionSelectionToggleButton.setHideActionText(true);
    		intersectionMinusUnionSelectionToggleButton.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
    		intersectionMinusUnionSelectionToggleButton.setToolTipText("Show only specific unique edges from selection");
    		intersectionMinusUnionSelectionToggleButton.addActionListener(this);
    		// This button is mutually exclusive with the union and intersection buttons through
    		// the shared group.
    		unionSelectionRadioButtonGroup.add(intersectionMinusUnionSelectionToggleButton);
    	}
		return intersectionMinusUnionSelectionToggleButton;
	}
	
	private JToggleButton getIntersectionSelectionToggleButton() {
    	if (intersectionSelectionToggleButton == null) {
    		intersectionSelectionToggleButton = new JToggleButton();
    		intersectionSelectionToggleButton.setIcon(CluePediaProperties.SHOW_INTERSECTION_SELECTION_ICON);
    		intersectionSelectionToggleButton.setBorderPainted(false);
    		intersectionSelectionToggleButton.setRolloverEnabled(true);
    		intersectionSelectionToggleButton.setHideActionText(true);
    		intersectionSelectionToggleButton.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
    		intersectionSelectionToggleButton.setToolTipText("Show only common edges from selection");
    		intersectionSelectionToggleButton.addActionListener(this);
    		unionSelectionRadioButtonGroup.add(intersectionSelectionToggleButton);
    	}
		return intersectionSelectionToggleButton;
	}
	/**
	 * This button is kept outside unionSelectionRadioButtonGroup, so it toggles on its own,
	 * independent of the selection mode.
	 */
	private JToggleButton getMergeEdgeScoresToggleButton() {
    	if (mergeEdgeScoresToggleButton == null) {
    		mergeEdgeScoresToggleButton = new JToggleButton();
    		mergeEdgeScoresToggleButton.setIcon(CluePediaProperties.MERGE_INTERACTIONS_ICON);
    		mergeEdgeScoresToggleButton.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
    		mergeEdgeScoresToggleButton.addActionListener(this);
    		mergeEdgeScoresToggleButton.setToolTipText("Merge Edge Scores");
    	}
		return mergeEdgeScoresToggleButton;
	}
	private ClueGOJLabel getUpdateServiceLabel() {
    	if (updateServiceLabel == null) {
    		updateServiceLabel = new ClueGOJLabel("Update Service:");
    		updateServiceLabel.setFont(ClueGOProperties.DIALOG_FONT);
    	}
		return updateServiceLabel;
	}
	
	private JComboBox<PSICQUICServiceVO> getPsicquicComboBox() {
    	if (psicquicComboBox == null) {
    		psicquicComboBox = new JComboBox<PSICQUICServiceVO>();
    		// The listener is attached before any items are added. Adding the first element to an
    		// empty combo box selects it and fires an action event, so this panel will see that
    		// event.
    		psicquicComboBox.addActionListener(this);
    		psicquicComboBox.setRenderer(new PsicquicComboBoxRenderer());
    		// The path is built with File.separator so the hint matches the platform's own
    		// separator.
    		psicquicComboBox.setToolTipText("You can define your custom PSICQUIC connections in the ClueGOConfiguration"+File.separator+ClueGOProperties.getInstance().getRelease()+File.separator+"psicquic-service.props");
    		// The combo box starts disabled, as does the "Get" button below.
    		psicquicComboBox.setEnabled(false);
    	}
		return psicquicComboBox;
	}
	
	private ClueGOJCheckBox getPsicquicServiceCheckBox() {
    	if (psicquicServiceCheckBox == null) {
    		psicquicServiceCheckBox = new ClueGOJCheckBox("PSICQUIC Service:");
    		psicquicServiceCheckBox.setFont(ClueGOProperties.DIALOG_FONT);
    		// The checkbox must be opaque for the white background to be painted.
    		psicquicServiceCheckBox.setOpaque(true);
    		psicquicServiceCheckBox.setToolTipText("Enable PSICQUIC Service");
    		psicquicServiceCheckBox.addActionListener(this);
    		psicquicServiceCheckBox.setBackground(Color.WHITE);
    	}
		return psicquicServiceCheckBox;
	}
	
	private ClueGOJButton getPsicquicServiceUpdateButton() {
    	if (psicquicServiceUpdateButton == null) {
    		psicquicServiceUpdateButton = new ClueGOJButton("Get");
    		psicquicServiceUpdateButton.setToolTipText("Update PSICQUIC interaction files");
    		psicquicServiceUpdateButton.addActionListener(this);
    		psicquicServiceUpdateButton.setEnabled(false);
    		psicquicServiceUpdateButton.setFont(ClueGOProperties.DIALOG_FONT);
    	}
		return psicquicServiceUpdateButton;
	}
	
	private JSplitPane getTablesSplitPane(TaskMonitor taskMonitor) throws Exception {
    	if (tablesSplitPane == null) {
    		
    		// Divider positions are derived from two thirds of the main frame width
    		int frameSize = (int) cySwingApplication.getJFrame().getWidth() * 2 / 3;
    		// Example: a frame width of 1500 gives frameSize 1000, leftPaneWidth 350 and
    		// middlePaneWidth 280. The division is integer, so a width of 1000 gives frameSize
    		// 666.
    		int leftPaneWidth = (int) (frameSize * 0.35);
    		int middlePaneWidth = (int) (frameSize * 0.28);
    		int gap = 3;

    		ClueGOJPanel leftComponent = new ClueGOJPanel();
    		GroupLayout leftComponentLayout = new GroupLayout(leftComponent);
    		leftComponent.setLayout(leftComponentLayout);
    		leftComponentLayout
    				.setHorizontalGroup(leftComponentLayout
    						.createParallelGroup(Alignment.LEADING)
    						.addGroup(
    								leftComponentLayout.createSequentialGroup()
    										.addGap(gap)
    										.addComponent(getEdgeFilePanel(taskMonitor), 150, 320, Short.MAX_VALUE).addGap(gap))
    						.addGroup(
    								leftComponentLayout.createSequentialGroup().addGap(gap)
    										.addComponent(getAdditionalEdgesScrollableSelectionTable(), 100, 300, Short.MAX_VALUE)
    										.addGap(gap)));
    		leftComponentLayout
    				.setVerticalGroup(leftComponentLayout
    						.createParallelGroup(Alignment.LEADING)
    						.addGroup(
    								leftComponentLayout.createSequentialGroup()
    										.addGroup(
    												leftComponentLayout
    														.createParallelGroup(Alignment.BASELINE)
    														.addComponent(getEdgeFilePanel(taskMonitor), GroupLayout.PREFERRED_SIZE,
    																GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    										.addPreferredGap(ComponentPlacement.RELATED)
    										.addGroup(
    												leftComponentLayout
    														.createParallelGroup(Alignment.BASELINE)
    														.addComponent(getAdditionalEdgesScrollableSelectionTable(),
    																GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    										.addGap(4)));
    		tablesSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    		tablesSplitPane.setDividerSize(2);
    		tablesSplitPane.setLeftComponent(leftComponent);
    		// middlePaneWidth only takes effect on this first build. Once rightSplitPane exists,
    		// later arguments are ignored.
    		tablesSplitPane.setRightComponent(getRightSplitPane(middlePaneWidth));

    		// The divider location is in pixels and is fixed once, from the frame width at the
    		// time of first creation. Later frame resizes do not recompute it.
    		tablesSplitPane.setDividerLocation(leftPaneWidth);
    	}
		return tablesSplitPane;
	}
	
	/**
	 * This builds the middle and right columns. The left side holds the positive/negative relation
	 * panel and the score list; the right side holds the activation panel and the action list.
	 */
	private JSplitPane getRightSplitPane(int middlePaneWidth) throws Exception {
		if (rightSplitPane == null) {
    		
    		int gap = 3;

    		ClueGOJPanel leftComponent = new ClueGOJPanel();
    		GroupLayout leftComponentLayout = new GroupLayout(leftComponent);
    		leftComponent.setLayout(leftComponentLayout);
    		leftComponentLayout
    				.setHorizontalGroup(leftComponentLayout
    						.createParallelGroup(Alignment.LEADING)
    						.addGroup(
    								leftComponentLayout.createSequentialGroup()
    										.addGap(gap)
    										.addComponent(getEdgePosNegRelationPanel(), 100, 300, Short.MAX_VALUE).addGap(gap))
    						.addGroup(
    								leftComponentLayout.createSequentialGroup().addGap(gap)
    										.addComponent(getAdditionalEdgeScoreScrollableSelectionList(), 100, 300, Short.MAX_VALUE)
    										.addGap(gap)));
    		leftComponentLayout
    				.setVerticalGroup(leftComponentLayout
    						.createParallelGroup(Alignment.LEADING)
    						.addGroup(
    								leftComponentLayout.createSequentialGroup()
    										.addGroup(
    												leftComponentLayout
    														.createParallelGroup(Alignment.BASELINE)
    														.addComponent(getEdgePosNegRelationPanel(), GroupLayout.PREFERRED_SIZE,
    																GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    										.addPreferredGap(ComponentPlacement.RELATED)
    										.addGroup(
    												leftComponentLayout
    														.createParallelGroup(Alignment.BASELINE)
    														.addComponent(getAdditionalEdgeScoreScrollableSelectionList(),
    																GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    										.addGap(gap)));
    		
    		ClueGOJPanel rightComponent = new ClueGOJPanel();
    		GroupLayout rightComponentLayout = new GroupLayout(rightComponent);
    		rightComponent.setLayout(rightComponentLayout);
    		rightComponentLayout.setHorizontalGroup(rightComponentLayout.createParallelGroup(Alignment.LEADING)
    				.addGroup(rightComponentLayout.createSequentialGroup().addGap(gap)
    						.addComponent(getEdgeActivationPanel(), 100, 300, Short.MAX_VALUE).addGap(gap))
    				.addGroup(rightComponentLayout.createSequentialGroup().addGap(gap)
    						.addComponent(getAdditionalEdgeActionScrollableSelectionList(), 100, 300, Short.MAX_VALUE)
    						.addGap(gap)));
    		rightComponentLayout.setVerticalGroup(rightComponentLayout.createParallelGroup(Alignment.LEADING)
    				.addGroup(rightComponentLayout.createSequentialGroup().addGroup(rightComponentLayout
    						.createParallelGroup(Alignment.BASELINE).addComponent(getEdgeActivationPanel(),
    								GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    						.addPreferredGap(ComponentPlacement.RELATED)
    						.addGroup(rightComponentLayout.createParallelGroup(Alignment.BASELINE).addComponent(
    								getAdditionalEdgeActionScrollableSelectionList(), GroupLayout.PREFERRED_SIZE,
    								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    						.addGap(gap)));
    		
    		rightSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    		rightSplitPane.setDividerSize(2);
    		rightSplitPane.setLeftComponent(leftComponent);
    		rightSplitPane.setRightComponent(rightComponent);

    		// The position is given in pixels from the left edge of this pane, not of the whole
    		// frame.
    		rightSplitPane.setDividerLocation(middlePaneWidth);
    	}
		return rightSplitPane;
	}
	
	private ClueGOJPanel getAssociatedGeneSettingsScrollPane(TaskMonitor taskMonitor) throws Exception {
		if (clueGOSettingsPanel == null) {
			clueGOSettingsPanel = new ClueGOJPanel();
			
			clueGOSettingsPanel.setBorder(BorderFactory.createTitledBorder(null, " Gene/Interaction Enrichment Options", 0,
					0, ClueGOProperties.DIALOG_FONT, Color.darkGray));
		
			
			GroupLayout clueGOSettingsPanelLayout = new GroupLayout(clueGOSettingsPanel);
			clueGOSettingsPanel.setLayout(clueGOSettingsPanelLayout);
			clueGOSettingsPanelLayout.setHorizontalGroup(clueGOSettingsPanelLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
							.addComponent(getTablesSplitPane(taskMonitor), 100, 300, Short.MAX_VALUE)
					.addComponent(getButtonPanel(), 100, 100, 100)));

			clueGOSettingsPanelLayout.setVerticalGroup(clueGOSettingsPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(
					clueGOSettingsPanelLayout.createSequentialGroup().addGroup(clueGOSettingsPanelLayout
							.createParallelGroup(Alignment.BASELINE).addComponent(getTablesSplitPane(taskMonitor), GroupLayout.PREFERRED_SIZE,
									GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getButtonPanel(), GroupLayout.PREFERRED_SIZE,
							GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))));
		}
		return clueGOSettingsPanel;
	}
	
	private ClueGOJPanel getCluePedialUpdateProgressPanel() {
		if (cluePediaUpdateProgressPanel == null) {
			cluePediaUpdateProgressPanel = new ClueGOJPanel();
			updateProgressBorder = BorderFactory.createTitledBorder(null, "CluePedia Update", 0, 0, ClueGOProperties.DIALOG_FONT, Color.darkGray);
			cluePediaUpdateProgressPanel.setBorder(updateProgressBorder);
			GroupLayout clueGOUpdatePanelLayout = new GroupLayout(cluePediaUpdateProgressPanel);
			cluePediaUpdateProgressPanel.setLayout(clueGOUpdatePanelLayout);
			clueGOUpdatePanelLayout.setHorizontalGroup(clueGOUpdatePanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(clueGOUpdatePanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(getClueGOEnrichmentFileProgressBar(), 0,240, Short.MAX_VALUE)
					.addContainerGap()));
			clueGOUpdatePanelLayout.setVerticalGroup(clueGOUpdatePanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(clueGOUpdatePanelLayout.createSequentialGroup()
					.addGroup(clueGOUpdatePanelLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(getClueGOEnrichmentFileProgressBar(), GroupLayout.PREFERRED_SIZE, getAddGenesButton().getPreferredSize().height, GroupLayout.PREFERRED_SIZE))));
		}
		// This runs on every call, not just on creation. Any call to this getter hides the panel
		// again, even if it was shown.
		cluePediaUpdateProgressPanel.setVisible(false);
		return cluePediaUpdateProgressPanel;
	}
	
	private ClueGOJPanel getButtonPanel() throws Exception {
		if (buttonPanel == null) {
			buttonPanel = new ClueGOJPanel();
			GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
			buttonPanel.setLayout(buttonPanelLayout);
			// These rows are parallel groups, so their order here does not affect the result. The
			// top-to-bottom order is set by the vertical group below.
			buttonPanelLayout.setHorizontalGroup(buttonPanelLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(buttonPanelLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(getEnrichNetworkButton(), 0, 40, Short.MAX_VALUE)
							.addContainerGap())
							.addGroup(buttonPanelLayout.createSequentialGroup()
									.addContainerGap()
									.addComponent(getAddGenesButton(), 0, 40, Short.MAX_VALUE)	
									.addContainerGap())
									.addGroup(buttonPanelLayout.createSequentialGroup()
											.addContainerGap()
											.addComponent(getLoadAdditionalEdgesButton(), 0, 40, Short.MAX_VALUE)
											.addContainerGap())
					.addGroup(buttonPanelLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(getRemoveGenesButton(), 0, 40, Short.MAX_VALUE)
							.addContainerGap()));
			
			// Vertical order is enrich, add genes, remove genes, then load additional edges. This
			// differs from the order the horizontal group lists them in.
			buttonPanelLayout.setVerticalGroup(buttonPanelLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(buttonPanelLayout.createSequentialGroup()
							.addGroup(buttonPanelLayout.createParallelGroup(Alignment.BASELINE)
									.addComponent(getEnrichNetworkButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addGroup(buttonPanelLayout.createParallelGroup(Alignment.BASELINE)
											.addComponent(getAddGenesButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
											.addGroup(buttonPanelLayout.createParallelGroup(Alignment.BASELINE)
													.addComponent(getRemoveGenesButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(buttonPanelLayout.createParallelGroup(Alignment.BASELINE)
							.addComponent(getLoadAdditionalEdgesButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap()));
		}
		return buttonPanel;
	}
	
	private ClueGOJRadioButton getShowUpdateOptionsButton() {
		if (showUpdateOptionsButton == null) {
			showUpdateOptionsButton = new ClueGOJRadioButton("Edge Link Files", ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
			showUpdateOptionsButton.setFont(ClueGOProperties.DIALOG_FONT);
			showUpdateOptionsButton.addActionListener(this);
		}
		return showUpdateOptionsButton;
	}
	
	private ClueGOJRadioButton createCustomFileRadioButton() {
		if (createCustomFileRadioButton == null) {
			createCustomFileRadioButton = new ClueGOJRadioButton("Create Custom file");
			createCustomFileRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			// buttonGroup must be non-null before the first call. The button joins the group
			// before being selected, so the group records it as its selection and clears any other
			// member.
			buttonGroup.add(createCustomFileRadioButton);
			createCustomFileRadioButton.setSelected(true);
			// setSelected above does not fire an action event, so the listener sees no event for
			// this default choice.
			createCustomFileRadioButton.addActionListener(this);
		}
		return createCustomFileRadioButton;
	}
}
