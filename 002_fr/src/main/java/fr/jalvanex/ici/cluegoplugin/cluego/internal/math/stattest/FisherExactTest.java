package fr.jalvanex.ici.cluegoplugin.cluego.internal.math.stattest;

import org.apache.commons.math3.distribution.HypergeometricDistribution;

/**
 * Fisher's exact test of a 2x2 table, i.e. the hypergeometric test of n11:
 *
 *            in term   not in term
 * in list      n11         n12
 * not in list  n21         n22
 *
 * Under the null hypothesis n11 follows the hypergeometric distribution of a sample of n11+n12
 * drawn from n11+n12+n21+n22 with n11+n21 successes.
 */
public class FisherExactTest {

	/** P(X >= n11): enrichment */
	public static final int RIGHT_SIDED = 0;
	/** P(X <= n11): depletion */
	public static final int LEFT_SIDED = 1;
	/** enrichment or depletion */
	public static final int TWO_TAILED = 2;

	// Probabilities that differ by less than this relative amount count as equal in the two-sided
	// test, so that rounding does not drop outcomes as likely as the observed one.
	private static final double RELATIVE_ERROR = 1 + 1e-7;

	/**
	 * With midP, the observed outcome counts only half: right-sided P(X > n11) + P(X = n11)/2.
	 * The two-sided test sums the probabilities of all outcomes not more likely than the observed
	 * one, or with doubling takes twice the smaller one-sided p-value. Results are capped at 1.
	 * Example: n11=3, n12=1, n21=1, n22=3 gives right-sided 17/70, two-sided 34/70.
	 */
	public static double test(int n11, int n12, int n21, int n22, int side, boolean midP, boolean doubling) {
		HypergeometricDistribution hypergeometric = new HypergeometricDistribution(null, n11 + n12 + n21 + n22, n11 + n21, n11 + n12);
		// A single possible outcome has probability 1, where probability() of commons-math gives NaN
		double observed = hypergeometric.getSupportLowerBound() == hypergeometric.getSupportUpperBound() ? 1 : hypergeometric.probability(n11);
		double half = midP ? observed / 2 : 0;
		double right = hypergeometric.upperCumulativeProbability(n11) - half;
		double left = hypergeometric.cumulativeProbability(n11) - half;

		if (side == RIGHT_SIDED) {
			return Math.min(1, right);
		} else if (side == LEFT_SIDED) {
			return Math.min(1, left);
		} else if (doubling) {
			return Math.min(1, 2 * Math.min(left, right));
		}

		// All outcomes at most as likely as the observed one, which itself counts once or half
		double pvalue = 0;
		for (int x = hypergeometric.getSupportLowerBound(); x <= hypergeometric.getSupportUpperBound(); x++) {
			double probability = x == n11 ? observed : hypergeometric.probability(x);
			if (probability * RELATIVE_ERROR < observed) {
				pvalue += probability;
			} else if (probability <= observed * RELATIVE_ERROR) {
				pvalue += midP ? probability / 2 : probability;
			}
		}
		return Math.min(1, pvalue);
	}
}
