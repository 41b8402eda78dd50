/*
 * A modal Swing dialog that edits the positive and negative edge colours and line types for the
 * row currently selected in a table. The constructor reads that row's current styles and builds
 * one panel from lazily created components. It then blocks in setVisible until Apply or Cancel
 * disposes the dialog. Colours are picked through JColorChooser and kept only as the backgrounds
 * of two swatch labels until Apply. Apply writes each changed value back into the table and into
 * the ClueGO network, then resets the network view once.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;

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
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.view.presentation.property.values.LineType;

/**
 * Serves as its own ActionListener for the two buttons and ChangeListener for the spinner; each
 * handler dispatches by comparing the event source with the lazily created component.
 */
public class CluePediaChangeEdgeStyleDialog extends ClueGOJDialog implements ActionListener, ChangeListener{


	/**
	 * To Change the Edge styles of the selected entry in the cluePedia
	 * table
	 * 
	 */
	private static final long serialVersionUID = 1L;
	private ClueGOJPanel edgeStyleSelectionPanel;

	private ClueGOJButton okButton;
	private ClueGOJButton cancelButton;
	
	private JSpinner numberOfGenesToEnrichSpinner;
	private ClueGOJLabel posColorLabel;
	private ClueGOJLabel negColorLabel;
	private ClueGOJLabel negLabel;
	private ClueGOJLabel posLabel;
	private ClueGOJPanel thisPanel;

	private JComboBox<LineType> posLineTypeComboBox;
	private JComboBox<LineType> negLineTypeComboBox;
	/**
	 * Plain label used as a colour swatch; its background is the only place the picked positive
	 * colour is held before Apply reads it.
	 */
	private ClueGOJLabel posColorButton;
	private ClueGOJLabel negColorButton;
	private final JTable table;
	/**
	 * Snapshot of the row at construction; Apply compares against these so only properties that
	 * actually changed are written to the table and network.
	 */
	private Color initialPosColor;
	private Color initialNegColor;
	private LineType initialPosLineType;
	private LineType initialNegLineType;
	private final ClueGOManager clueGOManager;

	private ArrayList <ClueGOJPanel> panelList;


	/**
	 * Opens a modal dialog to change the edge styles of the selected table row
	 * @param cySwingApplication
	 * @param clueGOManager
	 * @param table
	 */
	public CluePediaChangeEdgeStyleDialog(
			CySwingApplication cySwingApplication, ClueGOManager clueGOManager, JTable table) {
		super(cySwingApplication.getJFrame(),"CluePedia Change Edge Style");
		this.clueGOManager = clueGOManager;
		this.table=table;
		
		// Requires a selected row, since getSelectedRow returns -1 otherwise. Columns are expected
		// in this order: 3 positive colour, 4 positive line type, 5 negative line type, 6 negative
		// colour. A different column type fails these casts.
		this.initialPosColor=(Color) table.getValueAt(table.getSelectedRow(), 3);
		this.initialPosLineType=(LineType) table.getValueAt(table.getSelectedRow(), 4);
		this.initialNegLineType=(LineType) table.getValueAt(table.getSelectedRow(), 5);
		this.initialNegColor=(Color) table.getValueAt(table.getSelectedRow(), 6);

		thisPanel = new ClueGOJPanel();

		// Must run after the initial values are read, because the swatch and combo getters seed
		// themselves from those fields.
		initComponents();

		/*
		 * Resize the panels and dialog...
		 */
		this.panelList = new ArrayList<ClueGOJPanel>();
		this.panelList.add(this.edgeStyleSelectionPanel);
		// Width is the widest preferred panel width, and height is the sum of preferred heights
		// plus 4 per panel. For a single 600x60 panel this gives 600x64.
		int width =0; int height = 0;
		for(ClueGOJPanel panel: this.panelList){
			if(panel.getPreferredSize().width>width){
				width= panel.getPreferredSize().width;
			}
			height = height +  panel.getPreferredSize().height+4;
		}
		this.thisPanel.setPreferredSize(new Dimension (width,height));
		this.add(this.thisPanel);

		Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		Dimension barSize = this.getPreferredSize();
		// Centres on the screen using the preferred size before pack. For a 1920x1080 screen and a
		// 700x100 dialog, the location is (610, 490).
		this.setLocation((screenSize.width-barSize.width)/2,(screenSize.height-barSize.height)/2);
		// Modality is set before setVisible, so the constructor does not return until the dialog
		// is disposed.
		this.setModal(true);
		this.pack();
		this.setResizable(false);
		// With a modal dialog this call blocks; any exception is only printed, and the constructor
		// still returns normally.
		try {
			this.setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initComponents() {
		// The one style panel stretches horizontally up to Short.MAX_VALUE but keeps its preferred
		// height vertically.
		GroupLayout layout = new GroupLayout(thisPanel);
		thisPanel.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(getEdgeStyleSelectionPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addComponent(getEdgeStyleSelectionPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						)
				);
	}


	/**
	 * Every component getter creates its component once and then returns the same instance.
	 * GroupLayout needs the identical component in both the horizontal and vertical groups, which
	 * call these getters separately.
	 */
	private ClueGOJLabel getPosColorLabel() {
		if (posColorLabel == null) {
			posColorLabel = new ClueGOJLabel("Pos Edge Color:");
			posColorLabel.setFont(ClueGOProperties.DIALOG_FONT);
		}
		return posColorLabel;
	}

	private ClueGOJLabel getNegColorLabel() {
		if (negColorLabel == null) {
			negColorLabel = new ClueGOJLabel("Neg Edge Color:");
			negColorLabel.setFont(ClueGOProperties.DIALOG_FONT);
		}
		return negColorLabel;
	}

	private ClueGOJLabel getPosLabel() {
		if (posLabel == null) {
			posLabel = new ClueGOJLabel("Positive Edge Shape:");
			posLabel.setFont(ClueGOProperties.DIALOG_FONT);
		}
		return posLabel;
	}

	private ClueGOJLabel getNegLabel() {
		if (negLabel == null) {
			negLabel = new ClueGOJLabel("Negative Edge Shape:");
			negLabel.setFont(ClueGOProperties.DIALOG_FONT);
		}
		return negLabel;
	}

	/**
	 * Labelled "Apply"; actionPerformed recognises it by comparing the event source with this
	 * getter's result.
	 */
	private ClueGOJButton getOKButton() {
		if (okButton == null) {
			okButton = new ClueGOJButton();
			okButton.setText("Apply");
			okButton.addActionListener(this);
		}
		return okButton;
	}

	private ClueGOJButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new ClueGOJButton();
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(this);
		}
		return cancelButton;
	}

