/*
 * Builds a two-sided colour scale from five colours and maps float values onto it. Two 256-pixel
 * strips serve as lookup tables: one blends max to max0 for positive values, and one blends min0
 * to min for zero and negative values. A 150 by 20 legend of both halves becomes the icon's image.
 * Every colour setter except setMissing rebuilds the strips and the legend, so both match the
 * current colours. The missing colour is only returned for NaN values.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class GradientImage extends ImageIcon {

	private static final long serialVersionUID = 1L;
	private Color max;
	private Color max0;
	private Color min0;
	private Color min;
	private Color missing;
	private BufferedImage negImage;
	private BufferedImage posImage;

	public GradientImage(Color max, Color max0, Color min0, Color min, Color missing) {
		this.max = max;
		this.max0 = max0;
		this.min0 = min0;
		this.min = min;
		this.missing = missing;
		createColoredImages();
		super.setImage(getImage());
	}

	private void createColoredImages() {
		negImage = new BufferedImage(256, 1, BufferedImage.TYPE_3BYTE_BGR);
		posImage = new BufferedImage(256, 1, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g1, g2;
		g1 = (Graphics2D) posImage.getGraphics();
		g1.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g1.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2 = (Graphics2D) negImage.getGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		GradientPaint gp1 = new GradientPaint(0, 0, max, 255, 0, max0);
		GradientPaint gp2 = new GradientPaint(0, 0, min0, 255, 0, min);
		g1.setPaint(gp1);
		g2.setPaint(gp2);
		// drawRect's outline reaches column 255, which a fill of width 255 stops short of, so
		// every strip pixel gets painted.
		g1.drawRect(0, 0, 255, 1);
		g1.fillRect(0, 0, 255, 1);
		g2.drawRect(0, 0, 255, 1);
		g2.fillRect(0, 0, 255, 1);
	}

	public Color getColor(float value, float maximumAbsolut) {
		if (Float.isNaN(value))
			return missing;

		// Scales the value so that maximumAbsolut maps to 255. With maximumAbsolut 10, value 4
		// gives index 102 and value -4 gives -102; magnitudes beyond the maximum are clamped to
		// 255.
		int colorIndex = (int) (value * (255 / maximumAbsolut));
		Color color;
		// Zero and negative values read the negative strip at their magnitude, so 0 gives min0 and
		// -10 gives min.
		if (colorIndex <= 0) {
			colorIndex *= -1;
			if (colorIndex > 255)
				colorIndex = 255;
			color = new Color(negImage.getRGB(colorIndex, 0));
		} else {
			if (colorIndex > 255)
				colorIndex = 255;
			// The positive strip runs from max at pixel 0 to max0 at pixel 255, so the index is
			// mirrored: index 102 reads pixel 153, and a value at the maximum reads pixel 0, the
			// max colour.
			color = new Color(posImage.getRGB(255 - colorIndex, 0));
		}
		return color;
	}

	public BufferedImage getImage() {
		// Legend layout: the left 75 pixels blend max into max0 and the right 75 blend min0 into
		// min, which is the same largest-to-smallest order that getColor follows.
		BufferedImage colorImage = new BufferedImage(150, 20, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g2 = (Graphics2D) colorImage.getGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		GradientPaint gp = null;
		gp = new GradientPaint(0, 0, max, 75, 0, max0);
		g2.setPaint(gp);
		g2.drawRect(0, 0, 75, 20);
		g2.fillRect(0, 0, 75, 20);

		gp = new GradientPaint(75, 0, min0, 150, 0, min);
		g2.setPaint(gp);
		g2.drawRect(75, 0, 75, 20);
		g2.fillRect(75, 0, 75, 20);
		return colorImage;
	}

	public Color getMax() {
		return max;
	}

	public void setMax(Color max) {
		this.max = max;
		createColoredImages();
		super.setImage(getImage());
	}

	public Color getMax0() {
		return max0;
	}

	public void setMax0(Color max0) {
		this.max0 = max0;
		createColoredImages();
		super.setImage(getImage());
	}

	public Color getMin0() {
		return min0;
	}

	public void setMin0(Color min0) {
		this.min0 = min0;
		createColoredImages();
		super.setImage(getImage());
	}

	public Color getMin() {
		return min;
	}

	public void setMin(Color min) {
		this.min = min;
		createColoredImages();
		super.setImage(getImage());
	}

	public Color getMissing() {
		return missing;
	}

	public void setMissing(Color missing) {
		// Only getColor reads this colour, so nothing needs to be redrawn.
		this.missing = missing;
	}
}
