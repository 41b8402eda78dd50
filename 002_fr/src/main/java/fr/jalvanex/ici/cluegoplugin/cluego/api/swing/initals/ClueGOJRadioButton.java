package fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JRadioButton;

/**
* Radio Button with predefined text font and background color.
* 
*/
public class ClueGOJRadioButton extends JRadioButton {

	private static final long serialVersionUID = 1L;

	/** Constructs a Radio Button with no set text or icon */
	public ClueGOJRadioButton() {
		super();
		// Every constructor applies the same white background and font; the order of the two
		// setters makes no difference.
		setBackground(Color.WHITE);
		setFont(ClueGOProperties.DIALOG_FONT);
	}

	/** Constructs a Radio Button with text */
	public ClueGOJRadioButton(String text) {
		super(text);
		setFont(ClueGOProperties.DIALOG_FONT);
		setBackground(Color.WHITE);
	}

	/** Constructs a Radio Button with an icon and a string */
	public ClueGOJRadioButton(String text, Icon icon) {
		super(text, icon);
		setBackground(Color.WHITE);
		setFont(ClueGOProperties.DIALOG_FONT);
	}

	/** Constructs a Radio Button with an icon */
	public ClueGOJRadioButton(Icon icon) {
		// With an icon only, the icon replaces the round indicator and no text is shown.
		super(icon);
		setBackground(Color.WHITE);
		setFont(ClueGOProperties.DIALOG_FONT);
	}
}
