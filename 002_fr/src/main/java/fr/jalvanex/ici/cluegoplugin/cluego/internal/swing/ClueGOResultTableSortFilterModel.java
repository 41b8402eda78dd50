/*
 * Presents a ClueGOResultTableModel to a table through an array of row indices, so rows can be
 * reordered by column without touching the underlying data. Each Row holds an index into the
 * wrapped model, and getValueAt, isCellEditable, setValueAt and getClasseAt translate a view row
 * through that array; counts, column names and classes come straight from the model. The sort
 * method orders the rows with per-column rules in Row.compareTo and alternates between reversed
 * and natural order on successive calls. When new data is loaded through
 * updateClueGOResultTableModel, the index array is rebuilt in model order.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;

import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

public class ClueGOResultTableSortFilterModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	
	private ClueGOResultTableModel model;
    /**
     * Column read by Row.compareTo; sort sets it before any array sorting starts.
     */
    private int sortColumn;
    private Row[] rows;
    /**
     * While false, the next sort produces the reversed order. Each sort call toggles it whatever
     * column is clicked, so switching columns continues the alternation.
     */
    private boolean direction = false;
    /**
     * Appended to the p-value column names so that compareTo can recognise the corrected columns,
     * for example "Term PValue Corrected with " followed by this value.
     */
    private String correctionMethod;
    
    public ClueGOResultTableSortFilterModel(ClueGOResultTableModel model, String correctionMethod) {
        this.model = model;
        this.correctionMethod = correctionMethod;
        // Identity mapping: view row i shows model row i until sort is called.
        rows = new Row[model.getRowCount()];
        
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Row();
            rows[i].index = i;
        }
    }
    
    public void updateClueGOResultTableModel(Object[] columnNames, Object[][] data ){
    	model.updateClueGOResultTableModel(columnNames, data);
    	// The index array is rebuilt at the model's new size; otherwise view rows would point past
    	// the new data or leave new rows out.
    	rows = new Row[model.getRowCount()];
        
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Row();
            rows[i].index = i;
        }
        fireTableDataChanged();
    }

    public void sort(int c) {
        sortColumn = c;
        Arrays.sort(rows);
        
        if (!direction) {
            Arrays.sort(rows);
        	// Reversing the ascending result gives the descending order; for example, indices
        	// sorted as [2,0,1] become [1,0,2].
        	Row[] flippedRows = new Row[model.getRowCount()];
            for (int i = 0; i < flippedRows.length; i++) {
                flippedRows[i] = rows[flippedRows.length - 1 - i];
            }
            rows = flippedRows;
            direction = true;    
        } else {
            Arrays.sort(rows);
            direction = false;   
        }

        fireTableDataChanged();
    }

    public Object getValueAt(int r, int c) {
        return model.getValueAt(rows[r].index, c);
    }

    public boolean isCellEditable(int r, int c) {
        return model.isCellEditable(rows[r].index, c);
    }

    public void setValueAt(Object aValue, int r, int c) {
        model.setValueAt(aValue, rows[r].index, c);
        // A full data-changed event is fired, so every view row is redrawn after the edit.
        fireTableDataChanged();
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int c) {
        return model.getColumnName(c);
    }

    public Class<?> getColumnClass(int c) {
        return model.getColumnClass(c);
    }

   public ClueGOTermVO getClasseAt(int r) {
        return model.getClasseAt(rows[r].index);
   }

    /**
     * Maps a view row to a model row and orders rows by the wrapped model's value at sortColumn.
     * The comparison is chosen by matching the column's name.
     */
    private class Row implements Comparable<Object> {
        public int index;

        public int compareTo(Object other) {
            Row otherRow = (Row) other;
            Object valueA = model.getValueAt(index, sortColumn);
            Object valueB = model.getValueAt(otherRow.index, sortColumn);
            
            // The " " column holds Booleans (gene table) or check boxes (function table); selected
            // sorts before unselected.
            if (model.getColumnName(sortColumn).equals(" ")) {
            	boolean b1 = valueA instanceof AbstractButton ? ((AbstractButton)valueA).isSelected() : ((Boolean)valueA).booleanValue();
                boolean b2 = valueB instanceof AbstractButton ? ((AbstractButton)valueB).isSelected() : ((Boolean)valueB).booleanValue();
                if (b1 && !b2) return -1;
                else if (!b1 && b2) return 1;
                else return 0;
            } 
            
            // For the count and ID columns, values that are not both Integers are parsed from
            // their text. If parsing throws, the exception is swallowed and the name checks below
            // decide, so a non-numeric GeneID falls back to string comparison.
            try{ 
	            if (model.getColumnName(sortColumn).equals(" ") || model.getColumnName(sortColumn).equals("Nr. Genes") || model.getColumnName(sortColumn).equals("GeneID")) {
	            	if(valueA instanceof Integer && valueB instanceof Integer){
	            		return (((Integer)valueA).compareTo(((Integer)valueB )));
	            	}else
	            		return (Integer.valueOf(Integer.parseInt(""+valueA)).compareTo(Integer.valueOf(Integer.parseInt(""+valueB))));
	            }
	        } catch (Exception e){
	        	
	        }
	        if (model.getColumnName(sortColumn).equals("Term")) {
	        	return (((JLabel)valueA).getText()).compareTo(((JLabel)valueB).getText());
	        } else
	        if (model.getColumnName(sortColumn).equals("Term PValue") || 
        		model.getColumnName(sortColumn).equals("Term PValue Corrected with "+correctionMethod) || 
        		model.getColumnName(sortColumn).equals("Group PValue") || 
        		model.getColumnName(sortColumn).equals("Group PValue Corrected with "+correctionMethod)) {
	        	// Missing p-values stored as "N/A" sort after any numeric value, and two N/A
	        	// values compare equal. Otherwise both values are cast to Double.
	        	if(valueA.equals("N/A") && valueB.equals("N/A"))
	        		return 0;
	        	else if (!valueA.equals("N/A") && valueB.equals("N/A"))
	        		return -1;
	        	else if(valueA.equals("N/A") && !valueB.equals("N/A"))
	        		return 1;
	        	else{
	        	Double sa = ((Double)valueA);
	        	Double sb = ((Double)valueB);
	        		return sa.compareTo(sb);
	        	}
	        } else
            if (model.getColumnName(sortColumn).startsWith("%Genes Cluster #") || 
             	 model.getColumnName(sortColumn).equals("% Common Gene")) {
                return (((Double)valueA).compareTo(((Double)valueB)));
            } else
	        if (model.getColumnName(sortColumn).equals("% Associated Genes")) {
	            return (((Float)valueA).compareTo(((Float)valueB)));
	        } else
            if (model.getColumnName(sortColumn).equals("GOLevels") ||
            	 model.getColumnName(sortColumn).equals("GOGroups") ||
            	 model.getColumnName(sortColumn).equals("Ontology Source") ||
            	 model.getColumnName(sortColumn).equals("Cluster") ||
             	 model.getColumnName(sortColumn).equals("Symbol Name") ||
            	 model.getColumnName(sortColumn).equals("Gene Aliases") ||
            	 model.getColumnName(sortColumn).equals("Selection") ||
            	 model.getColumnName(sortColumn).equals("GeneID") || 
	             model.getColumnName(sortColumn).equals("Input Gene ID") ||
	             model.getColumnName(sortColumn).equals("ID")) {
                // Text comparison, so "10" sorts before "9".
                return (valueA+"").compareTo(valueB+"");
            }
	        // Columns matching no rule compare equal. Because Arrays.sort on objects is stable,
	        // the sort itself keeps the current relative order of such rows.
	        return 0;
        }
    }
}
