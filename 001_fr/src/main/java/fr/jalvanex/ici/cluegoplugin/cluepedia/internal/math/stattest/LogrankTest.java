/*
 * Compares survival times between groups with a two-sided log-rank test. Each observation is one
 * signed double: its absolute value is the time, a positive value marks an event, and a negative
 * value or zero marks censoring. points2survival turns such a list into cumulative-hazard entries
 * at each distinct event time. log_rank_z_score walks the pooled entries while counting how many
 * of the first group are still at risk, and the resulting z score becomes a p-value through the
 * standard normal distribution. Both helpers sort the lists they are given in place.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.math.stattest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.math3.distribution.NormalDistribution;

public class LogrankTest {

	/**
	 * Demo samples in the signed encoding, used only by getLogrankPVtest; running it reorders
	 * sample1_points in place.
	 */
	private static ArrayList<Double> sample1_points = new ArrayList<Double>(Arrays.asList(new Double[] {
		-11.79,-67.45,-30.85,0.0,69.65,-1.87,5.65,-99.02,16.33,-9.36,-53.85,-44.09,-108.94,-60.16,-19.42,-0.56,9.82,0.0,-83.12,17.02,-4.11,-89.46,0.0,-33.71,-41.3,0.0,-72.28,-59.99,
		-27.24,-20.53,1.74,-12.65,-9.89,34.0,-72.61,-4.44,-18.3,-38.14,-0.95,-23.62,-32.69,0.0,-92.19,-27.63,0.0,31.24,-33.64,-45.83,10.87,-28.02,-45.7,0.0,5.85,-95.11,-0.26,
		-28.29,-15.21,-0.49,-10.64,17.68,15.01,42.15,7.36
		}));
	private static ArrayList<Double> sample2_points = new ArrayList<Double>(Arrays.asList(new Double[] {
		25.17,-14.78,0.0,0.0,0.0,13.5,0.0,8.34,-35.91,-16.33,11.73,-4.4,-5.49,0.0,5.88,14.13,77.44,-10.64,-27.79,-90.74,0.0,-11.6,-69.65,0.0,-13.57,0.0,-136.11,16.59,-22.44,
		-56.28,-0.33,-44.22,4.86,9.33,-12.55,-2.73,-34.46,-0.66,0.0,-6.54,-2.86,10.58,-23.29,-86.83,19.94,-2.89,0.0,0.0,-17.87,9.03,0.0,-22.64,0.0,0.0,15.38,-69.65,-53.95,
		0.0,-2.04,14.88,-36.34,-3.45
		}));
	
	
	double confidence_level = 0.95;
	
	public static void main(String[] args)
	{
		getLogrankPVtest();
	}
	
	/**
	 * time, censor and treat are read in parallel by index. The result holds one p-value per
	 * unordered pair of distinct labels, keyed as "later vs earlier" in sorted label order. Any
	 * exception is printed, and the pairs finished before it are still returned.
	 */
	public static SortedMap<String, Double> getLogrankPV(double[] time, byte[] censor, String[] treat)
	{
		SortedMap<String, Double> resultMap = new TreeMap<String, Double>();
		try {
			ArrayList<Double> group1 = new ArrayList<Double>();
			ArrayList<Double> group2 = new ArrayList<Double>();

			SortedSet<String> uniqueGroupNames = new TreeSet<String>();
			for(int i=0; i<treat.length; ++i) 
				uniqueGroupNames.add(treat[i]);
			// A single label gives nothing to compare, so the map comes back empty.
			if(uniqueGroupNames.size() == 1) return resultMap;
			String[] groups = new String[]{};
			groups = uniqueGroupNames.toArray(groups);
			for(int a=0; a<groups.length; ++a)
				for(int b=0; b<a; ++b)
				{
					if(a==b) continue;
					// each pair of groups is compared on its own samples only
					group1.clear();
					group2.clear();
					for(int i=0; i<treat.length; ++i)
						if(treat[i].equals(groups[a]))
						{
							// Rows with a NaN time or censor -1 are dropped. Censor 0 negates the
							// time to mark it censored, and any other value keeps it as an event.
							if(!Double.isNaN(time[i]) && censor[i] != -1)
								group1.add(time[i]*(censor[i]==0?-1:1));
						}
						else if(treat[i].equals(groups[b]) && !Double.isNaN(time[i]) && censor[i] != -1)
							group2.add(time[i]*(censor[i]==0?-1:1));
					System.out.println(group1);
					System.out.println(group2);
					// The first group's own curve supplies its failure counts per time. The pooled
					// curve supplies total failures and risk sets.
					ArrayList<SurvivalObject> survival1 = points2survival(group1);
					ArrayList<Double> all_points = new ArrayList<Double>();
					double max = 0;
					for (int i = 0; i < group1.size(); i++)
					{
					    all_points.add(group1.get(i));
					    if (Math.abs(group1.get(i)) > max)
					    	max = Math.abs(group1.get(i));
					}
					for (int i = 0; i < group2.size(); i++)
					{
					    all_points.add(group2.get(i));
					    if (Math.abs(group2.get(i)) > max)
					    	max = Math.abs(group2.get(i));
					}

					ArrayList<SurvivalObject> all_survival = points2survival(all_points);
					double z_score = log_rank_z_score(group1, survival1, all_survival);
					// The z score is already an absolute value, so 2*(1-Phi(z)) is the two-sided
					// p-value; for example, z=1.96 gives about 0.05. A NaN z, meaning the first
					// group has no events, is passed through.
					double p_value = Double.isNaN(z_score) ? Double.NaN : (2 * (1 - new NormalDistribution().cumulativeProbability(z_score)));
					resultMap.put(groups[a] + " vs " + groups[b], p_value);
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	
		return resultMap;
	}
	
	
	private static void getLogrankPVtest()
	{
		try {
			ArrayList<SurvivalObject> survival1 = points2survival(sample1_points);
			ArrayList<Double> all_points = new ArrayList<Double>();
			double max = 0;
			for (int i = 0; i < sample1_points.size(); i++)
			{
			    all_points.add(sample1_points.get(i));
			    if (Math.abs(sample1_points.get(i)) > max)
			    	max = Math.abs(sample1_points.get(i));
			}
			for (int i = 0; i < sample2_points.size(); i++)
			{
			    all_points.add(sample2_points.get(i));
			    if (Math.abs(sample2_points.get(i)) > max)
			    	max = Math.abs(sample2_points.get(i));
			}

			ArrayList<SurvivalObject> all_survival = points2survival(all_points);
			double z_score = log_rank_z_score(sample1_points, survival1, all_survival);
			double p_value = Double.isNaN(z_score) ? Double.NaN : (2 * (1 - new NormalDistribution().cumulativeProbability(z_score)));
			System.out.println(z_score);
			System.out.println(p_value);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}	
	
	/**
	 * Example: for [3,-3,5,-7] with risk_set 4, time 3 has one failure, giving hazard 1/4 and
	 * variance 1/16; the risk set then drops by 2. Time 5 adds 1/2 for a hazard of 0.75. Time 7 is
	 * only censored, so it produces no entry. Times are grouped by exact equality of absolute
	 * values.
	 */
	private static ArrayList<SurvivalObject> points2survival(ArrayList<Double> points)
	{
	    double risk_set = points.size();

	    Collections.sort(points,new Comparator<Double>() {
	        @Override
	        public int compare(Double val1, Double val2) {
	        	if (Math.abs(val1) > Math.abs(val2))
	        	    return 1;
	        	else if (Math.abs(val1) < Math.abs(val2))
	        	    return -1;
	        	else 
	        	    return 0;
	        }
	    });

	    ArrayList<Double> sorted_points = points;
	    ArrayList<SurvivalObject> survival = new ArrayList<SurvivalObject>();

	    double cumulative_hazard = 0;
	    double cumulative_variance = 0;
	    double last_time = Double.NaN;;
	    double exits_this_time = 0;
	    double failures_this_time = 0;

	    for (int i = 0; i < sorted_points.size(); i++)
	    {
	        // A new absolute time closes the previous group. Its failures are recorded before the
	        // risk set shrinks, so the stored risk_set counts everyone whose time is at least that
	        // group's time.
	        if (!Double.isNaN(last_time) && last_time != Math.abs(sorted_points.get(i)))
	        {
	            if (failures_this_time > 0)
	            {
	                cumulative_hazard = cumulative_hazard + failures_this_time / risk_set;
	                cumulative_variance = cumulative_variance + failures_this_time / (risk_set*risk_set);
	                survival.add(new SurvivalObject(1.0 * last_time, 1.0 * cumulative_hazard, Math.exp(-cumulative_hazard), 1.0 * cumulative_variance, 1.0 * failures_this_time, 1.0 * risk_set));
	                failures_this_time = 0;
	            }
	            // Exits include censored points, so a point censored at a time still counts as at
	            // risk for events at that same time.
	            risk_set = risk_set - exits_this_time;
	            exits_this_time = 0;
	        }
	        exits_this_time++;
	        if (sorted_points.get(i) > 0)
	            failures_this_time++;
	        last_time = 1.0*Math.abs(sorted_points.get(i));
	    }
	    // The last time group has no following time to close it, so it is flushed here.
	    if (failures_this_time > 0)
	    {
	        cumulative_hazard = cumulative_hazard + failures_this_time / risk_set;
	        cumulative_variance = cumulative_variance + failures_this_time / (risk_set * risk_set);
	        survival.add(new SurvivalObject(1.0 * last_time, 1.0 * cumulative_hazard, Math.exp(-cumulative_hazard), 1.0 * cumulative_variance, 1.0 * failures_this_time, 1.0 * risk_set));
	    }

	    return survival;
	}

	/**
	 * Returns |sum(d_j - y_j*d/y)| / sqrt(variance) over the pooled event times. It returns NaN
	 * when the first group has no events.
	 */
	private static double log_rank_z_score(ArrayList<Double> points1, ArrayList<SurvivalObject> survival1, ArrayList<SurvivalObject> all_survival)
	{
	    if (survival1.size() == 0)
	    	return Double.NaN;

	    Collections.sort(points1,new Comparator<Double>() {
	        @Override
	        public int compare(Double val1, Double val2) {
	        	if (Math.abs(val1) > Math.abs(val2))
	        	    return 1;
	        	else if (Math.abs(val1) < Math.abs(val2))
	        	    return -1;
	        	else 
	        	    return 0;
	        }
	    });
	    ArrayList<Double> sorted_points1 = points1;

	    HashMap<Double, SurvivalObject> time_index = new HashMap<Double, SurvivalObject>();
	    int offset_j = 0;
	    double z_score = 0;
	    double variance = 0;
	    double d_j;
	    int y_j;
	    
	    for(SurvivalObject survivalObject : survival1)
	    {
	    	// Exact double keys match because both curves take their times as Math.abs of the same
	    	// stored values.
	    	time_index.put(survivalObject.time, survivalObject);
	    }

	    y_j = sorted_points1.size();
	    
	    for(SurvivalObject survivalObject : all_survival)
	    {
	        if (time_index.containsKey(survivalObject.time))
	        {
	            d_j = time_index.get(survivalObject.time).failures;
	        }
	        else
	        {
	            d_j = 0;
	        }

	        // Both sequences ascend by absolute time. This walk drops group-one points that end
	        // before the current event time, leaving y_j equal to the group-one count with time at
	        // or after it.
	        while (offset_j < sorted_points1.size() && Math.abs(sorted_points1.get(offset_j)) < survivalObject.time)
	        {
	            y_j--;
	            offset_j++;
	        }

	        double y = survivalObject.risk_set;
	        double d = survivalObject.failures;
	        double tie_correction;
	        // This corrects for tied events; for example, y=10 and d=2 scale the term by 8/9. It
	        // is skipped when d is 1, which also avoids dividing by zero when y is 1.
	        if (d > 1)
	            tie_correction = (y - d) / (y - 1);
	        else
	            tie_correction = 1;

	        // Observed group-one failures minus those expected if failures were spread in
	        // proportion to the risk sets.
	        z_score = z_score + (d_j - y_j * (d / y));
	        variance = variance + (y_j / y) * (1 - y_j / y) * tie_correction * d;
	    }
	    
	    // If every variance term was zero, the float division yields Infinity, or NaN when z is
	    // also zero.
	    return Math.abs(z_score) / Math.sqrt(variance);
	}
	

	
	/**
	 * One entry per distinct event time: time is the absolute time, hazard the cumulative sum of
	 * failures/risk_set, value exp(-hazard), variance the cumulative sum of failures/risk_set
	 * squared, failures the events at this time, and risk_set the number still at risk just before
	 * it.
	 */
	public static class SurvivalObject {
		
		public double time;
		public double hazard;             
		public double value;
		public double variance;
		public double failures;
		public double risk_set;			
		
		public SurvivalObject(double time, double hazard, double value, double variance, double failures, double risk_set)
		{
			this.time = time;
			this.hazard = hazard;             
			this.value = value;
			this.variance = variance;
			this.failures = failures;
			this.risk_set = risk_set;
		}

		@Override
		public String toString() {
			return time+" "+hazard+" "+value+" "+variance+" "+failures+" "+risk_set;
		}
	}
}
