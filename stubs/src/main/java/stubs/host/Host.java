// Stand-in for the host application (not the real host): the OSGi framework with the host's services.
package stubs.host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.felix.framework.Felix;
import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.application.swing.CyEdgeViewContextMenuFactory;
import org.cytoscape.application.swing.CyNetworkViewContextMenuFactory;
import org.cytoscape.application.swing.CyNodeViewContextMenuFactory;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.io.read.CySessionReader;
import org.cytoscape.io.read.CySessionReaderManager;
import org.cytoscape.io.util.RecentlyOpenedTracker;
import org.cytoscape.io.write.CySessionWriterFactory;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.subnetwork.CyRootNetworkManager;
import org.cytoscape.session.CySessionManager;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.presentation.RenderingEngineManager;
import org.cytoscape.view.vizmap.VisualMappingFunctionFactory;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualStyleFactory;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskIterator;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;
import org.osgi.framework.AllServiceListener;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceEvent;

/**
 * Starts an embedded OSGi framework, registers the host's services from the system bundle, shows
 * the window (with File commands for the host's own session files) and publishes REST resources. It follows the services that bundles register: a
 * CytoPanelComponent becomes a tab of its panel, an AbstractCyAction a menu item, a context menu
 * factory an entry of the view's right-click menu, and an object registered under a type that
 * carries @Path a REST resource. Bundles see the host's API and the libraries on the class path
 * through boot delegation; their own classes come from their jars.
 */
public class Host {

	/** The system property with the REST port (default 1234). */
	public static final String PORT_PROPERTY = "rest.port";

	private static final String BOOT_DELEGATION = "org.cytoscape.*,javax.*,sun.*,com.sun.*,jdk.*,org.w3c.*,org.xml.*,org.ietf.*,"
			+ "org.jfree.*,org.json,org.apache.commons.*,org.apache.tools.*,io.swagger.*,prefuse,prefuse.*,org.freehep.*,"
			+ "com.nativelibs4java.*,org.bridj,org.bridj.*,jxl,jxl.*,edu.ucla.*,analysis,analysis.*,data,data.*,main,main.*,mine.*";

	private static final AtomicInteger SYNTHETIC = new AtomicInteger();

	private final Path storage;
	private final Felix framework;
	private final BundleContext system;
	private final Events events;
	private final SwingApp app;
	private final Tasks tasks;
	private final Rest rest;

	/** Starts the host with its REST server on this port of 127.0.0.1 (0: any free port) and shows the window. */
	public static Host start(int port) throws Exception {
		return new Host(port);
	}

