/*
 * Shows a modal dialog where the user picks another ClueGO network or nested network, a colour and
 * a node shape, and then adds the node IDs given to the constructor to that network. The
 * constructor builds the widgets through lazy getters, centres the dialog and shows it, so the
 * constructor blocks until the dialog is disposed. The Add button submits the dialog itself as a
 * Task to the DialogTaskManager. Its run method reads the current selections, switches the current
 * network, adds the nodes, refreshes the visual style, the CluePedia tab and the gene table, and
 * disposes the dialog.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOTaskFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.SortedSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.TitledBorder;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;

/**
 * The class is both the ActionListener and the Task, so the widgets' selections are the only state
 * passed from the click to run.
 */
public class CluePediaAddNodesToNetworkDialog extends ClueGOJDialog implements ActionListener, Task {

	private static final long serialVersionUID = 1L;
	private ClueGOJPanel unionSelectionPanel;
	private ClueGOJButton addGenesToButton;
	private ClueGOJPanel thisPanel;
	private JComboBox<ClueGONetwork> availableClueGONetworksComboBox;
	private ClueGOJLabel colorButton;
	private JComboBox<NodeShape> selectNodeShapeComboBox;
	/**
	 * The network the dialog was opened from; it is used only to leave itself out of the list of
	 * targets.
	 */
	private ClueGONetwork clueGONetwork;
	private final ClueGOCyPanelManager clueGOPanel;
	private final CyApplicationManager cyApplicationManager;
	private final DialogTaskManager taskManager;
	/**
	 * Node identifiers handed unchanged to addNewAssociatedGeneNodes in run; the reference is
	 * stored as given.
	 */
	private SortedSet<String> nodeIDSet;

	public CluePediaAddNodesToNetworkDialog(CyApplicationManager cyApplicationManager, CySwingApplication cySwingApplication, DialogTaskManager taskManager, SortedSet<String> nodeIDSet,
			ClueGOCyPanelManager clueGOPanel, ClueGONetwork clueGONetwork) {

		super(cySwingApplication.getJFrame(), "CluePedia Add Selected Nodes To Other ClueGO Network Dialog");
		this.cyApplicationManager = cyApplicationManager;

		this.clueGONetwork = clueGONetwork;
		thisPanel = new ClueGOJPanel();
		this.taskManager = taskManager;
		this.clueGOPanel = clueGOPanel;
		this.nodeIDSet = nodeIDSet;
		// Must run before the next line, because unionSelectionPanel is only created inside
		// initComponents and would otherwise be null there.
		initComponents();
		thisPanel.setPreferredSize(new Dimension(580, unionSelectionPanel.getPreferredSize().height));
		add(thisPanel);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension barSize = getPreferredSize();
		// Centres on screen from the preferred size, e.g. a 1920x1080 screen and a 600x120 dialog
		// give (660, 480).
		setLocation((screenSize.width - barSize.width) / 2, (screenSize.height - barSize.height) / 2);
		setModal(true);
		pack();
		this.setResizable(false);

		// Because the dialog is modal, this call does not return until run disposes the dialog.
		this.setVisible(true);
	}

