/*
 * Hands out colors for display, either as quantized random shades or as fixed RGB values read from
 * color.props. One shared instance is kept in a static field. createNewInstance replaces it, which
 * resets the call counter and the seeded fallback sequence. getNextColor chooses between the two
 * ways of getting a color.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;

import java.awt.Color;
import java.util.Properties;
import java.util.Random;

public class ClueGOColorFactory {

    private static ClueGOColorFactory colorCreator;
    private int colorCounter;
    private Random rColor;
    private Random gColor;
    private Random bColor;

    public static void createNewInstance() {
        colorCreator = new ClueGOColorFactory();
    }

    public static ClueGOColorFactory getInstance() {

        if (colorCreator == null) {
            colorCreator = new ClueGOColorFactory();
        }
        return colorCreator;
    }

    /**
     * Fixed seeds make the fallback colors repeat the same sequence after every new instance.
     */
    private ClueGOColorFactory() {
        colorCounter = 0;
        rColor = new Random(0);
        gColor = new Random(255);
        bColor = new Random(20);
    }

    /**
     * Each channel is round(16 × r) × 15, which gives 0–240 in steps of 15. For example, r = 0.5
     * gives 8 × 15 = 120. This method uses no instance state.
     */
    public static Color getRandomColor() {

        int r = (int) Math.round(16 * Math.random()) * 15;
        int g = (int) Math.round(16 * Math.random()) * 15;
        int b = (int) Math.round(16 * Math.random()) * 15;

        return new Color(r, g, b);
    }

    //reads fixed color from external file
    public Color getFixColor(String colorProp) {
        // The counter rises on every call, even when the named key is found, so the third call
        // looks up key "3".
        colorCounter++;
        Properties colorProperties = ClueGOFileIO.getProperties("color.props");

        if (colorProperties != null) {
            if (colorProperties.containsKey(colorProp)) {

                String[] rgb = colorProperties.getProperty(colorProp).split(",");
                try {
                    // A malformed entry (too few parts, non-numeric text or an out-of-range value)
                    // is ignored, and the seeded random color is used instead. A bad named entry
                    // does not fall back to the numbered key.
                    return new Color(new Integer(rgb[0]), new Integer(rgb[1]), new Integer(rgb[2]));
                } catch (Exception e) {
                }

            } else if (colorProperties.containsKey(colorCounter + "")) {
                String[] rgb = colorProperties.getProperty(colorCounter + "").split(",");
                try {
                    return new Color(new Integer(rgb[0]), new Integer(rgb[1]), new Integer(rgb[2]));
                } catch (Exception e) {
                }
            }

        }

        // nextInt(255) gives 0–254 for each channel.
        return new Color(rColor.nextInt(255), gColor.nextInt(255), bColor.nextInt(255));
    }

    public Color getNextColor(boolean random, String colorProp) {
        if (random) {
            return getRandomColor();
        } else {
            return getFixColor(colorProp);
        }
    }

    public int getColorCounter() {
        return colorCounter;
    }
}
