/*
 * Pearson's r between rows of row-major float matrices: one row per variable, one column per
 * sample. As in the CPU analysis, a sample that is NaN in either row is left out of that pair, and
 * the sums are the same running means and co-moments. A pair that shares no more than minOverlap
 * samples gives 0, which the host's score filter drops, as the CPU analysis drops such pairs.
 * Spearman's rank runs these kernels on data the host has ranked.
 */
#ifdef cl_khr_fp64
#pragma OPENCL EXTENSION cl_khr_fp64 : enable
typedef double real;
#else
typedef float real;
#endif

float pearson(__global const float* x, __global const float* y, int rowLength, int minOverlap)
{
	real meanX = 0, meanY = 0, sumXX = 0, sumYY = 0, sumXY = 0;
	int n = 0;
	for (int k = 0; k < rowLength; k++) {
		if (isnan(x[k]) || isnan(y[k]))
			continue;
		if (n == 0) {
			meanX = x[k];
			meanY = y[k];
		} else {
			real weight = (real) n / (n + 1);
			real dx = x[k] - meanX;
			real dy = y[k] - meanY;
			sumXX += dx * dx * weight;
			sumYY += dy * dy * weight;
			sumXY += dx * dy * weight;
			meanX += dx / (n + 1);
			meanY += dy / (n + 1);
		}
		n++;
	}
	if (n <= minOverlap)
		return 0.0f;
	return (float) (sumXY / n) / (float) (sqrt(sumXX / n) * sqrt(sumYY / n));
}

/* out[x + y*dataRows] = r(row y, row x) for x > y; the host reads only these pairs. */
__kernel void calculateHalfPearsonCorrelationKernel(__global const float* in, int dataRows, int rowLength,
		int minOverlap, __global float* out)
{
	int x = get_global_id(0);
	int y = get_global_id(1);
	out[x + y * dataRows] = x > y ? pearson(in + y * rowLength, in + x * rowLength, rowLength, minOverlap) : 0.0f;
}

/* out[n + m*rows1] = r(row n of in1, row m of in2) */
__kernel void calculateFullPearsonCorrelationKernel(__global const float* in1, __global const float* in2,
		int rows1, int rows2, int rowLength, int minOverlap, __global float* out)
{
	int n = get_global_id(0);
	int m = get_global_id(1);
	out[n + m * rows1] = pearson(in1 + n * rowLength, in2 + m * rowLength, rowLength, minOverlap);
}
