/*
 * Builds the CluePedia context menu for a clicked node and connects each entry to an action that
 * works on the network found when the menu was built. createMenuItem first looks up the view's
 * network SUID in the panel's map of top-level networks, then in each one's nested-network map. It
 * stores the match, the view and the node's term in fields that the inner action classes read
 * later, when an item is chosen. Which items appear depends on whether the node is a term or a
 * gene node and on how many nodes are selected. Long-running actions implement Task and hand
 * themselves to the dialog task manager. The plot actions read the loaded expression dataset and
 * label rows through getGeneIdentifierMap before they fill a hidden PlotFactory window.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.menus;

import edu.ucla.stat.SOCR.analyses.model.Survival;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOTaskFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ExpressionDataset;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ExperimentVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.GroupVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaCyActivator;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.charts.PlotFactory;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaGeneEnrichmentTresholdDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.math.stattest.SurvivalAnalysis;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.GroupVOImpl;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CyMenuItem;
import org.cytoscape.application.swing.CyNodeViewContextMenuFactory;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.model.View;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;

/**
 * The network, view and term fields are instance state, overwritten on every createMenuItem call,
 * so an action reads whatever the most recent call stored.
 */
public class CluePediaNodeMenuItem implements  CyNodeViewContextMenuFactory {

	
	/**
	 * The network the menu acts on, either top-level or nested; it stays null when the view
	 * belongs to neither, and then the returned menu has no items.
	 */
	private ClueGONetwork clueGONetwork;
	/**
	 * Set only when the view is a top-level network; the create-nested action requires it, so that
	 * action does nothing when it is chosen from a nested view.
	 */
	private ClueGONetwork parentClueGONetwork;
	private final CyApplicationManager cyApplicationManager;
	private final CyNetworkViewManager cyNetworkViewManager;
	private final CyNetworkViewFactory cNetworkViewFactory;
	private final CySwingApplication cySwingApplication;
	private final CluePediaCyActivator cyActivator;
	/**
	 * The view of the last built menu; the plot actions read node rows from its model to get each
	 * node's UNIQUE_ID.
	 */
	private CyNetworkView cyNetworkView;
	private final DialogTaskManager taskManager;
	private final ClueGOCyPanelManager clueGOPanel;
	/**
	 * The term found for the clicked node by its UNIQUE_ID; the create-nested action checks it
	 * before creating anything.
	 */
	private ClueGOTermVO term;