	/**
	 * setOpaque(true) is needed for the 25x25 label's background colour to actually paint as a
	 * swatch. Each swatch gets its own MouseLabelListener, which tells the two apart by source.
	 */
	private ClueGOJLabel getPosColorButton() {
		if (posColorButton == null) {
			posColorButton = new ClueGOJLabel("");
			posColorButton.setOpaque(true);
			posColorButton.setPreferredSize(new Dimension(25, 25));
			posColorButton.setBackground(this.initialPosColor);
			posColorButton.addMouseListener(new MouseLabelListener());
		}
		return posColorButton;
	}

	private ClueGOJLabel getNegColorButton() {
		if (negColorButton == null) {
			negColorButton = new ClueGOJLabel("");
			negColorButton.setOpaque(true);
			negColorButton.setPreferredSize(new Dimension(25, 25));
			negColorButton.setBackground(this.initialNegColor);
			negColorButton.addMouseListener(new MouseLabelListener());
		}
		return negColorButton;
	}

	private JComboBox<LineType> getPosLineTypeComboBox() {
		if (posLineTypeComboBox == null) {
			// If the row's initial line type is not among the LINE_TYPES values, JComboBox leaves
			// the model's default selection, the first entry. Apply then sees a difference and
			// writes that entry.
			ComboBoxModel<LineType> boxModel = new DefaultComboBoxModel<LineType>(new Vector<LineType>(ClueGOProperties.LINE_TYPES.values()));
			posLineTypeComboBox = new JComboBox<LineType>();
			posLineTypeComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			posLineTypeComboBox.setModel(boxModel);
			posLineTypeComboBox.setSelectedItem(this.initialPosLineType);
		}
		return posLineTypeComboBox;
	}

	/**
	 * Built the same way as the positive combo, with its own model instance so the two selections
	 * stay independent.
	 */
	private JComboBox<LineType> getNegLineTypeComboBox() {
		if (negLineTypeComboBox == null) {
			ComboBoxModel<LineType> boxModel = new DefaultComboBoxModel<LineType>(new Vector<LineType>(ClueGOProperties.LINE_TYPES.values()));
			negLineTypeComboBox = new JComboBox<LineType>();
			negLineTypeComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			negLineTypeComboBox.setModel(boxModel);
			negLineTypeComboBox.setSelectedItem(this.initialNegLineType);
		}
		return negLineTypeComboBox;
	}

