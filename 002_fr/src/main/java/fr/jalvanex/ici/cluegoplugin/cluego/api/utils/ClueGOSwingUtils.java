/*
 * Builds a Swing timer that swaps a button's icon between two refresh icons on each tick. The
 * returned timer is not started, so the caller must call start and later stop.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.Timer;

public class ClueGOSwingUtils {


	public static Timer getRefreshTimer(final JButton button, int delay){
		
		return new Timer(delay, new ActionListener() {
		    private boolean rotated = false;		    

		    @Override
		    public void actionPerformed(ActionEvent evt) {
		      if (rotated) {
			button.setIcon(ClueGOProperties.REFRESH_ICON);
			rotated=false;
		      } else {
			button.setIcon(ClueGOProperties.REFRESH_ICON_ROT);
			rotated=true;
		      }
		    }
		  });
	}
	
}
