/*
 * Collects two file paths through chooser buttons and, on Start, runs CluePediaFileIO's extraction
 * for the given nodes against the current ClueGO network on a worker thread. The constructor lays
 * out three titled rows and then blocks in setVisible until the dialog closes. All three buttons
 * share one actionPerformed, which tells them apart by event source. On success the result message
 * is shown and the dialog disposed; on failure the error is shown and Start is enabled again for
 * another try.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOFileHandler;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyNode;

/**
 * Modal dialog that copies the rows of the selected genes from a data set file into a new file,
 * each row prefixed with the gene's unique ID, symbol and type.
 */
public class CluePediaExtractSelectedGenesDialog extends ClueGOJDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private final JTextField inputFileTextField = new JTextField("");
	private final JTextField outputFileTextField = new JTextField("");
	private final ClueGOJButton openFileButton = new ClueGOJButton("Open data set");
	private final ClueGOJButton saveFileButton = new ClueGOJButton("Save out file");
	private final ClueGOJButton startButton = new ClueGOJButton("Start");
	private final ClueGOProgressPanel progressPanel = new ClueGOProgressPanel();

	/**
	 * The genes whose rows are extracted, passed unchanged to the extraction.
	 */
	private final Set<CyNode> nodeSet;
	private final ClueGOCyPanelManager clueGOCyPanelManager;
	private final ClueGOManager clueGOManager;

	/**
	 * Returns only when the dialog is closed, as the dialog is modal.
	 */
	public CluePediaExtractSelectedGenesDialog(CySwingApplication cySwingApplication, Set<CyNode> nodeSet, ClueGOCyPanelManager clueGOCyPanelManager, ClueGOManager clueGOManager) {
		super(cySwingApplication.getJFrame(), "Extract Selected Genes from Data Set");
		this.nodeSet = nodeSet;
		this.clueGOCyPanelManager = clueGOCyPanelManager;
		this.clueGOManager = clueGOManager;

		// Both paths come from the file choosers only.
		inputFileTextField.setEditable(false);
		outputFileTextField.setEditable(false);
		openFileButton.addActionListener(this);
		saveFileButton.addActionListener(this);
		startButton.addActionListener(this);
		progressPanel.setPreferredSize(new Dimension(22, 22));

		ClueGOJPanel thisPanel = new ClueGOJPanel(new GridLayout(3, 1));
		thisPanel.add(createRow("Select data set file", inputFileTextField, openFileButton));
		thisPanel.add(createRow("Select output file", outputFileTextField, saveFileButton));
		thisPanel.add(createRow("Start gene data extraction", progressPanel, startButton));
		thisPanel.setPreferredSize(new Dimension(420, 160));
		add(thisPanel);

		// setModal must come before setVisible, since a modal setVisible(true) is what blocks the
		// constructor until the dialog closes.
		setModal(true);
		pack();
		setLocationRelativeTo(cySwingApplication.getJFrame());
		setResizable(false);
		setVisible(true);
	}

	/**
	 * One titled row: the field stretches in the centre and the button sits on the right, 4 pixels
	 * apart.
	 */
	private ClueGOJPanel createRow(String title, Component field, ClueGOJButton button) {
		ClueGOJPanel row = new ClueGOJPanel(new BorderLayout(4, 0));
		row.setBorder(BorderFactory.createTitledBorder(null, title, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));
		row.add(field, BorderLayout.CENTER);
		row.add(button, BorderLayout.EAST);
		return row;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(openFileButton)) {
			// The open chooser stores the chosen path in ClueGOProperties instead of returning it,
			// so the path is read back from there after a true result.
			if (ClueGOFileHandler.showOpenFileDialog(this)) {
				inputFileTextField.setText(ClueGOProperties.getInstance().getFileOpeningPath());
			}
		}
		if (e.getSource().equals(saveFileButton)) {
			String path = ClueGOFileHandler.showSaveResultsFileDialog(this, "Save extracted genes");
			// An empty path means the save chooser was cancelled, and any earlier output path is
			// kept.
			if (!path.equals("")) {
				outputFileTextField.setText(path);
			}
		}
		if (e.getSource().equals(startButton)) {
			// Both fields start empty and are set only by the choosers, so an empty text means
			// that chooser was never confirmed.
			if (inputFileTextField.getText().equals("") || outputFileTextField.getText().equals("")) {
				JOptionPane.showMessageDialog(this, "Please select a data set file and an output file!", "No file selected!", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// Disabling Start blocks a second extraction while one runs; it is enabled again only
			// on failure, since success disposes the dialog.
			startButton.setEnabled(false);
			// The extraction runs on its own thread so that the modal dialog can show its progress.
			new Thread() {
				public void run() {
					try {
						progressPanel.reset();
						// The current ClueGO network is read when Start is pressed, not when the
						// dialog was opened.
						String message = CluePediaFileIO.exctractGeneDataFromDataset(clueGOCyPanelManager.getCurrentClueGONetwork().getCyNetwork(),
								inputFileTextField.getText(), outputFileTextField.getText(), nodeSet, clueGOManager.getAnalysisCounterID(),
								clueGOCyPanelManager, clueGOManager, progressPanel, false);
						JOptionPane.showMessageDialog(CluePediaExtractSelectedGenesDialog.this, message, "Extraction done", JOptionPane.INFORMATION_MESSAGE);
						dispose();
					} catch (Exception ex) {
						// After an error the progress panel is cleared so a retry starts from an
						// empty progress state.
						ex.printStackTrace();
						JOptionPane.showMessageDialog(CluePediaExtractSelectedGenesDialog.this, ex.getMessage(), "Error extracting genes!", JOptionPane.ERROR_MESSAGE);
						progressPanel.reset();
						startButton.setEnabled(true);
					}
				}
			}.start();
		}
	}
}
