/*
 * Collects gene/miR names from a text area and adds them to the ClueGO network as nodes with the
 * colour and shape picked in the dialog. Pressing Add hands the dialog itself, as a Task, to
 * Cytoscape's DialogTaskManager through a ClueGOTaskFactory. run then splits the text, adds the
 * nodes, reapplies the visual style, updates the CluePedia tab and the gene result table, and
 * lists names that were not found. The dialog is disposed at the end of run, whether the addition
 * succeeded or failed.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOTaskFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;

/**
 * Modal dialog that is also its own Task: the genes/miRs typed or pasted in are added to the ClueGO
 * network with the chosen colour and shape.
 */
public class CluePediaGenesAddDialog extends ClueGOJDialog implements ActionListener, Task {

	private static final long serialVersionUID = 1L;

	/**
	 * 10 rows by 30 columns only sets the preferred size; the scroll pane takes longer lists.
	 */
	private final JTextArea genesTextArea = new JTextArea(10, 30);
	private final ClueGOJLabel colorLabel = new ClueGOJLabel("");
	private final JComboBox<NodeShape> nodeShapeComboBox = new JComboBox<NodeShape>(new NodeShape[] { NodeShapeVisualProperty.ELLIPSE,
			NodeShapeVisualProperty.DIAMOND, NodeShapeVisualProperty.HEXAGON, NodeShapeVisualProperty.OCTAGON, NodeShapeVisualProperty.PARALLELOGRAM,
			NodeShapeVisualProperty.RECTANGLE, NodeShapeVisualProperty.ROUND_RECTANGLE, NodeShapeVisualProperty.TRIANGLE });
	private final ClueGOJButton addButton = new ClueGOJButton("Add");

	private final DialogTaskManager taskManager;
	private final ClueGONetwork clueGONetwork;

	/**
	 * Returns only when the dialog is closed, as the dialog is modal.
	 */
	public CluePediaGenesAddDialog(CySwingApplication cySwingApplication, DialogTaskManager taskManager, ClueGONetwork clueGONetwork) {
		super(cySwingApplication.getJFrame(), "Add Genes to ClueGO Network");
		this.taskManager = taskManager;
		this.clueGONetwork = clueGONetwork;

		// The label's background is the node colour; a click opens the colour chooser.
		colorLabel.setOpaque(true);
		colorLabel.setPreferredSize(new Dimension(25, 25));
		// New nodes are orange unless another colour is chosen.
		colorLabel.setBackground(Color.ORANGE);
		colorLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Color color = JColorChooser.showDialog(null, "Choose the Color for genes/miRs to add", colorLabel.getBackground());
				if (color != null) {
					colorLabel.setBackground(color);
				}
			}
		});
		addButton.addActionListener(this);

		ClueGOJPanel genesPanel = new ClueGOJPanel(new BorderLayout());
		genesPanel.setBorder(BorderFactory.createTitledBorder(null, "Genes/miRs to add (separated by spaces, new lines, ',' or ';')",
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));
		genesPanel.add(new JScrollPane(genesTextArea), BorderLayout.CENTER);
		ClueGOJPanel optionsPanel = new ClueGOJPanel(new FlowLayout(FlowLayout.RIGHT));
		optionsPanel.add(colorLabel);
		optionsPanel.add(nodeShapeComboBox);
		optionsPanel.add(addButton);
		ClueGOJPanel thisPanel = new ClueGOJPanel(new BorderLayout());
		thisPanel.add(genesPanel, BorderLayout.CENTER);
		thisPanel.add(optionsPanel, BorderLayout.SOUTH);
		add(thisPanel);

		// Modal, so the constructor returns only once run or the window close disposes the dialog.
		setModal(true);
		pack();
		setLocationRelativeTo(cySwingApplication.getJFrame());
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(addButton)) {
			// Blank text is refused before any task starts, since trimming and splitting it would
			// give one empty name.
			if (genesTextArea.getText().trim().equals("")) {
				JOptionPane.showMessageDialog(this, "Please enter at least one gene/miR!", "No genes entered!", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// The dialog stays open until run() finishes and disposes it.
			taskManager.execute(new ClueGOTaskFactory(this).createTaskIterator());
		}
	}

	@Override
	public void cancel() {
	}

	@Override
	public void run(TaskMonitor taskMonitor) throws Exception {
		try {
			SortedSet<String> genes = new TreeSet<String>();
			// Trimming first avoids an empty leading token; e.g. " TP53, BRCA1;\nEGFR TP53" splits
			// into TP53, BRCA1, EGFR, TP53, and the sorted set keeps TP53 once.
			for (String gene : genesTextArea.getText().trim().split("[\\s,;]+")) {
				genes.add(gene);
			}
			// The identifiers are checked, so any known alias of a gene is accepted.
			SortedMap<String, SortedSet<String>> result = clueGONetwork.addNewAssociatedGeneNodes(genes, colorLabel.getBackground(),
					(NodeShape) nodeShapeComboBox.getSelectedItem(), true, false, true);
			// The style is reapplied after the nodes exist, so the new nodes take it too.
			clueGONetwork.selectVizmapper(true);
			clueGONetwork.getClueGO().getCluePediaTab().updateCluePedia(taskMonitor, true);
			clueGONetwork.getClueGO().updateGeneResultTable();
			// The NOTFOUND entry holds the names that could not be matched and is shown only when
			// it is not empty.
			if (!result.get("NOTFOUND").isEmpty()) {
				JOptionPane.showMessageDialog(this, "Not found: " + result.get("NOTFOUND"), "Genes not found!", JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Error adding genes!", JOptionPane.ERROR_MESSAGE);
		}
		// Disposing after the try closes the dialog after both success and error.
		dispose();
	}
}
