/*
 * Writes a jar holding only a manifest with the add-on's headers, then installs and starts it in
 * an embedded Felix framework. It checks that the activator the manifest names registers the
 * CluePediaManager service under that bundle. The release, description and build date that the
 * service reports are expected to come from those headers.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaManager;

import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.felix.framework.Felix;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

class CluePediaCyActivatorTest {

	/**
	 * JUnit gives each run a fresh directory, which holds both the bundle jar and the framework
	 * cache.
	 */
	@TempDir
	Path dir;

	/**
	 * A bundle with the add-on's headers is started in an OSGi framework. Its classes come from the
	 * class path (boot delegation), so the framework starts the add-on's own activator.
	 */
	@Test
	void startedBundleRegistersTheCluePediaManager() throws Exception {
		Manifest manifest = new Manifest();
		Attributes headers = manifest.getMainAttributes();
		headers.putValue("Manifest-Version", "1.0");
		headers.putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
		headers.putValue(Constants.BUNDLE_SYMBOLICNAME, "interaction-addon");
		// Bundle-Version 2.5.10 is expected back from getRelease with a "v" prefix, as "v2.5.10".
		headers.putValue(Constants.BUNDLE_VERSION, "2.5.10");
		headers.putValue(Constants.BUNDLE_DESCRIPTION, "Interaction add-on");
		// A millisecond timestamp that getBuiltDate is expected to format with
		// ClueGOProperties.DATE_FORMAT, so the assertion formats the same value rather than
		// spelling out the text.
		headers.putValue("Bnd-LastModified", "1234567890000");
		headers.putValue(Constants.BUNDLE_ACTIVATOR, CluePediaCyActivator.class.getName());
		Path bundleFile = dir.resolve("addon.jar");
		// The jar has no class entries, so the activator class can only be loaded through the
		// parent loader configured below.
		new JarOutputStream(new FileOutputStream(bundleFile.toFile()), manifest).close();

		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, dir.resolve("cache").toString());
		// Delegating every package to the parent loader, which the next line sets to the
		// framework's own loader, lets the bundle see the test class path.
		config.put(Constants.FRAMEWORK_BOOTDELEGATION, "*");
		config.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_FRAMEWORK);
		Felix framework = new Felix(config);
		framework.start();
		try {
			Bundle bundle = framework.getBundleContext().installBundle(bundleFile.toUri().toString());
			bundle.start();

			ServiceReference<?> reference = framework.getBundleContext().getServiceReference(CluePediaManager.class.getName());
			// The reference must belong to the installed bundle, so a manager registered by any
			// other bundle would fail here.
			assertEquals(bundle, reference.getBundle());
			CluePediaManager manager = (CluePediaManager) framework.getBundleContext().getService(reference);
			assertTrue(manager instanceof CluePediaTabFactory);
			assertEquals("v2.5.10", manager.getRelease());
			assertEquals("Interaction add-on", manager.getCluePediaDescription());
			assertEquals(ClueGOProperties.DATE_FORMAT.format(new Date(1234567890000L)), manager.getBuiltDate());
		} finally {
			// Stopping in finally shuts the framework down even after a failed assertion, and
			// waitForStop waits at most 10 seconds.
			framework.stop();
			framework.waitForStop(10000);
		}
	}
}
