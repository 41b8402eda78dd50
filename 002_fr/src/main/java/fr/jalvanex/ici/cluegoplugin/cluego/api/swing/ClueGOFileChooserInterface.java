/*
 * Declares the file chooser calls that ClueGOFileHandler uses: set the type, title, folder,
 * filters and selected file, show the dialog for a JFileChooser option code, then read the
 * selection and the filter.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.swing;

import java.awt.Component;
import java.io.File;

import javax.swing.filechooser.FileFilter;

public interface ClueGOFileChooserInterface {

	public void setDialogType(int dialogType);

	public void setApproveButtonText(String approveButtonText);

	public void setDialogTitle(String dialogTitle);

	public void setCurrentDirectory(File currentDirectory);

	public void addChoosableFileFilter(FileFilter fileFilter);

	public int showDialog(Component parent);

	public Object getFileFilter();

	public File getSelectedFile();

	public void setSelectedFile(File file);

}
