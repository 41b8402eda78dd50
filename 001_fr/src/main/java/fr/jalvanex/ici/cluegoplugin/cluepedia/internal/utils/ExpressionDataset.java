/*
 * Holds an expression table whose rows are keyed by name, each name mapping to a set of value
 * rows, and derives filtered views of it for network analysis. Each public builder first calls
 * filterExpressionDataset, which rebuilds variablesThatPassedFilter from initialDataMatrix using
 * the checks enabled in a FilterProperties, optionally z-normalizing each kept row.
 * createCluePediaExpressionDataMap maps kept rows to network identifiers through the ClueGO
 * type-ID files and trims them to chosen columns. createCluePediaMICDataset packs kept rows into a
 * Dataset matrix and records which rows belong to the selected (master) genes. Both narrow to the
 * nodes in nodeSet by reading each node's "UNIQUE_ID" column, and both report unmatched genes in a
 * Swing dialog.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

import data.Dataset;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifyerFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.DuplicateNameException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.MaxRowNumberException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.NoInitialGeneFoundException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.JOptionPane;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

/**
 * A set of rows is kept per name, so one row name can carry several data rows; the correlation
 * builder rejects such names, while the expression map merges them.
 */
public class ExpressionDataset {

	
	private ArrayList<String> rowNames;
	private ArrayList<String> columnNames;	
	
	/**
	 * Raw rows by row name; filtering reads this map and never changes it, so each filter pass
	 * starts from the same data.
	 */
	private SortedMap<String, Set<float[]>> initialDataMatrix;
	/**
	 * Replaced by a new map on each filter pass, so it reflects the last FilterProperties used;
	 * its rows are either the same array objects as in initialDataMatrix or freshly normalized
	 * copies.
	 */
	private SortedMap<String, Set<float[]>> variablesThatPassedFilter;
	/**
	 * Largest absolute raw value seen by any filter pass; it is only raised, never lowered.
	 */
	private float maxAbsolutValue;
	
	/**
	 * Row indices of master genes in the matrix built by the last createCluePediaMICDataset call;
	 * null until that method runs.
	 */
	private SortedSet<Integer> masterVariableIDs;
	/**
	 * Display symbols of the master genes, set only by createCluePediaMICDataset.
	 */
	private SortedSet<String> masterVariableSymbols;
	
	/**
	 * The lists and map are stored as references, not copied; the closing default filter pass
	 * fills variablesThatPassedFilter and maxAbsolutValue so the getters work straight after
	 * construction.
	 */
	public ExpressionDataset(ArrayList<String> rowNames, ArrayList<String> columnNames, SortedMap<String, Set<float[]>> initialDataMatrix){
		this.columnNames=columnNames;
		this.rowNames=rowNames;
		this.initialDataMatrix=initialDataMatrix;
		variablesThatPassedFilter = new TreeMap<String, Set<float[]>>();
		maxAbsolutValue=0f;
		filterExpressionDataset(new FilterProperties());
		
	}
	
	
	/**
	 * Copies names in list order; the correlation builder relies on this so that variables[i]
	 * names finalDataMatrix[i].
	 */
	private static String[] getStringArrayFromArrayList(ArrayList<String> arrayList){
		String[] returnArray = new String[arrayList.size()];
		int counter=0;
		for( String name:arrayList){
			returnArray[counter]=name;
			counter++;
		}
		return returnArray;
		
	}
	
	
	/**
	 * Returns {mean, sample standard deviation} over the non-NaN entries only, dividing the summed
	 * squared deviations by count minus one. Example: {1, NaN, 3} gives mean 2 and squared
	 * deviations 1+1=2; 2/(2-1)=2, so the deviation is about 1.414.
	 */
	private double[] calculateMeanAndStandardDeviation(float[] geneData){
		double mean=0.0;
		double standardDeviation=0;
		int valueCount=0;
		for( float value:geneData){
			if(!Float.isNaN(value)){
				mean+=value;
				valueCount++;
			}
		}
		mean=mean/valueCount;
		
		
		for( float value:geneData){
			if(!Float.isNaN(value)){
				standardDeviation+=Math.pow(value-mean, 2);
			}
		}
		standardDeviation=Math.sqrt(standardDeviation/(double)(valueCount-1));
		return new double[]{mean, standardDeviation};
		
	}
	
	
	/**
	 * Counts values inside the inclusive band [lowerThreshold, upperThreshold] when inBetween is
	 * true, or at or beyond either bound otherwise, and returns true once the count reaches
	 * samplesToFit. NaN fails every comparison, so it never counts in either mode. Example: {0.5,
	 * 2.5, -3} with bounds -2 and 2, inBetween false and samplesToFit 2: 2.5 and -3 count, so the
	 * check succeeds on the third value.
	 */
	public boolean doesExpressionStateConfirmThresholds(float[] geneData, int samplesToFit, float upperThreshold, float lowerThreshold, boolean  inBetween){
		int valueCounter=0;
		if(inBetween){
			for( float value:geneData){
				if(value<=upperThreshold && value>=lowerThreshold){
					valueCounter++;
				}
				// The check follows the increment, so a samplesToFit of zero or less passes on the
				// first value, and an empty row always fails.
				if(valueCounter>=samplesToFit){
					return true;
				}
			}
			return false;
		}else{
			for( float value:geneData){
				if(value>=upperThreshold || value<=lowerThreshold){
					valueCounter++;
				}
				if(valueCounter>=samplesToFit){
					return true;
				}
			}
			return false;
		}
		
	}
	
