/*
 * Wraps a JFileChooser behind ClueGOFileChooserInterface, with each method choosing between the
 * JFileChooser and an AWT FileDialog by the OS field. The only constructor sets OS to OTHER and
 * builds just the JFileChooser, so every call is passed to it, and jfd and selectedFilename are
 * used only in the other branches. Callers configure the chooser, call showDialog, then read
 * getSelectedFile and getFileFilter.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.swing;

import java.awt.Component;
import java.awt.FileDialog;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class ClueGOFileChooser implements ClueGOFileChooserInterface {

	private static final String OSX = "Mac OS X";
	private static final String OTHER = "Other";

	private final String OS;
	private JFileChooser jfc;
	private FileDialog jfd;
	private String selectedFilename;

	public ClueGOFileChooser() {
		// Set to the OTHER constant itself, so each OS != OSX test below is true.
		OS = OTHER;
		jfc = new JFileChooser();
	}

	@Override
	public void setDialogType(int dialogType) {
		if (OS != OSX) {
			jfc.setDialogType(dialogType);
		}
	}

	@Override
	public void setApproveButtonText(String approveButtonText) {
		if (OS != OSX) {
			jfc.setApproveButtonText(approveButtonText);
		}
	}

	@Override
	public void setDialogTitle(String dialogTitle) {
		if (OS != OSX) {
			jfc.setDialogTitle(dialogTitle);
		} else {
			jfd.setTitle(dialogTitle);
		}
	}

	@Override
	public void setCurrentDirectory(File currentDirectory) {
		if (OS != OSX) {
			jfc.setCurrentDirectory(currentDirectory);
		} else {
			jfd.setDirectory(currentDirectory.getAbsolutePath());
		}
	}

	@Override
	public void addChoosableFileFilter(FileFilter fileFilter) {
		if (OS != OSX) {
			jfc.addChoosableFileFilter(fileFilter);
		}
	}

	@Override
	public int showDialog(Component parent) {
		if (OS != OSX) {
			// A null approve text keeps any text set by setApproveButtonText. The result is
			// APPROVE_OPTION, CANCEL_OPTION or ERROR_OPTION.
			return jfc.showDialog(parent, null);
		} else {
			jfd.setVisible(true);
			selectedFilename = jfd.getDirectory();
			if (selectedFilename == null)
				return JFileChooser.APPROVE_OPTION;
		}
		return JFileChooser.CANCEL_OPTION;
	}

	@Override
	public Object getFileFilter() {
		if (OS != OSX) {
			// ClueGOFileHandler parses this filter's text for an extension.
			return jfc.getFileFilter();
		} else {
			return null;
		}
	}

	@Override
	public File getSelectedFile() {
		if (OS != OSX) {
			return jfc.getSelectedFile();
		} else {
			if (selectedFilename == null)
				return new File(selectedFilename);
		}
		return null;
	}

	@Override
	public void setSelectedFile(File file) {
		if (OS != OSX) {
			jfc.setSelectedFile(file);
		} else {
			jfd.setFile(file.getAbsolutePath());
		}
	}

}
