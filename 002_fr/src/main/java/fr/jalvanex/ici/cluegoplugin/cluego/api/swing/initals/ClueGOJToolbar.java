package fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;

import java.awt.Color;

import javax.swing.JToolBar;

/**
 * Toolbar with predefined background color and font.
 * 
 *
 */
public class ClueGOJToolbar extends JToolBar{
  
  private static final long serialVersionUID = 1L;
  
  /** Constructs a toolbar with no title */
  public ClueGOJToolbar(){
    super();
    
    // White background and dialog font; the title is shown on the toolbar's own window when it is
    // floated.
    setBackground(Color.WHITE);
    setFont(ClueGOProperties.DIALOG_FONT);
  }
  
  /** Constructs a toolbar with a title */
  public ClueGOJToolbar(String title){
    super(title);
    
    setBackground(Color.WHITE);
    setFont(ClueGOProperties.DIALOG_FONT);
   
  }
  
}
