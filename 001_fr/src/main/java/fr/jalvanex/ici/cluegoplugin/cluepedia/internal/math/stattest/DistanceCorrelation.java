/*
 * Computes the distance correlation of two equal-length samples. dCOV removes or rejects
 * non-finite pairs, then builds each sample's distance matrix and raises its entries to the given
 * power. It double-centres both matrices and averages their entrywise products into the
 * covariance, the two variances and their ratio. distanceCorrelation returns only the ratio. The
 * other helpers work on flat arrays holding d values per row, and runif supplies the uniform draws
 * used by permute.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.math.stattest;

import java.util.SortedSet;
import java.util.TreeSet;

public class DistanceCorrelation {
	
	 //DBL_EPSILON
        public static final double DBL_EPSILON = 2.220446049250313e-16;      
        
	/**
	 * The NaN in y removes that pair, so six pairs remain.
	 */
	public static void main(String[] args) {

        double[] x = {1,2,3,2,1,2,1};
        double[] y = {1,2,3,Double.NaN,1,2,5};
        double index = 1;
        boolean replaceMissingPairs = true;
        
        try 
        {
            double dcor = distanceCorrelation(x, y, index, replaceMissingPairs);
            System.out.println(dcor);
        } 
        catch (Exception e) 
        {
           e.printStackTrace();
        }
    }

	
	 /**
	  * The result lies in [0, 1]. It is 0 when a sample has no spread or fewer than two pairs
	  * remain.
	  */
	 public static double distanceCorrelation(double[] x,double[] y,double index,boolean replaceMissingPairs) throws Exception
	 {
         return dCOV(x,y,index,replaceMissingPairs)[1];
	 }

	 
	 
	 /**
	  * Returns {distance covariance, distance correlation, distance variance of x, distance
	  * variance of y}. Filtering builds new arrays, so the caller's arrays are left unchanged.
	  */
	 private static double [] dCOV(double[] xx,double[] yy,double index,boolean replaceMissingPairs) throws Exception
	 {
			 double[] x = xx;
			 double[]y = yy;
			 
			 
			// Lengths are compared before filtering, so unequal inputs fail even when the extra
			// entries are non-finite.
			if(x.length!=y.length)
			{
				throw(new Exception("Sample sizes must agree"));
			}
			
			if(replaceMissingPairs)
			{
				//Remove both positions if one of them is NaN or Infinite
				SortedSet<Integer>positionToRemove = new TreeSet<Integer>();
				 // A pair is removed when either value is non-finite, which keeps both samples
				 // aligned position by position.
				 for(int row = 0; row < x.length; row++)
				 {
					 if(Double.isNaN(x[row])||Double.isInfinite(x[row])||Double.isNaN(y[row])||Double.isInfinite(y[row]))
					 {
						 positionToRemove.add(row);
					 }
				 }
				 
				 //Copy arrays apart from the removed items
				 double [] newX = new double[x.length-positionToRemove.size()];
				 double [] newY = new double[y.length-positionToRemove.size()];
				 int cnt = 0;
				 for(int row = 0; row < x.length; row++)
				 {
					if(!positionToRemove.contains(row))
					{
						newX[cnt] = x[row];
						newY[cnt] = y[row];
						cnt++;
					}
				 }
				 
				 x = newX;
				 y = newY;
				 
			}
			else
			{
				 for(int i = 0; i < x.length; i++)
				 {
					 if(Double.isNaN(x[i])||Double.isInfinite(x[i])||Double.isNaN(y[i])||Double.isInfinite(y[i]))
					 {
						 throw(new Exception("Data contains missing or infinite values"));
					 }
				 }

			}
	       
	       int [] idx = new int[x.length];
	       
	       for(int i = 1; i <= x.length; i++)
	       {
	    	   idx[i-1] = i;
	       }
	        
	        double [] DCOV = new double[]{0,0,0,0};
	        
	        /* ----------------------------------------- */
	        /* Distance covariance statistics            */
	        /* from the double-centered distance         */
	        /* matrices of x and y                       */
	        
	        boolean byrow = true;
	        int n = x.length;
	        int p = 1;
	        int q = 1;
	        boolean dst = false;
	        
	        double [][] Dx;
	        double [][] Dy;
	        int k;
	        int n2;
	        double V;
	        
	        double [][] A;
	        double [][] B;
	        
	        if (byrow == false) {
	        	roworder(x, byrow, n, p);
	            byrow = false;
	        	byrow = roworder(y, byrow, n, q);
	            
	        }
	        if (dst == false) {
	        	Dx = alloc_matrix(n, n);
	        	Dy = alloc_matrix(n, n);
	            // With one value per observation the distance is |x_i - x_j|. For example, x = {1,
	            // 2, 3} gives the rows {0,1,2}, {1,0,1} and {2,1,0}.
	            Euclidean_distance(x, Dx, n, p);
	            Euclidean_distance(y, Dy, n, q);
	        } else {
	        	Dx = alloc_matrix(n, n);
	        	Dy = alloc_matrix(n, n);
	            vector2matrix(x, Dx, n, n, true);
	            vector2matrix(y, Dy, n, n, true);
	        }
	        
	        	// Applied before centring, so the statistics use distances raised to index.
	        	index_distance(Dx, n, index);
	          
	        	index_distance(Dy, n, index);
	        
	        A = alloc_matrix(n, n);
	        B = alloc_matrix(n, n);
	        
	       Akl(Dx, A, n);
	       Akl(Dy, B, n);
	        
	        // get sample statistics ...
	        
	        n2 = n * n;
	        for(k = 0; k < 4; k++) DCOV[k] = 0;
	        for(k = 0; k < n; k++) {
	            for(int j = 0; j < n; j++) {
	                DCOV[0] += A[k][j] * B[k][j];
	                DCOV[2] += A[k][j] * A[k][j];
	                DCOV[3] += B[k][j] * B[k][j];
	            }
	        }
	        
	        // Each sum is averaged over the n * n cells and square-rooted. A non-positive average
	        // becomes 0, and so does the NaN that n = 0 produces.
	        for(k = 0; k < 4; k++) {
	            DCOV[k] = DCOV[k] / n2;
	            if(DCOV[k] > 0) 
	            	DCOV[k] = Math.sqrt(DCOV[k]);
	            else
	            	DCOV[k] = 0;
	        }
	       
	        // A V at or below DBL_EPSILON means a sample has almost no spread. Example: x = y =
	        // {0, 1} gives centred cells of ±0.5, so every root is 0.5 and the correlation is 0.5
	        // / sqrt(0.25) = 1.
	        V = DCOV[2] * DCOV[3];
	        if(V > DBL_EPSILON) {
	            DCOV[1] = DCOV[0]/Math.sqrt(V);
	        }
	        else {
	            DCOV[1] = 0;
	        }
	        
	       
	  
	        /*
	        meaning of the result:
	        DCOV[0] = distance covariance,
	        DCOV[1] = distance correlation,
	        DCOV[2] = distance variance of x,
	        DCOV[3] = distance variance of y.
	        */
	       
			return (DCOV);
	    }
	        
	        /* Double-centers the distance matrix akl into A and returns the grand mean */
	   private static double Akl(double [][] akl, double [][] A, int n) 
	   {
		   
	        // Row means also serve as column means, because distance matrices are symmetric.
	        double []akbar = new double[n];
	        double abar = 0;
	        int k,j;
	        
	        for(k = 0; k < n; k++) 
	        {
	            akbar[k] = 0;
	            for(j = 0; j < n; j++) 
	            {
	                akbar[k] += akl[k][j];
	            }
	            abar += akbar[k]; 
	            akbar[k] = akbar[k]/n;
	        }
	        abar = abar/(n * n);
	        for(k = 0; k < n; k++) 
	        {
	            for(j = k; j < n; j++) 
	            {
	                // Example: for distances {{0,1},{1,0}} all the means are 0.5, so diagonal
	                // cells become -0.5 and off-diagonal cells 0.5. Only the upper triangle is
	                // computed; the lower one is mirrored.
	                A[k][j] = akl[k][j] - akbar[k] - akbar[j] + abar;
	                A[j][k] = A[k][j];
	            }
	        }
	        return(abar);
       	    }
    
		   public static double [][] alloc_matrix(int r, int c)
		   {
			   double [][] matrix = new double[r][c];
			   
			   return matrix;
		   }
		   
		   public static int [][] alloc_int_matrix(int r, int c)
		   {
			   int [][] matrix = new int[r][c];
			   
			   return matrix;
		   }
		   
    
    /**
     * Shuffles the first n entries of J in place. Each pass swaps a random entry among the m not
     * yet placed into position m - 1, and the floor of runif(0, m) is an index from 0 to m - 1.
     */
    public static void permute(int []J, int n) {

        int i, j, j0, m;
        
        m = n;
        for(i = 0; i < (n-1); i++) {
            j = (int) Math.floor(runif(0,m));
            --m;
            j0 = J[j];
            J[j] = J[m];
            J[m] = j0;
            
        }

    }
    
    /**
     * Reads the flat array either row by row (x[i*d + k]) or column by column (x[k*N + i]).
     */
    public static void vector2matrix(double []x, double [][]y, int N, int d, boolean isroworder) {

        int  i, k;
        
        if(isroworder) {
            
            for(k = 0; k < d; k++) {
                for(i = 0; i < N; i++) y[i][k] = x[i*d+k];
            }
        }
        else {
            /* Multivariate data stored by columns, as in R:             */
            /* vec = (row1 row2 row3 ...)                                */
            for(k = 0; k < d; k++) {
                for(i = 0; i < N; i++) y[i][k] = x[k*N+i];
            }
        }
        
    }
    
    /**
     * Rearranges a column-major r x c array into row-major order in place and returns true. For
     * example, rows (a, b) and (c, d) arrive as {a, c, b, d} and leave as {a, b, c, d}.
     */
    public static boolean roworder(double []x, boolean byrow, int r, int c) {
        
        int n = r * c;
        int i, j, k;
        
        if(byrow == true) return(byrow);
        double [] y = new double[n];
        {
            
            for(i = 0, j = 0; j < r; ++j) {
                for(k = 0; k < n; k += r, i++) {
                    y[i] = x[k+j];
                }
            }
            for(i = 0; i < n; i++) x[i] = y[i];
            y = null;
            Runtime.getRuntime().gc();
            return(byrow=true);
            
        }
        
    }
    
    public static void distance(double [][] data, double D1[][], int N, int d) 
    {
        
        int i, j, k;
        double dif;
        
        for(i = 0; i < N; i++) 
        {
            D1[i][i] = 0.0;
            for(j = i+1; j < N; j++) 
            {
                D1[i][j] = 0.0;
                for(k = 0; k < d; k++) 
                {
                    dif = data[i][k] - data[j][k];
                    D1[i][j] += dif*dif;
                }
                D1[i][j] = Math.sqrt(D1[i][j]);
                D1[j][i] = D1[i][j];
            }
        }
    }
    
    /**
     * Fills the lower triangle and mirrors it. The loop starts at row 1, so cell [0][0] keeps the
     * zero from allocation.
     */
    public static void  Euclidean_distance(double []x, double Dx[][], int n, int d) {
        
        int i, j, k;
        int p, q;
        double dif, dsum;
        
        for(i = 1; i < n; i++) {
            Dx[i][i] = 0.0;
            p = i*d;
            for(j = 0; j < i; j++) {         /* row i, col j */
                dsum = 0.0;
                q = j*d;
                for(k = 0; k < d; k++) {
                    dif = x[p+k] - x[q+k];      /* x[i,k] - x[j,k] */
                    dsum += dif*dif;
                }
                Dx[i][j] = Dx[j][i] = Math.sqrt(dsum);
            }
        }
        
    }
    
    public static void index_distance(double [][] Dx, int n, double index) {
        
        int i, j;
        
        // The exponent is skipped when index is within DBL_EPSILON of 1. The diagonal stays 0.
        if(Math.abs(index-1) > DBL_EPSILON) {
            for(i = 0; i < n; i++) {
                for(j = i+1; j < n; j++) {
                    Dx[i][j] = Math.pow(Dx[i][j], index);
                    Dx[j][i] = Dx[i][j];
                }
            }
            
        }
    }
    

    
    /**
     * Sums the Euclidean distance of each unordered pair of rows once; for example, the one-column
     * x = {0, 1, 3} gives 1 + 3 + 2 = 6. When byrow is false, the caller's array is reordered in
     * place first.
     */
    public static double sumdist(double []x, boolean byrow, int nrow, int ncol) {
        
        int n = nrow, d = ncol;
        int i, j, k;
        int p, q;
        double dif, dsum, sum;
        
        if(byrow == false) {
            byrow = roworder(x, byrow, n, d);
        }
        
        sum = 0.0;
        for(i = 1; i < n; i++) 
        {
            p = i*d;
            for(j = 0; j < i; j++) 
            {                               /* row i, col j */
                dsum = 0.0;
                q = j*d;
                for(k = 0; k < d; k++) 
                {
                    dif = x[p+k] - x[q+k];         /* x[i,k] - x[j,k] */
                    dsum += dif*dif;
                }
                sum += Math.sqrt(dsum);
            }
        }
       
        return(sum);
        
    }
    
    /**
     * Returns NaN for non-finite bounds or b < a, and a itself when a == b.
     */
    public static double runif(double a, double b)
    {
        if (Double.isInfinite(a) || Double.isInfinite(b))
        {
            return Double.NaN;
        }
        if (Double.isNaN(a) || Double.isNaN(b))
        {
            return Double.NaN;
        }
        
        if (b < a)
        {
            return Double.NaN;
        }
        if (a == b)
        {
            return a;
        }
        else
        {
            double u = Math.random();
            // Math.random lies in [0, 1), so only an exact 0 is redrawn, which keeps the result
            // strictly above a.
            while (u<=0 || u >= 1)
            {
                u =  Math.random();
            }
            
            return a + (b - a) * u;
            
        }
        
    }
    
}
