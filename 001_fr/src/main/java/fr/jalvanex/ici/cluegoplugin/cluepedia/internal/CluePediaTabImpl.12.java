package fr.jalvanex.ici.cluegoplugin.cluepedia.internal;

import cerebral.impl.CerebralLayoutTask;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyActivatorInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaTab;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOLicenseException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJTable;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOTaskFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaGEODatasetTableDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.updateservices.IntActUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.updateservices.STRINGUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.CluePediaTabProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.CluePediaTableRowVO;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;

@SuppressWarnings("serial")
public class CluePediaTabImpl extends ClueGOJPanel implements ActionListener, SetCurrentNetworkViewListener, ChangeListener, CluePediaTab, Task, CluePediaTabPropertiesInterface{

	private final ClueGOCyPanelManager clueGOPanelManager;
	
	private JToggleButton showActivationJToggleButton;
	private JToggleButton showInhibitionJToggleButton;
	private JToggleButton showAssociationJToggleButton;
	private JToggleButton showNoneJToggleButton;
	
	private ClueGOJTable additionalEdgesSelectionList;
	private ClueGOJTable additionalEdgeScoreSelectionList;
	private ClueGOJTable additionalEdgeActionSelectionList;
	private JToggleButton showAllGenesToggleButton;
	private JToggleButton showAssociatedOnlyGenesToggleButton;
	private JToggleButton showAllSharedNodesToggleButton;
	private JToggleButton showOnlyLinkedNodesToggleButton;
	private JToggleButton showAllAssociatedGenesFromTermToggleButton;
	private JToggleButton showOnlyLinksToSelectedGenesToggleButton;
	private JToggleButton useCerebralLayoutToggleButton;
	private JToggleButton showEvidenceCodeToggleButton;
	private JToggleButton showPercentageOnTermToggleButton;
	private JToggleButton mergeEdgeScoresToggleButton;
	private JToggleButton showPositiveRelationToggleButton;
	private JToggleButton showNegativeRelationToggleButton;
	private final CySwingApplication cySwingApplication;
	private final ClueGOManager clueGOManager;
	private final DialogTaskManager taskManager;
	private final OrganismVO currentOrganism;
	private CluePediaGEODatasetTableDialog cluePediaGEODatasetTableDialog;
	private JComboBox<UpdateServiceVO> updateServiceComboBox;
	private ComboBoxModel<UpdateServiceVO> updateServiceComboBoxModel;
	
	/**
	 * These setters only change toggle state. setSelected fires no ActionEvent, so actionPerformed
	 * is not run by them.
	 */
	@Override
	public void setShowAllGenes(boolean show) {
		showAllGenesToggleButton.setSelected(show);
	}
	
	@Override
	public void setShowOnlyLinkedNodes(boolean show) {
		showOnlyLinkedNodesToggleButton.setSelected(show);
	}
	
	@Override
	public void setShowOnlyAssociatedNodes(boolean show) {
		showAssociatedOnlyGenesToggleButton.setSelected(show);
	}
	@Override
	public void setShowAllAssociatedNodesFromTerms(boolean show) {
		showAllAssociatedGenesFromTermToggleButton.setSelected(show);
	}
	
	@Override
	public void setShowOnlyLinksToSelectedGenes(boolean show) {
		showOnlyLinksToSelectedGenesToggleButton.setSelected(show);
	}
	
	@Override
	public void setShowAllLinkedEdges(boolean show) {
		this.getShowAllLinkedEdgesToggleButton().setSelected(show);
	}
	
	@Override
	public void setShowAllSharedNodes(boolean show) {
		showAllSharedNodesToggleButton.setSelected(show);
	}

	@Override
	public void setShowPercentageOnTerm(boolean show) {
		showPercentageOnTermToggleButton.setSelected(show);
	}
	
	
	@Override
	public void setMergeEdgeScores(boolean show) {
		mergeEdgeScoresToggleButton.setSelected(show);
	}
	
	
	/**
	 * Anything other than "UNION" or "UNION-INTERSECTION" selects intersection. The option must be
	 * non-null, and the network receives it unchanged.
	 */
	@Override
	public void setEdgeOptionSelection(String option) {

		if(option.equals("UNION")){
			this.getUnionSelectionToggleButton().setSelected(true);
		}else if(option.equals("UNION-INTERSECTION")){
			this.getIntersectionMinusUnionSelectionToggleButton().setSelected(true);
		}else {
			this.getIntersectionSelectionToggleButton().setSelected(true);
		}
		
		clueGOManager.getClueGONetwork().setEdgeOptionSelection(option);
	}
	
