/*
 * Reports to a progress panel how much of the JVM's maximum heap is still free, as a whole
 * percentage. The first getInstance call that passes a panel creates the single instance and
 * starts a Swing timer that repeats every 10 seconds. Later panel arguments are ignored, and the
 * no-argument getInstance returns null until that first call. updateMemoryStatus takes the same
 * measurement on demand.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class MemoryStats {
	private final ClueGOProgressPanel clueGOProgressPanel;
	private static MemoryStats memoryStats;
	private static final long TOTAL_MEM = Runtime.getRuntime().maxMemory();

	public static MemoryStats getInstance(ClueGOProgressPanel clueGOProgressPanel)
	{
		if (memoryStats == null)
		{
			memoryStats = new MemoryStats(clueGOProgressPanel);
		}
		return memoryStats;
	}
	
	public static MemoryStats getInstance()
	{
		return memoryStats;
	}
	
	private MemoryStats(ClueGOProgressPanel clueGOProgressPanel)
	{
		this.clueGOProgressPanel = clueGOProgressPanel;
		
		Timer timer = new Timer(10000, new ActionListener() {
		  public void actionPerformed(ActionEvent evt) 
		  {	
			Runtime.getRuntime().gc();
	      	// percentage of the maximum memory that is still free
			int freeMemory = (int) (Math.floor(((double)(TOTAL_MEM - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / (double)TOTAL_MEM) * 100));
			clueGOProgressPanel.set(freeMemory);
		  }
		});
		timer.start();
	}

	public void updateMemoryStatus()
	{
		// Requests a collection before measuring. Used memory is total minus free, so a 1000 MB
		// maximum with 250 MB in use reports 75.
		Runtime.getRuntime().gc();
		// percentage of the maximum memory that is still free
		int freeMemory = (int) (Math.floor(((double)(TOTAL_MEM - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / (double)TOTAL_MEM) * 100));
		clueGOProgressPanel.set(freeMemory);
	}
}