	private void initComponents() {

		GroupLayout layout = new GroupLayout(thisPanel);
		thisPanel.setLayout(layout);
		// GroupLayout needs each component in both the horizontal and the vertical group; the
		// getter returns the same cached panel both times.
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(geRemoveSelectionPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addComponent(geRemoveSelectionPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

	}

	private ClueGOJButton getAddGenesToButton() {

		// Lazy creation ensures the listener is registered only once, however often the layout
		// code calls this getter.
		if (addGenesToButton == null) {
			addGenesToButton = new ClueGOJButton();
			addGenesToButton.setText("Add");
			addGenesToButton.addActionListener(this);
		}
		return addGenesToButton;
	}

	private JComboBox<NodeShape> getSelectNodeShapeComboBox() {

		if (selectNodeShapeComboBox == null) {

			// DefaultComboBoxModel selects the first entry of a non-empty vector, so ELLIPSE is
			// the default shape.
			Vector<NodeShape> nodeShapes = new Vector<NodeShape>();
			nodeShapes.add(NodeShapeVisualProperty.ELLIPSE);
			nodeShapes.add(NodeShapeVisualProperty.DIAMOND);
			nodeShapes.add(NodeShapeVisualProperty.HEXAGON);
			nodeShapes.add(NodeShapeVisualProperty.OCTAGON);
			nodeShapes.add(NodeShapeVisualProperty.PARALLELOGRAM);
			nodeShapes.add(NodeShapeVisualProperty.RECTANGLE);
			nodeShapes.add(NodeShapeVisualProperty.ROUND_RECTANGLE);
			nodeShapes.add(NodeShapeVisualProperty.TRIANGLE);

			ComboBoxModel<NodeShape> showPercentageBoxModel = new DefaultComboBoxModel<>(nodeShapes);
			selectNodeShapeComboBox = new JComboBox<>();
			selectNodeShapeComboBox.setModel(showPercentageBoxModel);

		}
		return selectNodeShapeComboBox;
	}

	private ClueGOJLabel getColorButton() {

		if (colorButton == null) {
			// A label used as a colour swatch; its background is the node colour that run reads,
			// orange unless changed.
			colorButton = new ClueGOJLabel("");
			colorButton.setOpaque(true);
			colorButton.setPreferredSize(new Dimension(25, 25));
			colorButton.setBackground(Color.ORANGE);
			colorButton.addMouseListener(new MouseLabelListener());
		}
		return colorButton;
	}

	// Lists every other ClueGO network and its nested networks, except the current one
	private JComboBox<ClueGONetwork> getAvailableClueGONetworksComboBox() {
		// With an empty network map the combo stays empty, getSelectedItem returns null, and run
		// only disposes the dialog.
		if (availableClueGONetworksComboBox == null) {

			availableClueGONetworksComboBox = new JComboBox<ClueGONetwork>();
			Vector<ClueGONetwork> networks = new Vector<ClueGONetwork>();

			for (Long networSUID : clueGOPanel.getClueGONetworkMap().keySet()) {

				// Top-level networks are excluded by SUID, and this also skips every nested
				// network of the current top-level network.
				if (!networSUID.equals(clueGONetwork.getNetworkSUID())) {

					networks.add(clueGOPanel.getClueGONetworkMap().get(networSUID));

					for(Long nestedNetworkId : clueGOPanel.getClueGONetworkMap().get(networSUID).getClueGONestedNetworkMap().keySet()) {
												
						// Nested networks are excluded by name instead. If the current network is
						// a nested network named "X" under network A, A's nested entry named "X"
						// is dropped, but A itself is still listed.
						if(!clueGOPanel.getClueGONetworkMap().get(networSUID).getClueGONestedNetworkMap().get(nestedNetworkId).
								getClueGONetworkName().equals(clueGONetwork.getClueGONetworkName())) {
		
							networks.add(clueGOPanel.getClueGONetworkMap().get(networSUID).getClueGONestedNetworkMap().get(nestedNetworkId));
	
						}
					}

				}
			}

			ComboBoxModel<ClueGONetwork> comboBoxModel = new DefaultComboBoxModel<ClueGONetwork>(networks);
			availableClueGONetworksComboBox.setModel(comboBoxModel);
			// Selection changes also reach actionPerformed, where they are ignored because only
			// the Add button's source is handled.
			availableClueGONetworksComboBox.addActionListener(this);
		}

		return availableClueGONetworksComboBox;
	}

	private ClueGOJPanel geRemoveSelectionPanel() {
		
		if (unionSelectionPanel == null) {
			unionSelectionPanel = new ClueGOJPanel();
			

			unionSelectionPanel.setBorder(
					BorderFactory.createTitledBorder(null, "Enrichment specificity selections", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
							ClueGOProperties.DIALOG_FONT, Color.darkGray));

			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(unionSelectionPanel);
			unionSelectionPanel.setLayout(geneNumberPerNodePanelLayout);

			// The network combo and the Add button can stretch to Short.MAX_VALUE, while the
			// swatch and the shape combo are capped at their preferred widths.
			geneNumberPerNodePanelLayout.setHorizontalGroup(
					geneNumberPerNodePanelLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout
							.createSequentialGroup()
							.addContainerGap()
							.addComponent(getAvailableClueGONetworksComboBox(), 0, 110, Short.MAX_VALUE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(getColorButton(), 0, 10, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(getSelectNodeShapeComboBox(), 0, 110, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(getAddGenesToButton(), 0, 40, Short.MAX_VALUE)
							.addContainerGap()));
			
			// All four controls share one baseline-aligned row at their preferred heights.
			geneNumberPerNodePanelLayout.setVerticalGroup(
					geneNumberPerNodePanelLayout.createParallelGroup(Alignment.LEADING).addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.BASELINE)
									.addComponent(getAvailableClueGONetworksComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
											GroupLayout.PREFERRED_SIZE)
									.addComponent(getColorButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getSelectNodeShapeComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getAddGenesToButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
		}
	
		return unionSelectionPanel;

	}

	private class MouseLabelListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getSource().equals(getColorButton())) {
				// The chooser returns null on cancel, so the earlier colour is kept.
				Color color = JColorChooser.showDialog(null, "Choose the Color for genes/miRs to add", colorButton.getBackground());
				if (color != null) {
					colorButton.setBackground(color);
				}

			}

		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Hands the work to the Cytoscape task manager, which later calls run with a TaskMonitor.
		if (e.getSource().equals(getAddGenesToButton())) {

			taskManager.execute(new ClueGOTaskFactory(this).createTaskIterator());

		}
	}

	/**
	 * Cancel requests are ignored, so run always proceeds to its end.
	 */
	@Override
	public void cancel() {
	}

	@Override
	public void run(TaskMonitor taskMonitor) throws Exception {

		// The selection is read when the task runs, not when Add was clicked.
		ClueGONetwork networkToAddTo = (ClueGONetwork) getAvailableClueGONetworksComboBox().getSelectedItem();

		if (networkToAddTo != null) {

			
			// The current network is switched before the nodes are added. With cerebral layout,
			// the layout is applied first and the cerebral network becomes current; otherwise the
			// plain CyNetwork does.
			if (networkToAddTo.isUseCerebralLayout()) {
				networkToAddTo.applyCerebralLayoutToNetwork();
				cyApplicationManager.setCurrentNetwork(networkToAddTo.getCerebralNetwork());
				
				
			} else {
				cyApplicationManager.setCurrentNetwork(networkToAddTo.getCyNetwork());
			}
			
			
		
			// Nodes get the swatch's background colour and the chosen shape; the shape cast is
			// safe because the model holds only NodeShape values.
			networkToAddTo.addNewAssociatedGeneNodes(nodeIDSet, getColorButton().getBackground(),
					(NodeShape) getSelectNodeShapeComboBox().getSelectedItem(), true, false, true);

			// After the nodes are added, the visual style, the CluePedia tab and then the gene
			// result table of the target's ClueGO instance are refreshed.
			networkToAddTo.selectVizmapper(true);
			networkToAddTo.getClueGO().getCluePediaTab().updateCluePedia(taskMonitor, true);

			networkToAddTo.getClueGO().updateGeneResultTable();

		}

		// The dialog is disposed even when no target was selected, which releases the blocked
		// constructor.
		this.dispose();

	}

}
