package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOIOException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoPredefinedTermIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGORESTErrorMessage;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOSelectionException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOClusterInputPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.listeners.ClueGOActionListener;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.network.ClueGONetworkImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGONetworkTaskMonitor;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOOntologySelectionTable;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.Vector;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;

/**
 * Control panel dedicated to the input spreadsheet loading, selection and other parameters
 * 
 */
public class ClueGOCytoPanelImpl extends JScrollPane implements CytoPanelComponent, ActionListener, PropertyChangeListener, ChangeListener,
		 ClueGOProgressListener, ClueGOCyPanelManager, ListSelectionListener, NetworkViewAddedListener, NetworkViewDestroyedListener
{
	private ClueGOJCheckBox groupingCheckBox;
	private ClueGOOntologySelectionTable ontologySourceSelectionTable;
	private JComboBox<OrganismVO> organismComboBox;
	private JComboBox<String> supportedGeneIdentifierComboBox;

	private JButton startClueGO;
	private ClueGOJRadioButton showAdvancedOptionsButton;

	private SortedMap<String, SortedMap<String, ClueGOOntologyTermVO>> ontologyStore;

	private ComboBoxModel<UpdateServiceVO> updateServiceComboBoxModel;

	private ClueGOResultCytoPanelImpl clueGOResultPanel;

	private ClueGOActionListener clueGOActionListener;

	/***
	 * Custom implementation for showing determined or undetermined progess bar
	 */
	public ClueGOProgressPanel progressPanel;

	/**
	 * Hosts, per organism name, the supported gene identifier types and their
	 * related files.
	 */
	private SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap;
	/**
	 * Hosts, per organism, the files that contain ontology/pathway information.
	 **/
	private SortedMap<String, SortedMap<String, String>> organismOntologyLocationMap;
	/***
	 * Hosts the gene ID related name
	 */
	private SortedMap<String, String> geneSymbolMap;

	/***
	 * Hosts the type of gene ID
	 */
	private SortedMap<String, String> geneTypeMap;

	/***
	 * Hosts the alias names of every gene
	 */
	private SortedMap<String, SortedSet<String>> geneAliaseMap;
	/***
	 * Hosts the gene ID related name to ensemble gene
	 */
	private SortedMap<String, String> ensemblGeneMap;
	/***
	 * Hosts the gene ID related name to proteins
	 */
	private SortedMap<String, SortedSet<String>> proteinIDsMap;

	private SortedMap<String, String> referenceGeneMap;
	private SortedMap<String, String> currentGeneIdentifierMap;

	private final CySwingApplication cySwingApplication;
	private final ClueGOCyActivator cyActivator;

	/**
	 * Map holding the actual visible cluster panel
	 */
	private SortedMap<Integer, ClueGOClusterInputPanel> clueGOClusterInputPanelMap;
	/**
	 * The number of visible cluster panels, meaning the number of clusters that
	 * the user want to analyze
	 */
	private int numberOfVisibleInputPanels = 1;

	/**
	 * Update the identifier and ontology selection for the current organism
	 * and reset the loaded gene maps.
	 *
	 */
	private void updateOrganism()
	{
		// Requires the current organism's name to be a key of organismDirectoryLocationMap;
		// otherwise get returns null and keySet throws.
		final Vector<String> identifiers = new Vector<>(organismDirectoryLocationMap.get(getCurrentOrganism().getName()).keySet());
		// The automatic entry is inserted at index 0 so it comes before the sorted identifier
		// types and is the combo box's initial selection.
		identifiers.add(0, "# Automatic #");
		supportedGeneIdentifierComboBox.setModel(new DefaultComboBoxModel<>(identifiers));

		ontologySourceSelectionTable.updateTableModel(organismOntologyLocationMap, getCurrentOrganism());
		// A new empty store replaces the terms collected for the previous organism.
		ontologyStore = new TreeMap<>();

		// The gene maps of the previous organism are dropped, so none of them stays attached to
		// the newly selected organism.
		referenceGeneMap = null;
		currentGeneIdentifierMap = null;

		geneSymbolMap = null;
		geneTypeMap = null;
		geneAliaseMap = null;
		ensemblGeneMap = null;
		proteinIDsMap = null;

		updateServiceComboBoxModel();
		checkFilesToDownload();
		
		enableGOLevels();
	}

	/**
	 * @return A String representation of the ClueGO logging.
	 */
	@Override
    public String runClueGO(String analysisName, String analysisOption) {
      // Runs without dialogs, so every handled failure reaches the caller as a NotFoundException
      // instead of a message box.
      return runClueGO(analysisName, analysisOption, false);
   }

   /**
    * With showResultInfo true, failures are reported in dialogs. With false, each failure is
    * rethrown as a NotFoundException carrying a 404 JSON ClueGORESTErrorMessage. Returns the
    * network ID, SUID and log, or a fixed failure text when no analysis object was created.
    */
   public String runClueGO(String analysisName, String analysisOption, boolean showResultInfo)
	{
		// The one-element array lets the network reference be filled in inside the try block while
		// the variable itself stays final.
		final ClueGONetworkImpl[] clueGONetwork = new ClueGONetworkImpl[1];
      final String clueGOAnalysisMode = ClueGOProperties.getInstance().getAnalysisMode();
		ClueGOImpl clueGO = null;
		try
		{
			// During a run the start button doubles as the cancel button.
			startClueGO.setText("Cancel");
			progressPanel.setEnabled(true);
			getProgressLabelPanel().setVisible(true);

			// Hide the setup panels while running
			getAnalysisModePanel(null).setVisible(false);
			getLoadDataPanel(null).setVisible(false);
			getComparisonViewSelectionPanel().setVisible(false);
			getClueGOSettingsPanel(null).setVisible(false);
			getShowComparisonDifferenceRadioButton().setVisible(false);
			getDifferenceHelpLabel().setVisible(false);

			ClueGOProperties.getInstance().setGoGroup(groupingCheckBox.isSelected());

			final OrganismVO selectedOrganism = (OrganismVO) organismComboBox.getSelectedItem();

			// Check for number of clusters:
			String CYTOSCAPE_NETWORK_NAME = null;
			String CYTOSCAPE_NETWORK_NAME_PEDIA = null;
			String ANALYSIS_TYPE = null;
			boolean emptyGeneIdent = false;
			// Gene sets of all selected clusters
			ArrayList<SortedSet<String>> myIdentifiersList = new ArrayList<>();
			// Two or more visible panels mean a comparison, but only the selected panels supply
			// gene sets.
			if (numberOfVisibleInputPanels >= 2)
			{
				ANALYSIS_TYPE = "COMPARISON_ANALYSIS";
				CYTOSCAPE_NETWORK_NAME = "ClueGO Results (" + numberOfVisibleInputPanels + " Clusters)";
				CYTOSCAPE_NETWORK_NAME_PEDIA = "CluePedia Results (" + numberOfVisibleInputPanels + " Clusters)";
		
				final SortedMap<Integer, ClueGOClusterInputPanel> selectedClueGOClusterInputPanels = getSelectedClueGOClusterInputPanels();
				for (final int visibleClusterNumber : selectedClueGOClusterInputPanels.keySet())
				{
					SortedSet<String> geneSet = selectedClueGOClusterInputPanels.get(visibleClusterNumber).getGeneSet();

					// Only the gene-centered mode may run without identifiers, and only after the
					// user confirms. Every other mode stops at the first empty panel.
					if (selectedClueGOClusterInputPanels.get(visibleClusterNumber).isTextFieldEmpty()
							|| geneSet==null || geneSet.size() == 0)
					{
						if (!clueGOAnalysisMode
								.equals("GENE_CENTERED_ANALYSIS"))
						{
							throw new ClueGOIOException("Please paste/load gene/term identifiers into the text area "
									+ (visibleClusterNumber) + " before starting!");
						}else
						{
							int selection = javax.swing.JOptionPane.showConfirmDialog(cySwingApplication.getJFrame(), new String("No gene idenfitier pasted/loaded!\nDo you want to start with an empty network?"), "Create empty Network?", javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE);
							// showConfirmDialog returns 0 (YES_OPTION) only for Yes. No, or
							// closing the dialog, aborts the run with the same message as the
							// non-gene-centered case.
							if(selection != 0)
							{
								throw new ClueGOIOException("Please paste/load gene identifiers into the text area "
										+ (visibleClusterNumber) + " before starting!");
							}else
							{
								// Start with an empty network
								emptyGeneIdent = true;
							}
						}
					}
					// The set is added even when it is null or empty, because the user chose to
					// continue with an empty network. The list keeps the order of the selected
					// panels' keys.
					myIdentifiersList.add(geneSet);
				}

			} else
			{
				ANALYSIS_TYPE = "SINGLE_ANALYSIS";
				CYTOSCAPE_NETWORK_NAME = "ClueGO Results (Cluster #1)";
				CYTOSCAPE_NETWORK_NAME_PEDIA = "CluePedia Results (Cluster #1)";
				// A single analysis always reads panel 1, whatever other panels hold.
				SortedSet<String> geneSet = clueGOClusterInputPanelMap.get(1).getGeneSet();
				if (clueGOClusterInputPanelMap.get(1).isTextFieldEmpty()
						|| geneSet==null || geneSet.size() == 0)
				{
					if (!clueGOAnalysisMode
							.equals("GENE_CENTERED_ANALYSIS"))
					{
						throw new ClueGOIOException("Please paste/load some gene identifiers into the text area before starting!");
					}else
					{
						int selection = javax.swing.JOptionPane.showConfirmDialog(cySwingApplication.getJFrame(), new String("No gene idenfitier pasted/loaded!\nDo you want to start with an empty network?"), "Create empty Network?", javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE);
						if(selection != 0)
						{
							throw new ClueGOIOException("Please paste/load some gene identifiers into the text area before starting!");
						}else
						{
							// Start with an empty network
							emptyGeneIdent = true;
						}
					}
				}
				myIdentifiersList.add(geneSet);
			}

			/**
			 * Switch the progress bar to indeterminate mode.
			 */
			progressPanel.setDetermined(false);

			// The analysis mode picks which initialiser builds clueGO. A mode matching none of
			// these leaves clueGO null.
			if (clueGOAnalysisMode.equals("FUNCTION_CENTERED_ANALYSIS")
					|| clueGOAnalysisMode.equals("FUNCTION_CENTERED_GSE_ANALYSIS"))
			{
				clueGO = initClueGO( selectedOrganism,
						myIdentifiersList, ANALYSIS_TYPE, clueGOAnalysisMode, analysisOption, showResultInfo);
			}else
			{
				if (clueGOAnalysisMode.equals("GENE_CENTERED_ANALYSIS"))
				{
					clueGO = initGeneCenteredClueGO( selectedOrganism,
							myIdentifiersList, ANALYSIS_TYPE, clueGOAnalysisMode, emptyGeneIdent);
					// Gene-centered results are named as CluePedia networks, e.g. "CluePedia
					// Results (2 Clusters)".
					CYTOSCAPE_NETWORK_NAME = CYTOSCAPE_NETWORK_NAME_PEDIA;

				}else
				{
					if (clueGOAnalysisMode.equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS"))
					{
						clueGO = initPreselectedTermsCenteredClueGO( selectedOrganism,
								myIdentifiersList, ANALYSIS_TYPE, clueGOAnalysisMode, analysisOption, showResultInfo);
					}
				}
			}

	
			// The network is only built and run while the action listener reports a run status of
			// false. Otherwise clueGO may be set, but no network task starts here.
			if (!clueGOActionListener.getClueGORunStatus())
			{
				setLabel("Create ClueGO Network...");
				clueGONetwork[0] = new ClueGONetworkImpl( this, clueGO,
						CYTOSCAPE_NETWORK_NAME, analysisName, cyActivator);

				// The progress panel is reset so the network task's monitor starts from a clean
				// state.
				progressPanel.reset();

				clueGONetwork[0].run(new ClueGONetworkTaskMonitor(progressPanel, getProgressLabel(), startClueGO, showResultInfo));
			} 
		} catch (final ClueGONoIdentifierFoundException noIdentifierException)
		{
			String errorString = "No gene identifier could be found with your selection: "
					+ this.supportedGeneIdentifierComboBox.getSelectedItem();
			if (showResultInfo)
			{
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), errorString,
						"Gene Identifier Error:", JOptionPane.ERROR_MESSAGE);
			} else
			{
				// Not-found status with a JSON body lets a REST caller tell which kind of failure
				// happened from the message.
				throw new NotFoundException("ClueGO Gene Identifier Error:",
						Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON)
								.entity(new ClueGORESTErrorMessage(errorString)).build());
			}

		} catch (final ClueGONoPredefinedTermIdentifierFoundException termIdentifierException)
		{
			String errorString = "No Ontology Term/Pathway identifier could be found. Please make sure you have selected an Ontology that contains your identifiers!";

			if (showResultInfo)
			{
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), errorString,
						"Term Identifier Error:", JOptionPane.ERROR_MESSAGE);
			} else
			{
				throw new NotFoundException("Term Identifier Error:",
						Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON)
								.entity(new ClueGORESTErrorMessage(errorString)).build());
			}

		} catch (final ClueGOSelectionException selectionException)
		{
			if (showResultInfo)
			{
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), selectionException.getMessage(),
						"Selection Error:", JOptionPane.INFORMATION_MESSAGE);
			} else
			{
				throw new NotFoundException("ClueGO Selection Error:",
						Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON)
								.entity(new ClueGORESTErrorMessage(selectionException.getMessage())).build());
			}

		} catch (final ClueGOIOException ioException)
		{
			if (showResultInfo)
			{
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), ioException.getMessage());
			} else
			{
				// The hint points REST callers at the per-cluster upload when identifiers are
				// missing.
				throw new NotFoundException("ClueGO error:",
						Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON)
								.entity(new ClueGORESTErrorMessage(ioException.getMessage()
										+ " See 'Upload IDs for a specific Cluster'."))
								.build());
			}
		} catch (final IOException ioexception)
		{
			ioexception.printStackTrace();
			if (showResultInfo)
			{
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
						"Message: " + ioexception.getMessage()
								+ "! Please check file in the 'ClueGOFiles' directory or delete them and reload ClueGO.",
						"IO Error:", JOptionPane.ERROR_MESSAGE);
			} else
			{
				throw new NotFoundException("ClueGO IOException:", Response.status(Status.NOT_FOUND)
						.type(MediaType.APPLICATION_JSON).entity(new ClueGORESTErrorMessage("IOException: " + ioexception.getMessage())).build());
			}
		} catch (final InterruptedException interruptedException)
		{
			if (showResultInfo)
			{
				// An interruption in interactive mode is only printed, so the method falls through
				// to the failure text.
				System.out.println(interruptedException.getMessage());
			} else
			{
				throw new NotFoundException("ClueGO error:",
						Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON)
								.entity(new ClueGORESTErrorMessage(interruptedException.getMessage())).build());
			}
		} catch (final Exception exception)
		{
			exception.printStackTrace();
			if (showResultInfo)
			{
				exception.printStackTrace();
			} else
			{
				throw new NotFoundException("ClueGO error:",
						Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON)
								.entity(new ClueGORESTErrorMessage("Exception: " + exception.getMessage())).build());
			}
		}catch (final OutOfMemoryError outOfMemoryError)
		{
			outOfMemoryError.printStackTrace();
			String errorString = "Cytoscape is out of memory! Please change the VM parameters to at least -Xmx4096m"+outOfMemoryError.getMessage();
			if (showResultInfo)
			{
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), errorString,
						"OutOfMemory Error:", JOptionPane.ERROR_MESSAGE);
			} else
			{
				throw new NotFoundException("ClueGO OutOfMemory Error:",
						Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON)
								.entity(new ClueGORESTErrorMessage(errorString)).build());
			}

		}finally
		{
			// This runs on every path, including when a catch block rethrows as NotFoundException,
			// so the start panel is always restored. An interruption while restoring is only
			// printed and does not replace the result or the thrown exception.
			try
			{
				// Restore the start panel
				restoreClueGOStartPanel(clueGOAnalysisMode);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		// The SUID and log are only returned when an initialiser produced an analysis object.
		if(clueGO != null)
		{
			return "ClueGO Network ID: "+analysisName+
					"\nClueGO Network SUID: "+clueGO.getClueGONetwork().getCyNetwork().getSUID()
					+"\n\n"+clueGO.getCompleteClueGOLogging();
		}
			
		return "Some thing went wrong!";
	}

	

	/**
	 * Update the visibility of the cluster input panels.
	 */
	private void updateClusterPanel()
	{
		
		/**
		 * Update the visibility of the input panels
		 */
		for(int cnt : clueGOClusterInputPanelMap.keySet())
		{
			clueGOClusterInputPanelMap.get(cnt).updateVisibility();
		}
		
		updateSupportedClusterReferenceSetComboBox();
		
		// The add button is disabled once the visible count reaches the configured maximum.
		getAddClusterButton().setEnabled(
				!(numberOfVisibleInputPanels == ClueGOProperties.getInstance().getMaxClusterNumber()));

		// With a single cluster, all comparison controls are hidden and compare-to-cluster is
		// switched off. The significance view stays available except in gene-centered mode.
		if (numberOfVisibleInputPanels < 2)
		{
			getRemoveClusterButton().setEnabled(false);
			getCompareToClusterRadioButton().setVisible(false);
			getCompareLogicPanel().setVisible(false);
			getShowComparisonDifferenceRadioButton().setVisible(false);
			getDifferenceHelpLabel().setVisible(false);
			getShowComparisonSignificanceRadioButton().setVisible(
					!ClueGOProperties.getInstance().getAnalysisMode()
							.equals("GENE_CENTERED_ANALYSIS"));
			getSignificanceHelpLabel().setVisible(
					!ClueGOProperties.getInstance().getAnalysisMode()
							.equals("GENE_CENTERED_ANALYSIS"));
			getComparisonViewSelectionPanel().setVisible(
					!ClueGOProperties.getInstance().getAnalysisMode()
							.equals("GENE_CENTERED_ANALYSIS"));
			ClueGOProperties.getInstance().setShowCompareToCluster(false);

		} else
		{
			getRemoveClusterButton().setEnabled(true);
			getCompareToClusterRadioButton().setVisible(true);

			// The compare logic panel appears only while advanced options are expanded, which is
			// read from the button showing the hide icon.
			if (showAdvancedOptionsButton.getIcon().equals(ClueGOProperties.HIDE_ADVANCED_OPTIONS_ICON))
			{
				getCompareLogicPanel().setVisible(true);
			}

			if (ClueGOProperties.getInstance().getAnalysisMode()
					.equals("GENE_CENTERED_ANALYSIS"))
			{
				// Significance comparison is not offered in gene-centered mode, even with several
				// clusters.
				getShowComparisonSignificanceRadioButton().setVisible(false);
				getSignificanceHelpLabel().setVisible(false);
			}

			getComparisonViewSelectionPanel().setVisible(true);
			getShowComparisonDifferenceRadioButton().setVisible(true);
			getDifferenceHelpLabel().setVisible(true);
		}


		// Refreshes the panel so the visibility changes above take effect.
		this.updateUI();
	}

	/**
	 * @return True if more then one cluster is visible
	 */
	public boolean isCompare(){
		// True for two or more visible cluster panels, matching the comparison branch in
		// runClueGO.
		if (numberOfVisibleInputPanels > 1){
			return true;
		}
		return false;
	}

	/**
	 * @return The result panel, created on first use
	 */
	public ClueGOResultCytoPanelImpl getClueGOResultPanel()
	{
		// Created on first request and reused afterwards.
		if (clueGOResultPanel == null)
		{
			clueGOResultPanel = new ClueGOResultCytoPanelImpl(cyActivator, this);
		}
		return clueGOResultPanel;
	}

}
