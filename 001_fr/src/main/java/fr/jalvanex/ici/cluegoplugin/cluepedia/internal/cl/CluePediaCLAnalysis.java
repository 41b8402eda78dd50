/*
 * Computes pairwise correlations between a Dataset's variables on an OpenCL device and streams
 * them into a gzip-compressed, tab-separated edge file. writeOutResultsForClueGO picks the device
 * by name and compiles the kernels. It splits variables into blocks sized from device memory, then
 * pairs each block with itself and every earlier block, or pairs each master-variable set with
 * every block. Spearman reuses the Pearson kernels on ranks from rankDataArray, and distance
 * correlation first builds a D buffer per block. Every pair passes through writeLine, and the
 * shared stopAnalysis flag, set by stopAnalysis or a size dialog, ends the loops early.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.cl;

import com.nativelibs4java.opencl.CLBuffer;
import com.nativelibs4java.opencl.CLContext;
import com.nativelibs4java.opencl.CLDevice;
import com.nativelibs4java.opencl.CLEvent;
import com.nativelibs4java.opencl.CLException;
import com.nativelibs4java.opencl.CLKernel;
import com.nativelibs4java.opencl.CLMem;
import com.nativelibs4java.opencl.CLProgram;
import com.nativelibs4java.opencl.CLQueue;
import com.nativelibs4java.opencl.JavaCL;
import com.nativelibs4java.util.IOUtils;

import data.Dataset;

import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOpenCLException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis.CluePediaAnalysisInterface;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.mic.CluePediaMineParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import javax.swing.JOptionPane;

import org.apache.commons.math3.stat.ranking.NaNStrategy;
import org.apache.commons.math3.stat.ranking.NaturalRanking;
import org.apache.commons.math3.stat.ranking.TiesStrategy;
import org.bridj.Pointer;

/**
 * One instance runs one analysis: the constructor captures the inputs, and the continue flags and
 * stop flag change while writeOutResultsForClueGO runs, so an instance is not reset between runs.
 */
public class CluePediaCLAnalysis implements CluePediaAnalysisInterface{

	/**
	 * Byte sizes for the warning thresholds in checkOutFileSize and the MB figure in the progress
	 * text; for example 157286400 written bytes divided by MB_1 shows as 150MB.
	 */
	private static final long MB_1 = 1024*1024;
	private static final long MB_100 = MB_1*100;
	private static final long MB_200 = MB_1*200;
	private static final long MB_500 = MB_1*500;
	
	/**
	 * Shared ranking used for Spearman: NaN entries are dropped from the result and tied values
	 * get their average rank.
	 */
	private static final NaturalRanking RANKING = new NaturalRanking(NaNStrategy.REMOVED, TiesStrategy.AVERAGE);
	
	//Cluepediavariablesforcalculation
	private final String cluePediaCLDevice;
	private final Dataset dataset;
	private final CluePediaMineParameters parameters;
	private final SortedSet<Integer> masterVariableIds;
	private final Set<String> correlationTypes;
	/**
	 * Volatile because stopAnalysis() may be called from another thread while the writing loops
	 * poll this flag between pairs.
	 */
	private volatile boolean stopAnalysis;
	/**
	 * Each continue flag records that the user chose to go on past that size, so its dialog is
	 * shown once per analysis.
	 */
	private boolean continueAnalysisBigger100;
	private boolean continueAnalysisBigger200;
	private boolean continueAnalysisBigger500;
	
	/**
	 * A null masterVariableIds selects the all-against-all mode; a non-null set correlates only
	 * those variable indices against every variable.
	 */
	public CluePediaCLAnalysis(String cluePediaCLDevice,
			Dataset dataset, CluePediaMineParameters parameters,
			SortedSet<Integer> masterVariableIds, Set<String> correlationTypes
			)throws IOException, Exception{
		//Cluepediavariablesforcalculation
		this.cluePediaCLDevice = cluePediaCLDevice;
		this.dataset = dataset;
		this.parameters = parameters;
		this.masterVariableIds = masterVariableIds;
		this.correlationTypes = correlationTypes;
		this.stopAnalysis = false;
		
		this.continueAnalysisBigger100 = false;
		this.continueAnalysisBigger200 = false;
		this.continueAnalysisBigger500 = false;
		
		// An empty type set is rejected here because the header and every output line are built
		// only from the selected types.
		if(this.correlationTypes.size() == 0){
			throw new IOException("No correlation type was selected!"); 
		}
	}

