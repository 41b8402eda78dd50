/*
 * Swing panel where the user picks a data matrix file and a groups file, or downloads GEO data,
 * with a progress bar and a status label below. The Open and Open groups buttons send their
 * actions to the external LoadDatasetListener, while the GEO button is handled by this panel's own
 * actionPerformed. openDataFile() and openGroupFile() read the current path from the shared
 * ClueGOProperties, import it through CluePediaFileIO into this panel's ImportedDataSetInfo
 * fields, and reset the progress bar. openGroupFile() must come after a data matrix has been
 * loaded or set, because it changes the stored dataset info.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaTabImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaGEODatasetTableDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.DuplicateNameException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.FileFormatException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.NoGEOPlatformFoundException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import org.cytoscape.application.swing.CySwingApplication;

/**
 * Data panel for the CluePedia tab
 *
 */
public class OpenDataPanel extends ClueGOJPanel implements ActionListener {

	/**
	 * Receives the Open and Open groups button actions, and is handed this panel and the path when
	 * a dataset comes in through openDataFile(ImportedDataSetInfo, String).
	 */
	private LoadDatasetListener listener;

	private static final long serialVersionUID = 1L;
	private JTextField openFileTextField;
	private ClueGOJButton openFileButton;
	private ClueGOJButton openGEOFileButton;
	private ClueGOJLabel datasetHelpLabel;
	private final CySwingApplication cySwingApplication;
	private JTextField openGroupFileTextField;
	private ClueGOJButton openGroupFileButton;
	private ClueGOProgressPanel progressPanel;
	private ClueGOJLabel datasetInfoLabel;
	private ImportedDataSetInfo importedDataSetInfo;
	private final ClueGOManager clueGOManager;
	/**
	 * False from construction; only openDataFile(ImportedDataSetInfo, String) sets it, and nothing
	 * in this class sets it back to false.
	 */
	private boolean isURL;
	/**
	 * Filled by openGroupFile() or by the setter below; null until then.
	 */
	private ImportedDataSetInfo importedGroupsInfo;
	private final CluePediaTabImpl tab;

	public void setImportedGroupsInfo(ImportedDataSetInfo importedGroupsInfo) {
		this.importedGroupsInfo = importedGroupsInfo;
	}

	/**
	 * The label argument becomes the first text of the red status label. The layout has three
	 * rows: the file controls, the progress bar, and the status label. The lazy getters return the
	 * same instance on every call, so the horizontal and vertical groups place one shared
	 * component each, as GroupLayout requires.
	 */
	public OpenDataPanel(final CySwingApplication cySwingApplication, final ClueGOManager clueGOManager,
			final CluePediaTabImpl tab, LoadDatasetListener listener, String label) {
		super();
		this.listener = listener;
		this.cySwingApplication = cySwingApplication;

		this.clueGOManager = clueGOManager;
		datasetInfoLabel = new ClueGOJLabel(label);
		datasetInfoLabel.setForeground(Color.RED);
		datasetInfoLabel.setFont(ClueGOProperties.DIALOG_FONT);
		isURL = false;

		this.tab = tab;

		setBorder(BorderFactory.createTitledBorder(null,
				"Select input file (Correlation analysis will be done on rows)", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);

		// Each text field can shrink to zero width, with 70 preferred. Buttons keep at least 60,
		// and the help icon stays at no more than 20.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addComponent(getOpenFileTextField(), 0, 70, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(getOpenFileButton(), 60, 60, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(getOpenGEOFileButton(), 60, 60, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(getDatasetHelpLabel(), 0, 20, 20)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(getOpenGroupFileTextField(), 0, 70, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(getOpenGroupFileButton(), 60, 60, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addComponent(getProgressBar(), 0, 200, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addComponent(datasetInfoLabel, 0, 200, Short.MAX_VALUE)
						.addContainerGap()));

