package fr.jalvanex.ici.cluegoplugin.cluego.api.swing;

import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.JTextPane;

/**
 * A text pane whose visible size in a scroll pane is given in rows and columns, like a JTextArea.
 */
public class ClueGOTextPane extends JTextPane {

	private static final long serialVersionUID = 1L;

	private final int rows;
	private final int columns;

	public ClueGOTextPane(int rows, int columns) {
		super();
		this.rows = rows;
		this.columns = columns;
	}

	public int getRows() {
		return rows;
	}

	/**
	 * Rows lines high and columns 'm' characters wide, in the pane's font.
	 */
	@Override
	public Dimension getPreferredScrollableViewportSize() {
		FontMetrics metrics = getFontMetrics(getFont());
		return new Dimension(columns * metrics.charWidth('m'), rows * metrics.getHeight());
	}
}
