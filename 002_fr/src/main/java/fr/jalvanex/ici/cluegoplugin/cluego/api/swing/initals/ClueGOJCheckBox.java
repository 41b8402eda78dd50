package fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;

import java.awt.Color;

import javax.swing.JCheckBox;

/**
 * CheckBox with predefined text font and background color.
 * 
 *
 */
public class ClueGOJCheckBox extends JCheckBox{
  
  private static final long serialVersionUID = 1L;
  
  /** Constructs a Checkbox with no set text or icon */
  public ClueGOJCheckBox(){
    super();
    
    // The white background matches ClueGOJPanel, so the box does not stand out inside ClueGO
    // panels.
    setBackground(Color.WHITE);
    setFont(ClueGOProperties.DIALOG_FONT);
  }
  
  /** Constructs a CheckBox with text */
  public ClueGOJCheckBox(String text){
    super(text);
    
    setBackground(Color.WHITE);
    setFont(ClueGOProperties.DIALOG_FONT);
  }
  

}
