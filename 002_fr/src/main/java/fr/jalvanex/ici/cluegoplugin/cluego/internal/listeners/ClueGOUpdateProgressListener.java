package fr.jalvanex.ici.cluegoplugin.cluego.internal.listeners;

/**
 * Callback contract for reporting progress as a settable, incrementable number with a label, a
 * determinate flag and a reset.
 */
public interface ClueGOUpdateProgressListener {

	public void setUpdateProgress(int progress);
	
	public int getUpdateProgress();
	
	public void setUpdateLabel(String progressLabel);	
	
	public void incrementUpdateProgress(int progress);
	
	public void setDetermined(boolean isDeterminated);
	
	public void reset();
}
