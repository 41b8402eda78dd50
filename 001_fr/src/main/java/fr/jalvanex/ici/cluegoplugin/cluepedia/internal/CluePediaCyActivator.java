package fr.jalvanex.ici.cluegoplugin.cluepedia.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyActivatorInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaManager;

import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import org.cytoscape.service.util.AbstractCyActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Entry point of the CluePedia bundle. It offers the CluePedia tab to ClueGO as a CluePediaManager
 * service, which ClueGO's panels pick up through their service listeners.
 */
public class CluePediaCyActivator extends AbstractCyActivator implements ClueGOCyActivatorInterface {

	/**
	 * Set in start(); every method below reads it.
	 */
	private BundleContext context;

	/**
	 * @return The bundle version with a "v" prefix, as ClueGO shows it.
	 */
	public String getBundleVersion() {
		return "v" + context.getBundle().getHeaders().get("Bundle-Version");
	}

	public String getBundleDescription() {
		return context.getBundle().getHeaders().get("Bundle-Description");
	}

	/**
	 * @return The Bnd-LastModified header (epoch milliseconds) as a date.
	 */
	public String getBundleLastModified() {
		return ClueGOProperties.DATE_FORMAT.format(new Date(Long.parseLong(context.getBundle().getHeaders().get("Bnd-LastModified"))));
	}

	public void start(BundleContext context) throws Exception {
		this.context = context;
		registerService(context, new CluePediaTabFactory(this), CluePediaManager.class, new Properties());
	}

	@Override
	public void registerMyService(final Object service) {
		registerAllServices(context, service, new Properties());
	}

	@Override
	public void registerMyListener(final Object listener, final Class<?> listenerClass) {
		registerService(context, listener, listenerClass, new Properties());
	}

	@Override
	public ServiceRegistration registerMyInternalListener(final Object listener, final Class<?> listenerClass) {
		// Registered straight with OSGi, so the caller can unregister it itself.
		return context.registerService(listenerClass.getName(), listener, new Hashtable<>());
	}

	/**
	 * @return The service, or null when none is registered.
	 */
	@Override
	public <S> S getMyCytoscapeService(final Class<S> serviceClass) {
		try {
			return getService(context, serviceClass);
		} catch (RuntimeException ex) {
			return null;
		}
	}
}
