package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyActivatorInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;

import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import org.cytoscape.service.util.AbstractCyActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Cytoscape main entry point.
 *
 */
public class ClueGOCyActivator extends AbstractCyActivator implements ClueGOCyActivatorInterface {

    /**
     * Set only in start(). Every method below reads it, so calling any of them before start()
     * throws a NullPointerException.
     */
    private BundleContext context;

    /**
     * @return The bundle name.
     */
    public String getBundleName() {
        return context.getBundle().getHeaders().get("Bundle-Name");
    }

    /**
     * @return The bundle version.
     */
    public String getBundleVersion() {
        // Adds a "v" prefix, so a header value X becomes "vX". ClueGOMenuActionImpl also uses this
        // string as the name of the per-version data directory.
        return "v" + context.getBundle().getHeaders().get("Bundle-Version");
    }

    /**
     * @return The bundle description.
     */
    public String getBundleDescription() {
        return context.getBundle().getHeaders().get("Bundle-Description");
    }

    /**
     * @return The bundle last modification.
     */
    public String getBundleLastModified() {
        // The Bnd-LastModified header holds epoch milliseconds as text. If the header is missing
        // or not a number, new Long throws a NumberFormatException.
        return ClueGOProperties.DATE_FORMAT.format(new Date(new Long(context.getBundle().getHeaders().get("Bnd-LastModified"))));
    }

    public void start(BundleContext context) throws Exception {
        // The context must be stored first. The menu action's constructor looks up services and
        // registers itself through this activator.
        this.context = context;
        new ClueGOMenuActionImpl(this);
        System.out.println("\n*******************************  ClueGO " + getBundleVersion() + " (built:" + getBundleLastModified() + ") started  ************************************");
    }

    /**
     * Shutdown hook.
     */
    public void shutDown() {
        // If the panel service is absent, getMyCytoscapeService returns null and the resulting
        // exception is caught here. The stopped banner therefore prints in every case.
        try {
            ClueGOCyPanelManager clueGOCytoPanel = getMyCytoscapeService(ClueGOCyPanelManager.class);
            clueGOCytoPanel.removeOpenSaveClueGOSessionMenuItems();
            clueGOCytoPanel.removeAllNetworks();
            clueGOCytoPanel.removeCluePediaManager();
        } catch (Exception e) {
        }
        System.out.println("\n*******************************  ClueGO " + getBundleVersion() + " (built:" + getBundleLastModified() + ") stopped  ************************************");
    }

    /**
     * Registers a service within this bundle.
     *
     * @param service The service to register.
     */
    @Override
    public void registerMyService(final Object service) {
        registerAllServices(context, service, new Properties());
    }

    /**
     * Registers a listener within this bundle.
     *
     * @param listener      The listener to add.
     * @param listenerClass The listener type.
     */
    @Override
    public void registerMyListener(final Object listener, final Class<?> listenerClass) {
        registerService(context, listener, listenerClass, new Properties());
    }

    @Override
    public ServiceRegistration registerMyInternalListener(final Object listener, final Class<?> listenerClass) {
        // This registers straight with OSGi under the class name, without AbstractCyActivator. The
        // caller gets the registration back so it can unregister the listener itself.
        return context.registerService(listenerClass.getName(), listener, new Hashtable<>());
    }

    /**
     * Gets the requested service within this bundle.
     *
     * @param serviceClass The service type.
     * @param <S>          The service type.
     * @return The requested service.
     */
    @Override
    public <S> S getMyCytoscapeService(final Class<S> serviceClass) {
        try {
            // Callers get null rather than an exception when the service is unavailable, so they
            // must check the result.
            return getService(context, serviceClass);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Gets the requested service within this bundle.
     *
     * @param serviceClass The service type.
     * @param condition    The condition that should be satisfied.
     * @param <S>          The service type.
     * @return The requested service.
     */
    public <S> S getMyCytoscapeService(final Class<S> serviceClass, String condition) {
        try {
            return getService(context, serviceClass, condition);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Registers a service listener.
     *
     * @param listener             The listener to register.
     * @param serviceRegisterMeth  The service register method name.
     * @param serviceUnregisterMeth The service unregister method name.
     * @param serviceClass         The service type.
     */
    public void registerMyServiceListener(final Object listener, final String serviceRegisterMeth, final String serviceUnregisterMeth, Class<?> serviceClass) {
        // AbstractCyActivator calls the two named methods on the listener whenever a service of
        // serviceClass appears or goes away.
        registerServiceListener(context, listener, serviceRegisterMeth, serviceUnregisterMeth, serviceClass);
    }

    /**
     * Gets the bundle context.
     *
     * @return The bundle's context.
     */
    public BundleContext getMyContext() {
        return context;
    }
}