	/**
	 * The threshold is the minimum number of present (non-NaN) values a row needs. Example: {1,
	 * NaN, 2} with threshold 2 passes when the third value is reached; an empty row always fails.
	 */
	public boolean doesMissingValuesConfirmThresholds(float[] geneData, int missingValueTheshold){
		
		
		
		int valueCounter=0;
		for( float value:geneData){
			if(!Float.isNaN(value)){
				valueCounter++;
			}
			
			if(valueCounter>=missingValueTheshold){
				
				return true;
			}
		}
		
		return false;
		
	}
	
	/**
	 * Passes only when the sample deviation is strictly greater than the threshold, so a row whose
	 * deviation equals it is dropped.
	 */
	public boolean doesStandardDeviationConfirmThresholds(float[] geneData, float standardDeviationTheshold){

		double[] meanAndStandardDeviation = calculateMeanAndStandardDeviation(geneData);
		if(meanAndStandardDeviation[1]>standardDeviationTheshold){
			return true;
		}
		return false;
	}
	

	
	/**
	 * Discards the previous result and rebuilds it from initialDataMatrix, applying the
	 * missing-value, deviation and threshold checks in that order; the first failing check skips
	 * the row.
	 */
	public  void filterExpressionDataset(FilterProperties filterProperties){
		variablesThatPassedFilter = new TreeMap<String, Set<float[]>>();
		
		for(String currentID: initialDataMatrix.keySet()){
			for(float[] dataRow:initialDataMatrix.get(currentID)){
				
				// Scans each raw row before any check, so the maximum also covers rejected rows
				// and unnormalized values; NaN is ignored because any comparison with NaN is
				// false.
				for( float value:dataRow){
					if(Math.abs(value)>maxAbsolutValue){
						maxAbsolutValue=Math.abs(value);
					}
				}
				
				// a row is kept only if it passes every enabled filter
				if(filterProperties.isCheckValuesPresent()){
					if(!doesMissingValuesConfirmThresholds( dataRow, filterProperties.getValuesPresent())){
						continue;
					}
				}
				
				if(filterProperties.isCheckStandardDeviation()){
					if(!doesStandardDeviationConfirmThresholds( dataRow, filterProperties.getStandardDeviation())){
						continue;
					}
				}
				
				if(filterProperties.isCheckThresholds()){
					if(!doesExpressionStateConfirmThresholds( dataRow, filterProperties.getNumberOfSamplesToFit(), filterProperties.getUpperThreshold(), filterProperties.getLowerThreshold(), filterProperties.isWithinThreshold())){
						continue;
					}
				}
				
				if(filterProperties.isNormalize()){
					// z-score normalization, missing values stay NaN
					double[] meanAndSD = calculateMeanAndStandardDeviation(dataRow);
					float[] normalizedValues = new float[dataRow.length];
					int normalizedIndex=0;
					for( float value:dataRow){
						if(Float.isNaN(value)){
							normalizedValues[normalizedIndex]=Float.NaN;
						}else{
							// Example: {1, 3} has mean 2 and deviation about 1.414, giving about
							// -0.707 and 0.707.
							normalizedValues[normalizedIndex]=(float)(value-meanAndSD[0])/(float)meanAndSD[1];
						}
						
						normalizedIndex++;
					}
					
					// Rows are grouped under their name; HashSet compares arrays by identity, so
					// two rows with equal values under one name stay separate entries.
					if(variablesThatPassedFilter.containsKey(currentID)){
						variablesThatPassedFilter.get(currentID).add(normalizedValues);
					}else{
						Set<float[]> set = new HashSet<float[]>();
						set.add(normalizedValues);
						variablesThatPassedFilter.put(currentID, set);
					}
					
				}else{
					// The raw array itself is stored, so any later change to it shows in both
					// maps.
					if(variablesThatPassedFilter.containsKey(currentID)){
						variablesThatPassedFilter.get(currentID).add(dataRow);
					}else{
						Set<float[]> set = new HashSet<float[]>();
						set.add(dataRow);
						variablesThatPassedFilter.put(currentID, set);
					}
				}
			}
		}
		
	}
	
	
	public float getMaxAbsolutValue() {
		return maxAbsolutValue;
	}


