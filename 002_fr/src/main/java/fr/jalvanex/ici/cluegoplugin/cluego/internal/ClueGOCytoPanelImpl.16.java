package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOClusterInputPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.SortedMap;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;

/**
 * A single instance listens for actions, property changes, state changes, list selections,
 * progress and network-view add/destroy events, so each handler method receives events from every
 * source this object is registered with and must tell them apart itself.
 */
@SuppressWarnings("serial")
public class ClueGOCytoPanelImpl extends JScrollPane implements CytoPanelComponent, ActionListener, PropertyChangeListener,ChangeListener, ClueGOProgressListener,
ClueGOCyPanelManager,ListSelectionListener, NetworkViewAddedListener, NetworkViewDestroyedListener {

	private ClueGOJPanel clueGOUpdatePanel;
	private ClueGOJPanel clueGODownloadPanel;

	private ClueGOJPanel geneRestrictionPanel;
				
	private ClueGOJPanel treeLevelRestrictionPanel;
	
	private ClueGOJPanel cluePediaGenesPerTermVisibleThresholdPanel;
	
	private ClueGOJPanel compareLogicPanel;
	private ClueGOJPanel kappaScorePanel;
	
	private ClueGOJPanel clueGODownloadProgressPanel;
	private TitledBorder downloadProgressBorder;
	
	/**
	 * Keyed by cluster number; being a SortedMap, iteration runs in ascending key order, which
	 * fixes the top-to-bottom order of the cluster rows in getGeneRestrictionPanel.
	 */
	private SortedMap<Integer,ClueGOClusterInputPanel> clueGOClusterInputPanelMap;
	private ClueGOJPanel treeSettingsPanel;
	
	/**
	 * Builds the panel once and caches it, but the hide below runs on every call, so each call
	 * hides the panel again. Code that shows it must do so after its last call to this getter.
	 */
	private ClueGOJPanel getClueGOUpdatePanel() {
		if (clueGOUpdatePanel == null) {
			clueGOUpdatePanel = new ClueGOJPanel();
			clueGOUpdatePanel.setBorder(BorderFactory.createTitledBorder(null,"Update Ontologies, Pathways & Annotation Files",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));
			
			GroupLayout clueGOUpdatePanelLayout = new GroupLayout(clueGOUpdatePanel);
			clueGOUpdatePanel.setLayout(clueGOUpdatePanelLayout);
			// GroupLayout needs every component in both the horizontal and the vertical group. The
			// component getters are therefore called twice and must return the same instance both
			// times. The combo box sits between container gaps, while the progress panel takes the
			// full width (minimum 0, preferred 240).
			clueGOUpdatePanelLayout.setHorizontalGroup(clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(clueGOUpdatePanelLayout.createSequentialGroup().addContainerGap().addComponent(getUpdateServiceComboBox(), 0, 100, Short.MAX_VALUE).addContainerGap())
		
					.addComponent(getClueGOUpdateProgressPanel(), 0, 240, Short.MAX_VALUE));
			
			clueGOUpdatePanelLayout.setVerticalGroup(clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(clueGOUpdatePanelLayout.createSequentialGroup().addGroup(clueGOUpdatePanelLayout.createParallelGroup().addComponent(getUpdateServiceComboBox(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
					.addComponent(getClueGOUpdateProgressPanel(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)));
		}
		clueGOUpdatePanel.setVisible(false);
		return clueGOUpdatePanel;
	}
	
	/**
	 * Unlike the other getters, this one never changes visibility, so the progress panel follows
	 * whatever state its parent panel has.
	 */
	private ClueGOJPanel getClueGODownloadProgressPanel() {

		if (clueGODownloadProgressPanel == null) {
			clueGODownloadProgressPanel = new ClueGOJPanel();
			// The border is held in downloadProgressBorder rather than created inline, so the same
			// TitledBorder object stays reachable after the panel is built.
			downloadProgressBorder=BorderFactory.createTitledBorder(null,"ClueGO Repository Download",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray);
			clueGODownloadProgressPanel.setBorder(downloadProgressBorder);
			
			GroupLayout clueGOUpdatePanelLayout = new GroupLayout(clueGODownloadProgressPanel);
			clueGODownloadProgressPanel.setLayout(clueGOUpdatePanelLayout);
						
			// The progress bar absorbs extra width, while the download button is capped at 120
			// (minimum 0, preferred 120, maximum 120).
			clueGOUpdatePanelLayout.setHorizontalGroup(clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(clueGOUpdatePanelLayout.createSequentialGroup()
					.addComponent(getClueGODownloadProgressBar(), 0, 180, Short.MAX_VALUE)
					.addComponent(getDownloadButton(),0, 120, 120)));
			
			
			// Both components are forced to the preferred height of getStartClueGO(), so this row
			// matches that button's height rather than the bar's or the button's own height.
			clueGOUpdatePanelLayout.setVerticalGroup(clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(clueGOUpdatePanelLayout.createSequentialGroup()
					.addGroup(clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(getClueGODownloadProgressBar(), GroupLayout.PREFERRED_SIZE,getStartClueGO().getPreferredSize().height,GroupLayout.PREFERRED_SIZE).addComponent(getDownloadButton(),GroupLayout.PREFERRED_SIZE,getStartClueGO().getPreferredSize().height, GroupLayout.PREFERRED_SIZE))));
		}
		return clueGODownloadProgressPanel;
	}
	
	/**
	 * The three radio buttons form one row between container gaps, with the download progress
	 * panel nested full-width below them. The panel is hidden on every call, as in
	 * getClueGOUpdatePanel.
	 */
	private ClueGOJPanel getClueGODownloadPanel() {
		if (clueGODownloadPanel == null) {
			clueGODownloadPanel=new ClueGOJPanel();
			clueGODownloadPanel.setBorder(BorderFactory.createTitledBorder(null,"Download New Example/Additional Files",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));
			
			GroupLayout clueGOUpdatePanelLayout = new GroupLayout(clueGODownloadPanel);
			clueGODownloadPanel.setLayout(clueGOUpdatePanelLayout);
			clueGOUpdatePanelLayout.setHorizontalGroup(clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(clueGOUpdatePanelLayout.createSequentialGroup().addContainerGap().addComponent(getDownloadExampleFilesRadioButton(), 0, 70, Short.MAX_VALUE).addComponent(getDownloadAdditionalFilesRadioButton(), 0, 60, Short.MAX_VALUE)
					.addComponent(getDownloadNewOrganismsRadioButton(), 0, 60, Short.MAX_VALUE).addContainerGap())
					.addComponent(getClueGODownloadProgressPanel(), 0, 240, Short.MAX_VALUE));
			
			
			clueGOUpdatePanelLayout.setVerticalGroup(clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(clueGOUpdatePanelLayout.createSequentialGroup().addGroup(clueGOUpdatePanelLayout.createParallelGroup()
					.addComponent(getDownloadExampleFilesRadioButton(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
					.addComponent(getDownloadAdditionalFilesRadioButton(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
					.addComponent(getDownloadNewOrganismsRadioButton(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
					.addComponent(getClueGODownloadProgressPanel(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)));
		}
		clueGODownloadPanel.setVisible(false);
		return clueGODownloadPanel;	
	}
	
	/**
	 * Row layout: min combo and label, an unrelated gap, max combo and label, then a 25-pixel help
	 * label. The combos share extra width equally and the labels stay fixed at 60. The panel is
	 * hidden on every call.
	 */
	private ClueGOJPanel getTreeLevelRestrictionPanel() {
		
		if (treeLevelRestrictionPanel == null) {
			treeLevelRestrictionPanel = new ClueGOJPanel();
			treeLevelRestrictionPanel.setBorder(BorderFactory.createTitledBorder(null,"GO Tree Interval",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));
			GroupLayout treeLevelRestrictionPanelLayout = new GroupLayout(treeLevelRestrictionPanel);
			treeLevelRestrictionPanel.setLayout(treeLevelRestrictionPanelLayout);
			
			treeLevelRestrictionPanelLayout.setHorizontalGroup(treeLevelRestrictionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(treeLevelRestrictionPanelLayout.createSequentialGroup().addContainerGap()
					.addComponent(getMinGOLevelComboBox(), 0, 100, Short.MAX_VALUE)
					.addComponent(getMinLevelLabel(),GroupLayout.PREFERRED_SIZE,60,GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(getMaxGOLevelComboBox(), 0, 100, Short.MAX_VALUE)
					.addComponent(getMaxLevelLabel(),GroupLayout.PREFERRED_SIZE,60,GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(getGOHierarchyHelpLabel(), GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)));
			
			treeLevelRestrictionPanelLayout.setVerticalGroup(treeLevelRestrictionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(treeLevelRestrictionPanelLayout.createSequentialGroup().addGroup(treeLevelRestrictionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(getMinGOLevelComboBox(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
					.addComponent(getMinLevelLabel(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
					.addComponent(getMaxGOLevelComboBox(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
					.addComponent(getMaxLevelLabel(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
					.addComponent(getGOHierarchyHelpLabel()))));
		}
		treeLevelRestrictionPanel.setVisible(false);
		return treeLevelRestrictionPanel;
	}
	

	/**
	 * This panel has no border of its own because it is nested inside the gene restriction panel's
	 * border. It is hidden on every call, including the call made while building
	 * getGeneRestrictionPanel.
	 */
	private ClueGOJPanel getCompareLogicPanel() {
		if (compareLogicPanel == null) {
			compareLogicPanel = new ClueGOJPanel();
			GroupLayout compareLogicPanelLayout = new GroupLayout(compareLogicPanel);
			compareLogicPanel.setLayout(compareLogicPanelLayout);
			
			
			compareLogicPanelLayout.setHorizontalGroup(compareLogicPanelLayout .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(compareLogicPanelLayout .createSequentialGroup() .addContainerGap() 
					.addComponent(getOrRadioButton(), 0, 45, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(getAndRadioButton(), 0, 50, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.UNRELATED) 
					.addComponent(getClusterThresholdSpinner(), 0, 60, Short.MAX_VALUE) 
					.addComponent(getClusterThresholdLabel(), 0, 60, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(getClusterColoringHelpLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE) 
					.addContainerGap()));
			
			compareLogicPanelLayout.setVerticalGroup(compareLogicPanelLayout .createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(compareLogicPanelLayout .createSequentialGroup() 
							.addGroup(compareLogicPanelLayout .createParallelGroup(GroupLayout.Alignment.BASELINE) 
									.addComponent(getOrRadioButton(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
									.addComponent(getAndRadioButton(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
									.addComponent(getClusterThresholdSpinner(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE) 
									.addComponent(getClusterColoringHelpLabel(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE) 
									.addComponent(getClusterThresholdLabel())
									))); 
			
		}
		compareLogicPanel.setVisible(false);
		return compareLogicPanel;
	}
	
	/**
	 * clueGOClusterInputPanelMap must be set before the first call; a null map throws
	 * NullPointerException at keySet(). The panel is built only once, so clusters added to the map
	 * afterwards do not appear. With an empty map, only the compare logic row is shown.
	 */
	private ClueGOJPanel getGeneRestrictionPanel() {
		
		if (geneRestrictionPanel == null) {
			geneRestrictionPanel = new ClueGOJPanel();
			
			geneRestrictionPanel.setBorder(BorderFactory.createTitledBorder(null,"GO Term/Pathway Selection (#/% Genes)",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));
						
			GroupLayout geneRestrictionPanelLayout = new GroupLayout(geneRestrictionPanel);
			geneRestrictionPanel.setLayout(geneRestrictionPanelLayout);
			
			
			GroupLayout.Group horizontalGroup=geneRestrictionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
			
			// Each cluster row spans the full width (preferred 240). This loop and the vertical
			// loop below walk the same sorted key order, so every cluster panel lands in both axes
			// as GroupLayout requires.
			for (Integer clusterNumber: clueGOClusterInputPanelMap.keySet()) 
			{
				
				horizontalGroup.addGroup(geneRestrictionPanelLayout.createSequentialGroup().addComponent(clueGOClusterInputPanelMap.get(clusterNumber).getGeneNumberPerNodePanel(), 0, 240, Short.MAX_VALUE));
				
			}
			horizontalGroup.addGroup(geneRestrictionPanelLayout.createSequentialGroup().addComponent(getCompareLogicPanel(), 0, 240, Short.MAX_VALUE));
			
			geneRestrictionPanelLayout.setHorizontalGroup(horizontalGroup);

			
			
			// A sequential vertical group stacks the cluster rows top to bottom, with the compare
			// logic panel last.
			GroupLayout.Group sequentialGroup=geneRestrictionPanelLayout.createSequentialGroup();
			
			
			for (Integer clusterNumber: clueGOClusterInputPanelMap.keySet()) 
			{
				
				sequentialGroup.addComponent(clueGOClusterInputPanelMap.get(clusterNumber).getGeneNumberPerNodePanel(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE);
				
			}
			sequentialGroup.addComponent(getCompareLogicPanel(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE);
			
			// The sequence is wrapped in a LEADING parallel group to match the horizontal group's
			// root.
			GroupLayout.Group verticalGroup=geneRestrictionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
			
			verticalGroup.addGroup(sequentialGroup);
			
			geneRestrictionPanelLayout.setVerticalGroup(verticalGroup);
					
		}
		geneRestrictionPanel.setVisible(false);
		return geneRestrictionPanel;		
	}	
	
	/**
	 * Hidden only when first built. Later visibility changes therefore survive repeated calls,
	 * unlike getClueGOUpdatePanel and the others that hide on every call.
	 */
	private ClueGOJPanel getKappaScorePanel() {
		if (kappaScorePanel == null) {
			kappaScorePanel = new ClueGOJPanel();
			
			kappaScorePanel.setBorder(BorderFactory.createTitledBorder(null,"GO Term/Pathway Network Connectivity (Kappa Score)",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));
			GroupLayout kappaScorePanelLayout = new GroupLayout(kappaScorePanel);
			kappaScorePanel.setLayout(kappaScorePanelLayout);
			
			
			// The slider takes the extra width; the threshold label (80) and help label (20) keep
			// fixed widths.
			kappaScorePanelLayout.setHorizontalGroup(kappaScorePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(kappaScorePanelLayout.createSequentialGroup()
					.addComponent(getKappaScoreThresholdSlider(), 0, 160, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(getKappaScoreThresholdLabel(),GroupLayout.PREFERRED_SIZE,80,GroupLayout.PREFERRED_SIZE)
					.addComponent(getKappaScoreHelpLabel(),GroupLayout.PREFERRED_SIZE,20,GroupLayout.PREFERRED_SIZE)));
					
						
			
			kappaScorePanelLayout.setVerticalGroup(kappaScorePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(kappaScorePanelLayout.createSequentialGroup().addGroup(kappaScorePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(getKappaScoreThresholdSlider(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
					.addComponent(getKappaScoreThresholdLabel()).addComponent(getKappaScoreHelpLabel()))));
			
			kappaScorePanel.setVisible(false);
		}
		return kappaScorePanel;
	}
		
	
	/**
	 * Three rows: the complexity panel; the threshold label with spinner and help label; then the
	 * add-all-initial-genes check box. Only the spinner grows horizontally (minimum 0, preferred
	 * 80). Hidden only on creation.
	 */
	private ClueGOJPanel getCluePediaGenesPerTermVisibleThresholdPanel() {
		
		if (cluePediaGenesPerTermVisibleThresholdPanel == null) {
			cluePediaGenesPerTermVisibleThresholdPanel = new ClueGOJPanel();
			cluePediaGenesPerTermVisibleThresholdPanel.setBorder(BorderFactory.createTitledBorder(null,"CluePedia 'Show all genes' (genes per term) Threshold",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));
			GroupLayout cluePediaGenesPerTermVisibleThresholdPanelLayout = new GroupLayout(cluePediaGenesPerTermVisibleThresholdPanel);
			cluePediaGenesPerTermVisibleThresholdPanel.setLayout(cluePediaGenesPerTermVisibleThresholdPanelLayout);
			cluePediaGenesPerTermVisibleThresholdPanelLayout.setHorizontalGroup(cluePediaGenesPerTermVisibleThresholdPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(cluePediaGenesPerTermVisibleThresholdPanelLayout.createSequentialGroup()
					.addComponent(getCluePediaComplexityPanel(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
					)
					.addGroup(cluePediaGenesPerTermVisibleThresholdPanelLayout.createSequentialGroup().addContainerGap()
							.addComponent(getCluePediaGenesPerTermVisibleThresholdLabel(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
							.addComponent(getCluePediaGenesPerTermVisibleThresholdSpinner(), 0,80, Short.MAX_VALUE)
							.addComponent(getCluePediaGeneThresholdHelpLabel(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE).addContainerGap()
							)
					.addGroup(cluePediaGenesPerTermVisibleThresholdPanelLayout.createSequentialGroup().addContainerGap()
							.addComponent(getAddAllInitialGenesCheckBox(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE).addContainerGap()	
					));
			
			
			cluePediaGenesPerTermVisibleThresholdPanelLayout.setVerticalGroup(cluePediaGenesPerTermVisibleThresholdPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(cluePediaGenesPerTermVisibleThresholdPanelLayout.createSequentialGroup().addGroup(cluePediaGenesPerTermVisibleThresholdPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(getCluePediaComplexityPanel(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
						
					.addGroup(cluePediaGenesPerTermVisibleThresholdPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(getCluePediaGenesPerTermVisibleThresholdLabel(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
							.addComponent(getCluePediaGenesPerTermVisibleThresholdSpinner(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
							.addComponent(getCluePediaGeneThresholdHelpLabel(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
					
					.addGroup(cluePediaGenesPerTermVisibleThresholdPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(getAddAllInitialGenesCheckBox(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))));
					
			
			cluePediaGenesPerTermVisibleThresholdPanel.setVisible(false);
		}
		
		return cluePediaGenesPerTermVisibleThresholdPanel;		
	}	
	
	/**
	 * Initial visibility follows the hierarchical grouping radio button at the moment the panel is
	 * first built. Later calls return the cached panel without re-reading the button.
	 */
	private ClueGOJPanel getTreeSettingsPanel() {
		if (treeSettingsPanel == null) {
			treeSettingsPanel = new ClueGOJPanel();
			GroupLayout treeSettingsPanelLayout = new GroupLayout(treeSettingsPanel);
			treeSettingsPanel.setLayout(treeSettingsPanelLayout);
			// Both combos share preferred width 110 and both labels are fixed at 150, so the two
			// rows line up as columns.
			treeSettingsPanelLayout.setHorizontalGroup(treeSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(treeSettingsPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(getCommonParentComboBox(),0, 110, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(getCommonParentLabel(), GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
					.addGroup(treeSettingsPanelLayout.createSequentialGroup().addContainerGap()
						.addComponent(getDifferentParentComboBox(),0, 110, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED).addComponent(getDifferentParentLabel(), GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)));
			
			treeSettingsPanelLayout.setVerticalGroup(treeSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(treeSettingsPanelLayout.createSequentialGroup().addGroup(treeSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(getCommonParentComboBox(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
							.addComponent(getCommonParentLabel()))
							.addGroup(treeSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(getDifferentParentComboBox(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
									.addComponent(getDifferentParentLabel()))));
			treeSettingsPanel.setVisible(getHierarchicalGroupingRadioButton().isSelected());
		}
		return treeSettingsPanel;
	}

}
