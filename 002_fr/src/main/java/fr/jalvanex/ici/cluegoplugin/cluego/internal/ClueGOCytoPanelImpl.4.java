package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.SymolIDNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.layouts.LayoutInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOFileHandler;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOHelpPane;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOSwingUtils;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.listeners.ClueGOActionListener;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGODataSourcesDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOEditOrganismPropertiesDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOProgressBarAdapter;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.SortedSet;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;

/**
 * Cytoscape side panel holding the ClueGO controls. A single actionPerformed handles every control
 * by comparing the event source against each one. The checks are independent ifs, so a source that
 * matches nothing does no harm, and the grouping colour check further down runs on every event.
 */
public class ClueGOCytoPanelImpl extends JScrollPane implements CytoPanelComponent, ActionListener,
		PropertyChangeListener, ChangeListener, ClueGOProgressListener, ClueGOCyPanelManager, ListSelectionListener,
		NetworkViewAddedListener, NetworkViewDestroyedListener {

	private final ClueGOProperties properties = ClueGOProperties.getInstance();

	private ClueGOJCheckBox groupingCheckBox;
	private ClueGOJCheckBox fusionCheckBox;
	private ClueGOJCheckBox showSignificantTermsOnlyCheckBox;

	private JComboBox<Integer> differentParentComboBox;
	private JComboBox<Integer> commonParentComboBox;
	private JComboBox<String> showPercentageBox;
	private ClueGOJRadioButton orRadioButton;
	private JComboBox<Integer> initialGroupSizeComboBox;

	private JComboBox<Integer> minGOLevelComboBox;
	private JComboBox<String> maxGOLevelComboBox;
	private JComboBox<Integer> percentageGroupMergeComboBox;
	private JComboBox<Integer> mergeTermPercentageComboBox;

	private JComboBox<OrganismVO> organismComboBox;
	private JButton startClueGO;

	private ClueGOJRadioButton showAdvancedOptionsButton;
	private ClueGOJRadioButton showCluePediaOptionsButton;
	private ClueGOJRadioButton showUpdateOptionsButton;
	private ClueGOJRadioButton showStatisticOptionsButton;
	private ClueGOJRadioButton showGroupingOptionsButton;

	private JButton refreshOrganismsLabel;
	private JButton downloadOrganismsLabel;
	private JButton createOrganismsLabel;
	private ClueGOJRadioButton showDownloadOptionsButton;

	private TitledBorder updateProgressBorder;

	private JComboBox<String> pvalueCorrectionComboBox;

	/**
	 * Custom reference gene set read from the file picked through the select-custom-reference
	 * button. Left unchanged when reading the file fails.
	 */
	private SortedSet<String> referenceGeneSet = null;
	private ComboBoxModel<UpdateServiceVO> updateServiceComboBoxModel;
	private boolean isGOOntology = true;
	private ClueGOActionListener clueGOActionListener;

	/**
	 * Set to null whenever the analysis mode or the reference set choice changes.
	 */
	private SortedMap<String, String> referenceGeneMap;
	private SortedMap<String, String> currentGeneIdentifierMap;
	/**
	 * Keyed by network SUID. Evidence-code changes are pushed to every entry.
	 */
	private SortedMap<Long, ClueGONetwork> clueGONetworkMap;

	private TitledBorder startPanelBorder = null;

	private final CyApplicationManager applicationManager;
	private final CySwingApplication cySwingApplication;

	private boolean cluePedialIsPresent;
	/**
	 * Starts at 1. Add/remove cluster buttons change it by one, and the compare-logic panel is
	 * only shown when it is above 1.
	 */
	private int numberOfVisibleInputPanels = 1;

	public void actionPerformed(final ActionEvent e) {
		final Object source = e.getSource();

		// Runs when the refresh organisms button is clicked.
		if (e.getSource().equals(this.refreshOrganismsLabel)) {
			refreshOrganisms();
		}

		// The download section is expanded first if it is collapsed. doClick goes through this
		// same handler, which swaps the icon and shows the panel, and the "new organisms" mode is
		// then chosen before the download starts.
		if (e.getSource().equals(this.downloadOrganismsLabel)) {
			if (!this.getShowDownloadOptionsButton().isSelected()) {
				this.getShowDownloadOptionsButton().doClick();
			}
			this.getDownloadNewOrganismsRadioButton().setSelected(true);
			this.download();
		}

		if (e.getSource().equals(this.createOrganismsLabel)) {
			// The dialog returns the index of the chosen option: 0 Cancel, 1 Custom Data, 2
			// UniProt, 3 GOA. Closing the window returns -1, which matches no branch.
			final String[] options = { "Cancel", "+ Custom Data", "+ UniProt", "+ GOA" };
			try {
				final int x = JOptionPane.showOptionDialog(null, new ClueGOHelpPane("AddOrganisms.html"), "Create a new Organism",
						JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[3]);

				// GOA creates an organism directly with false. UniProt and Custom Data both pass
				// true, but only after a second dialog. In that dialog, index 1 is the confirm
				// button.
				if (x == 3) {
					this.createNewOrganism(false);
					System.out.println("Create organism");
				} else if (x == 2) {
					final int y = JOptionPane.showOptionDialog(null, new ClueGOHelpPane("AddOrganismUniProt.html"),
							"Create a new UniProt Organism", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
							new String[] { options[0], options[2] }, options[2]);
					if (y == 1) {
						this.createNewOrganism(true);
					}
				} else if (x == 1) {
					final int y = JOptionPane.showOptionDialog(null, new ClueGOHelpPane("AddOrganismCustomData.html"),
							"Create a new Custom Data Organism", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
							new String[] { options[0], options[1] }, options[1]);
					if (y == 1) {
						this.createNewOrganism(true);
					}
				}
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
		}

		// Same pattern as the organism download, but in additional-files mode.
		if (e.getSource().equals(this.getDownloadDataLabel()) || e.getSource().equals(this.getDownloadOntologyLabel())) {
			if (!this.getShowDownloadOptionsButton().isSelected()) {
				this.getShowDownloadOptionsButton().doClick();
			}
			this.getDownloadAdditionalFilesRadioButton().setSelected(true);
			this.download();
		}

		if (e.getSource().equals(this.getEditOrganismButton())) {
			new ClueGOEditOrganismPropertiesDialog(this.cySwingApplication, this.getCurrentOrganism());
		}

		if (e.getSource().equals(this.getDownloadAvailableLabel())) {

			new ClueGODataSourcesDialog().display();
		}

		// The button text holds the update state. "Update" starts the thread, "Cancel" requests a
		// stop, and "Canceling..." (disabled) waits for the thread to finish. The literals here
		// and in the thread must stay identical.
		if (source.equals(this.getUpdateGOButton())) {

			if (this.getUpdateGOButton().getText().equals("Update")) {

				final ClueGOUpdateProgressListener updateListener = new ClueGOProgressBarAdapter(this.getClueGOUpdateProgressBar(),
						this.updateProgressBorder, this.getClueGOUpdateProgressPanel());

				// Taken before the thread starts, so the reload after the update uses the organism
				// that was selected at start. The error dialogs read the current organism again.
				final OrganismVO selectedOrganism = this.getCurrentOrganism();

				final Thread updateGOThread = new Thread() {
					@Override
					public void run() {
						try {
							ClueGOCytoPanelImpl.this.getUpdateGOButton().setText("Cancel");
							ClueGOCytoPanelImpl.this.getUpdateServiceComboBox().setEnabled(false);
							((UpdateServiceVO) ClueGOCytoPanelImpl.this.getUpdateServiceComboBox().getSelectedItem())
									.startUpdate(updateListener);
						} catch (final OutOfMemoryError ex) {
							JOptionPane.showMessageDialog(ClueGOCytoPanelImpl.this.cySwingApplication.getJFrame(),
									"Cytoscape is out of memory! Pleaso close some analyses or edge files!", "Out of memory Error:",
									JOptionPane.ERROR_MESSAGE);
						} catch (final ClueGONoIdentifierFoundException ex) {
							JOptionPane.showMessageDialog(ClueGOCytoPanelImpl.this.cySwingApplication.getJFrame(),
									"No gene identifier could be found with your selection: "
											+ ClueGOProperties.getInstance().getAccessionID(),
									"Gene Identifier missing:", JOptionPane.INFORMATION_MESSAGE);
						} catch (final SymolIDNotFoundException ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(ClueGOCytoPanelImpl.this.cySwingApplication.getJFrame(), ex.getMessage(),
									"IOError:", JOptionPane.ERROR_MESSAGE);
						} catch (final IOException ex) {
							ex.printStackTrace();
							JOptionPane
									.showMessageDialog(
											ClueGOCytoPanelImpl.this.cySwingApplication.getJFrame(),
											"Internet connection seems to be interrupted or the link has changed: " + ex.getMessage()
													+ "\n"
													+ "Check in the *.properties file in the /your_home_folder/ClueGOConfiguration/"
													+ ClueGOProperties.getInstance().getRelease() + "/ClueGOSourceFiles/"
													+ ClueGOCytoPanelImpl.this.getCurrentOrganism().getName() + "/  folder!",
											"IOError:", JOptionPane.ERROR_MESSAGE);
						} catch (final Exception ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(ClueGOCytoPanelImpl.this.cySwingApplication.getJFrame(),
									"Cannot update files! " + ex.getMessage(), "General Error:", JOptionPane.ERROR_MESSAGE);
						}

						// The maps and lists are reloaded whether or not the update succeeded or
						// was cancelled, so the panel shows what is actually on disk.
						try {

							ClueGOCytoPanelImpl.this.initMaps(null);
							ClueGOCytoPanelImpl.this.updateOntologySelectionList(false);
							ClueGOCytoPanelImpl.this.updateIdentifierSelectionList(selectedOrganism);
							ClueGOCytoPanelImpl.this.updateOrganismComboBox(selectedOrganism.getName());
							if (ClueGOCytoPanelImpl.this.cluePedialIsPresent) {
								ClueGOCytoPanelImpl.this.initCerebralInfoMaps(selectedOrganism);
							}
						} catch (final Exception ex) {
							JOptionPane
									.showMessageDialog(
											ClueGOCytoPanelImpl.this.cySwingApplication.getJFrame(),
											"It seems some files have been damaged after the update.\nPlease clean them from the /your_home_folder/ClueGOConfiguration/"
													+ ClueGOProperties.getInstance().getRelease() + "/ClueGOSourceFiles/"
													+ ClueGOCytoPanelImpl.this.getCurrentOrganism().getName() + "/ folder: "
													+ ex.getMessage(), "Error:", JOptionPane.ERROR_MESSAGE);
						}

						// This reset always runs at the end, so the button returns to "Update" and
						// re-enabled after success, failure or cancel.
						updateListener.setUpdateProgress(0);
						ClueGOCytoPanelImpl.this.getClueGOUpdateProgressBar().reset();
						ClueGOCytoPanelImpl.this.updateProgressBorder.setTitle("ClueGO Update");
						ClueGOCytoPanelImpl.this.getClueGOUpdateProgressPanel().repaint();
						ClueGOCytoPanelImpl.this.getUpdateServiceComboBox().setEnabled(true);
						ClueGOCytoPanelImpl.this.getUpdateGOButton().setEnabled(true);
						ClueGOCytoPanelImpl.this.getUpdateGOButton().setText("Update");
					}
				};
				updateGOThread.start();
			} else if (this.getUpdateGOButton().getText().equals("Cancel")) {
				// Cancel only raises the stop flag on the progress bar. The update thread restores
				// the button once it returns.
				this.getUpdateGOButton().setText("Canceling...");
				this.getUpdateGOButton().setEnabled(false);
				this.getClueGOUpdateProgressBar().setStop(true);
			}
		}

		if (source.equals(this.getDownloadButton())) {
			this.download();
		}

		if (source.equals(this.getAddAllInitialGenesCheckBox())) {
			this.properties.setAddAllInitialGenes(this.getAddAllInitialGenesCheckBox().isSelected());
		}

		if (source.equals(this.getShowComparisonGroupRadioButton())) {

			final ClueGONetwork currentNetwork = this.getCurrentClueGONetwork();

			// The style type is stored globally even without a network, so later networks use it.
			// It is applied immediately only when a current ClueGO network exists.
			ClueGOProperties.getInstance().setVisualStyleType("ShowGroupDifference");

			if (currentNetwork != null && this.clueGONetworkMap.size() > 0) {
				currentNetwork.changeVisualStyleType("ShowGroupDifference");
			}

		} else if (source.equals(this.getShowComparisonDifferenceRadioButton())) {

			final ClueGONetwork currentNetwork = this.getCurrentClueGONetwork();

			ClueGOProperties.getInstance().setVisualStyleType("ShowClusterDifference");

			if (this.getCurrentClueGONetwork() != null && this.clueGONetworkMap.size() > 0) {
				currentNetwork.changeVisualStyleType("ShowClusterDifference");
			}

		} else if (source.equals(this.getShowComparisonSignificanceRadioButton())) {

			final ClueGONetwork currentNetwork = this.getCurrentClueGONetwork();

			ClueGOProperties.getInstance().setVisualStyleType("ShowSignificanceDifference");

			if (currentNetwork != null && this.clueGONetworkMap.size() > 0) {
				currentNetwork.changeVisualStyleType("ShowSignificanceDifference");
			}
		}

		if (source.equals(this.getFixColoringRadioButton())) {
			ClueGOProperties.getInstance().setUseRandomColors(false);
		}

		if (source.equals(this.getRandomColoringRadioButton())) {
			ClueGOProperties.getInstance().setUseRandomColors(true);
		}

		// The layout settings panel is shown only while the ClueGO layout is the selected one.
		if (source.equals(this.getSelectPreferredLayoutComboBox())) {
			this.getClueGOLayoutPanel().setVisible(
					this.getSelectPreferredLayoutComboBox().getSelectedItem().equals(this.getClueGOLayoutPanel().getClueGOLayout()));
		}

		if (source.equals(this.getGetCluePediaButton())) {
			try {
				final URL inputUrl = new URL(ClueGOProperties.getInstance().getCluePediaCytoscapeWebSite());
				final URLConnection con = inputUrl.openConnection();
				// Defaults to found, so a response without any matching header opens the remote
				// site. If the connection throws, only the message is printed and no browser
				// opens.
				boolean pageFound = true;

				// Falls back to the local web site when a response header reports the page as missing
				final Iterator iterator = con.getHeaderFields().keySet().iterator();
				while (iterator.hasNext()) {
					final String key = (String) iterator.next();

					final Iterator iterator3 = con.getHeaderFields().get(key).iterator();
					while (iterator3.hasNext()) {

						final String entry = (String) iterator3.next();
						if (entry.contains("404 NOT FOUND")) {
							pageFound = false;
							// This break leaves only the inner loop. The remaining header keys are
							// still scanned, but pageFound can no longer become true.
							break;
						}
					}
				}

				if (pageFound) {
					Desktop.getDesktop().browse(new URI(ClueGOProperties.getInstance().getCluePediaCytoscapeWebSite()));
				} else {
					Desktop.getDesktop().browse(new URI(ClueGOProperties.getInstance().getCluePediaLocalWebSite()));
				}
			} catch (final Exception ex) {
				System.err.println(ex.getMessage());
			}
		}

		/***********************************************************************************************************************/
		/************************************** Update Panel *****************************************************************/

		if (source.equals(this.getUpdateServiceComboBox())) {
			// Update is possible only for a service that reports itself available.
			this.getUpdateGOButton().setEnabled(((UpdateServiceVO) this.getUpdateServiceComboBox().getSelectedItem()).isAvailable());
		}

		/***********************************************************************************************************/
		/************************************** Grouping Panel *****************************************************************/
		/*************************************************************************************************************************/

		if (source.equals(this.getHierarchicalGroupingRadioButton())) {
			// The two grouping methods exclude each other, so both flags are always set together.
			this.getKappaScoreSettingsPanel().setVisible(false);
			this.getTreeSettingsPanel().setVisible(true);

			this.properties.setGroupByKappaStat(false);
			this.properties.setGroupByParents(true);
		}

		if (source.equals(this.getKappaStatisticGroupingRadioButton())) {
			this.getKappaScoreSettingsPanel().setVisible(true);
			this.getTreeSettingsPanel().setVisible(false);

			this.properties.setGroupByKappaStat(true);
			this.properties.setGroupByParents(false);

		}

		if (source.equals(this.getOrRadioButton()) || source.equals(this.getAndRadioButton())) {
			// Both buttons come here. The value is read from the OR button, so selecting AND
			// stores false.
			this.properties.setOrCombine(this.orRadioButton.isSelected());
		}

		// Exactly one of the four reference-set controls is visible after each choice. Every
		// choice clears referenceGeneMap.
		if (source.equals(this.getGoAsReferenceSetRadioButton())) {

			this.getSupportedClusterReferenceSetComboBox().setVisible(false);
			this.getSupportedReferenceSetComboBox().setVisible(false);
			this.getSelectCustomReferenceSetButton().setVisible(false);
			this.getCustomReferenceSetTextField().setVisible(false);

			ClueGOProperties.getInstance().setShowCompareToCluster(false);
			ClueGOProperties.getInstance().setReferenceType("GO_REFERENCE");
			this.referenceGeneMap = null;

		} else if (source.equals(this.getPreselectedIDsAsReferenceSetRadioButton())) {

			this.getSupportedClusterReferenceSetComboBox().setVisible(false);
			this.getSupportedReferenceSetComboBox().setVisible(true);
			this.getSelectCustomReferenceSetButton().setVisible(false);
			this.getCustomReferenceSetTextField().setVisible(false);

			ClueGOProperties.getInstance().setShowCompareToCluster(false);
			ClueGOProperties.getInstance().setReferenceType("PRESELECTED_ID_REFERENCE");
			this.referenceGeneMap = null;

		} else if (source.equals(this.getCustomReferenceSetRadioButton())) {

			this.getSupportedClusterReferenceSetComboBox().setVisible(false);
			this.getSupportedReferenceSetComboBox().setVisible(false);
			this.getSelectCustomReferenceSetButton().setVisible(true);
			this.getCustomReferenceSetTextField().setVisible(true);

			ClueGOProperties.getInstance().setShowCompareToCluster(false);
			ClueGOProperties.getInstance().setReferenceType("CUSTOM_REFERENCE");
			this.referenceGeneMap = null;

		} else if (source.equals(this.getCompareToClusterRadioButton())) {

			this.getSupportedClusterReferenceSetComboBox().setVisible(true);
			this.getSupportedReferenceSetComboBox().setVisible(false);
			this.getSelectCustomReferenceSetButton().setVisible(false);
			this.getCustomReferenceSetTextField().setVisible(false);

			ClueGOProperties.getInstance().setShowCompareToCluster(true);
			ClueGOProperties.getInstance().setReferenceType("CLUSTER_REFERENCE");
			this.referenceGeneMap = null;
		}

		// The file dialog opens only for this button, because of the short-circuit. The chosen
		// path is read back from the properties, where the dialog leaves it.
		if (source.equals(this.getSelectCustomReferenceSetButton())
				&& ClueGOFileHandler.showOpenFileDialog(this.cySwingApplication.getJFrame())) {
			this.getCustomReferenceSetTextField().setText(ClueGOProperties.getInstance().getFileOpeningPath());
			try {
				this.referenceGeneSet = ClueGOFileIO.readGeneIDsFromFile(this.getCustomReferenceSetTextField().getText());
				this.getSelectCustomReferenceSetButton().setVisible(true);
				this.getCustomReferenceSetTextField().setVisible(true);
			} catch (final IOException ex) {
				JOptionPane.showMessageDialog(this.cySwingApplication.getJFrame(),
						"The reference set file " + this.getCustomReferenceSetTextField().getText() + " could not be loaded! Error: "
								+ ex.getMessage(),
						"File opening error:", JOptionPane.ERROR_MESSAGE);
			}
		}

		/***********************************************************************************************************************/
		/************************************** Settings Panel *****************************************************************/

		if (source.equals(this.getFusionCheckBox())) {
			this.properties.setGoFusion(this.fusionCheckBox.isSelected());
		}

		if (source.equals(this.getShowSignificantTermsOnlyCheckBox())) {

			this.properties.setShowSignificantOnly(this.showSignificantTermsOnlyCheckBox.isSelected());
			// The p-value cutoff applies only when significant-only display is on, so it is
			// enabled only then.
			this.getPvalueCutoffSpinner().setEnabled(this.showSignificantTermsOnlyCheckBox.isSelected());
		}

		if (source.equals(this.getGroupingCheckBox())) {

			this.properties.setGoGroup(this.groupingCheckBox.isSelected());

			if (this.groupingCheckBox.isSelected()) {
				this.getGroupingSubPanel().setVisible(true);
			} else {
				this.getGroupingSubPanel().setVisible(false);
			}
		}

		if (source.equals(this.getUseMidPValuesCheckBox())) {
			this.properties.setUseMidPValues(this.getUseMidPValuesCheckBox().isSelected());
		}

		if (source.equals(this.getUseDoublingForTwoSidedTestCheckBox())) {
			this.properties.setUseDoublingForTwoSidedTest(this.getUseDoublingForTwoSidedTestCheckBox().isSelected());
		}

		if (source.equals(this.getStatisticalTestsComboBox())) {
			this.properties.setStatisticalTestToUse((String) this.getStatisticalTestsComboBox().getSelectedItem());

			// Doubling applies only to the two-sided hypergeometric test. For any other test, the
			// box is disabled and unchecked. The test name must match the combo entry exactly.
			this.getUseDoublingForTwoSidedTestCheckBox().setEnabled(
					this.getStatisticalTestsComboBox().getSelectedItem().equals("Enrichment/Depletion (Two-sided hypergeometric test)"));
			if (!this.getStatisticalTestsComboBox().getSelectedItem().equals("Enrichment/Depletion (Two-sided hypergeometric test)")) {
				this.getUseDoublingForTwoSidedTestCheckBox().setSelected(false);
			}
		}

		if (source.equals(this.getPValueCorrectionComboBox())) {

			// At most one correction flag is set. "None" clears all three, and an unrecognised
			// entry leaves them unchanged.
			if (this.pvalueCorrectionComboBox.getSelectedItem().equals("Bonferroni")) {
				this.properties.setCalculateBonferroni(true);
				this.properties.setCalculateHolm(false);
				this.properties.setCalculateBenjamini(false);

			} else if (this.pvalueCorrectionComboBox.getSelectedItem().equals("Bonferroni step down")) {
				this.properties.setCalculateBonferroni(false);
				this.properties.setCalculateHolm(true);
				this.properties.setCalculateBenjamini(false);

			} else if (this.pvalueCorrectionComboBox.getSelectedItem().equals("Benjamini-Hochberg")) {
				this.properties.setCalculateBonferroni(false);
				this.properties.setCalculateHolm(false);
				this.properties.setCalculateBenjamini(true);
			} else if (this.pvalueCorrectionComboBox.getSelectedItem().equals("None")) {
				this.properties.setCalculateBonferroni(false);
				this.properties.setCalculateHolm(false);
				this.properties.setCalculateBenjamini(false);
			}
		}

		if (source.equals(this.getShowPercentageBox())) {

			// Exactly one label display flag is set per recognised entry.
			if (this.showPercentageBox.getSelectedItem().equals("#Genes / Term")) {

				this.properties.setDisplayGeneNumber(true);
				this.properties.setDisplayGenePercentGOTerm(false);
				this.properties.setDisplayGenePercentInitialList(false);
				this.properties.setDisplaySmallestPValue(false);
			} else if (this.showPercentageBox.getSelectedItem().equals("%Genes / Term")) {

				this.properties.setDisplayGeneNumber(false);
				this.properties.setDisplayGenePercentGOTerm(true);
				this.properties.setDisplayGenePercentInitialList(false);
				this.properties.setDisplaySmallestPValue(false);
			} else if (this.showPercentageBox.getSelectedItem().equals("%Genes / Term vs Cluster")) {

				this.properties.setDisplayGeneNumber(false);
				this.properties.setDisplayGenePercentGOTerm(false);
				this.properties.setDisplayGenePercentInitialList(true);
				this.properties.setDisplaySmallestPValue(false);
			} else if (this.showPercentageBox.getSelectedItem().equals("Highest Significance")) {

				this.properties.setDisplayGeneNumber(false);
				this.properties.setDisplayGenePercentGOTerm(false);
				this.properties.setDisplayGenePercentInitialList(false);
				this.properties.setDisplaySmallestPValue(true);
			}
		}

		// Runs on every event. The grouping section header turns orange while grouping is off.
		if (this.getGroupingCheckBox().isSelected()) {
			this.getShowGroupingOptionsButton().setForeground(Color.BLACK);
		} else {
			this.getShowGroupingOptionsButton().setForeground(Color.ORANGE);
		}

		// The minimum level is clamped down to the maximum. For example, max "5" and min 7 select
		// 5. setSelectedItem fires this handler again, but the value then equals the max, so
		// nothing further changes.
		if (source.equals(this.getMinGOLevelComboBox())) {
			Integer selectedMinLevel = (Integer) this.minGOLevelComboBox.getSelectedItem();

			// The maximum level may be "All", which is not a number
			try {
				final Integer maxValue = Integer.parseInt((String) this.maxGOLevelComboBox.getSelectedItem());
				if (maxValue < selectedMinLevel) {
					this.minGOLevelComboBox.setSelectedItem(maxValue);
					selectedMinLevel = maxValue;
				}
			} catch (final Exception e2) {

			}

			this.properties.setMinLevel(selectedMinLevel);
		}

		if (source.equals(this.getMaxGOLevelComboBox())) {
			final String selectedMaxLevel = (String) this.maxGOLevelComboBox.getSelectedItem();

			// "All" means every level. The minimum is reset to the first entry and locked while it
			// is selected.
			if (selectedMaxLevel.equals("All")) {
				this.properties.setEntireLevel(true);

				this.getMinGOLevelComboBox().setSelectedIndex(0);
				this.getMinGOLevelComboBox().setEnabled(false);

			} else {
				// The maximum is clamped up to the minimum. For example, min 3 and max "2" select
				// "3". The maximum combo holds strings, so the string is selected.
				Integer maxValue = Integer.parseInt(selectedMaxLevel);
				final Integer minValue = (Integer) this.minGOLevelComboBox.getSelectedItem();
				if (maxValue < minValue) {
					maxValue = minValue;
					this.maxGOLevelComboBox.setSelectedItem(maxValue.toString());
				}

				this.properties.setMaxLevel(maxValue);

				this.properties.setEntireLevel(false);

				this.getMinGOLevelComboBox().setEnabled(true);
			}
		}

		if (source.equals(this.organismComboBox)) {

			// The organism reload runs off the event thread. A 500 ms timer animates the refresh
			// label meanwhile, and the label icon is restored afterwards in every case.
			final Thread updateThread = new Thread() {
				@Override
				public void run() {

					final Timer timer = ClueGOSwingUtils.getRefreshTimer(ClueGOCytoPanelImpl.this.getRefreshOrganismsLabel(), 500);

					try {
						timer.start();
						ClueGOCytoPanelImpl.this.updateOrganism();
					} catch (final Exception ex) {
						timer.stop();
						JOptionPane.showMessageDialog(
								ClueGOCytoPanelImpl.this.cySwingApplication.getJFrame(),
								"It seems some files have been damaged after the update.\nPlease clean them from the /your_home_folder/ClueGOConfiguration/"
										+ ClueGOProperties.getInstance().getRelease() + "/ClueGOSourceFiles/"
										+ ClueGOCytoPanelImpl.this.getCurrentOrganism().getName() + "/ folder: " + ex.getMessage(),
								"Error:", JOptionPane.ERROR_MESSAGE);
					}
					timer.stop();

					ClueGOCytoPanelImpl.this.getRefreshOrganismsLabel().setIcon(ClueGOProperties.REFRESH_ICON);
				}
			};
			updateThread.start();
		}

		if (source.equals(this.getSupportedGeneIdentifierComboBox())) {

			// Dropping the cached identifier map forces it to be rebuilt for the newly chosen
			// identifier type.
			this.currentGeneIdentifierMap = null;
		}

		if (source.equals(this.getAddClusterButton()) || source.equals(this.getRemoveClusterButton())) {

			// No bound is applied here. updateClusterPanel receives whatever count results.
			if (source.equals(this.getAddClusterButton())) {
				this.numberOfVisibleInputPanels = this.numberOfVisibleInputPanels + 1;
			} else {
				this.numberOfVisibleInputPanels = this.numberOfVisibleInputPanels - 1;
			}

			this.updateClusterPanel();
		}

		/***********************************************************************************************************************/
		/*************************************************** Panel Advanced Options **********************************************/

		if (source.equals(this.getShowCluePediaOptionsButton())) {
			// The icon holds the toggle state: the SHOW icon means collapsed. The CluePedia
			// threshold panel only appears when CluePedia is present.
			if (this.showCluePediaOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON)) {
				this.showCluePediaOptionsButton.setIcon(ClueGOProperties.HIDE_ADVANCED_OPTIONS_ICON);
				this.getCluePediaGenesPerTermVisibleThresholdPanel().setVisible(this.cluePedialIsPresent);
			} else {
				this.showCluePediaOptionsButton.setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
				this.getCluePediaGenesPerTermVisibleThresholdPanel().setVisible(false);
			}
		}

		if (source.equals(this.getShowAdvancedOptionsButton())) {
			if (this.showAdvancedOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON)) {
				this.showAdvancedOptionsButton.setIcon(ClueGOProperties.HIDE_ADVANCED_OPTIONS_ICON);

				this.getKappaScorePanel().setVisible(true);
				// Gene restriction is hidden in preselected function-centered mode.
				this.getGeneRestrictionPanel().setVisible(!ClueGOProperties.getInstance().getAnalysisMode()
						.equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS"));
				// The compare-logic panel is shown only with more than one input panel. The
				// tree-level panel is shown only for a GO ontology.
				if (this.numberOfVisibleInputPanels > 1) {
					this.getCompareLogicPanel().setVisible(true);
				}
				if (this.isGOOntology) {
					this.getTreeLevelRestrictionPanel().setVisible(true);
				}
				this.getTermPathwaySelectionOptionsPanel().setVisible(true);
			} else {
				this.showAdvancedOptionsButton.setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);

				this.getKappaScorePanel().setVisible(false);
				this.getGeneRestrictionPanel().setVisible(false);
				this.getCompareLogicPanel().setVisible(false);
				if (this.isGOOntology) {
					this.getTreeLevelRestrictionPanel().setVisible(false);
				}
				this.getTermPathwaySelectionOptionsPanel().setVisible(false);
			}

		}

		if (source.equals(this.getShowGroupingOptionsButton())) {
			if (this.showGroupingOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON)) {
				this.showGroupingOptionsButton.setIcon(ClueGOProperties.HIDE_ADVANCED_OPTIONS_ICON);
				this.getGroupingPanel().setVisible(true);
			} else {
				this.showGroupingOptionsButton.setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
				this.getGroupingPanel().setVisible(false);
			}
		}

		if (source.equals(this.getShowStatisticOptionsButton())) {
			if (this.showStatisticOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON)) {
				this.showStatisticOptionsButton.setIcon(ClueGOProperties.HIDE_ADVANCED_OPTIONS_ICON);
				this.getClueGOStatisticalPanel()
						.setVisible(!ClueGOProperties.getInstance().getAnalysisMode().equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS"));
				this.getClueGOReferenceGeneSetPanel().setVisible(true);
			} else {
				this.showStatisticOptionsButton.setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
				this.getClueGOStatisticalPanel().setVisible(false);
				this.getClueGOReferenceGeneSetPanel().setVisible(false);
			}
		}

		if (source.equals(this.getShowUpdateOptionsButton())) {
			// The service model is refreshed on every toggle, whether opening or closing.
			this.updateServiceComboBoxModel();
			if (this.showUpdateOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON)) {
				this.showUpdateOptionsButton.setIcon(ClueGOProperties.HIDE_ADVANCED_OPTIONS_ICON);
				this.getClueGOUpdatePanel().setVisible(true);
			} else {
				this.showUpdateOptionsButton.setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
				this.getClueGOUpdatePanel().setVisible(false);
			}
		}

		if (source.equals(this.getShowEvidenceCodeCheckBox())) {

			// Without CluePedia permission, the box is unchecked again and no network is touched.
			if (ClueGOProperties.checkModulePermission(ClueGOProperties.MODULE_NAME_CLUEPEDIA)) {
				for (final Long clueGONetworkSUID : this.clueGONetworkMap.keySet()) {
					this.clueGONetworkMap.get(clueGONetworkSUID).updateShowEvidenceCodes(this.getShowEvidenceCodeCheckBox().isSelected());
				}
			} else {
				this.getShowEvidenceCodeCheckBox().setSelected(false);
			}

		}

		if (source.equals(this.getShowDownloadOptionsButton())) {

			if (this.showDownloadOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON)) {
				this.showDownloadOptionsButton.setIcon(ClueGOProperties.HIDE_ADVANCED_OPTIONS_ICON);

				this.getClueGODownloadPanel().setVisible(true);
			} else {
				this.showDownloadOptionsButton.setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
				this.getClueGODownloadPanel().setVisible(false);
			}
		}

		/***********************************************************************************************************************/

		if (source.equals(this.getDifferentParentComboBox())) {
			final Integer differentParentsNo = (Integer) this.differentParentComboBox.getSelectedItem();
			this.properties.setDifferentParentsNo(differentParentsNo);
		}

		if (source.equals(this.getCommonParentComboBox())) {
			final Integer commontParentsNo = (Integer) this.commonParentComboBox.getSelectedItem();
			this.properties.setCommonParentsNo(commontParentsNo);
		}

		/***********************************************************************************************************************/

		if (source.equals(this.getPercentageGroupMergeComboBox())) {
			final Integer selectedPercentageGroupMerge = (Integer) this.percentageGroupMergeComboBox.getSelectedItem();
			this.properties.setSharingGroupPercentage(selectedPercentageGroupMerge);
		}

		if (source.equals(this.getTermMergePercentageComboBox())) {
			final Integer selectedTermMergePercentage = (Integer) this.mergeTermPercentageComboBox.getSelectedItem();
			this.properties.setTermMergePercentage(selectedTermMergePercentage);
		}

		if (source.equals(this.getInitialGroupSizeComboBox())) {

			final Integer selectedInitialGroupSize = (Integer) this.initialGroupSizeComboBox.getSelectedItem();
			this.properties.setInitialGroupSize(selectedInitialGroupSize);

		}

		if (source.equals(this.getRefreshAttributesButton())) {

			this.refreshNodeAttributes();

		}

		/***********************************************************************************************************************/
		/************************************** Analysis Mode Panel *****************************************************************/

		if (source.equals(this.getFunctionCenteredAnalysisRadioButton())) {

			ClueGOProperties.getInstance().setAnalysisMode("FUNCTION_CENTERED_ANALYSIS");

			// Selecting the item fires the correction combo's own event, which sets the matching
			// correction flags.
			this.getPValueCorrectionComboBox().setSelectedItem("Bonferroni step down");

			this.referenceGeneMap = null;

			try {
				this.getClueGOSettingsPanel(null).setVisible(true);
				// The statistics and gene-restriction panels are shown only if their sections are
				// currently expanded, i.e. the icon is not SHOW.
				this.getClueGOStatisticalPanel().setVisible(!this.showStatisticOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON));
				this.getGeneRestrictionPanel().setVisible(!this.showAdvancedOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON));
				this.getComparisonViewSelectionPanel().setVisible(true);
				this.getShowComparisonSignificanceRadioButton().setVisible(true);
				this.getSignificanceHelpLabel().setVisible(true);
				// Mode defaults: min level index 3, max level index 9, kappa threshold 40, and
				// CluePedia complexity 0 when present.
				this.getMinGOLevelComboBox().setSelectedIndex(3);
				this.getMaxGOLevelComboBox().setSelectedIndex(9);
				this.getKappaScoreThresholdSlider().setValue(40);

				if (this.isCluePedialIsPresent()) {
					this.getCluePediaComplexitySlider().setValue(new Integer(0));
				}

				this.startPanelBorder.setTitle("ClueGO Functional Analysis");
				this.getStartClueGOAnalysisPanel().repaint();
			} catch (final Exception e1) {
				e1.printStackTrace();
			}

		} else if (source.equals(this.getFunctionCenteredGSEAnalysisRadioButton())) {
			ClueGOProperties.getInstance().setAnalysisMode("FUNCTION_CENTERED_GSE_ANALYSIS");

			this.getPValueCorrectionComboBox().setSelectedItem("Bonferroni step down");

			this.referenceGeneMap = null;

			try {
				this.getClueGOSettingsPanel(null).setVisible(true);

				this.getClueGOStatisticalPanel().setVisible(!this.showStatisticOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON));
				this.getGeneRestrictionPanel().setVisible(!this.showAdvancedOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON));
				this.getComparisonViewSelectionPanel().setVisible(true);

				this.getShowComparisonSignificanceRadioButton().setVisible(true);
				this.getSignificanceHelpLabel().setVisible(true);
				this.getMinGOLevelComboBox().setSelectedIndex(3);
				this.getMaxGOLevelComboBox().setSelectedIndex(9);
				this.getKappaScoreThresholdSlider().setValue(40);

				if (this.isCluePedialIsPresent()) {
					this.getCluePediaComplexitySlider().setValue(new Integer(0));
				}

				this.startPanelBorder.setTitle("ClueGO Functional GSE-Analysis");
				this.getStartClueGOAnalysisPanel().repaint();
			} catch (final Exception e1) {
				e1.printStackTrace();
			}
		} else if (source.equals(this.getGeneCenteredAnalysisRadioButton())) {

			// Gene-centered mode needs CluePedia permission. Otherwise the function-centered
			// button is reselected.
			if (ClueGOProperties.checkModulePermission(ClueGOProperties.MODULE_NAME_CLUEPEDIA)) {
				ClueGOProperties.getInstance().setAnalysisMode("GENE_CENTERED_ANALYSIS");
				try {
					this.getClueGOSettingsPanel(null).setVisible(false);
					this.getComparisonViewSelectionPanel().setVisible(this.isCompare());
					this.getShowComparisonSignificanceRadioButton().setVisible(false);
					this.getSignificanceHelpLabel().setVisible(false);

					this.startPanelBorder.setTitle("Add Genes/miRNAs");
					this.getStartClueGOAnalysisPanel().repaint();
				} catch (final Exception e1) {
					e1.printStackTrace();
				}
			} else {
				this.getFunctionCenteredAnalysisRadioButton().setSelected(true);
			}
		} else if (source.equals(this.getPreselectedFunctionCenteredAnalysisRadioButton())) {

			ClueGOProperties.getInstance().setAnalysisMode("PRESELECTED_FUNCTION_CENTERED_ANALYSIS");

			// Preselected mode uses no p-value correction, max level index 0, kappa 10, and
			// complexity 500 when CluePedia is present.
			this.getPValueCorrectionComboBox().setSelectedItem("None");

			try {
				this.getClueGOSettingsPanel(null).setVisible(true);
				this.getClueGOStatisticalPanel().setVisible(false);
				this.getGeneRestrictionPanel().setVisible(false);
				this.getComparisonViewSelectionPanel().setVisible(true);
				this.getMaxGOLevelComboBox().setSelectedIndex(0);
				this.getShowComparisonSignificanceRadioButton().setVisible(true);
				this.getSignificanceHelpLabel().setVisible(true);
				this.getKappaScoreThresholdSlider().setValue(10);
				if (this.isCluePedialIsPresent()) {
					this.getCluePediaComplexitySlider().setValue(new Integer(500));
				}
				this.startPanelBorder.setTitle("ClueGO Preselected Functional Analysis");
				this.getStartClueGOAnalysisPanel().repaint();
			} catch (final Exception e1) {
				e1.printStackTrace();
			}
		}

		/***********************************************************************************************************************/
		/************************************** Start Panel *****************************************************************/

		if (source.equals(this.getApplyLayoutButton())) {

			try {
				// The layout is obtained here, before the thread starts, so the same instance is
				// used both to apply and to stop.
				final LayoutInterface layout = this.getPreferredLayout();

				// The button text is the state: "Apply" starts a layout, and anything else stops
				// the running one.
				if (this.getApplyLayoutButton().getText().equals("Apply")) {

					final Thread thread = new Thread() {

						public void run() {
							final CyNetworkView networkView = ClueGOCytoPanelImpl.this.applicationManager.getCurrentNetworkView();
							// Nothing happens without a current view. A ClueGO network is laid out
							// on its own view and refreshed, and any other view is laid out
							// directly.
							if (networkView != null) {
								final ClueGONetwork currentNetwork = ClueGOCytoPanelImpl.this.getCurrentClueGONetwork();
								if (currentNetwork != null) {
									layout.applyLayout(currentNetwork.getNetworkView());
									currentNetwork.updateView();
								} else {
									layout.applyLayout(networkView);
								}
							}
						}
					};

					thread.start();

				} else {
					layout.stopLayout();
				}
			} catch (final Exception e1) {
				e1.printStackTrace();
			}
		}

		// The analysis runs off the event thread, so the panel stays responsive and Cancel can be
		// clicked.
		if (source.equals(this.startClueGO) && this.startClueGO.getText().equals("Start")) {

			final Thread clueGOThread = new Thread() {

				@Override
				public void run() {
					ClueGOCytoPanelImpl.this.runClueGO(null, null, true);
				}
			};
			clueGOThread.setPriority(Thread.NORM_PRIORITY);
			clueGOThread.start();
		}

		// Cancel only sets the run status flag on the listener, and does so only when a listener
		// exists.
		if (source.equals(this.startClueGO) && this.startClueGO.getText().equals("Cancel")) {
			if (this.clueGOActionListener != null) {
				this.clueGOActionListener.setClueGORunStatus(true);
			}
		}

	}

}