	/**
	 * Returns kept rows keyed by the network identifier that the ClueGO type-ID map gives each row
	 * name, each row cut to the columns in restrictedColmnsSet; names with no identifier are
	 * dropped. Progress moves from 10 to 50.
	 */
	public SortedMap<String, Set<float[]>> createCluePediaExpressionDataMap(CyNetwork network, Set<CyNode> nodeSet, Set<String> restrictedColmnsSet, ClueGOProgressListener progressListener, ClueGOCyPanelManager clueGOCyPanelManager, ClueGOManager clueGOManager, FilterProperties filterProperties, boolean readFromJARArchive) throws ClueGONoIdentifyerFoundException, IOException, ClueGONoIdentifierFoundException{
		
		SortedMap<String, Set<float[]>> finalMap = new TreeMap<String, Set<float[]>>();
		
		filterExpressionDataset(filterProperties);

		// Reverse of currentGeneIdentifierMap: each identifier maps to every row name that
		// resolves to it. It is built only when a node selection is given.
		SortedMap<String, SortedSet<String>> variablesWithEntrezGeneIDFoundMap = new TreeMap<String, SortedSet<String>>();
		ArrayList<SortedSet<String>> geneIDList = new ArrayList<SortedSet<String>>();
		geneIDList.add(CluePediaFileIO.getSortedSetFromArrayList(rowNames));
		

		progressListener.setProgress(10);
		// Detects the identifier types of the row names against the current organism's files, then
		// reads a map from each recognized name to its identifier.
		CopyOnWriteArraySet<String> foundTypeIDs = ClueGOFileIO.findTypeIDs(geneIDList, clueGOCyPanelManager.getIdTypeFileLocationMapForOrganism(clueGOManager.getCurrentOrganism()), readFromJARArchive);
		SortedMap<String, String> currentGeneIdentifierMap = ClueGOFileIO.readTypeIDMap(foundTypeIDs, clueGOCyPanelManager.getIdTypeFileLocationMapForOrganism(clueGOManager.getCurrentOrganism()), clueGOManager.getGeneSymbolMap(), readFromJARArchive); 
		progressListener.setProgress(20);
		
		if(nodeSet!=null){
			for(String variableName:rowNames){
				if(currentGeneIdentifierMap.containsKey(variableName)){
					if(variablesWithEntrezGeneIDFoundMap.containsKey(currentGeneIdentifierMap.get(variableName))){
						variablesWithEntrezGeneIDFoundMap.get(currentGeneIdentifierMap.get(variableName)).add(variableName);
					}else{
						SortedSet<String> set = new TreeSet<String>();
						set.add(variableName);
						variablesWithEntrezGeneIDFoundMap.put(currentGeneIdentifierMap.get(variableName), set);
					}
					
				}
			}
		}
		
        
		
		if(nodeSet!=null){
			
			progressListener.setProgress(30);
			SortedSet<String> genesNotFoundFromSelection = new TreeSet<String>();
			ArrayList<String> finalVariables = new ArrayList<String>();
			// Selected nodes whose identifier has no row in the file are reported by symbol if the
			// symbol map knows them; a matched identifier whose rows all failed filtering adds
			// nothing and is not reported.
			for(CyNode selectedNode: nodeSet){
				String nodeIdentifyer = network.getRow(selectedNode).get("UNIQUE_ID", String.class);
				if(variablesWithEntrezGeneIDFoundMap.containsKey(nodeIdentifyer)){
					for(String key:variablesWithEntrezGeneIDFoundMap.get(nodeIdentifyer)){
						if(variablesThatPassedFilter.containsKey(key)){
							finalVariables.add(key);
						}
					}
				}else{
					if(clueGOManager.getGeneSymbolMap().containsKey(nodeIdentifyer)){
						genesNotFoundFromSelection.add(clueGOManager.getGeneSymbolMap().get(nodeIdentifyer));
					}
				}
			}
			if(genesNotFoundFromSelection.size()>0){
				String message = null;
				// More than ten missing genes are reported as a count to keep the dialog short.
				if(genesNotFoundFromSelection.size()>10){
					message = genesNotFoundFromSelection.size()+" genes were not found from selection!";
				}else{
					message = "Genes not found from selection:"+genesNotFoundFromSelection;
				}
				JOptionPane.showMessageDialog(null, message, "Dataset INFO", JOptionPane.INFORMATION_MESSAGE);
			}
			progressListener.setProgress(40);
			
			
			for(String finalVariableName: finalVariables){
						if(currentGeneIdentifierMap.containsKey(finalVariableName)){
							String nodeIdentifyer = currentGeneIdentifierMap.get(finalVariableName);
							// Several row names can share one identifier, so their trimmed rows
							// are merged into one set.
							if(finalMap.containsKey(nodeIdentifyer)){
								for(float[] currentArray:variablesThatPassedFilter.get(finalVariableName)){
									finalMap.get(nodeIdentifyer).add(restrictOnColumns(restrictedColmnsSet, currentArray));
								}
							}else{
								Set<float[]> set = new HashSet<float[]>();
								for(float[] currentArray:variablesThatPassedFilter.get(finalVariableName)){
									set.add(restrictOnColumns(restrictedColmnsSet, currentArray));
								}
								finalMap.put(nodeIdentifyer, set);
							}
						}

			}
			progressListener.setProgress(50);
			return finalMap;
		}else{
			int counter=0;
			
			for(String finalVariableName: variablesThatPassedFilter.keySet()){
				
				// Spreads progress over 20 to 50 by the share of names done; e.g. counter 5 of ten
				// names gives 20 + 0.5*30 = 35.
				progressListener.setProgress(20+ (int)((float)counter/variablesThatPassedFilter.keySet().size()*30.0)  );
				
				if(currentGeneIdentifierMap.containsKey(finalVariableName)){
					String nodeIdentifyer = currentGeneIdentifierMap.get(finalVariableName);
					if(finalMap.containsKey(nodeIdentifyer)){
						for(float[] currentArray:variablesThatPassedFilter.get(finalVariableName)){
							finalMap.get(nodeIdentifyer).add(restrictOnColumns(restrictedColmnsSet, currentArray));
						}
					}else{
						Set<float[]> set = new HashSet<float[]>();
						for(float[] currentArray:variablesThatPassedFilter.get(finalVariableName)){
							set.add(restrictOnColumns(restrictedColmnsSet, currentArray));
						}
						finalMap.put(nodeIdentifyer, set);
					}
				}
				  counter++;
			}
			return finalMap;
		}
		
	}
	
