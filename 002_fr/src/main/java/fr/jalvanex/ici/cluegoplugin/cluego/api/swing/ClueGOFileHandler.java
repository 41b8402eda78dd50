/*
 * Static helpers that open save or open dialogs through ClueGOFileChooser, starting in the folder
 * remembered by ClueGOProperties, and that write the chosen path back after approval so the next
 * dialog starts there. Some return the chosen path, with null or an empty string on cancel, and
 * others a flag. saveSVGChart and saveOrganismTarGZ also write the file through ClueGOFileIO and
 * report errors in a message dialog. showOpenFileDialog uses the opening path instead of the
 * saving path.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOSVGFileFilter;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jfree.chart.ChartPanel;

public class ClueGOFileHandler {

	public static String showCerebralDisplaySaveFileDialog(Component parent) {
		// Stays null when the dialog is cancelled, and that null is returned.
		String imageFileSavingPath = null;
		ClueGOFileChooserInterface chooser = new ClueGOFileChooser();
		String fileSavingPath = ClueGOProperties.getInstance().getFileSavingPath();

		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setApproveButtonText("Save");
		chooser.setDialogTitle("Save Cerebral Display");

		chooser.setCurrentDirectory(new File(fileSavingPath));
		chooser.addChoosableFileFilter(new FileNameExtensionFilter("Scaleable Vector Graphics (svg)", "svg"));
		chooser.addChoosableFileFilter(new FileNameExtensionFilter("Graphics Interchange Format (gif)", "gif"));
		chooser.addChoosableFileFilter(new FileNameExtensionFilter("Portable Network Graphics (png)", "png"));
		chooser.addChoosableFileFilter(new FileNameExtensionFilter("Joint Photographic Experts Group (jpg)", "jpg"));

		int response = chooser.showDialog(parent);
		if (response == JFileChooser.APPROVE_OPTION) {

			String extension = null;

			// The third '='-separated piece of the filter's text, with brackets removed, is taken
			// as the extension: a text ending 'extensions=[png]]' gives the piece '[png]]' and so
			// 'png'. Any exception, such as a null filter or too few pieces, leaves extension
			// null.
			try {
				extension = chooser.getFileFilter().toString().split("=")[2].replaceAll("\\[", "").replaceAll("\\]",
						"");
			} catch (Exception e) {
			}

			// A name with no dot gets an extension: 'brain' with the png filter becomes
			// 'brain.png', and 'brain.svg' when no extension was found. 'brain.v2' splits into two
			// parts and is kept as typed.
			if (chooser.getSelectedFile().getName().split("\\.").length == 1) {
				if (extension == null) {
					imageFileSavingPath = chooser.getSelectedFile().getAbsolutePath() + ".svg";
				} else {
					imageFileSavingPath = chooser.getSelectedFile().getAbsolutePath() + "." + extension;
				}
			} else {
				imageFileSavingPath = chooser.getSelectedFile().getAbsolutePath();
			}

			// The full file path, not its folder, is remembered; getSavingDirectory reduces it to
			// the folder where a folder is needed.
			ClueGOProperties.getInstance().setFileSavingPath(imageFileSavingPath);

		}
		return imageFileSavingPath;
	}

	public static boolean showSaveFileDialog(Component parent, String ouputDirectoryName) {
		ClueGOFileChooserInterface chooser = new ClueGOFileChooser();
		String fileSavingPath = ClueGOProperties.getInstance().getFileSavingPath();

		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setApproveButtonText("Save ClueGO Results");
		chooser.setDialogTitle("Select ClueGO Output Directory");
		chooser.setSelectedFile(new File(ouputDirectoryName));
		chooser.setCurrentDirectory(new File(fileSavingPath));
		int response = chooser.showDialog(parent);
		if (response == JFileChooser.APPROVE_OPTION) {
			// The chosen path reaches others only through the stored saving path; the method
			// itself returns just whether the user approved.
			fileSavingPath = chooser.getSelectedFile().getAbsolutePath();
			ClueGOProperties.getInstance().setFileSavingPath(fileSavingPath);
			return true;
		}
		return false;

	}

	public static String showSaveResultsFileDialog(Component parent, String title) {
		// No file name is suggested.
		return showSaveResultsFileDialog(parent, title, null);
	}

	/**
	 * The remembered saving path may name the last saved file; its folder is used then.
	 */
	private static File getSavingDirectory(String fileSavingPath) {
		File savingDir = new File(fileSavingPath);
		// isFile is false both for a folder and for a path that does not exist, so both are
		// returned unchanged.
		return savingDir.isFile() ? savingDir.getParentFile() : savingDir;
	}

	public static String showSaveResultsFileDialog(Component parent, String title, String suggestedName) {
		ClueGOFileChooserInterface chooser = new ClueGOFileChooser();
		String fileSavingPath = ClueGOProperties.getInstance().getFileSavingPath();

		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setApproveButtonText(title);
		chooser.setDialogTitle("Select Output Directory");

		chooser.setCurrentDirectory(new File(fileSavingPath));
		if (suggestedName != null) {
			// The suggestion goes into the remembered folder: a remembered '/out/a.txt' with
			// suggestion 'b.txt' proposes '/out/b.txt'.
			chooser.setSelectedFile(new File(getSavingDirectory(fileSavingPath), suggestedName));
		}

		int response = chooser.showDialog(parent);
		if (response == JFileChooser.APPROVE_OPTION) {
			fileSavingPath = chooser.getSelectedFile().getAbsolutePath();
			ClueGOProperties.getInstance().setFileSavingPath(fileSavingPath);
			return fileSavingPath;
		}
		// Cancel yields an empty string rather than null.
		return "";

	}

	public static boolean showOpenFileDialog(Component parent) {

		// The chooser is built and shown on the event thread, also when a worker thread asks, so
		// that it does not race its own directory loading.
		if (!SwingUtilities.isEventDispatchThread()) {
			// The one-element array lets the lambda hand back its result, and the nested call runs
			// on the event thread, so it takes the branch below. If the wait is interrupted or the
			// call throws, the trace is printed and the array's default false is returned.
			final boolean[] approved = new boolean[1];
			try {
				SwingUtilities.invokeAndWait(() -> approved[0] = showOpenFileDialog(parent));
			} catch (InterruptedException | InvocationTargetException e) {
				e.printStackTrace();
			}
			return approved[0];
		}
		ClueGOFileChooserInterface chooser = new ClueGOFileChooser();
		String fileOpeningPath = ClueGOProperties.getInstance().getFileOpeningPath();
		chooser.setCurrentDirectory(new File(fileOpeningPath));
		int response = chooser.showDialog(parent);
		if (response == JFileChooser.APPROVE_OPTION) {
			fileOpeningPath = chooser.getSelectedFile().getAbsolutePath();
			ClueGOProperties.getInstance().setFileOpeningPath(fileOpeningPath);
			return true;
		}
		return false;
	}

	public static void saveSVGChart(ChartPanel chartPanel) {

		try {
			ClueGOFileChooserInterface fileChooser = new ClueGOFileChooser();
			fileChooser.setCurrentDirectory(new File(ClueGOProperties.getInstance().getFileSavingPath()));
			fileChooser.addChoosableFileFilter(new ClueGOSVGFileFilter());
			fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);

			File file;
			int option = fileChooser.showDialog(chartPanel);
			if (option == JFileChooser.APPROVE_OPTION) {
				String fileName = fileChooser.getSelectedFile().getName();
				String filePath = (fileChooser.getSelectedFile()).getParent();

				// Any name that does not contain '.svg' gets the suffix and is joined to its
				// parent folder with a '/': 'chart' in '/home/u' becomes '/home/u/chart.svg'.
				int ext = fileName.indexOf(".svg");
				if (ext < 0) {
					String test = filePath.substring(filePath.length() - 1);
					if (test != "/") {
						fileName = filePath + "/" + fileName + ".svg";
					} else {
						fileName = filePath + fileName + ".svg";
					}
					file = new File(fileName); // Add to the selected file
				} else {
					file = fileChooser.getSelectedFile();
				}

				// Here the parent folder is remembered, not the file.
				ClueGOProperties.getInstance().setFileSavingPath(filePath);
				// The SVG takes the panel's current on-screen width and height.
				ClueGOFileIO.saveChartToSVG(chartPanel.getChart(), file.getAbsolutePath(), chartPanel.getWidth(),
						chartPanel.getHeight());
			}
		} catch (final IOException ex) {
			// Only an IOException reaches this message.
			JOptionPane.showMessageDialog(chartPanel, "Unexpected Exception:\n" + ex);
		}
	}

	public static void saveOrganismTarGZ(JFrame frame, String organismName) {

		try {
			Date date = new Date();
			String today = new SimpleDateFormat("yyyy-MM-dd").format(date);

			// The organism data's source folder, joined from two stored paths with the platform
			// separator.
			String rootPath = ClueGOProperties.getInstance().getFileSourcePath() + File.separator
					+ ClueGOProperties.getInstance().getJarSourcePath();
			// The default name is the organism name, '---', the current date as yyyy-MM-dd and
			// '.tar.gz', placed in the remembered saving folder.
			String outFilePath = getSavingDirectory(ClueGOProperties.getInstance().getFileSavingPath()) + File.separator + organismName
					+ "---" + today + ".tar.gz";

			ClueGOFileChooserInterface chooser = new ClueGOFileChooser();
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			chooser.setApproveButtonText("Save Organism TAR GZ file");
			chooser.setDialogTitle("Select Organism Output Directory");
			chooser.setSelectedFile(new File(outFilePath));

			chooser.setCurrentDirectory(new File(ClueGOProperties.getInstance().getFileSavingPath()));
			int response = chooser.showDialog(frame);

			if (response == JFileChooser.APPROVE_OPTION) {
				outFilePath = chooser.getSelectedFile().getAbsolutePath();
				// The stored saving path is left unchanged after writing.
				ClueGOFileIO.writeOrganismToTarGZ(organismName, rootPath, outFilePath);
				JOptionPane.showMessageDialog(frame, "Organism file is done!", "Writing finished!",
						JOptionPane.INFORMATION_MESSAGE);

			}

		} catch (Exception ex) {
			// Any exception from building paths, from the dialog or from writing ends here in an
			// error dialog with its message.
			JOptionPane.showMessageDialog(frame,
					"An error occured writing the file:" + ex.getMessage() + "!", "Error: Writing tar file!",
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
