/*
 * Declares the operations a ClueGO network exposes over a Cytoscape CyNetwork and its view. These
 * cover String-keyed maps of terms and gene nodes, nested networks keyed by Long SUID, and adding
 * or removing gene, function and term nodes. They also control edges, cluster colors, node shapes,
 * visual styles and layouts, including a separate Cerebral network. Many operations take a
 * Cytoscape TaskMonitor, and some also take a ClueGOProgressListener or declare the ClueGO
 * interruption, license or no-identifier exceptions, so callers must handle those cases.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.network;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOLicenseException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOClusterPanelVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.values.LineType;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.work.TaskMonitor;

public interface ClueGONetwork {

  public CyNetwork getCyNetwork();

  public ClueGOManager getClueGO();

  public String getClueGONetworkName();

  public SortedMap<String, CyNode> getAddedNewAssociatedNodesMap();

  public SortedMap<String, ClueGOTermVO> getClueGOUniqueTermMap();

  public SortedMap<String, CyNode> getAddedAssociatedNodesMap();

  public SortedMap<String, CyNode> getAllGeneNodesMap();

  /**
   * The Long argument is a SUID, the same key type used by getClueGONestedNetworkMap.
   */
  public void removeClueGONestedNetwork(Long selectedNestedNetworkSUID, boolean updateVisualStyle);

  /**
   * Returns String keys mapped to String arrays for the given nodes; the int gives a count of
   * selected major function terms.
   */
  public SortedMap<String, String[]> getSelectedGeneMapWithMajorFunctions(int selectedMajorFunctionTerms, Set<CyNode> selectedNodes);

  /**
   * Declares ClueGOInteruptException next to Exception so callers can catch the interruption
   * separately. Progress can be reported both to the listener and to the TaskMonitor.
   */
  public void addNewAssociatedGenes(Set<CyNode> selNodes, int group, boolean useAllMajorFunctions, boolean useSelMajorFunctions, boolean updateLabels, String clusterName, Color color, NodeShape nodeShape, ClueGOProgressListener progressListener, TaskMonitor taskMonitor) throws ClueGOInteruptException, Exception;

  public void removeAllNewAssociatedGeneNodes(TaskMonitor taskMonitor) throws Exception ;

  public void removeAllSelectedGeneNodes(Set<CyNode> nodeSet, TaskMonitor taskMonitor) throws Exception;

  /**
   * Returns a String-keyed map of sorted String sets, and may throw
   * ClueGONoIdentifierFoundException.
   */
  public SortedMap<String, SortedSet<String>> addNewAssociatedGeneNodes(SortedSet<String> selectedMajorFunctions, Color nodeColor, NodeShape shape, boolean addToGroup, boolean updateNodeLabels, boolean onlyFromTerm) throws Exception, IOException,ClueGONoIdentifierFoundException;

  public void resetExpressionImageMap();

  /**
   * Values are untyped Objects keyed by String; resetExpressionImageMap is the matching reset.
   */
  public HashMap<String, Object> getExpressionImageMap();

  // Cerebral layout
  public CyNetworkView updateCerebralNetwork();

  /**
   * Works with updateCerebralNetwork, which returns a view, while this returns the network;
   * removeCerebralNetwork and the use-flag pair at setUseCerebralLayout and isUseCerebralLayout
   * belong to the same feature.
   */
  public CyNetwork getCerebralNetwork();

  public void applyCerebralLayoutToNetwork();

  public Set<CyNode> getSelectedNodes();

  public Set<CyEdge> getSelectedEdges();

  public void updateAdditionalEdges(TaskMonitor taskMonitor, boolean updateNetwork) throws Exception;

  public void updateView();

  public void resetNetworkView();

  public String getTitle();

  public void selectVizmapper(boolean selected);

  public void showGeneExpression(boolean selected);

  /**
   * The eleven booleans are passed by position, so callers must keep their order exactly as
   * declared; the TaskMonitor and the double named kappa come last.
   */
  public void updateNetwork(boolean showEdges, boolean updateAppearance, boolean termsSelected, boolean geneSelected, boolean showEvidence, boolean useThreshold, boolean updateLayout, boolean updateLabels, boolean clusterMode, boolean showGroups, boolean useNodeShape, TaskMonitor taskMonitor, double kappa) throws Exception;

  public void setMergeEdgeScores(boolean merge);

  public void setUseCerebralLayout(boolean useCerebralLayout);

  public void removeCerebralNetwork();

  public void setEdgeOptionSelection(String selectedItem);

  /**
   * Nested networks are keyed by Long SUID and are themselves ClueGONetwork instances.
   */
  public SortedMap<Long, ClueGONetwork> getClueGONestedNetworkMap();

  public boolean isUseCerebralLayout();

  public void cancelNetworkUpdate(boolean cancelUpdate);

  /**
   * Takes the view of a single node rather than the node itself.
   */
  public void createNestedNetwork(View<CyNode> selectedNode) throws Exception;

  /**
   * Edge color and line type are both addressed by a String key.
   */
  public void updateEdgeColor(String string, Color color);

  public void updateEdgeLineType(String string, LineType lineType);

  public CyNetworkView getNetworkView();

  public void updateShowEvidenceCodes(boolean selected);

  public VisualStyle getCurrentVisualStyle();

  public void applyPreferredLayout(CyNetworkView cyView, TaskMonitor taskMonitor, boolean selLayout);

  public ClueGOCyPanelManager getClueGOCyPanelManager();

  public void cleanupClueGONetwork();

  public SortedSet<String> getIDsForSelectedNodes();

  /**
   * Selected terms arrive as a String-keyed map of ClueGOOntologyTermVO. This method and the later
   * node-adding methods that take a group int may throw ClueGOLicenseException.
   */
  public void addNewClueGONodes(TaskMonitor taskMonitor, SortedMap<String, ClueGOOntologyTermVO> selectedStatisticalSignificantTerm, Color nodeColor, NodeShape shape, int group, boolean useAllMajorFunctions) throws IOException, ClueGOLicenseException;

  /**
   * Showing, hiding and querying genes all take the same group node view; areNodesGenesShown
   * reports the state the other two change.
   */
  public void showAllGenesFromNode(View<CyNode> groupNodeView, TaskMonitor taskMonitor) throws IOException, ClueGONoIdentifierFoundException, Exception;

  public void hideAllGenesFromNode(View<CyNode> groupNodeView, TaskMonitor taskMonitor) throws  Exception;

  public boolean areNodesGenesShown(View<CyNode> groupNodeView);

  public String getNetworkType();
  
  public String getTabName();
  
  public Long getNetworkSUID();

  /**
   * Cluster color and shape changes both take a ClueGOClusterPanelVO.
   */
  public void changeClusterColor(ClueGOClusterPanelVO clusterPanelVO);

  public void changeClusterNodeShape(ClueGOClusterPanelVO clusterPanelVO);

  public void changeVisualStyleType(String selectedItem);

  public void updateClusterAndVisualStyleTypeSelection();

  public void changeVisualStyle(TaskMonitor taskMonitor);

  public void updateGroupColors(SortedMap<String, Color> groupColors);

  public void showLabelsFromNotOverViewTerms(boolean negativeSelection);

  public void showPercentageOnTerm(boolean negativeSelection);

  /**
   * Unlike addNewAssociatedGenes, this returns a boolean and takes a p-value threshold, a total
   * count and an association value, along with the same group, color and shape arguments.
   */
  public boolean addNewAssociatedFunctions(Set<CyNode> selNodes, int group, double pValueThreshold, int totalCount, double associationValue, boolean useAllMajorFunctions, boolean useSelMajorFunctions, Color color, NodeShape nodeShape, ClueGOProgressListener progressListener) throws ClueGOInteruptException, Exception;

  public void updateClueGOTermEdgeColors();

  public void cancelLayout();

  public void applyVisualStyleType();

  public void cancelAddFunctionsToClueGONetwork();

  public void addNewClueGONodesUpToRoot(TaskMonitor taskMonitor, Color nodeColor, NodeShape shape, int group) throws IOException, ClueGOLicenseException;

  public void addAllParentsToClueGONodes(TaskMonitor taskMonitor, Color nodeColor, NodeShape shape, int group) throws IOException,ClueGOLicenseException;

  public void addAllParentsToSelectedNodeViews(Set<View<CyNode>> selectedNodeViews, TaskMonitor taskMonitor) throws IOException,ClueGOLicenseException;
  /**
   * The ontology is named by a String, and the shape applies to that ontology's nodes.
   */
  public void changeOntologyNodeShape(String selectedOntology, NodeShape selectedOntologyNodeShape);
}
