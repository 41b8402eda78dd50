package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.math.stattest;

import java.util.SortedSet;
import java.util.TreeSet;

public class DistanceCorrelationFloat {

	public static final double DBL_EPSILON = 2.2204460492503131e-16;

	/**
	 * 
	 * DISTANCE CORRELATION:
	 * 1. Compute the distance matrices (the pairwise distances among the sample points) of X and Y.
	 * 2. Transform these into double-centered distance matrices by subtracting the row mean, then subtracting the column mean, 
	 * 		and then adding the grand mean.
	 * 3. Compute the distance correlation.
	 * 
	 * X and Y must have the same length and should contain valid numeric values.
	 * Returns NaN if the computation fails.
	 **/
	
	
	public static float distanceCorrelation(float[]X,float[]Y, float index, boolean replaceMissingPairs)
	{
		try {
			// Result layout: [0] distance covariance, [1] distance correlation, [2] and [3]
			// distance variances of x and y.
			float[] DCOV = dCOV(X,Y, index, replaceMissingPairs);
			return DCOV[1];
		} catch (Exception e) {
			// Mismatched lengths, or missing values when replaceMissingPairs is false, end here
			// and give NaN.
			System.out.println(e.getMessage());
		}
		return Float.NaN;
	}
	
	/**
	 * The samples should be given as vectors x and y of equal length.
	 * @throws Exception 
	 */
	private static float[] dCOV(float[]x,float[]y, float index, boolean replaceMissingPairs) throws Exception {
	    
	    if(x.length != y.length) throw new Exception("Sample sizes must agree");
	    
	    //Performs an equivalent of a pairwise complete case analysis,
	    //	i.e., removes rows that have any missing or infinite value 
	    if(replaceMissingPairs)
	    {
	    	// Drops a position from both samples when either value is NaN or infinite, so the
	    	// pairs stay aligned. For x={1,NaN,3} and y={4,5,inf}, only position 0 is kept.
	    	SortedSet<Integer> positionToRemove = new TreeSet<Integer>();
	    	for(int i=0; i<x.length; ++i)
	    		if(Double.isNaN(x[i]) || Double.isInfinite(x[i]) || Double.isNaN(y[i]) || Double.isInfinite(y[i]))
	    			positionToRemove.add(i);
	    	
	    	// If every row is removed, n is 0, so each sum divided by n2 is 0/0 = NaN. NaN fails
	    	// the "> 0" test and becomes 0, which makes the result 0, not NaN.
	    	float[] newX = new float[x.length - positionToRemove.size()];
	    	float[] newY = new float[y.length - positionToRemove.size()];
	    	int cnt = 0;
	    	for(int i=0; i<x.length; ++i)
	    		if(!positionToRemove.contains(i))
	    		{
	    			newX[cnt] = x[i];
	    			newY[cnt] = y[i];
	    			++cnt;
	    		}
	    	
	    	x = newX;
	    	y = newY;
	    }
	    else
	    	for(int i=0; i<x.length; ++i)
	    		if(Double.isNaN(x[i]) || Double.isInfinite(x[i]) || Double.isNaN(y[i]) || Double.isInfinite(y[i])) throw new Exception("Data contains missing or infinite values");
	    
	    float[] DCOV = { 0, 0, 0, 0 };
	    
	    // With these fixed values each sample is one-dimensional and already row-ordered, so the
	    // transpose and distance-matrix branches are never taken.
	    boolean byrow = true;
	    int  n = x.length;
	    int p = 1, q = 1;
	    boolean dst = false;
	    
	    
	    if (!byrow) {
	    	byrow = roworder(x, byrow, n, p);
	    	byrow = false;
	    	byrow = roworder(y, byrow, n, q);
	    }
	    
	    
	    float[][]Dx = alloc_matrix(n, n);
	    float[][]Dy = alloc_matrix(n, n);
	    

	    if (dst) {
			/* input is distance matrix */
			vector2matrix(x, Dx, n, n,true);
			vector2matrix(y, Dy, n, n,true);
	    } else {
			/* input is data matrix */
			Euclidean_distance(x, Dx, n, p);
			Euclidean_distance(y, Dy, n, q);
	    }


	    index_distance(Dx,n,index);
	    index_distance(Dy,n,index);
	    
	    float[][]A = alloc_matrix(n, n);
	    float[][]B = alloc_matrix(n, n);
	    Akl(Dx, A, n);
	    Akl(Dy, B, n);

	    int n2 = n * n;

	    /* initialize */
	    for (int k = 0; k < 4; k++) DCOV[k] = 0;

	    for (int k = 0; k < n; k++) {
	    	for (int j = 0; j < n; j++) {
	    		/* j loop varies faster because of row-oriented distance storage */
	    		DCOV[0] += A[k][j] * B[k][j];
	    		DCOV[2] += A[k][j] * A[k][j];
	    		DCOV[3] += B[k][j] * B[k][j];
	    	}
	    }
	    /* divide by n^2 for V-statistic */
	    for (int k = 0; k < 4; k++) {
	    	 DCOV[k] /= n2;

	      // Non-positive averages are set to 0 so that sqrt never produces NaN.
	      if (DCOV[k] > 0)
	    	  DCOV[k] = (float) Math.sqrt(DCOV[k]);
	      else
	    	  DCOV[k] = 0;
	    }
	    /* compute the correlation */
	    float V = DCOV[2] * DCOV[3];
	    // If either sample is constant, its distance variance is 0, and the correlation is
	    // reported as 0 instead of dividing by zero.
	    if (V > DBL_EPSILON)
	    	DCOV[1] = DCOV[0] / (float) Math.sqrt(V);
	    else
	    	DCOV[1] = 0;
	    
	    return DCOV;
	}
	
