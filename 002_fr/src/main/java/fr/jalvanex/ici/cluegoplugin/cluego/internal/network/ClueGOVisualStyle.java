/*
 * Builds and updates Cytoscape visual styles for enrichment networks in three layouts: coloured by
 * group, by significance, and by cluster comparison. The constructor creates most mapping
 * functions once from fixed tables and keeps them in fields. The create methods start a new style,
 * apply shared defaults, then add those mappings plus ones filled from caller-supplied colour
 * maps. The change methods re-apply mappings to an existing style. The same mapping objects are
 * added to every style this instance builds, so entries added later through putAll or the update
 * methods reach every style that holds them. The flags set through showGeneExpressionCalculator
 * and showEvidenceCodes are read only when a style is created or changed, and some visual
 * properties are found by display name and cached in a static map shared by all instances.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOLicenseException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOClusterPanelVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCyActivator;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

import org.cytoscape.view.presentation.RenderingEngineManager;
import org.cytoscape.view.presentation.property.values.ArrowShape;
import org.cytoscape.view.presentation.property.values.LineType;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.view.vizmap.mappings.BoundaryRangeValues;

/**
 * One instance holds the mapping state for one analysis. The correction method given at
 * construction fixes which p-value column all continuous significance mappings read.
 */
public class ClueGOVisualStyle
{
   /**
    * Node label text is the value of the node's "Term" column, passed through unchanged.
    */
   private org.cytoscape.view.vizmap.mappings.PassthroughMapping<String, String> passthroughNodeLabelMapping;
   /**
    * Discrete mappings on the OverViewTerm column, whose values "TRUE", "FALSE" and
    * "ASSOCIATED_NODE" pick the label font, size and transparency; any other value, or a missing
    * one, falls back to the style default.
    */
   private org.cytoscape.view.vizmap.mappings.DiscreteMapping<String, Font> discreteNodeLabelStyleMapping;
   /**
    * Label font and size taken from the corrected term p-value; these are used by the significance
    * layout instead of the OverViewTerm mappings.
    */
   private org.cytoscape.view.vizmap.mappings.ContinuousMapping<Double, Font> continuousSignificantNodeLabelStyleMapping;
   private org.cytoscape.view.vizmap.mappings.DiscreteMapping<String, Integer> discreteNodeLabelSizeMapping;
   private org.cytoscape.view.vizmap.mappings.ContinuousMapping<Double, Integer> continuousSignificantNodeLabelSizeMapping;
   private org.cytoscape.view.vizmap.mappings.DiscreteMapping<String, Integer> discreteNodeLabelTransparencyMapping;
   /**
    * Node size, height and width from the corrected term p-value. All three get identical points,
    * so width and height stay equal whichever of them the renderer uses.
    */
   private org.cytoscape.view.vizmap.mappings.ContinuousMapping<Double, Double> continuousNodeSizeMapping;
   private org.cytoscape.view.vizmap.mappings.ContinuousMapping<Double, Double> continuousNodeHeightMapping;
   private org.cytoscape.view.vizmap.mappings.ContinuousMapping<Double, Double> continuousNodeWidthMapping;
   private org.cytoscape.view.vizmap.mappings.DiscreteMapping<String, Paint> discreteNodeLabelColorMapping;
   private org.cytoscape.view.vizmap.mappings.ContinuousMapping<Double, Paint> continuousNodeSignificanceLabelColorMapping;
   private org.cytoscape.view.vizmap.mappings.ContinuousMapping<Double, Paint> continuousEdgeSignificanceColorMapping;
   private org.cytoscape.view.vizmap.mappings.DiscreteMapping<String, Paint> discreteNodeLabelClusterColorMapping;
   private org.cytoscape.view.vizmap.mappings.DiscreteMapping<String, ArrowShape> discreteEdgeTargetArrowMapping;
   private org.cytoscape.view.vizmap.mappings.DiscreteMapping<String, ArrowShape> discreteEdgeSourceArrowMapping;
   private org.cytoscape.view.vizmap.mappings.DiscreteMapping<String, LineType> discreteEdgeStyleMapping;
   /**
    * Node size, height and width from the integer "Nr. Genes" column, used by the significance
    * layout.
    */
   private org.cytoscape.view.vizmap.mappings.ContinuousMapping<Integer, Double> continuousSignificantNodeSizeMapping;
   private org.cytoscape.view.vizmap.mappings.ContinuousMapping<Integer, Double> continuousSignificantNodeHeightMapping;
   private org.cytoscape.view.vizmap.mappings.ContinuousMapping<Integer, Double> continuousSignificantNodeWidthMapping;
   /**
    * Edge width and transparency from the KappaScore column; updateEdgeWidthMapper replaces both
    * objects with new ones built from other thresholds.
    */
   private org.cytoscape.view.vizmap.mappings.ContinuousMapping<Double, Double> continuousEdgeWidthMapping;
   private org.cytoscape.view.vizmap.mappings.ContinuousMapping<Double, Integer> continuousEdgeTransparencyMapping;
   /**
    * Edge transparency by INTERACTION_TYPE. Besides the fixed entries, every create method adds
    * each goGroupMap key with value 150, so the entries grow across calls.
    */
   private org.cytoscape.view.vizmap.mappings.DiscreteMapping<String, Integer> discreteEdgeOpacityMapping;
   /**
    * Edge stroke colour by INTERACTION_TYPE; putAll from caller maps and
    * updateDiscreteEdgeColorMapper keep adding to it, and earlier entries stay until overwritten
    * by the same key.
    */
   private org.cytoscape.view.vizmap.mappings.DiscreteMapping<String, Paint> discreteEdgeColorMapping;
   private org.cytoscape.view.vizmap.mappings.DiscreteMapping<String, Paint> discreteEdgeLabelColorMapping;
   private org.cytoscape.view.vizmap.mappings.DiscreteMapping<String, Object> discreteEdgeTargetColorArrowMapping;
   private org.cytoscape.view.vizmap.mappings.DiscreteMapping<String, Object> discreteEdgeSourceColorArrowMapping;
   /**
    * Node fill by the GOGroups column; recreated on every group create or change, so each style
    * keeps only the entries given for it.
    */
   private org.cytoscape.view.vizmap.mappings.DiscreteMapping<String, Paint> discreteNodeColorMapping;
   private org.cytoscape.view.vizmap.mappings.ContinuousMapping<Double, Paint> continuousNodeColorSignificanceMapping;
   /**
    * Node fill from the "%Genes Cluster #" column; recreated on every comparison create or change.
    */
   private org.cytoscape.view.vizmap.mappings.ContinuousMapping<Double, Paint> continuousNodeColorMapping;
   /**
    * Node shape keyed on UNIQUE_ID; empty at construction and filled only by the change methods
    * and updateDiscreteNodeShapeMapper.
    */
   private org.cytoscape.view.vizmap.mappings.DiscreteMapping<String, NodeShape> discreteNodeShapeMapping;
   /**
    * Expression image per node; recreated each time showGeneExpression runs with images on.
    */
   private org.cytoscape.view.vizmap.mappings.DiscreteMapping<String, Object> discreteCustomGraphics2Mapping;
   private final fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCyActivator cyActivator;
   private final org.cytoscape.view.vizmap.VisualStyleFactory visualStyleFactory;
   private final org.cytoscape.view.vizmap.VisualMappingFunctionFactory discreteMappingFactory;
   private final org.cytoscape.view.vizmap.VisualMappingFunctionFactory continuousMappingFactory;
   private org.cytoscape.view.vizmap.mappings.PassthroughMapping<String, String> passthroughEdgeLabelMapping;
   /**
    * Fill used in the cluster comparison mapping for values outside every cluster's colour band.
    */
   private static Color UN_SPECIFIC_COLOR = Color.LIGHT_GRAY;
   /**
    * Read by showGeneExpression; it only takes effect on the next change call.
    */
   private boolean showGeneExpressionCalculator;
   /**
    * Read at the end of every create and change method to add or remove the edge label mapping.
    */
   private boolean showEvidenceCodes;
   private final ClueGOImpl clueGO;
   /**
    * Cache from display name to visual property, shared by all instances and filled lazily by
    * getVisualPropertyByName.
    */
   private static final SortedMap<String, org.cytoscape.view.model.VisualProperty<?>> visualPropertyMap = new TreeMap();

