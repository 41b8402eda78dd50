/*
 * Declares a contract for fetching services by class and for registering services and listeners.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api;

import org.osgi.framework.ServiceRegistration;

public interface ClueGOCyActivatorInterface {

	public <S extends Object> S getMyCytoscapeService(Class<S> serviceClass);

	public void registerMyService(final Object serviceObject);

	public void registerMyListener(final Object listener, final Class<?> listenerClass);

	/**
	 * The returned OSGi registration can later be unregistered by the caller.
	 */
	public ServiceRegistration registerMyInternalListener(final Object handler, Class<?> service);

}