	/**
	 * Double-centres a distance matrix: A[k][j] = a[k][j] - rowmean(k) - rowmean(j) + grandmean.
	 * Row means stand in for column means, so the input must be symmetric. Example: two points at
	 * distance d give A[0][1] = d/2 and A[0][0] = -d/2. Returns the grand mean.
	 */
	private static float Akl(float[][] akl, float[][] A, int n) {
		float abar = 0;
		float[]akbar = new float[n];

		for (int k = 0; k < n; k++) {
			akbar[k] = 0;
			for (int j = 0; j < n; j++)
				akbar[k] += akl[k][j];

			abar += akbar[k];
			akbar[k] = (float) ((double) akbar[k] / n);
		}

		final double pow = (double)abar / (double) (n * n);
		abar = (float) pow;

		for (int k = 0; k < n; k++) {
			// Only the upper triangle is computed and then mirrored into the lower one.
			for (int j = k; j < n; j++) {
				A[k][j] = akl[k][j] - akbar[k] - akbar[j] + abar;
				A[j][k] = A[k][j];
			}
		}

		return abar;
	}
	
	public static float[][] alloc_matrix(int r, int c) {
		return new float[r][c];
	}
	
	public static int[][] alloc_int_matrix(int r, int c) {
		return new int[r][c];
	}

	
	
	/**
	 * In-place swap shuffle: each step draws j from runif(0, m) over the m entries not yet fixed
	 * and swaps J[j] into slot m-1.
	 */
	public static void permute(int[]J, int n) {
		int i, j, m;

		m = n;
		for (i = 0; i < n - 1; i++) {
			j = (int) Math.floor(runif(0, m));
			m--;
			int j0 = J[j];
			J[j] = J[m];
			J[m] = j0;
		}
	}


	public static void vector2matrix(float[] x, float[][] y, int N, int d,
			boolean isroworder) {
		int k, i;

		if (isroworder) {
			for (k = 0; k < d; k++)
			for (i = 0; i < N; i++)
			y[i][k] = x[i * d + k];
	
	
		} else {
			for (k = 0; k < d; k++)
			for (i = 0; i < N; i++)
			y[i][k] = x[k * N + i];
		}
	
	}
	
