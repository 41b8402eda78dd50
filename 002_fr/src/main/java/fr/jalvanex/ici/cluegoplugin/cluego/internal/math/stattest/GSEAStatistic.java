/*
 * Computes a GSEA-style enrichment score for one gene set over a ranked gene list and compares it
 * with scores from shuffled orderings. The main method reads the ranking and one gene set from two
 * files, then builds identity indices and a list of shuffled index arrays. calculateGSEAStatistic
 * works out the hit and miss step sizes once. It then calls calculateES with those same steps on
 * the observed order and on each shuffled order.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.math.stattest;

import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.gsea.RandomShuffleWithoutReplace;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.listeners.ClueGOActionListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class GSEAStatistic {
 public static void main(String[] args) throws Exception {
  
 	ArrayList<String> geneListArray = new ArrayList<String>();
	boolean eof = false;
	String line;
	int cnt = 0;	
	BufferedReader reader = new BufferedReader(new InputStreamReader(ClueGOFileIO
				.fileInputStreamReader("/home/exampleuser/ClueGOConfiguration/v2.5.8/ClueGOExampleFiles/female-male_new.csv")));
	 
	while (!eof) {
		line = reader.readLine();
		if (line == null)
			eof = true;
		else{
			// skip the header line
			if(cnt>0){
				// Only the first tab-separated column is kept, and line order after the header
				// becomes the ranking.
				String gene = line.split("\t")[0];			
				geneListArray.add(gene);
			}
		}
		cnt++;
	}
	reader.close();
	String[] geneList = new String[geneListArray.size()];
	int[] indices = new int[geneList.length];
	float[] weights = null;
	for(int n=0;n<geneList.length;n++){
		geneList[n] = geneListArray.get(n);
		indices[n] = n;
	}
	
	SortedSet<String> geneSet = new TreeSet<String>();	
	eof = false;
	String name = "NaN";
	reader = new BufferedReader(new InputStreamReader(ClueGOFileIO
				.fileInputStreamReader("/home/exampleuser/ClueGOConfiguration/v2.5.8/ClueGOSourceFiles/Organism_Homo Sapiens/Homo Sapiens_CUSTOM_C1.gmt_15.03.2021.txt")));
	 
	cnt = 0;
	while (!eof) {
		line = reader.readLine();
		if (line == null)
			eof = true;
		else{
			if(line.contains("chr12q")){				
				 
				// Column 2 holds the set name and column 3 its gene IDs separated by '|'. The loop
				// breaks after the first matching line, so only one set is read.
				String[] splitLine = line.split("\t");
				name = splitLine[2];
				for(String geneID : splitLine[3].split("\\|")){
					 geneSet.add(geneID);
				}
				System.out.println(name + "\t" + geneSet);
				break;
			}
		}
		cnt++;
	}
	reader.close();	
	int nPerm = 0;
				
				System.out.println("geneListArray: "+geneListArray);
				System.out.println("geneSet: "+geneSet.size());
				System.out.println(geneSet);
				System.out.println("nPerm: "+nPerm);
				ArrayList<int[]> rndIndices = new ArrayList<int[]>();				
   				RandomShuffleWithoutReplace permutator = new RandomShuffleWithoutReplace(geneList.length);
				for(int h=0;h<nPerm;h++){					
					rndIndices.add(permutator.shuffle());
				}
				calculateGSEAStatistic(name, geneSet, geneList, weights, indices, rndIndices, 0, null);
				
	 
  
 }
 
 /**
  * Returns {ES, NES, permPV} only when the observed ES is positive; otherwise it returns null. It
  * also returns null when the listener's run status reads true during permutations. Each gene in
  * the set raises the running sum by inc (times its weight when weights are given), and each other gene lowers it by dec.
  */
 public static float[] calculateGSEAStatistic(String name, Set<String> geneSet, String[] geneList, float[] weights, int[] indices, ArrayList<int[]> rndIndices, float progressInc, ClueGOActionListener clueGOActionListener){ 
	 int N = indices.length;
	 float Nh, inc;
	 if(weights == null){
		 Nh = 0;
		 for(int i=0; i<N;i++){
				if(geneSet.contains(geneList[i]))Nh+=1;
		 }
		 // Without weights, each hit adds 1/Nh, so all hits sum to 1. For example, N=100 with Nh=4
		 // gives inc=0.25 and dec=1/96.
		 inc = 1/Nh;	
	 }else{
		 Nh = 0;
		 float sumWeights = 0;
		 for(int i=0; i<N;i++){
				if(geneSet.contains(geneList[i])){
					Nh+=1;
					sumWeights+=weights[i];
				}
		 }
		 // With weights, inc is 1 over the summed hit weights, so a hit adds weight/sum and the
		 // weighted hits again sum to 1.
		 inc = 1/sumWeights;
	 }
	 float dec = 1/((float)N-Nh);	
	 float[] res = calculateES(geneList, geneSet, inc, dec, weights, indices);
	 float ES = res[0];	
	 boolean isPos = ES>0;
	 int countIfBigger = 0, countMean = 0;
	 float permES, mean = 0;
	 
	 // the permutation test is only run for a positive enrichment score
	 if(isPos){
	 for(int n=0; n<rndIndices.size(); n++){		 
		 // The listener is polled before every permutation, so a run can stop partway through the
		 // test.
		 if(clueGOActionListener != null && clueGOActionListener.getClueGORunStatus()){			 
			return null;
		 }	
		 permES = calculateES(geneList, geneSet, inc, dec, weights, rndIndices.get(n))[0];
		 // Only positive permuted scores enter the mean and count. permPV is the share of those
		 // that ES exceeds, so ES above 60 of 80 gives 0.75.
		 if(isPos && permES>0){
				 mean+=permES;
				 countMean++;
				 if(ES>permES)countIfBigger++;	
			 }else{
				 if(!isPos && permES<0){
					 mean+=permES*-1;
					 countMean++;
					 if(ES<permES)countIfBigger++;		 			 
				 }
			 }		
	}
	mean/=(float)countMean;
	// NES scales ES by the mean positive permuted score, so ES 0.6 over a mean of 0.3 gives 2.0.
	float NES = ES/mean;
	float permPV = (float)countIfBigger/(float)countMean;
	return new float[]{ES, NES, permPV};
	 }
	 return null;
  }

  /**
   * Walks the genes in index order from a running sum of 0, tracking its highest and lowest
   * values. ES is the extreme with the larger magnitude, and a tie picks the minimum. For set {B}
   * over A,B,C with inc 1 and dec 0.5, the sum goes -0.5, 0.5, 0, so ES is -0.5.
   */
  private static float[] calculateES(String[] geneList, Set<String> geneSet, float inc, float dec, float[] weights, int[] indices) {
	int pos=0;
	float maxHeap = 0;
	float minHeap = 0;
	float heap = 0;
	for(int i=0; i<indices.length;i++){
		if(geneSet.contains(geneList[indices[i]])){
				heap+=weights==null?inc:weights[indices[i]]*inc;
			pos+=1;
		}else{				
			heap-=dec;
		}	
		if(heap>maxHeap)maxHeap=heap;
		if(heap<minHeap)minHeap=heap;
	}
	float ES = maxHeap>Math.abs(minHeap)?maxHeap:minHeap;
	return new float[] {ES,minHeap,maxHeap,heap,(float)pos} ;
  }

}
