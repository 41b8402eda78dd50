/*
 * Distance correlation between rows of row-major float matrices (one row per variable, one column
 * per sample), as DistanceCorrelationFloat computes it on the CPU: the samples that are finite in
 * both rows, their distance matrices double-centred over those samples, and the V-statistics.
 * A pair that shares no more than minOverlap samples gives 0, which the host's score filter drops,
 * as the CPU analysis drops such pairs.
 */
#ifdef cl_khr_fp64
#pragma OPENCL EXTENSION cl_khr_fp64 : enable
typedef double real;
#else
typedef float real;
#endif

/*
 * D holds one rowLength x rowLength matrix per variable: the distances |x[k] - x[j]|, NaN where
 * x[k] or x[j] is not finite (so the diagonal marks the missing samples). They are centred per
 * pair, over the samples both variables have, so the cache is not needed.
 */
__kernel void euclidean_dist_akl_kernel(__global const float* in, int rowLength, __global float* cache,
		__global float* D)
{
	int v = get_global_id(0);
	__global const float* x = in + v * rowLength;
	__global float* d = D + (size_t) v * rowLength * rowLength;
	for (int k = 0; k < rowLength; k++)
		for (int j = 0; j < rowLength; j++)
			d[k * rowLength + j] = isfinite(x[k]) && isfinite(x[j]) ? fabs(x[k] - x[j]) : NAN;
}

/*
 * With a, b the distances over the m shared samples, ra, rb their row sums and sa, sb their
 * totals, the double-centred matrices A, B give
 * sum(A*B) = sum(a*b) - 2/m sum(ra*rb) + sa*sb/m^2, and likewise sum(A*A) and sum(B*B).
 */
float distanceCorrelation(__global const float* a, __global const float* b, int n, int minOverlap)
{
	real ab = 0, aa = 0, bb = 0, rab = 0, raa = 0, rbb = 0, sa = 0, sb = 0;
	int m = 0;
	for (int k = 0; k < n; k++) {
		if (isnan(a[k * n + k]) || isnan(b[k * n + k]))
			continue;
		real ra = 0, rb = 0;
		for (int j = 0; j < n; j++) {
			if (isnan(a[j * n + j]) || isnan(b[j * n + j]))
				continue;
			real dA = a[k * n + j];
			real dB = b[k * n + j];
			ra += dA;
			rb += dB;
			ab += dA * dB;
			aa += dA * dA;
			bb += dB * dB;
		}
		rab += ra * rb;
		raa += ra * ra;
		rbb += rb * rb;
		sa += ra;
		sb += rb;
		m++;
	}
	if (m <= minOverlap)
		return 0.0f;
	real m2 = (real) m * m;
	float dCov = (float) ((ab - 2 * rab / m + sa * sb / m2) / m2);
	float dVarA = (float) ((aa - 2 * raa / m + sa * sa / m2) / m2);
	float dVarB = (float) ((bb - 2 * rbb / m + sb * sb / m2) / m2);
	dCov = dCov > 0 ? sqrt(dCov) : 0.0f;
	dVarA = dVarA > 0 ? sqrt(dVarA) : 0.0f;
	dVarB = dVarB > 0 ? sqrt(dVarB) : 0.0f;
	float V = dVarA * dVarB;
	return V > 2.2204460492503131e-16f ? dCov / sqrt(V) : 0.0f;
}

/* out[x + y*dataRows] = dCor(variable y, variable x) for x > y; the host reads only these pairs. */
__kernel void calculateHalfDistanceCorrelationKernel(__global const float* D, int dataRows, int rowLength,
		int minOverlap, __global float* out)
{
	int x = get_global_id(0);
	int y = get_global_id(1);
	size_t size = (size_t) rowLength * rowLength;
	out[x + y * dataRows] = x > y ? distanceCorrelation(D + y * size, D + x * size, rowLength, minOverlap) : 0.0f;
}

/* out[n + m*rows1] = dCor(variable n of D1, variable m of D2) */
__kernel void calculateFullDistanceCorrelationKernel(__global const float* D1, __global const float* D2,
		int rows1, int rows2, int rowLength, int minOverlap, __global float* out)
{
	int n = get_global_id(0);
	int m = get_global_id(1);
	size_t size = (size_t) rowLength * rowLength;
	out[n + m * rows1] = distanceCorrelation(D1 + n * size, D2 + m * size, rowLength, minOverlap);
}
