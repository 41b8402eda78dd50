/*
 * Colors a stacked bar chart by category. The constructor renumbers the caller's color map into
 * consecutive indexes 0, 1, 2 and so on. getItemPaint then picks the color whose index matches the
 * column, whatever the series.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.charts;

import java.awt.Color;
import java.awt.Paint;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import org.jfree.chart.renderer.category.StackedBarRenderer;

public class CustomBarRendererCompare extends StackedBarRenderer {

	private static final long serialVersionUID = 1L;
	
	Paint paint = null;
	SortedMap<Integer, Paint> coloredGroups = new TreeMap<Integer, Paint>();
	
	public CustomBarRendererCompare(SortedMap<Integer, Color> mapWithGroups){
		super();
		
		int count = 0;
		Iterator<Integer> it = mapWithGroups.keySet().iterator();
		
		
		while(it.hasNext()){
			Integer i = it.next();
			Color c = mapWithGroups.get(i);
			
			// Keys are replaced by their position in sorted order, e.g. groups 3, 7 and 12 become
			// 0, 1 and 2, so colors line up with column indexes.
			coloredGroups.put(count, c);
			
			count++;
		}
		
	}

	/**
	 * Returns the paint for an item.
	 *
	 * @param row  the series.
	 * @param column  the category.
	 *
	 * @return The item paint.
	 */
	
	 @Override
	    public Paint getItemPaint(int row, int column) {

	 	  Iterator<Integer> it = coloredGroups.keySet().iterator();
	 	  
	 	  while(it.hasNext()){
	 		  Integer i = it.next();
	 		  
	 		  // Each pass does the same lookup by column; a column with no index gives null, and
	 		  // an empty map skips the loop and returns whatever paint held before.
	 		  paint = coloredGroups.get(column);
	 		  
	 	  }
	 	   
	     return paint;
	    }

}
