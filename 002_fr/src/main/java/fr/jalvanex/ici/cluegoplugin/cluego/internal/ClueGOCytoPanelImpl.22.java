package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.charts.ClueGOChart;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGORESTErrorMessage;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.core.Response;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;

/**
 * The panel doubles as the ClueGOCyPanelManager; its setters drive the same Swing controls a user
 * would, so programmatic settings pass through the normal UI listeners.
 */
public class ClueGOCytoPanelImpl extends JScrollPane implements CytoPanelComponent, ActionListener,
		PropertyChangeListener, ChangeListener, ClueGOProgressListener, ClueGOCyPanelManager, ListSelectionListener,
		NetworkViewAddedListener, NetworkViewDestroyedListener {

	private ClueGOJCheckBox useDoublingForTwoSidedTestCheckBox;
	private ClueGOJCheckBox useMidPValuesCheckBox;
	private SortedSet<String> referenceGeneSet = null;
	private SortedMap<String, String> referenceGeneMap;

	@Override
	public void setMinMaxOntologyLevels(int minLevel, int maxLevel, boolean allLevels) {
		// Levels are clamped to 0..20 before lookup, so -3 selects "0" and 25 selects "20". With
		// allLevels, only the max box changes, to "All".
		if (!allLevels) {
			if (minLevel < 0)
				minLevel = 0;
			else if (minLevel > 20)
				minLevel = 20;

			if (maxLevel < 0)
				maxLevel = 0;
			else if (maxLevel > 20)
				maxLevel = 20;

			for (int i = 0; i < getMaxGOLevelComboBox().getItemCount(); i++) {
				if (getMaxGOLevelComboBox().getItemAt(i).equals(maxLevel + "")) {
					getMaxGOLevelComboBox().setSelectedIndex(i);
					break;
				}
			}
			for (int i = 0; i < getMinGOLevelComboBox().getItemCount(); i++) {
				if (getMinGOLevelComboBox().getItemAt(i).equals(minLevel)) {
					getMinGOLevelComboBox().setSelectedIndex(i);
					break;
				}
			}
		} else {
			getMaxGOLevelComboBox().setSelectedItem("All");
		}
	}

	@Override
	public void setKappaScoreLevel(double kappaScore) {
		if (kappaScore < 0.0)
			kappaScore = 0.0;
		else if (kappaScore > 1.0)
			kappaScore = 1.0;

		// The slider counts in hundredths, so a clamped score of 0.5 becomes 50; the cast drops
		// any finer fraction.
		getKappaScoreThresholdSlider().setValue((int) (kappaScore * 100));

	}

	@Override
	public void setGOTermFusion(boolean useGOTermFusion) {
		// Deselecting first makes doClick() toggle the box to the requested state and fire its
		// action listeners, so the UI reacts as it would to a user click.
		this.getFusionCheckBox().setSelected(!useGOTermFusion);
		this.getFusionCheckBox().doClick();
	}

	@Override
	public void setSignificanceCutoff(boolean useSignificanceCutoff, double pValueCutoff) {
		// Same pattern as the fusion box: invert, then click, so the listeners run and the box
		// ends as requested.
		this.getShowSignificantTermsOnlyCheckBox().setSelected(!useSignificanceCutoff);
		this.getShowSignificantTermsOnlyCheckBox().doClick();
		this.getPvalueCutoffSpinner().setValue(pValueCutoff);

	}

	@Override
	public SortedMap<Long, String> getAllClueGONetworks() {
		// A TreeMap keeps the result ordered by network SUID.
		SortedMap<Long, String> networkMap = new TreeMap<Long, String>();
		for (Long id : getClueGONetworkMap().keySet()) {
			networkMap.put(id, getClueGONetworkMap().get(id).getClueGONetworkName());
		}
		return networkMap;
	}

	/**
	 * Returns the gene function file content of the selected genes with their major functions
	 * 
	 * @param clueGONetworkSUID
	 * @param numberOfFunctionsToAdd
	 */
	@Override
	public String getClueGOGeneMapWithMajorFunctions(long clueGONetworkSUID, int numberOfFunctionsToAdd) {
		// An unknown SUID is reported as 404 with a JSON error body for REST callers.
		if (!getClueGONetworkMap().containsKey(clueGONetworkSUID))
			throw new NotFoundException("ClueGO Network Selection Error:",
					Response.status(Response.Status.NOT_FOUND).type("application/json")
							.entity(new ClueGORESTErrorMessage("Selected ClueGO Network " + clueGONetworkSUID + " not found!"))
							.build());

		ClueGONetwork theClueGONetwork = getClueGONetworkMap().get(clueGONetworkSUID);
		ClueGOManager clueGO = theClueGONetwork.getClueGO();
		return ClueGOFileIO.getGeneFunctionFile(
				clueGO.getClueGONetwork().getSelectedGeneMapWithMajorFunctions(numberOfFunctionsToAdd, null));
	}

	@Override
	public String getClueGOResultTable(long clueGONetworkSUID) {
		if (!getClueGONetworkMap().containsKey(clueGONetworkSUID))
			throw new NotFoundException("ClueGO Network Selection Error:",
					Response.status(Response.Status.NOT_FOUND).type("application/json")
							.entity(new ClueGORESTErrorMessage("Selected ClueGO Network " + clueGONetworkSUID + " not found!"))
							.build());

		ClueGONetwork theClueGONetwork = getClueGONetworkMap().get(clueGONetworkSUID);
		ClueGOManager clueGO = theClueGONetwork.getClueGO();
		return clueGO.getClueGOResultTable();
	}

	@Override
	public String getGeneResultTable(long clueGONetworkSUID) {
		if (!getClueGONetworkMap().containsKey(clueGONetworkSUID))
			throw new NotFoundException("ClueGO Network Selection Error:",
					Response.status(Response.Status.NOT_FOUND).type("application/json")
							.entity(new ClueGORESTErrorMessage("Selected ClueGO Network " + clueGONetworkSUID + " not found!"))
							.build());

		ClueGONetwork theClueGONetwork = getClueGONetworkMap().get(clueGONetworkSUID);
		ClueGOManager clueGO = theClueGONetwork.getClueGO();
		return clueGO.getGeneResultTable();
	}

	@Override
	public void setStatisticalParameters(String enrichmentType, String multipleTestingCorrection, boolean useMidPvalues, boolean useDoubling, boolean useCustomReferenceSet, String fullPathToReferenceSet) {
		getStatisticalTestsComboBox().setSelectedItem(enrichmentType);
		getPValueCorrectionComboBox().setSelectedItem(multipleTestingCorrection);
		// Each box is set to the inverse and then clicked, leaving it at the requested value with
		// its listeners fired.
		useMidPValuesCheckBox.setSelected(!useMidPvalues);
		useMidPValuesCheckBox.doClick();
		useDoublingForTwoSidedTestCheckBox.setSelected(!useDoubling);
		useDoublingForTwoSidedTestCheckBox.doClick();
		// Cleared on every call, whether or not a custom reference set is used.
		referenceGeneMap = null;
		if (useCustomReferenceSet) {
			// Check for the existence of the reference set file
			if (fullPathToReferenceSet == null || fullPathToReferenceSet.equals(""))
				throw new NotFoundException("ClueGO Network Selection Error:",
						Response.status(Response.Status.NOT_FOUND).type("application/json")
								.entity(new ClueGORESTErrorMessage("Please select a valid reference gene set location!")).build());

			File test = new File(fullPathToReferenceSet);
			if (test.exists() == false)
				throw new NotFoundException(
						"ClueGO Network Selection Error:",
						Response.status(Response.Status.NOT_FOUND).type("application/json")
								.entity(new ClueGORESTErrorMessage(
										"Please select a valid reference gene set location! The file '" + fullPathToReferenceSet + "' does not exist!"))
								.build());

			// The text field is filled first because the gene IDs are read back from its text.
			getCustomReferenceSetTextField().setText(fullPathToReferenceSet);
			try {
				// The IDs are stored only if the read succeeds; an IOException becomes a 404
				// carrying the read error.
				referenceGeneSet = ClueGOFileIO.readGeneIDsFromFile(getCustomReferenceSetTextField().getText());
				getSelectCustomReferenceSetButton().setVisible(true);
				getCustomReferenceSetTextField().setVisible(true);
				getCustomReferenceSetRadioButton().doClick();
			} catch (IOException e) {
				throw new NotFoundException("ClueGO Network Selection Error:",
						Response.status(Response.Status.NOT_FOUND).type("application/json")
								.entity(new ClueGORESTErrorMessage(
										"The reference set file " + getCustomReferenceSetTextField().getText() + " could not be loaded! Error: " + e.getMessage()))
								.build());

			}
		} else {
			getGoAsReferenceSetRadioButton().doClick();
		}
	}

	@Override
	public void setGroupingParameters(boolean doGrouping, String coloringType, String groupLeadingTerm, String groupingType, int initGroupSize, int percGroupsForMerge,
			int percTermsForMerge) {
		// Invert, then click, so the grouping listeners run and the box ends at doGrouping.
		getGroupingCheckBox().setSelected(!doGrouping);
		getGroupingCheckBox().doClick();
		// Any value other than "Random" selects fixed coloring.
		if (coloringType.equals("Random")) {
			getRandomColoringRadioButton().doClick();
		} else {
			getFixColoringRadioButton().doClick();
		}
		getShowPercentageBox().setSelectedItem(groupLeadingTerm);
		// Any value other than "Kappa Score" selects hierarchical grouping.
		if (groupingType.equals("Kappa Score")) {
			getKappaStatisticGroupingRadioButton().doClick();
		} else {
			getHierarchicalGroupingRadioButton().doClick();
		}
		getInitialGroupSizeComboBox().setSelectedItem(initGroupSize);
		getPercentageGroupMergeComboBox().setSelectedItem(percGroupsForMerge);
		getTermMergePercentageComboBox().setSelectedItem(percTermsForMerge);
	}

	@Override
	public String getKappascoreMatrix(long clueGONetworkSUID) {
		if (!getClueGONetworkMap().containsKey(clueGONetworkSUID))
			throw new NotFoundException("ClueGO Network Selection Error:",
					Response.status(Response.Status.NOT_FOUND).type("application/json")
							.entity(new ClueGORESTErrorMessage("Selected ClueGO Network " + clueGONetworkSUID + " not found!"))
							.build());

		ClueGONetwork theClueGONetwork = getClueGONetworkMap().get(clueGONetworkSUID);
		ClueGOManager clueGO = theClueGONetwork.getClueGO();
		String kappascoreMatrix = null;
		try {
			// On IOException this returns null rather than throwing.
			kappascoreMatrix = clueGO.getKappaScoreExplorer().saveKappaScoreMatrix("");
		} catch (IOException e) {

		}
		return kappascoreMatrix;
	}

	@Override
	public String getBinaryGeneTermMatrix(long clueGONetworkSUID) {
		if (!getClueGONetworkMap().containsKey(clueGONetworkSUID))
			throw new NotFoundException("ClueGO Network Selection Error:",
					Response.status(Response.Status.NOT_FOUND).type("application/json")
							.entity(new ClueGORESTErrorMessage("Selected ClueGO Network " + clueGONetworkSUID + " not found!"))
							.build());

		ClueGONetwork theClueGONetwork = getClueGONetworkMap().get(clueGONetworkSUID);
		ClueGOManager clueGO = theClueGONetwork.getClueGO();
		String binaryGeneTermMatrix = null;
		try {
			// On IOException this returns null rather than throwing.
			binaryGeneTermMatrix = clueGO.getKappaScoreExplorer().saveBinaryGeneTermMatrix("");
		} catch (IOException e) {

		}
		return binaryGeneTermMatrix;
	}

	@Override
	public byte[] getClueResultGOChart(long clueGONetworkSUID, int inputPanelIndex, String chartType, String exportImageType) {

		// Errors here declare an octet-stream type, matching the binary chart this method returns.
		if (!getClueGONetworkMap().containsKey(clueGONetworkSUID))
			throw new NotFoundException("ClueGO Network Selection Error:",
					Response.status(Response.Status.NOT_FOUND).type("application/octet-stream")
							.entity(new ClueGORESTErrorMessage("Selected ClueGO Network " + clueGONetworkSUID + " not found!"))
							.build());

		try {
			ClueGONetwork theClueGONetwork = getClueGONetworkMap().get(clueGONetworkSUID);
			ClueGOManager clueGO = theClueGONetwork.getClueGO();
			ArrayList<ClueGOChart> clueGOCharts = clueGO.getClueGOChartList();
			for (ClueGOChart clueGOChart : clueGOCharts) {
				if (clueGOChart.getInputPanelIndex() == inputPanelIndex) {
					// Index 0 takes the first chart with that panel index whatever its type; other
					// indexes must also match the type. The first match in list order wins.
					if (clueGOChart.getChartType().equals(chartType) || inputPanelIndex == 0) {
						return clueGOChart.exportChart(exportImageType);
					}
				}
			}
			// No chart matched the panel index and type.
			throw new NotFoundException("ClueGO Chart Selection Error:",
					Response.status(Response.Status.NOT_FOUND).type("application/octet-stream")
							.entity(new ClueGORESTErrorMessage("Selected ClueGO Chart " + inputPanelIndex + " not found!"))
							.build());

		} catch (IOException e) {
			throw new NotFoundException("ClueGO Chart Selection Error:",
					Response.status(Response.Status.NOT_FOUND).type("application/octet-stream")
							.entity(new ClueGORESTErrorMessage("IO error occured! -> " + e.getMessage()))
							.build());
		}
	}

	@Override
	public void changeVisualStyle(String visualStyle) {
		// A style is applied only when its radio button is both visible and enabled; an unknown
		// name or an unavailable button leaves the style unchanged.
		if (visualStyle.equals("ShowGroupDifference") && (this.getShowComparisonGroupRadioButton().isVisible() && this.getShowComparisonGroupRadioButton().isEnabled())) {
			this.getShowComparisonGroupRadioButton().doClick();
		} else if (visualStyle.equals("ShowSignificanceDifference") && (this.getShowComparisonSignificanceRadioButton().isVisible() && this.getShowComparisonSignificanceRadioButton().isEnabled())) {
			this.getShowComparisonSignificanceRadioButton().doClick();
		} else if (visualStyle.equals("ShowClusterDifference") && (this.getShowComparisonDifferenceRadioButton().isVisible() && this.getShowComparisonDifferenceRadioButton().isEnabled())) {
			this.getShowComparisonDifferenceRadioButton().doClick();
		}
	}

}
