/*
 * Adds a CluePedia submenu to the Cytoscape edge context menu and offers a correlation plot of the
 * two markers an edge joins. createMenuItem looks up the clicked view's network by SUID, first
 * among ClueGO's top-level networks and then in each one's nested-network map. It stores the view
 * and the network it finds in fields. The plot action reads those fields when clicked, so it acts
 * on whatever the most recent menu creation found. The action takes the expression vectors for the
 * edge's ends from the loaded dataset, labels them with gene symbols when identifiers resolve, and
 * opens a scatter plot or a dialog saying what is missing.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.menus;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ExpressionDataset;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaCyActivator;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.charts.PlotFactory;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.SortedSet;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.cytoscape.application.swing.CyEdgeViewContextMenuFactory;
import org.cytoscape.application.swing.CyMenuItem;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;

public class CluePediaEdgeMenuItem implements CyEdgeViewContextMenuFactory {

	private final CySwingApplication cySwingApplication;

	/**
	 * Reassigned on every menu creation and left null when the view's network is unknown to
	 * ClueGO; the action dereferences it at click time.
	 */
	private ClueGONetwork clueGONetwork;
	/**
	 * Only assigned when the view is a top-level ClueGO network; a nested-network match leaves its
	 * earlier value in place.
	 */
	private ClueGONetwork parentClueGONetwork;
	private CyNetworkView cyNetworkView;

	private final ClueGOCyPanelManager clueGOPanel;

	public CluePediaEdgeMenuItem(CluePediaCyActivator cyActivator) {
		clueGOPanel = cyActivator.getMyCytoscapeService(ClueGOCyPanelManager.class);
		cySwingApplication = cyActivator.getMyCytoscapeService(CySwingApplication.class);
	}

	@Override
	public CyMenuItem createMenuItem(CyNetworkView cyNetworkView, View<CyEdge> view) {
		JMenu menu = new JMenu("CluePedia");
		menu.setIcon(CluePediaProperties.CLUEPEDIA_IMAGE_ICON);

		this.cyNetworkView = cyNetworkView;

		// Reset first, so a failed lookup leaves null and the menu gets no item, instead of
		// reusing the network from an earlier edge.
		clueGONetwork = null;
		boolean networkFound = false;

		//First check if we are on a parent network
		if (clueGOPanel.getClueGONetworkMap().containsKey(cyNetworkView.getModel().getSUID())) {
			parentClueGONetwork = clueGOPanel.getClueGONetworkMap().get(cyNetworkView.getModel().getSUID());
			clueGONetwork = parentClueGONetwork;
			networkFound = true;
		} else {
			//Now check for a valid child network
			Iterator<Long> it = clueGOPanel.getClueGONetworkMap().keySet().iterator();
			// Stops at the first top-level network whose nested map contains this view's SUID.
			while (it.hasNext() && !networkFound) {
				Long key = it.next();
				if (clueGOPanel.getClueGONetworkMap().get(key).getClueGONestedNetworkMap().containsKey(cyNetworkView.getModel().getSUID())) {
					clueGONetwork = clueGOPanel.getClueGONetworkMap().get(key).getClueGONestedNetworkMap().get(cyNetworkView.getModel().getSUID());
					networkFound = true;
				}
			}

		}

		// Without a match the CluePedia submenu is still returned, just empty.
		if (clueGONetwork != null) {
			JMenuItem jm1 = new JMenuItem(new ShowScatterPlotMenuItemAction(view));
			menu.add(jm1);

		}

		// The float is CyMenuItem's menu gravity, which orders this entry among the other
		// context-menu entries.
		return new CyMenuItem(menu, 10000.0f);
	}

	private class ShowScatterPlotMenuItemAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		View<CyEdge> edgeView;

		public ShowScatterPlotMenuItemAction(View<CyEdge> edgeView) {
			super("Show correlation plot");
			this.edgeView = edgeView;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			ExpressionDataset dataset = clueGONetwork.getClueGO().getCluePediaTab().getExpressionDataSet();

			// Both the dataset object and its loaded expression table are needed; otherwise the
			// else branch offers to open a dataset.
			if ((dataset != null) && (dataset.getCurrentExpressionDataset() != null)) {

				String initialSourceID = cyNetworkView.getModel().getRow(edgeView.getModel()).get("INITIAL_SOURCE_NAME", String.class);
				String initialTargetID = cyNetworkView.getModel().getRow(edgeView.getModel()).get("INITIAL_TARGET_NAME", String.class);
				String sourceID = cyNetworkView.getModel().getRow(edgeView.getModel()).get("SOURCE_NAME", String.class);
				String targetID = cyNetworkView.getModel().getRow(edgeView.getModel()).get("TARGET_NAME", String.class);

				// May trigger automatic identifier detection; null means no map was cached and
				// detection failed.
				SortedMap<String, String> geneIdentifierMap = getGeneIdentifierMap(dataset);

				if (geneIdentifierMap == null) {
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "No gene identifiers found! Please make sure you have added the proper gene identifiers to ClueGO!",
							"No gene identifiers found!", JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				String marker1 = null;
				String marker2 = null;
				float[] expression1 = null;
				float[] expression2 = null;

				// Two-level lookup, with SOURCE_NAME as the outer key and INITIAL_SOURCE_NAME as
				// the inner key. For example, an edge row with SOURCE_NAME "A" and
				// INITIAL_SOURCE_NAME "a1" takes the array stored under A then a1, and marker1
				// becomes "a1". If either key is absent, marker1 stays null.
				if (dataset.getCurrentExpressionDataset().containsKey(sourceID) && (dataset.getCurrentExpressionDataset().get(sourceID).containsKey(initialSourceID))) {
					//the source marker is present in the data set
					expression1 = dataset.getCurrentExpressionDataset().get(sourceID).get(initialSourceID);
					marker1 = initialSourceID;
				}

				if (dataset.getCurrentExpressionDataset().containsKey(targetID) && (dataset.getCurrentExpressionDataset().get(targetID).containsKey(initialTargetID))) {
					//the target marker is present in the data set
					expression2 = dataset.getCurrentExpressionDataset().get(targetID).get(initialTargetID);
					marker2 = initialTargetID;
				}

				// Both ends must be found to plot; otherwise the dialog names whichever markers
				// are missing.
				if ((marker1 != null) && (marker2 != null)) {
					String symbol1 = null;
					String symbol2 = null;
					// Any exception while resolving symbols is printed and swallowed, so the
					// markers keep their raw IDs and the plot is still drawn.
					try {
						if (geneIdentifierMap.containsKey(marker1)) {
							symbol1 = clueGOPanel.getGeneSymbolMap().get(geneIdentifierMap.get(marker1));
						}
						if (geneIdentifierMap.containsKey(marker2)) {
							symbol2 = clueGOPanel.getGeneSymbolMap().get(geneIdentifierMap.get(marker2));
						}

						if (symbol1 != null) {
							// A symbol "S" for marker "m1" gives the label "S (m1)".
							marker1 = symbol1 + " (" + marker1 + ")";
						}

						if (symbol2 != null) {
							marker2 = symbol2 + " (" + marker2 + ")";
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}

					if ((expression1 != null) && (expression2 != null)) {
						PlotFactory scatterPlot = new PlotFactory(cySwingApplication.getJFrame(), "Scatter Plots", dataset);
						scatterPlot.addCorrelationPlot(marker1, marker2, expression1, expression2);
					}
				} else {
					// With both missing the text reads "marker1 <source> and marker2 <target>";
					// otherwise only the missing one is named.
					String message = "";
					if ((marker1 == null) && (marker2 == null)) {
						message = "marker1 " + initialSourceID + " and marker2 " + initialTargetID;
					} else if (marker1 == null) {
						message = "marker1 " + initialSourceID;
					} else if (marker2 == null) {
						message = "marker2 " + initialTargetID;
					}
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "Selected " + message + " not found in the loaded data set or was filtered out!", "Marker not found!",
							JOptionPane.INFORMATION_MESSAGE);
				}

			} else {
				// Answering yes only opens the dataset dialog; no plot is shown on this click, so
				// the menu item must be chosen again after loading.
				int user_says = JOptionPane.showConfirmDialog(cySwingApplication.getJFrame(), "To show a correlation plot you will have to open and 'load' a dataset! Do you want to this now?",
						"Open dataset?", JOptionPane.YES_NO_OPTION);
				if (user_says == JOptionPane.YES_OPTION) {
					//open your dialog
					clueGONetwork.getClueGO().getCluePediaTab().openExpressionDataSetDialog();
				}
				return;
			}
		}
	}

	/**
	 * Returns the dataset's cached identifier map. When there is none, it asks ClueGO to detect
	 * identifiers from the dataset's row names and stores the result back on the dataset so later
	 * calls reuse it. On IOException it prints the trace and returns null.
	 */
	private SortedMap<String, String> getGeneIdentifierMap(ExpressionDataset dataset) {
		SortedMap<String, String> geneIdentifierMap = dataset.getCurrentGeneIdentifierMap();

		if (geneIdentifierMap == null) {

			//Let ClueGO do its magic!
			ArrayList<SortedSet<String>> geneIDList = new ArrayList<SortedSet<String>>();

			//add identifiers from ID list
			geneIDList.add(CluePediaFileIO.getSortedSetFromArrayList(dataset.getRowNames()));

			//try to automatically find the gene ID
			try {
				// The row names go in as a single sorted set inside a one-element list.
				geneIdentifierMap = clueGOPanel.findAutomaticallyGeneIdentifiers(geneIDList);
				//update the dataset geneIdentifierMap!
				dataset.setCurrentGeneIdentifierMap(geneIdentifierMap);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return geneIdentifierMap;
	}
}
