/*
 * Declares one lookup that selects a result panel by name and reports the outcome as a boolean.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

public interface ClueGOResultPanel {
	
	boolean selectClueGOResultPanel(String name);
	
}
