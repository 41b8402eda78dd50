/*
 * Builds a Cytoscape custom node graphic that shows each key's expression values across a list of
 * experiments. It draws them either as a grid of colored cells, one row per key, or as concentric
 * rings of pie sectors, one ring per key. The constructor sizes the graphic from the experiment
 * count and the key count, then picks one of two builders; both append filled shapes to a shared
 * layer list, and getLayers hands out that list. Cell colors come from the gradient, scaled by the
 * maximum absolute value, and experiments are framed or banded by the color of their selected
 * group. When means are requested and group information exists, consecutive experiments of the
 * same group collapse into one mean per group.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.customgraphics;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ExpressionDataset;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.GradientImage;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ExperimentVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.GroupVO;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.customgraphics.CustomGraphicLayer;
import org.cytoscape.view.presentation.customgraphics.CyCustomGraphics;

/**
 * Implements the Cytoscape custom graphics contract; all shapes are computed once in the
 * constructor, so later calls to the width, height or fit ratio setters do not rebuild them.
 */
public class CustomExpressionImageGraphics implements CyCustomGraphics<CustomGraphicLayer> {

    private BufferedImage originalImage;
    private String displayName;

    /**
     * Shapes in the order they were added; each cell adds its group-colored frame before the
     * smaller value-colored rounded square inside it.
     */
    private List<CustomGraphicLayer> layers;
    private int width;
    private int height;
    private float fitRatio;
    private Long identifier;
    private ExpressionDataset expressionDataset;
    /**
     * Experiments in column order; index j of every value array is looked up here, so no value
     * array may be longer than this list.
     */
    private ArrayList<ExperimentVO> restrictedExperimentList;
    private boolean useMean;
    private ArrayList<GroupVO> selectedGroups;


    /**
     * Each key of expressionMap is one row or ring, and its float array holds one value per
     * experiment. With 6-point cells, 4 experiments and 10 keys give a 24 by 60 graphic. An empty
     * list or map gives a zero size, which the BufferedImage constructor rejects with an
     * IllegalArgumentException.
     */
    public CustomExpressionImageGraphics(ExpressionDataset expressionDataset, String displayName, ArrayList<ExperimentVO> restrictedExperimentList, SortedMap<String, float[]> expressionMap, GradientImage gradientImage, float maximumAbsolut, boolean useMean, ArrayList<GroupVO> selectedGroups, boolean circularPlot) {

        this.displayName = displayName;
        this.expressionDataset = expressionDataset;
        this.restrictedExperimentList = restrictedExperimentList;
        this.selectedGroups = selectedGroups;
        int rectWidth = 6;
        int rectHeight = 6;
        this.fitRatio = 1.0f;

        this.useMean = useMean;

        int maxWidth = rectWidth * restrictedExperimentList.size();
        int maxHeight = rectHeight * expressionMap.size();
        this.width = maxWidth;
        this.height = maxHeight;

        originalImage = new BufferedImage(maxWidth, maxHeight, BufferedImage.TYPE_INT_ARGB);

        layers = new ArrayList();

        // Antialiasing hints are set before the builders run because the linear builder takes its
        // FontRenderContext from this Graphics2D, and that context carries the antialiasing
        // setting used for the text outlines.
        Graphics2D g2D = (Graphics2D) originalImage.getGraphics();
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        if (circularPlot) {
            addCircularPlot(rectWidth, rectHeight, expressionMap, gradientImage, maximumAbsolut);
        } else {
            addLinearPlot(g2D, rectWidth, rectHeight, expressionMap, gradientImage, maximumAbsolut);
        }
        g2D.dispose();
    }