	/**
	 * Each service is resolved once from the activator, so every menu built by this factory shares
	 * the same manager, factory and task manager instances.
	 */
	public CluePediaNodeMenuItem(CluePediaCyActivator cyActivator){
		this.cyActivator = cyActivator;		
		this.cyApplicationManager = this.cyActivator.getMyCytoscapeService(CyApplicationManager.class);
		this.cyNetworkViewManager = this.cyActivator.getMyCytoscapeService(CyNetworkViewManager.class);
		this.cNetworkViewFactory = this.cyActivator.getMyCytoscapeService(CyNetworkViewFactory.class);
		this.cySwingApplication = this.cyActivator.getMyCytoscapeService(CySwingApplication.class);
		this.taskManager = this.cyActivator.getMyCytoscapeService(DialogTaskManager.class);
		this.clueGOPanel=this.cyActivator.getMyCytoscapeService(ClueGOCyPanelManager.class);
		
	}
	
	
    /**
     * Always returns a menu item, even when no entries were added; the lookup below decides which
     * network the actions use and which entries appear.
     */
    public CyMenuItem createMenuItem(final CyNetworkView cyNetworkView, final View<CyNode> cyNodeView){

        // A fresh local lookup of the panel manager that shadows the field; the lookups in this
        // method use this local.
        final ClueGOCyPanelManager clueGOPanel=this.cyActivator.getMyCytoscapeService(ClueGOCyPanelManager.class);
    	
    	final JMenu menu = new JMenu("CluePedia");
        menu.setIcon(CluePediaProperties.CLUEPEDIA_IMAGE_ICON);
    	
    	// Both network fields are cleared first so that a view matching no known network leaves
    	// them null and skips all menu building.
    	this.clueGONetwork=null;
    	this.parentClueGONetwork=null;
    	this.cyNetworkView=cyNetworkView;
    	
    	
        // A view is first matched against the top-level ClueGO networks by its network SUID.
        // parentClueGONetwork is assigned only on this branch; the nested branch leaves it
        // null.
        if (clueGOPanel.getClueGONetworkMap().containsKey(cyNetworkView.getModel().getSUID()) ==true ) {
            this.parentClueGONetwork=clueGOPanel.getClueGONetworkMap().get(cyNetworkView.getModel().getSUID());
        	clueGONetwork=parentClueGONetwork;
        }else {
        	// the current view may belong to a nested network of one of the ClueGO networks
        	for(Long networkSUID :clueGOPanel.getClueGONetworkMap().keySet() ) {
                // The search stops at the first top-level network whose nested map holds this
                // view's SUID.
                if (clueGOPanel.getClueGONetworkMap().get(networkSUID).getClueGONestedNetworkMap().containsKey(cyNetworkView.getModel().getSUID()) ==true ) {
                	clueGONetwork=clueGOPanel.getClueGONetworkMap().get(networkSUID).getClueGONestedNetworkMap().get(cyNetworkView.getModel().getSUID());
                	break;
                }
                
        	}
        }

        // Entries are built only when a network was resolved; otherwise the CluePedia menu is
        // returned empty.
        if (clueGONetwork!=null){
           // All twelve actions are created on every call, but only the subset chosen below is
           // added to the menu.
           JMenuItem jm1 = new JMenuItem(new CreateNestedClueGONetworkMenuItemAction(cyNodeView));
           JMenuItem jm11 = new JMenuItem(new ShowAllGenesFromNodeMenuItemAction(cyNodeView));
           JMenuItem jm12 = new JMenuItem(new HideAllGenesFromNodeMenuItemAction(cyNodeView));
           JMenuItem jm2 = new JMenuItem(new GotoNestedNetworkMenuItemAction(cyNodeView));
           JMenuItem jm3 = new JMenuItem(new DeleteNestedNetworkMenuItemAction(cyNodeView));
           JMenuItem jm4 = new JMenuItem(new FindNewAssociatedGenesForCurrentNodeMenuItemAction());
           JMenuItem jm5 = new JMenuItem(new FindNewAssociatedGenesForAllSelectedNodesMenuItemAction());
           JMenuItem jm6 = new JMenuItem(new RemoveAllSelectedGenesForAllSelectedNodesMenuItemAction());
           JMenuItem jm7 = new JMenuItem(new RemoveAllNewAssociatedGenesForAllSelectedNodesMenuItemAction());
           JMenuItem jm8 = new JMenuItem(new ShowScatterPlotMenuItemAction());
           JMenuItem jm9 = new JMenuItem(new ShowBarPlotMenuItemAction());
           JMenuItem jm10 = new JMenuItem(new ShowSurvivalPlotMenuItemAction());
           
           // A node that already points to a nested network gets "go to" and "delete" enabled and
           // "create" disabled; a node without a pointer gets the opposite.
           if (cyNodeView.getModel().getNetworkPointer()==null) {
        	   jm2.setEnabled(false);
        	   jm3.setEnabled(false);
           }else {
        	   jm1.setEnabled(false);
           }
           
           
           
       	// The node's UNIQUE_ID from the network's default node table is the key for both the term
       	// map and the three gene-node maps checked below.
       	String entreGeneID =clueGONetwork.getCyNetwork().getDefaultNodeTable().getRow(cyNodeView.getModel().getSUID()).get("UNIQUE_ID", String.class);


       	if (entreGeneID!=null) {
       		   if (clueGONetwork.getClueGOUniqueTermMap()!= null) {
              	 term = clueGONetwork.getClueGOUniqueTermMap().get(entreGeneID);
       		   }
             	
           
		    	// Term nodes get a single show or hide toggle, chosen by whether their genes are
		    	// currently displayed, then the three nested-network entries.
		    	if (term!=null && term.getType().equals("TERM")) {
	 	    		if (clueGONetwork.areNodesGenesShown(cyNodeView)== true) {
	 	    			menu.add(jm12);
	 	    		}else {
	 	    			menu.add(jm11);
	 	    		}
	      			menu.add(new JSeparator());
	    			menu.add(jm1);
	    			menu.add(jm2);
	    			menu.add(jm3);
	           }else if (clueGONetwork.getAddedAssociatedNodesMap().containsKey(entreGeneID) || clueGONetwork.getAddedNewAssociatedNodesMap().containsKey(entreGeneID) ||clueGONetwork.getAllGeneNodesMap().containsKey(entreGeneID)){   
		                if (clueGONetwork.getSelectedNodes().size()==1) {
		                	menu.add(jm4);
		                }else if (clueGONetwork.getSelectedNodes().size()>1) {
		                	menu.add(jm5);
		                }
		                // The remove entries appear only after new associated genes were added;
		                // the separator is added only when a find entry already sits above it.
		                if (clueGONetwork.getAddedNewAssociatedNodesMap().size()>0) {
		                	if (clueGONetwork.getSelectedNodes().size()>0) {
			    				menu.add(new JSeparator());
			    			}
		                	menu.add(jm6);
		                	menu.add(jm7);
		                }
	           
			    			if (clueGONetwork.getSelectedNodes().size()>0) {
			    				menu.add(new JSeparator());
			    				menu.add(jm9);
			    				menu.add(jm10);
			    			}
			    			// The correlation plot uses exactly the first two selected nodes, so
			    			// it is offered only when the selection holds two.
			    			if (clueGONetwork.getSelectedNodes().size()==2) {
			    				menu.add(jm8);
			    			}
		           }
         	}
        }
	

        // The float is the menu gravity that Cytoscape uses to place this entry among other node
        // context menu entries.
        return new CyMenuItem(menu, 10000.0f);   
    }


