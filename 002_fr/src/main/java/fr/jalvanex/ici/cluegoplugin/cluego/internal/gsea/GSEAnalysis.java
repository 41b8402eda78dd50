/*
 * Runs a gene set enrichment calculation for every term in the term map. run maps the input genes
 * to identifiers while keeping their weights aligned, then draws nPerm shuffled index orders for
 * the null distribution. It creates one CalcGSEATask per term, and every task shares the gene
 * list, weights, original and shuffled indices and a per-task progress step. The tasks run in
 * parallel on a dedicated ForkJoinPool sized by the configured CPU count, and run blocks until all
 * have finished. The constructor only stores its arguments; all work happens in run.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.gsea;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.listeners.ClueGOActionListener;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.task.CalcGSEATask;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.ClueGOTermExtendedVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.SortedMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;

public class GSEAnalysis {

	private final SortedMap<String, ClueGOTermExtendedVO> goTermMap;
	private final SortedMap<String, String> geneIdentifierMap;
	private final ClueGOProgressListener clueGOProgressListener;
	private final ClueGOActionListener clueGOActionListener;

	/**
	 * Number of random permutations drawn; 0 gives an empty permutation list.
	 */
	private final int nPerm;
	
	/**
	 * Input genes in insertion order; weights are matched to them by position.
	 */
	private LinkedHashSet<String> unsortedGeneList;
	/**
	 * Optional; when null, every task receives null weights. Otherwise entry k belongs to the k-th
	 * gene of unsortedGeneList.
	 */
	private final float[] weights;
	private final int clusterNr;



	public GSEAnalysis(int clusterNr, SortedMap<String, String> geneIdentifierMap, SortedMap<String, ClueGOTermExtendedVO> goTermMap, 
			LinkedHashSet<String> unsortedGeneList, float[] weights, int nPerm, 
			ClueGOProgressListener clueGOProgressListener,ClueGOActionListener clueGOActionListener) {

    	this.goTermMap = goTermMap;
    	this.geneIdentifierMap = geneIdentifierMap;
    	this.clueGOProgressListener = clueGOProgressListener;
    	this.clueGOActionListener = clueGOActionListener;
    	
    	
    	this.unsortedGeneList = unsortedGeneList;
    	this.weights = weights;
    	this.nPerm = nPerm;
		this.clusterNr = clusterNr;
		
    }




	public void run() throws IOException {
		
		System.out.println("GSEAnalysis");
		// The progress listener is dereferenced without a null check, so it must be supplied.
		clueGOProgressListener.setDetermined(true);
    	clueGOProgressListener.setProgress(0.0);
    	clueGOProgressListener.setLabel("Run GSE Analysis: ");
    	
        final ForkJoinPool forkJoinPool = new ForkJoinPool(ClueGOProperties.CPU_NUMBER);
        
        // Share of the progress bar each task adds; 200 terms give 0.5 per task. An empty term map
        // makes this infinite, but then no task is created.
        float progressInc = 1.0f/this.goTermMap.size()*100;
        ArrayList<String> foundGeneList = new ArrayList<String>();
        ArrayList<Float> foundWeightList = new ArrayList<Float>();
        int geneIndex = 0;
        // keep only genes with a known identifier, mapped to that identifier
        for(String geneID: unsortedGeneList) {
        	
        	// Genes without an identifier are dropped together with their weights, and input order
        	// is kept. Two genes mapping to the same identifier both appear.
        	if (geneIdentifierMap.containsKey(geneID)) {
        		foundGeneList.add(geneIdentifierMap.get(geneID));
        		if (weights != null)
        			foundWeightList.add(weights[geneIndex]);
        	}
        	// The index advances for every input gene, mapped or not, so weights stay tied to the
        	// original positions. Example: for genes g1, g2, g3 with only g1 and g3 mapped,
        	// weights[0] and weights[2] are kept.
        	geneIndex++;
        }

        String[] geneList = new String[foundGeneList.size()];
        float[] geneWeights = weights == null ? null : new float[foundWeightList.size()];
        
        for (int i=0; i<geneList.length; i++) {
        	geneList[i]= foundGeneList.get(i);
        	if (geneWeights != null)
        		geneWeights[i] = foundWeightList.get(i);
        }
        	
        
        // nPerm random permutations of the gene indices for the null distribution
        ArrayList<int[]> rndIndices = new ArrayList<int[]>();
        // Permutations are sized to the filtered list, so their indices address geneList, not the
        // input list.
        RandomShuffleWithoutReplace permutator = new RandomShuffleWithoutReplace(foundGeneList.size());
        
        for (int i=0; i<this.nPerm; i++) {
        	rndIndices.add(permutator.shuffle());
        }
        
        int indices[] = permutator.getOriginalIndices(); // unpermuted index order
        
        
        ArrayList<CalcGSEATask> calcTaskList = new ArrayList<CalcGSEATask>();
        
        for (String key: this.goTermMap.keySet()) {
        	CalcGSEATask calcGSEATask = new CalcGSEATask(this.clusterNr,
        												this.goTermMap.get(key),
        												geneList, geneWeights, 
        												indices, 
        												rndIndices,
        												progressInc,
        												this.clueGOActionListener);
        	
        	calcTaskList.add(calcGSEATask);
        	
        }

        try {
        	// Running the parallel stream inside the submitted task makes it use this pool's
        	// workers instead of the common pool; get() blocks until every task has run and
        	// rethrows a task failure as ExecutionException, which is rewrapped as IOException.
        	forkJoinPool.submit(() -> calcTaskList.stream().parallel().forEach(Runnable::run)).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            throw new IOException(e.getMessage());
        } finally {
        	// Shutting down in finally releases the pool's threads whether or not the tasks
        	// succeeded.
        	forkJoinPool.shutdown();
        }
		
	}


}
