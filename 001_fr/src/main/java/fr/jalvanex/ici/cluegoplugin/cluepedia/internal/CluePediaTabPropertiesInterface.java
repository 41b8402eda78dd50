/*
 * Declares the display state of a CluePedia tab as getter and setter pairs. It covers boolean
 * switches for which terms, nodes and edges are shown, edge sign and action-type filters, and
 * layout and label options. It also has a string edge-option selection and three sorted maps of
 * selected files. Implementations hold the state; callers read and change it only through these
 * methods.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal;

import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.CluePediaTableRowVO;

import java.util.SortedMap;

public interface CluePediaTabPropertiesInterface {
	public boolean isShowTerms();

	public boolean isShowAllGenes();

	public boolean isShowOnlyAssociatedNodes();

	public boolean isShowAllLinkedEdges();
	
	public boolean isShowAllSharedNodes();
	
	public boolean isShowPercentageOnTerm();
	
	public boolean isShowOnlyLinkedNodes();
	
	public boolean isShowKappaScoreEdges();

	public boolean isShowOntologyRelationsEdges();
	
	/**
	 * Its setter is selectCerebralLayout, declared further down, not a setShowX-style name.
	 */
	public boolean isUseCerebralLayout();
		
	public boolean isShowAllAssociatedNodesFromTerms();
	
	public boolean isShowOnlyLinksToSelectedGenes();
	
	public boolean isMergeEdgeScores();
	
	public String getEdgeOptionSelection();
	
	public boolean isShowEvidenceCodes();
	
	/**
	 * The two score-sign switches and the four action switches are independent booleans; nothing
	 * here forbids turning all of them off.
	 */
	public boolean isShowEdgesWithPositiveScore();
	
	public boolean isShowEdgesWithNegativeScore();
	
	public boolean isShowActivationAction();
	
	public boolean isShowInhibitionAction();
	
	public boolean isShowAssociationAction();
	
	public boolean isShowNotDirectedAction();
	
	/**
	 * All three maps are keyed by String and iterate in sorted key order. Edge files map to plain
	 * strings, while score and action-score files map to CluePediaTableRowVO rows.
	 */
	public SortedMap<String, String> getSelectedEdgeFiles();
	
	public SortedMap<String, CluePediaTableRowVO> getSelectedScoresFiles();
	
	public SortedMap<String, CluePediaTableRowVO> getSelectedActionScoresFiles();
	
	public void setShowTerms(boolean showTerms);

	public void setShowAllGenes(boolean showAllGenes);

	public void setShowOnlyAssociatedNodes(boolean  showOnlyAssociatedNodes);

	public void setShowAllLinkedEdges(boolean showAllLinkedEdges);
	
	public void setShowAllSharedNodes(boolean showAllSharedNodes);
	
	public void setShowPercentageOnTerm(boolean showPercentageOnTerm);

	public void setShowKappaScoreEdges(boolean showKappaScoreEdges);

	public void setShowOntologyRelationsEdges(boolean showOntologyRelationsEdges);
	
	public void selectCerebralLayout(boolean selectCerebralLayout);
	
	public void setShowAllAssociatedNodesFromTerms(boolean  showAllAssociatedNodesFromTerms);
	
	public void setShowOnlyLinksToSelectedGenes(boolean showOnlyLinksToSelectedGenes);
	
	public void setMergeEdgeScores(boolean mergeEdgeScores);
	
	public void setEdgeOptionSelection(String edgeOptionSelection);
	
	public void setShowEvidenceCodes(boolean showEvidenceCodes);
	
	public void setShowEdgesWithPositiveScore(boolean showEdgesWithPositiveScore);
	
	public void setShowEdgesWithNegativeScore(boolean showEdgesWithNegativeScore);
	
	public void setShowActivationAction(boolean showActivationAction);
	
	public void setShowInhibitionAction(boolean showInhibitionAction);
	
	public void setShowAssociationAction(boolean showAssociationAction);
	
	public void setShowNotDirectedAction(boolean showNotDirectedAction);
	
	public void setSelectedEdgeFiles(SortedMap<String, String> selectedEdgeFiles);
	
	public void setSelectedScoresFiles(SortedMap<String, CluePediaTableRowVO> selectedScoresFiles);
	
	public void setSelectedActionScoresFiles(SortedMap<String, CluePediaTableRowVO> selectedActionScoresFiles);
	
	/**
	 * Setter for isShowOnlyLinkedNodes, declared after the file-map setters rather than next to
	 * its getter.
	 */
	public void setShowOnlyLinkedNodes(boolean showOnlyLinkedNodes);
}
