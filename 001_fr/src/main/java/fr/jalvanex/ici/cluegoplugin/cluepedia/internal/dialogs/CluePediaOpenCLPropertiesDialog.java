/*
 * A modal dialog that edits the OpenCL memory allocation setting in the CluePediaProperties
 * singleton through one spinner. The spinner shows the stored fraction as a percentage from 1 to
 * 100 in steps of 0.5. stateChanged writes each change back at once, so the Update button only
 * closes the dialog. The constructor sizes the content from the preferred sizes of the panels in
 * panelList, centers the dialog and shows it modally.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSpinner;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.cytoscape.application.swing.CySwingApplication;

public class CluePediaOpenCLPropertiesDialog extends ClueGOJDialog implements ActionListener, ChangeListener {

	private static final long serialVersionUID = 1L;

	private ClueGOJPanel maxAllowedMemoryToUseSelectionPanel;
	private ClueGOJButton updateButton;
	
	private ClueGOJSpinner maxAllowedMemoryToUseSpinner;
	
	private ClueGOJLabel maxAllowedMemoryToUseLabel;

	private ClueGOJPanel thisPanel;

		
	/**
	 * Panels whose preferred sizes determine the content size; the constructor adds one.
	 */
	private ArrayList<ClueGOJPanel> panelList;

	public CluePediaOpenCLPropertiesDialog(CySwingApplication cySwingApplication) {
		super(cySwingApplication.getJFrame(), "CluePedia OpenCL Properties");
		
		thisPanel = new ClueGOJPanel();

		// Must run before panelList is filled, because the selection panel exists only after
		// getMaxAllowedMemoryToUseSelectionPanel() has created it.
		initComponents();

		panelList = new ArrayList<ClueGOJPanel>();
		panelList.add(maxAllowedMemoryToUseSelectionPanel);

		// Width is the widest panel and height is the sum of the panel heights plus 4 pixels each;
		// a single 300x60 panel gives x = 300 and y = 64.
		int x = 0;
		int y = 0;

		for (ClueGOJPanel panel : panelList) {
			if (panel.getPreferredSize().width > x) {
				x = panel.getPreferredSize().width;
			}
			y = y + panel.getPreferredSize().height + 4;
		}

		// Adds 110 pixels of width to the widest panel, so the example above yields a preferred
		// size of 410x64.
		thisPanel.setPreferredSize(new Dimension(x + 110, y));

		add(thisPanel);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension barSize = getPreferredSize();
		setLocation((screenSize.width - barSize.width) / 2, (screenSize.height - barSize.height) / 2);

		setModal(true);
		pack();
		setResizable(false);
		// The modal setVisible(true) blocks until the dialog closes; an exception from it is
		// printed and the constructor still returns.
		try {
			setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void initComponents() {
		GroupLayout layout = new GroupLayout(thisPanel);
		thisPanel.setLayout(layout);

		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(getMaxAllowedMemoryToUseSelectionPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(getMaxAllowedMemoryToUseSelectionPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
	}
	

	/**
	 * Created once, because actionPerformed identifies the button by comparing the event source
	 * with this instance.
	 */
	private ClueGOJButton getUpdateButton() {
		if (updateButton == null) {
			updateButton = new ClueGOJButton();
			updateButton.setText("Update");
			updateButton.addActionListener(this);
		}

		return updateButton;
	}
	
	
	
	private ClueGOJPanel getMaxAllowedMemoryToUseSelectionPanel() {
		if (maxAllowedMemoryToUseSelectionPanel == null) {

			maxAllowedMemoryToUseSelectionPanel = new ClueGOJPanel();
			maxAllowedMemoryToUseSelectionPanel.setBorder(BorderFactory.createTitledBorder(null, "Threshold selections", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, ClueGOProperties.DIALOG_FONT, Color.darkGray));

			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(maxAllowedMemoryToUseSelectionPanel);
			maxAllowedMemoryToUseSelectionPanel.setLayout(geneNumberPerNodePanelLayout);
			geneNumberPerNodePanelLayout.setHorizontalGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup().addContainerGap()
							.addComponent(getMaxAllowedMemoryToUseLabel(), 0, 60, Short.MAX_VALUE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getMaxAllowedMemoryToUseSpinner(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
							.addComponent(getUpdateButton(), 0,110 , GroupLayout.PREFERRED_SIZE)));

			geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
									.addComponent(getMaxAllowedMemoryToUseLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getMaxAllowedMemoryToUseSpinner(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getUpdateButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));

		}
		return maxAllowedMemoryToUseSelectionPanel;
	}
	
	private ClueGOJLabel getMaxAllowedMemoryToUseLabel() {
		if (maxAllowedMemoryToUseLabel == null) {
			maxAllowedMemoryToUseLabel = new ClueGOJLabel("Max Allowed Memory To Use:");
			maxAllowedMemoryToUseLabel.setFont(ClueGOProperties.DIALOG_FONT);
		}
		return maxAllowedMemoryToUseLabel;
	}

	private ClueGOJSpinner getMaxAllowedMemoryToUseSpinner() {
		if (maxAllowedMemoryToUseSpinner == null) {
			// The stored fraction is shown times 100, e.g. 0.75 appears as 75.0.
			// SpinnerNumberModel throws IllegalArgumentException when the initial value lies
			// outside 1 to 100, so a stored fraction below 0.01 or above 1 makes this call fail.
			SpinnerNumberModel valueModel = new SpinnerNumberModel(CluePediaProperties.getInstance().getOpenCLMemoryAllocationPercentage()*100, 1.0, 100.0, 0.5);
						
			maxAllowedMemoryToUseSpinner = new ClueGOJSpinner(valueModel);
			maxAllowedMemoryToUseSpinner.setEnabled(true);
			// Each spinner change, including typed and arrow edits, reaches stateChanged and is
			// saved immediately.
			maxAllowedMemoryToUseSpinner.addChangeListener(this);
			maxAllowedMemoryToUseSpinner.getEditor().setBackground(Color.WHITE);
		
		}
		return maxAllowedMemoryToUseSpinner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {

		// The value has already been saved by stateChanged, so closing is all that is left;
		// closing the window another way keeps the last value too.
		if (e.getSource().equals(getUpdateButton())) {
			dispose();
		}
		
	}
	
	@Override
	public void stateChanged(ChangeEvent e) {
		if (e.getSource().equals(getMaxAllowedMemoryToUseSpinner())) {
			// The model was built from doubles, so getValue() returns a Double that is cast and
			// divided by 100 as float; for example, 62.5 is stored as 0.625.
			CluePediaProperties.getInstance().setOpenCLMemoryAllocationPercentage((float)((double)getMaxAllowedMemoryToUseSpinner().getValue())/(float)100);
		}
	}

}
