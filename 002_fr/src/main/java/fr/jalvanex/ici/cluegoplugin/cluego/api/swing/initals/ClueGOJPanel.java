/*
 * Panel whose two constructors differ only in whether a layout manager is passed on; both then set
 * a white background.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals;

import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel with predefined background color.
 * 
 */
public class ClueGOJPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public ClueGOJPanel() {
		super();
		setBackground(Color.WHITE);
	}

	public ClueGOJPanel(LayoutManager layoutManager) {
		super(layoutManager);
		setBackground(Color.WHITE);
	}
}
