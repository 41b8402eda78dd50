package fr.jalvanex.ici.cluegoplugin.cluego.api.task;

import org.cytoscape.work.TaskMonitor;

/** 
 * Simplified progress listener interface.
 * 
 */
public interface ClueGOProgressListener extends TaskMonitor {

	/** Updates progress */
	public void setProgress(double v);

	/**
	 * Returns the progress; the panel implementation truncates it to a whole number.
	 */
	public double getProgress();

	/** Sets label */
	public void setLabel(String l);

	/** Increments progress */
	public void incrementProgress(double inc);

	/** Updates progress */
	public void setProgress(double v, String elapsedTimeString);

	/**
	 * Reports whether a stop was requested through setStop; reset clears it in the panel
	 * implementation.
	 */
	public boolean isStop();

	public void setStop(boolean v);

	/** Returns label */
	public String getName();

	/** Resets progress */
	public void reset();

	/** Sets whether the progress is determined */
	public void setDetermined(boolean determined);

}
