package fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * JLabel with predefined text font and background color.
 * 
 *
 */
public class ClueGOJLabel extends JLabel{
  
  private static final long serialVersionUID = 1L;
  
  /** Constructs a label with no set text or icon */
  public ClueGOJLabel(){
    super();
    
    // JLabel is not opaque by default, so the white background shows only if a caller makes the
    // label opaque.
    setBackground(Color.WHITE);
    setFont(ClueGOProperties.DIALOG_FONT);
  }
  
  /** Constructs a label with text */
  public ClueGOJLabel(String text){
    super(text);
    
    setBackground(Color.WHITE);
    setFont(ClueGOProperties.DIALOG_FONT);
    
  }
  
  /** Constructs a label with an icon */
  public ClueGOJLabel(Icon icon){
    super(icon);
    
    setBackground(Color.WHITE);
    setFont(ClueGOProperties.DIALOG_FONT);
  }
 
  /** Constructs a label with text and a horizontal alignment */
  public ClueGOJLabel(String text, int hor_alignment){
    // hor_alignment takes a SwingConstants value such as LEFT, CENTER or RIGHT.
    super(text, hor_alignment);
    
    setBackground(Color.WHITE);
    setFont(ClueGOProperties.DIALOG_FONT);
    
  }
  
}