	/**
	 * Transposes x in place from column order to row order. The input is returned untouched when
	 * byrow is already true.
	 */
	public static boolean roworder(float[]x,boolean byrow, int r, int c) {
		int i, j, k, n = r * c;
		double[]y;
	
		if (byrow)
			return byrow;
	
		/* transpose x and pass it back */
		y = new double[n];
	
		i = 0;
		for (j = 0; j < r; j++)
			for (k = 0; k < n; k += r) {
				y[i] = x[k + j];
				i++;
			}
	
		for (i = 0; i < n; i++) {
			x[i] = (float) y[i];
		}
		y = null;
		Runtime.getRuntime().gc();
	
		return true;
	}
	
	public static void distance(float[][] data, float[][]D, int N, int d) {
		int i, j, k;
		for (i = 0; i < N; i++) {
			D[i][i] = 0;
			for (j = i + 1; j < N; j++) {
						
				D[i][j] = 0;
				for (k = 0; k < d; k++) {
					float dif = data[i][k]-data[j][k];
					D[i][j] += dif*dif;
				}
				D[i][j] = (float) Math.sqrt(D[i][j]);
				D[j][i] = D[i][j];
			}
		}
	
	}
	
	/**
	 * x holds n points of d values in row order. Only pairs j < i are computed and mirrored.
	 * Dx[0][0] keeps its allocated 0.
	 */
	public static void Euclidean_distance(float[]x, float[][] Dx, int n, int d) {
		int i, j, k, p, q;
		for (i = 1; i < n; i++) {
			Dx[i][i] = 0;
			p = i * d;
			for (j = 0; j < i; j++) {
				float dif, dsum = 0;
				q = j * d;
				for (k = 0; k < d; k++) {
					dif = x[p + k] - x[q + k];
					dsum += dif * dif;
				}
				Dx[i][j] = Dx[j][i] = (float) Math.sqrt(dsum);
			}
		}
	}
	
	/* Compute index power of Euclidean distances. 
	 * If 1, the matrix of distances is unchanged. */
	
	public static void index_distance(float[][] Dx, int n, double index) {
		
		// An index within DBL_EPSILON of 1 skips pow entirely.
		if (Math.abs(index - 1.0) > DBL_EPSILON) {
			int i, j;
		    for (i = 0; i < n; i++)
			for (j = i + 1; j < n; j++) {
		    	Dx[i][j] = (float) Math.pow( Dx[i][j] , index);
		    	Dx[j][i] = Dx[i][j];
			}
		}
	}
	
	/***********************************************************
	 *
	 *   sumdist   
	 *
	 *   Description: Compute and return the sum of all distances
	 *   between all n(n-1)/2 pairs of n points.
	 *   The points are row vectors in matrix x.
	 *
	 *   Parameters:
	 *    (I) matrix x: an nxd float matrix 
	 *    (I) byrow TRUE if and only if storage is by row
	 *
	 **********************************************************/
	public static float sumdist(float[] x, boolean byrow, int nrow, int ncol) {
		int i, j, k, p, q;
		int n = nrow, d = ncol;
		float dsum, dif, sum;

		if (!byrow)
		byrow = roworder(x, byrow, n, d);

		sum = 0;

		/* computes Euclidean distance of row vectors */
		for (i = 1; i < n; i++) {
		p = i * d;
		for (j = 0; j < i; j++) {

			dsum = 0;
			q = j * d;
			for (k = 0; k < d; k++) {
				dif = x[p + k] - x[q + k];
				dsum += dif * dif;
			}
			sum += Math.sqrt(dsum);
		}
		}
	
		return sum;
	}
	


	/**
	 * Returns NaN for non-finite or reversed bounds. Draws where u is exactly 0 are retried, so
	 * the result is never below a.
	 */
	public static double runif(double a, double b) {
	    if (Double.isInfinite(a) || Double.isInfinite(b) || Double.isNaN(a) || Double.isNaN(b))
		return Double.NaN;
	    if (b < a) 
		return Double.NaN;
	    if (a == b)
		return a;
	    while (true) { // ensure result in (a,b) 
		double u = Math.random();
		if (u > 0 && u < 1)
			return a + (b - a) * u;
	    }
	}

	
}
