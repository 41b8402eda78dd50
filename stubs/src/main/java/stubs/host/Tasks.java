// Stand-in for the host application (not the real host): runs tasks and shows their progress.
package stubs.host;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.cytoscape.work.Task;
import org.cytoscape.work.TaskIterator;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;

/**
 * Runs the tasks of each iterator one after the other on a worker thread (one iterator at a time,
 * in the order given), with a progress dialog that closes when they are done. A failing task ends
 * its iterator and its message is shown.
 */
public class Tasks implements DialogTaskManager {

	private final JFrame owner;
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "host tasks");
		thread.setDaemon(true);
		return thread;
	});

	Tasks(JFrame owner) {
		this.owner = owner;
	}

	@Override
	public void execute(final TaskIterator iterator) {
		worker.execute(() -> {
			Monitor monitor = new Monitor();
			try {
				while (iterator.hasNext()) {
					Task task = iterator.next();
					monitor.task = task;
					task.run(monitor);
				}
			} catch (Exception e) {
				e.printStackTrace();
				final String message = e.getMessage() == null ? e.toString() : e.getMessage();
				SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(owner, message, "Task failed", JOptionPane.ERROR_MESSAGE));
			} finally {
				monitor.done = true;
				SwingUtilities.invokeLater(monitor.dialog::dispose);
			}
		});
	}

	void shutdown() {
		worker.shutdownNow();
	}

	/** The progress dialog: title, status message and progress bar; closing it cancels the task. */
	private class Monitor implements TaskMonitor {
		private final JDialog dialog = new JDialog(owner, "Task");
		private final JLabel status = new JLabel(" ");
		private final JProgressBar bar = new JProgressBar(0, 100);
		private volatile Task task;
		private volatile boolean done;

		Monitor() {
			SwingUtilities.invokeLater(() -> {
				status.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
				dialog.add(status, BorderLayout.CENTER);
				dialog.add(bar, BorderLayout.SOUTH);
				dialog.setSize(420, 110);
				dialog.setLocationRelativeTo(owner);
				dialog.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						if (task != null)
							task.cancel();
					}
				});
				if (!done)
					dialog.setVisible(true);
			});
		}

		@Override
		public void setTitle(final String title) {
			SwingUtilities.invokeLater(() -> dialog.setTitle(title));
		}

		@Override
		public void setProgress(final double progress) {
			SwingUtilities.invokeLater(() -> bar.setValue((int) Math.round(progress * 100)));
		}

		@Override
		public void setStatusMessage(final String statusMessage) {
			SwingUtilities.invokeLater(() -> status.setText(statusMessage));
		}

		@Override
		public void showMessage(Level level, String message) {
			System.out.println(level + ": " + message);
			setStatusMessage(message);
		}
	}
}