	/**
	 * Returns a new array with one slot per name in columnsToRestrict, filled with the values of
	 * matching columns in columnNames order. Example: columns [A, B, C], set {A, C} and row {1, 2,
	 * 3} give {1, 3}.
	 */
	private float[] restrictOnColumns(Set<String> columnsToRestrict, float[] array){
		float[] restrictedArray = new float[columnsToRestrict.size()];
		int counter=0;
		for(int i=0; i<columnNames.size(); i++){
			if(columnsToRestrict.contains(columnNames.get(i))){
				restrictedArray[counter] = array[i];
				counter++;
			}
		}
		return restrictedArray;
	}
	
	/**
	 * Builds the correlation Dataset from filtered rows, with row names as variables. Duplicate
	 * names, oversized tables or an empty master selection raise exceptions; a selection with
	 * fewer than two usable genes returns null after a dialog.
	 */
	public Dataset createCluePediaMICDataset(CyNetwork network, Set<CyNode> nodeSet, boolean useMasterVariables, String analysisCounter, ClueGOCyPanelManager clueGOCyPanelManager, ClueGOManager clueGOManager, CyApplicationManager cyApplicationManager, FilterProperties filterProperties, boolean readFromJARArchive) throws DuplicateNameException, ClueGONoIdentifyerFoundException, IOException, MaxRowNumberException, NoInitialGeneFoundException, ClueGONoIdentifierFoundException{
		filterExpressionDataset(filterProperties);

		// Reset on every call so master state never carries over from an earlier analysis.
		masterVariableIDs = new TreeSet<Integer>();
		masterVariableSymbols = new TreeSet<String>();
		ArrayList<SortedSet<String>> geneIDList = new ArrayList<SortedSet<String>>();
		geneIDList.add(CluePediaFileIO.getSortedSetFromArrayList(rowNames));
		CopyOnWriteArraySet<String> foundTypeIDs = ClueGOFileIO.findTypeIDs(geneIDList, clueGOCyPanelManager.getIdTypeFileLocationMapForOrganism(clueGOManager.getCurrentOrganism()), readFromJARArchive);
		SortedMap<String, String> currentGeneIdentifierMap = ClueGOFileIO.readTypeIDMap(foundTypeIDs, clueGOCyPanelManager.getIdTypeFileLocationMapForOrganism(clueGOManager.getCurrentOrganism()), clueGOManager.getGeneSymbolMap(), readFromJARArchive); 

		SortedMap<String, SortedSet<String>> variablesWithEntrezGeneIDFoundMap = new TreeMap<String, SortedSet<String>>();
		SortedSet<String> masterVariableNames = new TreeSet<String>();
				
		if(nodeSet!=null){
			for(String variableName:rowNames){
				if(currentGeneIdentifierMap.containsKey(variableName)){
					if(variablesWithEntrezGeneIDFoundMap.containsKey(currentGeneIdentifierMap.get(variableName))){
						variablesWithEntrezGeneIDFoundMap.get(currentGeneIdentifierMap.get(variableName)).add(variableName);
					}else{
						SortedSet<String> set = new TreeSet<String>();
						set.add(variableName);
						variablesWithEntrezGeneIDFoundMap.put(currentGeneIdentifierMap.get(variableName), set);
					}	
				}
			}
			
			// Master genes are all rows of selected nodes found in the file, regardless of the
			// filter; a symbol falls back to the raw identifier when the symbol map lacks it.
			if(useMasterVariables){
				for(CyNode selectedNode: nodeSet){
					String nodeIdentifyer = network.getRow(selectedNode).get("UNIQUE_ID", String.class);
					if(variablesWithEntrezGeneIDFoundMap.containsKey(nodeIdentifyer)){
						masterVariableNames.addAll(variablesWithEntrezGeneIDFoundMap.get(nodeIdentifyer));
						if(clueGOManager.getGeneSymbolMap().containsKey(nodeIdentifyer)){
							masterVariableSymbols.add(clueGOManager.getGeneSymbolMap().get(nodeIdentifyer));
						}else{
							masterVariableSymbols.add(nodeIdentifyer);
						}
					}
				}
			}
		}
		
		// This also fires when useMasterVariables is set but nodeSet is null, since no symbols are
		// collected then.
		if(useMasterVariables && masterVariableSymbols.size()==0){
			throw new NoInitialGeneFoundException("Intial genes selected not found in dataset!");
		}
		
		String[] variables;
		float[][] finalDataMatrix;
		// Selection mode: only the selected genes' kept rows become variables, and
		// masterVariableIDs stays empty.
		if(!useMasterVariables && nodeSet!=null){
			SortedSet<String> genesNotFoundFromSelection = new TreeSet<String>();
			ArrayList<String> finalVariables = new ArrayList<String>();
			for(CyNode selectedNode: nodeSet){
				String nodeIdentifyer = network.getRow(selectedNode).get("UNIQUE_ID", String.class);
				if(variablesWithEntrezGeneIDFoundMap.containsKey(nodeIdentifyer)){
					for(String key:variablesWithEntrezGeneIDFoundMap.get(nodeIdentifyer)){
						if(variablesThatPassedFilter.containsKey(key)){
							finalVariables.add(key);
						}
					}
				}else{
					if(clueGOManager.getGeneSymbolMap().containsKey(nodeIdentifyer)){
						genesNotFoundFromSelection.add(clueGOManager.getGeneSymbolMap().get(nodeIdentifyer));
					}
				}
			}
			
			if(finalVariables.size()<2){
				
				JOptionPane.showMessageDialog(null, "Less than one gene from the selection found in the file! Please select at least 2 genes that are in the file!", "Dataset ERROR", JOptionPane.INFORMATION_MESSAGE);
				return null;
			}
			
			

			if(genesNotFoundFromSelection.size()>0){
				String message = null;
				if(genesNotFoundFromSelection.size()>10){
					message = genesNotFoundFromSelection.size()+" genes were not found from selection!";
				}else{
					message = "Genes not found from selection:"+genesNotFoundFromSelection;
				}
				JOptionPane.showMessageDialog(null, message, "Dataset INFO", JOptionPane.INFORMATION_MESSAGE);
			}
			variables = getStringArrayFromArrayList(finalVariables);
			finalDataMatrix=new float[finalVariables.size()][];
			int counter=0;
			for(String finalVariableName: finalVariables){
				// Correlation needs one row per variable, so a name with more than one kept row
				// aborts the whole build.
				if(variablesThatPassedFilter.get(finalVariableName).size()>1){
					throw new DuplicateNameException("Duplicate row name '"+finalVariableName+"'! Please make sure that all row names (gene ids) are unique for the correlation analysis!");
				}else{
					finalDataMatrix[counter]=variablesThatPassedFilter.get(finalVariableName).iterator().next();
					counter++;
				}
			}
			
		}else{
			
		
			// Whole-table mode is capped at 65536 kept row names.
			if(variablesThatPassedFilter.size()>65536){
				throw new MaxRowNumberException("The file exceeds the allowed row number of 2^16 (65536) rows! Please restrict the row number or use a subset!");
			}
			
			 finalDataMatrix = new float[variablesThatPassedFilter.size()][];
			 			
			 int counter=0;

			 // counter follows the sorted key order that also produces variables, so
			 // finalDataMatrix[i], variables[i] and each recorded master index refer to the same
			 // gene; a master name removed by the filter gets no index.
			 for(String finalVariableName:  variablesThatPassedFilter.keySet()){
				 
				 if(variablesThatPassedFilter.get(finalVariableName).size()>1){
					 throw new DuplicateNameException("Duplicate row name '"+finalVariableName+"'! Please make sure that all row names (gene ids) are unique for the correlation analysis!");
				 }else{
					 finalDataMatrix[counter]=variablesThatPassedFilter.get(finalVariableName).iterator().next();
				 }
				 // remember the row indices of the selected (master) genes
				 for(String masterVariableName:masterVariableNames){
					 if(finalVariableName.equals(masterVariableName)){
						 masterVariableIDs.add(counter);
					 }
				 }
				 counter++;
			 }
				 variables=getStringArrayFromArrayList(new ArrayList<String>(variablesThatPassedFilter.keySet()));
		}
		
		 
		 // The column count is taken from the first row and is 0 for an empty matrix.
		 JOptionPane.showMessageDialog(null, "Reading data set done! Found "+(finalDataMatrix.length>0 ? finalDataMatrix[0].length : 0)+ " columns and "+finalDataMatrix.length+" genes (variables).", "Dataset INFO", JOptionPane.INFORMATION_MESSAGE);
		 System.out.println("masterVariableID:"+masterVariableIDs+" masterVariableName:"+masterVariableNames+" masterVariableSymbols:"+masterVariableSymbols);
		 return new Dataset(finalDataMatrix, variables, 0);

	}
	
