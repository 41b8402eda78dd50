package fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.JSlider;

/**
 * Slider with predefined text font size and background color.
 * 
 */
public class ClueGOJSlider extends JSlider {

	private static final long serialVersionUID = 1L;

	private final double scaleFactor;

	/**
	 * Uses a scale factor of 1, so getDoubleValue equals getIntValue.
	 */
	public ClueGOJSlider(int orientation, int min, int max, int init, Hashtable<Integer, ClueGOJLabel> labelTable) {
		this(orientation, min, max, init, labelTable, 1);
	}

	/** Constructs a horizontal slider with default range */
	public ClueGOJSlider() {
		super(JSlider.HORIZONTAL);
		this.scaleFactor = 1;
		setBackground(Color.WHITE);
		setPaintLabels(true);
		setPaintTicks(true);
		setPaintTrack(true);
	}

	/** Constructs a Slider */
	public ClueGOJSlider(int orientation, int min, int max, int init, Hashtable<Integer, ClueGOJLabel> labelTable,
			double scaleFactor) {
		super(orientation, min, max, init);
		this.scaleFactor = scaleFactor;
		setBackground(Color.WHITE);
		setAlignmentX(LEFT_ALIGNMENT);

		// Every label table value must be a ClueGOJLabel, and the table must not be null; each
		// label gets the very small font before the table is installed.
		Object[] objectLabels = labelTable.values().toArray();
		for (int i = 0; i < objectLabels.length; i++) {
			((ClueGOJLabel) objectLabels[i]).setFont(ClueGOProperties.DIALOG_FONT_VERY_SMALL);
		}

		setLabelTable(labelTable);
		setPaintLabels(true);
		setPaintTicks(true);
		setPaintTrack(true);
	}

	/** Returns the current integer value of the slider. */
	public int getIntValue() {
		return getValue();
	}

	/** Returns the current double value of the slider. */
	public double getDoubleValue() {
		// Divides by scaleFactor, so scaleFactor must not be zero. For example, value 25 with
		// scaleFactor 100 gives 0.25.
		return ((double) getValue()) / scaleFactor;
	}

}
