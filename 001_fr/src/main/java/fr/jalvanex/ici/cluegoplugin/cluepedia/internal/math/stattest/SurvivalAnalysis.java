package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.math.stattest;

import java.util.Arrays;

/**
 * Helpers for the Kaplan-Meier survival plots.
 */
public class SurvivalAnalysis {

	/**
	 * Median of the values that are not NaN; for an even count, the mean of the two middle values.
	 * NaN when no value is left.
	 */
	public static float median(float[] data) {
		float[] values = new float[data.length];
		int n = 0;
		for (float value : data) {
			if (!Float.isNaN(value)) {
				values[n++] = value;
			}
		}
		if (n == 0) {
			return Float.NaN;
		}
		Arrays.sort(values, 0, n);
		return n % 2 == 1 ? values[n / 2] : (values[n / 2 - 1] + values[n / 2]) / 2;
	}
}