	 /**
	  * Creates a nested network for the clicked node through the top-level network.
	  */
	 private class CreateNestedClueGONetworkMenuItemAction extends AbstractAction{


		private static final long serialVersionUID = 1L;
		private View<CyNode> nodeView; 


    	public CreateNestedClueGONetworkMenuItemAction(View<CyNode> nodeView){
    		super("Create CluePedia Nested Network");
    		this.nodeView = nodeView;
    	}
    	
        public void actionPerformed(ActionEvent e){
    		
    		try {

    			// Nothing happens when the menu was built on a nested view or no term was found;
    			// exceptions are printed and not passed on.
    			if (parentClueGONetwork!=null) {
    				if (term!=null) {
		   			   parentClueGONetwork.createNestedNetwork(nodeView);
    				}

    			}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
    	
        }
    }
	 
	 
	 /**
	  * After confirmation, destroys every view of the node's nested network; this action removes
	  * views only and does not change the node's network pointer.
	  */
	 private class DeleteNestedNetworkMenuItemAction extends AbstractAction{


		private static final long serialVersionUID = 1L;
		View<CyNode> nodeView; 


    	public DeleteNestedNetworkMenuItemAction(View<CyNode> nodeView){
    		super("Delete CluePedia Nested Network");
    		this.nodeView= nodeView;
    	}
    	
        public void actionPerformed(ActionEvent e){
        	// The pointer is checked again at click time, so a node without a nested network
        	// returns before any dialog is shown.
        	if (nodeView.getModel().getNetworkPointer()==null) {
        		return;
        	}
	  		
        	int user_says =  JOptionPane.showConfirmDialog(cySwingApplication.getJFrame(),"Are you sure you want to delete this nested network?", "Confirm Delete Nested Network", JOptionPane.YES_NO_OPTION);

        	// Any answer other than yes, including closing the dialog, cancels the delete.
        	if (user_says!=JOptionPane.YES_OPTION){
        		return;
        	}	
        	
        	CyNetwork nestedNetwork =nodeView.getModel().getNetworkPointer();
        	for (CyNetworkView view : cyNetworkViewManager.getNetworkViews(nestedNetwork)) {
        		cyNetworkViewManager.destroyNetworkView(view);
        	}
        }
	 }
	 
	 /**
	  * Serves as both the menu action and the task: actionPerformed wraps this object in a
	  * ClueGOTaskFactory, the task manager calls run with a monitor, and cancel stops the
	  * network's layout.
	  */
	 private class ShowAllGenesFromNodeMenuItemAction extends AbstractAction implements Task{


		private static final long serialVersionUID = 1L;
		View<CyNode> nodeView; 


    	public ShowAllGenesFromNodeMenuItemAction(View<CyNode> nodeView){
    		super("Show All Genes from Node");
    		this.nodeView= nodeView;
    	}
    	
        public void actionPerformed(ActionEvent e){
        	taskManager.execute(new ClueGOTaskFactory(this).createTaskIterator());	
        }


		@Override
		public void cancel() {
			clueGONetwork.cancelLayout();
		}


