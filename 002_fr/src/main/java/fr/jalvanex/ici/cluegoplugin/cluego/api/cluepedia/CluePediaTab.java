/*
 * Declares what the enrichment app calls on the add-on's tab of one analysis. This covers building
 * and refreshing the panel, loading edge files and edges, and reporting the selected edges, scores
 * and actions. It also covers expression data, node and edge groups, the Cerebral layout and
 * saving to a session.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyActivatorInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ExpressionDataset;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.EdgeOptionVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;
import java.util.SortedSet;
import java.util.zip.ZipOutputStream;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.work.TaskMonitor;

/**
 * The interaction add-on's tab of one analysis: additional edges and genes, expression data and the Cerebral
 * layout of its network.
 */
public interface CluePediaTab {

	public ClueGOJPanel getCluePedia();

	public void updateCluePedia(TaskMonitor taskMonitor, boolean doLayout);

	/**
	 * Declared to throw Exception, so callers must handle any failure of the reset.
	 */
	public void resetCluePediaTabToLoadStatus(TaskMonitor taskMonitor) throws Exception;

	public void cleanUpCluePedia();

	public void enableClueGONetworkOptions(boolean enable);

	public void enableExpressionDatasetOptions(boolean enableValue);

	public SortedSet<String> getActionTypesToShow();

	public boolean isAtLeastOneEnrichmentFileSelected();

	/**
	 * Reports through a Cytoscape TaskMonitor, while loadEdges reports through a
	 * ClueGOProgressListener.
	 */
	public void loadEdgeFiles(TaskMonitor taskMonitor) throws Exception;

	public void loadEdges(ClueGOProgressListener clueGOProgressPanel) throws Exception;

	public Set<String> getAdditionalEdgesSelectionSet() throws Exception;

	/**
	 * Maps each key to its EdgeOptionVO, and the action selection below uses the same shape.
	 */
	public HashMap<String, EdgeOptionVO> getAdditionalEdgeScoreSelectionMap() throws Exception;

	public HashMap<String, EdgeOptionVO> getAdditionalEdgeActionSelectionMap() throws Exception;

	public ExpressionDataset getExpressionDataSet();

	public void openExpressionDataSetDialog();

	public void updateExpressionImageVisualization(HashMap<String, Object> expressionImageMap);

	/**
	 * Takes the group name and the selected Cytoscape nodes, and createEdgeGroup does the same for
	 * edges.
	 */
	public void createNodeGroup(String groupName, Set<CyNode> selectedNodes) throws Exception;

	public void createEdgeGroup(String edgeGroupName, Set<CyEdge> selectedEdges) throws Exception;

	public boolean isUseCerebralLayoutSelected();

	public void selectCerebralLayout(boolean enable);

	/**
	 * Takes the activator interface, the network to lay out from, and the view to update.
	 */
	public void createCerebralLayout(ClueGOCyActivatorInterface clueGOCyActivatorInterface, ClueGONetwork clueGONetworkSource, CyNetworkView updateCerebralNetwork) throws Exception;

	/**
	 * Writes the tab's state into the session zip under zipRootPath.
	 */
	public void serializeCluePedia(TaskMonitor taskMonitor, String zipRootPath, Long networkSUID, ZipOutputStream zos, OrganismVO organism) throws IOException;
}
