package fr.jalvanex.ici.cluegoplugin.cluepedia.internal;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaTab;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJToolbar;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.work.Task;

/**
 * Tab panel whose toolbars and buttons are built lazily by private getters and cached in the
 * fields above. Every getter except the up-to-root one registers this object as its
 * ActionListener, so all their clicks go through this class's actionPerformed.
 */
@SuppressWarnings({ "serial" })
public class CluePediaTabImpl extends ClueGOJPanel implements ActionListener, SetCurrentNetworkViewListener, ChangeListener  , CluePediaTab, Task, CluePediaTabPropertiesInterface {

	private ClueGOJLabel additionalEdgeScoreSelectionLabel;
	private ClueGOJLabel additionalEdgeActionSelectionLabel;

	
	
	private JToggleButton showTermsToggleButton;

	private JToggleButton showAllGenesToggleButton;
	private JToggleButton showAssociatedOnlyGenesToggleButton;
	private JToggleButton showAllSharedNodesToggleButton;
	private JToggleButton showOnlyLinkedNodesToggleButton;
	
	private JToggleButton showAllAssociatedGenesFromTermToggleButton;
	private JToggleButton showOnlyLinksToSelectedGenesToggleButton;
	private JToggleButton showAllLinkedEdgesToggleButton;
	
	
	private JToggleButton showKappaScoreEdgesToggleButton;
	private JToggleButton showOntologyRelationsEdgesToggleButton;
	private ClueGOJButton addOntologyRelationsUpToRootToggleButton;
	
	private JToggleButton useCerebralLayoutToggleButton;
	private JToggleButton showPercentageOnTermToggleButton;
	
	private JToggleButton showGeneExpressionToggleButton;
	private ClueGOJButton openExpressionDataSetButton;
	private ClueGOJButton closeExpressionDataSetButton;
	private ClueGOJButton extractSelectedGenesFromDatasetFileButton;
	private ClueGOJButton extractPubmedInfoButton;
	private ClueGOJButton saveAllSelectedGenesButton;
	
	
	
	
	private boolean isGeneCenteredAnalysisMode;
	
	private ClueGOJToolbar cluepediaEdgeFileSelectionToolBar;
	private ClueGOJToolbar cluepediaUndirectedEdgesToolBar;
	private ClueGOJToolbar cluepediaDirectedEdgesToolBar;
	private ClueGOJLabel cluepediaOptionsHelpLabel;
	

	
	
