package fr.jalvanex.ici.cluegoplugin.cluego.api.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories, so that the user can navigate, and .svg files.
 */
public class ClueGOSVGFileFilter extends FileFilter {

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".svg");
	}

	public String getDescription() {
		return "SVG files (*.svg)";
	}
}
