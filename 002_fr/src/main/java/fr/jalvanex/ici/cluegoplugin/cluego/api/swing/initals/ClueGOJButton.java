package fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button with predefined text font and background color.
 * 
 *
 */
public class ClueGOJButton extends JButton{
  
  private static final long serialVersionUID = 1L;
  
  /** Constructs a button with no set text or icon */
  public ClueGOJButton(){
    super();
    
    // The font is set after super so it replaces the font the look-and-feel installs during
    // construction.
    setFont(ClueGOProperties.DIALOG_FONT);
  }
  
  /** Constructs a button with text */
  public ClueGOJButton(String text){
    super(text);
    
    setFont(ClueGOProperties.DIALOG_FONT);
  }
  
  /** Constructs a button with an icon and a string */
  public ClueGOJButton(String text, Icon icon){
    super(text,icon);
    
    setFont(ClueGOProperties.DIALOG_FONT);
  }
  
  /** Constructs a button with an icon */
  public ClueGOJButton(Icon icon){
    super(icon);
    
    // Only the icon-only constructor sets a white background; buttons with text keep the
    // look-and-feel default.
    setBackground(Color.WHITE);
    setFont(ClueGOProperties.DIALOG_FONT);
   
  }

}
