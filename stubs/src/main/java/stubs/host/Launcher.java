// Stand-in for the host application (not the real host): starts the host with the bundles given.
package stubs.host;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Starts the host (REST port: system property rest.port, default 1234), installs and starts the
 * bundle jars given as arguments in their order, and shows the window. Closing the window stops
 * the bundles and the framework, then ends the program.
 */
public final class Launcher {

	private Launcher() {
	}

	public static void main(String[] bundleJars) throws Exception {
		final Host host = Host.start(Integer.getInteger(Host.PORT_PROPERTY, 1234));
		JFrame frame = host.getSwingApplication().getJFrame();
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				new Thread(() -> {
					try {
						host.stop();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					System.exit(0);
				}).start();
			}
		});
		host.installAndStart(bundleJars);
	}
}