    /**
     * Lays cells on a grid shifted one cell right and two cells up: xoffset is 6 and yoffset is
     * 12. Cell (row 0, column 0) is framed at (6.5, -11.5) by a 6 by 6 rectangle and filled by a 5
     * by 5 rounded square at (7, -11). Each row ends with the key as a gray text outline, and the
     * first row also carries vertical group labels above its columns.
     */
    private void addLinearPlot(Graphics2D g2D, int rectWidth, int rectHeight, SortedMap<String, float[]> expressionMap, GradientImage gradientImage, float maximumAbsolut) {
        int i = 0;
        int j = 0;
        int xoffset = rectWidth;
        int yoffset = 2 * rectHeight;

        // Group labels use a 5-point font, since Math.round(0.8 * 6) is 5; key labels use
        // Math.round(0.5 * 6), which is 3.
        Font f = new Font("Dialog", Font.PLAIN, Math.round(0.8f * rectWidth));
        FontRenderContext frc = g2D.getFontRenderContext();

        AffineTransform transform = null;
        TextLayout textTl = null;

        // Mean mode runs in two passes. The first collapses each key's values into per-group means
        // and places the key label. The second draws the mean cells with j as the row and i as the
        // group column, the reverse of the plain branch.
        if (useMean && expressionDataset.getGroupInformation() != null && expressionDataset.getGroupInformation().size() > 0) {
            ArrayList<ArrayList<Float>> groupLinesAngleList = new ArrayList();
            ExperimentVO previousExperiment = null;
            ArrayList<Float> groupLines = null;
            for (String initialID : expressionMap.keySet()) {
                previousExperiment = null;
                j = 0;
                float sum = 0.0f;
                int cnt = 0;
                int grpCnt = 1;

                groupLines = new ArrayList();


                // Groups are found as runs: a new mean starts whenever experiment j's group
                // differs from the previous one's, so experiments of one group must be adjacent or
                // that group yields several means. For groups A, A, B with values 1, NaN, 3, the
                // switch at j = 2 closes A with 1 / 1 = 1, and B ends with 3.
                for (float value : expressionMap.get(initialID)) {
                    if (expressionDataset.getGroupInformation() != null && expressionDataset.getGroupInformation().size() > 0
                            && previousExperiment != null && !previousExperiment.getGroup().equals(restrictedExperimentList.get(j).getGroup())) {
                        groupLines.add(sum / cnt);
                        sum = 0.0f;
                        cnt = 0;
                        grpCnt++;
                    }
                    previousExperiment = restrictedExperimentList.get(j);
                    // NaN values are left out of both the sum and the count; if a whole run is
                    // NaN, cnt stays 0 and the mean is 0 / 0, which is NaN in float arithmetic.
                    if (!Float.isNaN(value)) {
                        sum += value;
                        cnt++;
                    }
                    j++;
                }
                // Closes the last run, which has no following group change to trigger it.
                groupLines.add(sum / cnt);
                groupLinesAngleList.add(groupLines);

                Color color = Color.GRAY;
                textTl = new TextLayout(initialID, new Font("Dialog", Font.PLAIN, Math.round(0.5f * rectWidth)), frc);

                transform = new AffineTransform();
                // grpCnt equals the number of runs, so the key label starts just right of the last
                // mean column. With two runs it starts at x = 19, while that column ends at 18.5.
                // The y term puts the baseline at 6i - 7, inside row i, which spans 6i - 11.5 to
                // 6i - 5.5.
                transform.translate(1 + grpCnt * rectWidth + yoffset / 2, 1 + i * rectHeight - yoffset * 2 / 3);
                Shape geneName = textTl.getOutline(transform);
                layers.add(new CustomLayer(new Color(color.getRed(), color.getGreen(), color.getBlue(), 255), geneName));
                i++;
            }

            j = 0;
            for (ArrayList<Float> groupLinesAngles : groupLinesAngleList) {
                i = 0;
                // Group labels are placed once, during the first key's row. Label i takes its name
                // and color from selectedGroups.get(i), so that list must follow the run order and
                // hold at least as many entries as there are runs.
                if (j == 0) {

                    for (i = 0; i < groupLinesAngles.size(); i++) {
                        String groupName = selectedGroups.get(i).getGroupName();
                        Color groupColor = selectedGroups.get(i).getGroupColor();

                        textTl = new TextLayout(groupName, f, frc);

                        transform = new AffineTransform();
                        transform.translate(1 + i * rectWidth, 0);
                        transform.rotate(-Math.PI / 2);
                        // After the -90 degree rotation, this inner translation of (12, 10) lands
                        // at (10, -12) in the outer frame. For column i the text therefore starts
                        // at (11 + 6i, -12), just above the grid top at -11.5, and runs upward
                        // with its glyphs rising leftward into the column spanning 6.5 + 6i to
                        // 12.5 + 6i.
                        transform.translate(yoffset, 2 * rectWidth - rectWidth / 2 + 1);
                        Shape outline = textTl.getOutline(transform);
                        layers.add(new CustomLayer(new Color(groupColor.getRed(), groupColor.getGreen(), groupColor.getBlue(), 255), outline));
                    }
                    i = 0;
                }
                for (i = 0; i < groupLinesAngles.size(); i++) {
                    // Each run's mean goes through the same gradient as single values, so one
                    // color scale covers both modes.
                    Color color = gradientImage.getColor(groupLinesAngles.get(i), maximumAbsolut);
                    Color groupColor = selectedGroups.get(i).getGroupColor();
                    Rectangle2D.Double rectangle = new Rectangle2D.Double(0.5 + i * rectWidth + xoffset, 0.5 + j * rectHeight - yoffset, rectWidth, rectHeight);
                    RoundRectangle2D.Double roundRectangle = new RoundRectangle2D.Double(1 + i * rectWidth + xoffset, 1 + j * rectHeight - yoffset, rectWidth - 1,
                            rectHeight - 1, 1.0, 1.0);
                    // The group-colored frame at alpha 220 is added before the value square, which
                    // is inset by half a point and one point smaller, leaving a thin colored
                    // border around each cell.
                    layers.add(new CustomLayer(new Color(groupColor.getRed(), groupColor.getGreen(), groupColor.getBlue(), 220), rectangle));
                    layers.add(new CustomLayer(new Color(color.getRed(), color.getGreen(), color.getBlue(), 255), roundRectangle));
                }
                j++;
            }

        } else {
            // Plain branch: one cell per value, with row i per key and column j per experiment.
            i = 0;
            for (String initialID : expressionMap.keySet()) {
                j = 0;
                for (float value : expressionMap.get(initialID)) {

                    Rectangle2D.Double rectangle = new Rectangle2D.Double(0.5 + j * rectWidth + xoffset, 0.5 + i * rectHeight - yoffset, rectWidth, rectHeight);
                    Color color = gradientImage.getColor(value, maximumAbsolut);
                    Color groupColor = Color.GRAY;

                    // Without group information every frame stays gray. Otherwise the frame takes
                    // the color of each selected group whose name equals experiment j's group;
                    // with duplicate names the last match wins, and each match in the first row
                    // also adds a label.
                    if (expressionDataset.getGroupInformation() != null && expressionDataset.getGroupInformation().size() > 0) {
                        for (GroupVO grpVO : selectedGroups) {
                            if (restrictedExperimentList.get(j).getGroup().equals(grpVO.getGroupName())) {
                                groupColor = grpVO.getGroupColor();
                                if (i == 0) {
                                    textTl = new TextLayout(grpVO.getGroupName(), f, frc);
                                    transform = new AffineTransform();
                                    transform.translate(1 + j * rectWidth, 0);
                                    transform.rotate(-Math.PI / 2);
                                    transform.translate(yoffset, 2 * rectWidth - rectWidth / 2 + 1);
                                    Shape outline = textTl.getOutline(transform);
                                    layers.add(new CustomLayer(new Color(groupColor.getRed(), groupColor.getGreen(), groupColor.getBlue(), 255), outline));
                                }
                            }
                        }
                    }

                    layers.add(new CustomLayer(new Color(groupColor.getRed(), groupColor.getGreen(), groupColor.getBlue(), 220), rectangle));
                    layers.add(new CustomLayer(new Color(color.getRed(), color.getGreen(), color.getBlue(), 255), new RoundRectangle2D.Double(1 + j * rectWidth + xoffset, 1 + i * rectHeight - yoffset, rectWidth - 1,
                            rectHeight - 1, 1.0, 1.0)));
                    j++;
                }

                Color color = Color.GRAY;
                textTl = new TextLayout(initialID, new Font("Dialog", Font.PLAIN, Math.round(0.5f * rectWidth)), frc);
                transform = new AffineTransform();
                // After the value loop j equals the array length, so the label starts past the
                // last column; for four values it is at x = 31, while the last frame ends at 30.5.
                transform.translate(1 + j * rectWidth + yoffset / 2, 1 + i * rectHeight - yoffset * 2 / 3);
                Shape geneName = textTl.getOutline(transform);
                layers.add(new CustomLayer(new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()), geneName));
                i++;
            }
        }
    }

    /**
     * Draws one ring per key around the origin, first key innermost. Outside mean mode each value
     * becomes a sector, starting at 12 o'clock and going clockwise; in mean mode each group run
     * becomes one sector in its mean color. With group information it also adds a 3-point band of
     * group colors outside the rings and thin black lines on every group boundary.
     */
    private void addCircularPlot(int rectWidth, int rectHeight, SortedMap<String, float[]> expressionMap, GradientImage gradientImage, float maximumAbsolut) {
        int i = 1;

        float circleSize = 3.0f;
        float borderSize = 2.0f;
        // dist starts at 3 * 8 - 8 = 16, ri is 3.55 and ro is 12. After the division below, ring i
        // has outer diameter dist * i + 8, so the last ring always has radius ro whatever the key
        // count. With 4 keys, dist is 4 and the ring radii are 6, 8, 10 and 12.
        float dist = circleSize * (rectWidth + borderSize) - (rectWidth + borderSize);
        ExperimentVO previousExperiment = null;

        float ri = (rectWidth + borderSize - 0.9f) / 2.0f;
        float ro = circleSize * (rectWidth + borderSize) / 2.0f;
        ArrayList<ArrayList<Float[]>> groupLinesAngleList = new ArrayList();

        // The first ring's hole is a circle of radius 4 on the origin; later rings replace it with
        // the previous ring's outer circle, so the rings do not overlap.
        Area innerArea = new Area(new Ellipse2D.Double(-0.5 * rectWidth - 1, -0.5 * rectWidth - 1, rectWidth + borderSize, rectHeight + borderSize));
        Area outerArea = new Area(new Ellipse2D.Double(-ro, -ro, 2.0f * ro, 2.0f * ro));

        // An empty map makes this a division by zero, which yields Infinity in float arithmetic;
        // the key loop then does not run.
        dist = dist / (float) expressionMap.keySet().size();

        for (String initialID : expressionMap.keySet()) {
            // A negative extent makes Arc2D sweep clockwise; with four values each sector spans
            // -90 degrees, starting at 90 (12 o'clock), then 0, -90 and -180.
            float sectorAngle = -360.0f / expressionMap.get(initialID).length;
            float currentStartAngle = 90.0f;
            previousExperiment = null;
            int j = 0;
            float sum = 0.0f;
            int cnt = 0;
            ArrayList<Float[]> groupLinesAngles = new ArrayList();
            float previousAngle = 180.0f;

            for (float value : expressionMap.get(initialID)) {
                // Per-value sectors are drawn only outside mean mode; the run bookkeeping below
                // runs in both modes because the group band and boundary lines use it.
                if (!useMean || expressionDataset.getGroupInformation() == null || expressionDataset.getGroupInformation().size() == 0) {
                    Color color = gradientImage.getColor(value, maximumAbsolut);

                    Arc2D arc = new Arc2D.Double(-(dist * i + rectWidth + borderSize) / 2.0f, -(dist * i + rectWidth + borderSize) / 2.0f, dist * i + rectWidth + borderSize,
                            dist * i + rectHeight + borderSize, currentStartAngle,
                            sectorAngle, Arc2D.PIE);
                    Area finalShape = new Area(arc);

                    if (i > 1) {
                        innerArea = new Area(new Ellipse2D.Double(-(dist * (i - 1) + rectWidth + borderSize) / 2.0f, -(dist * (i - 1) + rectWidth + borderSize) / 2.0f, dist * (i - 1) + rectWidth + borderSize,
                                dist * (i - 1) + rectHeight + borderSize));
                    }


                    finalShape.subtract(innerArea);

                    layers.add(new CustomLayer(new Color(color.getRed(), color.getGreen(), color.getBlue(), 255), finalShape));
                }

                // A group change stores the finished run as {boundary angle, mean}, where the
                // boundary angle is the sector start plus 90; previousAngle begins at 180 because
                // the first run starts at 90. For groups A, A, B, B the pairs are {180, mean A}
                // and {0, mean B}.
                if (expressionDataset.getGroupInformation() != null && expressionDataset.getGroupInformation().size() > 0
                        && previousExperiment != null && !previousExperiment.getGroup().equals(restrictedExperimentList.get(j).getGroup())) {
                    groupLinesAngles.add(new Float[]{previousAngle, sum / cnt});
                    previousAngle = currentStartAngle + 90;
                    sum = 0.0f;
                    cnt = 0;
                }
                currentStartAngle += sectorAngle;
                previousExperiment = restrictedExperimentList.get(j);
                if (!Float.isNaN(value)) {
                    sum += value;
                    cnt++;
                }
                j++;
            }

            // Closes the last run; lists are kept in key order, so ring j in mean mode reuses the
            // radii of ring j above.
            groupLinesAngles.add(new Float[]{previousAngle, sum / cnt});
            groupLinesAngleList.add(groupLinesAngles);
            i++;
        }

        if (expressionDataset.getGroupInformation() != null && expressionDataset.getGroupInformation().size() > 0) {

            float thickness = 3.0f;

            if (useMean) {
                int j = 1;
                for (ArrayList<Float[]> groupLinesAngles : groupLinesAngleList) {
                    i = 0;
                    for (i = 0; i < groupLinesAngles.size(); i++) {
                        Color color = gradientImage.getColor(groupLinesAngles.get(i)[1], maximumAbsolut);

                        // Each mean sector starts at its stored angle minus 90 and spans the
                        // negated distance to the next stored angle; the last run uses -180 as its
                        // end. For {180, A} and {0, B}, A starts at 90 with extent -180 and B
                        // starts at -90 with extent -|-180 - 0| = -180, closing the circle.
                        Arc2D arc = new Arc2D.Double(-(dist * j + rectWidth + borderSize) / 2.0f, -(dist * j + rectWidth + borderSize) / 2.0f, dist * j + rectWidth + borderSize,
                                dist * j + rectHeight + borderSize, groupLinesAngles.get(i)[0] - 90, -Math.abs((i == groupLinesAngles.size() - 1 ? -180f : groupLinesAngles.get(i + 1)[0]) - 90 - (groupLinesAngles.get(i)[0] - 90)),
                                Arc2D.PIE);

                        Area finalShape = new Area(arc);

                        if (j > 1) {
                            innerArea = new Area(new Ellipse2D.Double(-(dist * (j - 1) + rectWidth + borderSize) / 2.0f, -(dist * (j - 1) + rectWidth + borderSize) / 2.0f, dist * (j - 1) + rectWidth + borderSize,
                                    dist * (j - 1) + rectHeight + borderSize));
                        }

                        finalShape.subtract(innerArea);

                        layers.add(new CustomLayer(new Color(color.getRed(), color.getGreen(), color.getBlue(), 255), finalShape));
                    }
                    j++;
                }
            }

            // The band and lines use only the first key's runs, which assumes every key splits
            // into the same runs, and get(0) needs at least one key. Band color i comes from
            // selectedGroups.get(i).
            for (i = 0; i < groupLinesAngleList.get(0).size(); i++) {
                if (i < groupLinesAngleList.get(0).size()) {
                    Color color = selectedGroups.get(i).getGroupColor();

                    // A pie of radius ro + 3 = 15 minus the radius-12 circle leaves a 3-point band
                    // just outside the outermost data ring.
                    Arc2D arc = new Arc2D.Double(-(ro + thickness), -(ro + thickness), 2.0f * (ro + thickness), 2.0f * (ro + thickness), groupLinesAngleList.get(0).get(i)[0] - 90, -Math.abs((i == groupLinesAngleList.get(0).size() - 1 ? -180f : groupLinesAngleList.get(0).get(i + 1)[0]) - 90 - (groupLinesAngleList.get(0).get(i)[0] - 90)),
                            Arc2D.PIE);
                    Area finalShape = new Area(arc);
                    finalShape.subtract(outerArea);

                    // Fully opaque group colors are drawn at alpha 220; colors that already carry
                    // transparency keep it.
                    layers.add(new CustomLayer(new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha() == 255 ? 220 : color.getAlpha()), finalShape));
                }
            }


            for (Float[] angleMean : groupLinesAngleList.get(0)) {
                Color color = Color.BLACK;

                // A stored angle a maps to (r sin a, r cos a); with y pointing down, 180 lands at
                // 12 o'clock and 0 at 6 o'clock, matching sector starts of a - 90. Each line runs
                // from radius 3.55, inside the first hole, to radius 15, the outer edge of the
                // band.
                CustomLayer line = new CustomLayer(color, new Line2D.Double(ri * Math.sin(angleMean[0] * Math.PI / 180), ri * Math.cos(angleMean[0] * Math.PI / 180), (ro + thickness) * Math.sin(angleMean[0] * Math.PI / 180), (ro + thickness) * Math.cos(angleMean[0] * Math.PI / 180)));
                // A line encloses no area, so it shows only through this 0.1-point black stroke.
                line.setStroke(new BasicStroke(0.1f));
                line.setStrokePaint(Color.BLACK);

                layers.add(line);

            }
        }
    }

    @Override
    public Image getRenderedImage() {
        return originalImage;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public float getFitRatio() {
        return fitRatio;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Long getIdentifier() {
        return null;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setDisplayName(String string) {
        this.displayName = string;
    }

    @Override
    public void setFitRatio(float value) {
        this.fitRatio = value;
    }

    @Override
    public void setHeight(int i) {
        this.height = i;
    }

    @Override
    public void setWidth(int i) {
        this.width = i;
    }

    @Override
    public String toSerializableString() {
        return "CluePedia Expression Image";
    }


    @Override
    public List<CustomGraphicLayer> getLayers(CyNetworkView cnv, View<? extends CyIdentifiable> cyIdentifiable) {
        // Every call returns the same list built in the constructor, whatever view or element is
        // passed.
        return layers;
    }

    @Override
    public void setIdentifier(Long l) {
        this.identifier = l;
    }

}
