// Stand-in for the host application (not the real host): visual styles, mappings and the renderer's lexicon.
package stubs.host;

import java.awt.Color;
import java.awt.Paint;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.VisualLexicon;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.presentation.RenderingEngineManager;
import org.cytoscape.view.presentation.customgraphics.CyCustomGraphics;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.presentation.property.BasicVisualProperty;
import org.cytoscape.view.vizmap.VisualMappingFunction;
import org.cytoscape.view.vizmap.VisualMappingFunctionFactory;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.view.vizmap.VisualStyleFactory;

/**
 * The styles known to the host, the style factory and the lexicon of the renderer: every property
 * of BasicVisualLexicon plus the renderer's own ones that the code looks up by display name.
 */
public class Styles implements VisualMappingManager, VisualStyleFactory, RenderingEngineManager, VisualLexicon {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	static final VisualProperty<CyCustomGraphics> CUSTOM_GRAPHICS_1 = new BasicVisualProperty<CyCustomGraphics>(CyCustomGraphics.class, null, "NODE_CUSTOMGRAPHICS_1", "Image/Chart 1");
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static final VisualProperty<CyCustomGraphics> CUSTOM_GRAPHICS_2 = new BasicVisualProperty<CyCustomGraphics>(CyCustomGraphics.class, null, "NODE_CUSTOMGRAPHICS_2", "Image/Chart 2");
	static final VisualProperty<LabelPosition> CUSTOM_GRAPHICS_POSITION_2 = new BasicVisualProperty<LabelPosition>(LabelPosition.class, LabelPosition.parse("C,C,c,0.0,0.0"), "NODE_CUSTOMGRAPHICS_POSITION_2", "Image/Chart Position 2");
	static final VisualProperty<Double> CUSTOM_GRAPHICS_SIZE_2 = new BasicVisualProperty<Double>(Double.class, 50.0, "NODE_CUSTOMGRAPHICS_SIZE_2", "Image/Chart Size 2");
	static final VisualProperty<LabelPosition> LABEL_POSITION = new BasicVisualProperty<LabelPosition>(LabelPosition.class, LabelPosition.parse("C,C,c,0.0,0.0"), "NODE_LABEL_POSITION", "Label Position");
	static final VisualProperty<Paint> EDGE_SOURCE_ARROW_UNSELECTED_PAINT = new BasicVisualProperty<Paint>(Paint.class, Color.BLACK, "EDGE_SOURCE_ARROW_UNSELECTED_PAINT", "Edge Source Arrow Unselected Paint");
	static final VisualProperty<Paint> EDGE_TARGET_ARROW_UNSELECTED_PAINT = new BasicVisualProperty<Paint>(Paint.class, Color.BLACK, "EDGE_TARGET_ARROW_UNSELECTED_PAINT", "Edge Target Arrow Unselected Paint");

	private final Set<VisualProperty<?>> lexicon = new LinkedHashSet<VisualProperty<?>>();
	private final Set<VisualStyle> styles = new LinkedHashSet<VisualStyle>();
	private final AppManager appManager;
	private volatile VisualStyle currentStyle;

	Styles(AppManager appManager) {
		this.appManager = appManager;
		for (Class<?> c : new Class<?>[] { BasicVisualLexicon.class, Styles.class }) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && VisualProperty.class.isAssignableFrom(field.getType())) {
					try {
						lexicon.add((VisualProperty<?>) field.get(null));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	@Override
	public VisualLexicon getDefaultVisualLexicon() {
		return this;
	}

	@Override
	public Set<VisualProperty<?>> getAllVisualProperties() {
		return Collections.unmodifiableSet(lexicon);
	}

	/** @return the property of this id (e.g. NODE_FILL_COLOR), or null */
	VisualProperty<?> getProperty(String idString) {
		for (VisualProperty<?> property : lexicon) {
			if (((BasicVisualProperty<?>) property).getIdString().equals(idString))
				return property;
		}
		return null;
	}

	@Override
	public VisualStyle createVisualStyle(String title) {
		return new Style(title);
	}

	@Override
	public synchronized void addVisualStyle(VisualStyle style) {
		styles.add(style);
	}

	@Override
	public synchronized void removeVisualStyle(VisualStyle style) {
		styles.remove(style);
	}

	@Override
	public synchronized Set<VisualStyle> getAllVisualStyles() {
		return new LinkedHashSet<VisualStyle>(styles);
	}

	/** Makes the style current and, as the host's style panel does, shows it on the current network view. */
	@Override
	public void setCurrentVisualStyle(VisualStyle style) {
		// Unlike Cytoscape's visual mapping manager, this stub fires no
		// SetCurrentVisualStyleEvent, so listeners for that event are not told of the new current
		// style.
		currentStyle = style;
		CyNetworkView view = appManager.getCurrentNetworkView();
		if (style != null && view != null) {
			style.apply(view);
			view.updateView();
		}
	}

	VisualStyle getCurrentVisualStyle() {
		return currentStyle;
	}

	/** The factory of one kind of mapping: "continuous", "discrete" or "passthrough". */
	static VisualMappingFunctionFactory mappingFactory(final String type) {
		return new VisualMappingFunctionFactory() {
			@Override
			public <K, V> VisualMappingFunction<K, V> createVisualMappingFunction(String columnName, Class<K> columnType, VisualProperty<V> visualProperty) {
				if (type.equals("continuous"))
					return new Style.Continuous<K, V>(columnName, visualProperty);
				if (type.equals("discrete"))
					return new Style.Discrete<K, V>(columnName, visualProperty);
				return new Style.Passthrough<K, V>(columnName, visualProperty);
			}
		};
	}

	/**
	 * Where a label or graphics sits on its node, written "nodeAnchor,labelAnchor,justification,x,y",
	 * e.g. "S,N,c,0.0,12.0": the label's north on the node's south, centred, 12 units further down.
	 */
	public static final class LabelPosition {
		private final String[] parts;

		private LabelPosition(String[] parts) {
			this.parts = parts;
		}

		public static LabelPosition parse(String value) {
			String[] parts = value.split(",");
			if (parts.length != 5)
				throw new IllegalArgumentException("Not a position: " + value);
			Double.parseDouble(parts[3]);
			Double.parseDouble(parts[4]);
			return new LabelPosition(parts);
		}

		public double getOffsetX() {
			return Double.parseDouble(parts[3]);
		}

		public double getOffsetY() {
			return Double.parseDouble(parts[4]);
		}

		@Override
		public String toString() {
			return String.join(",", parts);
		}
	}
}
