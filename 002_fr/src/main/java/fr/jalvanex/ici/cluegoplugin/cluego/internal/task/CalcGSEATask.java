/*
 * Computes a running-sum enrichment score for one term's genes along a ranked gene list, then
 * rescores the term under each permuted order in rndIndices to get a normalized score and an
 * empirical fraction, which it stores on the term with setGSEAResults. run derives the hit step
 * inc and the miss step dec once. calculateES reuses them for the real order and for every
 * permutation, so all scores share one scale. Only a positive real score leads to permutations and
 * a stored result; a zero or negative one ends run with nothing written.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.task;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.listeners.ClueGOActionListener;

import java.util.ArrayList;
import java.util.Set;

public class CalcGSEATask implements Runnable {

	private final Set<String> geneSet;
	private final float[] weights;
	private final String[] geneList;
	private final int N;
	private int clusterNr;
	private int[] indices;
	private final ArrayList<int[]> rndIndices;
	private final ClueGOActionListener clueGOActionListener;
	private ClueGOTermVO clueGOTermVO;

	public CalcGSEATask(int clusterNr, ClueGOTermVO clueGOTermVO, String[] geneList, float[] weights, int[] indices, ArrayList<int[]> rndIndices, float progressInc, ClueGOActionListener clueGOActionListener) {
		this.clusterNr = clusterNr;
		this.clueGOTermVO = clueGOTermVO;
		this.geneList = geneList;
		this.weights = weights;
		this.N = indices.length;
		this.indices = indices;
		this.geneSet = clueGOTermVO.getAllAssociatedGeneIDs().keySet();
		this.rndIndices = rndIndices;
		this.clueGOActionListener = clueGOActionListener;
	}

	@Override
	public void run() {
		System.out.println("Start " + clueGOTermVO.getName());
		float Nh = 0;
		for (int i = 0; i < N; i++)
			if (geneSet.contains(geneList[i]))
				Nh++;
		// Each miss steps down by 1/misses and each hit steps up by 1/hits, or by weight/(sum of
		// hit weights), so when indices covers the same N positions a full pass ends near zero.
		// With N 10 and Nh 2 unweighted, dec is 0.125 and inc is 0.5. If every gene is a hit, N -
		// Nh is 0 and dec is infinite.
		float dec = 1f / (N - Nh);
		float inc;
		if (weights != null) {
			float sumWeights = 0;
			for (int i = 0; i < N; i++)
				if (geneSet.contains(geneList[i]))
					sumWeights += weights[i];
			inc = 1f / sumWeights;
		} else {
			inc = 1f / Nh;
		}

		float[] res = calculateES(geneList, geneSet, inc, dec, weights, indices);
		System.out.println("### END: " + clueGOTermVO.getName() + "	ES=" + res[0] + "	" + res[1] + "	" + res[2] + "	" + res[3] + "	" + res[4] + "\n");

		float ES = res[0];
		boolean isPos = ES > 0;
		int countIfBigger = 0;
		float mean = 0;
		int countMean = 0;
		float permES, permPV, NES;
		if (isPos) {
			for (int n = 0; n < rndIndices.size(); n++) {
				// A true run status stops the task between permutations and leaves the term's
				// results unset.
				if (clueGOActionListener.getClueGORunStatus()) {
					return;
				}
				permES = calculateES(geneList, geneSet, inc, dec, weights, rndIndices.get(n))[0];
				if (isPos && permES > 0) {
					mean += permES;
					countMean++;
					if (ES > permES)
						countIfBigger++;
				} else if (!isPos && permES < 0) {
					mean += (permES * -1);
					countMean++;
					if (ES < permES)
						countIfBigger++;
				}
			}

			// mean averages only the positive permutation scores; if none is positive, countMean
			// is 0 and mean, NES and permPV all come out NaN.
			mean = mean / (float) countMean;
			NES = ES / mean;
			// Fraction of positive permutation scores that ES strictly beats; for example, 80
			// positive scores of which ES exceeds 76 gives 0.95.
			permPV = (float) countIfBigger / (float) countMean;

			
			clueGOTermVO.setGSEAResults(clusterNr, ES, NES, permPV);
			if (permPV < 0.05)
				System.out.println("### END: " + clueGOTermVO.getName() + "	NES:" + NES + "	PV=" + permPV + "	ES=" + res[0] + "	" + res[1] + "	" + res[2] + "	" + res[3] + "	" + res[4] + "\n");
			
			return;
		}

	}

	/**
	 * Keeps a running sum that adds inc (scaled by the gene's weight when weights are given) for
	 * each term gene and subtracts dec otherwise. ES is
	 * whichever extreme has the larger magnitude; a tie picks the minimum. For example, with inc
	 * 0.5 and dec 0.25, the sequence hit, miss, hit gives 0.5, 0.25, 0.75, so ES is 0.75.
	 */
	private float[] calculateES(String[] geneList, Set<String> geneSet, float inc, float dec, float[] weights, int[] indices) {
		float maxHeap = 0;
		float minHeap = 0;
		float heap = 0;
		int pos = 0;

		for (int i = 0; i < indices.length; i++) {
			if (geneSet.contains(geneList[indices[i]])) {
				heap += weights != null ? inc * weights[indices[i]] : inc;
				pos++;
			} else {
				heap -= dec;
			}

			if (heap > maxHeap) {
				maxHeap = heap;
			}
			if (heap < minHeap) {
				minHeap = heap;
			}
		}
		float ES = maxHeap > Math.abs(minHeap)? maxHeap: minHeap;
		return new float[] { ES, minHeap, maxHeap, heap, pos };
	}

}