	// Opens the help dialog when the help label is clicked. It is attached only to that label, but
	// the source check keeps it from opening the dialog if it is ever attached elsewhere.
	private class MouseLabelListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			// The getter returns the cached label once it exists, so this equality check compares
			// against the same instance the listener was attached to.
			if (e.getSource().equals(getCluepediaOptionsHelpLabel()) == true) {

				// The message argument is null, so the dialog's content comes only from the
				// features icon. The dialog is modal and blocks the event thread until it is
				// closed.
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), 
						null, "CluePedia Features", JOptionPane.INFORMATION_MESSAGE, CluePediaProperties.CLUEPEDIA_FEATURES_ICON);
			}
					
				
		}

	}
	
	
	// Built once on first call, so later changes to these getters do not alter an existing
	// toolbar. A Swing component has only one parent, so adding any of these cached buttons to
	// another container would remove it from this toolbar.
	private ClueGOJToolbar getCluepediaEdgeFileSelectionToolBar(){
		
		
		
		if(cluepediaEdgeFileSelectionToolBar == null){
			
			cluepediaEdgeFileSelectionToolBar = new ClueGOJToolbar("CluePedia Edge File Selection Options");
			 
			// Keeps the toolbar from being dragged out of the panel into its own window.
			cluepediaEdgeFileSelectionToolBar.setFloatable(false);
		
			cluepediaEdgeFileSelectionToolBar.add(getShowUpdateOptionsButton());
			cluepediaEdgeFileSelectionToolBar.addSeparator();
			cluepediaEdgeFileSelectionToolBar.add(getDownloadAvailableLabel());
			cluepediaEdgeFileSelectionToolBar.add(getRefreshLabel());
			cluepediaEdgeFileSelectionToolBar.addSeparator();
			cluepediaEdgeFileSelectionToolBar.add(getUnionSelectionToggleButton());
			cluepediaEdgeFileSelectionToolBar.add(getIntersectionSelectionToggleButton());
			cluepediaEdgeFileSelectionToolBar.add(getIntersectionMinusUnionSelectionToggleButton());
			cluepediaEdgeFileSelectionToolBar.add(getMergeEdgeScoresToggleButton());
			
		}
		
		return cluepediaEdgeFileSelectionToolBar;
		
	}
	
	
	private ClueGOJToolbar getCluepediaUndirectedEdgesToolBar(){
		
		
		
		// The toolbar is created only once, so the score label's value at that first call is the
		// one that stays in it.
		if(cluepediaUndirectedEdgesToolBar == null){
			
			cluepediaUndirectedEdgesToolBar = new ClueGOJToolbar("CluePedia Undirected Edges Options");
		
			cluepediaUndirectedEdgesToolBar.setFloatable(false);
		
			// The label field is added directly rather than through a lazy getter. It must already
			// be assigned when this toolbar is first requested, because adding null to a container
			// throws.
			cluepediaUndirectedEdgesToolBar.add(additionalEdgeScoreSelectionLabel);
			cluepediaUndirectedEdgesToolBar.addSeparator();
			cluepediaUndirectedEdgesToolBar.add(getShowPositiveRelationToggleButton());
			cluepediaUndirectedEdgesToolBar.add(getShowNegativeRelationToggleButton());
			
		}
		
		return cluepediaUndirectedEdgesToolBar;
		
	}
	
	
	private ClueGOJToolbar getCluepediaDirectedEdgesToolBar(){
		
		if(cluepediaDirectedEdgesToolBar == null){
			
			cluepediaDirectedEdgesToolBar = new ClueGOJToolbar("CluePedia Directed Edges Options");
		
			cluepediaDirectedEdgesToolBar.setFloatable(false);
		
			// Same rule as the undirected toolbar: the action label field must be assigned before
			// the first call.
			cluepediaDirectedEdgesToolBar.add(additionalEdgeActionSelectionLabel);
			cluepediaDirectedEdgesToolBar.addSeparator();
			cluepediaDirectedEdgesToolBar.add(getShowActivationToggleButton());
			cluepediaDirectedEdgesToolBar.add(getShowInhibitionToggleButton());
			cluepediaDirectedEdgesToolBar.add(getShowAssociationToggleButton());
			cluepediaDirectedEdgesToolBar.add(getShowNoneToggleButton());
			
		}
		
		return cluepediaDirectedEdgesToolBar;
		
	}
	
	
	// The tab's component is this panel itself, not a separate wrapper.
	@Override
	public ClueGOJPanel getCluePedia() {

		
		return this;
		
	}

	
	private ClueGOJLabel getCluepediaOptionsHelpLabel(){
		
		if(cluepediaOptionsHelpLabel==null){
			
			cluepediaOptionsHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			
			cluepediaOptionsHelpLabel.setOpaque(true);
			cluepediaOptionsHelpLabel.setToolTipText("Show Toolbar Options Help");
			cluepediaOptionsHelpLabel.addMouseListener(new MouseLabelListener());

		}
		return cluepediaOptionsHelpLabel;
	}

	
	
	
	
	
	private JToggleButton getShowTermsToggleButton() {
		if (showTermsToggleButton == null) {
			showTermsToggleButton = new JToggleButton(CluePediaProperties.SHOW_TERMS_ICON);

			
			
			showTermsToggleButton.setBorderPainted(false);
			showTermsToggleButton.setRolloverEnabled(true);
			showTermsToggleButton.setHideActionText(true);
			// The button is disabled but selected, so terms show as always on and the user cannot
			// switch them off here.
			showTermsToggleButton.setEnabled(false);
			
			// setSelected does not fire an ActionEvent, so setting this initial state does not
			// call actionPerformed. The same holds for every initial setSelected in this class.
			showTermsToggleButton.setSelected(true);
			showTermsToggleButton.setToolTipText("Show pathways/terms");
			showTermsToggleButton.addActionListener(this);

		}
		return showTermsToggleButton;
	}
	
	
	private JToggleButton getShowKappaScoreEdgesToggleButton(){
		if (showKappaScoreEdgesToggleButton == null) {
			showKappaScoreEdgesToggleButton = new JToggleButton(CluePediaProperties.SHOW_KAPPASCORE_EDGES_ICON);

			showKappaScoreEdgesToggleButton.setBorderPainted(false);
			showKappaScoreEdgesToggleButton.setRolloverEnabled(true);
			showKappaScoreEdgesToggleButton.setHideActionText(true);
			showKappaScoreEdgesToggleButton.setEnabled(true);
			
			// Kappa-score edges start shown, while ontology relation edges start hidden.
			showKappaScoreEdgesToggleButton.setSelected(true);
			showKappaScoreEdgesToggleButton.setToolTipText("Show kappa-score relations");
			showKappaScoreEdgesToggleButton.addActionListener(this);

		}
		return showKappaScoreEdgesToggleButton;	
		
	}
	
	private JToggleButton getShowOntologyRelationsEdgesToggleButton(){
		if (showOntologyRelationsEdgesToggleButton == null) {
			showOntologyRelationsEdgesToggleButton = new JToggleButton(CluePediaProperties.SHOW_ONTOLOGY_RELATIONS_ICON);

			showOntologyRelationsEdgesToggleButton.setBorderPainted(false);
			showOntologyRelationsEdgesToggleButton.setRolloverEnabled(true);
			showOntologyRelationsEdgesToggleButton.setHideActionText(true);
			showOntologyRelationsEdgesToggleButton.setEnabled(true);
			
			showOntologyRelationsEdgesToggleButton.setSelected(false);
			showOntologyRelationsEdgesToggleButton.setToolTipText("Show ontology relations");
			showOntologyRelationsEdgesToggleButton.addActionListener(this);

		}
		return showOntologyRelationsEdgesToggleButton;	
		
	}
	
	
	private ClueGOJButton getAddOntologyRelationsUpToRootToggleButton() {
		if (addOntologyRelationsUpToRootToggleButton == null) {
			addOntologyRelationsUpToRootToggleButton = new ClueGOJButton(CluePediaProperties.CREATE_NODES_TO_ROOT_ICON);

			
	
			addOntologyRelationsUpToRootToggleButton.setBorderPainted(false);
			addOntologyRelationsUpToRootToggleButton.setRolloverEnabled(true);
			addOntologyRelationsUpToRootToggleButton.setHideActionText(true);
			addOntologyRelationsUpToRootToggleButton.setEnabled(true);
			
			addOntologyRelationsUpToRootToggleButton.setSelected(false);
			addOntologyRelationsUpToRootToggleButton.setToolTipText("Add all ontology parent nodes up to the root node");
			
			// This button uses its own action instead of this class's actionPerformed, so clicks
			// on it never reach the shared handler. As a plain button, setSelected above leaves no
			// lasting on/off state.
			addOntologyRelationsUpToRootToggleButton.addActionListener(new AddAllOntologyParentsUpToRootAction());
			
	
		}
		return addOntologyRelationsUpToRootToggleButton;
	}
	
	
	private JToggleButton getShowAllGenesToggleButton() {
		if (showAllGenesToggleButton == null) {
			showAllGenesToggleButton = new JToggleButton(CluePediaProperties.SHOW_ALL_GENES_ICON);

			
	
			showAllGenesToggleButton.setBorderPainted(false);
			showAllGenesToggleButton.setRolloverEnabled(true);
			showAllGenesToggleButton.setHideActionText(true);
			
			
			showAllGenesToggleButton.setToolTipText("Show all genes from all pathways/terms");
			showAllGenesToggleButton.addActionListener(this);

		}
		return showAllGenesToggleButton;
	}
	
	private JToggleButton getShowOnlyLinkedNodesToggleButton() {
		if (showOnlyLinkedNodesToggleButton == null) {
			showOnlyLinkedNodesToggleButton = new JToggleButton(CluePediaProperties.SHOW_ONLY_LINKED_GENES_ICON);

			
	
			showOnlyLinkedNodesToggleButton.setBorderPainted(false);
			showOnlyLinkedNodesToggleButton.setRolloverEnabled(true);
			showOnlyLinkedNodesToggleButton.setHideActionText(true);
			// The button starts disabled and unselected, so linked-only filtering is off until
			// something enables the button.
			showOnlyLinkedNodesToggleButton.setEnabled(false);
			
			
			
			showOnlyLinkedNodesToggleButton.setSelected(false);
			showOnlyLinkedNodesToggleButton.setToolTipText("Hide all genes without interactions");
			showOnlyLinkedNodesToggleButton.addActionListener(this);

		}
		return showOnlyLinkedNodesToggleButton;
	}
	

	
	private JToggleButton getShowAssociatedOnlyGenesToggleButton() {
		if (showAssociatedOnlyGenesToggleButton == null) {
			showAssociatedOnlyGenesToggleButton = new JToggleButton(CluePediaProperties.SHOW_GENES_FROM_INPUT_ICON);

			
	
			showAssociatedOnlyGenesToggleButton.setBorderPainted(false);
			showAssociatedOnlyGenesToggleButton.setRolloverEnabled(true);
			showAssociatedOnlyGenesToggleButton.setHideActionText(true);
			
		
	
			showAssociatedOnlyGenesToggleButton.setToolTipText("Show genes that are from the initial clusters/added/enriched");
			showAssociatedOnlyGenesToggleButton.addActionListener(this);

		}
		return showAssociatedOnlyGenesToggleButton;
	}
	
	
	
	private JToggleButton getShowAllSharedNodesToggleButton() {
		if (showAllSharedNodesToggleButton == null) {
			showAllSharedNodesToggleButton = new JToggleButton(CluePediaProperties.SHOW_SHARED_GENES_ICON);

			
			showAllSharedNodesToggleButton.setBorderPainted(false);
			showAllSharedNodesToggleButton.setRolloverEnabled(true);
			showAllSharedNodesToggleButton.setHideActionText(true);
			showAllSharedNodesToggleButton.addActionListener(this);
		

			showAllSharedNodesToggleButton.setToolTipText("Show genes shared between pathways/terms");
			

			showAllSharedNodesToggleButton.setEnabled(true);
			showAllSharedNodesToggleButton.setForeground(Color.red);
		
			showAllSharedNodesToggleButton.setSelected(false);
			
		}
		return showAllSharedNodesToggleButton;
	}
	
	private JToggleButton getShowPercentageOnTermToggleButton() {
		if (showPercentageOnTermToggleButton == null) {
			showPercentageOnTermToggleButton = new JToggleButton(CluePediaProperties.SHOW_PERCENTAGE_ICON);

			
			showPercentageOnTermToggleButton.setBorderPainted(false);
			showPercentageOnTermToggleButton.setRolloverEnabled(true);
			showPercentageOnTermToggleButton.setHideActionText(true);
			showPercentageOnTermToggleButton.addActionListener(this);
		

			showPercentageOnTermToggleButton.setToolTipText("Show the % of visible genes of a pathway/term");
		

			showPercentageOnTermToggleButton.setEnabled(true);
			showPercentageOnTermToggleButton.setForeground(Color.red);
		
			showPercentageOnTermToggleButton.setSelected(false);
			
		}
		return showPercentageOnTermToggleButton;
	}
	
	
	
	private JToggleButton getShowAllAssociatedGenesFromTermToggleButton() {
		if (showAllAssociatedGenesFromTermToggleButton == null) {
			showAllAssociatedGenesFromTermToggleButton = new JToggleButton(CluePediaProperties.SHOW_ALL_GENES_FORM_TERMS_ICON);

			
			showAllAssociatedGenesFromTermToggleButton.setBorderPainted(false);
			showAllAssociatedGenesFromTermToggleButton.setRolloverEnabled(true);
			showAllAssociatedGenesFromTermToggleButton.setHideActionText(true);
			showAllAssociatedGenesFromTermToggleButton.addActionListener(this);
		

			showAllAssociatedGenesFromTermToggleButton.setToolTipText("Show all genes that have an interaction with genes from initial clusters/added/enriched");
			

			// Starts disabled in every mode, unlike the export buttons that follow
			// isGeneCenteredAnalysisMode.
			showAllAssociatedGenesFromTermToggleButton.setEnabled(false);
			
		
			showAllAssociatedGenesFromTermToggleButton.setSelected(false);
			
		}
		return showAllAssociatedGenesFromTermToggleButton;
	}
	
	
 
	
	

	private JToggleButton getShowOnlyLinksToSelectedGenesToggleButton() {
		if (showOnlyLinksToSelectedGenesToggleButton == null) {
			showOnlyLinksToSelectedGenesToggleButton = new JToggleButton(CluePediaProperties.SHOW_ONLY_LINKS_TO_SELECTED_GENES_ICON);

			
			showOnlyLinksToSelectedGenesToggleButton.setBorderPainted(false);
			showOnlyLinksToSelectedGenesToggleButton.setRolloverEnabled(true);
			showOnlyLinksToSelectedGenesToggleButton.setHideActionText(true);
			showOnlyLinksToSelectedGenesToggleButton.addActionListener(this);
		

			showOnlyLinksToSelectedGenesToggleButton.setToolTipText("Hide all interactions between genes that are not from initial clusters/added/enriched");
			

			showOnlyLinksToSelectedGenesToggleButton.setEnabled(false);
			
		
			// Starts selected but disabled, so by default links are limited to the selected genes
			// and the user cannot change that until the button is enabled.
			showOnlyLinksToSelectedGenesToggleButton.setSelected(true);
			
		}
		return showOnlyLinksToSelectedGenesToggleButton;
	}
	
	
	
	
	
	private JToggleButton getShowAllLinkedEdgesToggleButton() {
		if (showAllLinkedEdgesToggleButton == null) {
			showAllLinkedEdgesToggleButton = new JToggleButton(CluePediaProperties.SHOW_ALL_LINKS_BETWEEN_VISIBLE_GENES_ICON);

			
			showAllLinkedEdgesToggleButton.setBorderPainted(false);
			showAllLinkedEdgesToggleButton.setRolloverEnabled(true);
			showAllLinkedEdgesToggleButton.setHideActionText(true);
			showAllLinkedEdgesToggleButton.addActionListener(this);
		

			showAllLinkedEdgesToggleButton.setToolTipText("Show all links between visible genes from the pathways/terms");
			

			// Starts disabled and unselected, the opposite default to the links-to-selected-genes
			// button.
			showAllLinkedEdgesToggleButton.setEnabled(false);
		
			
			
			showAllLinkedEdgesToggleButton.setSelected(false);
			
		}
		return showAllLinkedEdgesToggleButton;
	}
	
	
	private JToggleButton getShowGeneExpressionToggleButton() {
		if (showGeneExpressionToggleButton == null) {
			showGeneExpressionToggleButton = new JToggleButton(CluePediaProperties.SHOW_GENE_EXPRESSION_ICON);

			
	
			showGeneExpressionToggleButton.setBorderPainted(false);
			showGeneExpressionToggleButton.setRolloverEnabled(true);
			showGeneExpressionToggleButton.setHideActionText(true);
			showGeneExpressionToggleButton.setEnabled(isGeneCenteredAnalysisMode);
			
			
			showGeneExpressionToggleButton.addActionListener(this);

			showGeneExpressionToggleButton.setToolTipText("Show experimental data that mapped to the gene node");
			
			showGeneExpressionToggleButton.setEnabled(false);

		}
		return showGeneExpressionToggleButton;
	}
	


	private JToggleButton getUseCerebralLayoutToggleButton(){
		if (useCerebralLayoutToggleButton == null) {
			useCerebralLayoutToggleButton = new JToggleButton(CluePediaProperties.SHOW_CEREBRAL_LAYOUT_ICON);

			
			useCerebralLayoutToggleButton.setBorderPainted(false);
			useCerebralLayoutToggleButton.setRolloverEnabled(true);
			useCerebralLayoutToggleButton.setHideActionText(true);
		
			// isGeneCenteredAnalysisMode is read only when the button is first created. Changing
			// the flag later does not update the enabled state of buttons that already exist. The
			// same applies to the open, extract, PubMed and save buttons.
			useCerebralLayoutToggleButton.setEnabled(isGeneCenteredAnalysisMode);
		
		
		
			useCerebralLayoutToggleButton.setToolTipText("Apply the Cerebral Layout");
			useCerebralLayoutToggleButton.setVisible(true);
			
		
			useCerebralLayoutToggleButton.addActionListener(this);

		}
		return useCerebralLayoutToggleButton;	
		
	}

	
	
	// Unlike the other getters this one is public, so callers outside the class can obtain or
	// create the cached open button.
	public ClueGOJButton getOpenExpressionDataSetButton(){
		if (openExpressionDataSetButton == null) {
			openExpressionDataSetButton = new ClueGOJButton(CluePediaProperties.OPEN_FILE_ICON);

			
			openExpressionDataSetButton.setBorderPainted(false);
			openExpressionDataSetButton.setRolloverEnabled(true);
			openExpressionDataSetButton.setHideActionText(true);
			openExpressionDataSetButton.setEnabled(isGeneCenteredAnalysisMode);

			openExpressionDataSetButton.setToolTipText("Open experimental data");
			openExpressionDataSetButton.addActionListener(this);

		}
		return openExpressionDataSetButton;	
		
	}
	
	private ClueGOJButton getCloseExpressionDataSetButton() {
		if (closeExpressionDataSetButton == null) {
			closeExpressionDataSetButton = new ClueGOJButton(CluePediaProperties.CLOSE_FILE_ICON);

			closeExpressionDataSetButton.setBorderPainted(false);
			closeExpressionDataSetButton.setRolloverEnabled(true);
			closeExpressionDataSetButton.setHideActionText(true);
			// Starts disabled in every mode, while the open button follows
			// isGeneCenteredAnalysisMode.
			closeExpressionDataSetButton.setEnabled(false);
			
			
			closeExpressionDataSetButton.setToolTipText("Close expression data set");
			closeExpressionDataSetButton.addActionListener(this);

		}
		return closeExpressionDataSetButton;	
		
	}
	
	
	private ClueGOJButton getExtractSelectedGenesFromDatasetFileButton(){
		if (extractSelectedGenesFromDatasetFileButton == null) {
			extractSelectedGenesFromDatasetFileButton = new ClueGOJButton(CluePediaProperties.DOWNLOAD_FILE_ICON);

			
			extractSelectedGenesFromDatasetFileButton.setBorderPainted(false);
			extractSelectedGenesFromDatasetFileButton.setRolloverEnabled(true);
			extractSelectedGenesFromDatasetFileButton.setHideActionText(true);
			extractSelectedGenesFromDatasetFileButton.setEnabled(isGeneCenteredAnalysisMode);

			extractSelectedGenesFromDatasetFileButton.setToolTipText("Extract selected genes from dataset");
			extractSelectedGenesFromDatasetFileButton.addActionListener(this);

		}
		return extractSelectedGenesFromDatasetFileButton;	
		
		
	}
	
	
	private ClueGOJButton getExtractPubmedInfoButton(){
		if (extractPubmedInfoButton == null) {
			
			extractPubmedInfoButton = new ClueGOJButton(CluePediaProperties.PUBMED_ICON);

			
			extractPubmedInfoButton.setBorderPainted(false);
			extractPubmedInfoButton.setRolloverEnabled(true);
			extractPubmedInfoButton.setHideActionText(true);
			extractPubmedInfoButton.setEnabled(isGeneCenteredAnalysisMode);

			extractPubmedInfoButton.setToolTipText("Extract pubmed info for selected genes");
			extractPubmedInfoButton.addActionListener(this);

		}
		return extractPubmedInfoButton;	
		
		
	}
	
	
	private ClueGOJButton getSaveAllSelectedGenesButton(){
		if (saveAllSelectedGenesButton == null) {
			saveAllSelectedGenesButton = new ClueGOJButton(CluePediaProperties.SAVE_FILE_ICON);

			
			saveAllSelectedGenesButton.setBorderPainted(false);
			saveAllSelectedGenesButton.setRolloverEnabled(true);
			saveAllSelectedGenesButton.setHideActionText(true);
			saveAllSelectedGenesButton.setEnabled(isGeneCenteredAnalysisMode);

			saveAllSelectedGenesButton.setToolTipText("Save all selected Genes");
			saveAllSelectedGenesButton.addActionListener(this);

		}
		return saveAllSelectedGenesButton;	
		
		
	}
	 
}
