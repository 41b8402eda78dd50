package fr.jalvanex.ici.cluegoplugin.cluego.internal.math.stattest;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The enrichment score of a term on a ranked list of four genes and its permutation test, worked
 * out by hand: a gene of the term adds 1, another gene takes 1/3 away, and the score is the
 * larger excursion of the running sum.
 */
class GSEAStatisticTest {

	private static final String[] GENES = { "A", "B", "C", "D" };
	/** The term's gene A moved to each place of the list in turn. */
	private static final ArrayList<int[]> PERMUTATIONS = new ArrayList<int[]>(
			Arrays.asList(new int[] { 0, 1, 2, 3 }, new int[] { 1, 0, 2, 3 }, new int[] { 1, 2, 0, 3 }, new int[] { 1, 2, 3, 0 }));

	@Test
	void scoreAndPermutationShareOfARankedTerm() {
		// A first scores 1; the permutations score 1, 2/3, -2/3 and -1. Of the two positive ones,
		// 1 exceeds only 2/3: the share 1/2 (p-value 1 - 1/2), and the normalised score 1 / (5/6).
		float[] result = GSEAStatistic.calculateGSEAStatistic("A", Set.of("A"), GENES, null, new int[] { 0, 1, 2, 3 }, PERMUTATIONS, 0, null);
		assertArrayEquals(new float[] { 1f, 1.2f, 0.5f }, result, 1e-6f);

		// A last scores -1: no test, and no result for the term
		assertNull(GSEAStatistic.calculateGSEAStatistic("A", Set.of("A"), GENES, null, new int[] { 1, 2, 3, 0 }, PERMUTATIONS, 0, null));
	}
}
