/*
 * Draws a progress bar that also serves as a progress listener. It keeps a value on a 0–100 scale,
 * where -1 means nothing has started. The setters change that value and repaint, and
 * paintComponent reads it together with the name, the colour flags and the extra texts. A panel
 * with a name shows a flat filled bar with the name on it, and one without a name shows a
 * stretched image with a percentage. Calling setDetermined(false) swaps two images on a timer
 * instead.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.task;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.Timer;

/**
 * Panel providing progress for an ongoing task.
 * 
 *
 */
public class ClueGOProgressPanel extends ClueGOJPanel implements Comparable<String>, ClueGOUpdateProgressListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Full scale for the bar width and the percentage, so at 100 the shown percentage equals the
	 * whole-number value.
	 */
	private int Units = 100;
	private double value = 0.0;

	private Color BarColor1;
	private Color BarColor2;
	private Color TextColor;

	private String name;
	/**
	 * Colour of the name drawn first in paint. It is visible only while the value is negative, and
	 * is separate from TextColor, which the thresholds set.
	 */
	private Color textColor;

	private JTable table;
	private boolean isStop;
	private boolean isDetermined;
	/**
	 * When true, each paint picks colours from the value: below 20 is red with a warning suffix,
	 * 20 up to 40 is yellow, and anything else is grey.
	 */
	private boolean changeColorAt;
	private String extraInfo;
	private String extraInfo2;

	private Timer timer;
	private Image progressImage;

	public void setChangeColorAt(boolean v) {
		this.changeColorAt = v;
	}

	public void setTable(JTable v) {
		this.table = v;
	}

	public void setTextColor(Color v) {
		this.textColor = v;
	}

	public String getName() {
		return name;
	}

	public ClueGOProgressPanel() {
		init();
	}

	/** Constructor with name */
	public ClueGOProgressPanel(String name) {
		this.name = name;
		init();
	}

	private void init() {

		this.progressImage = ClueGOProperties.PROGRESSION_BAR_ICON.getImage();

		BarColor1 = new Color(0, 0, 128);
		BarColor2 = new Color(0, 160, 255);
		TextColor = Color.BLACK;
		// -1 marks not started, so painting stops after the name and the first increment counts
		// from 0.
		value = -1;
		changeColorAt = false;
		setDetermined(true);
		extraInfo = "";
		extraInfo2 = "";
	}

	protected void paintComponent(Graphics g) {

		try {
			super.paintComponent(g);

			Graphics2D g2 = (Graphics2D) g;

			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			if (isDetermined) {

				if (changeColorAt) {

					if (value < 40 && value >= 20) {
						BarColor1 = new Color(210, 210, 0);
						BarColor2 = new Color(250, 250, 0);
						TextColor = new Color(210, 210, 0);
						this.progressImage = ClueGOProperties.PROGRESSION_BAR_YELLOW_ICON.getImage();
						extraInfo = "";
					} else if (value < 20) {
						BarColor1 = new Color(128, 0, 0);
						BarColor2 = new Color(255, 60, 0);
						this.progressImage = ClueGOProperties.PROGRESSION_BAR_RED_ICON.getImage();
						TextColor = Color.RED;
						extraInfo = "Close some edge files!";
					} else {
						BarColor1 = new Color(80, 80, 80);
						BarColor2 = new Color(200, 200, 200);
						TextColor = Color.BLACK;
						this.progressImage = ClueGOProperties.PROGRESSION_BAR_ICON.getImage();

						extraInfo = "";
					}
				}

				if (name != null) {
					g2.setColor(textColor);
					g2.setFont(ClueGOProperties.DIALOG_FONT);
					g2.drawString(name, 5, getHeight() / 2 + 4);
				}

				// With a negative value only the name, if any, is drawn, with no bar or
				// percentage.
				if (value < 0) {
					return;
				}

				if (name == null) {

					g2.setColor(Color.WHITE);
					g2.fillRect(4, 2, getWidth() - 8, getHeight() - 5);

					GradientPaint gp = new GradientPaint(0, 0, BarColor1, getWidth() / 2, getHeight(), BarColor2);
					g2.setPaint(gp);
					// Image width is the filled share of the inner box, so value 50 in a 208-pixel
					// panel gives 50*200/100 = 100 pixels. The cast applies to value alone, so its
					// fraction is dropped first.
					g2.drawImage(progressImage, 4, 2, (int) value * (getWidth() - 8) / Units, getHeight() - 5, null);

					g2.setColor(TextColor);
					g2.setFont(ClueGOProperties.DIALOG_FONT);

					if (!extraInfo.equals("")) {
						// The warning in extraInfo wins over the elapsed-time text in extraInfo2,
						// and longer strings start further left.
						g2.drawString((int) value * 100 / (Units) + "% " + extraInfo, getWidth() / 5 - 2,
								getHeight() / 2 + 5);
					} else {
						if (!extraInfo2.equals("")) {
							g2.drawString((int) value * 100 / (Units) + "% " + extraInfo2,
									(int) (getWidth() / 2.5) - 2, getHeight() / 2 + 5);
						} else {
							g2.drawString((int) value * 100 / (Units) + "% ", getWidth() / 2 - 2, getHeight() / 2 + 5);
						}
					}
				} else {

					// Named panels paint over the name drawn above, then redraw it in white on the
					// blue bar.
					g2.setColor(Color.WHITE);
					g2.fillRect(0, 0, getWidth(), getHeight());

					g2.setPaint(new Color(57, 105, 138));
					g2.fillRect(0, 0, ((int) value) * getWidth() / Units, getHeight());

					g2.setColor(Color.WHITE);
					g2.setFont(ClueGOProperties.DIALOG_FONT);
					g2.drawString(name, 5, getHeight() / 2 + 4);
				}

			} else {

				// Undetermined mode ignores the value and stretches whichever image the timer last
				// chose across the box.
				g2.setColor(Color.WHITE);
				g2.fillRect(4, 2, getWidth() - 8, getHeight() - 5);
				g2.drawImage(progressImage, 4, 2, getWidth() - 8, getHeight() - 5, null);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** Increments progress with increment */
	public synchronized void increment(double increment) {

		// Clamping the -1 marker means reset followed by increment(5) gives 5, not 4.
		if (value < 0) {
			value = 0;
		}
		value += increment;

		repaint();
	}

	public void set(double newvalue) {

		this.value = newvalue;
		repaint();
		// Any table given to setTable is repainted too.
		if (table != null) {
			table.repaint();
		}
	}

	/**
	 * Truncates, so 42.7 is returned as 42.0.
	 */
	public double getProgress() {
		return (int) value;
	}

	public void reset() {
		setDetermined(true);
		this.value = -1;
		this.isStop = false;
		repaint();
	}

	public int compareTo(String o) {
		return o.compareTo(name);
	}

	public String toString() {
		return name;
	}

	public void setProgress(double v) {
		setDetermined(true);
		set(v);
	}

	/**
	 * Like setProgress, but this also stores the text shown after the percentage when no warning
	 * is set.
	 */
	public void setProgress(double v, String elapsedTimeString) {
		setDetermined(true);
		this.value = v;
		extraInfo2 = elapsedTimeString;
		repaint();
		if (table != null) {
			table.repaint();
		}
	}

	public void setLabel(String l) {
		name = l;
	}

	public void incrementProgress(double inc) {
		increment(inc);
	}

	public boolean isStop() {
		return isStop;
	}

	public void setStop(boolean v) {
		this.isStop = v;
	}

	public void setStatusMessage(String s) {
		name = s;
	}

	public void setTitle(String s) {

	}

	public void showMessage(Level taskmonitorLevel, String s) {

	}

	/**
	 * Each call stops any running timer first, so repeated false calls leave one 150 ms timer
	 * swapping images.
	 */
	public void setDetermined(boolean determined) {
		isDetermined = determined;
		if (!isDetermined) {
			// stop a previously started animation before starting a new one
			if (timer != null)
				timer.stop();
			timer = new Timer(150, new TimerListener());
			timer.start();
		} else {
			if (timer != null)
				timer.stop();
		}

	}

	private class TimerListener implements ActionListener {

		private int factor = 0;

		public void actionPerformed(ActionEvent e) {

			if (factor == 0) {
				progressImage = ClueGOProperties.PROGRESSION_BAR_ICON.getImage();
				factor = 1;
			}

			else {
				progressImage = ClueGOProperties.PROGRESSION_BAR_ICON_SHIFT.getImage();
				factor = 0;
			}
			repaint();

		}
	}

	@Override
	public void setUpdateProgress(int progress) {
		// Goes through setProgress, so an integer update also returns to determined mode and stops
		// the animation.
		setProgress(progress);
	}

	@Override
	public int getUpdateProgress() {
		return (int) getProgress();
	}

	@Override
	public void setUpdateLabel(String name) {
		this.name = name;
	}

	@Override
	public void incrementUpdateProgress(int incr) {
		increment(incr);
	}

}
