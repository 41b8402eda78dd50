/*
 * Holds either a gene expression matrix or a pairwise interaction score matrix, and turns it into
 * the filtered, transformed inputs that later analysis steps consume. For expression data,
 * filterExpressionDataset rebuilds variablesThatPassedFilter from initialDataMatrix. The create
 * methods call it before reading that map; createTestDataset does so only when it is given filter
 * properties. createCluePediaExpressionDataMap and createCluePediaMICDataset then map row names to
 * network identifiers and match them against the UNIQUE_ID column of the selected nodes. The first
 * builds an identifier-keyed map restricted to chosen columns; the second builds a Dataset matrix
 * and records master-variable positions. For interaction data, filterInteractionDataset instead
 * writes tab-separated text lines, and user messages throughout go through modal JOptionPane
 * dialogs.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

import data.Dataset;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ExpressionDataset;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ExperimentVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.GroupVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.DuplicateNameException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.MaxRowNumberException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.NoInitialGeneFoundException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.mic.CluePediaMineParameters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JOptionPane;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

/**
 * The outer keys of the three nested maps are row names, and each inner map holds one row per
 * initial identifier. More than one inner entry means one name holds several rows, which the
 * Dataset builders reject with DuplicateNameException.
 */
public class ExpressionDatasetImpl implements ExpressionDataset
{
	/**
	 * The rows are the unique identifiers.
	 */
	private ArrayList<String>rowNames;
	/**
	 * The columns are the experiments.
	 */
	private ArrayList<ExperimentVO>columnNames;
	/**
	 * GeneName/Unique Identifier column_condition dataset map.
	 */
	private SortedMap<String, SortedMap<String,float[]>> initialDataMatrix;
	/**
	 * GeneName/Unique Identifier column_condition dataset map.
	 */
	private SortedMap<String, SortedMap<String,float[]>> variablesThatPassedFilter;
	/**
	 * GeneName/Unique Identifier column_condition dataset map on appropriate columns.
	 */
	private SortedMap<String, SortedMap<String,float[]>> currentExpressionDataSet;
	/**
	 * maxAbsolutValue of dataset.
	 */
	private float maxAbsolutValue;
	/**
	 * Interaction genes positions in interaction data.
	 */
	private SortedSet<Integer>masterVariableIDs;
	/**
	 * Interaction genes selected on the network or input genes.
	 */
	private SortedSet<String>masterVariableSymbols;
	/**
	 * Interaction genes array.
	 */
	private ArrayList<String[]>interactionArray;
	/**
	 * Interaction score matrix.
	 */
	private ArrayList<float[]>interactionDataMatrix;
	/**
	 * Group information.
	 */
	private SortedSet<GroupVO> groups;
	/**
	 * Current selected gene identifier map.
	 */
	private SortedMap<String,String> currentGeneIdentifierMap;
	/**
	 * Time to event data map.
	 */
	private SortedMap<String, Double> timeToEventDataMap;
	/**
	 * Event data map.
	 */
	private SortedMap<String,Integer> eventDataMap;
	/**
	 * Expression dataset constructor.
	 */
	public ExpressionDatasetImpl(ArrayList<String>rowNames, ArrayList<ExperimentVO>columnNames, SortedMap<String, SortedMap<String,float[]>> initialDataMatrix)
	{
		// Columns get positions 0 to n-1 in list order, and then the default FilterProperties
		// filter runs. As a result, variablesThatPassedFilter and maxAbsolutValue are already
		// filled once the constructor returns.
		this.columnNames=columnNames;
		for(int i=0;i<columnNames.size();i++)columnNames.get(i).updateColumnPosition(i);
		this.rowNames=rowNames;
		this.initialDataMatrix=initialDataMatrix;
		this.variablesThatPassedFilter= new TreeMap<String, SortedMap<String,float[]>>();
		this.maxAbsolutValue=0;
				
		filterExpressionDataset(new FilterProperties());
	}
	/**
	 * Interaction dataset constructor.
	 */
	public ExpressionDatasetImpl(ArrayList<String[]>interactionArray, ArrayList<ExperimentVO>columnNames,ArrayList<float[]>interactionDataMatrix)
	{
		// This constructor sets only the column, pair and score fields. rowNames,
		// initialDataMatrix and the filter map stay null, so methods that read them need the
		// expression constructor.
		this.columnNames=columnNames;
		for(int i=0;i<columnNames.size();i++)columnNames.get(i).updateColumnPosition(i);
		this.interactionArray=interactionArray;
		this.interactionDataMatrix= interactionDataMatrix;
		
	}
	/**
	 * Copies the list into an array in iteration order, so the names stay aligned with matrix rows
	 * that are filled in the same order.
	 */
	private static String[] getStringArrayFromArrayList(ArrayList<String>arrayList)
	{
		String[]returnArray= new String[arrayList.size()];
		int counter=0;
		for(String name: arrayList)
		{
			returnArray[counter]=name;
			counter++;
		}
		return returnArray;
	}
	/**
	 * Returns {mean, sample standard deviation} over the non-NaN entries, dividing the summed
	 * squared deviations by the count minus one.
	 */
	private static double[] calculateMeanAndStandardDeviation(float[]geneData)
	{
		double mean=0;
		double standardDeviation=0;
		int valueCount=0;
		
        for(float value:geneData)
        {
        	if(!Float.isNaN(value))
        	{
        		mean=mean+value;
        		valueCount++;
        	}
        }
        // NaN entries are left out of the sum and of the divisor. For {2, 4, NaN}
        // the mean is 6/2 = 3 and the deviation is sqrt((1 + 1) / 1), about 1.414. A single value
        // gives 0/0, which is NaN.
        mean=mean/valueCount;
        
        for(float value:geneData)
        {
        	if(!Float.isNaN(value))
        	{
        		standardDeviation=standardDeviation+(Math.pow((double)value-mean, 2));
        	}
        }
        standardDeviation=Math.sqrt(standardDeviation/(valueCount-1));
        
        double[]array= new double[2];
        array[0]=mean;
        array[1]=standardDeviation;
		return array;
	}
	/**
	 * Counts values inside [lower, upper] inclusive, or strictly outside it, and returns true as
	 * soon as the count reaches samplesToFit. NaN fails both comparisons and never counts. An
	 * empty row is always false, and a samplesToFit of zero or less is true for any non-empty row.
	 * Example: {1, 5, -3} with upper 2, lower -2, outside mode and samplesToFit 2 counts 5 and -3
	 * and returns true at the third value.
	 */
	public static boolean doesExpressionStateConfirmThresholds(float[]geneData, int samplesToFit, double upperThreshold, double lowerThreshold, boolean inBetween)
	{
		int valueCounter=0;
		
		if(inBetween)
		{
			for(float value:geneData)
	        {
	        	if(value<=upperThreshold&&value>=lowerThreshold)
	        	{
	        		valueCounter++;
	        	}
	        	if(valueCounter>=samplesToFit)
	        	{
	        		return true;
	        	}
	        }
			return false;
		}
		else
		{
			for(float value:geneData)
	        {
	        	if(value>upperThreshold||value<lowerThreshold)
	        	{
	        		valueCounter++;
	        	}
	        	if(valueCounter>=samplesToFit)
	        	{
	        		return true;
	        	}
	        }
			return false;
		}
		
	}
	/**
	 * Works on a new array, so the rows held in initialDataMatrix are left untouched.
	 */
	private static float[] applyLogExp(float[]dataRow,int basis,boolean isLog,double zeroValue)
	{
		float[]dataRowToReturn= new float[dataRow.length];
		
		for(int i=0; i<dataRow.length;i++)
		{
			// Exp mode raises basis to the value, undoing the log: basis 2 and value 3 give 8, and
			// a NaN value stays NaN.
			if(isLog)
			{
				// Log mode uses log(x)/log(basis), so 8 in base 2 gives 3. Any value not above
				// zero, NaN included, takes the log of zeroValue instead (0.5 in base 2 gives -1),
				// or NaN when zeroValue is not positive.
				dataRowToReturn[i]=dataRow[i]>0?(float)(Math.log(dataRow[i])/Math.log(basis)):
											zeroValue>0?(float)(Math.log(zeroValue)/Math.log(basis)):Float.NaN;
			}
			else
			{
				//y=basis^(logX)
				dataRowToReturn[i]=(float)(Math.pow(basis, dataRow[i]));
			}
		}
		
		return dataRowToReturn;
	}
	/**
	 * Returns a copy in which values outside the chosen band become NaN, so later counting, maxima
	 * and normalization skip them. Within mode keeps values where lower ≤ v ≤ upper.
	 */
	private static float[] filterValuesForSelection(float[]dataRow, double upperThreshold, double lowerThreshold, boolean inBetween)
	{
		float[]dataRowToReturn= new float[dataRow.length];
		
		if(inBetween)
		{
			for(int i=0; i<dataRow.length;i++)
			{
				if(dataRow[i]<=upperThreshold&&dataRow[i]>=lowerThreshold)
				{
					dataRowToReturn[i]=dataRow[i];
				}
				else
				{
					dataRowToReturn[i]=Float.NaN;
				}
			}
			return dataRowToReturn;
		}
		
		// Outside mode keeps v ≥ upper or v ≤ lower, so with upper 2 and lower -2 the values 2 and
		// -3 stay and 1.5 becomes NaN. A value equal to a threshold survives here, but
		// doesExpressionStateConfirmThresholds counts only values strictly beyond one.
		for(int i=0; i<dataRow.length;i++)
		{
			if(dataRow[i]>=upperThreshold||dataRow[i]<=lowerThreshold)
			{
				dataRowToReturn[i]=dataRow[i];
			}
			else
			{
				dataRowToReturn[i]=Float.NaN;
			}
		}
		
		return dataRowToReturn;
	}
	/**
	 * Counts non-NaN values and returns true once the count reaches missingValueTheshold; for {1,
	 * NaN, 3}, a threshold of 2 is met at the third value. An empty row is always false, and a
	 * threshold of zero or less is true for any non-empty row.
	 */
	public static boolean doMissingValuesConfirmThresholds(float[]geneData, int missingValueTheshold)
	{
		int valueCounter=0;
		
        for(float value:geneData)
        {
        	if(!Float.isNaN(value))
        	{
        		valueCounter++;
        	}
        	
        	if(valueCounter>=missingValueTheshold)
        	{
        		return true;
        	}
        }
		
		return false;
	}
	/**
	 * Passes only when the sample deviation is strictly above the threshold. A row with one
	 * non-NaN value has a NaN deviation, and NaN compares false, so such a row never passes.
	 */
	public boolean doesStandardDeviationConfirmThresholds(float[]geneData,float standardDeviationTheshold)
	{
		double[]array=calculateMeanAndStandardDeviation(geneData);
		
		if(array[1]>standardDeviationTheshold)
        {
        	return true;
        }
        
        return false;
	}

