package fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;

import java.awt.Color;

import javax.swing.JList;

/**
 * JList with predefined text font and background color.
 * 
 */
public class ClueGOJList<T> extends JList<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs an empty JList
	 */
	public ClueGOJList() {
		// Starts with an empty model; items must be supplied later, for example with setListData.
		super();
		setBackground(Color.WHITE);
		setFont(ClueGOProperties.DIALOG_FONT);
	}
}
