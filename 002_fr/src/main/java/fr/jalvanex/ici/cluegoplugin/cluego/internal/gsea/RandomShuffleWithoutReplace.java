package fr.jalvanex.ici.cluegoplugin.cluego.internal.gsea;

import java.util.Random;

/**
 * Random orderings of the positions 0..n-1 of a ranked list, drawn without replacement, for the
 * permutation test of the GSE analysis.
 */
public class RandomShuffleWithoutReplace {

	private final int[] originalIndices;
	private final Random random = new Random();

	public RandomShuffleWithoutReplace(int n) {
		originalIndices = new int[n];
		for (int i = 0; i < n; i++) {
			originalIndices[i] = i;
		}
	}

	/**
	 * Each call returns a new array (Fisher-Yates shuffle of 0..n-1), so callers may keep them.
	 */
	public int[] shuffle() {
		int[] indices = originalIndices.clone();
		for (int i = indices.length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int swap = indices[i];
			indices[i] = indices[j];
			indices[j] = swap;
		}
		return indices;
	}

	/**
	 * The unpermuted order 0..n-1.
	 */
	public int[] getOriginalIndices() {
		return originalIndices.clone();
	}
}