	/**
	 * Runs the master-set splitting on its own and prints each chunk; with these 19 ids and 7 rows
	 * per chunk it prints sorted sets of 7, 7 and 5 ids.
	 */
	public static void main(String[] args){ 
		try{
			int maxDataRows = 7;
			SortedSet<Integer> masterVariableIds = new TreeSet<>();
			
			masterVariableIds.add(3);
			masterVariableIds.add(4);
			masterVariableIds.add(1);
			
			masterVariableIds.add(37);
			masterVariableIds.add(3345);
			masterVariableIds.add(33);
			
			masterVariableIds.add(5553);
			masterVariableIds.add(313543);
			masterVariableIds.add(343);
			
			masterVariableIds.add(3234673);
			masterVariableIds.add(324);
			masterVariableIds.add(38746);
			
			masterVariableIds.add(347949);
			masterVariableIds.add(346794443);
			masterVariableIds.add(356735673);
			

			masterVariableIds.add(356733);
			masterVariableIds.add(35656783);
			masterVariableIds.add(34);
			
			masterVariableIds.add(7);
			
			ArrayList<SortedSet<Integer>> masterSetsInfo = new ArrayList<SortedSet<Integer>>();
			if(masterVariableIds.size() > maxDataRows){
				
				ArrayList<Integer> masterVariables = new ArrayList<>(masterVariableIds);
				int start = 0;
				int stop = maxDataRows;
				// Each pass takes the next maxDataRows ids; when the following window would
				// overrun the list, the leftover ids, if any, form a last shorter set and the loop
				// ends.
				while(stop <= masterVariables.size()){
					SortedSet<Integer> set = new TreeSet<>();
					for(int i = start;i<stop;i++){
						set.add(masterVariables.get(i));
					}
					masterSetsInfo.add(set);
					System.out.println(masterSetsInfo.size()+" master set length: "+set);
					start = stop;
					stop = start + maxDataRows;
					
					if(stop > masterVariables.size()){
						if(start-masterVariables.size() != 0){
							set = new TreeSet<>();
							for(int i = start;i<masterVariables.size();i++){
								set.add(masterVariables.get(i));
							}
							masterSetsInfo.add(set);
							System.out.println(masterSetsInfo.size()+" master set length last: "+set);
						}
						break;
					}
				}
				
			}else{
				masterSetsInfo.add(masterVariableIds);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Only sets the flag; the running loops notice it at their next check, delete the partial file
	 * and return true.
	 */
	@Override
	public void stopAnalysis() {
		this.stopAnalysis = true;
	}
	
	/**
	 * Returns true when the analysis was stopped and the output file deleted, and false after a
	 * complete run with the file closed. Failures surface as ClueGOOpenCLException for an
	 * OutOfResources OpenCL error and as IOException otherwise.
	 */
	@Override
	public boolean  writeOutResultsForClueGO(String analysisName, String outfilePath,
			ClueGOProgressListener clueGOMICEnrichmentFileProgressBar
			) throws ClueGOInteruptException, IOException, ClueGOOpenCLException{
		// open the best context and pick the configured device
        CLContext clContext = null;
        CLDevice clDevice = null;
        
        // Context creation failures, including a missing native library, are only printed here;
        // clContext then stays null and the first later use of it throws, which the main catch
        // block reports as an IOException.
        try {
                clContext = JavaCL.createBestContext();
        } catch (CLException ex) {
        	ex.printStackTrace();
        }catch (UnsatisfiedLinkError ex){
        	ex.printStackTrace();
        }catch (ExceptionInInitializerError ex){
        	ex.printStackTrace();
        }catch (Exception ex){
        	ex.printStackTrace();
        }
        
        
        // The device is matched by its exact name; if several devices share the name the last one
        // wins, and if none matches clDevice stays null and the getGlobalMemSize call below fails
        // into the catch block.
        if(clContext != null){
            for(CLDevice device:clContext.getDevices()){
            	if(device.getName().equals(this.cluePediaCLDevice)){
            		clDevice = device;
            	}
            }
        }
        
        // Declared outside the try so that the stop paths and the catch block can release whatever
        // was created so far.
        CLProgram pearsonCorrelationProgram = null;
        CLKernel fullPearsonCorrelationKernel = null;
        CLKernel halfPearsonCorrelationKernel = null;
        CLProgram distanceCorrelationProgram = null;
        CLKernel distanceCorrelationKernel = null;
        CLKernel fullDistanceCorrelationKernel = null;
        CLKernel halfDistanceCorrelationKernel = null;
        CLQueue queue = null;
        CLBuffer<Float> D1 = null, D2 = null;
        File outFile = null;
        GZIPOutputStream out = null;
        try {
        	//Initilize kernels
        	//Get kernel strings
        	
        	String pearsonCorrelationSource = IOUtils.readText(CluePediaCLAnalysis.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/cl/PearsonCorrelation.cl"));
        	// The Pearson program is compiled even when only Spearman is selected, because
        	// Spearman runs the same kernels on ranked data.
        	pearsonCorrelationProgram = clContext.createProgram(pearsonCorrelationSource);
        	fullPearsonCorrelationKernel = pearsonCorrelationProgram.createKernel("calculateFullPearsonCorrelationKernel");
        	halfPearsonCorrelationKernel = pearsonCorrelationProgram.createKernel("calculateHalfPearsonCorrelationKernel");
            
        	// Distance kernels are built only when selected; the release calls at the end test the
        	// same condition, because these variables stay null otherwise.
        	if(this.correlationTypes.contains("Distance correlation")){
        		String distanceCorrelationSource = IOUtils.readText(CluePediaCLAnalysis.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/cl/DistanceCorrelation.cl"));
            	distanceCorrelationProgram = clContext.createProgram(distanceCorrelationSource);
            	distanceCorrelationKernel = distanceCorrelationProgram.createKernel("euclidean_dist_akl_kernel");
            	fullDistanceCorrelationKernel = distanceCorrelationProgram.createKernel("calculateFullDistanceCorrelationKernel");
            	halfDistanceCorrelationKernel = distanceCorrelationProgram.createKernel("calculateHalfDistanceCorrelationKernel");
        	}
        	
        	// create an out-of-order command queue if possible
            queue = clContext.createDefaultOutOfOrderQueueIfPossible();
            // The dataset is read as variables by records: each variable becomes one row of
            // rowLength float samples in the kernel input.
            int totalLength = this.dataset.numVariables();
            int rowLength = this.dataset.numRecords();
            //split up the rows so that we do not run into memory problems
            long globalMemSize = clDevice.getGlobalMemSize();
            
            // Block size in variables, derived from the device's global memory and scaled by the
            // configured allocation percentage. Example: rowLength 100 and 1,000,000,000 bytes
            // give (-50 + sqrt(5000 + 1e9)) / 4 ≈ 7893, and a factor of 0.5 gives 3946.
            int maxDataRows = (int)(((-rowLength/2 + Math.sqrt(Math.pow(rowLength, 2) / 2.0 + globalMemSize))/4.0)
            							*CluePediaProperties.getInstance().getOpenCLMemoryAllocationPercentage());
            //Let's have a round digit to calculate our stars and end
            maxDataRows = Integer.parseInt((maxDataRows+"").substring(0, (maxDataRows+"").length()-1)+"0");
           
            int lengthCounter = 0;
            ArrayList<Integer[]> startStopInfo = new ArrayList<>(); 
            // Cuts the variable range into [start, stop) blocks of maxDataRows; with 25 variables
            // and blocks of 10 this yields [0,10), [10,20) and [20,25). On the short last block
            // lengthCounter is pushed past totalLength so the loop ends.
            while(lengthCounter < totalLength){
            	Integer[] startStop = new Integer[2]; 
            	startStop[0] = lengthCounter;
            	lengthCounter += maxDataRows;
            	
            	
            	
            	if(lengthCounter <= totalLength){
            		startStop[1] = lengthCounter;
            	}else{
            		startStop[1] = totalLength;
            		lengthCounter += maxDataRows;
            		
            	}
            	startStopInfo.add(startStop);
            	System.out.println("start: "+startStop[0] + " stop:"+startStop[1]);
            	
            }
            
            // Passed to every kernel as the least number of samples a pair must share to be
            // correlated.
            int minOverlap = this.parameters.getMinOverlap();
            long startTimeTotal = System.currentTimeMillis();
            //create file wrtiter
            String fileAdded = analysisName+".txt.gz";
            // The file is named after the analysis with a .txt.gz suffix and is written through
            // gzip, with the header as its first line.
            outFile = new File(outfilePath+File.separator+fileAdded);
            out = new GZIPOutputStream(new FileOutputStream(outFile));
            //write out CluePedia header
            out.write((getCluePediaHeader(analysisName)).getBytes());
            
            // Sums only the time of the kernel calls, for the totals printed at the end.
            long totalKernelTime = 0;
            
            // These arrays keep the last computed block; a type that is not selected stays null
            // and writeLine then uses NaN, though it writes no column for it.
            float[] pearsonResultArray = null;
            float[] spearmanResultArray = null;
            float[] distanceResultArray = null;
            D1 = null;
            D2 = null;
            
            // Progress uses count, the number of block pairs finished so far, over the expected
            // total; writtenBytes counts uncompressed bytes across the whole file.
            double percentageDone = 0;
            int count = 0;
            long writtenBytes = 0;
            // All-against-all mode: block i is paired with blocks 0..i, so each unordered pair of
            // variables is reached once.
            if(this.masterVariableIds == null){
            	//Calculate all
            	int totalNumberOfCalculations = (int) (startStopInfo.size()*((1+startStopInfo.size())/2.0f));
              	for(int i = 0;i<startStopInfo.size();i++){
                  	int startPosition1 = startStopInfo.get(i)[0];
                  	int stopPosition1 = startStopInfo.get(i)[1];
                  	
                  	String[] rowNames1 = new String[stopPosition1-startPosition1];
                  	// rowNames1 is filled in parallel with the data so each result row can be
                  	// named in the output.
                  	float[] fullDataArray1 = extractFloatData(startPosition1, stopPosition1, rowLength, rowNames1);
                  	float[] fullDataArray1ranked = null;
                 	// Ranks are computed once per outer block and reused for every inner block it
                 	// is paired with.
                 	if(this.correlationTypes.contains("Spearman's rank")){
  	    				//Rank the data
  	    				fullDataArray1ranked = rankDataArray(fullDataArray1, rowLength);
  	    			}
  	    			
  	    			// D1 stays on the device for the whole inner loop and is released only after
  	    			// all pairings of block i are done.
  	    			if(this.correlationTypes.contains("Distance correlation")){
  	    				D1 = runDistanceCorrelationKernel(queue, distanceCorrelationKernel, fullDataArray1, rowLength);
  	    			}
                  	for(int j = 0;j<=i;j++){
                  		// Stop handling is the same in every loop: close the stream, delete the
                  		// partial file, release device objects and report the stop with true; the
                  		// finally block still releases the context.
                  		if(this.stopAnalysis){
                			
                			out.close();
                			if(outFile.exists()){
                				outFile.delete();
                			}
                			releaseCLResources(pearsonCorrelationProgram, distanceCorrelationProgram, queue, D1, D2, fullPearsonCorrelationKernel, halfPearsonCorrelationKernel, distanceCorrelationKernel, fullDistanceCorrelationKernel, halfDistanceCorrelationKernel);
                    		return true;
            	    	}
                  		
                  		// Computed before count is increased, so the first pair reports 0 percent.
                  		percentageDone = ((count/(double)totalNumberOfCalculations)*100);
                  		System.out.println(i+" "+ j);
                  		// A block paired with itself uses the half kernels, which take a single
                  		// input block and produce a dataRows by dataRows square.
                  		if(i == j){
                  			long startTime = System.currentTimeMillis();
                  			//Pearson
                  			if(this.correlationTypes.contains("Pearson's r")){
                  				// Each selected type overwrites its result array for this block
                  				// pair before any line is written.
                  				pearsonResultArray = runHalfPearsonCorrelationKernel(queue, halfPearsonCorrelationKernel, fullDataArray1, rowLength, minOverlap);
                  			}
      	    				//SpearMan
      	    				if(this.correlationTypes.contains("Spearman's rank")){
      	    					spearmanResultArray = runHalfPearsonCorrelationKernel(queue, halfPearsonCorrelationKernel, fullDataArray1ranked, rowLength, minOverlap);
      	    				}
      	    			
      	    				if(this.correlationTypes.contains("Distance correlation")){
      	    					distanceResultArray = runHalfDistanceCorrelationKernel(queue, halfDistanceCorrelationKernel, fullDataArray1, D1, rowLength, minOverlap);
      	    				}
                  			totalKernelTime += (System.currentTimeMillis() - startTime);
                  			//Fill file
                  			for(int m = 0;m<stopPosition1-startPosition1;m++){
                  				// Only pairs with n < m are written, so each unordered pair
                  				// appears once and no variable is paired with itself; the value
                  				// for (n, m) is read at m + n * blockSize, for example 2 + 1 * 3 =
                  				// 5 in a block of 3.
                  				for(int n = 0;n<m;n++){
                  					if(this.stopAnalysis){
                            			
                            			out.close();
                            			if(outFile.exists()){
                            				outFile.delete();
                            			}
                            			releaseCLResources(pearsonCorrelationProgram, distanceCorrelationProgram, queue, D1, D2, fullPearsonCorrelationKernel, halfPearsonCorrelationKernel, distanceCorrelationKernel, fullDistanceCorrelationKernel, halfDistanceCorrelationKernel);
                                		return true;
                        	    	}
                  					
                  					// writeLine returns the updated byte count, which feeds both
                  					// the progress text and the size checks.
                  					writtenBytes = writeLine(pearsonResultArray, spearmanResultArray, distanceResultArray, 
              											(m+n*(stopPosition1-startPosition1)),
              											rowNames1[n],
              											rowNames1[m], writtenBytes, out);
                  					
  								}
                  				// Progress is refreshed after each result row rather than after
                  				// each line.
                  				clueGOMICEnrichmentFileProgressBar.setProgress((int)percentageDone, (writtenBytes/MB_1) +"MB written");
                  			}
                  			
                  			System.out.println("Time runHalfKernel: "+(System.currentTimeMillis() - startTime) +" "+startPosition1+" "
	                  					+stopPosition1+" written kb:"+(writtenBytes/1024));
                  		}else{
                  			// Different blocks use the full kernels, which take both blocks and
                  			// produce a rows1 by rows2 result.
                  			int startPosition2 = startStopInfo.get(j)[0];
    	                  	int stopPosition2 = startStopInfo.get(j)[1];
    	                  	
    	                  	String[] rowNames2 = new String[stopPosition2-startPosition2];
    	                  	// The second block is re-extracted, re-ranked and given a new D2 for
    	                  	// each pairing.
    	                  	float[] fullDataArray2 = extractFloatData(startPosition2, stopPosition2, rowLength, rowNames2);
    	                  	float[] fullDataArray2ranked = null;
    	                  	if(this.correlationTypes.contains("Spearman's rank")){
  	    	    				//Rank the data
  	    	    				fullDataArray2ranked = rankDataArray(fullDataArray2, rowLength);
  	    	    			}
  	    	    			
  	    	    			if(this.correlationTypes.contains("Distance correlation")){
  	    	    				D2 = runDistanceCorrelationKernel(queue, distanceCorrelationKernel, fullDataArray2, rowLength);
  	    	    			}
              				
              				long startTime = System.currentTimeMillis();
              				//Pearson
              				if(this.correlationTypes.contains("Pearson's r")){
              					// Spearman below passes the ranked copies of both blocks to the
              					// same full Pearson kernel.
              					pearsonResultArray = runFullPearsonCorrelationKernel(queue, fullPearsonCorrelationKernel, fullDataArray1, fullDataArray2, rowLength, minOverlap);
              				}
              				//SpearMan
              				if(this.correlationTypes.contains("Spearman's rank")){
              					spearmanResultArray = runFullPearsonCorrelationKernel(queue, fullPearsonCorrelationKernel, fullDataArray1ranked, fullDataArray2ranked, rowLength, minOverlap);
              				}
              			
              				if(this.correlationTypes.contains("Distance correlation")){
              					// Distance correlation uses the D buffers of both blocks; the data
              					// arrays here only supply the row counts.
              					distanceResultArray = runFullDistanceCorrelationKernel(queue, fullDistanceCorrelationKernel, fullDataArray1, fullDataArray2, D1, D2, rowLength, minOverlap);
              				}
              				
              				totalKernelTime += (System.currentTimeMillis() - startTime);
                  			//Fill file
                  			
                  			for(int n = 0;n<stopPosition1-startPosition1;n++){
                  				// Every variable of block i is paired with every variable of block
                  				// j; the value is read at n + m * rows1, for example 1 + 2 * 3 = 7
                  				// when block i has 3 rows.
                  				for(int m = 0;m<stopPosition2-startPosition2;m++){
                  					if(this.stopAnalysis){
                            			out.close();
                            			if(outFile.exists()){
                            				outFile.delete();
                            			}
                            			releaseCLResources(pearsonCorrelationProgram, distanceCorrelationProgram, queue, D1, D2, fullPearsonCorrelationKernel, halfPearsonCorrelationKernel, distanceCorrelationKernel, fullDistanceCorrelationKernel, halfDistanceCorrelationKernel);
                                		return true;
                        	    	}
                  					
                  					writtenBytes = writeLine(pearsonResultArray, spearmanResultArray, distanceResultArray, 
                  											(n+m*(stopPosition1-startPosition1)),
                  											rowNames1[n],
                  											rowNames2[m], writtenBytes, out);
          	      					
          	      				}
                  				clueGOMICEnrichmentFileProgressBar.setProgress((int)percentageDone, (writtenBytes/MB_1) +"MB written");
                  			}
                  			
                  			System.out.println("Time runFullKernel: "+(System.currentTimeMillis() - startTime) +" "+startPosition1+" "
                  					+stopPosition1+" vs "+startPosition2+" "+stopPosition2+" written kb:"+(writtenBytes/1024));
                  			// D2 belongs to this single pairing and is released as soon as its
                  			// lines are written, so at most two D buffers are alive on the device
                  			// at once.
                  			if(D2!=null){
      	    					D2.release();
      	    					D2 = null;
      	    				}
                  			System.gc();
                  		}
                  		count++;
          	      	}
                  	// Released once all inner blocks for this outer block are done, since every
                  	// pairing of block i used D1.
                  	if(D1!=null){
	    				D1.release();
	    				D1 = null;
	    			}
                  	System.gc();
              	}
              	
            }else{
            	//Let's use the master set
            	//split up master set when necessary
            	ArrayList<SortedSet<Integer>> masterSetsInfo = new ArrayList<SortedSet<Integer>>();
            	// The master set is split into chunks of maxDataRows ids, taken in ascending
            	// order; 19 ids with chunks of 7 give 7, 7 and 5, while 14 ids give exactly two
            	// chunks and no empty third.
            	if(this.masterVariableIds.size() > maxDataRows){
					
					ArrayList<Integer> masterVariables = new ArrayList<>(this.masterVariableIds);
					int start = 0;
					int stop = maxDataRows;
					while(stop <= masterVariables.size()){
						SortedSet<Integer> set = new TreeSet<>();
						for(int i = start;i<stop;i++){
							set.add(masterVariables.get(i));
						}
						masterSetsInfo.add(set);
						start = stop;
						stop = start + maxDataRows;
						
						if(stop > masterVariables.size()){
							// A remainder exists only when start has not yet reached the list
							// size; otherwise no empty set is added.
							if(start-masterVariables.size() != 0){
								set = new TreeSet<>();
								for(int i = start;i<masterVariables.size();i++){
									set.add(masterVariables.get(i));
								}
								masterSetsInfo.add(set);
							}
							break;
						}
					}
					
				}else{
					masterSetsInfo.add(this.masterVariableIds);
				}
            	// Each master chunk is paired with every variable block, so the total is chunks
            	// times blocks.
            	int totalNumberOfCalculations = startStopInfo.size()*masterSetsInfo.size();
              	for(int i = 0;i<masterSetsInfo.size();i++){
                  	
              		
              		String[] rowNames1 = new String[masterSetsInfo.get(i).size()];
                  	// Uses the id-based extractor, so rows follow the ascending order of the
                  	// master ids and rowNames1 matches that order.
                  	float[] fullDataArray1 = extractFloatData(masterSetsInfo.get(i), rowLength, rowNames1);
                  	float[] fullDataArray1ranked = null;
                 	if(this.correlationTypes.contains("Spearman's rank")){
  	    				//Rank the data
  	    				fullDataArray1ranked = rankDataArray(fullDataArray1, rowLength);
  	    			}
  	    			
  	    			if(this.correlationTypes.contains("Distance correlation")){
  	    				D1 = runDistanceCorrelationKernel(queue, distanceCorrelationKernel, fullDataArray1, rowLength);
  	    			}
                  	// Master mode always uses the full kernels, because the master chunk and the
                  	// variable block are different row sets even when they share variables.
                  	for(int j = 0;j<startStopInfo.size();j++){
                  		if(this.stopAnalysis){
                			out.close();
                			if(outFile.exists()){
                				outFile.delete();
                			}
                			releaseCLResources(pearsonCorrelationProgram, distanceCorrelationProgram, queue, D1, D2, fullPearsonCorrelationKernel, halfPearsonCorrelationKernel, distanceCorrelationKernel, fullDistanceCorrelationKernel, halfDistanceCorrelationKernel);
                    		return true;
            	    	}
                  		// Progress for master mode, computed before count is increased as in the
                  		// other mode.
                  		percentageDone = ((count/(double)totalNumberOfCalculations)*100);
                  		
                  			int startPosition2 = startStopInfo.get(j)[0];
    	                  	int stopPosition2 = startStopInfo.get(j)[1];
    	                  	
    	                  	String[] rowNames2 = new String[stopPosition2-startPosition2];
    	                  	float[] fullDataArray2 = extractFloatData(startPosition2, stopPosition2, rowLength, rowNames2);

    	                  	
    	                  	fullDataArray2 = extractFloatData(startPosition2, stopPosition2, rowLength, rowNames2);
  	    	    			float[] fullDataArray2ranked = null;
  	    	    			if(this.correlationTypes.contains("Spearman's rank")){
  	    	    				//Rank the data
  	    	    				fullDataArray2ranked = rankDataArray(fullDataArray2, rowLength);
  	    	    				
  	    	    			}
  	    	    			
  	    	    			if(this.correlationTypes.contains("Distance correlation")){
  	    	    				// A fresh D2 is built for every variable block and released after
  	    	    				// its lines are written.
  	    	    				D2 = runDistanceCorrelationKernel(queue, distanceCorrelationKernel, fullDataArray2, rowLength);
  	    	    			}
              				
              				long startTime = System.currentTimeMillis();
              				//Pearson
              				if(this.correlationTypes.contains("Pearson's r")){
              					// Same kernel calls as the off-diagonal case above, with the
              					// master chunk as the first input.
              					pearsonResultArray = runFullPearsonCorrelationKernel(queue, fullPearsonCorrelationKernel, fullDataArray1, fullDataArray2, rowLength, minOverlap);
              				}
              				//SpearMan
              				if(this.correlationTypes.contains("Spearman's rank")){
              					spearmanResultArray = runFullPearsonCorrelationKernel(queue, fullPearsonCorrelationKernel, fullDataArray1ranked, fullDataArray2ranked, rowLength, minOverlap);
              				}
              			
              				if(this.correlationTypes.contains("Distance correlation")){
              					distanceResultArray = runFullDistanceCorrelationKernel(queue, fullDistanceCorrelationKernel, fullDataArray1, fullDataArray2, D1, D2, rowLength, minOverlap);
              				}
              				
              				totalKernelTime += (System.currentTimeMillis() - startTime);
                  			//Fill file
                  			
                  			for(int n = 0;n<masterSetsInfo.get(i).size();n++){
                  				for(int m = 0;m<stopPosition2-startPosition2;m++){
                  					if(this.stopAnalysis){
                            			out.close();
                            			if(outFile.exists()){
                            				outFile.delete();
                            			}
                            			releaseCLResources(pearsonCorrelationProgram, distanceCorrelationProgram, queue, D1, D2, fullPearsonCorrelationKernel, halfPearsonCorrelationKernel, distanceCorrelationKernel, fullDistanceCorrelationKernel, halfDistanceCorrelationKernel);
                                		return true;
                        	    	}
                  					
                  					// The index n + m * chunkSize follows the same layout as the
                  					// off-diagonal case, with the master chunk size as the first
                  					// dimension.
                  					writtenBytes = writeLine(pearsonResultArray, spearmanResultArray, distanceResultArray, 
                  											(n+m*masterSetsInfo.get(i).size()),
                  											rowNames1[n],
                  											rowNames2[m], writtenBytes, out);
          	      					
          	      				}
                  				clueGOMICEnrichmentFileProgressBar.setProgress((int)percentageDone, (writtenBytes/MB_1) +"MB written");
                  			}
                  			
                  			System.out.println("Time runFullKernel: "+(System.currentTimeMillis() - startTime) +" "+masterSetsInfo.get(i).size()+" vs "+ startPosition2+" "
	    	                  		+stopPosition2+" written kb:"+(writtenBytes/1024));
                  		count++;
                  		// Releasing D2 here, after count++, keeps only D1 and the current D2 on
                  		// the device.
                  		if(D2!=null){
  	    					D2.release();
  	    					D2 = null;
  	    				}
                  		System.gc();
          	      	}
                  	// D1 for this master chunk is released only after the chunk has met every
                  	// variable block.
                  	if(D1!=null){
	    				D1.release();
	    				D1 = null;
	    			}
                  	System.gc();
              	}
            }
            // Normal completion: the stream is closed, which finishes the gzip data, before device
            // objects are released.
            out.close();
            
            // D1 and D2 need no release here because both loops release them and reset them to
            // null.
            pearsonCorrelationProgram.release();
            fullPearsonCorrelationKernel.release();
            halfPearsonCorrelationKernel.release();
            if(this.correlationTypes.contains("Distance correlation")){
            	distanceCorrelationKernel.release();
            	fullDistanceCorrelationKernel.release();
            	halfDistanceCorrelationKernel.release();
            	distanceCorrelationProgram.release();
        	}
            queue.release();
            
            System.out.println("Total Kernel Time: "+totalKernelTime);
            System.out.println("Total Time: "+(System.currentTimeMillis()-startTimeTotal));
            
        }catch (Exception ex) {
        	// Any failure releases device objects first, then closes and deletes the partial
        	// output so no truncated file remains.
        	releaseCLResources(pearsonCorrelationProgram, distanceCorrelationProgram, queue, D1, D2, fullPearsonCorrelationKernel, halfPearsonCorrelationKernel, distanceCorrelationKernel, fullDistanceCorrelationKernel, halfDistanceCorrelationKernel);
        	if(out != null){
        		try{
        			out.close();
        		}catch(IOException closeEx){
        			closeEx.printStackTrace();
        		}
        		// outFile is set just before out is opened, so it is non-null whenever out is.
        		outFile.delete();
        	}
        	ex.printStackTrace();
            // An OpenCL error whose message contains OutOfResources becomes ClueGOOpenCLException, so
            // callers can tell device memory exhaustion apart from other failures, which become
            // IOException.
            if (ex instanceof CLException && ex.getMessage().contains("OutOfResources")){
            	throw new ClueGOOpenCLException("");
            }else{
            	throw new IOException(ex.getMessage());
            }
        }finally{
        	// Runs on success, on failure and on every stop return, so the context is always
        	// released once it exists.
        	if(clContext != null){
        		clContext.release();
        	}
        }
		// false means the run finished without being stopped.
		return false;
	}

	/**
	 * Each argument may be null because it is called from points where only some objects exist
	 * yet; all non-null kernels are released before the programs that created them.
	 */
	private void releaseCLResources(CLProgram pearsonProgram, CLProgram distanceProgram, CLQueue queue,
			CLBuffer<Float> D1, CLBuffer<Float> D2, CLKernel... kernels){
		for(CLKernel kernel:kernels){
			if(kernel != null){
				kernel.release();
			}
		}
		if(pearsonProgram != null){
			pearsonProgram.release();
		}
		if(distanceProgram != null){
			distanceProgram.release();
		}
		if(queue != null){
			queue.release();
		}
		if(D1 != null){
			D1.release();
		}
		if(D2 != null){
			D2.release();
		}
	}

	
	/**
	 * Writes at most one line for the pair at position in the current block results and returns
	 * the new byte total; a line that is filtered out leaves the total unchanged.
	 */
	private long writeLine(float[] pearsonResultArray, float[] spearmanResultArray, float[] distanceResultArray,
			int position, String name1, String name2, long writtenBytes, GZIPOutputStream out) throws IOException {
		
		// NaN stands for a type that was not computed, so isResultFiltered sees it as a value that
		// never fails the threshold test.
		float pearsonValue = Float.NaN;
		float spearmanValue = Float.NaN;
		float distanceValue = Float.NaN;
		
		if(pearsonResultArray != null){
			pearsonValue = pearsonResultArray[position];
		}
		if(spearmanResultArray != null){
			spearmanValue = spearmanResultArray[position];
		}
		if(distanceResultArray != null){
			distanceValue = distanceResultArray[position];
		}
		
    	// Lines are written without filtering when output filtering is off; otherwise only pairs
    	// not rejected by isResultFiltered are written.
    	if(!this.parameters.isFilterOutputResults() || !isResultFiltered(pearsonValue, spearmanValue, distanceValue)){
			// Columns are X name, Y name, then one value per selected type in the order Pearson,
			// Spearman, distance, matching the header.
			String line = name1 + "\t" + name2;
			
			if(this.correlationTypes.contains("Pearson's r")){
				line += "\t" + pearsonValue;
			}
			if(this.correlationTypes.contains("Spearman's rank")){
				line += "\t" + spearmanValue;
			}
			if(this.correlationTypes.contains("Distance correlation")){
				line += "\t" + distanceValue;
			}
			line += "\n";
			// Counts the uncompressed line bytes, so the size thresholds refer to text before
			// gzip.
			writtenBytes += line.getBytes().length;
			out.write(line.getBytes());
			// Flushing each line lets the size check follow the file as it grows, at the cost of
			// many small writes.
			out.flush();
			// The check may set stopAnalysis, which the calling loop sees at its next pair.
			checkOutFileSize(writtenBytes);
		}
		return writtenBytes;
	}

	/**
	 * Builds the first line of the output: a tag, the two name columns, then one SCORE column per
	 * selected type.
	 */
	private String getCluePediaHeader(String analysisName){
		// Pearson and Spearman columns carry the filter threshold after a bar, while the distance
		// column does not. With only Pearson on and threshold 0.5 the line is AdditionalEdges#X
		// var, Y var, SCORE|Pearson's r - name|0.5, joined by tabs.
		String header = "AdditionalEdges#X var\tY var\t"+
				(this.correlationTypes.contains("Pearson's r")?("SCORE|Pearson's r - "+analysisName+"|"+this.parameters.getFilterThreshold()+"\t"):"")+
				(this.correlationTypes.contains("Spearman's rank")?("SCORE|Spearman's rank - "+analysisName+"|"+this.parameters.getFilterThreshold()+"\t"):"")+
				(this.correlationTypes.contains("Distance correlation")?("SCORE|Distance correlation - "+analysisName):"");
				
		// trim removes the trailing tab left when distance correlation is not selected, and also
		// drops leading and trailing spaces of the whole header.
		return header.trim()+"\n";
		
	}
	
	/**
	 * Checks run in the order 100, 200, 500 MB as an else-if chain, so one call shows at most one
	 * dialog; at 250 MB with no earlier choice the 100 MB dialog comes first and the 200 MB one on
	 * a later line.
	 */
	private void checkOutFileSize(long outFileSize){
		if(outFileSize > MB_100 && !this.continueAnalysisBigger100){
			
			// The dialog is modal, so writing pauses until the user answers.
			int selection = JOptionPane.showOptionDialog(null, "<html>The witten output file reached 100MB!<br>"
			               		+ "If the file becomes larger it will need a lot of memory to open it with CluePedia!<br>"
						   		+ "Please refine the filter thresholds or select only one<br>correlation algorithm per analysis to reduce the file size.</html>", "Output File too large!",
						   				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"Continue analysis","Refine selection"}, "Refine selection");
			
			// Index 1 is the second option, Refine selection, which stops the analysis; closing
			// the dialog returns -1 and counts as Continue analysis.
			if(selection == 1){
            	this.stopAnalysis = true;
            }else{
            	this.continueAnalysisBigger100 = true;
            }
		}else if(outFileSize > MB_200 && !this.continueAnalysisBigger200){
			
			// Reached only once the user has continued past 100 MB.
			int selection = JOptionPane.showOptionDialog(null, "<html>The witten output file reached 200MB!<br>"
			               		+ "If the file becomes larger it will be difficult to open it with CluePedia even with a lot of memory!<br>"
						   		+ "Please refine the filter thresholds or select only one<br>correlation algorithm per analysis to reduce the file size.</html>", "Output File too large!",
						   				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"Continue analysis","Refine selection"}, "Refine selection");
			
			if(selection == 1){
            	this.stopAnalysis = true;
            }else{
            	this.continueAnalysisBigger200 = true;
            }
		}else if(outFileSize > MB_500 && !this.continueAnalysisBigger500){
			
			int selection = JOptionPane.showOptionDialog(null, "<html>The witten output file reached 500MB!<br>"
			               		+ "If the file becomes larger it will not be possible anymore to open it with CluePedia!<br>"
						   		+ "Please refine the filter thresholds or select only one<br>correlation algorithm per analysis to reduce the file size.</html>", "Output File too large!",
						   				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"Continue analysis","Refine selection"}, "Refine selection");
			
			if(selection == 1){
            	this.stopAnalysis = true;
            }else{
            	this.continueAnalysisBigger500 = true;
            }
		}
		
		
	}
	
	/**
	 * Returns true when the pair should be dropped; threshold, sign and combination rules come
	 * from the mine parameters.
	 */
	public boolean isResultFiltered(float pearsonValue, float spearmanValue, float distanceValue){

		// A selected type fails when its absolute value is below the threshold; NaN never fails
		// this test because any comparison with NaN is false, and an unselected type never fails.
		boolean isFilteredPearson = this.correlationTypes.contains("Pearson's r") ? Math.abs(pearsonValue) < this.parameters.getFilterThreshold():false;
		boolean isFilteredSpearman = this.correlationTypes.contains("Spearman's rank") ? Math.abs(spearmanValue) < this.parameters.getFilterThreshold():false;
		boolean isFilteredDistanceCor = this.correlationTypes.contains("Distance correlation") ? Math.abs(distanceValue) < this.parameters.getFilterThreshold():false;
		
		//Check positive and negative selection
		
		if(this.parameters.isFilterPositiveSelection()){
			// With positive selection, a value above zero also fails; a type that already failed
			// stays failed.
			isFilteredPearson = /*any already true*/isFilteredPearson ? true : this.correlationTypes.contains("Pearson's r")?pearsonValue > 0:false;
			isFilteredSpearman = /*any already true*/isFilteredSpearman ? true : this.correlationTypes.contains("Spearman's rank")?spearmanValue > 0:false;
			isFilteredDistanceCor = /*any already true*/isFilteredDistanceCor ? true : this.correlationTypes.contains("Distance correlation")?distanceValue > 0:false;
		}
		// With negative selection, a value below zero also fails; with both selections on, only
		// zero and NaN pass the sign tests.
		if(this.parameters.isFilterNegativeSelection()){
			isFilteredPearson = /*any already true*/isFilteredPearson ? true : this.correlationTypes.contains("Pearson's r")?pearsonValue < 0:false;
			isFilteredSpearman = /*any already true*/isFilteredSpearman ? true : this.correlationTypes.contains("Spearman's rank")?spearmanValue < 0:false;
			isFilteredDistanceCor = /*any already true*/isFilteredDistanceCor ? true : this.correlationTypes.contains("Distance correlation")?distanceValue < 0:false;
		}
		
		//Check filter one or filter All
		if(this.parameters.isFilterOneSelection()){
			// Filter-one mode drops the pair if any selected type failed. Example: threshold 0.5,
			// Pearson 0.7, Spearman 0.3 drops it here, because Spearman failed.
			if((this.correlationTypes.contains("Pearson's r") && isFilteredPearson) || (this.correlationTypes.contains("Spearman's rank") && isFilteredSpearman)
					|| (this.correlationTypes.contains("Distance correlation") && isFilteredDistanceCor)){
				return true;
			}
			return false;
		} else if((this.correlationTypes.contains("Pearson's r") && !isFilteredPearson) //=> So we filter All
				||(this.correlationTypes.contains("Spearman's rank") && !isFilteredSpearman)
				|| (this.correlationTypes.contains("Distance correlation") && !isFilteredDistanceCor)
				){
			// Filter-all mode keeps the pair while any selected type passed, so the same example
			// with Pearson 0.7 and Spearman 0.3 is kept.
			return false;
		}
		// Reached only in filter-all mode when every selected type failed.
		return true;
	}
	
	/**
	 * Run OpenCL kernel for Half Matrix
	 * @param queue The OpenCL queue
	 * @param halfKernel the kernel for PearsosCorrelation
	 * @param dataArray the float array
	 * @param rowLength the length of one row (number of samples)
	 * @param minOverlap the minimum overlap for how many samples one correlation should be done at least
	 * @return a half correlation matrix
	 */
	private synchronized float[] runHalfPearsonCorrelationKernel(CLQueue queue, CLKernel halfKernel, float[] dataArray, int rowLength, int minOverlap){
		// Rows are derived from the array length, so the array must hold whole rows of rowLength
		// samples; the output holds one value per ordered pair, dataRows squared.
		int dataRows = dataArray.length/rowLength;
		// create float buffers and fill input buffer with data array to run the kernel
		CLBuffer<Float> inBuf = queue.getContext().createFloatBuffer(CLMem.Usage.Input, FloatBuffer.wrap(dataArray), true);
		
		//output buffer
		CLBuffer<Float> outBuf = queue.getContext().createFloatBuffer(CLMem.Usage.Output, dataRows*dataRows);
		
		// bind parameters on the kernel and execute
		halfKernel.setArgs(inBuf, dataRows, rowLength, minOverlap, outBuf);
		
		// A two-dimensional range of dataRows by dataRows work items, one for each cell of the
		// result square.
		CLEvent evaluate = halfKernel.enqueueNDRange(queue, new int[]{dataRows, dataRows});
		//read result from output buffer
		Pointer<Float> outBuffer = outBuf.read(queue, evaluate); // blocks until calculation is done

		// Copied into a Java array so the device buffers can be released before the results are
		// used.
		float[] out = new float[dataRows*dataRows];
		outBuffer.getFloats(out);
		
		//free up ram memory:
		inBuf.release();
		// Input, output and event are released on every call, so only the returned Java array
		// remains; the method is synchronized, so calls on one instance do not run it at once.
		outBuf.release();
		evaluate.release();
		System.gc();
		
		return out;
	}
	
	
	/**
	 * Run OpenCL kernel for full Matrix
	 * @param queue The OpenCL queue
	 * @param fullKernel the kernel for PearsosCorrelation
	 * @param dataArray1 the first float array
	 * @param dataArray2 the second float array
	 * @param rowLength the length of one row (number of samples)
	 * @param minOverlap the minimum overlap for how many samples one correlation should be done at least
	 * @return a full correlation matrix
	 */
	private synchronized float[] runFullPearsonCorrelationKernel(CLQueue queue, CLKernel fullKernel, float[] dataArray1, float[] dataArray2, int rowLength, int minOverlap){
		// Both arrays must hold whole rows of the same rowLength; the result has rows1 times rows2
		// values, for example 3 by 4 rows giving 12.
		int dataRows1 = dataArray1.length/rowLength;
		int dataRows2 = dataArray2.length/rowLength;
		// create float buffers and fill input buffers with data arrays to run the kernel
		CLBuffer<Float> inBuf1 = queue.getContext().createFloatBuffer(CLMem.Usage.Input, FloatBuffer.wrap(dataArray1), true);
		CLBuffer<Float> inBuf2 = queue.getContext().createFloatBuffer(CLMem.Usage.Input, FloatBuffer.wrap(dataArray2), true);
		
		//output buffer
		CLBuffer<Float> outBuf = queue.getContext().createFloatBuffer(CLMem.Usage.Output, dataRows1*dataRows2);
		
		// bind parameters on the kernel and execute
		fullKernel.setArgs(inBuf1, inBuf2, dataRows1, dataRows2, rowLength, minOverlap, outBuf);
		
		// Range rows1 by rows2, one work item per pair across the two blocks.
		CLEvent evaluate = fullKernel.enqueueNDRange(queue, new int[]{dataRows1, dataRows2});
		// read result from output buffer
		Pointer<Float> outBuffer = outBuf.read(queue, evaluate); // blocks until calculation is done

		float[] out = new float[dataRows1*dataRows2];
		outBuffer.getFloats(out);
		
		//free up ram memory:
		inBuf1.release();
		inBuf2.release();
		outBuf.release();
		evaluate.release();
		System.gc();
		
		return out;
	}
	
	/**
	 * @param queue The OpenCL queue
	 * @param kernel the kernel for DistanceCorrelation
	 * @param dataArray the float array
	 * @param rowLength the length of one row (number of samples)
	 * @return the D matrix
	 */
	private synchronized CLBuffer<Float> runDistanceCorrelationKernel(CLQueue queue, CLKernel kernel, float[] dataArray, int rowLength){
		// Builds the per-variable D data for distance correlation; the returned buffer stays on
		// the device and the caller must release it.
		int dataRows = dataArray.length/rowLength;
		// create float buffers and fill input buffers with data arrays to run the kernel
		CLBuffer<Float> inBuf = queue.getContext().createFloatBuffer(CLMem.Usage.Input, FloatBuffer.wrap(dataArray), true);
		// Holds one rowLength by rowLength matrix per variable, so 100 samples and 1000 variables
		// need 10,000,000 floats, about 40 MB.
		CLBuffer<Float> D = queue.getContext().createFloatBuffer(CLMem.Usage.InputOutput, FloatBuffer.wrap(new float[rowLength*rowLength*dataRows]), true);
		// Scratch space of rowLength floats per variable, used by the kernel only and released
		// below.
		CLBuffer<Float> cache = queue.getContext().createFloatBuffer(CLMem.Usage.InputOutput, FloatBuffer.wrap(new float[rowLength*dataRows]), true);
		
		// bind parameters on the kernel and execute
		kernel.setArgs(inBuf, rowLength, cache, D);
		
		// One work item per variable.
		CLEvent evaluate = kernel.enqueueNDRange(queue, new int[]{dataRows});
		// the queue may run out of order, and the correlation kernels that read D wait on no event
		evaluate.waitFor();
		
		//free up ram memory:
		cache.release();
		inBuf.release();
		evaluate.release();
		System.gc();
		
		// Ownership of D passes to the caller, which releases it as D1 or D2.
		return D;
	}
	
	/**
	 * Run OpenCL kernel for DistanceCorrealtion for Half Matrix
	 * @param queue The OpenCL queue
	 * @param halfKernel the kernel for DistanceCorrelation
	 * @param dataArray the float array
	 * @param D the previously calculate D matrix
	 * @param rowLength the length of one row (number of samples)
	 * @param minOverlap the minimum overlap for how many samples one correlation should be done at least
	 * @return a half correlation matrix
	 */
	private synchronized float[] runHalfDistanceCorrelationKernel(CLQueue queue, CLKernel halfKernel, float[] dataArray, CLBuffer<Float> D, int rowLength, int minOverlap){
		// dataArray supplies only the row count; the kernel reads the sample data through D.
		int dataRows = dataArray.length/rowLength;
		//output buffer
		CLBuffer<Float> outBuf = queue.getContext().createFloatBuffer(CLMem.Usage.Output, dataRows*dataRows);
		
		// bind parameters on the kernel and execute
		halfKernel.setArgs(D, dataRows, rowLength, minOverlap, outBuf);
		
		// Same dataRows by dataRows layout as the half Pearson result, so writeLine can index all
		// types with one position.
		CLEvent evaluate = halfKernel.enqueueNDRange(queue, new int[]{dataRows, dataRows});
		
		// read result from output buffer
		Pointer<Float> outBuffer = outBuf.read(queue, evaluate); // blocks until calculation is done

		float[] out = new float[dataRows*dataRows];
		outBuffer.getFloats(out);
		
		//free up ram memory:
		outBuf.release();
		evaluate.release();
		System.gc();
		return out;
		
	}
	
	
	/**
	 * Run OpenCL kernel for DistanceCorrealtion for full Matrix
	 * @param queue The OpenCL queue
	 * @param fullKernel the kernel for DistanceCorrelation
	 * @param dataArray1 the first float array
	 * @param dataArray2 the second float array
	 * @param D1 the previously calculate D matrix of the first array
	 * @param D2 the previously calculate D matrix of the second array
	 * @param rowLength the length of one row (number of samples)
	 * @param minOverlap the minimum overlap for how many samples one correlation should be done at least
	 * @return a full correlation matrix
	 */
	private synchronized float[] runFullDistanceCorrelationKernel(CLQueue queue, CLKernel fullKernel, float[] dataArray1, float[] dataArray2, CLBuffer<Float> D1, CLBuffer<Float> D2, int rowLength, int minOverlap){
		// Both D buffers must come from runDistanceCorrelationKernel for the matching blocks; they
		// are not released here.
		int dataRows1 = dataArray1.length/rowLength;
		int dataRows2 = dataArray2.length/rowLength;
		//output buffer
		CLBuffer<Float> outBuf = queue.getContext().createFloatBuffer(CLMem.Usage.Output, dataRows1*dataRows2);
		
		// bind parameters on the kernel and execute
		fullKernel.setArgs(D1, D2, dataRows1, dataRows2, rowLength, minOverlap, outBuf);
		
		// Result layout matches the full Pearson result, so the same position indexes both.
		CLEvent evaluate = fullKernel.enqueueNDRange(queue, new int[]{dataRows1, dataRows2});
		
		// read result from output buffer
		Pointer<Float> outBuffer = outBuf.read(queue, evaluate); // blocks until calculation is done

		float[] out = new float[dataRows1*dataRows2];
		outBuffer.getFloats(out);
		
		//free up ram memory:
		outBuf.release();
		evaluate.release();
		System.gc();
		return out;
		
	}
	
	/**
	 * Ranks the values of each variable in the data array, keeping NaN values at their positions
	 * @param dataArray the float array
	 * @param rowLength the length of one row (number of samples)
	 * returns float array with the ranked data
	 */
	private float[] rankDataArray(float[] dataArray, int rowLength){
		// Output keeps the same variable-major layout as the input, one rowLength slice per
		// variable.
		float[] rankedArray = new float[dataArray.length];
		int variableLength = dataArray.length / rowLength;
		// Reused for every variable so each slice is copied before ranking.
		double[] rowValues = new double[rowLength];
		double[] rowRanks = new double[rowLength];
		for(int i = 0;i<variableLength;i++){
			
        	for(int j = 0;j<rowLength;j++){
        	 rowValues[j] = dataArray[j+i*rowLength];
        	}
			try{
				// NaN values are removed, so the returned ranks can be shorter than rowLength; if
				// ranking throws, the ranks are set to NaN.
				rowRanks = RANKING.rank(rowValues);
			}catch(Exception ex){
				
				for(int d = 0;d<rowRanks.length;d++){
					rowRanks[d] = Double.NaN;
				}
			}
        	
        	// cnt walks the ranks while j walks the samples: row 3, NaN, 1, 3 ranks as 2.5, 1, 2.5
        	// and is written back as 2.5, NaN, 1, 2.5.
        	int cnt = 0;
        	for(int j = 0;j<rowLength;j++){
        		if(Double.isNaN(rowValues[j])){
        			rankedArray[j+i*rowLength] = Float.NaN;
        		}else{
        			rankedArray[j+i*rowLength] = (float)rowRanks[cnt];
        			cnt++;
        		}
        	}
		}

		return rankedArray;
	}
	
	/**
	 * Extracts the float values for OpenCL calculation
	 * @param dataRowsStart the start position within the dataset
	 * @param dataRowsStop the stop position within the dataset
	 * @param rowLength the sample size of pearson correlation
	 * @param rowNames the names of the rows so we can create the output file.
	 * returns float array with the data
	 */
	private float[] extractFloatData(int dataRowsStart, int dataRowsStop, int rowLength, String[] rowNames){
		// rowNames must have stop minus start entries; names are written in step with the data
		// rows.
		float[] dataArray = new float[(dataRowsStop-dataRowsStart)*rowLength];
		try{
			int cnt = 0;
			// cnt is the row within the output while i is the variable index within the dataset.
			for(int i = dataRowsStart;i<dataRowsStop;i++){
				rowNames[cnt] = this.dataset.getVariable(i).name();
	        	for(int j = 0;j<rowLength;j++){
	        	 // Sample j of variable i goes to j + cnt * rowLength, so each variable occupies
	        	 // one contiguous slice.
	        	 dataArray[j+cnt*rowLength] = this.dataset.getData()[i][j];
	        	}
	        	cnt++;
			}
			return dataArray;
		}catch(Exception ex){
			// On a failure the stack trace is printed and the partly filled array is still
			// returned, with later rows left at zero.
			ex.printStackTrace();
		}
		return dataArray;
	}
	/**
	 * 
	 * Extracts the float values for OpenCL calculation
	 * @param masterVariableIds the master variable ids needed for GPU calculation
	 * @param rowLength the sample size of pearson correlation
	 * @param rowNames the names of the rows so we can create the output file.
	 * returns float array with the data
	 */
	private float[] extractFloatData(SortedSet<Integer> masterVariableIds, int rowLength, String[] rowNames){
		// rowNames must have one entry per master id; ids are read in ascending order because the
		// set is sorted.
		float[] dataArray = new float[masterVariableIds.size()*rowLength];
		try{
			int cnt = 0;
			// Each id is used directly as the dataset's variable index.
			for(int i:masterVariableIds){
				rowNames[cnt] = this.dataset.getVariable(i).name();
	        	for(int j = 0;j<rowLength;j++){
	        	 dataArray[j+cnt*rowLength] = this.dataset.getData()[i][j];
	        	}
	        	cnt++;
			}
			return dataArray;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return dataArray;
	
	}

	@Override
	public String getFirstAnalysisName() {
		// This analysis reports no first analysis name and no group column.
		return "";
	}

	@Override
	public String getGroupColumnName() {
		return "";
	}
}
