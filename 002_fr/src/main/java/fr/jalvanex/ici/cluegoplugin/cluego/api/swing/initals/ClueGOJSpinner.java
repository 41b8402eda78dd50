package fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;

import java.awt.Color;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/**
 * JSpinner with predefined text font and background color.
 * 
 *
 */
public class ClueGOJSpinner extends JSpinner{
  
  private static final long serialVersionUID = 1L;
  
  /** Constructs a spinner with the default number model */
  public ClueGOJSpinner(){
    // The default model is a SpinnerNumberModel, so the editor is a NumberEditor and the casts
    // below hold.
    super();
    
    setBackground(Color.WHITE);
    ((NumberEditor)getEditor()).getTextField().setFont(ClueGOProperties.DIALOG_FONT_SMALL);
    ((NumberEditor)getEditor()).setFont(ClueGOProperties.DIALOG_FONT_SMALL);
  }
  
  /** Constructs a spinner with the given model */
  public ClueGOJSpinner(SpinnerModel sm){
    // The model must be a SpinnerNumberModel; any other model gets a different editor and the cast
    // fails.
    super(sm);
    
    setBackground(Color.WHITE);
    ((NumberEditor)getEditor()).getTextField().setFont(ClueGOProperties.DIALOG_FONT_SMALL);
    ((NumberEditor)getEditor()).setFont(ClueGOProperties.DIALOG_FONT_SMALL);
  }
 
}
