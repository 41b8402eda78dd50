/*
 * Builds a Swing panel for choosing which columns and items of a data set to use: a multi-select
 * experiment list, a unique-ID column chooser with an Import button, a multi-select group list,
 * and a group-column area with survival time and event choosers, an add-group button and an Update
 * button. Each component is created lazily by its getter, cached in a field and reused, so the
 * constructor's layout calls and any later caller get the same instance. Every button and combo
 * box sends its events to the one ActionListener passed to the constructor. The group list,
 * group-column combo box and Update button start disabled, so the caller must fill and enable them
 * through the public getters.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJList;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ExperimentVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.GroupVO;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

public class DataSelectPanel extends ClueGOJPanel {
	/**
	 * Shared by every button and combo box in the panel, so the listener must tell event sources
	 * apart itself. It is assigned before any lazy getter runs, because each getter registers
	 * whatever this field holds when the component is first created.
	 */
	private ActionListener listener;

	private static final long serialVersionUID = 1L;

	// Layout
	private ClueGOJPanel selectGroupColumnPanel;
	private ClueGOJPanel selectIDColumnPanel;
	private JScrollPane scrollableExperimentToAnalyzeSourceSelectionList;
	private JScrollPane scrollableGroupSelectionList;

	private ClueGOJList<ExperimentVO> experimentToAnalyzeList;
	private ClueGOJList<GroupVO> groupList;
	private JComboBox<String> idColumnComboBox;
	private JComboBox<String> timeToEventColumnComboBox;
	private JComboBox<String> eventColumnComboBox;
	private JComboBox<String> groupColumnComboBox;

	private ClueGOJButton setButton;
	private ClueGOJButton updateButton;
	private ClueGOJButton addGroupButton;
	
	/**
	 * Read by the lazy getters as well as the constructor, so it must be set before they first
	 * run. It shows or hides the add-group button and enables or disables the survival time and
	 * event combo boxes.
	 */
	private boolean showAddButton;

	public DataSelectPanel(ActionListener listener, boolean showAddButton) {
		this.listener = listener;
		this.showAddButton = showAddButton;
		
		// The minimum of three experiments is only stated to the user; the panel does not count
		// the selection.
		ClueGOJLabel selectExperimentToAnalyzeLabel = new ClueGOJLabel("Select at least 3 experiments:");
		selectExperimentToAnalyzeLabel.setFont(ClueGOProperties.DIALOG_FONT);
		ClueGOJLabel selectGroupsLabel = new ClueGOJLabel("Select groups:");
		selectGroupsLabel.setFont(ClueGOProperties.DIALOG_FONT);

		this.setBorder(BorderFactory.createTitledBorder(null, "Specify the Columns to Import", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		
		// This first call creates the add-group button. The group-column panel built later reuses
		// the same cached instance. A hidden component takes no space in GroupLayout by default,
		// so hiding it here lets the group combo box use that width.
		getAddGroupButton().setVisible(showAddButton);
		
		// Places four columns in one row from left to right: experiment label and list (preferred
		// width 150), ID panel (60), an unrelated gap, group label and list (100), then the
		// group-column panel (100). Each column can shrink to 0 and grow without limit.
		layout.setHorizontalGroup( layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup()
								.addComponent(selectExperimentToAnalyzeLabel, 0, 150, Short.MAX_VALUE)
								.addComponent(getExperimentToAnalyzeListScrollPane(), 0, 150, Short.MAX_VALUE))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(getSelectIDColumnPanel(), 0, 60, Short.MAX_VALUE)		
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addGroup(layout.createParallelGroup()
										.addComponent(selectGroupsLabel, 0, 100, Short.MAX_VALUE)
										.addComponent(getGroupSelectionListScrollPane(), 0, 100, Short.MAX_VALUE))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(getSelectGroupColumnPanel(), 0, 100, Short.MAX_VALUE)	
								
						)
				);
		// All four columns sit in one parallel group, which places them side by side. Each label
		// sits above its list, with a container gap on top. The -2, -1, -2 sizes are GroupLayout
		// PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE, which fixes each component at its
		// preferred height.
		layout.setVerticalGroup( layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createParallelGroup()
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(selectExperimentToAnalyzeLabel, -2, -1, -2)
								.addComponent(getExperimentToAnalyzeListScrollPane(), -2, -1, -2)) 		
								.addComponent(getSelectIDColumnPanel(), -2, -1, -2) 
								.addGroup(layout.createSequentialGroup()
										.addContainerGap()
										.addComponent(selectGroupsLabel, -2, -1, -2)
										.addComponent(getGroupSelectionListScrollPane(), -2, -1, -2))
										.addComponent(getSelectGroupColumnPanel(), -2, -1, -2)				
						)
				);
	}

	/**
	 * Builds the ID column area once: label, ID combo box and Import button stacked, all sharing
	 * one column of preferred width 65.
	 */
	private ClueGOJPanel getSelectIDColumnPanel() {
		if (selectIDColumnPanel == null) {
			selectIDColumnPanel = new ClueGOJPanel();
			ClueGOJLabel idColumnLabel = new ClueGOJLabel("Select UniqueID:");
			idColumnLabel.setFont(ClueGOProperties.DIALOG_FONT);
			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(selectIDColumnPanel);
			selectIDColumnPanel.setLayout(geneNumberPerNodePanelLayout);
			
			geneNumberPerNodePanelLayout.setHorizontalGroup( 
					geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createParallelGroup()
							.addComponent(idColumnLabel, 0, 65, Short.MAX_VALUE)
							.addComponent(getIdColumnComboBox(), 0, 65, Short.MAX_VALUE)
							.addComponent(getImportButton(), 0, 65, Short.MAX_VALUE)
							)
					);
			// The gap of at least 23 pixels can grow without limit, so extra height pushes the
			// Import button to the bottom of the panel.
			geneNumberPerNodePanelLayout.setVerticalGroup(
					geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(idColumnLabel, -2, -1, -2)
							.addComponent(getIdColumnComboBox(), -2, -1, -2)
							.addPreferredGap( ComponentPlacement.UNRELATED, 23, Short.MAX_VALUE)
							.addComponent(getImportButton(), -2, 23, -2)
							.addContainerGap())
					);
		}
		return selectIDColumnPanel;
	}

	/**
	 * Builds the group-column area once. The label comes first, then the group combo box next to
	 * the add-group button, which is fixed at 23 pixels wide. Below are the time and event combo
	 * boxes side by side, then the Update button.
	 */
	private ClueGOJPanel getSelectGroupColumnPanel() {
		if (selectGroupColumnPanel == null) {
			selectGroupColumnPanel = new ClueGOJPanel();
			ClueGOJLabel groupSelectionLabel = new ClueGOJLabel("Select column:");
			groupSelectionLabel.setFont(ClueGOProperties.DIALOG_FONT);
			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(selectGroupColumnPanel);
			selectGroupColumnPanel.setLayout(geneNumberPerNodePanelLayout);
			
			geneNumberPerNodePanelLayout.setHorizontalGroup( geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createParallelGroup()
							.addComponent(groupSelectionLabel, 0, 65, Short.MAX_VALUE)
							.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addComponent(getGroupColumnComboBox(), 0, 65, Short.MAX_VALUE)
							.addComponent(getAddGroupButton(), 23, 23, 23))
							.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
									.addComponent(getTimeToEventColumnComboBox(), 0, 50, Short.MAX_VALUE)
									.addComponent(getEventColumnComboBox(), 23, 50, Short.MAX_VALUE))
							.addComponent(getUpdateButton(), 0, 65, Short.MAX_VALUE)
							)
					);
			// Rows are stacked top to bottom. Each combo-box row and the Update button are held at
			// a height of 23, so extra height in this panel becomes blank space.
			geneNumberPerNodePanelLayout.setVerticalGroup( geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(groupSelectionLabel, -2, -1, -2)
							.addGroup(geneNumberPerNodePanelLayout.createParallelGroup()
							.addComponent(getGroupColumnComboBox(), -2, 23, -2)
							.addComponent(getAddGroupButton(), -2, 23, -2))
							.addGroup(geneNumberPerNodePanelLayout.createParallelGroup()
									.addComponent(getTimeToEventColumnComboBox(), -2, 23, -2)
									.addComponent(getEventColumnComboBox(), -2, 23, -2))
							.addComponent(getUpdateButton(), -2, 23, -2)
							.addContainerGap())
					);
		}
		return selectGroupColumnPanel;
	}

	/**
	 * Creates the experiment list if needed, then wraps it. Four visible rows set the preferred
	 * height, and removing the horizontal scroll bar keeps the pane to the width the layout gives
	 * it.
	 */
	private JScrollPane getExperimentToAnalyzeListScrollPane() {
		if (scrollableExperimentToAnalyzeSourceSelectionList == null) {
			if (experimentToAnalyzeList == null) {
				experimentToAnalyzeList = new ClueGOJList<ExperimentVO>();
				experimentToAnalyzeList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				experimentToAnalyzeList.setFont(ClueGOProperties.DIALOG_FONT);
				experimentToAnalyzeList.setVisibleRowCount(4);
			}
			scrollableExperimentToAnalyzeSourceSelectionList = new JScrollPane(experimentToAnalyzeList);
			scrollableExperimentToAnalyzeSourceSelectionList.setHorizontalScrollBar(null);
		}
		return scrollableExperimentToAnalyzeSourceSelectionList;
	}

	/**
	 * Returns the field without creating it. It is non-null after construction only because the
	 * constructor calls the scroll-pane getter.
	 */
	public ClueGOJList<ExperimentVO> getExperimentToAnalyzeList() {
		return experimentToAnalyzeList;
	}

	/**
	 * The group list is disabled until the caller enables it, usually after groups are loaded.
	 */
	private JScrollPane getGroupSelectionListScrollPane() {
		if (scrollableGroupSelectionList == null) {
			if (groupList == null) {
				groupList = new ClueGOJList<GroupVO>();
				groupList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				groupList.setFont(ClueGOProperties.DIALOG_FONT);
				groupList.setVisibleRowCount(4);
				groupList.setEnabled(false);
			}
			scrollableGroupSelectionList = new JScrollPane(groupList);
			scrollableGroupSelectionList.setHorizontalScrollBar(null);
		}
		return scrollableGroupSelectionList;
	}

	/**
	 * Like the experiment list getter, this returns the field directly and relies on the
	 * constructor having built the scroll pane.
	 */
	public ClueGOJList<GroupVO> getGroupSelectionList() {
		return groupList;
	}

	/**
	 * The listener is added only when the button is created, so repeated calls never register it
	 * twice.
	 */
	public ClueGOJButton getImportButton() {
		if (setButton == null) {
			setButton = new ClueGOJButton();
			setButton.setText("Import");
			setButton.setToolTipText("Import Data Set");
			setButton.setFont(ClueGOProperties.DIALOG_FONT);
			setButton.addActionListener(listener);
		}
		return setButton;
	}

	//update
	public ClueGOJButton getUpdateButton() {
		if (updateButton == null) {
			updateButton = new ClueGOJButton();
			updateButton.setText("Update");
			updateButton.setToolTipText("Update Selected Groups");
			updateButton.setFont(ClueGOProperties.DIALOG_FONT);
			updateButton.addActionListener(listener);
			updateButton.setEnabled(false);
		}
		return updateButton;
	}

	/**
	 * Selection changes in this combo box also reach the shared listener. That listener gets
	 * combo-box events and button clicks, and can match the event source against these getters.
	 */
	public JComboBox<String> getIdColumnComboBox() {
		if (idColumnComboBox == null) {
			idColumnComboBox = new JComboBox<String>();
			idColumnComboBox.setFocusable(false);
			idColumnComboBox.setToolTipText("Select UniqueID/PatientID Column");
			idColumnComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			idColumnComboBox.addActionListener(listener);
		}
		return idColumnComboBox;
	}

	public JComboBox<String> getTimeToEventColumnComboBox() {
		if (timeToEventColumnComboBox == null) {
			timeToEventColumnComboBox = new JComboBox<String>();
			timeToEventColumnComboBox.setFocusable(false);
			timeToEventColumnComboBox.setToolTipText("Select Survival Time To Event Column");
			timeToEventColumnComboBox.setFont(ClueGOProperties.DIALOG_FONT); 			
			// Enabled only when the panel was built with the add button shown.
			timeToEventColumnComboBox.setEnabled(showAddButton);
			timeToEventColumnComboBox.addActionListener(listener);
		}
		return timeToEventColumnComboBox;
	}

	public JComboBox<String> getEventColumnComboBox() {
		if (eventColumnComboBox == null) {
			eventColumnComboBox = new JComboBox<String>();
			eventColumnComboBox.setFocusable(false);
			eventColumnComboBox.setToolTipText("Select Survival Event Column");
			eventColumnComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			eventColumnComboBox.setEnabled(showAddButton);
			eventColumnComboBox.addActionListener(listener);
		}
		return eventColumnComboBox;
	}

	/**
	 * Disabled until the caller enables it.
	 */
	public JComboBox<String> getGroupColumnComboBox() {
		if (groupColumnComboBox == null) {
			groupColumnComboBox = new JComboBox<String>();
			groupColumnComboBox.setFocusable(false);
			groupColumnComboBox.setToolTipText("Select Groups");
			groupColumnComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			groupColumnComboBox.addActionListener(listener);
			groupColumnComboBox.setEnabled(false);
		}
		return groupColumnComboBox;
	}


	/**
	 * An icon-only button. Whether it is visible is set once, in the constructor, from
	 * showAddButton.
	 */
	public ClueGOJButton getAddGroupButton() {
		if(addGroupButton == null){
			addGroupButton = new ClueGOJButton(ClueGOProperties.POSITIVE_IMAGE_ICON);
			addGroupButton.setToolTipText("Add Group to current Network");
			addGroupButton.addActionListener(listener);
		}
		return addGroupButton;
	}



}