	@Override
	public void setShowEvidenceCodes(boolean show) {
		showEvidenceCodeToggleButton.setSelected(show);
	}
	
	@Override
	public void setShowEdgesWithPositiveScore(boolean show) {
		showPositiveRelationToggleButton.setSelected(show);
	}

	@Override
	public void setShowEdgesWithNegativeScore(boolean show) {
		showNegativeRelationToggleButton.setSelected(show);
	}
	
	@Override
	public void setShowActivationAction(boolean show) {
		showActivationJToggleButton.setSelected(show);
	}
	
	
	@Override
	public void setShowInhibitionAction(boolean show) {
		showInhibitionJToggleButton.setSelected(show);
	}
	
	
	@Override
	public void setShowAssociationAction(boolean show) {
		showAssociationJToggleButton.setSelected(show);
	}
	
	
	@Override
	public void setShowNotDirectedAction(boolean show) {
		showNoneJToggleButton.setSelected(show);
	}
	
	
	@Override
	public void setSelectedEdgeFiles(SortedMap<String, String> map) {
		setSelectedTableRows(additionalEdgesSelectionList, map);
	}

	
	@Override
	public void setSelectedScoresFiles(SortedMap<String, CluePediaTableRowVO> map) {
		setTableRows(additionalEdgeScoreSelectionList, map);
	}

	@Override
	public void setSelectedActionScoresFiles(SortedMap<String, CluePediaTableRowVO> map) {
		setTableRows(additionalEdgeActionSelectionList, map);
	}

	/**
	 * A properties snapshot of this tab's current state is written into the given zip stream under
	 * zipRootPath.
	 */
	public void serializeCluePedia(final TaskMonitor taskMonitor, String zipRootPath, Long networkSUID, ZipOutputStream zos, OrganismVO organism) throws IOException {
		CluePediaTabProperties cluePediaTabProperties = new CluePediaTabProperties(this);
		cluePediaTabProperties.serializeCluePediaTabProperties(taskMonitor, zipRootPath, networkSUID, zos, organism);
	}
	
	
	
	@Override
	public void selectCerebralLayout(boolean enable){
		useCerebralLayoutToggleButton.setSelected(enable);
	}
	
	
	/**
	 * Writes a gzipped ontology file holding one line per selected term and one group line with
	 * all selected gene IDs. The ontology list is then refreshed.
	 */
	@Override
	public void createNodeGroup(String groupName, Set<CyNode> selectedNodes) throws IOException, Exception {

		// Underscores separate the fields of the generated file name, so they are turned into
		// hyphens in the group name: "my_set" becomes "my-set".
		groupName = groupName.replaceAll("_", "-");
		
		Date date = new Date();
		DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
		String today = DATE_FORMAT.format(date);
		
		// The first header column holds the group name and date, so the file identifies itself
		// when loaded.
		String header = "Ontology_Group_"+groupName+"_"+today+"\tLevel\tCategory\tAllAssociatedGeneIDs\n";
		
		
		String outputPath =  ClueGOProperties.getInstance().getFileSourcePath() 
				+ File.separator
				+ ClueGOProperties.getInstance().getJarSourcePath()
				+ File.separator
				+  ClueGOProperties.getInstance().getOrganismPraefix()
				+ currentOrganism.getName();
		// The date has day precision, so a second group with the same name on the same day
		// truncates and overwrites the earlier file.
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(outputPath+File.separator+clueGOManager.getCurrentOrganism().getName()+"_"+"Group"+"_"+groupName+"_"+today+".txt.gz"));
		
		
		out.write(header.getBytes());
		
