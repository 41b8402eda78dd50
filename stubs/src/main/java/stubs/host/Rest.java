// Stand-in for the host application (not the real host): publishes the REST resources of the bundles.
package stubs.host;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.ws.rs.Path;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.jdkhttp.JdkHttpHandlerContainer;
import org.glassfish.jersey.server.ContainerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.ServerProperties;

import com.sun.net.httpserver.HttpServer;

/**
 * An HTTP server on 127.0.0.1 that serves, with JSON through Jackson, every service object whose
 * class, a superclass or an interface carries @Path; the set of resources is reloaded when such a
 * service comes or goes.
 */
public class Rest {

	private final List<Object> resources = new CopyOnWriteArrayList<Object>();
	private final JdkHttpHandlerContainer container;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "host rest");
		thread.setDaemon(true);
		return thread;
	});

	Rest(int port) throws IOException {
		container = ContainerFactory.createContainer(JdkHttpHandlerContainer.class, config());
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", container);
		server.setExecutor(executor);
		server.start();
	}

	/** @return the port the server listens on */
	int getPort() {
		return server.getAddress().getPort();
	}

	/** @return whether the class, a superclass or an interface of it carries @Path and is one of the types the service is registered under */
	static boolean isResource(Class<?> type, List<String> registeredTypes) {
		if (type == null)
			return false;
		if ((type.isAnnotationPresent(Path.class) && registeredTypes.contains(type.getName())) || isResource(type.getSuperclass(), registeredTypes))
			return true;
		for (Class<?> i : type.getInterfaces()) {
			if (isResource(i, registeredTypes))
				return true;
		}
		return false;
	}

	void add(Object resource) {
		resources.add(resource);
		container.reload(config());
	}

	void remove(Object resource) {
		if (resources.remove(resource))
			container.reload(config());
	}

	private ResourceConfig config() {
		ResourceConfig config = new ResourceConfig().register(JacksonFeature.class).property(ServerProperties.WADL_FEATURE_DISABLE, true);
		for (Object resource : resources)
			config.registerInstances(resource);
		return config;
	}

	void stop() {
		server.stop(0);
		executor.shutdownNow();
	}
}
