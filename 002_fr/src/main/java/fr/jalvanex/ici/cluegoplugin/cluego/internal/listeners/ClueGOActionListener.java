package fr.jalvanex.ici.cluegoplugin.cluego.internal.listeners;

/**
 * Callback contract for setting and reading a run flag and for passing log text.
 */
public interface ClueGOActionListener {
	
	public void setClueGORunStatus(boolean runStatus);
	
	public boolean getClueGORunStatus();
	
	public void setClueGOLog(String log);

}
