/*
 * Bridges ClueGO's progress-listener interface onto a ClueGOProgressPanel, a titled border and the
 * panel that shows that border. Progress values, increments, the determinate flag, reset and the
 * stop flag are passed straight through to the progress panel. A new update label becomes the
 * border's title, followed by a repaint of the owning panel. Several of the interface's text and
 * message methods have empty bodies and leave the display unchanged.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;

import javax.swing.border.TitledBorder;

import org.cytoscape.work.TaskMonitor;

public class ClueGOProgressBarAdapter implements ClueGOUpdateProgressListener {

	private ClueGOProgressPanel clueGOProgressPanel;
	private TitledBorder border;
	private ClueGOJPanel panel;
	
	public ClueGOProgressBarAdapter(ClueGOProgressPanel clueGOProgressPanel, TitledBorder border, ClueGOJPanel panel) {
		this.clueGOProgressPanel = clueGOProgressPanel;
		this.border = border;
		this.panel = panel;
	}


	@Override
	public int getUpdateProgress() {
		return (int)(clueGOProgressPanel.getProgress());
	}

	@Override
	public void incrementUpdateProgress(int increment) {
		clueGOProgressPanel.increment(increment);	
	}

	@Override
	public void setUpdateLabel(String label) {
		// Changing a border's title does not repaint the component it decorates, so the panel is
		// repainted explicitly after the title is set.
		border.setTitle(label);
		panel.repaint();
	}

	@Override
	public void setUpdateProgress(int progress) {
		clueGOProgressPanel.set(progress);
	}


	@Override
	public void setDetermined(boolean determined) {
		clueGOProgressPanel.setDetermined(determined);
	}


	@Override
	public void reset() {
		clueGOProgressPanel.reset();
	}

	@Override
	public void setProgress(double progress) {
		
	}


	@Override
	public double getProgress() {
		// The panel's progress is cut to a whole number before being widened back to double, so
		// 42.7 is returned as 42.0.
		return (int)(clueGOProgressPanel.getProgress());
	}


	@Override
	public void setLabel(String label) {
		
	}


	@Override
	public void incrementProgress(double increment) {
		clueGOProgressPanel.increment(increment);
	}


	@Override
	public void setProgress(double progress, String remainingTimeInfo) {
		// The remaining-time text is not used; only the numeric progress reaches the panel.
		clueGOProgressPanel.set(progress);
	}


	@Override
	public boolean isStop() {
		return (clueGOProgressPanel.isStop());
	}


	@Override
	public void setStop(boolean isStop) {
		clueGOProgressPanel.setStop(isStop);
	}


	@Override
	public String getName() {
		return null;
	}


	public void showMessage(TaskMonitor.Level level, String message) {
		
	}


	@Override
	public void setStatusMessage(String message) {
		
	}


	@Override
	public void setTitle(String title) {
		
	}

	
	
}
