package fr.jalvanex.ici.cluegoplugin.cluepedia.internal;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaTab;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import javax.swing.BorderFactory;
import javax.swing.JToggleButton;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeListener;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.work.Task;

/**
 * The panel is itself the ActionListener for every button it creates, so one actionPerformed
 * handles all of them.
 */
public class CluePediaTabImpl extends ClueGOJPanel
		implements ActionListener, SetCurrentNetworkViewListener, ChangeListener, CluePediaTab, Task, CluePediaTabPropertiesInterface {

	private JToggleButton showActivationJToggleButton;
	private JToggleButton showInhibitionJToggleButton;
	private JToggleButton showAssociationJToggleButton;
	private JToggleButton showNoneJToggleButton;

	private ClueGOJButton downloadButton;
	private ClueGOJButton loadAdditionalEdgeFilesButton;
	private ClueGOJButton enrichNetworkButton;
	private ClueGOJButton removeGenesButton;
	private ClueGOJButton addGenesButton;

	private JToggleButton showPositiveRelationToggleButton;
	private JToggleButton showNegativeRelationToggleButton;

	private ClueGOProgressPanel clueGOEnrichmentFileProgressBar;

	/**
	 * Each getter creates its control on the first call and returns the same instance afterwards.
	 * The listener is added only at creation, so repeated calls never register it twice.
	 */
	private ClueGOJButton getLoadAdditionalEdgesButton() {
		if (loadAdditionalEdgeFilesButton == null) {
			loadAdditionalEdgeFilesButton = new ClueGOJButton(ClueGOProperties.REFRESH_ICON);
			loadAdditionalEdgeFilesButton.setText("Update");
			loadAdditionalEdgeFilesButton.setFont(ClueGOProperties.DIALOG_FONT);
			loadAdditionalEdgeFilesButton.addActionListener(this);
		}
		return loadAdditionalEdgeFilesButton;
	}

	private ClueGOJButton getDownloadButton() {
		if (downloadButton == null) {
			downloadButton = new ClueGOJButton();
			downloadButton.setText("Start");
			downloadButton.setFont(ClueGOProperties.DIALOG_FONT);
			downloadButton.addActionListener(this);
		}
		return downloadButton;
	}

	private JToggleButton getShowActivationToggleButton() {
		if (showActivationJToggleButton == null) {
			showActivationJToggleButton = new JToggleButton();
			showActivationJToggleButton.setIcon(CluePediaProperties.ACTIVATION_IMAGE_ICON);
			showActivationJToggleButton.setBorderPainted(false);
			showActivationJToggleButton.setRolloverEnabled(true);
			showActivationJToggleButton.setHideActionText(true);
			showActivationJToggleButton.setToolTipText("Show activations");
			showActivationJToggleButton.setPreferredSize(new Dimension(40, 24));
			// Starts selected, like the other filter toggles, so every interaction type is shown
			// until the user turns one off.
			showActivationJToggleButton.setSelected(true);
			showActivationJToggleButton.addActionListener(this);
		}
		return showActivationJToggleButton;
	}

	private JToggleButton getShowInhibitionToggleButton() {
		if (showInhibitionJToggleButton == null) {
			showInhibitionJToggleButton = new JToggleButton();
			showInhibitionJToggleButton.setIcon(CluePediaProperties.INHIBITION_IMAGE_ICON);
			showInhibitionJToggleButton.setBorderPainted(false);
			showInhibitionJToggleButton.setRolloverEnabled(true);
			showInhibitionJToggleButton.setHideActionText(true);
			showInhibitionJToggleButton.setPreferredSize(new Dimension(40, 24));
			showInhibitionJToggleButton.setToolTipText("Show inhibitions");
			showInhibitionJToggleButton.setSelected(true);
			showInhibitionJToggleButton.addActionListener(this);
		}
		return showInhibitionJToggleButton;
	}

	private JToggleButton getShowAssociationToggleButton() {
		if (showAssociationJToggleButton == null) {
			showAssociationJToggleButton = new JToggleButton();
			showAssociationJToggleButton.setIcon(CluePediaProperties.ASSOCIATION_IMAGE_ICON);
			showAssociationJToggleButton.setBorderPainted(false);
			showAssociationJToggleButton.setRolloverEnabled(true);
			showAssociationJToggleButton.setHideActionText(true);
			showAssociationJToggleButton.setPreferredSize(new Dimension(40, 24));
			showAssociationJToggleButton.setToolTipText("Show associations");
			showAssociationJToggleButton.setSelected(true);
			showAssociationJToggleButton.addActionListener(this);
		}
		return showAssociationJToggleButton;
	}

	private JToggleButton getShowNoneToggleButton() {
		if (showNoneJToggleButton == null) {
			showNoneJToggleButton = new JToggleButton();
			showNoneJToggleButton.setIcon(CluePediaProperties.NONE_IMAGE_ICON);
			showNoneJToggleButton.setBorderPainted(false);
			showNoneJToggleButton.setRolloverEnabled(true);
			showNoneJToggleButton.setHideActionText(true);
			showNoneJToggleButton.setToolTipText("Show not directed actions");
			showNoneJToggleButton.setPreferredSize(new Dimension(40, 24));
			showNoneJToggleButton.setSelected(true);
			showNoneJToggleButton.addActionListener(this);
		}
		return showNoneJToggleButton;
	}

	private JToggleButton getShowPositiveRelationToggleButton() {
		if (showPositiveRelationToggleButton == null) {
			showPositiveRelationToggleButton = new JToggleButton();
			showPositiveRelationToggleButton.setIcon(CluePediaProperties.POSITIVE_IMAGE_ICON);
			showPositiveRelationToggleButton.setBorderPainted(false);
			showPositiveRelationToggleButton.setRolloverEnabled(true);
			showPositiveRelationToggleButton.setHideActionText(true);
			showPositiveRelationToggleButton.setToolTipText("Show positive scores");
			// Square 24x24, narrower than the 40-wide interaction toggles.
			showPositiveRelationToggleButton.setPreferredSize(new Dimension(24, 24));
			showPositiveRelationToggleButton.setSelected(true);
			showPositiveRelationToggleButton.addActionListener(this);
		}
		return showPositiveRelationToggleButton;
	}

	private JToggleButton getShowNegativeRelationToggleButton() {
		if (showNegativeRelationToggleButton == null) {
			showNegativeRelationToggleButton = new JToggleButton();
			showNegativeRelationToggleButton.setIcon(CluePediaProperties.NEGATIVE_IMAGE_ICON);
			showNegativeRelationToggleButton.setBorderPainted(false);
			showNegativeRelationToggleButton.setRolloverEnabled(true);
			showNegativeRelationToggleButton.setHideActionText(true);
			showNegativeRelationToggleButton.setToolTipText("Show negative scores");
			showNegativeRelationToggleButton.setPreferredSize(new Dimension(24, 24));
			showNegativeRelationToggleButton.setSelected(true);
			showNegativeRelationToggleButton.addActionListener(this);
		}
		return showNegativeRelationToggleButton;
	}

	private ClueGOJButton getEnrichNetworkButton() {
		if (enrichNetworkButton == null) {
			enrichNetworkButton = new ClueGOJButton();
			enrichNetworkButton.setText("Enrich");
			enrichNetworkButton.setFont(ClueGOProperties.DIALOG_FONT);
			enrichNetworkButton.addActionListener(this);
		}
		return enrichNetworkButton;
	}

	private ClueGOJButton getRemoveGenesButton() {
		if (removeGenesButton == null) {
			removeGenesButton = new ClueGOJButton();
			removeGenesButton.setFont(ClueGOProperties.DIALOG_FONT);
			removeGenesButton.setText("Remove");
			removeGenesButton.addActionListener(this);
		}
		return removeGenesButton;
	}

	private ClueGOJButton getAddGenesButton() {
		if (addGenesButton == null) {
			addGenesButton = new ClueGOJButton();
			addGenesButton.setText("Add");
			addGenesButton.setFont(ClueGOProperties.DIALOG_FONT);
			addGenesButton.addActionListener(this);
		}
		return addGenesButton;
	}

	private ClueGOProgressPanel getClueGOEnrichmentFileProgressBar() {
		if (clueGOEnrichmentFileProgressBar == null) {
			clueGOEnrichmentFileProgressBar = new ClueGOProgressPanel();
			// Empty 2- and 4-pixel padding sits outside, then a gray line on the top and left and
			// a white line on the bottom and right. Together they draw the bar as recessed.
			clueGOEnrichmentFileProgressBar.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(2, 4, 2, 4), BorderFactory.createCompoundBorder(
							new MatteBorder(1, 1, 0, 0, new Color(172, 168, 153)), new MatteBorder(0, 0, 1, 1, Color.white))));
			clueGOEnrichmentFileProgressBar.setPreferredSize(new Dimension(22,22));
		}
		return clueGOEnrichmentFileProgressBar;
	}

	/**
	 * Keeps the dependent toggles consistent with the current gene display toggles, adjusting both
	 * their enabled and selected states.
	 */
	private void setCheckBoxes() {
		
		// With no gene display mode selected, only terms can be shown. The terms toggle is forced
		// on and locked, and kappa-score edges are switched on to connect the terms.
		if((!getShowAllGenesToggleButton().isSelected()) && (!getShowAssociatedOnlyGenesToggleButton().isSelected()) 
				&& (!getShowAllSharedNodesToggleButton().isSelected())){
			getShowOnlyLinkedNodesToggleButton().setEnabled(false);
			enableExpressionDatasetOptions(false);
			getShowTermsToggleButton().setSelected(true);
			getShowTermsToggleButton().setEnabled(false);
			getShowKappaScoreEdgesToggleButton().setSelected(true);
			// Ontology relation edges end up deselected in both branches.
			getShowOntologyRelationsEdgesToggleButton().setSelected(false);
		}else{
			enableExpressionDatasetOptions(true);
			getShowOnlyLinkedNodesToggleButton().setEnabled(true);
			getShowTermsToggleButton().setEnabled(true);
			// Kappa-score edges are deselected once any gene mode is active. Turning every gene
			// mode off again reselects them.
			getShowKappaScoreEdgesToggleButton().setSelected(false);
			getShowOntologyRelationsEdgesToggleButton().setSelected(false);
		}
		
		if(getShowAssociatedOnlyGenesToggleButton().isSelected()){
			// Enabled only when at least one edge file is selected. An empty selection disables it
			// but keeps whatever selected state it had.
			getShowAllAssociatedGenesFromTermToggleButton().setEnabled(getSelectedEdgeFiles().size()>0);
		}else{
			// This enabled state is overwritten by the block below, which decides it from the term
			// toggle alone.
			getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(false);
			getShowAllAssociatedGenesFromTermToggleButton().setEnabled(false);
			// Deselecting here makes the next block disable both dependent toggles too, so this
			// block must run before it.
			getShowAllAssociatedGenesFromTermToggleButton().setSelected(false);
			getShowAllLinkedEdgesToggleButton().setEnabled(false);
			getShowAllLinkedEdgesToggleButton().setSelected(false);
		}
		
		// Both toggles follow only whether the term toggle is selected, not whether it is enabled.
		if(getShowAllAssociatedGenesFromTermToggleButton().isSelected()){
			getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(true);
			getShowAllLinkedEdgesToggleButton().setEnabled(true);
		}else{
			getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(false);
			getShowAllLinkedEdgesToggleButton().setEnabled(false);
		}
		
	}

}