		/**
		 * Failures are wrapped in a RuntimeException so the task manager sees that the task
		 * failed.
		 */
		@Override
		public void run(TaskMonitor taskMonitor) {
    		try {
				clueGONetwork.showAllGenesFromNode(nodeView, taskMonitor);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	 }
	 
	 /**
	  * Same action-and-task pattern as the show action, but it hides the node's genes.
	  */
	 private class HideAllGenesFromNodeMenuItemAction extends AbstractAction implements Task{


		private static final long serialVersionUID = 1L;
		View<CyNode> nodeView; 


    	public HideAllGenesFromNodeMenuItemAction(View<CyNode> nodeView){
    		super("Hide All Genes from Node");
    		this.nodeView= nodeView;
    	}
    	
        public void actionPerformed(ActionEvent e){
        	taskManager.execute(new ClueGOTaskFactory(this).createTaskIterator());	
        }


		@Override
		public void cancel() {
			clueGONetwork.cancelLayout();
		}


		/**
		 * Unlike the show action, exceptions here are only printed, so the task manager receives
		 * no error.
		 */
		@Override
		public void run(TaskMonitor taskMonitor) {
    		try {
				clueGONetwork.hideAllGenesFromNode(nodeView,taskMonitor);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	 }
	 
	 
	 /**
	  * Makes a view of the node's nested network the current view, then refreshes the panel's
	  * current network.
	  */
	 private class GotoNestedNetworkMenuItemAction extends AbstractAction{


		private static final long serialVersionUID = 1L;
		View<CyNode> nodeView; 


    	public GotoNestedNetworkMenuItemAction(View<CyNode> nodeView){
    		super("Go to CluePedia Nested Network");
    		this.nodeView= nodeView;
    	}
    	
        public void actionPerformed(ActionEvent e){
        	
        	CyNetwork nestedNetwork =nodeView.getModel().getNetworkPointer();
        	
        	if (nestedNetwork==null) {
        		return;
        	}
  		
        	
        	// only the first view of the nested network is used
        	for (CyNetworkView cyNetworkView : cyNetworkViewManager.getNetworkViews(nestedNetwork)) {
            	if (cyNetworkView ==null) {
                    cNetworkViewFactory.createNetworkView(nestedNetwork);
        		}
            	// The method returns after the first view the manager yields. When the nested
            	// network has no views, the loop body never runs and nothing changes.
            	cyApplicationManager.setCurrentNetworkView(cyNetworkView);;

        		 // The panel's current network is read after the view switch, so the refresh
        		 // applies to the network of the newly current view.
        		 clueGONetwork.getClueGOCyPanelManager().getCurrentClueGONetwork().updateView();
        		 return;
        	}
 
        }
	 }
	 
	 
	 /**
	  * Opens the threshold dialog for every selected node, then refreshes the gene result table.
	  */
	 private class FindNewAssociatedGenesForAllSelectedNodesMenuItemAction extends AbstractAction{

 		 private static final long serialVersionUID = 1L;

 		  public FindNewAssociatedGenesForAllSelectedNodesMenuItemAction(){
 			 super("Find New Associated Genes For All Selected Nodes");
 		  }

     	  @SuppressWarnings("unused")
		public void actionPerformed(ActionEvent e){
     		try {
     			Set<CyNode> nodeSet = clueGONetwork.getSelectedNodes();
                 // The dialog reference is not used after construction; the table refresh runs as
                 // soon as the constructor returns.
                 CluePediaGeneEnrichmentTresholdDialog anchor = new CluePediaGeneEnrichmentTresholdDialog(cySwingApplication, cyApplicationManager, nodeSet,clueGONetwork);
    			 clueGONetwork.getClueGO().updateGeneResultTable();
			} catch (Exception e1) {
				e1.printStackTrace();
     			System.out.println("Exception:"+e1.getMessage());
     		}
     	}
	 }
 	  
 	  
	 /**
	  * Passes the network's selected node set, as the all-nodes variant does; the menu offers this
	  * entry only when exactly one node is selected.
	  */
	 private class FindNewAssociatedGenesForCurrentNodeMenuItemAction extends AbstractAction{


			private static final long serialVersionUID = 1L;

		  public FindNewAssociatedGenesForCurrentNodeMenuItemAction(){
	 			 super("Find New Associated Genes For This Node");
	 		  }

	     	  @SuppressWarnings("unused")
			public void actionPerformed(ActionEvent e){
	     		try {
	    			 CluePediaGeneEnrichmentTresholdDialog anchor = new CluePediaGeneEnrichmentTresholdDialog(cySwingApplication, cyApplicationManager, clueGONetwork.getSelectedNodes(),clueGONetwork);
	    			 clueGONetwork.getClueGO().updateGeneResultTable();
				} catch (Exception e1) {
					e1.printStackTrace();
	     			System.out.println("Exception:"+e1.getMessage());
	     		}
	     	}
	 }
	 
	 
	 /**
	  * Removes the selected gene nodes in a task, then refreshes the result table and resets the
	  * network view.
	  */
	 private class RemoveAllSelectedGenesForAllSelectedNodesMenuItemAction extends AbstractAction implements Task{

	 		 private static final long serialVersionUID = 1L;

	 		  public RemoveAllSelectedGenesForAllSelectedNodesMenuItemAction(){
	 			 super("Remove All Selected Genes");
	 		  }

			public void actionPerformed(ActionEvent e){
	      		// An empty selection is reported before any task is queued, so run is reached only
	      		// with at least one selected node.
	      		if (clueGONetwork.getSelectedNodes().size()==0) {
		  			JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "No genes selected!", "Please selecte at least one gene from the newtwork to delete!", JOptionPane.INFORMATION_MESSAGE);
		  			return;
	      		}
	  			taskManager.execute(new ClueGOTaskFactory(this).createTaskIterator());	

	     	}


			@Override
			public void cancel() {
				clueGONetwork.cancelLayout();
			}


			/**
			 * The exception is printed and then rethrown, so the task manager reports the failure.
			 */
			@Override
			public void run(TaskMonitor taskMonitor) throws Exception {
	      		try {
					clueGONetwork.removeAllSelectedGeneNodes(clueGONetwork.getSelectedNodes(), taskMonitor);
					clueGONetwork.getClueGO().updateGeneResultTable();
	     			clueGONetwork.resetNetworkView();
	     			Runtime.getRuntime().gc();
				} catch (Exception e1) {
					e1.printStackTrace();
	     			System.out.println("Exception:"+e1.getMessage());
	     			throw e1;
	     		}
			}
		}
	 

	 /**
	  * Removes every newly associated gene node through the network; no selection is passed, and
	  * failures are printed and swallowed.
	  */
	 private class RemoveAllNewAssociatedGenesForAllSelectedNodesMenuItemAction extends AbstractAction implements Task{

	 		 private static final long serialVersionUID = 1L;

	 		  public RemoveAllNewAssociatedGenesForAllSelectedNodesMenuItemAction(){
	 			 super("Remove All New Associated Genes");
	 		  }

			public void actionPerformed(ActionEvent e){
	  			taskManager.execute(new ClueGOTaskFactory(this).createTaskIterator());		
	     	}


			@Override
			public void cancel() {
				clueGONetwork.cancelLayout();
			}


			@Override
			public void run(TaskMonitor taskMonitor) throws Exception {
	      		try {
					clueGONetwork.removeAllNewAssociatedGeneNodes(taskMonitor);
					clueGONetwork.getClueGO().updateGeneResultTable();
	     			clueGONetwork.resetNetworkView();
	     			Runtime.getRuntime().gc();
				} catch (Exception e1) {
					e1.printStackTrace();
	     			System.out.println("Exception:"+e1.getMessage());
	     		}
			}
			
		}


	 /**
	  * Draws one correlation plot for each pair of expression rows of the first two selected
	  * nodes. For example, a source gene with 2 rows and a target gene with 3 rows gives up to 6
	  * plots.
	  */
	 private class ShowScatterPlotMenuItemAction extends AbstractAction{

	 		 private static final long serialVersionUID = 1L;

	 		  public ShowScatterPlotMenuItemAction(){
	 			 super("Show correlation plot");
	 		  }

	     	  @SuppressWarnings("null")
			public void actionPerformed(ActionEvent e){
	     		
	     		final ExpressionDataset dataset;
	     		PlotFactory scatterPlot = null;
	     		
	    		try {
	     			
	     			if (clueGONetwork.getClueGO().getCluePediaTab().getExpressionDataSet()!=null) {
	     				CyNode node1=null;
	     				CyNode node2=null;
	     				// cnt starts at 1, so the first node in iteration order becomes node1 and
	     				// the second becomes node2; any later nodes are ignored.
	     				int cnt=0;
	     				cnt=1;
	     				for(CyNode node : clueGONetwork.getSelectedNodes()) {
	     					if (cnt==1) {
	     						node1=node;
	     					}else if (cnt==2) {
	     						node2=node;
	     					}
	     					cnt++;
	     				}

	     				String sourceID = cyNetworkView.getModel().getRow(node1).get("UNIQUE_ID", String.class);
	     				String targetID = cyNetworkView.getModel().getRow(node2).get("UNIQUE_ID", String.class);
	
	     				dataset = clueGONetwork.getClueGO().getCluePediaTab().getExpressionDataSet();

	 	  					 SortedMap<String, String> geneIdentifierMap =getGeneIdentifierMap(dataset);
	 	  					 if (geneIdentifierMap==null) {
	 	  						 JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "No gene identifiers found! Please make sure you have added the proper gene identifiers to ClueGO!", "No gene identifiers found!", JOptionPane.INFORMATION_MESSAGE);
	 	  						 return;
	 	  					 }
	 	  					 
	 	  					SortedSet<String> initialSourceIDs = new TreeSet<String>();
 	  					   	SortedSet<String> initialTargetIDs = new TreeSet<String>();
	  						for (String initialID :geneIdentifierMap.keySet()) {
	  							if(geneIdentifierMap.get(initialID).equals(sourceID)) {
	  								initialSourceIDs.add(initialID);
	  								continue;
	  							}
	  							if(geneIdentifierMap.get(initialID).equals(targetID)) {
	  								initialTargetIDs.add(initialID);
	  							}
	  						}
	  						// The window is created hidden so that it can be disposed without ever
	  						// showing when no plot is added.
	  						scatterPlot= new PlotFactory(cySwingApplication.getJFrame(), "Scatter Plots", dataset);
	  						scatterPlot.setVisible(false);
	  						int plotCounter=0;
	  						try {
	  								// The current expression dataset maps a gene ID to its rows,
	  								// keyed by row ID, each holding a float array of values.
	  								if (dataset!=null && dataset.getCurrentExpressionDataset()!=null && dataset.getCurrentExpressionDataset().containsKey(sourceID)) {

	  									for (String initialSourceID :dataset.getCurrentExpressionDataset().get(sourceID).keySet()) {
	  										if (dataset.getCurrentExpressionDataset().containsKey(targetID)) {
	  											for (String initialTargetID :dataset.getCurrentExpressionDataset().get(targetID).keySet()) {
	  												float[] sourceData = dataset.getCurrentExpressionDataset().get(sourceID).get(initialSourceID); 
	  												String marker1 =initialSourceID;
	  												float[] targetData=dataset.getCurrentExpressionDataset().get(targetID).get(initialTargetID); 
	  												String marker2 =initialTargetID;
	  												
	  												String symbol1=null;
	  												String symbol2=null;
	  												
	  											if (marker1!=null && marker2!=null) {
	  	  											try {
		  												System.out.println("marker1: "+marker1);
		  												// A row ID that maps to a gene with a known symbol
		  												// is relabelled. For example, row "r1" whose gene
		  												// has symbol "S" becomes "S (r1)"; otherwise the
		  												// bare row ID is kept.
		  												if(geneIdentifierMap.containsKey(marker1)) {
		  													symbol1 = clueGOPanel.getGeneSymbolMap().get(geneIdentifierMap.get(marker1));
		      												
		  												}
		  												System.out.println("marker2: "+marker2);
		  												if(geneIdentifierMap.containsKey(marker2)) {
		  													symbol2 = clueGOPanel.getGeneSymbolMap().get(geneIdentifierMap.get(marker2));
		  												}
		  												if (symbol1!=null) {
		  													marker1=symbol1+" ("+marker1+")";
		  												}
		  												if (symbol2!=null) {
		  													marker2=symbol2+" ("+marker2+")";
		  												}
	  												} catch (Exception e1) {
	  													e1.printStackTrace();
													}

		  											// Only pairs where both rows hold values are plotted
		  											// and counted, so plotCounter tells whether any plot
		  											// exists.
		  											if (sourceData!=null && targetData !=null) {
		  												plotCounter++;

		  												try {
															scatterPlot.addCorrelationPlot(marker1, marker2, sourceData, targetData);
														} catch (Exception e1) {
															e1.printStackTrace();
														}
		  											}
	  											}
	  												
	  											}
	  										}
	  									}
	  								}
	  							} catch (Exception e1) {
	  							e1.printStackTrace();
								}
	  							// With no plot added, the user is told and the hidden window is
	  							// disposed.
	  							if (plotCounter==0) {
		  	  		    			JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "Selected markers were not found in the loaded data set or filtered out!", "Marker not found!", JOptionPane.INFORMATION_MESSAGE);
		  	  		    			scatterPlot.dispose();
		  	  		    			return;
	  							}

	  						scatterPlot.setVisible(true);
	     			}else {
	     	        	  int user_says_yes =  JOptionPane.showConfirmDialog(cySwingApplication.getJFrame(),"To show a correlation plot you will have to open a dataset! Do you want to this now?", "Open dataset?", JOptionPane.YES_NO_OPTION);
	     	        	  
	     	        	  // A result of 0 is JOptionPane.YES_OPTION. After the dataset dialog
	     	        	  // opens, the method returns, so the user must choose the plot entry
	     	        	  // again.
	     	        	  if(user_says_yes==0){
	     	        		  clueGONetwork.getClueGO().getCluePediaTab().openExpressionDataSetDialog();
	     	        		 return;
	     	        	  }	  
	     	        	  return;
	     			}
	    		} catch (Exception ex) {
    				ex.printStackTrace();
	  				// A window created before the failure is disposed so that no hidden frame is
	  				// left behind.
	  				if (scatterPlot!=null) {
	  					scatterPlot.dispose();
	  				}
    			}
	     	}
	 }
		  
	  
	 /**
	  * Draws one bar plot covering all expression rows of all selected nodes. It needs a loaded
	  * dataset and at least one selected data group.
	  */
	 private class ShowBarPlotMenuItemAction extends AbstractAction{

