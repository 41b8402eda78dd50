/*
 * Pairs a float result array, stored as given, with a double array copied from a Float list.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo;

import java.util.ArrayList;

public class ArrayDataVO {

	float[] resultsDataArray;
	double[] cleanDataArray;

	public ArrayDataVO(float[] resultsDataArray, ArrayList<Float> cleanDataArray) {
		this.resultsDataArray=resultsDataArray;
		this.cleanDataArray= new double[cleanDataArray.size()];
		for(int i=0;i<cleanDataArray.size();i++){
			// Each Float unboxes and widens to double; a null element throws NullPointerException.
			this.cleanDataArray[i]=cleanDataArray.get(i);
		}
		
	}

	public float[] getResultsDataArray() {
		return resultsDataArray;
	}
	
	public double[] getCleanDataArray(){
		return cleanDataArray;
	}

}