	private Host(int port) throws Exception {
		storage = Files.createTempDirectory("host-osgi");
		Map<String, Object> config = new HashMap<String, Object>();
		config.put(Constants.FRAMEWORK_STORAGE, storage.toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put(Constants.FRAMEWORK_BOOTDELEGATION, BOOT_DELEGATION);
		config.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_APP);
		framework = new Felix(config);
		framework.start();
		system = framework.getBundleContext();

		events = new Events(system);
		final AppManager appManager = new AppManager(events);
		final SwingApp[] window = new SwingApp[1];
		SwingUtilities.invokeAndWait(() -> window[0] = new SwingApp(appManager, events));
		app = window[0];
		appManager.setApp(app);
		Networks networks = new Networks(events);
		Views views = new Views(events, appManager, app);
		appManager.setViews(views);
		networks.setViews(views);
		Styles styles = new Styles(appManager);
		Layouts layouts = new Layouts();
		tasks = new Tasks(app.getJFrame());
		Sessions sessions = new Sessions(networks, views, styles);
		rest = new Rest(port);

		system.addServiceListener((AllServiceListener) this::serviceChanged);
		register(CySwingApplication.class, app);
		register(CyApplicationManager.class, appManager);
		register(CyEventHelper.class, events);
		register(DialogTaskManager.class, tasks);
		register(CyNetworkFactory.class, networks);
		register(CyNetworkManager.class, networks);
		register(CyRootNetworkManager.class, networks);
		register(CyNetworkViewFactory.class, views);
		register(CyNetworkViewManager.class, views);
		register(VisualMappingManager.class, styles);
		register(VisualStyleFactory.class, styles);
		register(RenderingEngineManager.class, styles);
		register(CyLayoutAlgorithmManager.class, layouts);
		register(CySessionManager.class, sessions);
		register(CySessionWriterFactory.class, sessions);
		register(CySessionReaderManager.class, sessions);
		register(RecentlyOpenedTracker.class, sessions);
		for (String type : new String[] { "continuous", "discrete", "passthrough" }) {
			Hashtable<String, Object> properties = new Hashtable<String, Object>();
			properties.put("mapping.type", type);
			system.registerService(VisualMappingFunctionFactory.class, Styles.mappingFactory(type), properties);
		}

		SwingUtilities.invokeAndWait(() -> {
			addSessionCommands(sessions);
			JMenu yFiles = new JMenu("yFiles Layouts");
			for (Map.Entry<String, CyLayoutAlgorithm> entry : layouts.getLayouts().entrySet()) {
				final CyLayoutAlgorithm layout = entry.getValue();
				JMenu menu = entry.getKey().startsWith("yfiles.") ? yFiles : app.getJMenu("Layout");
				menu.add(new JMenuItem(layout.toString())).addActionListener(e -> {
					CyNetworkView view = appManager.getCurrentNetworkView();
					if (view != null)
						tasks.execute(layout.createTaskIterator(view, layout.createLayoutContext(), CyLayoutAlgorithm.ALL_NODE_VIEWS, ""));
				});
			}
			app.getJMenu("Layout").add(yFiles);
			JMenu bundle = new JMenu("Bundle Edges");
			bundle.add(new JMenuItem("All Nodes and Edges")).addActionListener(e -> {
				CyNetworkView view = appManager.getCurrentNetworkView();
				if (view instanceof NetworkViewImpl)
					((NetworkViewImpl) view).bundleEdges();
			});
			app.getJMenu("Layout").add(bundle);
			app.getJFrame().setVisible(true);
		});
	}

