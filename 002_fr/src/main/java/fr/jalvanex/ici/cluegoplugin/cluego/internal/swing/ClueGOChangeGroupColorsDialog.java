/*
 * Shows a modal dialog where the user picks new colors for a network's groups, using a
 * ClueGOGroupColorSelectionTable built from the given ClueGONetworkImpl. The constructor places a
 * table panel above an Update/Cancel panel. It then blocks in setVisible(true) until a button
 * disposes the dialog, so the caller reads the result afterwards with getChangedColors. Lazy
 * getters create each widget once and return that same instance on every later call; both the
 * layout code and the source comparisons in actionPerformed rely on this. The add flag, set only
 * by Update, decides whether the table's edits are returned or an empty map is.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.network.ClueGONetworkImpl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;

import org.cytoscape.application.swing.CySwingApplication;

/**
 * Modal dialog that lets the user choose new colors for the groups of a
 * network.
 */
public class ClueGOChangeGroupColorsDialog extends ClueGOJDialog implements
		ActionListener {

	private static final long serialVersionUID = 1L;
	private ClueGOJPanel textPanel;
	private ClueGOJPanel buttonPanel;
	private JButton addButton;
	private JButton cancelButton;
	private ClueGOJPanel thisPanel;
	private ClueGOGroupColorSelectionTable clueGOGroupColorSelectionTable;
	private JScrollPane textAreaScrollPane;
	private ClueGONetworkImpl clueGONetworkImpl;
	private ClueGOJLabel colorButton;
	private ArrayList<ClueGOJPanel> panelList;
	

	/**
	 * Because the dialog is modal, setVisible(true) at the end returns only after actionPerformed
	 * disposes the dialog, so this constructor call lasts for the user's whole session with it.
	 */
	public ClueGOChangeGroupColorsDialog(CySwingApplication appl, ClueGONetworkImpl clueGONetworkImpl) {
		super(appl.getJFrame(),"Change Group Colors");
		this.clueGONetworkImpl=clueGONetworkImpl;
		
		thisPanel = new ClueGOJPanel();
		initComponents();
		panelList = new ArrayList<ClueGOJPanel>();
		panelList.add(textPanel);
		panelList.add(buttonPanel);

		// The height is the sum of the two section panels' preferred heights; the width is fixed
		// at 500. For example, panels of 200 and 60 give a preferred size of 500 x 285 once the 25
		// extra pixels are added.
		int width = 0;
		int height = 0;
		for (ClueGOJPanel c : panelList) {
			if (c.getPreferredSize().width > width) {
				width = c.getPreferredSize().width;
			}
			height = height + c.getPreferredSize().height;
		}
		
		thisPanel.setPreferredSize(new Dimension(500, height + 25));
		add(thisPanel);
		
		// Centering uses the dialog's current preferred size: a 1920x1080 screen and a 520x320
		// dialog put the top-left corner at (700, 380).
		Dimension scermSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension barSize = this.getPreferredSize();
		this.setLocation(((scermSize.width - barSize.width) / 2),
				((scermSize.height - barSize.height) / 2));

		// setModal comes before setVisible so that the call blocks, and pack sizes the window from
		// thisPanel's preferred size before it is shown.
		setModal(true);
		pack();
		this.setResizable(false);
		setVisible(true);
	}

	/**
	 * This method is called by the constructor to initialize the components for
	 * the GUI.
	 */
	private void initComponents() {

		// Both section panels stretch to the full width and stack at their preferred heights with
		// a related gap. Each getter is called twice but returns the same panel, as GroupLayout
		// needs the identical object in the horizontal and vertical groups.
		GroupLayout layout = new GroupLayout(thisPanel);
		thisPanel.setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(getTextPanel(), GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(getButtonPanel(), GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addComponent(getTextPanel(),
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(getButtonPanel(),
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)));

	}

	/**
	 * Get the add button.
	 * 
	 * @return addButton
	 */
	private JButton getAddButton() {
		// Created on first request only, so the listener is registered once and actionPerformed
		// can compare event sources against this same instance.
		if (addButton == null) {
			addButton = new JButton();
			addButton.setText("Update");
			addButton.addActionListener(this);
		}
		return addButton;
	}

	/**
	 * Get the cancel button.
	 * 
	 * @return cancelButton
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(this);
		}
		return cancelButton;
	}

	/**
	 * Get the scroll pane holding the group color table. Table and scroll pane
	 * are created if not already generated.
	 * 
	 * @return textAreaScrollPane
	 */
	private JScrollPane getTableScrollPane() {

		// The table gets this dialog and the network passed to the constructor, and it must exist
		// before the scroll pane that wraps it.
		if (clueGOGroupColorSelectionTable == null) {
			clueGOGroupColorSelectionTable = new ClueGOGroupColorSelectionTable(this, clueGONetworkImpl);
		}

		if (textAreaScrollPane == null) {
			textAreaScrollPane = new JScrollPane(clueGOGroupColorSelectionTable);
			// With the horizontal bar removed only vertical scrolling remains, and the white
			// viewport fills any area not covered by table rows.
			textAreaScrollPane.setHorizontalScrollBar(null);
			textAreaScrollPane.getViewport()
					.setBackground(Color.WHITE);
		}

		return textAreaScrollPane;
	}
	

	private ClueGOJLabel getColorButton() {
		// The label acts as a 25x25 color swatch that starts orange; it has to be opaque or its
		// background color would not be painted.
		if (colorButton == null) {
			colorButton = new ClueGOJLabel("");
			colorButton.setOpaque(true);
			colorButton.setPreferredSize(new Dimension(25, 25));
			colorButton.setBackground(Color.ORANGE);
			colorButton.addMouseListener(new MouseLabelListener());
		}

		return colorButton;

	}


	private ClueGOJPanel getTextPanel() {

		if (textPanel == null) {
			textPanel = new ClueGOJPanel();
			textPanel.setBorder(BorderFactory.createTitledBorder(
					null,
					"Choose New Group Colors",
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION,
					ClueGOProperties.DIALOG_FONT,
					Color.darkGray));
			

			// Across, the scroll pane may shrink to 0, prefers 65 and may grow without limit
			// between container gaps; vertically it stays at its preferred height.
			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(
					textPanel);
			textPanel.setLayout(geneNumberPerNodePanelLayout);
			geneNumberPerNodePanelLayout
					.setHorizontalGroup(geneNumberPerNodePanelLayout
							.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(
									geneNumberPerNodePanelLayout
											.createSequentialGroup()
											.addContainerGap()
											.addComponent(
													getTableScrollPane(),
													0,
													65, Short.MAX_VALUE)
											.addContainerGap()));
			geneNumberPerNodePanelLayout
					.setVerticalGroup(geneNumberPerNodePanelLayout
							.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(
									geneNumberPerNodePanelLayout
											.createSequentialGroup()
											.addGroup(
													geneNumberPerNodePanelLayout
															.createParallelGroup(
																	GroupLayout.Alignment.BASELINE)
															.addComponent(
																	getTableScrollPane(),
																	GroupLayout.PREFERRED_SIZE,
																	GroupLayout.DEFAULT_SIZE,
																	GroupLayout.PREFERRED_SIZE))));
		}

		return textPanel;
	}

	private ClueGOJPanel getButtonPanel() {
		// if not yet created, generate panel
		if (buttonPanel == null) {
			buttonPanel = new ClueGOJPanel();
			buttonPanel.setBorder(BorderFactory.createTitledBorder(null,
					"Actions", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION,
					ClueGOProperties.DIALOG_FONT, Color.darkGray));

			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(
					buttonPanel);
			buttonPanel.setLayout(geneNumberPerNodePanelLayout);
			// Each button may shrink to 0 but prefers, and is capped at, 100 pixels wide, with a
			// related gap between the two buttons.
			geneNumberPerNodePanelLayout
					.setHorizontalGroup(geneNumberPerNodePanelLayout
							.createParallelGroup(GroupLayout.Alignment.CENTER)
							.addGroup(
									geneNumberPerNodePanelLayout
											.createSequentialGroup()
											.addContainerGap()
											.addComponent(getAddButton(), 0,
													100, 100)
											.addPreferredGap(
													LayoutStyle.ComponentPlacement.RELATED)
											.addComponent(getCancelButton(), 0,
													100, 100).addContainerGap()));
			geneNumberPerNodePanelLayout
					.setVerticalGroup(geneNumberPerNodePanelLayout
							.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(
									geneNumberPerNodePanelLayout
											.createSequentialGroup()
											.addGroup(
													geneNumberPerNodePanelLayout
															.createParallelGroup(
																	GroupLayout.Alignment.CENTER)
															.addComponent(
																	getAddButton(),
																	GroupLayout.PREFERRED_SIZE,
																	GroupLayout.DEFAULT_SIZE,
																	GroupLayout.PREFERRED_SIZE)
															.addComponent(
																	getCancelButton(),
																	GroupLayout.PREFERRED_SIZE,
																	GroupLayout.DEFAULT_SIZE,
																	GroupLayout.PREFERRED_SIZE))));
		}

		return buttonPanel;
	}


	/**
	 * Set only by the Update button; it stays false on Cancel or when the window is closed another
	 * way.
	 */
	private boolean add = false;
	public SortedMap<String, Color> getChangedColors() {
		// After Update the table's edited colors are returned; otherwise a fresh empty TreeMap is
		// returned, so callers can iterate the result without a null check.
		if(add){
			return clueGOGroupColorSelectionTable.getChangedColors();
		}
		return new TreeMap<String, Color>();
	}

	/**
	 * performs specified actions on button events.
	 * 
	 * @param e
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Both branches dispose the dialog, which releases the blocked setVisible call in the
		// constructor. Only Update sets add first, so the flag is already true when the caller
		// asks for colors.
		if (e.getSource().equals(getAddButton())) {
			add = true;
			dispose();
		}
		if (e.getSource().equals(getCancelButton())) {
			dispose();
		}
	}

	
	/**
	 * MouseListener for the color label; opens a color chooser on click.
	 */
	private class MouseLabelListener extends MouseAdapter {

		public MouseLabelListener() {
		}

		/**
		 * Lets the user choose a new background color for the color label.
		 * 
		 * @param e
		 */
		@Override
		public void mouseClicked(MouseEvent e) {

			// The swatch's current color is offered as the initial choice, and showDialog returns
			// null when the chooser is cancelled, in which case the old color stays.
			if (e.getSource().equals(getColorButton())) {
				Color changedColor = JColorChooser
						.showDialog(
								null,
							"Choose the Color for genes/miRs to add",						
						colorButton.getBackground());
				if (changedColor != null) {
					colorButton.setBackground(changedColor);
				}
			}
		}
	}

}