		// All first-row components sit centered on one line, each at its preferred height.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
								.addComponent(getOpenFileTextField(), GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(getOpenFileButton(), GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(getOpenGEOFileButton(), GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(getDatasetHelpLabel(), GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(getOpenGroupFileTextField(), GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(getOpenGroupFileButton(), GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(getProgressBar(), GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(datasetInfoLabel, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

	}

	/**
	 * Read-only for the user; only openDataFile() writes the path into it.
	 */
	public JTextField getOpenFileTextField() {
		if (openFileTextField == null) {
			openFileTextField = new JTextField("");
			openFileTextField.setEditable(false);
		}
		return openFileTextField;
	}

	public ClueGOJButton getOpenFileButton() {
		if (openFileButton == null) {
			openFileButton = new ClueGOJButton();
			openFileButton.setText("Open");
			openFileButton.setToolTipText("Open data");
			// Goes to the external listener, not to this panel's actionPerformed.
			openFileButton.addActionListener(listener);
		}
		return openFileButton;

	}

	public ClueGOJButton getOpenGEOFileButton() {
		if (openGEOFileButton == null) {
			openGEOFileButton = new ClueGOJButton(CluePediaProperties.GEO_ICON);
			openGEOFileButton.setToolTipText("Download GEO data");
			// Handled by actionPerformed in this panel, which opens the GEO dataset dialog.
			openGEOFileButton.addActionListener(this);
		}
		return openGEOFileButton;
	}

	public ClueGOJLabel getDatasetHelpLabel() {
		if (datasetHelpLabel == null) {
			datasetHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			datasetHelpLabel.setOpaque(true);
			datasetHelpLabel.setToolTipText("Show dataset info");
			datasetHelpLabel.addMouseListener(new MouseLabelListener());
			// Stays hidden until a dataset with a title is loaded, or one is passed in through
			// openDataFile(ImportedDataSetInfo, String).
			datasetHelpLabel.setVisible(false);
		}
		return datasetHelpLabel;
	}

	public ClueGOJButton getOpenGroupFileButton() {
		if (openGroupFileButton == null) {
			openGroupFileButton = new ClueGOJButton();
			openGroupFileButton.setText("Open groups");
			openGroupFileButton.setToolTipText("Open data file with patient/experiment groups");
			openGroupFileButton.addActionListener(listener);
			// Starts disabled; nothing in this class enables it.
			openGroupFileButton.setEnabled(false);
		}
		return openGroupFileButton;
	}

	public JTextField getOpenGroupFileTextField() {
		if (openGroupFileTextField == null) {
			openGroupFileTextField = new JTextField("");
			openGroupFileTextField.setEditable(false);
		}
		return openGroupFileTextField;
	}

	/**
	 * The same progress panel is passed to CluePediaFileIO.importDataset so the import can report
	 * progress, and it is reset after each import.
	 */
	public ClueGOProgressPanel getProgressBar() {
		if (progressPanel == null) {
			progressPanel = new ClueGOProgressPanel();
			// Outer 2/4-pixel padding, then a grey top-left line and a white bottom-right line, so
			// the bar looks sunken.
			progressPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4),
					new CompoundBorder(new MatteBorder(1, 1, 0, 0, new Color(172, 168, 153)),
							new MatteBorder(0, 0, 1, 1, Color.white))));
		}
		return progressPanel;
	}

	public ImportedDataSetInfo getImportedDataSetInfo() {
		return importedDataSetInfo;
	}

	public void setImportedDataSetInfo(ImportedDataSetInfo importedDataSetInfo) {
		this.importedDataSetInfo = importedDataSetInfo;
	}

	public ImportedDataSetInfo getImportedGroupsInfo() {
		return importedGroupsInfo;
	}

	public ClueGOJLabel getDatasetInfoLabel() {
		return datasetInfoLabel;
	}

	private class MouseLabelListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// Clicking the label does nothing while no dataset info is stored.
			if (e.getSource().equals(getDatasetHelpLabel())) {
				if (importedDataSetInfo != null) {
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
							importedDataSetInfo.getDataSetInfoInHTML(), "Dataset Information",
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
	}

	/**
	 * Takes dataset info that was built elsewhere, plus its path. The info is stored before the
	 * listener is called, so the listener can read it through getImportedDataSetInfo(). The help
	 * label is shown without checking for a title.
	 */
	public void openDataFile(ImportedDataSetInfo importedDataSetInfo, String fileOpeningPath) {
		isURL = true;
		this.importedDataSetInfo = importedDataSetInfo;
		listener.loadDataset(this, fileOpeningPath);
		getDatasetHelpLabel().setVisible(true);
	}

	public String openDataFile() throws ArrayIndexOutOfBoundsException, IOException, DuplicateNameException,
			FileFormatException {

		// The path comes from the ClueGOProperties singleton, so it must be set there before this
		// call.
		getOpenFileTextField().setText(ClueGOProperties.getInstance().getFileOpeningPath());

		ClueGOProperties.getInstance().setFileOpeningPath(getOpenFileTextField().getText());

		String fileOpeningPath = getOpenFileTextField().getText();

		getDatasetInfoLabel().setText("Load Data Matrix ...");
		// If the import throws, the exception goes to the caller. The earlier dataset info stays
		// in place, the progress bar is not reset, and the status label keeps showing the loading
		// text.
		importedDataSetInfo = CluePediaFileIO.importDataset(fileOpeningPath, false, false, getProgressBar());

		getProgressBar().reset();

		// A dataset with a title is shown in a dialog right away, and the help label stays visible
		// so the dialog can be opened again. Otherwise the help label is hidden, so a stale icon
		// from an earlier dataset does not remain.
		if (importedDataSetInfo.hasTitle()) {
			JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), importedDataSetInfo.getDataSetInfoInHTML(),
					"Dataset Information", JOptionPane.INFORMATION_MESSAGE);

			getDatasetHelpLabel().setVisible(true);
		} else {
			getDatasetHelpLabel().setVisible(false);
		}

		return fileOpeningPath;

	}

	/**
	 * Reads the same shared opening path as openDataFile(). Unlike that method, it does not write
	 * the path back to ClueGOProperties.
	 */
	public String openGroupFile() throws ArrayIndexOutOfBoundsException, IOException, DuplicateNameException,
			FileFormatException {

		getOpenGroupFileTextField().setText(ClueGOProperties.getInstance().getFileOpeningPath());

		String groupFileOpeningPath = getOpenGroupFileTextField().getText();

		getDatasetInfoLabel().setText("Load Group Data ...");

		// The third flag is true here and false for the data matrix; it is the only difference
		// between the two import calls.
		importedGroupsInfo = CluePediaFileIO.importDataset(groupFileOpeningPath, false, true, getProgressBar());
		// Assumes a data matrix is already stored, because importedDataSetInfo is dereferenced
		// without a null check. The null is written only after the group import succeeds.
		importedDataSetInfo.setInternalDatasetInfo(null);

		// Not reached when the import throws, in which case the progress bar keeps its last state.
		getProgressBar().reset();

		return groupFileOpeningPath;

	}

	public boolean getIsURL() {
		return isURL;
	}

	/**
	 * Only the GEO button registers this panel as its listener, so other sources fall through
	 * without doing anything.
	 */
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		if (actionEvent.getSource().equals(getOpenGEOFileButton())) {

			// The dialog is cached on the tab and built only on the first click; later clicks just
			// show it again. If construction throws, nothing is cached, so the next click tries
			// again.
			if (tab.getCluePediaGEODatasetTableDialog() == null) {
				try {
					tab.setCluePediaGEODatasetTableDialog(
							new CluePediaGEODatasetTableDialog(cySwingApplication, clueGOManager, this));
				} catch (SocketTimeoutException sockExc) {
					// SocketTimeoutException is a subclass of IOException, so it must be caught
					// first to get its own message.
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
							"No internet connection: " + sockExc.getMessage(), "SocketTimeoutException",
							JOptionPane.INFORMATION_MESSAGE);

				} catch (IOException ioExc) {
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "Cannot read: " + ioExc.getMessage(),
							"IOException", JOptionPane.INFORMATION_MESSAGE);
				} catch (NoGEOPlatformFoundException platformExc) {
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
							"GEO Platform error: " + platformExc.getMessage(), "NoGEOPlatformFoundException",
							JOptionPane.INFORMATION_MESSAGE);
				}

			} else {
				// Reuses the cached dialog, so no new download starts.
				tab.getCluePediaGEODatasetTableDialog().setVisible(true);
			}
		}
	}

}
