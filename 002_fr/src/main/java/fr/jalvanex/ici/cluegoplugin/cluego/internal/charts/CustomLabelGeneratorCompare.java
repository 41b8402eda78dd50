/*
 * Builds item labels for a two-column compare chart. For each category it reads that category's
 * value from the first or the second map, depending on whether the column is 0 or 1. It formats
 * the value as a percentage or as a rounded whole number according to global display flags. The
 * two row methods check different flags, so their formats can differ for the same chart.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.charts;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;

import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.data.category.CategoryDataset;

public class CustomLabelGeneratorCompare extends StandardCategoryItemLabelGenerator{

	private static final long serialVersionUID = 1L;

	private HashMap<String, Double> genesInGoTerms;
	private HashMap<String, Double> genesInGoTerms2;
	
	private String labelFirstList = "";
	private String labelSecondList = "";
	
	/**
	 * The pattern keeps at least one integer digit and one or two decimals, e.g. 5 becomes "5.0"
	 * and 12.5 stays "12.5".
	 */
	private DecimalFormat format = new DecimalFormat("#0.0#");

	public CustomLabelGeneratorCompare(HashMap<String, Double> genesInGoTermsFirst, HashMap<String, Double> genesInGoTermsSecond, SortedSet<String> mapWithGenesAndDiffMeanSelect, SortedSet<String> mapWithGenesAndDiffMeanCompare){
		this.genesInGoTerms = genesInGoTermsFirst;
		this.genesInGoTerms2 = genesInGoTermsSecond;
		
	}
	
	String label = "";

	@Override
    public String generateLabel(CategoryDataset dataset, int column, int row) {
		
	    String result = "";
		List columnKeys = dataset.getColumnKeys();
		
	    // The category key is taken from the column key list at the position given by row.
	    String sorter = columnKeys.get(row).toString();  //Category
	    
	    labelFirstList = getFirstRowLabel(sorter);
	    labelSecondList = getSecondRowLabel(sorter);
	    
	    // Only columns 0 and 1 get text; any other column yields an empty label.
	    if(column == 0){
	    	result = labelFirstList;
	    }
	    if(column == 1){
	    	result = labelSecondList;
	    }
	    
	    
        return result;
    }
	

    public String getFirstRowLabel(String sorter){
    	
    	labelFirstList = "";
    	// A category missing from the map yields an empty label.
    	if(genesInGoTerms.containsKey(sorter)) {					

			Double labelInfo = genesInGoTerms.get(sorter);

			
			/** Gene number display selected: format the value as a percentage, otherwise round it */
			if(ClueGOProperties.getInstance().isDisplayGeneNumber()) {
				
				String formattedPercent = format.format(labelInfo);
				
				labelFirstList = formattedPercent + "%";
				
			}else{
				// Math.round gives the nearest long, e.g. 12.6 becomes "13" and 2.5 becomes "3".
				labelFirstList = String.valueOf(Math.round(labelInfo));
			}

			
		}
    	return labelFirstList;
    }
    
    
    /** Second row label. */
    public String getSecondRowLabel(String sorter){
    	
    	// Reset first so that a missing category returns empty instead of the previous label.
    	labelSecondList = "";
    	if(genesInGoTerms2.containsKey(sorter)) {					

			Double labelInfo = genesInGoTerms2.get(sorter);
			
			/** if the gene percent per group is checked or genepercent on initial list */
			if(ClueGOProperties.getInstance().isDisplayGenePercentGOTerm() || ClueGOProperties.getInstance().isDisplayGenePercentInitialList()){
				
				// When either percent flag is set, this row is shown as a rounded number;
				// otherwise it gets the percentage format.
				labelSecondList = String.valueOf(Math.round(labelInfo));

			}
			else{			
				String formattedPercent = format.format(labelInfo);
				labelSecondList = formattedPercent + "%";
			}
			
		
    	}
		return labelSecondList;
    }
    
}
