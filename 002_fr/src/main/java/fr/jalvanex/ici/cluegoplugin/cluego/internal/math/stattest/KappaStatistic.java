/*
 * Measures how much pairs of terms share genes, using Cohen's kappa on 2x2 tables and offering a
 * Jaccard ratio as well. createKappaScoreMatrix turns the term map into a binary term-by-gene
 * matrix over the sorted union of genes and writes it out. It then scores every term pair, writes
 * pairs above 0.2 as network edges, and writes the full symmetric matrix. saveKappaScoreMatrix
 * writes an already computed matrix in that same layout.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.math.stattest;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

public class KappaStatistic {
	
	public static void main(String[] args) {
		double[] results = kappaScore(8,1,3,8);
		
		System.out.println("Agreement: "+results[0]);
		System.out.println("KappaScore: "+results[1]);
		System.out.println("SE: "+results[2]);
		System.out.println("lower 95 CI: "+results[3]);
		System.out.println("upper 95 CI: "+results[4]);
		
		results = jaccardScore(8,1,3,8);
		System.out.println("JaccardScore: "+results[0]);
	}
	
	/**
	 * n11 counts items in both, n12 in the first only, n21 in the second only and n22 in neither.
	 * Kappa compares observed agreement P0 with chance agreement Pc taken from the margins. For
	 * 8,1,3,8: N=20, P0=0.8 and Pc=0.45*0.55+0.55*0.45=0.495, so kappa=0.305/0.505≈0.60.
	 */
	public static double[] kappaScore(int n11, int n12, int n21, int n22){
		double N = n11+n12+n21+n22;
		double P11 = (double)n11/N;
		double P12 = (double)n12/N;
		double P21 = (double)n21/N;
		double P22 = (double)n22/N;
		
		double P10 = P11+P12;
		double P20 = P21+P22;
		double P01 = P11+P21;
		double P02 = P12+P22;
		
		double Pc = P10*P01+P20*P02;
		double P0 = P11+P22;
		double agreement = P0;
		// When every item falls in n11, or every item in n22, Pc and P0 are both 1 and kappa is
		// 0/0, which gives NaN.
		double kappa = (P0-Pc)/(1-Pc);
		
		double A = P11*Math.pow(1-Pc-(P01+P10)*(1-P0),2)+P22*Math.pow(1-Pc-(P02+P20)*(1-P0),2);
		double B = Math.pow((1-P0),2)*(P12*Math.pow(P01+P20,2)+P21*Math.pow(P02+P10,2));
		double C = Math.pow(Pc*(P0-2)+P0,2);
		
		// Large-sample variance of kappa, built from the cell proportions and margins and divided
		// by (1-Pc)^4 times N.
		double varK = (A+B-C)/(Math.pow(1-Pc,4)*N);		
		double standardError = Math.sqrt(varK);
		double lowerThreshold = -1, upperThreshold = 1;
		
		// The 95% bounds are kappa minus and plus 1.96·SE, but a bound stays at -1 or 1 when it
		// would fall outside that range.
		if(kappa-1.96*standardError>=-1)lowerThreshold = kappa-1.96*standardError;
		if(kappa+1.96*standardError<=1)upperThreshold = kappa+1.96*standardError;		
		
		return new double[]{agreement, kappa, standardError, lowerThreshold, upperThreshold};
	}
	
	public static double[] jaccardScore(int n11, int n12, int n21, int n22){
		// Shared items over the union, with n22 ignored; for 8,1,3 this is 8/12≈0.667.
		double jaccard = (double)n11/(n11+n12+n21);
		return new double[]{jaccard};
	}

	public static double[][] createKappaScoreMatrix(SortedMap<Integer, ClueGOTermVO> goTermMap, String sourecPath){
		SortedMap<String, String> geneMap = new TreeMap<String, String>();
		double[][] kappaScoreMatrix = null;
		
		Iterator<Integer> goTermIDIterator = goTermMap.keySet().iterator();
		while(goTermIDIterator.hasNext()){
			Integer goTermID = goTermIDIterator.next();
			SortedSet<String> associatedGenes = goTermMap.get(goTermID).getAssociatedGeneIDs();	
			Iterator<String> associatedGenesIterator = associatedGenes.iterator();
			while(associatedGenesIterator.hasNext()){
				String geneSymbol = associatedGenesIterator.next();			
				// The TreeMap holds each gene once across all terms and keeps them sorted, which
				// fixes the column order of every matrix row.
				if(!geneMap.containsKey(geneSymbol)){
					geneMap.put(geneSymbol, geneSymbol);
				}
			}
		}
				
		// Rows follow goTermMap's key order and columns follow the sorted gene order.
		int[][] rawMatrix = new int[goTermMap.size()][geneMap.size()];
		File file = new File(sourecPath+"/rawMatrix.txt");
		FileWriter fileWriter = null;
		String geneHeader = "NAME\t";
		String goTermHeader = "NAME\t";
		
		 
		try{	
			fileWriter = new FileWriter(file);
			int cnt = 0;
			Iterator<String> geneIterator = geneMap.keySet().iterator();
			while(geneIterator.hasNext()){
				String geneSymbol = geneIterator.next();
				// The last entry gets no trailing tab, so each header and row has exactly one
				// field per column.
				if(cnt == geneMap.size()-1 ){
					geneHeader = geneHeader + geneSymbol;
				}else{
					geneHeader = geneHeader + geneSymbol + "\t";
				}				
				cnt++;
			}
			fileWriter.write(geneHeader+"\n");
									
			int rows = 0;
			goTermIDIterator = goTermMap.keySet().iterator();
			while(goTermIDIterator.hasNext()){
				Integer goTermID = goTermIDIterator.next();
				SortedSet<String> associatedGenes = goTermMap.get(goTermID).getAssociatedGeneIDs();
				String goTerm = goTermMap.get(goTermID).getName();
								
				// goTermHeader is built in row order and later split so that row i maps to
				// goTerms[i+1], with index 0 holding "NAME".
				if(rows == goTermMap.size()-1 ){
					goTermHeader = goTermHeader + goTerm;
				}else{
					goTermHeader = goTermHeader + goTerm + "\t";
				}
				
				String line = goTerm+"\t";
				int column = 0;
				Iterator<String> geneIterator2 = geneMap.keySet().iterator();
					while(geneIterator2.hasNext()){					
						String geneSymbol = geneIterator2.next();
						Iterator<String> associatedGenesIterator = associatedGenes.iterator();
						while(associatedGenesIterator.hasNext()){
							if(geneSymbol.equals(associatedGenesIterator.next())){
								rawMatrix[rows][column] = 1;					
							}					
						}
						if(column == rawMatrix[0].length-1){
							line = line + rawMatrix[rows][column]; 
						}else{
							line = line + rawMatrix[rows][column] + "\t";
						}
						column++;						
					}	
				fileWriter.write(line+"\n");	
				rows++;
			}
			fileWriter.flush();
			fileWriter.close();
		String[] goTerms = goTermHeader.split("\t");
		file = new File(sourecPath+"/network.sif");
		fileWriter = new FileWriter(file);
				
		kappaScoreMatrix = new double[rawMatrix.length][rawMatrix.length];
		// Only pairs with termB<termA are scored, and each result is mirrored into both cells; the
		// diagonal keeps its default 0.0.
		for(int termA=0; termA<rawMatrix.length; termA++){
			for(int termB=0; termB<termA; termB++){				
				int n11=0, n12=0, n21=0, n22=0;
				for(int i=0; i<rawMatrix[0].length; i++){
					if(rawMatrix[termA][i]==rawMatrix[termB][i]){
						if(rawMatrix[termA][i]==1){
							n11++;
						}else{
							n22++;
						}
					}else{
						if(rawMatrix[termA][i]!=rawMatrix[termB][i]){
							if(rawMatrix[termA][i]==1){
								n12++;
							}else{
								n21++;
							}
						}
					}
				}				
				// Index 1 of the kappaScore result is kappa itself.
				double kappaScore = kappaScore(n11, n12, n21, n22)[1];
				kappaScoreMatrix[termA][termB] = kappaScore;
				kappaScoreMatrix[termB][termA] = kappaScore;
				
				if(kappaScore>0.2){
					// Each edge line holds the source, the interaction type "term-term", the
					// target and then the score as a fourth tab-separated field.
					fileWriter.write(goTerms[termA+1]+"\tterm-term\t"+goTerms[termB+1]+"\t"+kappaScore+"\n");
				}
			}
		}
		fileWriter.flush();
		fileWriter.close();
		
		file = new File(sourecPath+"/KappaScoreMatrix.txt");
		fileWriter = new FileWriter(file);
		fileWriter.write(goTermHeader+"\n");
		for(int i=0; i<kappaScoreMatrix.length; i++){
			String line = goTerms[i+1]+"\t";
			for(int j=0; j<kappaScoreMatrix.length; j++){
				if(j == kappaScoreMatrix.length-1){
					line = line + kappaScoreMatrix[i][j];
				}else{
					line = line + kappaScoreMatrix[i][j] + "\t";
				}
			}
			fileWriter.write(line+"\n");			
		}
		fileWriter.flush();
		fileWriter.close();
			
		}catch(Exception ex){
			ex.printStackTrace();
			return kappaScoreMatrix;
		}			
		
		return kappaScoreMatrix;
	}
	
	/**
	 * Writes the same layout as KappaScoreMatrix.txt, taking row and column labels from
	 * goTermMap's key order, so the matrix rows must follow that order.
	 */
	public static void saveKappaScoreMatrix(SortedMap<Integer, ClueGOTermVO> goTermMap, double[][] kappaScoreMatrix, String filePath) throws IOException{
	File file = new File(filePath);
	FileWriter fileWriter = new FileWriter(file);
	String goTermHeader = "NAME\t";
	
	int rows = 0;
	Iterator<Integer> goTermIDIterator = goTermMap.keySet().iterator();
	while(goTermIDIterator.hasNext()){
		Integer goTermID = goTermIDIterator.next();
		String goTerm = goTermMap.get(goTermID).getName();
						
		if(rows == goTermMap.size()-1 ){
			goTermHeader = goTermHeader + goTerm;
		}else{
			goTermHeader = goTermHeader + goTerm + "\t";
		}		
		rows++;
	}
			
	String[] goTerms = goTermHeader.split("\t");
	
	fileWriter.write(goTermHeader+"\n");
	for(int i=0; i<kappaScoreMatrix.length; i++){
		String line = goTerms[i+1]+"\t";
		for(int j=0; j<kappaScoreMatrix.length; j++){
			if(j == kappaScoreMatrix.length-1){
				line = line + kappaScoreMatrix[i][j];
			}else{
				line = line + kappaScoreMatrix[i][j] + "\t";
			}
		}
		fileWriter.write(line+"\n");			
	}
		
	fileWriter.close();
	}
}