	/**
	 * Lays everything out in one row: positive colour, positive shape, negative colour and
	 * negative shape, with unrelated-size gaps between groups, then the two buttons. The vertical
	 * group centre-aligns all of them.
	 */
	private ClueGOJPanel getEdgeStyleSelectionPanel() {
		if (edgeStyleSelectionPanel == null) {
			edgeStyleSelectionPanel = new ClueGOJPanel();
			edgeStyleSelectionPanel.setBorder(
					BorderFactory.createTitledBorder(null, "Edge Style Selection", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray)
					);
			GroupLayout layout = new GroupLayout(edgeStyleSelectionPanel);
			edgeStyleSelectionPanel.setLayout(layout);
			layout.setHorizontalGroup(
					layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
							.addContainerGap()
							.addComponent(getPosColorLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(getPosColorButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
							.addComponent(getPosLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(getPosLineTypeComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
							.addComponent(getNegColorLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(getNegColorButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
							.addComponent(getNegLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(getNegLineTypeComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
							.addComponent(getOKButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(getCancelButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							)
					);
			layout.setVerticalGroup(
					layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
							.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
							.addComponent(getPosColorLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(getPosColorButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(getPosLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(getPosLineTypeComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(getNegColorLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(getNegColorButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(getNegLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(getNegLineTypeComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(getOKButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(getCancelButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							)
							)
					);
		}
		return edgeStyleSelectionPanel;
	}

	private JSpinner getNumberOfGenesToEnrichSpinner() {
		if (this.numberOfGenesToEnrichSpinner == null) {
			// Values are bounded to 0..10000 in steps of 1; a stored value outside that range
			// makes SpinnerNumberModel throw IllegalArgumentException.
			SpinnerNumberModel model = new SpinnerNumberModel(ClueGOProperties.getInstance().getNumberOfGenesToEnrich(), 0, 10000, 1);
			numberOfGenesToEnrichSpinner= new JSpinner(model);
			numberOfGenesToEnrichSpinner.setEnabled(true);
			numberOfGenesToEnrichSpinner.setValue(ClueGOProperties.getInstance().getNumberOfGenesToEnrich());
			numberOfGenesToEnrichSpinner.addChangeListener(this);
			numberOfGenesToEnrichSpinner.getEditor().setBackground(Color.WHITE);
		}
		return numberOfGenesToEnrichSpinner;
	}

	/**
	 * The four properties are checked independently. Each changed one is stored at its table
	 * column and sent to the network under a key of "+" or "-" plus the row's column 1 text. For
	 * example, column 1 "ABC" gives "+ABC" and "-ABC". Both buttons dispose the dialog, which
	 * releases the blocked constructor.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(this.getOKButton())){

			//Update Edge Color of the + Edge
			Color newPosColor = this.posColorButton.getBackground();
			boolean change = false;
			// The new colour comes from the swatch background, so cancelling the colour chooser
			// earlier leaves it equal to the initial colour and nothing is written.
			if(!newPosColor.equals(this.initialPosColor)){
				this.table.setValueAt(newPosColor, this.table.getSelectedRow(), 3);
				this.table.repaint();
				// Column 1 must hold a String for this cast; the same row key is rebuilt for each
				// of the four updates.
				clueGOManager.getClueGONetwork().updateEdgeColor("+"+(String)this.table.getValueAt(this.table.getSelectedRow(),1), newPosColor);
				change=true;
			}

			//Update Edge Color of the - Edge
			Color newNegColor = this.negColorButton.getBackground();
			if(!newNegColor.equals(this.initialNegColor)){
				this.table.setValueAt(newNegColor, this.table.getSelectedRow(), 6);
				clueGOManager.getClueGONetwork().updateEdgeColor("-"+(String)this.table.getValueAt(this.table.getSelectedRow(), 1), newNegColor);
				change=true;
			}

			//Update Edge Line Type of the + Edge
			LineType newPosLineType = (LineType)this.getPosLineTypeComboBox().getSelectedItem();
			// Compared with equals on the selected item, so reselecting the original line type
			// counts as no change.
			if(!newPosLineType.equals(this.initialPosLineType)){
				this.table.setValueAt(newPosLineType, this.table.getSelectedRow(), 4);
				clueGOManager.getClueGONetwork().updateEdgeLineType("+"+(String)this.table.getValueAt(this.table.getSelectedRow(),1), newPosLineType);
				change=true;
			}

			//Update Edge Line Type of the - Edge
			LineType newNegLineType = (LineType)this.getNegLineTypeComboBox().getSelectedItem();
			if(!newNegLineType.equals(this.initialNegLineType)){
				this.table.setValueAt(newNegLineType, this.table.getSelectedRow(), 5);
				clueGOManager.getClueGONetwork().updateEdgeLineType("-"+(String)this.table.getValueAt(this.table.getSelectedRow(),1), newNegLineType);
				change=true;
			}

			// The view is reset only once, after all updates, and only when at least one property
			// differed.
			if (change)
				clueGOManager.getClueGONetwork().resetNetworkView();
			this.dispose();
		}
		if (e.getSource().equals(this.getCancelButton())){
			this.dispose();
		}
	}


	/**
	 * Shared by both swatch labels; the source comparison picks which label's colour to edit. The
	 * current background is passed as the chooser's starting colour. A null result means the
	 * chooser was cancelled and leaves the swatch unchanged.
	 */
	private class MouseLabelListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e){

			if (e.getSource().equals(getPosColorButton())){
				Color color = JColorChooser.showDialog(null, "Choose the Color for positive edges", posColorButton.getBackground());
				if( color!=null){
					posColorButton.setBackground(color);
				}
			}

			if (e.getSource().equals(getNegColorButton())){
				Color color = JColorChooser.showDialog(null, "Choose the Color for negative edges", negColorButton.getBackground());
				if( color!=null){
					negColorButton.setBackground(color);
				}
			}

		}
	}


	/**
	 * Writes the spinner value straight into the shared ClueGOProperties instance on every change,
	 * independent of Apply, so Cancel does not undo it.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		if (e.getSource().equals(getNumberOfGenesToEnrichSpinner())){
			ClueGOProperties.getInstance().setNumberOfGenesToEnrich( (Integer)getNumberOfGenesToEnrichSpinner().getValue() );
		}

	}
}
