/*
 * Declares a result tab's panel and name, table recolouring from a colour map, gene table refresh,
 * split pane adjustment and validation.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.swing;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.JPanel;

public interface ClueGOResultTab {

	public void updateTableColors(HashMap<Color, Color> colors);

	public void validate();

	public String getTabName();

	public JPanel getTab();

	public void updateGeneTableModel();

	public void adjustSplitPane();

}
