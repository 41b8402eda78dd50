// Stand-in for the licence kit (package jlk), an outside kit that can't be had: only the members that this project calls.
package jlk;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows that the floating licence is being asked for and, if it is refused, why: OK goes on
 * without it, Quit (or closing the window) cancels.
 */
public class FloatingDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JLabel message = new JLabel("Asking the licence server for a free seat...");
	private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private boolean cancelled = true;

	public FloatingDialog() {
		message.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JButton ok = new JButton("OK");
		JButton quit = new JButton("Quit");
		ok.addActionListener(e -> close(false));
		quit.addActionListener(e -> close(true));
		buttons.add(ok);
		buttons.add(quit);
		buttons.setVisible(false);
		getContentPane().add(message, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancelled = true;
			}
		});
	}

	private void close(boolean cancel) {
		cancelled = cancel;
		setVisible(false);
	}

	/**
	 * Shows the waiting message and returns at once.
	 */
	public void runNonModal() {
		setModal(false);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * Shows the message with OK and Quit, and returns when one is chosen.
	 */
	public void runModal(String text) {
		setVisible(false);
		cancelled = true;
		message.setText(text);
		buttons.setVisible(true);
		setModal(true);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public boolean wasCancelled() {
		return cancelled;
	}
}