		SortedSet<String> idSet = new TreeSet<String>();
		// Nodes with no entry in the unique term map are treated as genes. Terms get a line of
		// their own, and node types other than GENE* and TERM are skipped.
		for(CyNode node: selectedNodes){
			String nodeId = clueGOManager.getClueGONetwork().getCyNetwork().getRow(node).get("UNIQUE_ID", String.class);

			if(clueGOManager.getClueGONetwork().getClueGOUniqueTermMap().containsKey(nodeId)){
				
				ClueGOTermVO term = clueGOManager.getClueGONetwork().getClueGOUniqueTermMap().get(nodeId);
				
				
				if(term.getType().startsWith("GENE")){
					idSet.add(nodeId);
				}else if(term.getType().equals("TERM") ){
					out.write((term.getGoIDString()+"\t"+formatSet(term.getGoLevels(),",")+"\t"+term.getName()+"\t"+formatSet(term.getAllAssociatedGeneIDs().keySet(),"|")+"\n").getBytes());
				}
				
			}else{
				idSet.add(nodeId);
			}
		}
		
		// The group row comes last, with level -1. Group "my-set" with genes {A, B} gives
		// "my-set:1\t-1\tmy-set\tA|B".
		out.write((groupName+":1"+"\t"+"-1"+"\t"+groupName+"\t"+formatSet(idSet,"|")+"\n").getBytes());
		
		
		out.close();
		