	 		 private static final long serialVersionUID = 1L;

	 		  public ShowBarPlotMenuItemAction(){
	 			 super("Show bar plot");
	 		  }

			public void actionPerformed(ActionEvent e){
	     		
	     		final ExpressionDataset dataset;
	     		
	    		try {
	     			
	     			// Unlike the correlation plot, this check also requires the current expression
	     			// dataset, so an opened but unloaded dataset leads to the open-dataset prompt.
	     			if (clueGONetwork.getClueGO().getCluePediaTab().getExpressionDataSet()!=null && clueGONetwork.getClueGO().getCluePediaTab().getExpressionDataSet().getCurrentExpressionDataset()!=null) {
	     				
	     				dataset = clueGONetwork.getClueGO().getCluePediaTab().getExpressionDataSet();
	     				
	  					 SortedMap<String, String> geneIdentifierMap =getGeneIdentifierMap(dataset);

	  		  			if (geneIdentifierMap==null) {
	  		  				
	  		  		  			JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "No gene identifiers found! Please make sure you have added the proper gene identifiers to ClueGO!", "No gene identifiers found!", JOptionPane.INFORMATION_MESSAGE);
			  					return;
	  		  			}
	  		  			
	  		  			
	  					SortedSet<GroupVO> groupData  = dataset.getGroupInformation();
	  					
	  					boolean datasetSelected=false;
	  					// datasetSelected is only ever set to true, so a single selected group is
	  					// enough to go on; each group is cast to GroupVOImpl to read its flag.
	  					for (GroupVO groupVO : groupData) {
  							if (((GroupVOImpl) groupVO).isSelected()){
  								datasetSelected=((GroupVOImpl) groupVO).isSelected();
  							}
	  					}
	  					
	  					if (datasetSelected==false) {
	  						JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "No data group select! Please select at least one group!", "No group selected!", JOptionPane.INFORMATION_MESSAGE);
	  						return;
	  					}
			    			PlotFactory plotFactory;
							plotFactory = new PlotFactory(cySwingApplication.getJFrame(), "Bar Plots", dataset);
			    			plotFactory.setVisible(false);
			    			
			    			// A TreeMap sorts the bars by label. Two rows that produce the same
			    			// label keep only the values of the last one put.
			    			SortedMap<String, float[]> dataMap = new TreeMap<String, float[]>(); 
			    			for(CyNode node:clueGONetwork.getSelectedNodes()) {
			    				
	  		 		            String nodeID = cyNetworkView.getModel().getRow(node).get("UNIQUE_ID", String.class);
			    				
			    				if (dataset.getCurrentExpressionDataset().containsKey(nodeID)) {

			    					for (String initialID :dataset.getCurrentExpressionDataset().get(nodeID).keySet()) {
			    						String marker = null;
			    						float[] data = dataset.getCurrentExpressionDataset().get(nodeID).get(initialID); 
			    						marker =initialID;
			    						String symbol=null;
			    					try {
											if(geneIdentifierMap.containsKey(marker)) {
												symbol = clueGOPanel.getGeneSymbolMap().get(geneIdentifierMap.get(marker));
												
											}
			    						if (symbol!=null) {
			    							marker=symbol+" ("+marker+")";
			    						}
			    						dataMap.put(marker,data);
			    					} catch (Exception e1) {
			    					e1.printStackTrace();
									}
									
			    				}
			    			}
			    			}
			    			
		    				// The plot is added only when at least one row matched; otherwise the
		    				// hidden window is disposed after the message.
		    				if (dataMap.size() >0) {
		    					plotFactory.addBarPlot(dataMap);
	   					}else{
	  		  		    			JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "Selected markers were not found in the loaded data set or filtered out!", "Marker not found!", JOptionPane.INFORMATION_MESSAGE);
	  		  		    			plotFactory.dispose();
	  		  		    			return;
			    			}
			    				
