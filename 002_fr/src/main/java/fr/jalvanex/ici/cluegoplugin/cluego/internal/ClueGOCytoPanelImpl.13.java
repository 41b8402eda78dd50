package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOSliderPanel;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyTableUtil;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;

@SuppressWarnings({ "serial" })
public class ClueGOCytoPanelImpl extends JScrollPane implements CytoPanelComponent, ActionListener,
		PropertyChangeListener, ChangeListener, ClueGOProgressListener, ClueGOCyPanelManager,
		ListSelectionListener, NetworkViewAddedListener, NetworkViewDestroyedListener {

	private JComboBox<Object> nodeAttributeComboBox;
	private ClueGOJPanel termPathwaySelectionOptionsPanel;
	private JSplitPane ontologySplitPane;
	private ClueGOJPanel evidenceCodePanel;
	private ClueGOJPanel networkComplexityPanel;
	private ClueGOSliderPanel networkComplexitySliderPanel;

	private ClueGOJPanel cluePediaComplexityPanel;

	private SortedMap<String, String> geneSymbolMap;
	private SortedMap<String, String> currentGeneIdentifierMap;

	private final CyApplicationManager applicationManager;
	private final CySwingApplication cySwingApplication;

	/**
	 * @param listName
	 *            name of the list the user chose, shown in the selection hint
	 * @return a map from each selected attribute value to a map of node SUID
	 *         to its alias (gene symbol), or null if nothing could be selected
	 * @throws IOException
	 * @throws ClueGONoIdentifierFoundException
	 */
	public HashMap<String, HashMap<String, HashSet<String>>> selectNodes(final String listName)
			throws ClassCastException, IOException, ClueGONoIdentifierFoundException {

		final CyNetwork network = applicationManager.getCurrentNetwork();
		final CyNetworkView view = applicationManager.getCurrentNetworkView();

		// The list stays null without a network; the check below keeps its size from being read in
		// that case.
		List<CyNode> selectedNodeList = network != null
				? CyTableUtil.getNodesInState(network, CyNetwork.SELECTED, true)
				: null;

		// A current view is required as well as a network; if either is missing the user is told
		// to select a network and null is returned.
		if (network != null && view != null) {

			if (selectedNodeList.size() == 0) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
						"Please select one or more nodes for " + listName + "!");
				return null;
			}

			SortedSet<String> geneIDs = new TreeSet<String>();

			// The first pass gathers every attribute value of the selected nodes, sorted and
			// deduplicated by the TreeSet, so they can be resolved in one batch.
			for (CyNode node : selectedNodeList) {

				Object attribute = null;
				try {
					// A row lookup that throws, for example on a column of another type, is only
					// printed, and the node is treated as having no value.
					attribute = network.getDefaultNodeTable().getRow(node.getSUID()).get(
							(String) nodeAttributeComboBox.getSelectedItem(), Object.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Null and empty-string values are skipped; list cells contribute each element as
				// a string, so an element that is null becomes the text "null".
				if (attribute != null && !attribute.equals("")) {
					if (attribute instanceof List<?>) {
						for (Object object : (List<?>) attribute) {
							geneIDs.add(object + "");
						}
					} else {
						geneIDs.add(attribute + "");
					}
				}

			}
			// Resolve identifiers and symbols unless the functions are preselected
			if (!ClueGOProperties.getInstance().getAnalysisMode().equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS")) {
				ArrayList<SortedSet<String>> geneIDSets = new ArrayList<SortedSet<String>>();
				geneIDSets.add(geneIDs);
				initSymbolAndIdentifierMaps(getCurrentOrganism(), geneIDSets);
			}

			HashMap<String, HashMap<String, HashSet<String>>> geneMap = new HashMap<String, HashMap<String, HashSet<String>>>();

			// This second pass must run after the identifier and symbol maps are filled above,
			// since the non-preselected branch looks every value up in them.
			for (CyNode node : selectedNodeList) {

				Object attribute = null;
				try {
					attribute = network.getDefaultNodeTable().getRow(node.getSUID()).get(
							(String) nodeAttributeComboBox.getSelectedItem(), Object.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (attribute != null && !attribute.equals("")) {
					ArrayList<String> selectedAttrbuteListForGene = new ArrayList<String>();
					if (attribute instanceof List<?>) {

						for (Object object : (List<?>) attribute) {
							selectedAttrbuteListForGene.add(object + "");
						}
					} else {
						
						selectedAttrbuteListForGene.add(attribute + "");
					}
					System.out.println(selectedAttrbuteListForGene);

					if (ClueGOProperties.getInstance().getAnalysisMode()
							.equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS")) {
						for (String selectedAttrbuteForGene : selectedAttrbuteListForGene) {
							// In preselected mode the value is its own alias, so a node with ["A",
							// "B"] yields A -> {SUID -> {A}} and B -> {SUID -> {B}}.
							HashMap<String, HashSet<String>> aliasMap = new HashMap<String, HashSet<String>>();
							HashSet<String> aliasSet = new HashSet<String>();
							aliasSet.add(selectedAttrbuteForGene);
							aliasMap.put(node.getSUID() + "", aliasSet);
							// A value shared by several nodes keeps only the entry of the last
							// node visited, because put replaces the earlier inner map.
							geneMap.put(selectedAttrbuteForGene, aliasMap);
						}

					} else {
						for (String selectedAttrbuteForGene : selectedAttrbuteListForGene) {
							String uniqueID = selectedAttrbuteForGene;
							// Values the identifier map cannot resolve, or whose resolved ID has
							// no symbol, still appear as keys but with an empty inner map, so
							// callers can see them.
							if (currentGeneIdentifierMap.containsKey(selectedAttrbuteForGene)) {
								uniqueID = currentGeneIdentifierMap.get(selectedAttrbuteForGene);
								if (geneSymbolMap.containsKey(uniqueID)) {
									String selectedAttrbuteForGeneSymbol = geneSymbolMap.get(uniqueID);
									HashMap<String, HashSet<String>> aliasMap = new HashMap<String, HashSet<String>>();
									HashSet<String> aliasSet = new HashSet<String>();
									aliasSet.add(selectedAttrbuteForGeneSymbol);
									aliasMap.put(node.getSUID() + "", aliasSet);
									geneMap.put(selectedAttrbuteForGene, aliasMap);
								} else {
									geneMap.put(selectedAttrbuteForGene, new HashMap<String, HashSet<String>>());
								}
							} else {
								System.out.println("Not found from network:" + selectedAttrbuteForGene);
								geneMap.put(selectedAttrbuteForGene, new HashMap<String, HashSet<String>>());
							}
						}
					}
				}

			}

			return geneMap;
		}
		// Reached only when the current network or its view is null.
		JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "Please select a network before you start!.");
		return null;
	}


	/**
	 * Refills the node attribute choices from the current network's node table.
	 */
	public void refreshNodeAttributes() {

		CyNetwork network = applicationManager.getCurrentNetwork();
		// Without a current network the previous choices are left untouched.
		if (network != null) {

			// The TreeSet keeps column names unique and alphabetical in the combo box.
			SortedSet<String> attributeNames = new TreeSet<String>();

			for (CyColumn cyColumn : network.getDefaultNodeTable().getColumns()) {
				attributeNames.add(cyColumn.getName());
			}
			ComboBoxModel<Object> nodeAttributeComboBoxModel = new DefaultComboBoxModel<Object>(
					attributeNames.toArray());
			nodeAttributeComboBox.setModel(nodeAttributeComboBoxModel);
			// UNIQUE_ID is preferred when present; otherwise the model keeps its default choice,
			// the first name in sorted order.
			if (attributeNames.contains("UNIQUE_ID")) {
				nodeAttributeComboBox.setSelectedItem("UNIQUE_ID");
			}
		}
	}

	// Built once on first call and cached; later calls return the same panel.
	private ClueGOJPanel getEvidenceCodePanel() throws Exception {

		if (evidenceCodePanel == null) {
			evidenceCodePanel = new ClueGOJPanel();
			GroupLayout rightComponentLayout = new GroupLayout(evidenceCodePanel);
			evidenceCodePanel.setLayout(rightComponentLayout);
			// In GroupLayout terms -2 is PREFERRED_SIZE, -1 is DEFAULT_SIZE and 32767 is
			// Short.MAX_VALUE, so (-2, -1, -2) pins a component to its preferred size while (40,
			// 40, 32767) lets the table grow from 40 pixels.
			rightComponentLayout.setHorizontalGroup(rightComponentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(rightComponentLayout.createSequentialGroup().addContainerGap().addComponent(this.getEvidenceCodeSelectionLabel(), -2, -1, -2)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.getEvidenceCodesHelpLabel(), -2, -1, -2)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, 32767)
							.addComponent(this.getShowEvidenceCodeCheckBox(), 23, 23, 23).addContainerGap())
					.addGroup(rightComponentLayout.createSequentialGroup().addContainerGap()
							.addComponent(this.getEvidenceCodeScrollableSelectionTable(), 40, 40, 32767)
							.addContainerGap()));
			// The label height is tied to the organism combo box's preferred height so this header
			// row lines up with the combo rows.
			rightComponentLayout.setVerticalGroup(rightComponentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(rightComponentLayout.createSequentialGroup()
							.addGroup(rightComponentLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
									.addComponent(this.getEvidenceCodeSelectionLabel(),
											(int) this.getOrganismComboBox().getPreferredSize().getHeight(),
											(int) this.getOrganismComboBox().getPreferredSize().getHeight(),
											(int) this.getOrganismComboBox().getPreferredSize().getHeight())
									.addComponent(this.getEvidenceCodesHelpLabel(), -2, -1, -2)
									.addComponent(this.getShowEvidenceCodeCheckBox(), -2, -1, -2))
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addGroup(rightComponentLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(this.getEvidenceCodeScrollableSelectionTable(), -2, -1, 32767))
							.addContainerGap()));
		}
		return this.evidenceCodePanel;
	}

	// Built once on first call; the left side holds the ontology table, the right side the
	// evidence code panel.
	private JSplitPane getOntologySplitPane() throws Exception {

		if (ontologySplitPane == null) {
			ontologySplitPane = new JSplitPane();
			JPanel leftComponent = new ClueGOJPanel();
			GroupLayout leftComponentLayout = new GroupLayout(leftComponent);
			leftComponent.setLayout(leftComponentLayout);
			// The ontology table starts at 210 pixels wide and may stretch to fill the remaining
			// width.
			leftComponentLayout.setHorizontalGroup(leftComponentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(leftComponentLayout.createSequentialGroup().addContainerGap().addComponent(this.getOntologySelectionLabel(), -2, -1, -2).addGap(5)
							.addComponent(this.getDownloadOntologyLabel(),
									(int) this.getOrganismComboBox().getPreferredSize().getHeight(),
									(int) this.getOrganismComboBox().getPreferredSize().getHeight(),
									(int) this.getOrganismComboBox().getPreferredSize().getHeight())
							.addContainerGap())
					.addGroup(leftComponentLayout.createSequentialGroup().addContainerGap()
							.addComponent(this.getOntologySourceScrollableSelectionTable(), 210, 210, 32767)
							.addContainerGap()));
			leftComponentLayout
					.setVerticalGroup(leftComponentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(leftComponentLayout.createSequentialGroup()
									.addGroup(leftComponentLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
											.addComponent(this.getDownloadOntologyLabel(),
													(int) this.getOrganismComboBox().getPreferredSize().getHeight(),
													(int) this.getOrganismComboBox().getPreferredSize().getHeight(),
													(int) this.getOrganismComboBox().getPreferredSize().getHeight())
											.addComponent(this.getOntologySelectionLabel(), -2, -1, -2))
									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addGroup(leftComponentLayout.createParallelGroup(
											GroupLayout.Alignment.BASELINE).addComponent(
													this.getOntologySourceScrollableSelectionTable(), -2, -1, 32767))
									.addContainerGap()));

			// The pane is split horizontally with a 2-pixel divider.
			ontologySplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			ontologySplitPane.setDividerSize(2);
			ontologySplitPane.setLeftComponent(leftComponent);
			ontologySplitPane.setRightComponent(this.getEvidenceCodePanel());
		}
		return ontologySplitPane;
	}

	// Built once and cached; it starts hidden, so it stays out of view until something calls
	// setVisible(true).
	private ClueGOJPanel getTermPathwaySelectionOptionsPanel() {

		if (this.termPathwaySelectionOptionsPanel == null) {
			this.termPathwaySelectionOptionsPanel = new ClueGOJPanel();
			GroupLayout layout = new GroupLayout(this.termPathwaySelectionOptionsPanel);
			this.termPathwaySelectionOptionsPanel.setLayout(layout);
			// Each child panel gets its own row starting at 240 pixels, allowed to shrink to 0 and
			// stretch to full width.
			layout.setHorizontalGroup(layout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(	layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(getTreeLevelRestrictionPanel(), 0, 240, 32767)
								.addContainerGap())
					.addGroup(	layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(getGeneRestrictionPanel(), 0, 240, 32767)
								.addContainerGap())
					.addGroup(	layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(this.getKappaScorePanel(), 0, 240, 32767)
								.addContainerGap()));

			layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(this.getTreeLevelRestrictionPanel(), -2, -1, -2)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(this.getGeneRestrictionPanel(), -2, -1, -2)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(this.getKappaScorePanel(), -2, -1, -2)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)));
			this.termPathwaySelectionOptionsPanel.setVisible(false);
		}
		return this.termPathwaySelectionOptionsPanel;
	}

	// Built once and cached; the labels mark positions 0, 10 and 20 as Global, Medium and
	// Detailed.
	private ClueGOSliderPanel getNetworkComplexitySliderPanel() {
		if (networkComplexitySliderPanel == null) {

			Hashtable<Integer, ClueGOJLabel> sigLabels = new Hashtable<Integer, ClueGOJLabel>();
			sigLabels.put(0, new ClueGOJLabel("Global"));
			sigLabels.put(10, new ClueGOJLabel("Medium"));
			sigLabels.put(20, new ClueGOJLabel("Detailed"));

			networkComplexitySliderPanel = new ClueGOSliderPanel("Network Specificity", 0, 0, 20, 10, sigLabels, this);
			networkComplexitySliderPanel.getSlider().setPaintTrack(true);
			networkComplexitySliderPanel.getSlider().setSnapToTicks(true);
			// The initial value 11 sits just past the Medium mark.
			networkComplexitySliderPanel.getSlider().setValue(11);

		}
		return networkComplexitySliderPanel;
	}

	// Built once and cached; the slider takes the free width and the help label keeps its
	// preferred size beside it.
	private ClueGOJPanel getNetworkComplexityPanel() {
		if (networkComplexityPanel == null) {

			networkComplexityPanel = new ClueGOJPanel(); 

			GroupLayout layout = new GroupLayout(this.networkComplexityPanel);
			networkComplexityPanel.setLayout(layout);

			layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
					.addGroup(layout.createSequentialGroup().addContainerGap()
							.addComponent(this.getNetworkComplexitySliderPanel(), 0, 240, 32767)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(this.getNetworkSpecificityHelpLabel(), -2, -1, -2).addContainerGap()));

			layout.setVerticalGroup(
					layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(this.getNetworkComplexitySliderPanel(), -2, -1, -2)
					.addComponent(this.getNetworkSpecificityHelpLabel(), -2, -1, -2));
		}
		return networkComplexityPanel;
	}

	// Built once and cached; the label sits on its own row above the slider, which stretches from
	// 240 pixels.
	private ClueGOJPanel getCluePediaComplexityPanel() {

		if (cluePediaComplexityPanel == null) {

			cluePediaComplexityPanel = new ClueGOJPanel(); 

			GroupLayout layout = new GroupLayout(this.cluePediaComplexityPanel);
			cluePediaComplexityPanel.setLayout(layout);

			layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
					.addGroup(layout.createSequentialGroup().addContainerGap()
							.addComponent(this.getCluePediaComplexityLabel(), -2, -1, -2).addContainerGap())
					.addGroup(layout.createSequentialGroup().addContainerGap()
							.addComponent(this.getCluePediaComplexitySlider(), 0, 240, 32767)
							.addContainerGap()));

			layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
							.addComponent(this.getCluePediaComplexityLabel(), -2, -1, -2)
							.addComponent(this.getCluePediaComplexitySlider(), -2, -1, -2)));
		}
		return cluePediaComplexityPanel;
	}
}
