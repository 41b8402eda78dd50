/*
 * Shows enrichment settings seeded from ClueGO and CluePedia properties, and on Start runs either
 * the function or the gene/miR enrichment of ClueGONetwork for the selected nodes on a worker
 * thread. The Start button doubles as Cancel: while a run is going its label is "Cancel" and a
 * press only sets the stop flag of the progress panel that the run was given. The number of genes,
 * the union choice and the colour are saved to CluePediaProperties when a run starts. After a run,
 * the cerebral layout is reapplied when the network uses it, and the button goes back to Start.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSpinner;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.view.presentation.property.values.NodeShape;

/**
 * Modal dialog that enriches the ClueGO network: it adds the genes/miRs that the selected edge
 * files link to the selected nodes, or the functions enriched in the selected genes that pass the
 * p-value and gene thresholds, up to the chosen number.
 */
public class CluePediaGeneEnrichmentTresholdDialog extends ClueGOJDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * The choices as ClueGONetwork.addNewAssociatedGenes compares them: any neighbour, neighbours of
	 * all selected genes, neighbours of exactly one selected gene.
	 */
	private static final String[] UNION_SELECTIONS = { "UNION", "INTERSECTION", "UNION-INTERSECTION" };

	/**
	 * Built in the constructor from the saved CluePedia properties.
	 */
	private final ClueGOJSpinner numberOfGenesSpinner;
	/**
	 * Index 0 runs the gene/miR enrichment and index 1 the function enrichment; the run checks the
	 * index, not the text.
	 */
	private final JComboBox<String> enrichmentTypeComboBox = new JComboBox<String>(new String[] { "Genes/miRs", "Functions" });
	/**
	 * Seeded from ClueGO's p-value cutoff and limited to 0 to 1 in steps of 0.01; only the
	 * function enrichment reads this and the two spinners below.
	 */
	private final ClueGOJSpinner pValueSpinner = new ClueGOJSpinner(new SpinnerNumberModel(ClueGOProperties.getInstance().getPvalueCutoff(), 0.0, 1.0, 0.01));
	private final ClueGOJSpinner minGenesSpinner = new ClueGOJSpinner(new SpinnerNumberModel(ClueGOProperties.getInstance().getNoGenes(), 1, 10000, 1));
	/**
	 * The cast to double selects SpinnerNumberModel's double constructor, so getValue returns the
	 * Double that the run casts to.
	 */
	private final ClueGOJSpinner minPercentageSpinner = new ClueGOJSpinner(new SpinnerNumberModel((double) ClueGOProperties.getInstance().getMinPercentage(), 0.0, 100.0, 1.0));
	/**
	 * Indices line up with UNION_SELECTIONS, so the chosen index maps straight to the string that
	 * is passed on.
	 */
	private final JComboBox<String> unionSelectionComboBox = new JComboBox<String>(UNION_SELECTIONS);
	/**
	 * Only the gene/miR enrichment reads the hub and per-gene options and the union choice.
	 */
	private final ClueGOJCheckBox findHubsCheckBox = new ClueGOJCheckBox("Find hub genes");
	private final ClueGOJCheckBox enrichEachGeneCheckBox = new ClueGOJCheckBox("Enrich each selected gene");
	private final ClueGOJLabel colorLabel = new ClueGOJLabel("");
	private final JComboBox<NodeShape> nodeShapeComboBox = new JComboBox<NodeShape>(new NodeShape[] { NodeShapeVisualProperty.ELLIPSE,
			NodeShapeVisualProperty.DIAMOND, NodeShapeVisualProperty.HEXAGON, NodeShapeVisualProperty.OCTAGON, NodeShapeVisualProperty.PARALLELOGRAM,
			NodeShapeVisualProperty.RECTANGLE, NodeShapeVisualProperty.ROUND_RECTANGLE, NodeShapeVisualProperty.TRIANGLE });
	private final ClueGOJButton startButton = new ClueGOJButton("Start");
	private final ClueGOProgressPanel progressPanel = new ClueGOProgressPanel();

	private final CyApplicationManager cyApplicationManager;
	private final Set<CyNode> nodeSet;
	private final ClueGONetwork clueGONetwork;

	/**
	 * Returns only when the dialog is closed, as the dialog is modal.
	 */
	public CluePediaGeneEnrichmentTresholdDialog(CySwingApplication cySwingApplication, CyApplicationManager cyApplicationManager, Set<CyNode> nodeSet, ClueGONetwork clueGONetwork) {
		super(cySwingApplication.getJFrame(), "CluePedia Gene Enrichment");
		this.cyApplicationManager = cyApplicationManager;
		this.nodeSet = nodeSet;
		this.clueGONetwork = clueGONetwork;

		// The last choices are kept in the CluePedia properties for the next enrichment.
		CluePediaProperties properties = CluePediaProperties.getInstance();
		numberOfGenesSpinner = new ClueGOJSpinner(new SpinnerNumberModel(properties.getNumberOfGenesToEnrich(), 1, 10000, 1));
		// The saved string is selected directly; a value not in UNION_SELECTIONS leaves the first
		// entry selected.
		unionSelectionComboBox.setSelectedItem(properties.getUnionSelection());
		colorLabel.setOpaque(true);
		colorLabel.setPreferredSize(new Dimension(25, 25));
		colorLabel.setBackground(properties.getEnrichmentColor());
		colorLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A null colour means the chooser was cancelled, so the old colour stays.
				Color color = JColorChooser.showDialog(null, "Choose the Color for the new genes/miRs", colorLabel.getBackground());
				if (color != null) {
					colorLabel.setBackground(color);
				}
			}
		});
		startButton.addActionListener(this);
		progressPanel.setPreferredSize(new Dimension(22, 22));

		// Four rows of three cells filled left to right in the add order below; the twelve adds
		// fill it exactly, with the style panel in the last cell.
		ClueGOJPanel selectionPanel = new ClueGOJPanel(new GridLayout(4, 3, 4, 4));
		selectionPanel.setBorder(BorderFactory.createTitledBorder(null, "Enrichment specificity selections", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));
		selectionPanel.add(enrichmentTypeComboBox);
		selectionPanel.add(new ClueGOJLabel("Functions: pV <="));
		selectionPanel.add(pValueSpinner);
		selectionPanel.add(new ClueGOJLabel("Min #Genes / %Genes"));
		selectionPanel.add(minGenesSpinner);
		selectionPanel.add(minPercentageSpinner);
		selectionPanel.add(new ClueGOJLabel("Nr. of genes/miRs to add"));
		selectionPanel.add(numberOfGenesSpinner);
		selectionPanel.add(unionSelectionComboBox);
		selectionPanel.add(findHubsCheckBox);
		selectionPanel.add(enrichEachGeneCheckBox);
		ClueGOJPanel stylePanel = new ClueGOJPanel(new FlowLayout(FlowLayout.LEFT));
		stylePanel.add(colorLabel);
		stylePanel.add(nodeShapeComboBox);
		selectionPanel.add(stylePanel);
		ClueGOJPanel startPanel = new ClueGOJPanel(new BorderLayout(4, 0));
		startPanel.add(progressPanel, BorderLayout.CENTER);
		startPanel.add(startButton, BorderLayout.EAST);
		ClueGOJPanel thisPanel = new ClueGOJPanel(new BorderLayout());
		thisPanel.add(selectionPanel, BorderLayout.CENTER);
		thisPanel.add(startPanel, BorderLayout.SOUTH);
		thisPanel.setPreferredSize(new Dimension(580, 180));
		add(thisPanel);

		setModal(true);
		pack();
		setLocationRelativeTo(cySwingApplication.getJFrame());
		setResizable(false);
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the Start/Cancel button is registered, so this guard just ignores any other source.
		if (!e.getSource().equals(startButton)) {
			return;
		}
		// "Start" starts a run; during a run the button reads "Cancel" and asks the run to stop.
		if (!startButton.getText().equals("Start")) {
			// The stop flag is only a request; the worker thread resets the label once its
			// enrichment call returns.
			progressPanel.setStop(true);
			return;
		}
		final int numberOfGenes = (Integer) numberOfGenesSpinner.getValue();
		// The value comes from the array by index, so what is stored and passed is always one of
		// the three constants.
		final String unionSelection = UNION_SELECTIONS[unionSelectionComboBox.getSelectedIndex()];
		CluePediaProperties.getInstance().setNumberOfGenesToEnrich(numberOfGenes);
		CluePediaProperties.getInstance().setUnionSelection(unionSelection);
		CluePediaProperties.getInstance().setEnrichmentColor(colorLabel.getBackground());
		startButton.setText("Cancel");
		// The enrichment runs on its own thread so that the modal dialog can show its progress.
		new Thread() {
			public void run() {
				try {
					progressPanel.reset();
					// Clearing the flag keeps a cancel from an earlier run from stopping this one
					// at once.
					progressPanel.setStop(false);
					if (enrichmentTypeComboBox.getSelectedIndex() == 1) {
						clueGONetwork.addNewAssociatedFunctions(nodeSet, numberOfGenes, (Double) pValueSpinner.getValue(), (Integer) minGenesSpinner.getValue(),
								(Double) minPercentageSpinner.getValue(), false, false, colorLabel.getBackground(), (NodeShape) nodeShapeComboBox.getSelectedItem(), progressPanel);
					} else {
						// Here the hub, per-gene and union options apply, and the progress panel
						// is given for both progress arguments.
						clueGONetwork.addNewAssociatedGenes(nodeSet, numberOfGenes, findHubsCheckBox.isSelected(), false, enrichEachGeneCheckBox.isSelected(),
								unionSelection, colorLabel.getBackground(), (NodeShape) nodeShapeComboBox.getSelectedItem(), progressPanel, progressPanel);
					}
					// With the cerebral layout on, the layout is rebuilt for the enriched network
					// and its cerebral network made current, so the new nodes show in place.
					if (clueGONetwork.isUseCerebralLayout()) {
						clueGONetwork.applyCerebralLayoutToNetwork();
						cyApplicationManager.setCurrentNetwork(clueGONetwork.getCerebralNetwork());
					}
					// The dialog closes only after a run that ends without an exception.
					dispose();
				} catch (ClueGOInteruptException ex) {
					// An interrupt is reported as edge files not loaded, and the dialog stays open
					// for another try.
					JOptionPane.showMessageDialog(CluePediaGeneEnrichmentTresholdDialog.this, "Please load the selected edge files first!", "Edge files not loaded!", JOptionPane.INFORMATION_MESSAGE);
				} catch (Exception ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(CluePediaGeneEnrichmentTresholdDialog.this, ex.getMessage(), "Error enriching the network!", JOptionPane.ERROR_MESSAGE);
				}
				// Reached after success and after either caught exception, so the label reads
				// Start again whenever the thread ends normally.
				progressPanel.reset();
				startButton.setText("Start");
			}
		}.start();
	}
}
