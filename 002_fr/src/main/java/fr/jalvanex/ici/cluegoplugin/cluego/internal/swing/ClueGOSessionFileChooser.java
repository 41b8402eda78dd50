/*
 * File chooser limited to .cluego session files. It opens in the given directory, or in the
 * configured file-opening path when none is given. The dialog type string picks an open or save
 * title and mode, and any other value leaves the chooser's defaults. Helper methods strip or read
 * file extensions for callers that build paths from the selection.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;

import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class ClueGOSessionFileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;
	
	public ClueGOSessionFileChooser(String dialogType, File path){
		if(path==null)
			path=new File(ClueGOProperties.getInstance().getFileOpeningPath());
		setCurrentDirectory(path);
		
		if("CLUEGO_SESSION_OPEN_DIALOG".equals(dialogType)){
			setDialogTitle("ClueGO session file to load");
			setDialogType(JFileChooser.OPEN_DIALOG);
		}else if("CLUEGO_SESSION_SAVE_DIALOG".equals(dialogType)){
			setDialogTitle("ClueGO session file to save");
			setDialogType(JFileChooser.SAVE_DIALOG);
		}
		
		setFileFilter(new ClueGOSessionFilter());
	}
	
	public String getExtensionFreeImagePath(){
		String imageFilePath = getSelectedFile().getAbsolutePath();
		
	    //remove extension
	    StringTokenizer stFile = new StringTokenizer(imageFilePath, ".");
	    // Only the text before the first dot anywhere in the absolute path is kept, so
	    // /home/a/run.cluego becomes /home/a/run.
	    if(stFile.countTokens()>0)
	    	imageFilePath = stFile.nextToken();
	    
	    return imageFilePath;
	}
	
	public String getExtension(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		// A leading dot (i == 0) or a trailing dot yields null, so ".cluego" and "run." have no
		// extension. The result is lower-cased, so RUN.CLUEGO still matches.
		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}
	
	public String getFileExtensionFromSelectedFileFilter(){
    	if(getFileFilter() instanceof ClueGOSessionFilter)
    		return ((ClueGOSessionFilter) getFileFilter()).getFileExtension();
		return "cluego";
	}
	
	private class ClueGOSessionFilter extends FileFilter {

		public boolean accept(File f) {
    		// Directories are accepted so the user can navigate into them.
    		if (f.isDirectory()) 
    			return true;
    	 
    		String extension = getExtension(f);
    		if (extension != null) {
    			if (extension.equals("cluego")) 
    				return true;
    			else 
    				return false;
    		}
    	 
    		return false;
		}
	       
		public String getFileExtension(){
			return "cluego";
		}
		
		public String getDescription() {
			return "ClueGO session files (*.cluego)";
		}
	}

}