	/**
	 * Turns the score matrix into text lines: a header, then one line per interaction pair with
	 * every score divided by scaleFactor. Pairs the mine parameters reject are left out, and every
	 * returned line ends in a newline.
	 */
	public ArrayList<String> filterInteractionDataset(CluePediaMineParameters cluePediaMineParameters,String fileName,ClueGOProgressListener progressListener, Integer scaleFactor)
	{
		ArrayList<String> filteredInteractionData = new ArrayList<String>();
		boolean filtered=false;
		float value=-1;
		int counter=-1;
		
		// The header is this fixed prefix followed by one SCORE| field per experiment, built from
		// the experiment's string form and suffixed with fileName.
		String newLine= "AdditionalEdges#Target\tSource";
		for(int index=0;index<this.columnNames.size();index++)
		{
			newLine= newLine+"\tSCORE|"+this.columnNames.get(index)+"_"+fileName;
		}
		filteredInteractionData.add(newLine+"\n");
		
		
		for(int index=0;index<this.interactionArray.size();index++)
		{
			filtered=false;
			newLine= this.interactionArray.get(index)[0]+"\t"+this.interactionArray.get(index)[1];
			counter=0;
			
			for(int headerPostion=0; headerPostion<this.columnNames.size();headerPostion++)
			{
				// The float score is divided by the unboxed scaleFactor in float arithmetic, so
				// 150 with scale 100 gives 1.5.
				value=this.interactionDataMatrix.get(index)[headerPostion]/scaleFactor;
				
				if(cluePediaMineParameters.isFilterOutputResults())
				{
					// One-selection mode drops the pair at the first column whose absolute score
					// is below the threshold, or whose sign is selected for removal. The break
					// only stops building the line. With threshold 0.3, scores {0.5, 0.1} drop the
					// pair.
					if(cluePediaMineParameters.isFilterOneSelection())
					{
						if(Math.abs(value)<cluePediaMineParameters.getFilterThreshold())
		        		{
		        			filtered=true;
		        			break;
		        		}
						else
						{
							if(cluePediaMineParameters.isFilterNegativeSelection())
							{
								if(value<0)
								{
									filtered=true;
									break;
								}
							}
							if(cluePediaMineParameters.isFilterPositiveSelection())
							{
								if(value>0)
								{
									filtered=true;
									break;
								}
							}
						}
					}
					else
					{
						// In the other mode each failing column adds one to counter. The branches
						// exclude each other, so a column adds at most one.
						if(Math.abs(value)<cluePediaMineParameters.getFilterThreshold())
						{
		        			counter++;
						}
						else
						{
							if(cluePediaMineParameters.isFilterNegativeSelection())
							{
								if(value<0)
								{
									counter++;
								}
							}
							if(cluePediaMineParameters.isFilterPositiveSelection())
							{
								if(value>0)
								{
									counter++;
								}
							}
						}
						
					}
				}
					
				newLine=newLine+ "\t"+value;
				
			}
			
			// Outside one-selection mode, a pair is dropped only when every column failed; {0.5,
			// 0.1} with threshold 0.3 gives 1 of 2 and is kept. With result filtering off, counter
			// stays 0 and matches only a zero column count.
			if(counter==this.columnNames.size())filtered=true;
			
			if(!filtered)filteredInteractionData.add(newLine+"\n");
			
			// Progress is computed before the current pair counts as done, so for 4 pairs it
			// reports 0, 25, 50 and 75.
			float progress=(index/(float)this.interactionArray.size())*100;
			
			if(progressListener!=null)
			{
				progressListener.setProgress(Math.round(progress));
			}
		}
		
		return filteredInteractionData;
		
	}
	/**
	 * Rebuilds variablesThatPassedFilter from initialDataMatrix on every call. Each row is
	 * optionally transformed and optionally masked to the threshold band. It is then checked
	 * against the present-value, deviation and fit-count tests in that order, and stored raw or
	 * z-scored under its outer and inner keys.
	 */
	public void filterExpressionDataset(FilterProperties filterProperties)
	{
		float[]dataRow;
		float[]normalizedArray;
		double[]array;
		// A fresh map is made so that rows from an earlier filter run do not linger.
		this.variablesThatPassedFilter= new TreeMap<String, SortedMap<String,float[]>>();
		
		for(String currentID: this.initialDataMatrix.keySet()) 
		{
			//Get the matrix part.
			for(String initialID: this.initialDataMatrix.get(currentID).keySet()) 
			{
				//Get the matrix part.
				dataRow=this.initialDataMatrix.get(currentID).get(initialID);
				
				//apply the transform to non-filtered values
				if(filterProperties.isTransform())
				{
					dataRow=applyLogExp(dataRow,filterProperties.getBasis(),filterProperties.isLog(),filterProperties.getZeroValue());
				}
				
				if(filterProperties.isCheckThresholds())
				{
					dataRow=filterValuesForSelection(dataRow, filterProperties.getUpperThreshold(), filterProperties.getLowerThreshold(), filterProperties.isWithinThreshold());
				}
				
			    //get max abs value of dataRow
			    for(float value:dataRow)
		        {
		        	// maxAbsolutValue is not reset in this method, so it keeps the largest
		        	// magnitude from every run since construction, including rows rejected further
		        	// down. NaN fails the comparison and is skipped.
		        	if(Math.abs(value)>maxAbsolutValue)
		        	{
		        		maxAbsolutValue=Math.abs(value);
		        	}
		        }
		    	
		    	//check if dataRow passes threshold to be included in dataset
		    	if(filterProperties.isCheckValuesPresent())
		    	{
		    		// A failed check skips only this inner row; other rows under the same outer
		    		// key are still tested.
		    		if(!doMissingValuesConfirmThresholds(dataRow, filterProperties.getValuesPresent()))
		    		{
		    			continue;
		    		}
		    		
		    	}
		    	if(filterProperties.isCheckStandardDeviation())
		    	{
		    		if(!doesStandardDeviationConfirmThresholds(dataRow, filterProperties.getStandardDeviation()))
		    		{
		    			continue;
		    		}
		    	}
		    	//check if dataRow passes threshold to be included in dataset
		    	if(filterProperties.isCheckThresholds())
		    	{
		    		// This test runs on the masked row, where values outside the band are already
		    		// NaN and cannot count.
		    		if(!doesExpressionStateConfirmThresholds(dataRow, filterProperties.getNumberOfSamplesToFit(), filterProperties.getUpperThreshold(), filterProperties.getLowerThreshold(), filterProperties.isWithinThreshold()))
		    		{
		    			continue;
		    		}
		    		
		    	}
		    	
		    	//normalize dataset
		    	if(filterProperties.isNormalize())
		    	{
		    		// Z-score example: for {2, 4, NaN}, mean 3 and deviation about 1.414 give
		    		// {-0.707, 0.707, NaN}. A constant row has deviation 0, so each of its values
		    		// becomes 0/0, which is NaN.
		    		array=calculateMeanAndStandardDeviation(dataRow);
			    	
					normalizedArray= new float[dataRow.length];
		        	
		        	int i =0;
		        	for(float value:dataRow)
			        {
			        	if(Float.isNaN(value))
			        	{
			        		normalizedArray[i]= Float.NaN;
			        	}
			        	else
			        	{
			        		normalizedArray[i]=(float)(value-array[0])/(float)array[1];
			        	}
			        	i++;
			        }
		        	// The inner map for currentID is created on first use, so only outer keys with
		        	// at least one passing row appear.
		        	if(this.variablesThatPassedFilter.containsKey(currentID))this.variablesThatPassedFilter.get(currentID).put(initialID, normalizedArray);
		        	else
					{
		        		SortedMap<String, float[]>map= new TreeMap<String, float[]>();
						map.put(initialID, normalizedArray);
						this.variablesThatPassedFilter.put(currentID, map);
					}	
		    	}
		    	else 
		    	{
		    		if(this.variablesThatPassedFilter.containsKey(currentID))
		    		{
		    			// Without transform or mask, this is the same array held in
		    			// initialDataMatrix, so both maps share it.
		    			this.variablesThatPassedFilter.get(currentID).put(initialID, dataRow);
		    		}
		        	else
					{
		        		SortedMap<String, float[]>map= new TreeMap<String, float[]>();
		        		map.put(initialID, dataRow);
						this.variablesThatPassedFilter.put(currentID, map);
					}	
		    	}
				
			}
			
		}
		
	}
	/**
	 * The largest absolute value across all filter runs so far; it stays 0 if every value seen was
	 * zero or NaN.
	 */
	public float getMaxAbsolutValue()
	{
		return this.maxAbsolutValue;
	}
	/**
	 * Refilters with filterProperties, then builds a map of identifier → (row name → row
	 * restricted to restrictedExperimentList). With a node set, only rows matched to the selected
	 * nodes' UNIQUE_ID values are kept. Without one, every passing row whose full name maps to an
	 * identifier is kept. Progress moves from 10 to 50, and the result is also stored as
	 * currentExpressionDataSet.
	 */
	public SortedMap<String, SortedMap<String,float[]>> createCluePediaExpressionDataMap(Set<CyNode> nodeSet, ArrayList<ExperimentVO>restrictedExperimentList, ClueGOProgressListener progressListener, ClueGOCyPanelManager clueGOCyPanelManager,ClueGOManager clueGOManager,FilterProperties filterProperties,boolean readFromJARArchive) throws ClueGONoIdentifierFoundException, IOException
	{
		CyNetwork currentNetwork=clueGOCyPanelManager.getCurrentClueGONetwork().getCyNetwork();
		SortedMap<String, SortedMap<String,float[]>>finalMap= new TreeMap<String, SortedMap<String,float[]>>();
		this.filterExpressionDataset(filterProperties);
		SortedMap<String, SortedSet<String>> variablesWithEntrezGeneIDFoundMap= new TreeMap<String, SortedSet<String>>();
		
		ArrayList<SortedSet<String>>geneIDList= new ArrayList<SortedSet<String>>();
		geneIDList.add(CluePediaFileIO.getSortedSetFromArrayList(this.rowNames));
		progressListener.setProgress(10d);
		
		// The row names go to the identifier search as one sorted set, and the returned map links
		// each name to its network identifier.
		this.currentGeneIdentifierMap=clueGOCyPanelManager.findAutomaticallyGeneIdentifiers(geneIDList);
		
		progressListener.setProgress(20d);
		
		if(nodeSet!=null)
		{
			for(String variableName: this.rowNames)
			{
				// Text from the first '|' onward is removed before the lookup, so 'ABC|2' and
				// 'ABC|7' both look up 'ABC' and are grouped under the same identifier.
				String uniqueVariableName= variableName.replaceAll("\\|.*", "");
				if(this.currentGeneIdentifierMap.containsKey(uniqueVariableName))
				{
					if(variablesWithEntrezGeneIDFoundMap.containsKey(this.currentGeneIdentifierMap.get(uniqueVariableName)))
					{
						variablesWithEntrezGeneIDFoundMap.get(this.currentGeneIdentifierMap.get(uniqueVariableName)).add(variableName);
					}		
					else
					{
						SortedSet<String>set= new TreeSet<String>();
						set.add(variableName);
						variablesWithEntrezGeneIDFoundMap.put(this.currentGeneIdentifierMap.get(uniqueVariableName),set);
					}
				}
			}
	
		}
		
		if(nodeSet!=null)
		{
			progressListener.setProgress(30d);
			
			SortedSet<String> genesNotFoundFromSelection= new TreeSet<String>();
			ArrayList<String>finalVariables = new ArrayList<String>();
			
			// Each selected node is matched by its UNIQUE_ID column. Matching rows are added only
			// if they passed the filter, and unmatched nodes with a known gene symbol are
			// collected for the message.
			for(CyNode node : nodeSet)
			{	
				String nodeIdentifyer=currentNetwork.getRow(node).get("UNIQUE_ID", String.class);
				
				if(variablesWithEntrezGeneIDFoundMap.containsKey(nodeIdentifyer))
				{
					for(String key: variablesWithEntrezGeneIDFoundMap.get(nodeIdentifyer))
					{
						if(this.variablesThatPassedFilter.containsKey(key))finalVariables.add(key);
					}
				}
				else if(clueGOManager.getGeneSymbolMap().containsKey(nodeIdentifyer))
				{	
					genesNotFoundFromSelection.add(clueGOManager.getGeneSymbolMap().get(nodeIdentifyer));
				}
			}
			
			if(genesNotFoundFromSelection.size()>0)
			{
				String message= null;
				
				// More than ten missing genes are reported by count only, for example '12 genes
				// were not found from selection!'; ten or fewer are listed by name.
				if(genesNotFoundFromSelection.size()>10)
				{
					message=genesNotFoundFromSelection.size()+" genes were not found from selection!";
				}
				else
				{
					message= "Genes not found from selection:"+genesNotFoundFromSelection;
				}
    			
    			JOptionPane.showMessageDialog(null, message, "Dataset INFO", JOptionPane.INFORMATION_MESSAGE);
			}
			
			progressListener.setProgress(40d);
			
			for(String finalVariableName:finalVariables)
			{
				String uniqueVariableName= finalVariableName.replaceAll("\\|.*", "");
				if(this.currentGeneIdentifierMap.containsKey(uniqueVariableName))
				{
					String nodeIdentifyer=this.currentGeneIdentifierMap.get(uniqueVariableName);
			    	if(finalMap.containsKey(nodeIdentifyer))
					{    						
						// Every row name sharing an identifier goes into that identifier's inner
						// map, keyed by the row name rather than by the inner identifier.
						for(String initialID:this.variablesThatPassedFilter.get(finalVariableName).keySet())
						{
				    		//Get the matrix part.
							finalMap.get(nodeIdentifyer).put(finalVariableName,this.restrictOnColumns(restrictedExperimentList, this.variablesThatPassedFilter.get(finalVariableName).get(initialID)));
						}
					}
					else
					{
						SortedMap<String,float[]> map =new TreeMap<String,float[]>();
						
						for(String initialID:this.variablesThatPassedFilter.get(finalVariableName).keySet())
						{
				    		//Get the matrix part.
							map.put(finalVariableName,this.restrictOnColumns(restrictedExperimentList, this.variablesThatPassedFilter.get(finalVariableName).get(initialID)));
						}
						
						finalMap.put(nodeIdentifyer, map);
					}
				}
			}
			
			progressListener.setProgress(50d);
		}
		else
		{
			int counter=0;
			for(String finalVariableName:this.variablesThatPassedFilter.keySet())
			{
				// Progress runs from 20 toward 50: the third of 10 variables (counter 2) gives 20
				// + 30 × 0.2 = 26.
				progressListener.setProgress(20+(int)(30.0*(counter/(float)this.variablesThatPassedFilter.keySet().size())));
				
				// Here the full row name is looked up, without stripping the part after '|'.
				if(this.currentGeneIdentifierMap.containsKey(finalVariableName))
				{
					String nodeIdentifyer=this.currentGeneIdentifierMap.get(finalVariableName);
			    	if(finalMap.containsKey(nodeIdentifyer))
					{    						
						for(String initialID:this.variablesThatPassedFilter.get(finalVariableName).keySet())
						{
				    		//Get the matrix part and restrict on the selected columns.
							finalMap.get(nodeIdentifyer).put(finalVariableName,this.restrictOnColumns(restrictedExperimentList, this.variablesThatPassedFilter.get(finalVariableName).get(initialID)));
						}
					}
					else
					{
						SortedMap<String,float[]> map =new TreeMap<String,float[]>();
						
						for(String initialID:this.variablesThatPassedFilter.get(finalVariableName).keySet())
						{
				    		//Get the matrix part and restrict on the selected columns
							map.put(finalVariableName,this.restrictOnColumns(restrictedExperimentList, this.variablesThatPassedFilter.get(finalVariableName).get(initialID)));
						}
						
						finalMap.put(nodeIdentifyer, map);
					}
				}
				
				counter++;
			}
			
		}
		this.currentExpressionDataSet=finalMap;
		return finalMap;
	}
	/**
	 * Picks the values for restrictedExperimentList, in the restricted order, by matching
	 * experiment names against columnNames, and moves each matched column's position to its new
	 * index. Columns [A, B, C] with restriction [C, A] give {row[2], row[0]} and set C to 0 and A
	 * to 1, while B keeps its old position. An unmatched name leaves 0.0 in its slot.
	 */
	private float[] restrictOnColumns(ArrayList<ExperimentVO>restrictedExperimentList, float[]array)
	{
		float[]restrictedArray= new float[restrictedExperimentList.size()];
		
		int counter=0;
		for(ExperimentVO experimentVO:restrictedExperimentList)
		{
			for(int i=0;i<columnNames.size();i++)
			{
				if(experimentVO.getExperimentName().equals(columnNames.get(i).getExperimentName()))
				{
					restrictedArray[counter]=array[i];
					
					columnNames.get(i).updateColumnPosition(counter);
				}
			}
			counter++;
		}
		
		return restrictedArray;
		
	}
	/**
	 * Builds the Dataset matrix for the correlation analysis. A node selection without master
	 * variables keeps only the selected rows, in selection order. Otherwise every passing row is
	 * used in sorted name order, and the rows of selected nodes are recorded in masterVariableIDs
	 * by index. It returns null after a dialog when fewer than two selected rows match or no row
	 * passes.
	 */
	public Dataset createCluePediaMICDataset(CyNetwork network, Set<CyNode> nodeSet, boolean useMasterVariables,String analysisCounter,ClueGOCyPanelManager clueGOCyPanelManager,ClueGOManager clueGOManager,CyApplicationManager cyApplicationManager,FilterProperties filterProperties,boolean readFromJARArchive)throws DuplicateNameException, ClueGONoIdentifierFoundException, IOException, MaxRowNumberException, NoInitialGeneFoundException
	{
		this.filterExpressionDataset(filterProperties);
		
		// Both master sets are reset on each call, so results from an earlier run are not mixed
		// in.
		this.masterVariableIDs = new TreeSet<Integer>();
		this.masterVariableSymbols = new TreeSet<String>();
		
		ArrayList<SortedSet<String>>geneIDList= new ArrayList<SortedSet<String>>();
		geneIDList.add(CluePediaFileIO.getSortedSetFromArrayList(this.rowNames));
		this.currentGeneIdentifierMap=clueGOCyPanelManager.findAutomaticallyGeneIdentifiers(geneIDList);
		
		SortedMap<String, SortedSet<String>> variablesWithEntrezGeneIDFoundMap= new TreeMap<String, SortedSet<String>>();
		SortedSet<String> masterVariableNames= new TreeSet<String>();
		
		if(nodeSet!=null)
		{
			for(String variableName: this.rowNames)
			{
				String uniqueVariableName= variableName.replaceAll("\\|.*", "");
				if(this.currentGeneIdentifierMap.containsKey(uniqueVariableName))
				{
					if(variablesWithEntrezGeneIDFoundMap.containsKey(this.currentGeneIdentifierMap.get(uniqueVariableName)))
					{
						variablesWithEntrezGeneIDFoundMap.get(this.currentGeneIdentifierMap.get(uniqueVariableName)).add(variableName);
					}
					else
					{
						SortedSet<String>set= new TreeSet<String>();
						set.add(variableName);
						variablesWithEntrezGeneIDFoundMap.put(this.currentGeneIdentifierMap.get(uniqueVariableName),set);
					}
				}
				
			}
			
			// Master names come from every row sharing a selected node's identifier, whether or
			// not that row passed the filter. The displayed symbol is the gene symbol when one is
			// known, otherwise the identifier.
			if(useMasterVariables)
			{
				for(CyNode node : nodeSet)
				{	
					String nodeIdentifyer=network.getRow(node).get("UNIQUE_ID", String.class);
					
					if(variablesWithEntrezGeneIDFoundMap.containsKey(nodeIdentifyer))
					{
						masterVariableNames.addAll(variablesWithEntrezGeneIDFoundMap.get(nodeIdentifyer));
						if(clueGOManager.getGeneSymbolMap().containsKey(nodeIdentifyer))
						{
							this.masterVariableSymbols.add(clueGOManager.getGeneSymbolMap().get(nodeIdentifyer));
						}
						else this.masterVariableSymbols.add(nodeIdentifyer);
					}
				}
			}
		}
			
		// This is also thrown when useMasterVariables is set without a node set, because the
		// symbol set then stays empty.
		if(useMasterVariables&&this.masterVariableSymbols.size()==0)
		{
			throw new NoInitialGeneFoundException("Intial genes selected not found in dataset!");
		}
		
		String[]variables;
		float[][]finalDataMatrix;
		
		if(!useMasterVariables&&nodeSet!=null)
		{
			
			SortedSet<String> genesNotFoundFromSelection= new TreeSet<String>();
			ArrayList<String>finalVariables = new ArrayList<String>();
			
			for(CyNode node : nodeSet)
			{	
				String nodeIdentifyer=network.getRow(node).get("UNIQUE_ID", String.class);
				
				if(variablesWithEntrezGeneIDFoundMap.containsKey(nodeIdentifyer))
				{
					for(String key: variablesWithEntrezGeneIDFoundMap.get(nodeIdentifyer))
					{
						if(this.variablesThatPassedFilter.containsKey(key))finalVariables.add(key);
					}
				}
				else if(clueGOManager.getGeneSymbolMap().containsKey(nodeIdentifyer))
				{	
					genesNotFoundFromSelection.add(clueGOManager.getGeneSymbolMap().get(nodeIdentifyer));
				}
			}
			
			// Fewer than two matching rows end the call with null after the dialog.
			if(finalVariables.size()<2)
    		{
    			JOptionPane.showMessageDialog(null, "Less than one gene from the selection found in the file! Please select at least 2 genes that are in the file!", "Dataset ERROR", JOptionPane.INFORMATION_MESSAGE);
        		return null;
    		}
			if(genesNotFoundFromSelection.size()>0)
			{
				String message= null;
				
				if(genesNotFoundFromSelection.size()>10)
				{
					message=genesNotFoundFromSelection.size()+" genes were not found from selection!";
				}
				else
				{
					message= "Genes not found from selection:"+genesNotFoundFromSelection;
				}
    			
    			JOptionPane.showMessageDialog(null, message, "Dataset INFO", JOptionPane.INFORMATION_MESSAGE);
			}
			
			variables=getStringArrayFromArrayList(finalVariables);
			
			finalDataMatrix= new float[finalVariables.size()][];
			
			int counter=0;
			for(String finalVariableName:finalVariables)
			{
				// More than one inner entry means one name holds several rows, and the exception
				// stops the build.
				if(this.variablesThatPassedFilter.get(finalVariableName).size()>1)
		    	{
		    		throw new DuplicateNameException("Duplicate row name '"+finalVariableName+"'! Please make sure that all row names (gene ids) are unique for the correlation analysis!");
		    	}
				finalDataMatrix[counter] = this.variablesThatPassedFilter.get(finalVariableName).get(this.variablesThatPassedFilter.get(finalVariableName).firstKey());
				counter++;
			}
			
		}
		else
		{
			finalDataMatrix= new float[this.variablesThatPassedFilter.size()][];
			
			int counter=0;
			for(String finalVariableName:this.variablesThatPassedFilter.keySet())
			{
				if(this.variablesThatPassedFilter.get(finalVariableName).size()>1)
		    	{
		    		throw new DuplicateNameException("Duplicate row name '"+finalVariableName+"'! Please make sure that all row names (gene ids) are unique for the correlation analysis!");
		    	}
				finalDataMatrix[counter] = this.variablesThatPassedFilter.get(finalVariableName).get(this.variablesThatPassedFilter.get(finalVariableName).firstKey());
				
				// The index is the row's position in sorted key order, which matches the variables
				// array built below from the same key set; keys [A, B, C] with master name C give
				// ID 2. Master names that failed the filter get no ID.
				for(String masterVariableName: masterVariableNames)
				{
					if(finalVariableName.equals(masterVariableName))
					{
						this.masterVariableIDs.add(counter);
					}
				}
				counter++;
				
			}
			
			variables=getStringArrayFromArrayList(new ArrayList<String>(this.variablesThatPassedFilter.keySet()));
			
		}
		// The column count is read from the first row, so an empty matrix is reported and null is
		// returned instead.
		if(finalDataMatrix.length==0)
		{
			JOptionPane.showMessageDialog(null, "No gene passed the filter! Please change the filter settings!", "Dataset ERROR", JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		JOptionPane.showMessageDialog(null, "Reading data set done! Found "+finalDataMatrix[0].length+" columns and "+ finalDataMatrix.length+" genes (variables).", "Dataset INFO", JOptionPane.INFORMATION_MESSAGE);
		
		System.out.println("masterVariableID:"+this.masterVariableIDs+" masterVariableName:"+masterVariableNames+" masterVariableSymbols:"+this.masterVariableSymbols);
		
		return new Dataset(finalDataMatrix, variables,0);
	}
	/**
	 * Builds a Dataset from every passing row without any network matching. Rows follow rowNames
	 * order, and the identifier map is replaced by an empty one. With null filterProperties, the
	 * result of the last filter run is reused.
	 */
	public Dataset createTestDataset(FilterProperties filterProperties, boolean showInfo) throws DuplicateNameException, ClueGONoIdentifierFoundException, IOException, MaxRowNumberException, NoInitialGeneFoundException
	{
		if(filterProperties!=null)this.filterExpressionDataset(filterProperties);
		
		this.masterVariableIDs = new TreeSet<Integer>();
		this.masterVariableSymbols = new TreeSet<String>();
		
		ArrayList<SortedSet<String>>geneIDList= new ArrayList<SortedSet<String>>();
		geneIDList.add(CluePediaFileIO.getSortedSetFromArrayList(this.rowNames));
		this.currentGeneIdentifierMap=new TreeMap<String,String>();
		
		String[]variables;
		float[][]finalDataMatrix;
		
	
		ArrayList<String>finalVariables = new ArrayList<String>();
			
		for(String variableName: this.rowNames)
		{
			if(this.variablesThatPassedFilter.containsKey(variableName))finalVariables.add(variableName);
		}
			
		// The under-two check applies only when showInfo is set; otherwise a single row still
		// yields a Dataset.
		if(finalVariables.size()<2&&showInfo)
    	{
			JOptionPane.showMessageDialog(null, "Less than one gene from the selection found in the file! Please select at least 2 genes that are in the file!", "Dataset ERROR", JOptionPane.INFORMATION_MESSAGE);
			return null;
    	}
			
		variables=getStringArrayFromArrayList(finalVariables);
			
		finalDataMatrix= new float[finalVariables.size()][];
			
		int counter=0;
		for(String finalVariableName:finalVariables)
		{
			// Only row names that passed the filter were collected above, so each one is a key
			// here.
			if(this.variablesThatPassedFilter.get(finalVariableName).size()>1)
		    {
		    		throw new DuplicateNameException("Duplicate row name '"+finalVariableName+"'! Please make sure that all row names (gene ids) are unique for the correlation analysis!");
		    }
			finalDataMatrix[counter] = this.variablesThatPassedFilter.get(finalVariableName).get(this.variablesThatPassedFilter.get(finalVariableName).firstKey());
			counter++;
		}
		
		// The dialog, and its read of the first row, happen only with showInfo set; with it off,
		// an empty selection still returns a Dataset with zero rows.
		if(showInfo)JOptionPane.showMessageDialog(null, "Reading data set done! Found "+finalDataMatrix[0].length+" columns and "+ finalDataMatrix.length+" genes (variables).", "Dataset INFO", JOptionPane.INFORMATION_MESSAGE);
		
		return new Dataset(finalDataMatrix, variables,0);
	}
	/**
	 * Joins fewer than five symbols with '-', so {A, B, C} gives 'A-B-C'; five or more give a
	 * count such as '5 genes'. The set is filled by the two Dataset builders.
	 */
	public String getMasterVariableSymbols()
	{
		if(this.masterVariableSymbols.size()<5)
		{
			return this.masterVariableSymbols.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "-");
		}
		else
		{
			return this.masterVariableSymbols.size()+" genes";
		}
		
		
	}
	/**
	 * Returns the experiment names in column order, read from each experiment at call time.
	 */
	public ArrayList<String> getStringColumnNames()
	{
		ArrayList<String> list= new ArrayList<String>();
		
		for(ExperimentVO expVO: this.columnNames)list.add(expVO.getExperimentName());
		
		return list;
	}
	/**
	 * Returns the live list, whose column positions restrictOnColumns may have moved.
	 */
	@Override
	public ArrayList<ExperimentVO> getColumnNames() 
	{
		return columnNames;
	}
	@Override
	public ArrayList<String> getRowNames() 
	{
		return rowNames;
	}
	/**
	 * The data as loaded; the filter reads its arrays but never writes into them.
	 */
	public SortedMap<String, SortedMap<String,float[]>> getInitialDataMatrix()
	{
		return this.initialDataMatrix;
	}
	/**
	 * Null until createCluePediaExpressionDataMap has run, and after that holds its last result.
	 */
	@Override
	public SortedMap<String, SortedMap<String,float[]>> getCurrentExpressionDataset() 
	{
		return this.currentExpressionDataSet;
	}
	
	/**
	 * Counts outer keys, so several rows under one name count once.
	 */
	public int getNumberOfVariablesThatPassedFilter()
	{
		return this.variablesThatPassedFilter.size();
	}
	/**
	 * Indices into the last Dataset from createCluePediaMICDataset; createTestDataset leaves the
	 * set empty.
	 */
	public SortedSet<Integer> getMasterVariableIDs()
	{
		return masterVariableIDs;
	}
	public ArrayList<String[]> getInteractionArray()
	{
		return interactionArray;
	}
	/**
	 * The group, time-to-event and event maps are stored as given and only handed back by their
	 * getters.
	 */
	public void setGroupData(SortedSet<GroupVO> groups) 
	{
		this.groups=groups;
	}
	
	@Override
	public SortedSet<GroupVO> getGroupInformation() 
	{
		return groups;
	}
	
	@Override
	public SortedMap<String,String> getCurrentGeneIdentifierMap() 
	{
		return this.currentGeneIdentifierMap;
	}
	
	@Override
	public void setCurrentGeneIdentifierMap(SortedMap<String,String> currentGeneIdentifierMap) 
	{
		this.currentGeneIdentifierMap=currentGeneIdentifierMap;
	}
	public void setTimeToEventDataMap(SortedMap<String, Double> timeToEventDataMap) 
	{
		this.timeToEventDataMap=timeToEventDataMap;
	}
	public void setEventDataMap(SortedMap<String, Integer> eventDataMap) 
	{
		this.eventDataMap=eventDataMap;
	}
	@Override
	public SortedMap<String, Double> getTimeToEventDataMap() 
	{
		return timeToEventDataMap;
	}
	@Override
	public SortedMap<String, Integer> getEventDataMap() 
	{
		return eventDataMap;
	}
	
}
