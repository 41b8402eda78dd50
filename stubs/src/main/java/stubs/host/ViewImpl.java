// Stand-in for the host application (not the real host): the view of a node, edge or network.
package stubs.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cytoscape.view.model.View;
import org.cytoscape.view.model.VisualProperty;

/** The values of the visual properties of one node, edge or network: a locked value wins over a set one, which wins over the property's default. */
public class ViewImpl<S> implements View<S> {
	private final Long suid = Networks.nextSUID();
	private final S model;
	private final Map<VisualProperty<?>, Object> values = new HashMap<VisualProperty<?>, Object>();
	private final Map<VisualProperty<?>, Object> locked = new HashMap<VisualProperty<?>, Object>();

	ViewImpl(S model) {
		this.model = model;
	}

	@Override
	public Long getSUID() {
		return suid;
	}

	@Override
	public S getModel() {
		return model;
	}

	@Override
	@SuppressWarnings("unchecked")
	public synchronized <T> T getVisualProperty(VisualProperty<T> visualProperty) {
		if (locked.containsKey(visualProperty))
			return (T) locked.get(visualProperty);
		if (values.containsKey(visualProperty))
			return (T) values.get(visualProperty);
		return visualProperty.getDefault();
	}

	@Override
	public synchronized <T, V extends T> void setVisualProperty(VisualProperty<? extends T> visualProperty, V value) {
		values.put(visualProperty, value);
	}

	@Override
	public synchronized <T, V extends T> void setLockedValue(VisualProperty<? extends T> visualProperty, V value) {
		locked.put(visualProperty, value);
	}

	@Override
	public synchronized boolean isValueLocked(VisualProperty<?> visualProperty) {
		return locked.containsKey(visualProperty);
	}

	@Override
	public synchronized void clearValueLock(VisualProperty<?> visualProperty) {
		locked.remove(visualProperty);
	}

	/** @return copies of the set values and of the locked values, for a session */
	synchronized List<Map<VisualProperty<?>, Object>> state() {
		List<Map<VisualProperty<?>, Object>> state = new ArrayList<Map<VisualProperty<?>, Object>>();
		state.add(new HashMap<VisualProperty<?>, Object>(values));
		state.add(new HashMap<VisualProperty<?>, Object>(locked));
		return state;
	}
}
