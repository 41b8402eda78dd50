package fr.jalvanex.ici.cluegoplugin.cluego.internal.math.stattest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Expected values are exact fractions worked out by hand. For the table 4,1,2,8 (15 genes, 6 in
 * the term, 5 in the list) the probabilities of 0..5 list genes in the term are
 * 126, 756, 1260, 720, 135 and 6 out of C(15,5) = 3003.
 */
class FisherExactTestTest {

	private static final double EPS = 1e-12;

	@Test
	void oneSidedTestsWithAndWithoutMidP() {
		// P(X >= 4) = 141/3003, P(X <= 4) = 2997/3003, mid-P takes half of P(X = 4) = 135/3003 off
		assertEquals(47.0 / 1001, FisherExactTest.test(4, 1, 2, 8, FisherExactTest.RIGHT_SIDED, false, false), EPS);
		assertEquals(999.0 / 1001, FisherExactTest.test(4, 1, 2, 8, FisherExactTest.LEFT_SIDED, false, false), EPS);
		assertEquals(7.0 / 286, FisherExactTest.test(4, 1, 2, 8, FisherExactTest.RIGHT_SIDED, true, false), EPS);
		assertEquals(279.0 / 286, FisherExactTest.test(4, 1, 2, 8, FisherExactTest.LEFT_SIDED, true, false), EPS);
	}

	@Test
	void twoSidedTestSumsUnlikelyOutcomesOrDoubles() {
		// outcomes 0, 4 and 5 are at most as likely as 4: (126 + 135 + 6) / 3003
		assertEquals(89.0 / 1001, FisherExactTest.test(4, 1, 2, 8, FisherExactTest.TWO_TAILED, false, false), EPS);
		// (126 + 6 + 135/2) / 3003
		assertEquals(19.0 / 286, FisherExactTest.test(4, 1, 2, 8, FisherExactTest.TWO_TAILED, true, false), EPS);
		// 2 * 141/3003 and 2 * (141 - 135/2)/3003
		assertEquals(94.0 / 1001, FisherExactTest.test(4, 1, 2, 8, FisherExactTest.TWO_TAILED, false, true), EPS);
		assertEquals(7.0 / 143, FisherExactTest.test(4, 1, 2, 8, FisherExactTest.TWO_TAILED, true, true), EPS);
		// 3,1,1,3: probabilities 1, 16, 36, 16, 1 out of 70; outcome 1 is as likely as 3 and counts
		assertEquals(34.0 / 70, FisherExactTest.test(3, 1, 1, 3, FisherExactTest.TWO_TAILED, false, false), EPS);
		// 2,2,2,2: twice 53/70 is capped at 1
		assertEquals(1.0, FisherExactTest.test(2, 2, 2, 2, FisherExactTest.TWO_TAILED, false, true), EPS);
		// 3,0,0,0: all 3 genes in the list and the term, the only possible outcome
		assertEquals(1.0, FisherExactTest.test(3, 0, 0, 0, FisherExactTest.TWO_TAILED, false, false), EPS);
	}
}
