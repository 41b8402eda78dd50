package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.layouts.LayoutInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSpinner;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts.CytoscapeLayout;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts.CytoscapeYFilesLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;

/**
 * Scroll pane shown as a Cytoscape panel. It is also the single listener for its own controls: the
 * Apply button, the layout combo box and the update-service combo box send action events here, and
 * the genes-per-term spinner sends change events here.
 */
public class ClueGOCytoPanelImpl extends JScrollPane implements CytoPanelComponent, ActionListener,
		PropertyChangeListener, ChangeListener, ClueGOProgressListener, ClueGOCyPanelManager, ListSelectionListener,
		NetworkViewAddedListener, NetworkViewDestroyedListener {

	private ClueGOJLabel analysisStepsHelpLabel = null;
	private ClueGOJLabel analysisStepsPreselectedHelpLabel = null;
	private ClueGOJLabel goHierarchyHelpLabel = null;
	private ClueGOJLabel evidenceCodesHelpLabel = null;
	private ClueGOJLabel networkSpecificityHelpLabel = null;
	private ClueGOJLabel groupingHelpLabel = null;
	private ClueGOJLabel clueGOLabel = null;
	private ClueGOJLabel cluepediaLabel = null;
	private ClueGOJLabel getCluePediaLabel = null;
	private ClueGOJSpinner cluePediaGenesPerTermVisibleThresholdSpinner = null;
	private ClueGOJLabel cluePediaGenesPerTermVisibleThresholdLabel = null;

	private ClueGOJLabel kappaScoreHelpLabel = null;
	private ClueGOJLabel pvalueCalculationHelpLabel = null;
	private ClueGOJLabel customReferenceSetHelpLabel = null;
	private ClueGOJLabel clusterColoringHelpLabel = null;
	private ClueGOJLabel clueGOAboutLabel = null;

	private JComboBox<UpdateServiceVO> updateServiceComboBox;
	private ComboBoxModel<UpdateServiceVO> updateServiceComboBoxModel;
	private final ClueGOCyActivator cyActivator;

	private JButton applyLayoutButton = null;
	private JComboBox<LayoutInterface> selectPreferredLayoutComboBox = null;
	private ClueGOJLabel selectPreferredLayoutLabel = null;

	/**
	 * Must be assigned before the first call to any label getter below. AWT silently ignores a
	 * null listener, so a label built earlier would never react to clicks.
	 */
	private MouseLabelListener mouseListener;

	/**
	 * Each label getter builds its label once on first call and returns the same instance
	 * afterwards, so the listener and tool tip are attached only once.
	 */
	private ClueGOJLabel getKappaScoreHelpLabel() {
		if (kappaScoreHelpLabel == null) {
			kappaScoreHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			kappaScoreHelpLabel.setOpaque(true);
			kappaScoreHelpLabel.setToolTipText("Show Kappa Score legend");
			kappaScoreHelpLabel.addMouseListener(mouseListener);
		}
		return kappaScoreHelpLabel;
	}

	private ClueGOJLabel getPvalueCalculationHelpLabel() {
		if (pvalueCalculationHelpLabel == null) {
			pvalueCalculationHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			pvalueCalculationHelpLabel.setOpaque(true);
			pvalueCalculationHelpLabel.setToolTipText("Show PValue Calculation Explanation");
			pvalueCalculationHelpLabel.addMouseListener(mouseListener);
		}
		return pvalueCalculationHelpLabel;
	}

	private ClueGOJLabel getCustomReferenceSetHelpLabel() {
		if (customReferenceSetHelpLabel == null) {
			customReferenceSetHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			customReferenceSetHelpLabel.setOpaque(true);
			customReferenceSetHelpLabel.setToolTipText("Show PCustom Reference Set Explanation");
			customReferenceSetHelpLabel.addMouseListener(mouseListener);
		}
		return customReferenceSetHelpLabel;
	}

	private ClueGOJLabel getClusterColoringHelpLabel() {
		if (clusterColoringHelpLabel == null) {
			clusterColoringHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			clusterColoringHelpLabel.setOpaque(true);
			clusterColoringHelpLabel.setToolTipText("Show Cluster Coloring Explanation");
			clusterColoringHelpLabel.addMouseListener(mouseListener);
		}
		return clusterColoringHelpLabel;
	}

	private ClueGOJLabel getClueGOAboutLabel() {
		if (clueGOAboutLabel == null) {
			clueGOAboutLabel = new ClueGOJLabel(ClueGOProperties.ABOUT_ICON);
			clueGOAboutLabel.setOpaque(true);
			clueGOAboutLabel.setToolTipText("About ClueGO");
			clueGOAboutLabel.addMouseListener(mouseListener);
		}
		return clueGOAboutLabel;
	}

	private ClueGOJLabel getAnalysisStepsHelpLabel() {
		if (analysisStepsHelpLabel == null) {
			analysisStepsHelpLabel = new ClueGOJLabel(ClueGOProperties.ATTENTION_ICON);
			analysisStepsHelpLabel.setOpaque(true);
			analysisStepsHelpLabel.setToolTipText("Show Analysis Steps Help");
			analysisStepsHelpLabel.addMouseListener(mouseListener);
		}
		return analysisStepsHelpLabel;
	}

	private ClueGOJLabel getAnalysisStepsPreselectedHelpLabel() {
		if (analysisStepsPreselectedHelpLabel == null) {
			analysisStepsPreselectedHelpLabel = new ClueGOJLabel(ClueGOProperties.ATTENTION_ICON);
			analysisStepsPreselectedHelpLabel.setOpaque(true);
			analysisStepsPreselectedHelpLabel.setToolTipText("Show Analysis Steps For Preselected Functions Help");
			analysisStepsPreselectedHelpLabel.addMouseListener(mouseListener);
		}
		return analysisStepsPreselectedHelpLabel;
	}

	private ClueGOJLabel getGOHierarchyHelpLabel() {
		if (goHierarchyHelpLabel == null) {
			goHierarchyHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			goHierarchyHelpLabel.setOpaque(true);
			goHierarchyHelpLabel.setToolTipText("Show GO Hierarchy legend");
			goHierarchyHelpLabel.addMouseListener(mouseListener);
		}
		return goHierarchyHelpLabel;
	}

	private ClueGOJLabel getNetworkSpecificityHelpLabel() {
		if (networkSpecificityHelpLabel == null) {
			networkSpecificityHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			networkSpecificityHelpLabel.setOpaque(true);
			networkSpecificityHelpLabel.setToolTipText("Show ClueGO Network Specificity legend");
			networkSpecificityHelpLabel.addMouseListener(mouseListener);
		}
		return networkSpecificityHelpLabel;
	}

	private ClueGOJLabel getGroupingHelpLabel() {
		if (groupingHelpLabel == null) {
			groupingHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			groupingHelpLabel.setOpaque(true);
			groupingHelpLabel.setToolTipText("Show Grouping legend");
			groupingHelpLabel.addMouseListener(mouseListener);
		}
		return groupingHelpLabel;
	}

	private ClueGOJLabel getClueGOLabel() {
		if (clueGOLabel == null) {
			clueGOLabel = new ClueGOJLabel(ClueGOProperties.CLUEGO + ": ");
			clueGOLabel.setOpaque(true);
			clueGOLabel.addMouseListener(mouseListener);
		}
		return clueGOLabel;
	}

	private ClueGOJLabel getCluePediaLabel() {
		if (cluepediaLabel == null) {
			cluepediaLabel = new ClueGOJLabel("CluePedia: ");
			cluepediaLabel.setOpaque(true);
			cluepediaLabel.addMouseListener(mouseListener);
		}
		return cluepediaLabel;
	}

	private ClueGOJLabel getEvidenceCodesHelpLabel() {
		if (evidenceCodesHelpLabel == null) {
			evidenceCodesHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			evidenceCodesHelpLabel.setOpaque(true);
			evidenceCodesHelpLabel.setToolTipText("Show Evidence Codes legend");
			evidenceCodesHelpLabel.addMouseListener(mouseListener);
		}
		return evidenceCodesHelpLabel;
	}

	private ClueGOJLabel getCluePediaGenesPerTermVisibleThresholdLabel() {
		if (cluePediaGenesPerTermVisibleThresholdLabel == null) {
			cluePediaGenesPerTermVisibleThresholdLabel = new ClueGOJLabel("Genes per Term visualization threshold:");
			cluePediaGenesPerTermVisibleThresholdLabel.setFont(ClueGOProperties.DIALOG_FONT);
			cluePediaGenesPerTermVisibleThresholdLabel.setForeground(Color.RED);

			cluePediaGenesPerTermVisibleThresholdLabel
					.setToolTipText("A very large number of genes per term will substantially slow down the network creation!");
		}
		return cluePediaGenesPerTermVisibleThresholdLabel;
	}

	private ClueGOJLabel getSelectPreferredLayoutLabel() {
		if (selectPreferredLayoutLabel == null) {
			selectPreferredLayoutLabel = new ClueGOJLabel("Select Layout:");
			selectPreferredLayoutLabel.setFont(ClueGOProperties.DIALOG_FONT);
		}
		return selectPreferredLayoutLabel;
	}

	private JButton getApplyLayoutButton() {
		if (applyLayoutButton == null) {
			applyLayoutButton = new JButton();

			applyLayoutButton.setFont(ClueGOProperties.DIALOG_FONT);
			applyLayoutButton.setText("Apply");
			applyLayoutButton.addActionListener(this);
		}
		return applyLayoutButton;
	}

	private JComboBox<LayoutInterface> getSelectPreferredLayoutComboBox() {
		if (selectPreferredLayoutComboBox == null) {
			/*
			 * Add list of layouts
			 */
			Vector<LayoutInterface> layoutList = new Vector<LayoutInterface>();

			// Each group of layouts has its own try block, so a failure in one group does not
			// remove the others. A failure partway through a group keeps the entries already added
			// and skips the rest of that group.
			try {
				layoutList.add(new CytoscapeLayout(cyActivator, "yfiles.OrganicLayout", ""));
				layoutList.add(new CytoscapeLayout(cyActivator, "yfiles.HierarchicLayout", ""));
				layoutList.add(new CytoscapeLayout(cyActivator, "yfiles.OrthogonalLayout", ""));
				layoutList.add(new CytoscapeLayout(cyActivator, "yfiles.TreeLayout", ""));
				layoutList.add(new CytoscapeLayout(cyActivator, "yfiles.RadialLayout", ""));
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}

			try {
				layoutList.add(new CytoscapeYFilesLayout(cyActivator, "Organic"));
				layoutList.add(new CytoscapeYFilesLayout(cyActivator, "Hierarchic"));
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}

			try {
				layoutList.add(
						new CytoscapeLayout(cyActivator, "force-directed", "KappaScore"));
				layoutList.add(
						new CytoscapeLayout(cyActivator, "kamada-kawai", "KappaScore"));
				layoutList.add(new CytoscapeLayout(cyActivator, "fruchterman-rheingold",
						"KappaScore"));
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}

			// Added outside any try block, so the list always holds at least the ClueGO layout
			// even when every other layout fails to load.
			layoutList.add(getClueGOLayoutPanel().getClueGOLayout());

			ComboBoxModel<LayoutInterface> comboBoxModel = new DefaultComboBoxModel<LayoutInterface>(layoutList);

			/*
			 * Create combo box
			 */
			selectPreferredLayoutComboBox = new JComboBox<LayoutInterface>();
			selectPreferredLayoutComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			selectPreferredLayoutComboBox.setModel(comboBoxModel);

			// The listener is registered only after the model is set, so the initial selection
			// made while building the combo box never reaches actionPerformed.
			selectPreferredLayoutComboBox.addActionListener(this);
		}
		return selectPreferredLayoutComboBox;
	}

	private ClueGOJSpinner getCluePediaGenesPerTermVisibleThresholdSpinner() {
		if (cluePediaGenesPerTermVisibleThresholdSpinner == null) {

			// Range is 0 to 100000 in steps of 1, starting at the stored maximum.
			// SpinnerNumberModel throws IllegalArgumentException if the stored value falls outside
			// this range.
			SpinnerNumberModel cluePediaGenesPerTermVisibleThresholdSpinnerModel = new SpinnerNumberModel(
					ClueGOProperties.getInstance().getMaxNumberOfGenesPerTermToShow(), 0, 100000, 1);

			cluePediaGenesPerTermVisibleThresholdSpinner = new ClueGOJSpinner(
					cluePediaGenesPerTermVisibleThresholdSpinnerModel);

			cluePediaGenesPerTermVisibleThresholdSpinner.setEnabled(true);
			cluePediaGenesPerTermVisibleThresholdSpinner.setOpaque(true);
			cluePediaGenesPerTermVisibleThresholdSpinner.setFont(ClueGOProperties.DIALOG_FONT);
			cluePediaGenesPerTermVisibleThresholdSpinner.getEditor().setBackground(Color.WHITE);

			cluePediaGenesPerTermVisibleThresholdSpinner.addChangeListener(this);
		}
		return cluePediaGenesPerTermVisibleThresholdSpinner;
	}

	private JComboBox<UpdateServiceVO> getUpdateServiceComboBox() {
		if (updateServiceComboBox == null) {

			updateServiceComboBox = new JComboBox<UpdateServiceVO>();
			updateServiceComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			// The listener is registered before the model is filled, so any selection change made
			// while filling it reaches actionPerformed.
			updateServiceComboBox.addActionListener(this);

			UpdateServiceComboBoxRenderer organismComboBoxRenderer = new UpdateServiceComboBoxRenderer();
			updateServiceComboBox.setRenderer(organismComboBoxRenderer);

			updateServiceComboBoxModel();
		}
		return updateServiceComboBox;
	}

	/**
	 * Runs the three remote lookups on a new thread, so network delays do not block the caller.
	 * The download label is shown only when at least one new file or organism is found.
	 */
	private void checkFilesToDownload() {
		Thread downloadAvailableThread = new Thread() {
			public void run() {

				// If there is no download label, nothing is checked.
				if (getDownloadAvailableLabel() != null) {
					String inputUrlString1 = ClueGOProperties.getInstance().getSampleFilesRepository() + "/";
					String outputPath1 = ClueGOProperties.getInstance().getFileSourcePath() + File.separator
							+ ClueGOProperties.getInstance().getSampleFileDirectory() + File.separator;

					// This path depends on the organism that is current when the thread runs, not
					// when the method was called.
					String inputUrlString2 = ClueGOProperties.getInstance().getAdditionalFilesRepository() + "/"
							+ ClueGOProperties.getInstance().getOrganismPraefix() + getCurrentOrganism().getName()
							+ "/";
					String outputPath2 = ClueGOProperties.getInstance().getFileSourcePath() + File.separator
							+ ClueGOProperties.getInstance().getJarSourcePath() + File.separator
							+ ClueGOProperties.getInstance().getOrganismPraefix() + getCurrentOrganism().getName()
							+ File.separator;

					String inputUrlString3 = ClueGOProperties.getInstance().getNewOrganismsRepository() + "/";
					String outputPath3 = ClueGOProperties.getInstance().getFileSourcePath() + File.separator
							+ ClueGOProperties.getInstance().getJarSourcePath() + File.separator;
					int nrOfNewFilesAvailable = 0;
					String toolTip = "";
					try {

						int nrOfNewExamplesFilesAvailable = 0;
						int nrOfNewAditionalFilesAvailable = 0;
						int nrOfNewOrganismsAvailable = 0;

						// Each lookup is wrapped on its own. A timeout, missing remote file or
						// unknown host leaves that count at 0, and the remaining lookups still
						// run.
						try {
							nrOfNewExamplesFilesAvailable = ClueGOFileIO
									.getNewFilesAvailableForDownload(inputUrlString1, outputPath1, "files").size();
						} catch (SocketTimeoutException e) {
							e.printStackTrace();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (UnknownHostException ex) {
							ex.printStackTrace();
						}

						try {
							nrOfNewAditionalFilesAvailable = ClueGOFileIO
									.getNewFilesAvailableForDownload(inputUrlString2, outputPath2, "files").size();
						} catch (SocketTimeoutException e) {
							e.printStackTrace();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (UnknownHostException ex) {
							ex.printStackTrace();
						}

						try {
							nrOfNewOrganismsAvailable = ClueGOFileIO
									.getNewFilesAvailableForDownload(inputUrlString3, outputPath3, "organisms").size();
						} catch (SocketTimeoutException e) {
							e.printStackTrace();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (UnknownHostException ex) {
							ex.printStackTrace();
						}

						// Any other IOException, or an OutOfMemoryError, skips this step. The
						// total then stays 0, and the label is hidden.
						nrOfNewFilesAvailable = nrOfNewExamplesFilesAvailable + nrOfNewAditionalFilesAvailable
								+ nrOfNewOrganismsAvailable;
						// Builds the tool tip from the three counts. For 2 examples and 3
						// additional files the result is "2 new example file(s) and 3 new
						// additional file(s) is/are ready to download!". For 2 examples, 0
						// additional files and 1 organism it is "2 new example file(s) is/are
						// ready to download! 1 new organism(s) is/are ready to download!". When
						// every count is 0 the tip is empty and is not applied.
						toolTip = (nrOfNewExamplesFilesAvailable > 0
								? nrOfNewExamplesFilesAvailable + " new example file(s)"
								: "")
								+ (nrOfNewExamplesFilesAvailable > 0 && nrOfNewAditionalFilesAvailable > 0 ? " and "
										: (nrOfNewExamplesFilesAvailable > 0 && nrOfNewAditionalFilesAvailable == 0
												? " is/are ready to download!"
												: ""))
								+ (nrOfNewAditionalFilesAvailable > 0
										? nrOfNewAditionalFilesAvailable
												+ " new additional file(s) is/are ready to download!"
										: "")
								+ (nrOfNewOrganismsAvailable > 0
										? " " + nrOfNewOrganismsAvailable + " new organism(s) is/are ready to download!"
										: "");

					} catch (OutOfMemoryError e) {
						e.printStackTrace();

					} catch (IOException e) {
						e.printStackTrace();
					}
					if (nrOfNewFilesAvailable > 0) {
						getDownloadAvailableLabel().setVisible(true);
						getDownloadAvailableLabel().setToolTipText(toolTip);
					} else
						getDownloadAvailableLabel().setVisible(false);
				}

			}
		};

		downloadAvailableThread.start();
	}

	/**
	 * Renders each update service as its label with an online or not-available icon and the
	 * service's own tool tip. The same label instance is returned for every cell.
	 */
	private class UpdateServiceComboBoxRenderer extends ClueGOJLabel implements ListCellRenderer<UpdateServiceVO> {

		private static final long serialVersionUID = 1L;

		/*
		 * Shows the label and tool tip of the update service, with an icon
		 * telling whether it is available.
		 */
		@Override
		public Component getListCellRendererComponent(JList<? extends UpdateServiceVO> list, UpdateServiceVO value,
				int index, boolean isSelected, boolean cellHasFocus) {

			UpdateServiceVO updateServiceVO = value;
			// Needed for the background colour set below to be painted.
			setOpaque(true);

			if (updateServiceVO != null) {
				setText(updateServiceVO.getLabel());

				if (updateServiceVO.isAvailable())
					setIcon(ClueGOProperties.ONLINE_IMAGE_ICON);
				else
					setIcon(ClueGOProperties.NOTAVAILABLE_IMAGE_ICON);

				setToolTipText(updateServiceVO.getToolTip());

				// Check the selection state of the value
				if (isSelected) {
					setBackground(new Color(0x39, 0x69, 0x8a));
				} else {
					setBackground(Color.WHITE);
				}
			}
			return this;
		}
	}

}
