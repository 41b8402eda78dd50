package fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class ClueGOJTable extends JTable  {
  
  private static final long serialVersionUID = 1L;
  
  /** Constructs an empty table */
  public ClueGOJTable(){
    super();
    // Grid lines are hidden and cells get a white background in both constructors.
    setShowGrid(false);
    setBackground(Color.WHITE);
  }
  
  /** Constructs a table with the given model */
  public ClueGOJTable(TableModel Model){
    super(Model);
    setShowGrid(false);
    setBackground(Color.WHITE);
  }
  
}
