/*
 * Connects the Cytoscape TaskMonitor interface to a ClueGO progress panel, a message label and a
 * cancel button that the caller supplies. Progress goes to the panel as a percentage, and status
 * text goes to the label after the most recent title. The cancel button passes its clicks to
 * whichever network object was registered through the listener methods.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.network.ClueGONetworkImpl;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.cytoscape.work.TaskMonitor;

public class ClueGONetworkTaskMonitor implements TaskMonitor {

	private JLabel messageLabel;
	private String title;
	private JButton cancelButton;
	private Boolean showResultInfo;
	private ClueGOProgressPanel clueGOProgressPanel;

	public ClueGONetworkTaskMonitor(ClueGOProgressPanel clueGOProgressPanel,
			JLabel messageLabel, JButton cancelButton, Boolean showResultInfo) {

		this.clueGOProgressPanel = clueGOProgressPanel;
		this.messageLabel = messageLabel;
		this.title = "";
		this.cancelButton = cancelButton;
		this.showResultInfo = showResultInfo;

	}

	@Override
	public void setProgress(double progress) {
		// Progress arrives as a fraction and is cut down to a whole percent, so 0.427 becomes 42.
		this.clueGOProgressPanel.setProgress((int) (progress * 100));
	}

	@Override
	public void setStatusMessage(String statusMessage) {
		// The title starts empty, so until setTitle is called the label text begins with a space.
		this.messageLabel.setText(title + " " + statusMessage);
	}

	public void showMessage(Level level, String message) {
	}

	@Override
	public void setTitle(String title) {
		this.title = title;

	}

	public void addActionListener(ClueGONetworkImpl clueGONetworkImpl) {
		this.cancelButton.addActionListener(clueGONetworkImpl);
	}

	public void removeActionListener(ClueGONetworkImpl clueGONetworkImpl) {
		this.cancelButton.removeActionListener(clueGONetworkImpl);
	}

	public Boolean getShowResultInfo() {
		return showResultInfo;
	}

}