   /**
    * Builds every mapping that does not depend on caller data. The p-value column name is "Term
    * PValue Corrected with " followed by correctionMethod, and it must match the node table column
    * exactly, otherwise those mappings find no values and nodes take the style defaults.
    */
   public ClueGOVisualStyle(fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCyActivator cyActivator, ClueGOImpl clueGO, org.cytoscape.event.CyEventHelper cyEventHelper, String analysisCounter, String correctionMethod) throws ClueGOLicenseException
   {
      this.cyActivator = cyActivator;
      this.clueGO = clueGO;
      // The style factory and the mapping factories are looked up once and kept for the create and
      // change methods.
      this.visualStyleFactory = cyActivator.getMyCytoscapeService(org.cytoscape.view.vizmap.VisualStyleFactory.class);
      // An OSGi service filter on mapping.type selects which VisualMappingFunctionFactory is
      // returned; the same interface serves continuous, discrete and passthrough mappings.
      this.continuousMappingFactory = cyActivator.getMyCytoscapeService(org.cytoscape.view.vizmap.VisualMappingFunctionFactory.class, "(mapping.type=continuous)");
      this.discreteMappingFactory = cyActivator.getMyCytoscapeService(org.cytoscape.view.vizmap.VisualMappingFunctionFactory.class, "(mapping.type=discrete)");
      // The passthrough factory is kept only locally, because both passthrough mappings are built
      // here and never rebuilt.
      org.cytoscape.view.vizmap.VisualMappingFunctionFactory passthroughMappingFactory = cyActivator.getMyCytoscapeService(org.cytoscape.view.vizmap.VisualMappingFunctionFactory.class, "(mapping.type=passthrough)");

      // Expression images stay off until showGeneExpressionCalculator(true) is called.
      this.showGeneExpressionCalculator = false;

      this.passthroughNodeLabelMapping = ((org.cytoscape.view.vizmap.mappings.PassthroughMapping)passthroughMappingFactory.createVisualMappingFunction("Term", String.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_LABEL));

      // In java.awt.Font the style value 1 is Font.BOLD and 0 is Font.PLAIN, so "TRUE" labels are
      // bold 14 pt and "FALSE" labels are plain 12 pt.
      this.discreteNodeLabelStyleMapping = ((org.cytoscape.view.vizmap.mappings.DiscreteMapping)this.discreteMappingFactory.createVisualMappingFunction("OverViewTerm", String.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_LABEL_FONT_FACE));
      this.discreteNodeLabelStyleMapping.putMapValue("TRUE", new Font("SansSerif", 1, 14));
      this.discreteNodeLabelStyleMapping.putMapValue("FALSE", new Font("SansSerif", 0, 12));

      // "ASSOCIATED_NODE" has entries here and in the transparency mapping but not in the font
      // mapping, so such nodes keep the default font face at size 8.
      this.discreteNodeLabelSizeMapping = ((org.cytoscape.view.vizmap.mappings.DiscreteMapping)this.discreteMappingFactory.createVisualMappingFunction("OverViewTerm", String.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_LABEL_FONT_SIZE));
      this.discreteNodeLabelSizeMapping.putMapValue("TRUE", new Integer(20));
      this.discreteNodeLabelSizeMapping.putMapValue("FALSE", new Integer(12));
      this.discreteNodeLabelSizeMapping.putMapValue("ASSOCIATED_NODE", new Integer(8));

      // Transparency runs from 0 to 255, with 255 opaque, so "FALSE" labels at 100 appear fainter
      // than the other two kinds at 230.
      this.discreteNodeLabelTransparencyMapping = ((org.cytoscape.view.vizmap.mappings.DiscreteMapping)this.discreteMappingFactory.createVisualMappingFunction("OverViewTerm", String.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_LABEL_TRANSPARENCY));
      this.discreteNodeLabelTransparencyMapping.putMapValue("TRUE", new Integer(230));
      this.discreteNodeLabelTransparencyMapping.putMapValue("FALSE", new Integer(100));
      this.discreteNodeLabelTransparencyMapping.putMapValue("ASSOCIATED_NODE", new Integer(230));

      // Each end of an edge reads its own column ("Regulates Target" or "Regulates Source"), so
      // one edge can show different shapes at its two ends. Upper-case regulation keys and
      // lower-case action keys share one mapping, and key matching is exact string equality, so
      // case matters.
      this.discreteEdgeTargetArrowMapping = ((org.cytoscape.view.vizmap.mappings.DiscreteMapping)this.discreteMappingFactory.createVisualMappingFunction("Regulates Target", String.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_TARGET_ARROW_SHAPE));
      this.discreteEdgeTargetArrowMapping.putMapValue("POSITIVELY_REGULATES", org.cytoscape.view.presentation.property.ArrowShapeVisualProperty.ARROW);
      this.discreteEdgeTargetArrowMapping.putMapValue("NEGATIVELY_REGULATES", org.cytoscape.view.presentation.property.ArrowShapeVisualProperty.T);
      this.discreteEdgeTargetArrowMapping.putMapValue("REGULATES", org.cytoscape.view.presentation.property.ArrowShapeVisualProperty.DIAMOND);
      this.discreteEdgeTargetArrowMapping.putMapValue("activation", org.cytoscape.view.presentation.property.ArrowShapeVisualProperty.ARROW);
      this.discreteEdgeTargetArrowMapping.putMapValue("inhibition", org.cytoscape.view.presentation.property.ArrowShapeVisualProperty.T);
      this.discreteEdgeTargetArrowMapping.putMapValue("association", org.cytoscape.view.presentation.property.ArrowShapeVisualProperty.CIRCLE);

      this.discreteEdgeSourceArrowMapping = ((org.cytoscape.view.vizmap.mappings.DiscreteMapping)this.discreteMappingFactory.createVisualMappingFunction("Regulates Source", String.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_SOURCE_ARROW_SHAPE));
      this.discreteEdgeSourceArrowMapping.putMapValue("POSITIVELY_REGULATES", org.cytoscape.view.presentation.property.ArrowShapeVisualProperty.ARROW);
      this.discreteEdgeSourceArrowMapping.putMapValue("NEGATIVELY_REGULATES", org.cytoscape.view.presentation.property.ArrowShapeVisualProperty.T);
      this.discreteEdgeSourceArrowMapping.putMapValue("REGULATES", org.cytoscape.view.presentation.property.ArrowShapeVisualProperty.DIAMOND);
      this.discreteEdgeSourceArrowMapping.putMapValue("activation", org.cytoscape.view.presentation.property.ArrowShapeVisualProperty.ARROW);
      this.discreteEdgeSourceArrowMapping.putMapValue("inhibition", org.cytoscape.view.presentation.property.ArrowShapeVisualProperty.T);
      this.discreteEdgeSourceArrowMapping.putMapValue("association", org.cytoscape.view.presentation.property.ArrowShapeVisualProperty.CIRCLE);

      // Line type by the SIGNUM column value; updateDiscreteEdgeLineTypeMapper later adds entries
      // to this same object.
      this.discreteEdgeStyleMapping = ((org.cytoscape.view.vizmap.mappings.DiscreteMapping)this.discreteMappingFactory.createVisualMappingFunction("SIGNUM", String.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_LINE_TYPE));
      this.discreteEdgeStyleMapping.putMapValue("+", org.cytoscape.view.presentation.property.LineTypeVisualProperty.SOLID);
      this.discreteEdgeStyleMapping.putMapValue("-", org.cytoscape.view.presentation.property.LineTypeVisualProperty.EQUAL_DASH);
      this.discreteEdgeStyleMapping.putMapValue("positive", org.cytoscape.view.presentation.property.LineTypeVisualProperty.DOT);
      this.discreteEdgeStyleMapping.putMapValue("negative", org.cytoscape.view.presentation.property.LineTypeVisualProperty.DASH_DOT);
      this.discreteEdgeStyleMapping.putMapValue("neutral", org.cytoscape.view.presentation.property.LineTypeVisualProperty.LONG_DASH);

      // Kappa threshold and 1.0 are the two points: a score at or below the threshold gets width
      // 0.5, a score of 1.0 gets 3.5, and scores in between grow with the score. The threshold is
      // read from the properties singleton once, here.
      this.continuousEdgeWidthMapping = ((org.cytoscape.view.vizmap.mappings.ContinuousMapping)this.continuousMappingFactory.createVisualMappingFunction("KappaScore", Double.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_WIDTH));
      this.continuousEdgeWidthMapping.addPoint(Double.valueOf(ClueGOProperties.getInstance().getKappaScoreThreshold()), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(0.5D, 0.5D, 0.6D));
      this.continuousEdgeWidthMapping.addPoint(Double.valueOf(1.0D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(3.5D, 3.5D, 3.6D));

      // Same two KappaScore points for transparency: 100 at the threshold rising to 255 at a score
      // of 1.0, so weaker links fade.
      this.continuousEdgeTransparencyMapping = ((org.cytoscape.view.vizmap.mappings.ContinuousMapping)this.continuousMappingFactory.createVisualMappingFunction("KappaScore", Double.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_TRANSPARENCY));
      
      // The int literals are boxed to Integer, which matches the Integer range type of this
      // mapping.
      this.continuousEdgeTransparencyMapping.addPoint(Double.valueOf(ClueGOProperties.getInstance().getKappaScoreThreshold()), 
              new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(100, 100, 101));
      this.continuousEdgeTransparencyMapping.addPoint(Double.valueOf(1.0D), 
              new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(254, 255, 255));

      // Targets EDGE_TRANSPARENCY like continuousEdgeTransparencyMapping. A style keeps one
      // mapping per visual property, so whichever of the two is added last decides edge
      // transparency.
      this.discreteEdgeOpacityMapping = ((org.cytoscape.view.vizmap.mappings.DiscreteMapping)this.discreteMappingFactory.createVisualMappingFunction("INTERACTION_TYPE", String.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_TRANSPARENCY));
      this.discreteEdgeOpacityMapping.putMapValue("term-term", new Integer(255));
      this.discreteEdgeOpacityMapping.putMapValue("gene-term", new Integer(50));
      this.discreteEdgeOpacityMapping.putMapValue("term-term-pos", new Integer(200));
      this.discreteEdgeOpacityMapping.putMapValue("term-term-neg", new Integer(200));
      this.discreteEdgeOpacityMapping.putMapValue("term-term-neut", new Integer(200));
      this.discreteEdgeOpacityMapping.putMapValue("term-term-part-of", new Integer(200));
      this.discreteEdgeOpacityMapping.putMapValue("gene-gene-pos", new Integer(150));
      this.discreteEdgeOpacityMapping.putMapValue("gene-gene-neg", new Integer(150));
      this.discreteEdgeOpacityMapping.putMapValue("gene-gene", new Integer(50));

      // Stroke colour per interaction type; the create methods add more keys from their colour
      // maps.
      this.discreteEdgeColorMapping = ((org.cytoscape.view.vizmap.mappings.DiscreteMapping)this.discreteMappingFactory.createVisualMappingFunction("INTERACTION_TYPE", String.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_STROKE_UNSELECTED_PAINT));
      this.discreteEdgeColorMapping.putMapValue("term-term", Color.GRAY);
      this.discreteEdgeColorMapping.putMapValue("gene-term", Color.LIGHT_GRAY);
      this.discreteEdgeColorMapping.putMapValue("term-term-pos", Color.RED);
      this.discreteEdgeColorMapping.putMapValue("term-term-neg", Color.GREEN);
      this.discreteEdgeColorMapping.putMapValue("term-term-neut", Color.LIGHT_GRAY);
      this.discreteEdgeColorMapping.putMapValue("term-term-part-of", Color.BLUE);
      this.discreteEdgeColorMapping.putMapValue("gene-gene-pos", Color.RED);
      this.discreteEdgeColorMapping.putMapValue("gene-gene-neg", Color.GREEN);
      this.discreteEdgeColorMapping.putMapValue("gene-gene", Color.GRAY);
      // Edge label colour uses the same keys and colours as the stroke, except that "term-term"
      // labels are black rather than gray.
      this.discreteEdgeLabelColorMapping = ((org.cytoscape.view.vizmap.mappings.DiscreteMapping)this.discreteMappingFactory.createVisualMappingFunction("INTERACTION_TYPE", String.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_LABEL_COLOR));
      this.discreteEdgeLabelColorMapping.putMapValue("term-term", Color.BLACK);
      this.discreteEdgeLabelColorMapping.putMapValue("gene-term", Color.LIGHT_GRAY);
      this.discreteEdgeLabelColorMapping.putMapValue("term-term-pos", Color.RED);
      this.discreteEdgeLabelColorMapping.putMapValue("term-term-neg", Color.GREEN);
      this.discreteEdgeLabelColorMapping.putMapValue("term-term-neut", Color.LIGHT_GRAY);
      this.discreteEdgeLabelColorMapping.putMapValue("term-term-part-of", Color.BLUE);
      this.discreteEdgeLabelColorMapping.putMapValue("gene-gene-pos", Color.RED);
      this.discreteEdgeLabelColorMapping.putMapValue("gene-gene-neg", Color.GREEN);
      this.discreteEdgeLabelColorMapping.putMapValue("gene-gene", Color.GRAY);

      // Pairs of points with equal values a tiny step apart turn the linear interpolation into
      // steps. Worked example: p 0.0003 lies below the first point and gets 75; p 0.002 lies
      // between 0.0005 and 0.0049999, both 60, so it gets 60; 0.03 gets 45; 0.07 gets 30; 0.2 lies
      // above the last point and gets 20. Smaller p-values give larger nodes.
      SortedMap<Double, org.cytoscape.view.vizmap.mappings.BoundaryRangeValues<Double>> significanceSizeBoundaryMap = new TreeMap();

      significanceSizeBoundaryMap.put(Double.valueOf(0.00049999D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Double.valueOf(75.0D), Double.valueOf(75.0D), Double.valueOf(75.0D)));
      significanceSizeBoundaryMap.put(Double.valueOf(0.0005D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Double.valueOf(60.0D), Double.valueOf(60.0D), Double.valueOf(60.0D)));
      significanceSizeBoundaryMap.put(Double.valueOf(0.0049999D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Double.valueOf(60.0D), Double.valueOf(60.0D), Double.valueOf(60.0D)));
      significanceSizeBoundaryMap.put(Double.valueOf(0.005D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Double.valueOf(45.0D), Double.valueOf(45.0D), Double.valueOf(45.0D)));
      significanceSizeBoundaryMap.put(Double.valueOf(0.049999D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Double.valueOf(45.0D), Double.valueOf(45.0D), Double.valueOf(45.0D)));
      significanceSizeBoundaryMap.put(Double.valueOf(0.05D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Double.valueOf(30.0D), Double.valueOf(30.0D), Double.valueOf(30.0D)));
      significanceSizeBoundaryMap.put(Double.valueOf(0.09999D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Double.valueOf(30.0D), Double.valueOf(30.0D), Double.valueOf(30.0D)));
      significanceSizeBoundaryMap.put(Double.valueOf(0.1D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Double.valueOf(20.0D), Double.valueOf(20.0D), Double.valueOf(20.0D)));

      // All three mappings read the same p-value column so that size, height and width agree.
      this.continuousNodeSizeMapping = ((org.cytoscape.view.vizmap.mappings.ContinuousMapping)this.continuousMappingFactory.createVisualMappingFunction("Term PValue Corrected with " + correctionMethod, Double.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_SIZE));
      this.continuousNodeHeightMapping = ((org.cytoscape.view.vizmap.mappings.ContinuousMapping)this.continuousMappingFactory.createVisualMappingFunction("Term PValue Corrected with " + correctionMethod, Double.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_HEIGHT));
      this.continuousNodeWidthMapping = ((org.cytoscape.view.vizmap.mappings.ContinuousMapping)this.continuousMappingFactory.createVisualMappingFunction("Term PValue Corrected with " + correctionMethod, Double.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_WIDTH));
      // TreeMap iteration is ascending by key, and each BoundaryRangeValues object is shared by
      // the three mappings.
      for (Double point : significanceSizeBoundaryMap.keySet())
      {
         this.continuousNodeSizeMapping.addPoint(point, significanceSizeBoundaryMap.get(point));
         this.continuousNodeHeightMapping.addPoint(point, significanceSizeBoundaryMap.get(point));
         this.continuousNodeWidthMapping.addPoint(point, significanceSizeBoundaryMap.get(point));
      }

      // Gene counts map to bands: counts up to 9 get 20 (below 4 the first point's lesser value,
      // also 20, applies), 10–19 get 30, 20–29 get 45, 30–39 get 60, and 40 or more get 75. Counts
      // are integers, so none falls inside the short ramps between, say, 9 and 10.
      SortedMap<Integer, org.cytoscape.view.vizmap.mappings.BoundaryRangeValues<Double>> significanceIntegerSizeBoundaryMap = new TreeMap();

      significanceIntegerSizeBoundaryMap.put(new Integer(4), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Double.valueOf(20.0D), Double.valueOf(20.0D), Double.valueOf(20.0D)));
      significanceIntegerSizeBoundaryMap.put(new Integer(9), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Double.valueOf(20.0D), Double.valueOf(20.0D), Double.valueOf(20.0D)));
      significanceIntegerSizeBoundaryMap.put(new Integer(10), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Double.valueOf(30.0D), Double.valueOf(30.0D), Double.valueOf(30.0D)));
      significanceIntegerSizeBoundaryMap.put(new Integer(19), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Double.valueOf(30.0D), Double.valueOf(30.0D), Double.valueOf(30.0D)));
      significanceIntegerSizeBoundaryMap.put(new Integer(20), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Double.valueOf(45.0D), Double.valueOf(45.0D), Double.valueOf(45.0D)));
      significanceIntegerSizeBoundaryMap.put(new Integer(29), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Double.valueOf(45.0D), Double.valueOf(45.0D), Double.valueOf(45.0D)));
      significanceIntegerSizeBoundaryMap.put(new Integer(30), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Double.valueOf(60.0D), Double.valueOf(60.0D), Double.valueOf(60.0D)));
      significanceIntegerSizeBoundaryMap.put(new Integer(39), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Double.valueOf(60.0D), Double.valueOf(60.0D), Double.valueOf(60.0D)));
      significanceIntegerSizeBoundaryMap.put(new Integer(40), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Double.valueOf(75.0D), Double.valueOf(75.0D), Double.valueOf(75.0D)));

      // The domain type is Integer here because "Nr. Genes" holds whole counts; a Double column
      // would not match these mappings.
      this.continuousSignificantNodeSizeMapping = ((org.cytoscape.view.vizmap.mappings.ContinuousMapping)this.continuousMappingFactory.createVisualMappingFunction("Nr. Genes", Integer.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_SIZE));
      this.continuousSignificantNodeHeightMapping = ((org.cytoscape.view.vizmap.mappings.ContinuousMapping)this.continuousMappingFactory.createVisualMappingFunction("Nr. Genes", Integer.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_HEIGHT));
      this.continuousSignificantNodeWidthMapping = ((org.cytoscape.view.vizmap.mappings.ContinuousMapping)this.continuousMappingFactory.createVisualMappingFunction("Nr. Genes", Integer.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_WIDTH));
      for (Integer point : significanceIntegerSizeBoundaryMap.keySet())
      {
         this.continuousSignificantNodeSizeMapping.addPoint(point, significanceIntegerSizeBoundaryMap.get(point));
         this.continuousSignificantNodeHeightMapping.addPoint(point, significanceIntegerSizeBoundaryMap.get(point));
         this.continuousSignificantNodeWidthMapping.addPoint(point, significanceIntegerSizeBoundaryMap.get(point));
      }

      // With the lesser, equal and greater values given per point, p-values at or below 0.05 get
      // bold 14 pt labels and p-values at or above 0.1 get plain 12 pt labels.
      this.continuousSignificantNodeLabelStyleMapping = ((org.cytoscape.view.vizmap.mappings.ContinuousMapping)this.continuousMappingFactory.createVisualMappingFunction("Term PValue Corrected with " + correctionMethod, Double.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_LABEL_FONT_FACE));
      this.continuousSignificantNodeLabelStyleMapping.addPoint(Double.valueOf(0.05D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(new Font("SansSerif", 1, 14), new Font("SansSerif", 1, 14), new Font("SansSerif", 1, 12)));
      this.continuousSignificantNodeLabelStyleMapping.addPoint(Double.valueOf(0.1D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(new Font("SansSerif", 1, 12), new Font("SansSerif", 0, 12), new Font("SansSerif", 0, 12)));

      // Worked values: p below or at 0.005 gives 25, exactly 0.05 gives 20, exactly 0.1 gives 15,
      // and anything above 0.1 gives 12.
      this.continuousSignificantNodeLabelSizeMapping = ((org.cytoscape.view.vizmap.mappings.ContinuousMapping)this.continuousMappingFactory.createVisualMappingFunction("Term PValue Corrected with " + correctionMethod, Double.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_LABEL_FONT_SIZE));
      this.continuousSignificantNodeLabelSizeMapping.addPoint(Double.valueOf(0.005D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(new Integer(25), new Integer(25), new Integer(20)));
      this.continuousSignificantNodeLabelSizeMapping.addPoint(Double.valueOf(0.05D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(new Integer(20), new Integer(20), new Integer(15)));
      this.continuousSignificantNodeLabelSizeMapping.addPoint(Double.valueOf(0.1D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(new Integer(15), new Integer(15), new Integer(12)));

      // The arrow paint property is located by display name through getVisualPropertyByName, which
      // caches it in the shared static map.
      org.cytoscape.view.model.VisualProperty edgeTargetColorArrowVisualProperty = getVisualPropertyByName(ClueGOProperties.EDGE_TARGET_ARROW_UNSELECTED_PAINT, cyActivator);
      // Arrow colour keys on ACTION_TYPE, using the same lower-case action values as the arrow
      // shape mappings, so an activation edge gets an arrow head painted green.
      this.discreteEdgeTargetColorArrowMapping = ((org.cytoscape.view.vizmap.mappings.DiscreteMapping)this.discreteMappingFactory.createVisualMappingFunction("ACTION_TYPE", String.class, edgeTargetColorArrowVisualProperty));
      this.discreteEdgeTargetColorArrowMapping.putMapValue("activation", Color.GREEN);
      this.discreteEdgeTargetColorArrowMapping.putMapValue("inhibition", Color.RED);
      this.discreteEdgeTargetColorArrowMapping.putMapValue("association", Color.ORANGE);

      org.cytoscape.view.model.VisualProperty edgeSourceColorArrowVisualProperty = getVisualPropertyByName(ClueGOProperties.EDGE_SOURCE_ARROW_UNSELECTED_PAINT, cyActivator);
      this.discreteEdgeSourceColorArrowMapping = ((org.cytoscape.view.vizmap.mappings.DiscreteMapping)this.discreteMappingFactory.createVisualMappingFunction("ACTION_TYPE", String.class, edgeSourceColorArrowVisualProperty));
      this.discreteEdgeSourceColorArrowMapping.putMapValue("activation", Color.GREEN);
      this.discreteEdgeSourceColorArrowMapping.putMapValue("inhibition", Color.RED);
      this.discreteEdgeSourceColorArrowMapping.putMapValue("association", Color.ORANGE);

      // Created empty; each change method and updateDiscreteNodeShapeMapper put shapes keyed by
      // UNIQUE_ID.
      this.discreteNodeShapeMapping = ((org.cytoscape.view.vizmap.mappings.DiscreteMapping)this.discreteMappingFactory.createVisualMappingFunction("UNIQUE_ID", String.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_SHAPE));

      // Created empty; the group create and change methods fill it from overViewTermMap, matched
      // against each node's ID column.
      this.discreteNodeLabelColorMapping = ((org.cytoscape.view.vizmap.mappings.DiscreteMapping)this.discreteMappingFactory.createVisualMappingFunction("ID", String.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_LABEL_COLOR));

      // Edge labels show the EVIDENCE_CODE column, but only while showEvidenceCodes is true at the
      // time a style is built or changed.
      this.passthroughEdgeLabelMapping = ((org.cytoscape.view.vizmap.mappings.PassthroughMapping)passthroughMappingFactory.createVisualMappingFunction("EVIDENCE_CODE", String.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_LABEL));

      // Colour bands by p-value: below 0.0005 gives (60,0,0); 0.0005 up to 0.005 gives (170,0,0);
      // 0.005 up to 0.05 gives (255,0,0); 0.05 up to 0.1 gives (255,190,90); 0.1 and above gives
      // light gray. For example, p 0.01 gets (255,0,0).
      SortedMap<Double, org.cytoscape.view.vizmap.mappings.BoundaryRangeValues<Paint>> significanceColorBoundaryMap = new TreeMap();

      significanceColorBoundaryMap.put(Double.valueOf(0.00049999D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(new Color(60, 0, 0), new Color(60, 0, 0), new Color(60, 0, 0)));
      significanceColorBoundaryMap.put(Double.valueOf(0.0005D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(new Color(170, 0, 0), new Color(170, 0, 0), new Color(170, 0, 0)));
      significanceColorBoundaryMap.put(Double.valueOf(0.0049999D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(new Color(170, 0, 0), new Color(170, 0, 0), new Color(170, 0, 0)));
      significanceColorBoundaryMap.put(Double.valueOf(0.005D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(new Color(255, 0, 0), new Color(255, 0, 0), new Color(255, 0, 0)));
      significanceColorBoundaryMap.put(Double.valueOf(0.049999D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(new Color(255, 0, 0), new Color(255, 0, 0), new Color(255, 0, 0)));
      significanceColorBoundaryMap.put(Double.valueOf(0.05D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(new Color(255, 190, 90), new Color(255, 190, 90), new Color(255, 190, 90)));
      significanceColorBoundaryMap.put(Double.valueOf(0.09999D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(new Color(255, 190, 90), new Color(255, 190, 90), new Color(255, 190, 90)));
      significanceColorBoundaryMap.put(Double.valueOf(0.1D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Color.LIGHT_GRAY, Color.LIGHT_GRAY, Color.LIGHT_GRAY));
      // Node fill, node label colour and edge stroke all read the same p-value column and share
      // the same band points.
      this.continuousNodeColorSignificanceMapping = ((org.cytoscape.view.vizmap.mappings.ContinuousMapping)this.continuousMappingFactory.createVisualMappingFunction("Term PValue Corrected with " + correctionMethod, Double.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_FILL_COLOR));
      this.continuousNodeSignificanceLabelColorMapping = ((org.cytoscape.view.vizmap.mappings.ContinuousMapping)this.continuousMappingFactory.createVisualMappingFunction("Term PValue Corrected with " + correctionMethod, Double.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_LABEL_COLOR));
      this.continuousEdgeSignificanceColorMapping = ((org.cytoscape.view.vizmap.mappings.ContinuousMapping)this.continuousMappingFactory.createVisualMappingFunction("Term PValue Corrected with " + correctionMethod, Double.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_STROKE_UNSELECTED_PAINT));
      for (Double point : significanceColorBoundaryMap.keySet())
      {
         this.continuousNodeColorSignificanceMapping.addPoint(point, significanceColorBoundaryMap.get(point));
         this.continuousNodeSignificanceLabelColorMapping.addPoint(point, significanceColorBoundaryMap.get(point));
         this.continuousEdgeSignificanceColorMapping.addPoint(point, significanceColorBoundaryMap.get(point));
      }
   }

   /**
    * The group layout sizes nodes by p-value and styles labels by OverViewTerm. Because a style
    * holds one mapping per property, this replaces any size or label mappings that
    * setSignificanceMapping put on the same style.
    */
   private void setGroupMapping(VisualStyle visualStyle)
   {
      visualStyle.addVisualMappingFunction(this.continuousNodeSizeMapping);
      visualStyle.addVisualMappingFunction(this.continuousNodeHeightMapping);
      visualStyle.addVisualMappingFunction(this.continuousNodeWidthMapping);
      visualStyle.addVisualMappingFunction(this.discreteNodeLabelStyleMapping);
      visualStyle.addVisualMappingFunction(this.discreteNodeLabelSizeMapping);
      visualStyle.addVisualMappingFunction(this.discreteNodeLabelTransparencyMapping);
   }

   /**
    * The significance layout sizes nodes by gene count and sets label font and size by p-value,
    * while label transparency still comes from OverViewTerm.
    */
   private void setSignificanceMapping(VisualStyle visualStyle)
   {
      visualStyle.addVisualMappingFunction(this.continuousSignificantNodeSizeMapping);
      visualStyle.addVisualMappingFunction(this.continuousSignificantNodeHeightMapping);
      visualStyle.addVisualMappingFunction(this.continuousSignificantNodeWidthMapping);
      visualStyle.addVisualMappingFunction(this.continuousSignificantNodeLabelStyleMapping);
      visualStyle.addVisualMappingFunction(this.continuousSignificantNodeLabelSizeMapping);
      visualStyle.addVisualMappingFunction(this.discreteNodeLabelTransparencyMapping);
   }

   /**
    * These defaults apply only where no mapping yields a value, such as nodes with an empty column
    * or an unmapped key. Size, height and width get the same number so unmapped nodes stay round.
    */
   private void setDefaultNodeStyle(VisualStyle visualStyle, double nodeSize, double borderSize, Color borderColor)
   {
      visualStyle.setDefaultValue(org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_BORDER_PAINT, borderColor);
      visualStyle.setDefaultValue(org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_BORDER_WIDTH, Double.valueOf(borderSize));
      visualStyle.setDefaultValue(org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_SIZE, Double.valueOf(nodeSize));
      visualStyle.setDefaultValue(org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_HEIGHT, Double.valueOf(nodeSize));
      visualStyle.setDefaultValue(org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_WIDTH, Double.valueOf(nodeSize));
   }

   /**
    * Shared defaults, run before the mappings are added. For example, an interaction type missing
    * from discreteEdgeOpacityMapping falls back to the edge transparency of 200 set here.
    */
   private void setVisualStyleDefaults(VisualStyle visualStyle)
   {
      visualStyle.setDefaultValue(org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_WIDTH, Double.valueOf(1.0D));
      visualStyle.setDefaultValue(org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_LABEL_FONT_FACE, new Font("SansSerif", 0, 6));
      visualStyle.setDefaultValue(org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_LABEL_FONT_SIZE, Integer.valueOf(6));
      visualStyle.setDefaultValue(org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_LABEL_TRANSPARENCY, Integer.valueOf(150));

      visualStyle.setDefaultValue(org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_TRANSPARENCY, Integer.valueOf(200));
      visualStyle.setDefaultValue(org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_SHAPE, org.cytoscape.view.presentation.property.NodeShapeVisualProperty.ELLIPSE);
      visualStyle.setDefaultValue(org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_FILL_COLOR, Color.WHITE);

      visualStyle.setDefaultValue(org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_TRANSPARENCY, Integer.valueOf(200));

      // Located by display name; the default of 6.0 is kept for every node that has no mapped
      // value.
      org.cytoscape.view.model.VisualProperty CUSTOM_GRAPHICS_SIZE_2 = getVisualPropertyByName(ClueGOProperties.CUSTOM_GRAPHICS_SIZE_2, this.cyActivator);
      visualStyle.setDefaultValue(CUSTOM_GRAPHICS_SIZE_2, Double.valueOf(6.0D));

      // Starts every style with the label at offset (0,0); showGeneExpression moves it when
      // expression images are shown.
      setDefaultNodeLabelPosition(visualStyle, 0.0F, 0.0F);

      visualStyle.setDefaultValue(org.cytoscape.view.presentation.property.BasicVisualLexicon.NETWORK_BACKGROUND_PAINT, Color.WHITE);

      // Every layout labels nodes with the "Term" column.
      visualStyle.addVisualMappingFunction(this.passthroughNodeLabelMapping);

      // Turns on those dependencies whose display names appear in either name set. The two checks
      // run independently, so a name listed in both sets is simply enabled twice.
      for (org.cytoscape.view.vizmap.VisualPropertyDependency<?> vdep : visualStyle.getAllVisualPropertyDependencies()) {
         if (ClueGOProperties.LOCK_NODE_SIZE.contains(vdep.getDisplayName())) {
            vdep.setDependency(true);
         }if (ClueGOProperties.FIT_CUSTOM_GRAPHICS.contains(vdep.getDisplayName())) {
            vdep.setDependency(true);
         }
      }
   }

   /**
    * Builds a new group-layout style. goGroupMap keys act as INTERACTION_TYPE values for edge
    * colour and opacity and as GOGroups values for node fill, while overViewTermMap keys are
    * matched against each node's ID for label colour. The entries go into shared mappings, so they
    * also reach earlier styles that hold those objects.
    */
   public VisualStyle createVisualStyleForGroups(String name, Map<String, Color> goGroupMap, Map<String, Color> overViewTermMap)
   {
      VisualStyle visualStyle = this.visualStyleFactory.createVisualStyle(name);

      setVisualStyleDefaults(visualStyle);

      setDefaultNodeStyle(visualStyle, 11.0D, 1.0D, Color.LIGHT_GRAY);

      // Added after the defaults so that mapped values take priority over the defaults for size
      // and labels.
      setGroupMapping(visualStyle);

      visualStyle.addVisualMappingFunction(this.discreteEdgeTargetArrowMapping);
      visualStyle.addVisualMappingFunction(this.discreteEdgeSourceArrowMapping);
      visualStyle.addVisualMappingFunction(this.discreteEdgeStyleMapping);

      // Every group key's edges get opacity 150. With an empty goGroupMap only the fixed
      // interaction types from the constructor have values.
      for (String key : goGroupMap.keySet()) {
         this.discreteEdgeOpacityMapping.putMapValue(key, new Integer(150));
      }
      this.discreteEdgeColorMapping.putAll(goGroupMap);

      visualStyle.addVisualMappingFunction(this.discreteEdgeColorMapping);
      this.discreteEdgeLabelColorMapping.putAll(goGroupMap);
      visualStyle.addVisualMappingFunction(this.discreteEdgeLabelColorMapping);

      // The continuous transparency is added first and then replaced by the discrete one, so edge
      // transparency here follows interaction type rather than kappa score.
      visualStyle.addVisualMappingFunction(this.continuousEdgeWidthMapping);
      visualStyle.addVisualMappingFunction(this.continuousEdgeTransparencyMapping);
      visualStyle.addVisualMappingFunction(this.discreteEdgeOpacityMapping);

      this.discreteNodeLabelColorMapping.putAll(overViewTermMap);
      visualStyle.addVisualMappingFunction(this.discreteNodeLabelColorMapping);
      // A fresh fill mapping per call keeps this style's node colours limited to this goGroupMap.
      this.discreteNodeColorMapping = ((org.cytoscape.view.vizmap.mappings.DiscreteMapping)this.discreteMappingFactory.createVisualMappingFunction("GOGroups", String.class,
              org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_FILL_COLOR));
      this.discreteNodeColorMapping.putAll(goGroupMap);
      visualStyle.addVisualMappingFunction(this.discreteNodeColorMapping);
      visualStyle.addVisualMappingFunction(this.discreteEdgeTargetColorArrowMapping);
      visualStyle.addVisualMappingFunction(this.discreteEdgeSourceColorArrowMapping);

      // When the flag is off, removing the EDGE_LABEL mapping leaves edges with the default label.
      if (this.showEvidenceCodes) {
         visualStyle.addVisualMappingFunction(this.passthroughEdgeLabelMapping);
      }
      else {
         visualStyle.removeVisualMappingFunction(org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_LABEL);
      }

      return visualStyle;
   }

   /**
    * Builds a new significance-layout style. Nodes are sized by gene count and filled and labelled
    * by the p-value colour bands, while edge stroke takes significanceColorMap entries and edge
    * label colour takes goGroupMap entries, both keyed by INTERACTION_TYPE.
    */
   public VisualStyle createVisualStyleForSignificance(String name, Map<String, Color> significanceColorMap, Map<String, Color> goGroupMap)
   {
      VisualStyle visualStyle = this.visualStyleFactory.createVisualStyle(name);

      setVisualStyleDefaults(visualStyle);

      // Significance nodes get a thinner black border and a size of 10, against the 11-size light
      // gray border of the other layouts.
      setDefaultNodeStyle(visualStyle, 10.0D, 0.5D, Color.BLACK);

      setSignificanceMapping(visualStyle);

      visualStyle.addVisualMappingFunction(this.discreteEdgeTargetArrowMapping);
      visualStyle.addVisualMappingFunction(this.discreteEdgeSourceArrowMapping);
      visualStyle.addVisualMappingFunction(this.discreteEdgeStyleMapping);

      // The opacity keys come from goGroupMap in this layout too, not from significanceColorMap.
      for (String key : goGroupMap.keySet()) {
         this.discreteEdgeOpacityMapping.putMapValue(key, new Integer(150));
      }
      this.discreteEdgeColorMapping.putAll(significanceColorMap);

      visualStyle.addVisualMappingFunction(this.discreteEdgeColorMapping);
      this.discreteEdgeLabelColorMapping.putAll(goGroupMap);
      visualStyle.addVisualMappingFunction(this.discreteEdgeLabelColorMapping);

      visualStyle.addVisualMappingFunction(this.continuousEdgeWidthMapping);
      visualStyle.addVisualMappingFunction(this.continuousEdgeTransparencyMapping);
      // As in the group layout, the discrete opacity mapping replaces the kappa transparency added
      // just before it.
      visualStyle.addVisualMappingFunction(this.discreteEdgeOpacityMapping);

      visualStyle.addVisualMappingFunction(this.continuousNodeSignificanceLabelColorMapping);
      // Node fill follows the p-value colour bands built in the constructor, so the colours are
      // not taken from the maps passed in.
      visualStyle.addVisualMappingFunction(this.continuousNodeColorSignificanceMapping);
      visualStyle.addVisualMappingFunction(this.discreteEdgeTargetColorArrowMapping);
      visualStyle.addVisualMappingFunction(this.discreteEdgeSourceColorArrowMapping);

      if (this.showEvidenceCodes) {
         visualStyle.addVisualMappingFunction(this.passthroughEdgeLabelMapping);
      }
      else {
         visualStyle.removeVisualMappingFunction(org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_LABEL);
      }

      return visualStyle;
   }

   /**
    * Builds a new cluster-comparison style. clusterColorMap colours edges by INTERACTION_TYPE and
    * node labels by ID, and node fill comes from the "%Genes Cluster #" column through the
    * per-cluster bands built below.
    */
   public VisualStyle createVisualStyleForComparison(String name, Map<String, Color> clusterColorMap, Map<String, Color> goGroupMap)
   {
      VisualStyle visualStyle = this.visualStyleFactory.createVisualStyle(name);

      setVisualStyleDefaults(visualStyle);

      setDefaultNodeStyle(visualStyle, 11.0D, 1.0D, Color.LIGHT_GRAY);

      setGroupMapping(visualStyle);

      visualStyle.addVisualMappingFunction(this.discreteNodeLabelSizeMapping);
      visualStyle.addVisualMappingFunction(this.discreteEdgeTargetArrowMapping);
      visualStyle.addVisualMappingFunction(this.discreteEdgeSourceArrowMapping);
      visualStyle.addVisualMappingFunction(this.discreteEdgeStyleMapping);

      for (String key : goGroupMap.keySet()) {
         this.discreteEdgeOpacityMapping.putMapValue(key, new Integer(150));
      }
      // The cluster colours go into the shared edge colour mapping, where they sit beside any
      // group or significance entries added earlier.
      this.discreteEdgeColorMapping.putAll(clusterColorMap);

      visualStyle.addVisualMappingFunction(this.discreteEdgeColorMapping);
      this.discreteEdgeLabelColorMapping.putAll(goGroupMap);
      visualStyle.addVisualMappingFunction(this.discreteEdgeLabelColorMapping);

      visualStyle.addVisualMappingFunction(this.continuousEdgeWidthMapping);
      visualStyle.addVisualMappingFunction(this.continuousEdgeTransparencyMapping);
      visualStyle.addVisualMappingFunction(this.discreteEdgeOpacityMapping);

      // Kept in a field: changeVisualStyleForComparison and updateDiscreteEdgeColorMapper reuse
      // this object, so this method has to run before changeVisualStyleForComparison on the same
      // instance.
      this.discreteNodeLabelClusterColorMapping = ((org.cytoscape.view.vizmap.mappings.DiscreteMapping)this.discreteMappingFactory.createVisualMappingFunction("ID", String.class,
              org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_LABEL_COLOR));
      this.discreteNodeLabelClusterColorMapping.putAll(clusterColorMap);
      visualStyle.addVisualMappingFunction(this.discreteNodeLabelClusterColorMapping);
      // A fresh fill mapping per call; its points depend on the clusters currently selected in the
      // analysis properties.
      this.continuousNodeColorMapping = ((org.cytoscape.view.vizmap.mappings.ContinuousMapping)this.continuousMappingFactory.createVisualMappingFunction("%Genes Cluster #", Double.class,
              org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_FILL_COLOR));
      // A value of 0 maps to the non-specific colour.
      this.continuousNodeColorMapping.addPoint(Double.valueOf(0.0D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(UN_SPECIFIC_COLOR, UN_SPECIFIC_COLOR, UN_SPECIFIC_COLOR));
      
      // Each cluster occupies a band of 100 on the "%Genes Cluster #" scale, ending in the cluster's own color
      if (this.clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().size() > 1)
      {
         // Worked example with clusters keyed 1 and 2: the points are 0 gray, 50 gray, 50.01
         // white, 100 colour 1, 150 gray, 150.01 white, 200 colour 2 and 250 gray. A value of 75
         // is halfway from white to colour 1, 100 is the full colour 1, and values fade back to
         // gray towards 150.
         for (Integer clusterKey : this.clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().keySet())
         {
            int visibleClusterNumber = clusterKey.intValue();
            ClueGOClusterPanelVO clusterPanelVO = this.clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().get(Integer.valueOf(visibleClusterNumber));
            
            // Only 0.01 separates the gray point from the white one, so fill jumps almost at once
            // from gray to white at the start of each band.
            this.continuousNodeColorMapping.addPoint(Double.valueOf(visibleClusterNumber * 100 - 50), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(UN_SPECIFIC_COLOR, UN_SPECIFIC_COLOR, UN_SPECIFIC_COLOR));
            this.continuousNodeColorMapping.addPoint(Double.valueOf(visibleClusterNumber * 100 - 49.99D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Color.WHITE, Color.WHITE, Color.WHITE));
            this.continuousNodeColorMapping.addPoint(Double.valueOf(visibleClusterNumber * 100), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(clusterPanelVO.getClusterColor(), clusterPanelVO.getClusterColor(), clusterPanelVO.getClusterColor()));
         }
      }
      // Closing point at (number of clusters × 100) + 50. With one selected cluster the loop above
      // is skipped and only 0 and 150 remain, both gray, so every node is gray.
      this.continuousNodeColorMapping.addPoint(Double.valueOf(this.clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().size() * 100 + 50), 
              new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(UN_SPECIFIC_COLOR, UN_SPECIFIC_COLOR, UN_SPECIFIC_COLOR));

      // Adding it after the defaults replaces the white default fill for nodes that have a cluster
      // value.
      visualStyle.addVisualMappingFunction(this.continuousNodeColorMapping);
      visualStyle.addVisualMappingFunction(this.discreteEdgeTargetColorArrowMapping);
      visualStyle.addVisualMappingFunction(this.discreteEdgeSourceColorArrowMapping);

      if (this.showEvidenceCodes) {
         visualStyle.addVisualMappingFunction(this.passthroughEdgeLabelMapping);
      }
      else {
         visualStyle.removeVisualMappingFunction(org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_LABEL);
      }

      return visualStyle;
   }

   /**
    * Re-applies the group layout to an existing style without resetting its defaults. Node shapes
    * come from nodeShapeMap keyed by UNIQUE_ID, and expression images and evidence labels follow
    * the current flags.
    */
   public void changeVisualStyleForGroup(VisualStyle visualStyle, Map<String, Color> goGroupMap, Map<String, Color> overViewTermMap, Map<String, NodeShape> nodeShapeMap, Map<String, Object> expressionImageMap)
   {
      setGroupMapping(visualStyle);

      setDefaultNodeStyle(visualStyle, 11.0D, 1.0D, Color.LIGHT_GRAY);

      this.discreteEdgeColorMapping.putAll(goGroupMap);
      visualStyle.addVisualMappingFunction(this.discreteEdgeColorMapping);

      // Shape entries accumulate in the shared mapping; a key given again takes the newer shape.
      this.discreteNodeShapeMapping.putAll(nodeShapeMap);
      visualStyle.addVisualMappingFunction(this.discreteNodeShapeMapping);

      this.discreteNodeLabelColorMapping.putAll(overViewTermMap);
      visualStyle.addVisualMappingFunction(this.discreteNodeLabelColorMapping);
      // Rebuilt so that node fill holds only this goGroupMap.
      this.discreteNodeColorMapping = ((org.cytoscape.view.vizmap.mappings.DiscreteMapping)this.discreteMappingFactory.createVisualMappingFunction("GOGroups", String.class,
              org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_FILL_COLOR));
      this.discreteNodeColorMapping.putAll(goGroupMap);
      visualStyle.addVisualMappingFunction(this.discreteNodeColorMapping);

      visualStyle.addVisualMappingFunction(this.continuousEdgeWidthMapping);
      // Added last for EDGE_TRANSPARENCY, so on this style edge transparency now follows kappa
      // score and not interaction type.
      visualStyle.addVisualMappingFunction(this.continuousEdgeTransparencyMapping);

      // Must run after the node mappings; it only touches label position and the custom graphics
      // property, so the later evidence-code step does not interact with it.
      showGeneExpression(visualStyle, expressionImageMap);
      if (this.showEvidenceCodes) {
         visualStyle.addVisualMappingFunction(this.passthroughEdgeLabelMapping);
      }
      else {
         visualStyle.removeVisualMappingFunction(org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_LABEL);
      }
   }

   /**
    * Re-applies the significance layout to an existing style; it leaves the style's current edge
    * transparency mapping in place.
    */
   public void changeVisualStyleForSignificance(VisualStyle visualStyle, Map<String, Color> significanceColorMap, Map<String, NodeShape> nodeShapeMap, Map<String, Object> expressionImageMap)
   {
      setDefaultNodeStyle(visualStyle, 10.0D, 0.5D, Color.BLACK);

      // Called after the node defaults so the gene-count size mappings take priority.
      setSignificanceMapping(visualStyle);

      this.discreteEdgeColorMapping.putAll(significanceColorMap);
      visualStyle.addVisualMappingFunction(this.discreteEdgeColorMapping);

      this.discreteNodeShapeMapping.putAll(nodeShapeMap);
      visualStyle.addVisualMappingFunction(this.discreteNodeShapeMapping);

      visualStyle.addVisualMappingFunction(this.continuousNodeSignificanceLabelColorMapping);
      visualStyle.addVisualMappingFunction(this.continuousNodeColorSignificanceMapping);

      visualStyle.addVisualMappingFunction(this.continuousEdgeWidthMapping);

      showGeneExpression(visualStyle, expressionImageMap);
      if (this.showEvidenceCodes) {
         visualStyle.addVisualMappingFunction(this.passthroughEdgeLabelMapping);
      }
      else {
         visualStyle.removeVisualMappingFunction(org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_LABEL);
      }
   }

   /**
    * Re-applies the comparison layout. It reuses discreteNodeLabelClusterColorMapping, which only
    * createVisualStyleForComparison creates, so that method must already have run on this
    * instance.
    */
   public void changeVisualStyleForComparison(VisualStyle visualStyle, Map<String, Color> clusterColorMap, Map<String, Color> goGroupMap, Map<String, NodeShape> nodeShapeMap, Map<String, Object> expressionImageMap)
   {
      setGroupMapping(visualStyle);

      setDefaultNodeStyle(visualStyle, 11.0D, 1.0D, Color.LIGHT_GRAY);

      this.discreteEdgeColorMapping.putAll(clusterColorMap);
      visualStyle.addVisualMappingFunction(this.discreteEdgeColorMapping);

      this.discreteNodeShapeMapping.putAll(nodeShapeMap);
      visualStyle.addVisualMappingFunction(this.discreteNodeShapeMapping);

      this.discreteNodeLabelClusterColorMapping.putAll(clusterColorMap);
      visualStyle.addVisualMappingFunction(this.discreteNodeLabelClusterColorMapping);

      // Rebuilt with the same bands as createVisualStyleForComparison so that changes to the
      // cluster selection or cluster colours show up.
      this.continuousNodeColorMapping = ((org.cytoscape.view.vizmap.mappings.ContinuousMapping)this.continuousMappingFactory.createVisualMappingFunction("%Genes Cluster #", Double.class,
              org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_FILL_COLOR));
      this.continuousNodeColorMapping.addPoint(Double.valueOf(0.0D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(UN_SPECIFIC_COLOR, UN_SPECIFIC_COLOR, UN_SPECIFIC_COLOR));
      if (this.clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().size() > 1) {
         for(Integer clusterKey:this.clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().keySet()){
            int visibleClusterNumber = clusterKey.intValue();
            ClueGOClusterPanelVO clusterPanelVO = this.clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().get(Integer.valueOf(visibleClusterNumber));
            this.continuousNodeColorMapping.addPoint(Double.valueOf(visibleClusterNumber * 100 - 50), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(UN_SPECIFIC_COLOR, UN_SPECIFIC_COLOR, UN_SPECIFIC_COLOR));
            this.continuousNodeColorMapping.addPoint(Double.valueOf(visibleClusterNumber * 100 - 49.99D), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(Color.WHITE, Color.WHITE, Color.WHITE));
            this.continuousNodeColorMapping.addPoint(Double.valueOf(visibleClusterNumber * 100), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(clusterPanelVO.getClusterColor(), clusterPanelVO.getClusterColor(), clusterPanelVO.getClusterColor()));
         }
      }
      this.continuousNodeColorMapping.addPoint(Double.valueOf(this.clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().size() * 100 + 50), 
              new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(UN_SPECIFIC_COLOR, UN_SPECIFIC_COLOR, UN_SPECIFIC_COLOR));

      visualStyle.addVisualMappingFunction(this.continuousNodeColorMapping);

      visualStyle.addVisualMappingFunction(this.continuousEdgeWidthMapping);
      // Added after the width mapping; being the only transparency mapping added here, edge
      // transparency follows kappa score.
      visualStyle.addVisualMappingFunction(this.continuousEdgeTransparencyMapping);

      showGeneExpression(visualStyle, expressionImageMap);
      if (this.showEvidenceCodes) {
         visualStyle.addVisualMappingFunction(this.passthroughEdgeLabelMapping);
      }
      else {
         visualStyle.removeVisualMappingFunction(org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_LABEL);
      }
   }

   /**
    * Chooses between expression images and plain nodes from the flag read at call time. Either
    * branch sets the label position, so a style can switch back and forth across calls.
    */
   private void showGeneExpression(VisualStyle visualStyle, Map<String, Object> expressionImageMap)
   {
      if (this.showGeneExpressionCalculator)
      {
         // While images are shown, the label sits at offset (0,12) rather than (0,0).
         setDefaultNodeLabelPosition(visualStyle, 0.0F, 12.0F);

         // A new image mapping per call, keyed on UNIQUE_ID and filled from expressionImageMap;
         // nodes without an entry show no image.
         this.discreteCustomGraphics2Mapping = ((org.cytoscape.view.vizmap.mappings.DiscreteMapping)this.discreteMappingFactory.createVisualMappingFunction("UNIQUE_ID", String.class, getVisualPropertyByName(ClueGOProperties.CUSTOM_GRAPHICS_2, this.cyActivator)));
         this.discreteCustomGraphics2Mapping.putAll(expressionImageMap);
         visualStyle.addVisualMappingFunction(this.discreteCustomGraphics2Mapping);
      }
      else
      {
         // Removing the mapping and resetting the offset return the style to the state set by
         // setVisualStyleDefaults.
         visualStyle.removeVisualMappingFunction(getVisualPropertyByName(ClueGOProperties.CUSTOM_GRAPHICS_2, this.cyActivator));
         setDefaultNodeLabelPosition(visualStyle, 0.0F, 0.0F);
      }
   }

   /**
    * Sets the default node label position from a text value. For example, xPosition 0.0F and
    * yPosition 12.0F build the string "S,N,c,0.0,12.0".
    */
   private void setDefaultNodeLabelPosition(VisualStyle visualStyle, float xPosition, float yPosition)
   {
      try
      {
         // Located by display name through the shared cache.
         org.cytoscape.view.model.VisualProperty nodeLabelPositionVisualProperty = getVisualPropertyByName(ClueGOProperties.NODE_LABEL_POSITION, this.cyActivator);
      
         // The label position value type is only reachable through its static parse(String) method
         visualStyle.setDefaultValue(nodeLabelPositionVisualProperty, 
                 nodeLabelPositionVisualProperty.getDefault().getClass().getMethod("parse", new Class[] { String.class })
                 .invoke(nodeLabelPositionVisualProperty.getDefault(), new Object[] { "S,N,c," + xPosition + "," + yPosition }));
      } catch (IllegalArgumentException e) {
         // Each failure is only printed; the style keeps its previous label position and the
         // caller carries on.
         e.printStackTrace();
      } catch (SecurityException e) {
         e.printStackTrace();
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      } catch (InvocationTargetException e) {
         e.printStackTrace();
      } catch (NoSuchMethodException e) {
         e.printStackTrace();
      }
   }

   /**
    * The name is matched against INTERACTION_TYPE for edge colour and against ID for node label
    * colour. The null check lets this run before any comparison style has created the cluster
    * label mapping.
    */
   public void updateDiscreteEdgeColorMapper(String name, Color color) {
      this.discreteEdgeColorMapping.putMapValue(name, color);
      if (this.discreteNodeLabelClusterColorMapping != null)
         this.discreteNodeLabelClusterColorMapping.putMapValue(name, color);
   }

   /**
    * The key is compared with each node's UNIQUE_ID, and the change reaches every style holding
    * this mapping.
    */
   public void updateDiscreteNodeShapeMapper(String uniqueID, NodeShape nodeShape)
   {
      this.discreteNodeShapeMapping.putMapValue(uniqueID, nodeShape);
   }

   /**
    * The key is matched against the edge's SIGNUM column value, not an edge identifier.
    */
   public void updateDiscreteEdgeLineTypeMapper(String uniqueID, LineType lineType)
   {
      this.discreteEdgeStyleMapping.putMapValue(uniqueID, lineType);
   }

   /**
    * Takes effect only on the next change call, which reaches showGeneExpression.
    */
   public void showGeneExpressionCalculator(boolean showGeneExpressionCalculator)
   {
      this.showGeneExpressionCalculator = showGeneExpressionCalculator;
   }

   /**
    * Replaces both KappaScore mappings with new objects and adds them to the given style; other
    * styles keep the objects they already hold. A score at or below minThreshold gets width 1.0
    * and transparency 100, a score at maxThreshold gets width 2.5, and scores above it get width
    * 2.6 and transparency 255.
    */
   public synchronized void updateEdgeWidthMapper(VisualStyle visualStyle, double minThreshold, double maxThreshold)
   {
      this.continuousEdgeWidthMapping = ((org.cytoscape.view.vizmap.mappings.ContinuousMapping)this.continuousMappingFactory.createVisualMappingFunction("KappaScore", Double.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_WIDTH));
      this.continuousEdgeWidthMapping.addPoint(Double.valueOf(minThreshold), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(1.0D, 1.0D, 1.1D));
      this.continuousEdgeWidthMapping.addPoint(Double.valueOf(maxThreshold), new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(2.5D, 2.5D, 2.6D));
      visualStyle.addVisualMappingFunction(this.continuousEdgeWidthMapping);

      this.continuousEdgeTransparencyMapping = ((org.cytoscape.view.vizmap.mappings.ContinuousMapping)this.continuousMappingFactory.createVisualMappingFunction("KappaScore", Double.class, org.cytoscape.view.presentation.property.BasicVisualLexicon.EDGE_TRANSPARENCY));
      this.continuousEdgeTransparencyMapping.addPoint(Double.valueOf(minThreshold), 
              new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(100, 100, 101));
      this.continuousEdgeTransparencyMapping.addPoint(Double.valueOf(maxThreshold), 
              new org.cytoscape.view.vizmap.mappings.BoundaryRangeValues(254, 255, 255));
      visualStyle.addVisualMappingFunction(this.continuousEdgeTransparencyMapping);
   }

   /**
    * Read at the end of each later create or change call.
    */
   public void showEvidenceCodes(boolean showEvidenceCodes)
   {
      this.showEvidenceCodes = showEvidenceCodes;
   }

   // Returns a cached property for any of the names, else the first default-lexicon property whose display name matches
   public static org.cytoscape.view.model.VisualProperty<?> getVisualPropertyByName(SortedSet<String> names, ClueGOCyActivator cyActivator) {
      // Names are tried in the sorted set's order, and the first one already cached wins without
      // touching the lexicon.
      for (String visualPropertyName : names) {
         if (visualPropertyMap.containsKey(visualPropertyName)) {
            return visualPropertyMap.get(visualPropertyName);
         }
      }

      // On a cache miss, every property of the default lexicon is compared with every name. The
      // match is cached only under the name that matched, so a later lookup using a different name
      // from the same set scans again.
      RenderingEngineManager renderingEngineManager = cyActivator.getMyCytoscapeService(RenderingEngineManager.class);
      org.cytoscape.view.model.VisualLexicon visualLexicon = renderingEngineManager.getDefaultVisualLexicon();
      for (org.cytoscape.view.model.VisualProperty<?> vp : visualLexicon.getAllVisualProperties()) {
         for (String matchedName : names) {
            if (matchedName.equals(vp.getDisplayName())) {
               visualPropertyMap.put(matchedName, vp);
               return vp;
            }
         }
      }
      // Null is returned when no display name matches, and callers pass that result on as it is.
      return null;
   }
}
