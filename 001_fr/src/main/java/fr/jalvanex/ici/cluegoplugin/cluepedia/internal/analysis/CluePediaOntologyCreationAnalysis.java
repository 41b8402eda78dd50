/*
 * Builds a custom ontology from a grouped expression dataset and writes it as a gzipped
 * tab-separated term file plus a matching gzipped OBO file. writeOutResultsForClueGO is the entry
 * point. It enumerates every combination of groups from the maximum group size down to one and
 * writes an OBO term for each, linked by is_a to the larger combinations that contain it. It then
 * runs one RunOntologyAnalysisTask per term in parallel, and the tasks add their lines to a shared
 * result set. The static helpers compare per-group means, RMS values, minima and maxima of one
 * gene's values across experiment columns, and stopAnalysis sets a flag that the loops and the
 * combination builder check.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis;

import data.Dataset;
import data.Variable;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ExperimentVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.GroupVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis.task.RunOntologyAnalysisTask;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.mic.CluePediaMineParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.zip.GZIPOutputStream;

import javax.swing.JOptionPane;

public class CluePediaOntologyCreationAnalysis extends CluePediaGroupTestAnalysis implements CluePediaAnalysisInterface{
	
	/**
	 * Day-first format, used in the ontology file name, the ontology header and the OBO file name.
	 */
	private final static DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
	/**
	 * ISO-style format, used only in the OBO data-version line.
	 */
	private final static DateFormat DATE_FORMAT2 = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Colon-separated format, used only in the OBO date line.
	 */
	private final static DateFormat DATE_FORMAT3 = new SimpleDateFormat("dd:MM:yyyy");

	private SortedMap<String, String> idMap;
	private final ClueGOManager clueGOManager;
	private final ClueGOCyPanelManager clueGOCyPanelManager;
	
    private ClueGOProgressListener clueGOMICEnrichmentFileProgressBar;
	
	public CluePediaOntologyCreationAnalysis(ClueGOCyPanelManager clueGOCyPanelManager, ClueGOManager clueGOManager, Dataset dataset, CluePediaMineParameters cluePediaParameters, String groupColumnName, ArrayList<GroupVO> groupList, Set<String> testTypes) throws IOException {
		super(dataset, cluePediaParameters, groupColumnName, groupList, testTypes);
		this.clueGOManager = clueGOManager;
		this.clueGOCyPanelManager = clueGOCyPanelManager;
		this.testTypes = testTypes;
	}

	@Override
	public void stopAnalysis() {
		this.stopAnalysis = true;
		if(clueGOMICEnrichmentFileProgressBar!=null)
			clueGOMICEnrichmentFileProgressBar.setStop(true);
	}
	
	@Override
	public boolean writeOutResultsForClueGO (String analysisName, String outfilePath, ClueGOProgressListener clueGOMICEnrichmentFileProgressBar ) throws ClueGOInteruptException, IOException{
		
        ForkJoinPool forkJoinPool = new ForkJoinPool(Runtime.getRuntime().availableProcessors());
        int maxNumberOfTermsForAutomaticNetworkCreation = 200;
        
        int ontologyCounter = 2;
		int levels = 0;
        int maxGroupSize = cluePediaParameters.getMaxGroupSize();
        float pValueThreshold = cluePediaParameters.getPValueThreshold();
		this.clueGOMICEnrichmentFileProgressBar = clueGOMICEnrichmentFileProgressBar;
    	
    	// Underscores and colons are replaced with hyphens in the names, so those characters
    	// appear only as the separators added below: "_" in file names and ":" in term IDs.
    	analysisName = analysisName.replaceAll("_", "-").replaceAll(":", "-");
    	String time = "00h00";
    	
    	groupColumnName = groupColumnName.replaceAll(":", "-").replaceAll("_", "-");
    	
        Variable[] variables = dataset.getVariables();     	
        SortedSet<String> geneIDs = new TreeSet<String>();
        for (Variable variable:variables){     	
        	geneIDs.add(variable.name());
        }
        
        SortedMap<String, String> geneIDMap = null;
        
    	// If the identifier lookup throws, geneIDMap stays null unless idMap is set.
    	try{
    		geneIDMap = clueGOManager.getIdentifierMap(geneIDs);
    	}catch(Exception e){
    	}
    	if(idMap!=null)
    		geneIDMap = idMap;
    	
        levels = groupList.size();
        // Holds group indices 0 to n-1, which is the universe for combinations and for the
        // complementary rest set of each combination.
        SortedSet<Integer> all = new TreeSet<Integer>();
    	for (int u = 0; u<groupList.size(); u++)
    		all.add(u);
    	
    	System.out.println("Level: "+levels);
    	Date date = new Date();    
    	String ontologyFileName = groupColumnName+"_"+analysisName+"_"+DATE_FORMAT.format(date)+"_"+time;
		String ontologyOutLocation = outfilePath+File.separator+"Homo Sapiens"+"_"+ontologyFileName+".txt.gz";
        GZIPOutputStream out = new GZIPOutputStream( new FileOutputStream(ontologyOutLocation) );
        
    	String HEADER_ONTOLOGY_FILEHEADER = "Ontology_"+ontologyFileName+"\tLevel\tCategory\tAllAssociatedGeneIDs\n";
        out.write( HEADER_ONTOLOGY_FILEHEADER.getBytes() );
    	
        String praefix = "";
        // Builds four zeros, so the root ID ends in "00001", matching the %05d format used for the
        // other terms. Term numbering therefore starts at 2.
        for (int i = 0; i < 5-new String("1").length(); i++) {
        	praefix += 0;
        }
     
        String parentID = groupColumnName+":"+praefix+1;
        
        //Start obo output
        String oboFile = groupColumnName+"_"+DATE_FORMAT.format(date)+".obo.gz";
        // The OBO file goes into the parent directory of outfilePath, not into outfilePath itself.
        String oboFileLocation = new File(outfilePath).getParent()+File.separator+oboFile;
    	GZIPOutputStream oboOut = new GZIPOutputStream( new FileOutputStream(oboFileLocation) );
        oboOut.write("format-version: 1.2\n".getBytes() );
        oboOut.write(("data-version: releases/"+DATE_FORMAT2.format(date)+"\n").getBytes() );
        oboOut.write(("date: "+DATE_FORMAT3.format(date)+" 00:00\n").getBytes() );
        oboOut.write(("auto-generated-by: CluePedia\n").getBytes() );
        oboOut.write(("ontology: "+groupColumnName+"\n\n").getBytes() );
        oboOut.write(("[Term]\n").getBytes() );
        oboOut.write(("id: "+parentID+"\n").getBytes() );
        oboOut.write(("name: "+analysisName+"\n\n").getBytes() );
        
        // Root row of the term file, with level 0 and an empty gene column.
        out.write( (parentID+"\t"+ 0+"\t"+groupColumnName+"\t"+"\n").getBytes() );
        SortedMap<String, SortedSet<String>> previousLevelIDdMap = null;
        long totalNumberOfCalculations = 0;
        // Sums C(n, level) over all levels that will be built. For example, with 4 groups and
        // maxGroupSize 2, this is 6 + 4 = 10 tasks, and the total is passed to every task.
        for (int level = maxGroupSize; level >=1; level--){
        	BigInteger numberCombinations = binomial(groupList.size(), level);
        	System.out.println(groupList.size()+" "+level+" value:"+numberCombinations);
        	totalNumberOfCalculations = totalNumberOfCalculations+numberCombinations.longValue();
        }
		System.out.println(totalNumberOfCalculations);
        
        ArrayList<RunOntologyAnalysisTask> runOntologyAnalysisTaskList = new ArrayList<RunOntologyAnalysisTask>();
        SortedSet<String> resultOntologies = Collections.synchronizedSortedSet(new TreeSet<String>());
        // Works from the largest combinations down, so each level can link to the previous, larger
        // level stored in previousLevelIDdMap.
        for (int level = maxGroupSize; level >=1; level--){
        	
        	SortedMap<String, SortedSet<String>> currentLevelIDdMap = new TreeMap<String, SortedSet<String>>();
        	
        	System.out.println("Level: "+level+" is_a "+levels);
        	// The combinations come from a HashSet, so term IDs within a level follow hash
        	// iteration order, not sorted order.
        	Set<SortedSet<Integer>> combinations = getCombinations(level, all);
        	levels = level;
        	System.out.println("done: "+level);
    		SortedSet<String> levelIDSet = new TreeSet<String>();
        	for (SortedSet<Integer> set:combinations){
        		
        		// The rest set is the complement of the combination among all groups. For example,
        		// with groups {0,1,2} and set {0}, the rest is {1,2}.
        		SortedSet<Integer> rest = getRestlist(set, all);
        		System.out.println(set+" "+rest);
        		
        		SortedSet<String> comparisonName = getGroupName(set, groupList);
        		String ontologyID = groupColumnName+":"+String.format(Locale.ROOT, "%05d", ontologyCounter);
        		currentLevelIDdMap.put(ontologyID, comparisonName);
        		levelIDSet.add(ontologyID);
        		
            	// Turns the sorted set's toString, such as "[A, B]", into "A|B".
            	String ontologyName = comparisonName.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "|");
        		oboOut.write(("[Term]\n").getBytes() );
        		oboOut.write(("id: "+ontologyID+"\n").getBytes() );
        		oboOut.write(("name: "+ontologyName+"\n").getBytes() );
        		
        		// A term is_a every term of the larger previous level whose group names include
        		// all of its own. For example, with maxGroupSize 2, {A} is_a both {A,B} and {A,C}.
        		// First-level terms hang directly under the root.
        		if(previousLevelIDdMap!=null){
	        		for(String id: previousLevelIDdMap.keySet()){
	        			
	        			SortedSet<String> previousGroups = previousLevelIDdMap.get(id);
	        			if(previousGroups.containsAll(comparisonName))
	        				oboOut.write(("is_a: "+id+"\n").getBytes() );
	        		}
	        		oboOut.write(("\n").getBytes() );
        		}else{
        			oboOut.write(("is_a: "+parentID+"\n\n").getBytes() );
        		}

        		
                SortedMap<Integer, SortedSet<ExperimentVO>> group1ExperimentSeparated = getSeparatedGroupExperiments(set, groupList);
                SortedMap<Integer, SortedSet<ExperimentVO>> group2ExperimentSeparated = getSeparatedGroupExperiments(rest, groupList);
                float deltaThreshold = cluePediaParameters.getAbsDeltaThreshold();
                float snrThreshold = cluePediaParameters.getSNRDeltaThreshold();
                
                int minNumberOfGenesPerTerm = cluePediaParameters.getMinOverlap();
                int maxNumberOfGenesPerTerm = cluePediaParameters.getMaxNumberGenesPerTerm();
                // Passes the level as maxGroupSize+1-level, so the largest combinations get level
                // 1 and single groups get level maxGroupSize.
                RunOntologyAnalysisTask runOntologyAnalysisTask = new RunOntologyAnalysisTask(ontologyName, ontologyID, maxGroupSize+1-level, dataset, geneIDMap, 
						group1ExperimentSeparated, group2ExperimentSeparated, 
						deltaThreshold, snrThreshold, minNumberOfGenesPerTerm, maxNumberOfGenesPerTerm, totalNumberOfCalculations, resultOntologies, testTypes, pValueThreshold, clueGOMICEnrichmentFileProgressBar);
	
                runOntologyAnalysisTaskList.add(runOntologyAnalysisTask);
                
                // The break skips ontologyCounter++, and the outer loop keeps running. Later, the
                // stopAnalysis check discards the output.
                if(stopAnalysis)
                	break;
                ontologyCounter++;
        	}
			
			// Progress here is (maxGroupSize-level)/100. For example, with maxGroupSize 3 the
			// values are 0.0, 0.01 and 0.02.
			clueGOMICEnrichmentFileProgressBar.setProgress((maxGroupSize-level)/100.0);
			
			// The current level becomes the parent candidates for the next, smaller level.
			previousLevelIDdMap = currentLevelIDdMap;
        }        
		
		clueGOMICEnrichmentFileProgressBar.reset();
		
        try {
			// Runs the parallel stream from inside the submitted task, so its work uses this
			// pool's threads rather than the common pool. get() blocks until every task has run.
			// The synchronized resultOntologies set is shared by all of these concurrently running
			// tasks.
			forkJoinPool.submit(() -> runOntologyAnalysisTaskList.stream().parallel().forEach(RunOntologyAnalysisTask::run)).get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
			oboOut.close();
			out.close();
			throw new IOException(e.getMessage());
		} finally {
			forkJoinPool.shutdown();
		}
        
        if(stopAnalysis){
			oboOut.close();
			out.close();
			try{
				new File(ontologyOutLocation).delete();
				new File(oboFileLocation).delete();
			}catch (Exception e){
			}
			return true;
        }
		
        if(resultOntologies.size()>0){
		
			// Task result lines come after the header and root row, in the result set's sorted
			// order.
			for (String resultOntology:resultOntologies){
				out.write((resultOntology).getBytes() );
			}
	        oboOut.close();
			out.close();
			if(clueGOCyPanelManager!=null){
				try{
					
					clueGOCyPanelManager.updateOntologySelectionList(true);
					// The ontology list refreshes on every successful run, but a network opens
					// only for 200 or fewer result lines. Larger results show an information
					// dialog instead.
					if(resultOntologies.size()<=maxNumberOfTermsForAutomaticNetworkCreation){	
						System.out.println("createNewNetworkWithOntology: "+ontologyFileName);
						clueGOCyPanelManager.createNewNetworkWithOntology(ontologyFileName);
					}else{		
						
						JOptionPane.showMessageDialog(null, "There were more then "+maxNumberOfTermsForAutomaticNetworkCreation+" terms created-> no automatic network view will be created.", "No automatic network creation!",JOptionPane.INFORMATION_MESSAGE);
					}
				}catch (Exception e){
					throw new IOException("A problem updating the Ontologies occured: "+e.getMessage());
				}
			}
			
			return false;
        }else{
			
			oboOut.close();
			out.close();
			try{
				new File(ontologyOutLocation).delete();
				new File(oboFileLocation).delete();
			}catch (Exception e){
				
			}
			throw new IOException("No ontologies created, try less restrictive options!");
        }
        
	}
	
	/**
	 * Calculate the binomial coefficient, that is, the number of ways of picking k unordered outcomes from n possibilities (without repeats)
	 * @param N number of possibilities
	 * @param K number of picked outcomes
	 * @return BigInteger ret.
	 */
	private static BigInteger binomial(final int N, final int K) {
	    // Multiplies and divides at every step, so the intermediate values stay small. Each
	    // division is exact because the running value is always a binomial coefficient. For
	    // example, binomial(5,2) goes 1·5/1=5, then 5·4/2=10. K=0 returns 1.
	    BigInteger ret = BigInteger.ONE;
	    for (int k = 0; k < K; k++) {
	        ret = ret.multiply(BigInteger.valueOf(N-k))
	                 .divide(BigInteger.valueOf(k+1));
	    }
	    return ret;
	}
	
	/**
	 * Maps each group index in set to that group's experiments, keeping the index as the key so
	 * callers can compare group against group.
	 */
	private SortedMap<Integer, SortedSet<ExperimentVO>> getSeparatedGroupExperiments(SortedSet<Integer> set, ArrayList<GroupVO> groupList) {
		SortedMap<Integer, SortedSet<ExperimentVO>> map = new TreeMap<Integer, SortedSet<ExperimentVO>>();
		for (Integer groupNr:set){
			
			map.put(groupNr, groupList.get(groupNr).getGroupElements());
		}
		return map;
	}

	/**
	 * Collects group names into a sorted set, so two groups with the same name collapse into one
	 * entry.
	 */
	private SortedSet<String> getGroupName(SortedSet<Integer> set, ArrayList<GroupVO> groupList) {
		SortedSet<String> name = new TreeSet<String>();
		for (Integer groupNr:set){
			
			String groupName = groupList.get(groupNr).getGroupName();
			name.add(groupName);
		}
		return name;
	}

	/**
	 * Requires every pairing of a selected group with a rest group to pass both thresholds. Any
	 * single failing pair or NaN value returns false. For example, RMS values 2 and 1 give
	 * 20·log10(2)≈6.02 dB. With empty selectedExperiments, the loop never runs and the method
	 * returns true.
	 */
	protected static boolean isMeanSelectedGroupBiggerThanMeanRestGroups(float[] dataArray, SortedMap<Integer, SortedSet<ExperimentVO>> selectedExperiments, SortedMap<Integer, SortedSet<ExperimentVO>> restExperiments, float deltaThreshold, float snrThreshold) throws IOException {
		for(int selectedGroupNr:selectedExperiments.keySet()){
			float[] selectedData = calculateMeanRMS(dataArray, selectedExperiments.get(selectedGroupNr));
			
			for(int restGroupNr:restExperiments.keySet()){
				float[] restData = calculateMeanRMS(dataArray, restExperiments.get(restGroupNr));
				
				if(Float.isNaN(selectedData[0]) || Float.isNaN(restData[0]) || Float.isNaN(selectedData[1]) || Float.isNaN(restData[1]))
					return false;
				// Both the mean difference and the RMS ratio (in dB) must exceed their thresholds
				if((selectedData[0] - restData[0]) <= deltaThreshold || (20*Math.log10(selectedData[1]/restData[1])) <= snrThreshold ){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * An empty selected set gives Float.MAX_VALUE and an empty rest set gives -Float.MAX_VALUE,
	 * because no value replaces the starting extremes.
	 */
	protected static boolean isMinSelectedGroupBiggerThanMaxRestGroups(float[] dataArray, SortedSet<ExperimentVO> selectedExperiments, SortedSet<ExperimentVO> restExperiments, float threshold) throws IOException {
		
		float maxSelectedGroupSignal = calculateMin(dataArray, selectedExperiments);
		float minRestGroupsSignal = calculateMax(dataArray, restExperiments);
		// Minimum of the selected group must exceed the maximum of the rest groups by more than the threshold
		if((maxSelectedGroupSignal - minRestGroupsSignal) > threshold){
			return true;	
		}
		return false;
	}
	
	/**
	 * NaN and infinite values are skipped. If every value is skipped, or experiments is empty, the
	 * result is 0/0, which is NaN.
	 */
	protected static float calculateMean(float[] dataArray, SortedSet<ExperimentVO> experiments) throws IOException{
		float mean = 0.0f;	
		int counter = 0;
		
		for (ExperimentVO experimentVO:experiments){
				
			Float value = dataArray[experimentVO.getColumnPosition()];
			if(value.isNaN() || value.isInfinite() )
				continue;
			mean=mean+value;
			counter++;
		}	
		mean = mean/counter;
		return mean;
	} 
	
	/**
	 * Returns {mean, RMS} over finite values only. For example, values 3, 4 and NaN give mean 3.5
	 * and RMS sqrt(25/2)≈3.54. With no finite values, both entries are NaN, which the mean
	 * comparison treats as a failure.
	 */
	protected static float[] calculateMeanRMS(float[] dataArray, SortedSet<ExperimentVO> experiments) throws IOException{
		float mean = 0.0f;	
		float rms = 0.0f;
		ArrayList<Float> cleanData = new ArrayList<Float>();
		int counter = 0;
		
		for (ExperimentVO experimentVO:experiments){
				
			Float value = dataArray[experimentVO.getColumnPosition()];
			if(value.isNaN() || value.isInfinite() )
				continue;
			cleanData.add(value);
			rms = rms+ value*value;				
			mean=mean+value;
			counter++;
		}
		mean = mean/counter;
		rms = (float) Math.sqrt((rms/counter));
		float[] result = {mean, rms};
		
		return result;
	} 
	
	protected static float calculateMin(float[] dataArray, SortedSet<ExperimentVO> experiments) throws IOException{
		float min = Float.MAX_VALUE;
		
		for (ExperimentVO experimentVO:experiments){
				
			Float value = dataArray[experimentVO.getColumnPosition()];
	
			if(value.isNaN() || value.isInfinite() )
				continue;
			if(value<min)
				min = value;
		}	

		return min;
	} 

	protected static float calculateMax(float[] dataArray, SortedSet<ExperimentVO> experiments) throws IOException{
		float max = -Float.MAX_VALUE;
		
		for (ExperimentVO experimentVO:experiments){
				
			Float value = dataArray[experimentVO.getColumnPosition()];
	
			if(value.isNaN() || value.isInfinite() )
				continue;
			if(value>max)
				max = value;
		}	

		return max;
	} 
	 /**
	  * Copies the elements from index pos onward of the sorted set. Stopping early returns a
	  * partial tail.
	  */
	 private <T> SortedSet<T> getSublist(SortedSet<T> list, int pos) {

        SortedSet<T> sublist = new TreeSet<T>();
        ArrayList<T> currentList = new ArrayList<T>(list);
       
        for (int i = pos; i < currentList.size(); i++) {
            sublist.add(currentList.get(i));
            if(stopAnalysis)
            	break;
        }
        
        return sublist;
    }
	
	 /**
	  * Builds k-subsets recursively by taking each element in turn and adding it to the
	  * (k-1)-subsets of the elements after it. For example, k=2 over {0,1,2} gives {0,1}, {0,2}
	  * and {1,2}. k=0 yields just the empty set, and k greater than the size yields none.
	  */
	 private <T> Set<SortedSet<T>> getCombinations(int k, SortedSet<T> list) {

        Set<SortedSet<T>> combinations = new HashSet<SortedSet<T>>();
        if (k == 0) {
        	combinations.add(new TreeSet<T>());
            return combinations;
        }

        ArrayList<T> currentList = new ArrayList<T>(list);
        for (int i = 0; i < currentList.size(); i++) {
        	System.out.println(i);
        	T element = currentList.get(i);
        	SortedSet<T> rest = getSublist(list, i + 1);
 
        	for (SortedSet<T> previous : getCombinations(k - 1, rest)) {
        		// The inner subsets are freshly built by the recursive call, so adding to them in
        		// place does not affect other results.
        		previous.add(element);
        		combinations.add(previous);

        		// Returns whatever has been collected so far when stopped.
        		if(stopAnalysis)
        			return combinations;

        	}
        }
        return combinations;
    }
	 
	 private static <T> SortedSet<T> getRestlist(SortedSet<T> set, SortedSet<T> all) {
	        SortedSet<T> rest = new TreeSet<T>();
	        
	        for (T e:all){
	        	if(!set.contains(e))
	        		rest.add(e);
	        }
	        return rest;
	    }
}
