package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOIOException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOClusterInputPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.listeners.ClueGOActionListener;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.obo.OBOReaderDriver;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOEvidenceCodeSelectionTable;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOOntologySelectionTable;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.SplashScreenTaskMonitor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;
import org.cytoscape.view.presentation.property.values.NodeShape;

public class ClueGOCytoPanelImpl extends JScrollPane
	implements
		CytoPanelComponent,
		ActionListener,
		PropertyChangeListener,
		ChangeListener,
		ClueGOProgressListener,
		ClueGOCyPanelManager,
		ListSelectionListener,
		NetworkViewAddedListener,
		NetworkViewDestroyedListener
{
	private ClueGOEvidenceCodeSelectionTable evidenceCodeSelectionTable;
	private ClueGOOntologySelectionTable ontologySourceSelectionTable;

	private JComboBox<OrganismVO> organismComboBox;

	private ClueGOJPanel groupingPanel;
	private ClueGOJPanel groupingSubPanel;
	private ClueGOJPanel kappaScoreSettingsPanel;

	private SortedMap<String, SortedMap<String, ClueGOOntologyTermVO>> ontologyStore;

	private ClueGOActionListener clueGOActionListener;

	public ClueGOProgressPanel progressPanel;

	private SortedMap<String, SortedMap<String, String>> organismOntologyLocationMap;
	private SortedMap<String, OrganismVO> organismMap;
	private SortedMap<String, String> referenceGeneMap;
	private SortedMap<String, SortedMap<String, SortedMap<String, SortedMap<String, String[]>>>> additionalEdgesMap;
	private SortedMap<String, Set<ClueGOOntologyTermVO>> cerebralLocalizationInfoMap;
	private SortedMap<String, Set<ClueGOOntologyTermVO>> cerebralDownstreamInfoMap;

	private String initErrorMessage;
	private boolean readFromJARArchive;

	private HashMap<String, OBOReaderDriver> oboDriverMap;

	private JPopupMenu popupMenu;

	private boolean isInitialized = false;

	private final CySwingApplication cySwingApplication;
	private final ClueGOCyActivator cyActivator;

	private SortedMap<Integer, ClueGOClusterInputPanel> clueGOClusterInputPanelMap;

	private AddFunctionsToClueGONetworkMenuItemAction addFunctionsToClueGONetworkMenuItemAction;

	private ClueGOJPanel getKappaScoreSettingsPanel() {
		if (kappaScoreSettingsPanel == null) {
			kappaScoreSettingsPanel = new ClueGOJPanel();
			GroupLayout kappaScoreSettingsPanelLayout = new GroupLayout(kappaScoreSettingsPanel);
			kappaScoreSettingsPanel.setLayout(kappaScoreSettingsPanelLayout);
			// Size arguments follow GroupLayout conventions. -2 is PREFERRED_SIZE and -1 is
			// DEFAULT_SIZE. A (0, 100, 32767) triple lets the combo box grow while the label stays
			// fixed at 140.
			kappaScoreSettingsPanelLayout.setHorizontalGroup(kappaScoreSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(kappaScoreSettingsPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(getInitialGroupSizeComboBox(), 0, 100, 32767)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getInitialGroupSizeLabel(), -2, 140, -2))
				.addGroup(kappaScoreSettingsPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(getPercentageGroupMergeComboBox(), 0, 100, 32767)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getGroupMergePercentageLabel(), -2, 140, -2))
				.addGroup(kappaScoreSettingsPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(getTermMergePercentageComboBox(), 0, 100, 32767)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getTermMergePercentageLabel(), -2, 140, -2)));
			kappaScoreSettingsPanelLayout.setVerticalGroup(kappaScoreSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(kappaScoreSettingsPanelLayout.createSequentialGroup()
					.addGroup(kappaScoreSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(getInitialGroupSizeComboBox(), -2, -1, -2)
						.addComponent(getInitialGroupSizeLabel()))
					.addGroup(kappaScoreSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(getPercentageGroupMergeComboBox(), -2, -1, -2)
						.addComponent(getGroupMergePercentageLabel()))
					.addGroup(kappaScoreSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(getTermMergePercentageComboBox(), -2, -1, -2)
						.addComponent(getTermMergePercentageLabel()))));
			// Visibility is taken from the kappa radio button only when the panel is first built.
			// Later toggles must update it elsewhere.
			kappaScoreSettingsPanel.setVisible(getKappaStatisticGroupingRadioButton().isSelected());
		}
		return kappaScoreSettingsPanel;
	}

	private ClueGOJPanel getGroupingSubPanel() {
		if (groupingSubPanel == null) {
			groupingSubPanel = new ClueGOJPanel();
			GroupLayout groupingSubPanelLayout = new GroupLayout(groupingSubPanel);
			groupingSubPanel.setLayout(groupingSubPanelLayout);
			groupingSubPanelLayout.setHorizontalGroup(groupingSubPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(getGroupColoringSelectionPanel(), 0, 240, 32767)
				.addComponent(getGroupMasterSelectionPanel(), 0, 240, 32767)
				.addGroup(groupingSubPanelLayout.createSequentialGroup()
					.addComponent(getHierarchicalGroupingRadioButton(), 0, 120, 32767)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getKappaStatisticGroupingRadioButton(), -2, 120, -2))
				.addGroup(groupingSubPanelLayout.createSequentialGroup()
					.addComponent(getTreeSettingsPanel(), 0, 240, 32767)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getKappaScoreSettingsPanel(), 0, 240, 32767)));
			groupingSubPanelLayout.setVerticalGroup(groupingSubPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(groupingSubPanelLayout.createSequentialGroup()
					.addComponent(getGroupColoringSelectionPanel(), -2, -1, -2)
					.addComponent(getGroupMasterSelectionPanel(), -2, -1, -2)
					.addGroup(groupingSubPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(getHierarchicalGroupingRadioButton(), -2, -1, -2)
						.addComponent(getKappaStatisticGroupingRadioButton()))
					.addComponent(getTreeSettingsPanel(), -2, -1, -2)
					.addComponent(getKappaScoreSettingsPanel(), -2, -1, -2)));
			// The sub-panel is always visible. Whether it shows depends on groupingPanel, which
			// starts hidden.
			groupingSubPanel.setVisible(true);
		}
		return groupingSubPanel;
	}

	private ClueGOJPanel getGroupingPanel() {
		if (this.groupingPanel == null) {
			this.groupingPanel = new ClueGOJPanel();
			this.groupingPanel.setBorder(BorderFactory.createTitledBorder(null, "GO Term Grouping (Functional Grouping)", 0, 0, ClueGOProperties.DIALOG_FONT, Color.darkGray));
			GroupLayout groupingPanelLayout = new GroupLayout(this.groupingPanel);
			this.groupingPanel.setLayout(groupingPanelLayout);
			groupingPanelLayout.setHorizontalGroup(groupingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(groupingPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(getGroupingCheckBox(), -2, -1, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getGroupingHelpLabel(), -2, -1, -2)
					.addContainerGap())
				.addGroup(groupingPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(getGroupingSubPanel(), 0, 240, 32767)
					.addContainerGap()));
			groupingPanelLayout.setVerticalGroup(groupingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(groupingPanelLayout.createSequentialGroup()
					.addGroup(groupingPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(getGroupingCheckBox(), -2, -1, -2)
						.addComponent(getGroupingHelpLabel(), -2, -1, -2))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getGroupingSubPanel(), -2, -1, -2)));
			// The grouping section starts hidden.
			this.groupingPanel.setVisible(false);
		}
		return this.groupingPanel;
	}

	/**
	 * Only one listener is held, and adding another replaces the previous one.
	 */
	public void addClueGOActionListener(ClueGOActionListener clueGOActionListener) {
		this.clueGOActionListener = clueGOActionListener;
	}

	private void removeClueGOActionListener() {
		this.clueGOActionListener = null;
	}

	/**
	 * These progress methods all delegate to progressPanel, which must be set before any of them
	 * is called.
	 */
	@Override
	public void setProgress(double progress) {
		this.progressPanel.setProgress(progress);
	}

	@Override
	public double getProgress() {
		return this.progressPanel.getProgress();
	}

	@Override
	public void incrementProgress(double increment) {
		this.progressPanel.increment(increment);
	}

	@Override
	public void setLabel(String label) {
		getProgressLabel().setText(label);
	}

	private void enableSelectFromNetworkButton(boolean enable) {
		// Every registered cluster input panel is updated, so the buttons stay in step across all
		// clusters.
		for (int cnt : this.clueGOClusterInputPanelMap.keySet()) {
			this.clueGOClusterInputPanelMap.get(Integer.valueOf(cnt)).enableSelectFromNetworkButton(enable);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Events from the network view manager only ever enable the select-from-network buttons.
		// Nothing here disables them.
		if (evt.getSource() instanceof CyNetworkViewManager) {
			enableSelectFromNetworkButton(true);
		}
	}

	/**
	 * A change of ontology also drops the OBO driver cache, which an evidence code change leaves
	 * in place. GO levels are refreshed afterwards.
	 */
	public void updateIfOntologySelected() {
		this.referenceGeneMap = null;
		this.cerebralLocalizationInfoMap = null;
		this.cerebralDownstreamInfoMap = null;
		this.oboDriverMap = null;
		enableGOLevels();
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		try {
			// Only selection changes on the evidence code table clear the cached maps and reset
			// ontologyStore to empty. Exceptions are printed and otherwise ignored.
			if (e.getSource().equals(getEvidenceCodeSelectionTable().getSelectionModel())) {
				this.referenceGeneMap = null;
				this.cerebralLocalizationInfoMap = null;
				this.cerebralDownstreamInfoMap = null;
				this.ontologyStore = new TreeMap<>();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public SortedMap<String, String> getSelectedEvidenceCodes() {
		SortedMap<String, String> selectedEvidenceCodeMap = new TreeMap<>();
		// An empty table yields an empty map. Each key is the text before the first whitespace, so
		// "IDA inferred" is stored under "IDA". Two entries with the same leading token keep only
		// the one that comes last in sorted order.
		if (this.evidenceCodeSelectionTable.getModel().getRowCount() > 0) {
			SortedSet<String> selectedEvidenceCodes = this.evidenceCodeSelectionTable.getSelectedValues();
			for (String selectedEvidenceCode : selectedEvidenceCodes) {
				selectedEvidenceCodeMap.put(selectedEvidenceCode.split("\\s")[0], selectedEvidenceCode);
			}
			return selectedEvidenceCodeMap;
		}
		return selectedEvidenceCodeMap;
	}

	/**
	 * Startup runs in a fixed order: data files, then maps, then visual options and components,
	 * then service registration, then selecting this panel and adding menu items. Any failure in
	 * the first three steps is rethrown as ClueGOInteruptException. The outer handler then records
	 * the message in initErrorMessage, leaves isInitialized false and rethrows it as a plain
	 * Exception.
	 */
	public void run(SplashScreenTaskMonitor taskMonitor)
		throws Exception
	{
		try {
			try {
				initClueGOFiles(taskMonitor);
			} catch (ClueGOIOException ex) {
				ex.printStackTrace();
				if (taskMonitor != null) {
					taskMonitor.setStatusMessage(ex.getMessage());
				}
				throw new ClueGOInteruptException(ex.getMessage());
			}
			try {
				initMaps(taskMonitor);
			} catch (Exception ex) {
				ex.printStackTrace();
				if (taskMonitor != null) {
					taskMonitor.setStatusMessage(ex.getMessage());
				}
				throw new ClueGOInteruptException(ex.getMessage());
			}
			try {
				extendVisualOptions(this.cyActivator);
				initComponents(taskMonitor);
			} catch (Exception ex) {
				ex.printStackTrace();
				if (taskMonitor != null) {
					taskMonitor.setStatusMessage(ex.getMessage());
				}
				throw new ClueGOInteruptException(ex.getMessage());
			}
			if (taskMonitor != null) {
				taskMonitor.setTitle("Register services");
			}
			if (taskMonitor != null) {
				taskMonitor.setStatusMessage("CluePediaManager service");
			}
			// The status message stays up for at least 300 ms before the CluePediaManager listener
			// is registered. Progress then moves in fixed steps: 0.7, 0.8, 0.9 and 1.0.
			Thread.sleep(300L);
			this.cyActivator.registerMyServiceListener(this, "addCluePediaManager", "removeCluePediaManager", CluePediaManager.class);
			if (taskMonitor != null) {
				taskMonitor.setProgress(0.7D);
			}
			if (taskMonitor != null) {
				taskMonitor.setStatusMessage("ClueGOManager service");
			}
			Thread.sleep(300L);
			this.cyActivator.registerMyService(this);
			if (taskMonitor != null) {
				taskMonitor.setProgress(0.8D);
			}
			CytoPanel cytoPanelWest = this.cySwingApplication.getCytoPanel(CytoPanelName.WEST);
			int index = cytoPanelWest.indexOfComponent(this);
			// If the panel is not docked in the west CytoPanel, the method returns quietly.
			// isInitialized stays false, the open/save menu items are never added and no error is
			// reported.
			if (index == -1) {
				return;
			}
			cytoPanelWest.setSelectedIndex(index);
			// isInitialized is set only after the services are registered and the panel has been
			// selected.
			this.isInitialized = true;
			if (taskMonitor != null) {
				taskMonitor.setStatusMessage("Add open/save menu options");
				taskMonitor.setProgress(0.9D);
			}
			addOpenSaveClueGOSessionMenuItems();
			if (taskMonitor != null) {
				taskMonitor.setProgress(1.0D);
			}
		} catch (ClueGOInteruptException ex) {
			this.isInitialized = false;
			if (taskMonitor != null) {
				taskMonitor.showErrorMessage(ex.getMessage());
			}
			this.initErrorMessage = ex.getMessage();
			throw new Exception(ex.getMessage());
		}
	}

	private void createListPopupMenu() {
		this.popupMenu = new JPopupMenu();
		Action deleteOntologiesAction=new AbstractAction("Delete Selected Ontologies", new ImageIcon(getClass().getResource("/fr/jalvanex/ici/cluegoplugin/cluego/images/Delete16.gif"))) {
			private static final long serialVersionUID=1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				SortedMap<String, NodeShape> selectedOntologyMap = ClueGOCytoPanelImpl.this.getOntologySourceSelectionTable().getSelectedValues();
				OrganismVO selectedOrganism = (OrganismVO) ClueGOCytoPanelImpl.this.organismComboBox.getSelectedItem();
				SortedMap<String, SortedSet<String>> deletedOntologyDateMap = new TreeMap<>();
				for (String selectedOntologyToDelete : selectedOntologyMap.keySet()) {
					ClueGOProperties.addDatesForGO(deletedOntologyDateMap, selectedOntologyToDelete);
					// Only the selected organism's file for each ontology is removed here. Entries
					// for other organisms stay on disk.
					new File((String) ((SortedMap) ClueGOCytoPanelImpl.this.organismOntologyLocationMap.get(selectedOrganism.getName())).get(selectedOntologyToDelete)).delete();
				}
				try {
					SortedMap<String, SortedSet<String>> allOntologyDateMap = new TreeMap<>();
					ClueGOCytoPanelImpl.this.organismOntologyLocationMap = ClueGOFileIO.readOrganismOntologyLocationMap(ClueGOCytoPanelImpl.this.organismMap, ClueGOCytoPanelImpl.this.readFromJARArchive);
					Set<String> selectedOntologies = new HashSet<>();
					for (Iterator<String> iterator1 = ClueGOCytoPanelImpl.this.organismOntologyLocationMap.keySet().iterator(); iterator1.hasNext();) {
						String currentOrganism = iterator1.next();
						Set<String> ontologies = ((SortedMap) ClueGOCytoPanelImpl.this.organismOntologyLocationMap.get(currentOrganism)).keySet();
						for (Iterator<String> iterator2 = ontologies.iterator(); iterator2.hasNext();) {
							String ontology = iterator2.next();
							if (currentOrganism.equals(selectedOrganism.getName())) {
								selectedOntologies.add(ontology);
							}
							ClueGOProperties.addDatesForGO(allOntologyDateMap, ontology);
						}
					}
					ClueGOCytoPanelImpl.this.ontologySourceSelectionTable.updateTableModel(selectedOntologies, ClueGOCytoPanelImpl.this.organismOntologyLocationMap, selectedOrganism);
					// Delete the archived ontology files whose dates are no longer used by any remaining ontology
					for (Iterator<String> iterator11 = deletedOntologyDateMap.keySet().iterator(); iterator11.hasNext();) {
						String ontology = iterator11.next();
						SortedSet<String> deletedDates = deletedOntologyDateMap.get(ontology);
						for (Iterator<String> iterator2 = deletedDates.iterator(); iterator2.hasNext();) {
							String date = iterator2.next();
							try {
								if (!allOntologyDateMap.get(ontology).contains(date)) {
										// The archive path is
										// fileSourcePath/jarSourcePath/<ontology>_<date>.obo.gz.
										// This file is deleted only when no ontology still listed
										// for any organism carries that date.
										new File(new StringBuilder(String.valueOf(ClueGOProperties.getInstance().getFileSourcePath())).append(File.separator).append(ClueGOProperties.getInstance().getJarSourcePath()).append(File.separator).append(ontology).append("_").append(date).append(".obo").append(".gz").toString()).delete();
								}
							} catch (Exception e1) {}
						}
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		};
		// The add-functions entry is added before the delete entry, which fixes their order in the
		// popup.
		this.addFunctionsToClueGONetworkMenuItemAction=new AddFunctionsToClueGONetworkMenuItemAction(this);
		this.popupMenu.add(this.addFunctionsToClueGONetworkMenuItemAction);

		this.popupMenu.add(deleteOntologiesAction);
	}

	private class OntologyListListener extends MouseInputAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// Button 3 is MouseEvent.BUTTON3. The popup opens at the click position, relative to
			// the ontology table.
			if (e.getButton() == 3) {
				ClueGOCytoPanelImpl.this.popupMenu.show(ClueGOCytoPanelImpl.this.getOntologySourceSelectionTable(), e.getX(), e.getY());
			}
		}
	}

	private void updateEvidenceCodeListModel()
		throws Exception
	{
		OrganismVO selectedOrganism = (OrganismVO) getOrganismComboBox().getSelectedItem();
		SortedMap<String, NodeShape> selectedOntologyMap = getOntologySourceSelectionTable().getSelectedValues();
		SortedSet<String> ontologyFolders = new TreeSet<>();
		// The folder set removes duplicates when several selected ontologies share one location.
		// Each ontology name is also printed to standard output.
		for (String selectedOntology : selectedOntologyMap.keySet()) {
			System.out.println(selectedOntology);
			ontologyFolders.add(this.organismOntologyLocationMap.get(selectedOrganism.getName()).get(selectedOntology));
		}
		SortedSet<String> allEvidenceCodeSet = ClueGOFileIO.readEvidenceCodes(ontologyFolders, this.readFromJARArchive);
		this.evidenceCodeSelectionTable.updateTableModel(allEvidenceCodeSet);
	}

	@Override
	public void showMessage(String message) {
		JOptionPane.showMessageDialog(this.cySwingApplication.getJFrame(), message);
	}

	@Override
	public SortedMap<String, SortedMap<String, SortedMap<String, String[]>>> getAdditionalEdgesMap(OrganismVO currentOrganism) {
		// The first request for an organism creates and stores an empty map, so the result is
		// never null. Callers get the stored map, so their changes to it persist.
		if (!this.additionalEdgesMap.containsKey(currentOrganism.getName())) {
			this.additionalEdgesMap.put(currentOrganism.getName(), new TreeMap<>());
		}
		return this.additionalEdgesMap.get(currentOrganism.getName());
	}
}
