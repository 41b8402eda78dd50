// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.service.util;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

/**
 * Base of a bundle activator: looks up and registers OSGi services. Stopping the bundle calls
 * shutDown(); the framework itself removes the services and listeners of the bundle.
 */
public abstract class AbstractCyActivator implements BundleActivator {

	public AbstractCyActivator() {
	}

	@Override
	public final void stop(BundleContext bc) {
		shutDown();
	}

	/** Called when the bundle stops. */
	protected void shutDown() {
	}

	/**
	 * @return the service of this type with the highest ranking
	 * @throws RuntimeException if there is none
	 */
	protected <S> S getService(BundleContext bc, Class<S> serviceClass) {
		return getService(bc, serviceClass, null);
	}

	/**
	 * @param filter an OSGi filter on the service properties, e.g. "(mapping.type=discrete)", or null
	 * @return the service of this type that matches the filter, with the highest ranking
	 * @throws RuntimeException if there is none
	 */
	protected <S> S getService(BundleContext bc, Class<S> serviceClass, String filter) {
		Collection<ServiceReference<S>> references;
		try {
			references = bc.getServiceReferences(serviceClass, filter);
		} catch (InvalidSyntaxException e) {
			throw new RuntimeException("Invalid filter " + filter, e);
		}
		if (!references.isEmpty()) {
			S service = bc.getService(Collections.max(references));
			if (service != null)
				return service;
		}
		throw new RuntimeException("No service " + serviceClass.getName() + (filter == null ? "" : " " + filter));
	}

	/** Registers the service under every interface that its class and superclasses implement. */
	protected void registerAllServices(BundleContext bc, Object service, Properties props) {
		Set<String> interfaces = new LinkedHashSet<String>();
		for (Class<?> c = service.getClass(); c != null; c = c.getSuperclass()) {
			for (Class<?> i : c.getInterfaces())
				interfaces.add(i.getName());
		}
		if (!interfaces.isEmpty())
			bc.registerService(interfaces.toArray(new String[0]), service, toDictionary(props));
	}

	protected void registerService(BundleContext bc, Object service, Class<?> serviceClass, Properties props) {
		bc.registerService(serviceClass.getName(), service, toDictionary(props));
	}

	/**
	 * Calls listener.registerMethodName(service, properties) for each service of the given type, those
	 * already registered and those registered later, and listener.unregisterMethodName(service,
	 * properties) when one goes away. The properties are passed as a Dictionary (also a Map).
	 */
	protected void registerServiceListener(final BundleContext bc, final Object listener, String registerMethodName,
			String unregisterMethodName, final Class<?> serviceClass) {
		final Method register = findMethod(listener, registerMethodName, serviceClass);
		final Method unregister = findMethod(listener, unregisterMethodName, serviceClass);
		final Set<ServiceReference<?>> added = Collections.synchronizedSet(new HashSet<ServiceReference<?>>());
		ServiceListener serviceListener = new ServiceListener() {
			@Override
			public void serviceChanged(ServiceEvent event) {
				ServiceReference<?> reference = event.getServiceReference();
				if (event.getType() == ServiceEvent.REGISTERED && added.add(reference))
					call(bc, listener, register, reference);
				else if (event.getType() == ServiceEvent.UNREGISTERING && added.remove(reference))
					call(bc, listener, unregister, reference);
			}
		};
		try {
			bc.addServiceListener(serviceListener, "(objectClass=" + serviceClass.getName() + ")");
			ServiceReference<?>[] existing = bc.getServiceReferences(serviceClass.getName(), null);
			if (existing != null) {
				for (ServiceReference<?> reference : existing) {
					if (added.add(reference))
						call(bc, listener, register, reference);
				}
			}
		} catch (InvalidSyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	private static Dictionary<String, Object> toDictionary(Properties props) {
		Hashtable<String, Object> dictionary = new Hashtable<String, Object>();
		if (props != null) {
			for (Map.Entry<Object, Object> entry : props.entrySet())
				dictionary.put(String.valueOf(entry.getKey()), entry.getValue());
		}
		return dictionary;
	}

	/** Finds the public method name(service, Dictionary or Map). */
	private static Method findMethod(Object listener, String name, Class<?> serviceClass) {
		for (Method method : listener.getClass().getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (method.getName().equals(name) && types.length == 2 && types[0].isAssignableFrom(serviceClass)
					&& (types[1] == Dictionary.class || types[1] == Map.class))
				return method;
		}
		throw new IllegalArgumentException("No method " + name + "(" + serviceClass.getName() + ", Dictionary) in " + listener.getClass().getName());
	}

	private static void call(BundleContext bc, Object listener, Method method, ServiceReference<?> reference) {
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		for (String key : reference.getPropertyKeys())
			properties.put(key, reference.getProperty(key));
		try {
			Object service = bc.getService(reference);
			if (service != null)
				method.invoke(listener, service, properties);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
