package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.JPanel;

/**
 * A interface that defines the ClueGO result tabs.
 */

public interface ClueGOResultTab 
{
	/**
	 * The HashMap pairs each key color with exactly one value color.
	 */
	public void updateTableColors( HashMap<Color, Color> colorPairs );
	public void validate();
	public String getTabName();
	public JPanel getTab();
	public void updateTableModel();
}
