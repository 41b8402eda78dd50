/*
 * Checks that RandomShuffleWithoutReplace starts from the identity order 0..49, and that each call
 * to shuffle returns a new array holding a permutation of those indices while the original order
 * stays as it was.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.gsea;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class RandomShuffleWithoutReplaceTest {

	@Test
	void eachShuffleIsANewPermutationOfTheOriginalIndices() {
		RandomShuffleWithoutReplace permutator = new RandomShuffleWithoutReplace(50);
		int[] original = permutator.getOriginalIndices();
		int[] expected = new int[50];
		Arrays.setAll(expected, i -> i);
		assertArrayEquals(expected, original);

		int[] first = permutator.shuffle();
		int[] second = permutator.shuffle();
		assertNotSame(first, second);
		// one order in 50! is the unshuffled one
		assertFalse(Arrays.equals(expected, first));
		for (int[] shuffle : new int[][] { first, second }) {
			// Sorting a clone must give back 0..49, which proves that every index appears exactly
			// once without changing the shuffle arrays themselves.
			int[] sorted = shuffle.clone();
			Arrays.sort(sorted);
			assertArrayEquals(expected, sorted);
		}
		// the shuffles leave the original order as it was
		assertArrayEquals(expected, permutator.getOriginalIndices());
	}
}
