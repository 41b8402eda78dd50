/*
 * Builds and shows a modal, fixed-size dialog titled with the organism's name. It holds a titled
 * text area for pasting gene IDs/symbols or miRNAs, and an "Actions" row with Test and Add
 * buttons, a clickable colour swatch and a node-shape combo box. The constructor calls
 * initComponents, which lays out the two panels through lazy getters; each getter creates its
 * widget once and caches it in a field, so the repeated calls from the horizontal and vertical
 * layout groups return the same instance. Button clicks reach actionPerformed, which rejects empty
 * input with a message, while clicks on the swatch reach the inner mouse listener, which lets the
 * user pick a new swatch colour.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.view.presentation.property.values.NodeShape;

public class ClueGOEditOrganismPropertiesDialog extends ClueGOJDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Created lazily by their getters during initComponents, then collected in panelList by the
	 * constructor for sizing.
	 */
	private ClueGOJPanel textPanel, buttonPanel;
	private ClueGOJButton addButton, testButton;
	/**
	 * Created at field initialization so it already exists when initComponents installs its
	 * GroupLayout.
	 */
	private ClueGOJPanel thisPanel = new ClueGOJPanel();
	private JTextArea textArea;
	private JScrollPane textAreaScrollPane;
	private ClueGOJLabel colorButton;
	private JComboBox<NodeShape> selectNodeShapeComboBox;
	/**
	 * Used only in the constructor to find the widest panel width and the summed panel height.
	 */
	private ArrayList<ClueGOJPanel> panelList;
	
	public ClueGOEditOrganismPropertiesDialog(CySwingApplication cySwingApplication, OrganismVO organism) {
		super(cySwingApplication.getJFrame(), "Edit Organism Properties for " + organism.getName());
		// Must run before the panels are put in panelList, because the getters called from
		// initComponents are what create textPanel and buttonPanel; otherwise the list would hold
		// nulls and getPreferredSize would throw.
		initComponents();
		
		panelList = new ArrayList<ClueGOJPanel>();
		
		panelList.add(textPanel);
		panelList.add(buttonPanel);
		
		// Width ends as the widest preferred width and height as the sum. For example, panels of
		// 300x180 and 250x60 give 300 and 240, so thisPanel prefers 400x245 after the margins
		// below.
		int width = 0;
		int height = 0;
		
		for(ClueGOJPanel panel: panelList){
			if(panel.getPreferredSize().width > width)
				width = panel.getPreferredSize().width;
			height += panel.getPreferredSize().height;
		}
		
		// Adds 100 px of extra width and 5 px of extra height to the measured panel sizes.
		thisPanel.setPreferredSize(new Dimension(width+100, height+5));
		add(thisPanel);
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension barSize = getPreferredSize();

	    // Centres on screen using the preferred size measured before pack. For example, a
	    // 1920x1080 screen and a 400x280 dialog give the location (760, 400).
	    setLocation((screenSize.width - barSize.width) / 2, (screenSize.height - barSize.height) / 2);
		
		// Because the dialog is modal and made visible last, the constructor returns only after
		// the dialog is closed.
		setModal(true);
		this.pack();
		this.setResizable(false);
		setVisible(true);
	}
	
	
	private void initComponents() {
		// Stacks the text panel above the button panel. Horizontally both stretch to the full
		// width; vertically each keeps its preferred height, with a related gap between them.
		GroupLayout layout = new GroupLayout(thisPanel);
		thisPanel.setLayout(layout);
		
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(getTextPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addComponent(getButtonPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addComponent(getTextPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(getButtonPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				)
		);
		
	}

	
	/**
	 * Registers this dialog as the listener, and actionPerformed tells Add and Test apart only by
	 * their button text.
	 */
	private ClueGOJButton getAddButton() {
		if (addButton == null) {
			addButton = new ClueGOJButton();
			addButton.setText("Add");
			addButton.addActionListener(this);
		}
		return addButton;
	}
	
	private ClueGOJButton getTestButton() {
		if (testButton == null) {
			testButton = new ClueGOJButton();
			testButton.setText("Test");
			testButton.addActionListener(this);
		}
		return testButton;
	}
	
	/**
	 * Returns the scroll pane that wraps the text area, while actionPerformed reads textArea
	 * directly. The ten rows set the preferred height of the text panel.
	 */
	private JScrollPane getTextField() {
		if (textArea == null) {
			textArea = new JTextArea("");
			textArea.setBackground(Color.WHITE);
			textArea.setRows(10);
		}
		if(textAreaScrollPane == null){
			textAreaScrollPane = new JScrollPane(textArea);
			// No horizontal scroll bar is installed on the pane.
			textAreaScrollPane.setHorizontalScrollBar(null);
		}
		
		return textAreaScrollPane;
	}
	
	
	/**
	 * Offers eight fixed shapes in this order; DefaultComboBoxModel selects the first element of a
	 * non-empty vector, so ELLIPSE starts selected.
	 */
	private JComboBox<NodeShape> getSelectNodeShapeComboBox(){
		if(selectNodeShapeComboBox == null){
			Vector<NodeShape> nodeShapes = new Vector<NodeShape>();
			
			nodeShapes.add(NodeShapeVisualProperty.ELLIPSE);
			nodeShapes.add(NodeShapeVisualProperty.DIAMOND);
			nodeShapes.add(NodeShapeVisualProperty.HEXAGON);
			nodeShapes.add(NodeShapeVisualProperty.OCTAGON);
			nodeShapes.add(NodeShapeVisualProperty.PARALLELOGRAM);
			nodeShapes.add(NodeShapeVisualProperty.RECTANGLE);
			nodeShapes.add(NodeShapeVisualProperty.ROUND_RECTANGLE);
			nodeShapes.add(NodeShapeVisualProperty.TRIANGLE);
			
			ComboBoxModel<NodeShape> showPercentageBoxModel = new DefaultComboBoxModel<NodeShape>(nodeShapes);		
			selectNodeShapeComboBox = new JComboBox<NodeShape>();
			selectNodeShapeComboBox.setModel(showPercentageBoxModel);
			
		}
		return selectNodeShapeComboBox;
	}
	
	/**
	 * An opaque 25x25 label used as a colour swatch, starting orange. Clicks on it are handled
	 * through MouseLabelListener.
	 */
	private ClueGOJLabel getColorButton(){
		if(colorButton == null){
			colorButton = new ClueGOJLabel("");
			colorButton.setOpaque(true);
			colorButton.setPreferredSize(new Dimension(25,25));
			colorButton.setBackground(Color.ORANGE);
			colorButton.addMouseListener(new MouseLabelListener());
		}
		return colorButton;
	}

	/**
	 * The scroll pane fills the width between container gaps (minimum 0, preferred 65, growing
	 * without limit) and is held at its preferred height vertically.
	 */
	private ClueGOJPanel getTextPanel() {
		if (textPanel == null) {
			textPanel = new ClueGOJPanel();
			textPanel.setBorder(BorderFactory.createTitledBorder(null, "Paste Gene IDs/Symbols and/or miRNAs (e.g. IFNG, hsa-miR-21* etc...) to add:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));

			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(textPanel);
			textPanel.setLayout(geneNumberPerNodePanelLayout);
			geneNumberPerNodePanelLayout.setHorizontalGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.LEADING).addGroup(
				geneNumberPerNodePanelLayout.createSequentialGroup().addContainerGap().addComponent(getTextField(), 0, 65, Short.MAX_VALUE).addContainerGap()));
			geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.LEADING).addGroup(
				geneNumberPerNodePanelLayout.createSequentialGroup().addGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(
					getTextField(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
		}

		return textPanel;

	}

	/**
	 * Lays out, left to right, Test, the swatch, the shape box and Add. Only the two buttons can
	 * stretch, and the swatch and combo box are capped at their preferred widths. Vertically, all
	 * four are centred on one line at their preferred heights.
	 */
	private ClueGOJPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new ClueGOJPanel();
			buttonPanel.setBorder(BorderFactory.createTitledBorder(null, "Actions", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));

			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(buttonPanel);
			buttonPanel.setLayout(geneNumberPerNodePanelLayout);
			geneNumberPerNodePanelLayout.setHorizontalGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.LEADING).addGroup(geneNumberPerNodePanelLayout.createSequentialGroup().addContainerGap()
				.addComponent(getTestButton(), 0, 40, Short.MAX_VALUE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(getColorButton(), 0, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(getSelectNodeShapeComboBox(), 0, 110, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			    .addComponent(getAddButton(), 0, 40, Short.MAX_VALUE)
			    .addContainerGap()));
			geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.LEADING).addGroup(
				geneNumberPerNodePanelLayout.createSequentialGroup().addGroup(
					geneNumberPerNodePanelLayout.createParallelGroup(Alignment.CENTER)
					        .addComponent(getTestButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					        .addComponent(getColorButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					        .addComponent(getSelectNodeShapeComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					        .addComponent(getAddButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));		
		}

		return buttonPanel;

	}


	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource().equals(getColorButton())){
			Color color = JColorChooser.showDialog(this, "Choose the Color for enriched genes/miRs", colorButton.getBackground());
			if(color != null){
				colorButton.setBackground(color);
			}
		}
		
		// Test and Add share this one path, and the input check below applies to both.
		if(((ClueGOJButton)e.getSource()).getText().equals("Add") || ((ClueGOJButton)e.getSource()).getText().equals("Test")){
			
			// Whitespace-only input counts as empty: shows a message of type 1
			// (INFORMATION_MESSAGE) and returns before any thread is started.
			if(textArea.getText().trim().equals("")){
				JOptionPane.showMessageDialog(this, "Please add at least one gene or miR!", "Error:", 1);
				return;
			}

			Thread geneAddThread = new Thread() {
				@Override
				public void run() {
					
				}
			};
			geneAddThread.start();
		}
	}

	
	/**
	 * Opens a colour chooser with no parent, seeded with the swatch's current colour; cancelling
	 * returns null and leaves the colour unchanged.
	 */
	private class MouseLabelListener extends MouseAdapter{
		@Override
		public void mouseClicked(MouseEvent e) {
			if(e.getSource().equals(getColorButton())){
				Color color = JColorChooser.showDialog(null, "Choose the Color for genes/miRs to add", colorButton.getBackground());
				if(color != null){
					colorButton.setBackground(color);
				}
			}
		}
		
	}
	
}