	/** File: Open..., Save and Save As... of the host's session files (Open and Save also on the tool bar), and Quit, which closes the window. */
	private void addSessionCommands(final Sessions sessions) {
		final JFileChooser chooser = new JFileChooser();
		final Action saveAs = new AbstractAction("Save As...") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (chooser.showSaveDialog(app.getJFrame()) == JFileChooser.APPROVE_OPTION)
					saveSession(sessions, chooser.getSelectedFile());
			}
		};
		Action save = new AbstractAction("Save") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (sessions.getFileName() == null)
					saveAs.actionPerformed(e);
				else
					saveSession(sessions, new File(sessions.getFileName()));
			}
		};
		Action open = new AbstractAction("Open...") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (chooser.showOpenDialog(app.getJFrame()) != JFileChooser.APPROVE_OPTION)
					return;
				final File file = chooser.getSelectedFile();
				tasks.execute(new TaskIterator(new AbstractTask() {
					@Override
					public void run(TaskMonitor taskMonitor) throws Exception {
						taskMonitor.setTitle("Open session " + file.getName());
						try (InputStream in = new FileInputStream(file)) {
							CySessionReader reader = sessions.getReader(in, file.getName());
							reader.run(taskMonitor);
							sessions.setCurrentSession(reader.getSession(), file.getAbsolutePath());
						}
					}
				}));
			}
		};
		JMenu menu = app.getJMenu("File");
		menu.add(open);
		menu.add(save);
		menu.add(saveAs);
		menu.addSeparator();
		menu.add(new JMenuItem("Quit")).addActionListener(
				e -> app.getJFrame().dispatchEvent(new WindowEvent(app.getJFrame(), WindowEvent.WINDOW_CLOSING)));
		app.getJToolBar().add(open);
		app.getJToolBar().add(save);
	}

	private void saveSession(final Sessions sessions, final File file) {
		tasks.execute(new TaskIterator(new AbstractTask() {
			@Override
			public void run(TaskMonitor taskMonitor) throws Exception {
				taskMonitor.setTitle("Save session " + file.getName());
				try (OutputStream out = new FileOutputStream(file)) {
					sessions.createWriter(out, sessions.getCurrentSession()).run(taskMonitor);
				}
				sessions.setCurrentSession(null, file.getAbsolutePath());
			}
		}));
	}

	private <S> void register(Class<S> type, S service) {
		system.registerService(type, service, null);
	}

	private void serviceChanged(ServiceEvent event) {
		boolean added = event.getType() == ServiceEvent.REGISTERED;
		if (!added && event.getType() != ServiceEvent.UNREGISTERING)
			return;
		List<String> types = Arrays.asList((String[]) event.getServiceReference().getProperty(Constants.OBJECTCLASS));
		Object service = system.getService(event.getServiceReference());
		if (service == null)
			return;
		try {
			if (types.contains(CytoPanelComponent.class.getName())) {
				if (added)
					app.addCytoPanelComponent((CytoPanelComponent) service);
				else
					app.removeCytoPanelComponent((CytoPanelComponent) service);
			}
			if (types.contains(Action.class.getName()) && service instanceof AbstractCyAction) {
				if (added)
					app.addAction((AbstractCyAction) service);
				else
					app.removeAction(service);
			}
			for (Class<?> factory : new Class<?>[] { CyNodeViewContextMenuFactory.class, CyEdgeViewContextMenuFactory.class, CyNetworkViewContextMenuFactory.class }) {
				if (types.contains(factory.getName())) {
					if (added)
						app.addContextMenuFactory(service);
					else
						app.removeContextMenuFactory(service);
				}
			}
			if (Rest.isResource(service.getClass(), types)) {
				if (added)
					rest.add(service);
				else
					rest.remove(service);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** Installs the bundles of these jar files, then starts them in this order; the status line tells which started. */
	public List<Bundle> installAndStart(String... jars) throws Exception {
		List<Bundle> bundles = new ArrayList<Bundle>();
		for (String jar : jars)
			bundles.add(system.installBundle(new File(jar).toURI().toString()));
		StringBuilder status = new StringBuilder("Bundles:");
		try {
			for (Bundle bundle : bundles)
				bundle.start();
		} finally {
			for (Bundle bundle : bundles)
				status.append("  ").append(bundle.getHeaders().get(Constants.BUNDLE_NAME)).append(' ').append(bundle.getVersion())
						.append(bundle.getState() == Bundle.ACTIVE ? " (started)" : " (not started)");
			app.setStatus(status.toString());
		}
		return bundles;
	}

	/**
	 * Installs and starts a bundle without classes whose manifest carries these headers (and
	 * Bnd-LastModified), for code whose classes are on the class path, such as tests.
	 *
	 * @return the context of the bundle, to hand to an activator's start
	 */
	public BundleContext startBundle(String name, String version, String description) throws Exception {
		String symbolicName = "synthetic.bundle" + SYNTHETIC.incrementAndGet();
		Manifest manifest = new Manifest();
		Attributes headers = manifest.getMainAttributes();
		headers.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		headers.putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
		headers.putValue(Constants.BUNDLE_SYMBOLICNAME, symbolicName);
		headers.putValue(Constants.BUNDLE_NAME, name);
		headers.putValue(Constants.BUNDLE_VERSION, version);
		headers.putValue(Constants.BUNDLE_DESCRIPTION, description);
		headers.putValue("Bnd-LastModified", String.valueOf(System.currentTimeMillis()));
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		new JarOutputStream(jar, manifest).close();
		Bundle bundle = system.installBundle(symbolicName, new ByteArrayInputStream(jar.toByteArray()));
		bundle.start();
		return bundle.getBundleContext();
	}

	/** @return the context of the system bundle, which registered the host's services */
	public BundleContext getBundleContext() {
		return system;
	}

	public CySwingApplication getSwingApplication() {
		return app;
	}

	/** @return the port of the REST server */
	public int getPort() {
		return rest.getPort();
	}

	/** Stops the bundles (so that their activators shut down), the framework, the REST server and the window. */
	public void stop() throws Exception {
		framework.stop();
		framework.waitForStop(30000);
		rest.stop();
		tasks.shutdown();
		SwingUtilities.invokeLater(() -> app.getJFrame().dispose());
		try (Stream<Path> files = Files.walk(storage)) {
			files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
