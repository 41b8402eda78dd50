/*
 * Dialog owned by the given frame, titled, and given a white background and the shared dialog font
 * as soon as it is built.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;

import java.awt.Color;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ClueGOJDialog extends JDialog{
  
  private static final long serialVersionUID = 1L;
  
  public ClueGOJDialog(JFrame JFrame, String title){
    super(JFrame, title);
    
    setBackground(Color.WHITE);
    setFont(ClueGOProperties.DIALOG_FONT);
  }
  

}
