// Stand-in for the licence kit (package jlk), an outside kit that can't be had: only the members that this project calls.
package jlk;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for a registration key and the licensee's name, and shows this machine's host id. Closing
 * the window cancels.
 */
public class RegisterDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JTextField keyField = new JTextField(40);
	private final JTextField nameField = new JTextField(40);
	private boolean cancelled = true;

	public RegisterDialog(JFrame parent, String encodedHostID) {
		super(parent, true);
		JTextField hostField = new JTextField(encodedHostID);
		hostField.setEditable(false);
		JPanel fields = new JPanel(new GridLayout(0, 2, 6, 6));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		fields.add(new JLabel("Host ID:"));
		fields.add(hostField);
		fields.add(new JLabel("Registration key:"));
		fields.add(keyField);
		fields.add(new JLabel("Name:"));
		fields.add(nameField);

		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> close(false));
		cancel.addActionListener(e -> close(true));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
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
	 * Shows the dialog and returns when it is closed; modal unless setModal(false) was called.
	 */
	public void runModal() {
		cancelled = true;
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	public boolean wasCancelled() {
		return cancelled;
	}

	public void setKey(String key) {
		keyField.setText(key);
	}

	public String getKey() {
		return keyField.getText();
	}

	/**
	 * Sets the licensee's name field (not the component name).
	 */
	@Override
	public void setName(String name) {
		if (nameField == null) {
			super.setName(name);
		} else {
			nameField.setText(name);
		}
	}

	/**
	 * @return the licensee's name as typed (not the component name)
	 */
	@Override
	public String getName() {
		return nameField == null ? super.getName() : nameField.getText();
	}
}