	/**
	 * Joins up to four master symbols with "-", e.g. the set [X, Y] becomes "X-Y"; five or more
	 * are shown as a count such as "7 genes". Needs createCluePediaMICDataset to have set the
	 * symbols first.
	 */
	public String getMasterVariableSymbols(){
		if(masterVariableSymbols.size()<5){
			return masterVariableSymbols.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "-");
		}else{
			return masterVariableSymbols.size()+" genes";
		}
	}
	
	/**
	 * Returns the stored list itself, so changes by the caller affect this dataset.
	 */
	public ArrayList<String> getColumnNames() {
		return columnNames;
	}


	public ArrayList<String> getRowNames() {
		return rowNames;
	}

	public SortedMap<String, Set<float[]>> getInitialDataMatrix() {
		return initialDataMatrix;
	}

	/**
	 * The map is replaced on each filter pass, so a reference held across a later pass does not
	 * see its result.
	 */
	public SortedMap<String, Set<float[]>> getVariablesThatPassedFilter() {
		return variablesThatPassedFilter;
	}


	/**
	 * Indices refer to the matrix of the last createCluePediaMICDataset call; null before the
	 * first.
	 */
	public SortedSet<Integer> getMasterVariableIDs() {
		return masterVariableIDs;
	}

	
	
	
}