			    				plotFactory.setVisible(true);
	     				
	     	}else {
	     	        	  int user_says_yes =  JOptionPane.showConfirmDialog(cySwingApplication.getJFrame(),"To show a bar plot you will have to open and 'load' a dataset! Do you want to this now?", "Open dataset?", JOptionPane.YES_NO_OPTION);
	     	        	  
	     	        	  if(user_says_yes==0){
	     	        		  clueGONetwork.getClueGO().getCluePediaTab().openExpressionDataSetDialog();
	     	        		 return;
	     	        	  }	  
	     	        	  return;
	     			}
	    		} catch (Exception ex) {
    				ex.printStackTrace();
    			}
	     	}
	 }
  
	  
  /**
   * Draws one Kaplan-Meier plot per expression row of each selected node. Samples are split into
   * "Hi-" and "Lo-" groups around that row's median.
   */
  private class ShowSurvivalPlotMenuItemAction extends AbstractAction{

	 		 private static final long serialVersionUID = 1L;

	 		  public ShowSurvivalPlotMenuItemAction(){
	 			 super("Show Survival KM plot");
	 		  }

			public void actionPerformed(ActionEvent e){
	     			final ExpressionDataset dataset;
		    		try {
		     			
		     			// All four parts must be present: the dataset, its current expression
		     			// data, the time-to-event map and the event map. If any is missing, the
		     			// user is offered the dataset dialog instead.
		     			if (clueGONetwork.getClueGO().getCluePediaTab().getExpressionDataSet()!=null && clueGONetwork.getClueGO().getCluePediaTab().getExpressionDataSet().getCurrentExpressionDataset() !=null && clueGONetwork.getClueGO().getCluePediaTab().getExpressionDataSet().getTimeToEventDataMap()!=null && clueGONetwork.getClueGO().getCluePediaTab().getExpressionDataSet().getEventDataMap()!=null) {
		     				dataset = clueGONetwork.getClueGO().getCluePediaTab().getExpressionDataSet();


		  					 SortedMap<String, String> geneIdentifierMap =getGeneIdentifierMap(dataset);
		  		  			if (geneIdentifierMap==null) {
		  		  				
		  		  		  			JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "No gene identifiers found! Please make sure you have added the proper gene identifiers to ClueGO!", "No gene identifiers found!", JOptionPane.INFORMATION_MESSAGE);
				  					return;
		  		  			}
		  		  			
		  			    			PlotFactory plotFactory;
									plotFactory = new PlotFactory(cySwingApplication.getJFrame(), "Survival Plots", dataset);

		  							plotFactory.setVisible(false);
				
		  							int plotCounter=0;
		  							for(CyNode node:clueGONetwork.getSelectedNodes()) {	
		  			    			
		  								String nodeID = cyNetworkView.getModel().getRow(node).get("UNIQUE_ID", String.class);
				    					if (dataset.getCurrentExpressionDataset().containsKey(nodeID)) {

				    					for (String initialID :dataset.getCurrentExpressionDataset().get(nodeID).keySet()) {
				    						String marker = null;
				    						float[] data = dataset.getCurrentExpressionDataset().get(nodeID).get(initialID); 
						  					// The median is computed once per row from all of its
						  					// values. A value above it goes to "Hi-", and a value
						  					// equal to or below it goes to "Lo-".
						  					float median = SurvivalAnalysis.median(data);
				    						marker =initialID;
				    						String symbol=null;
				    					try {
												if(geneIdentifierMap.containsKey(marker)) {
													symbol = clueGOPanel.getGeneSymbolMap().get(geneIdentifierMap.get(marker));
													
												}
				    						if (symbol!=null) {
				    							marker=symbol+" ("+marker+")";
				    						}
				    						
				    						ArrayList<Byte> censorList = new ArrayList<Byte>();
				    						ArrayList<Double> timeList = new ArrayList<Double>();
				    						ArrayList<String> groupNameList = new ArrayList<String>();
				    						// cnt indexes data in step with getColumnNames, so
				    						// each row's values must be in column order. It is
				    						// incremented for skipped samples too, which keeps
				    						// later samples aligned.
				    						int cnt=0;
				    						// samples without time, event or expression value are left out; the rest is split at the median
				    						for (ExperimentVO experimentVO : dataset.getColumnNames()) {
				    							// A sample is kept only when its time is not NaN,
				    							// its event is not -1 and its expression value is
				    							// not NaN.
				    							if (dataset.getTimeToEventDataMap().get(experimentVO.getExperimentName()).isNaN()==false && dataset.getEventDataMap().get(experimentVO.getExperimentName())!=-1 && new Float(data[cnt]).isNaN()==false
				    							) {
					    							// The event value is converted to a byte through its
					    							// string form; a failure here is caught below and
					    							// skips this row's plot.
					    							censorList.add(Byte.parseByte(""+dataset.getEventDataMap().get(experimentVO.getExperimentName())));
					    							timeList.add(dataset.getTimeToEventDataMap().get(experimentVO.getExperimentName()));
					    							groupNameList.add(data[cnt]>median? "Hi-"+marker :"Lo-"+marker);
				    							}else {
				    								System.out.println("Removed: "+experimentVO.getExperimentName()+" "+dataset.getEventDataMap().get(experimentVO.getExperimentName())+" "+dataset.getTimeToEventDataMap().get(experimentVO.getExperimentName())+" "+data[cnt]);
				    							}
												
												cnt++;
											
				    						}
				    						
				    						// The three lists grow together, so they share one
				    						// length; they are copied into the arrays that the
				    						// SOCR Survival constructor takes.
				    						byte[] censor = new byte[groupNameList.size()];
				    						double[] time = new double[groupNameList.size()];
				    						String[] groupNames = new String[groupNameList.size()];
				    						
				    						for (int index=0;index<groupNameList.size();index++) {
				    							censor[index]=censorList.get(index);
				    							time[index]=timeList.get(index);
				    							groupNames[index]=groupNameList.get(index);
				    						}

				    			Survival survival = new Survival(time,censor,groupNames);
				  							plotFactory.addSurvivalPlot(survival,marker);
				  							// The counter rises only when a row's survival plot
				  							// was added without an exception.
				  							plotCounter++;
				    						
				    					} catch (Exception e1) {
				    						e1.printStackTrace();
										}

				    					}
				    				}
			    		}
		  							// With no plot added, the hidden window is disposed after the
		  							// message; otherwise it is shown with every plot at once.
		  							if(plotCounter==0) {
		  								JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "Selected markers were not found in the loaded data set or filtered out!", "Marker not found!", JOptionPane.INFORMATION_MESSAGE);
					 		    			plotFactory.dispose();
		  					    			return;
		  								}else {
			  		    				plotFactory.setVisible(true);
		  								}
	     				
	     	}else {
	     	        	  int user_says_yes =  JOptionPane.showConfirmDialog(cySwingApplication.getJFrame(),"To show a KM Curve plot you will have to open and 'load' a dataset and set #TimeToEvent# and #Event#! Do you want to this now?", "Open dataset?", JOptionPane.YES_NO_OPTION);
	     	        	  
	     	        	  if(user_says_yes==0){
	     	        		  clueGONetwork.getClueGO().getCluePediaTab().openExpressionDataSetDialog();
	     	        		 return;
	     	        	  }	  
	     	        	  return;
	     			}
	    		} catch (Exception ex) {
    				ex.printStackTrace();
    			}
	     	}
  	}
	 /**
	  * Returns the dataset's cached identifier map, which maps each row ID to a gene ID. When none
	  * is cached, it detects one from the dataset's row names, passed as a single sorted set, and
	  * stores the result on the dataset so that later calls reuse it.
	  */
	 private SortedMap<String, String> getGeneIdentifierMap(ExpressionDataset dataset) {
		 SortedMap<String, String> geneIdentifierMap = dataset.getCurrentGeneIdentifierMap();
		 if (geneIdentifierMap==null) {
			 
		 ArrayList<SortedSet<String>> geneIDList=new ArrayList<SortedSet<String>>();
		 
		 geneIDList.add(CluePediaFileIO.getSortedSetFromArrayList(dataset.getRowNames()));
			try {
				geneIdentifierMap = clueGOPanel.findAutomaticallyGeneIdentifiers(geneIDList);
				dataset.setCurrentGeneIdentifierMap(geneIdentifierMap);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		 }
		 
		 return geneIdentifierMap;
	}
	  
}
