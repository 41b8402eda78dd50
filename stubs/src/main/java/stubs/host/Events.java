// Stand-in for the host application (not the real host): event delivery through the OSGi registry.
package stubs.host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.events.RowSetRecord;
import org.cytoscape.model.events.RowsSetEvent;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * Delivers an event of type XyzEvent to every service registered, by any bundle, under the
 * listener interface XyzListener of the same package, on the caller's thread. Values set in table
 * rows are collected and delivered as one RowsSetEvent per table when the payload events are
 * flushed.
 */
public class Events implements CyEventHelper {

	private final BundleContext context;
	private final Map<CyTable, List<RowSetRecord>> payload = new LinkedHashMap<CyTable, List<RowSetRecord>>();

	Events(BundleContext context) {
		this.context = context;
	}

	@Override
	public void fireEvent(Object event) {
		Class<?> type = event.getClass();
		String listenerName = type.getName().replaceAll("Event$", "Listener");
		try {
			ServiceReference<?>[] references = context.getAllServiceReferences(listenerName, null);
			if (references == null)
				return;
			Method handleEvent = Class.forName(listenerName, false, type.getClassLoader()).getMethod("handleEvent", type);
			Map<Object, Object> called = new IdentityHashMap<Object, Object>();
			for (ServiceReference<?> reference : references) {
				Object listener = context.getService(reference);
				if (listener == null || called.put(listener, listener) != null)
					continue;
				try {
					handleEvent.invoke(listener, event);
				} catch (InvocationTargetException e) {
					e.getCause().printStackTrace();
				}
			}
		} catch (InvalidSyntaxException | ReflectiveOperationException | IllegalStateException e) {
			e.printStackTrace();
		}
	}

	void addPayload(CyTable table, RowSetRecord record) {
		synchronized (payload) {
			List<RowSetRecord> records = payload.get(table);
			if (records == null) {
				records = new ArrayList<RowSetRecord>();
				payload.put(table, records);
			}
			records.add(record);
		}
	}

	@Override
	public void flushPayloadEvents() {
		Map<CyTable, List<RowSetRecord>> pending;
		synchronized (payload) {
			pending = new LinkedHashMap<CyTable, List<RowSetRecord>>(payload);
			payload.clear();
		}
		for (Map.Entry<CyTable, List<RowSetRecord>> entry : pending.entrySet())
			fireEvent(new RowsSetEvent(entry.getKey(), entry.getValue()));
	}
}
