package fr.jalvanex.ici.cluegoplugin.cluego.api.task;

/** 
 * Progress listener with integer-based update methods.
 * 
 * 
 */

public interface ClueGOUpdateProgressListener extends ClueGOProgressListener {

	/** Updates progress */
	public void setUpdateProgress(int v);

	/**
	 * Integer view of the progress; the panel returns the truncated value.
	 */
	public int getUpdateProgress();

	/** Sets label */
	public void setUpdateLabel(String l);

	/** Increments progress */
	public void incrementUpdateProgress(int inc);

	/**
	 * True shows the progress bar; false shows the animated indeterminate image.
	 */
	public void setDetermined(boolean b);

	public boolean isStop();

	/** Resets progress */
	public void reset();

}