		// Reloads the ontology list so the newly written group file can be selected.
		clueGOPanelManager.updateOntologySelectionList(true);
		
	}

	private String formatSet(Set<?> set, String sep){
		// Relies on Set.toString giving "[a, b]": {A, B} becomes "A|B" with sep "|", and an empty
		// set becomes "". Elements that contain "[", "]" or ", " are changed too.
		return set.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", sep);
	}
	
	/**
	 * Writes a gzipped edge file with one "source<TAB>target<TAB>score" line per selected edge,
	 * headed by the edge group name.
	 */
	@Override
	public void createEdgeGroup(String edgeGroupName, Set<CyEdge> selectedEdges) throws IOException, Exception {

		// Hyphens replace underscores so the group name stays a single field of the file name.
		edgeGroupName = edgeGroupName.replaceAll("_", "-");
		
		Date date = new Date();
		DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
		String today = DATE_FORMAT.format(date);
		
		String header = "AdditionalEdges#interactor1\tinteractor2\tSCORE|"+edgeGroupName+"\n";
		
		
		String outputPath =  ClueGOProperties.getInstance().getFileSourcePath() 
				+ File.separator
				+ ClueGOProperties.getInstance().getJarSourcePath()
				+ File.separator
				+  ClueGOProperties.getInstance().getOrganismPraefix()
				+ currentOrganism.getName()
				+ File.separator;
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(outputPath+File.separator+"CluePedia_EdgeGroup"+"_"+edgeGroupName+"_"+today+".txt.gz"));
		
		
		out.write(header.getBytes());
		
		for(CyEdge edge: selectedEdges){
			
			String sourceID = clueGOManager.getClueGONetwork().getCyNetwork().getRow(edge).get("SOURCE_NAME", String.class);
			String targetID = clueGOManager.getClueGONetwork().getCyNetwork().getRow(edge).get("TARGET_NAME", String.class);
			
			
			Double edgeScore = null;
			// ACTION_SCORE wins when present. Otherwise the edge-label value names the column that
			// holds the score.
			if(clueGOManager.getClueGONetwork().getCyNetwork().getRow(edge).get("ACTION_SCORE", Double.class)!=null){
				edgeScore =  clueGOManager.getClueGONetwork().getCyNetwork().getRow(edge).get("ACTION_SCORE", Double.class);
			}else{
				String edgeLabel = clueGOManager.getClueGONetwork().getCyNetwork().getRow(edge).get("edge-label", String.class);
				edgeScore =  clueGOManager.getClueGONetwork().getCyNetwork().getRow(edge).get(edgeLabel, Double.class);
			}
			

			// A score that is still null is written as the text "null".
			out.write((sourceID +"\t"+targetID+"\t"+edgeScore+"\n").getBytes());
			out.flush();
		}
		
		
		
		out.close();
		
		// Reloads the list so the new edge group file is offered.
		clueGOPanelManager.updateOntologySelectionList(true);
		
	}



	/**
	 * Built on first use. The service list is filled from the current organism only at that time.
	 */
	private JComboBox<UpdateServiceVO> getUpdateServiceComboBox() {
		if(updateServiceComboBox == null){
			
			updateServiceComboBox = new JComboBox<UpdateServiceVO>();
			updateServiceComboBox.addActionListener(this);
			updateServiceComboBox.setRenderer(new UpdateServiceComboBoxRenderer());
			updateServiceComboBoxModel();
		}
		return updateServiceComboBox;
	}

	
	/**
	 * Rebuilds the service list for the current organism, offering STRING first and IntAct second,
	 * and replaces the combo box model.
	 */
	private void updateServiceComboBoxModel() {
		
		updateServiceComboBox.setToolTipText("Select update option for '"+clueGOManager.getCurrentOrganism().getName()+"'");
		
		Vector<UpdateServiceVO> updateServiceVOList = new Vector<UpdateServiceVO>();
		updateServiceVOList.add( new STRINGUpdateService(clueGOManager.getCurrentOrganism(), cySwingApplication.getJFrame()) );
		updateServiceVOList.add( new IntActUpdateService(clueGOManager.getCurrentOrganism()) );
		updateServiceComboBoxModel = new DefaultComboBoxModel<UpdateServiceVO>(updateServiceVOList);
		
		updateServiceComboBox.setModel(updateServiceComboBoxModel);
	}

	
	/**
	 * Building the task is the whole call; the instance is not kept.
	 */
	public void createCerebralLayout(ClueGOCyActivatorInterface clueGOCyActivatorInterface, ClueGONetwork clueGONetworkSource, CyNetworkView updateCerebralNetwork) throws Exception{

		new CerebralLayoutTask(clueGOPanelManager, clueGOCyActivatorInterface, clueGOManager.getClueGONetwork(), clueGONetworkSource, updateCerebralNetwork);
	}
	
	
	private class MouseLabelListener extends MouseAdapter {
		
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getSource().equals(getCluepediaOptionsHelpLabel())) {
				
				// The message is null, so the dialog content is the features icon alone.
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
					    null,
					    "CluePedia Features",
					    JOptionPane.INFORMATION_MESSAGE,
					    CluePediaProperties.CLUEPEDIA_FEATURES_ICON);
				
			}
		}
	}


	public void setCluePediaGEODatasetTableDialog(CluePediaGEODatasetTableDialog cluePediaGEODatasetTableDialog) {
		this.cluePediaGEODatasetTableDialog = cluePediaGEODatasetTableDialog;
	}
	
	
	public CluePediaGEODatasetTableDialog getCluePediaGEODatasetTableDialog() {
		return cluePediaGEODatasetTableDialog;
	}


	/**
	 * Runs through the dialog task manager, so the work happens as a Task with a monitor and can
	 * be cancelled.
	 */
	private class AddAllOntologyParentsUpToRootAction extends AbstractAction implements Task {
		private static final long serialVersionUID = 1L;
		private ClueGONetwork clueGONetwork;

		public AddAllOntologyParentsUpToRootAction() {
			super("Add All Ontology Parents Up To Root Action");
		}
		
		
		public void startAction() {
			taskManager.execute(new ClueGOTaskFactory(this).createTaskIterator());
		}

		
		@Override
		public void actionPerformed(ActionEvent e) {
			startAction();
		}

		
		@Override
		public void cancel() {
			// Cancel reaches the network that run stored, so it depends on run having started.
			clueGONetwork.cancelAddFunctionsToClueGONetwork();
		}

		
		@Override
		public void run(final TaskMonitor taskMonitor)  throws Exception {
			
			// Kappa edges are hidden and ontology relation edges shown before the parents are
			// added.
			getShowKappaScoreEdgesToggleButton().setSelected(false);
			getShowOntologyRelationsEdgesToggleButton().setSelected(true);
			
			clueGONetwork = clueGOManager.getClueGONetwork();
			if (clueGONetwork != null) {
				try {
					taskMonitor.setTitle("Add All Ontology Parents Up To Root Node");
					clueGONetwork.addNewClueGONodesUpToRoot(taskMonitor, Color.GRAY, NodeShapeVisualProperty.ELLIPSE, 0);
				} catch (ClueGOLicenseException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

}
