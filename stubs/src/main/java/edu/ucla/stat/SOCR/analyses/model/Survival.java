/*
 * Stand-in for SOCR's survival analysis model (outside code that no registry serves): the
 * Kaplan-Meier estimate of the survival function, one curve per group.
 */
package edu.ucla.stat.SOCR.analyses.model;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Samples are given as parallel arrays: time, censor flag (1 = the event was seen at that time,
 * 0 = censored, that is, still event-free when last seen) and group name.
 */
public class Survival
{
	private final double[] time;
	private final byte[] censor;
	private final String[] groups;
	private final SortedMap<String, double[]> timeMap = new TreeMap<String, double[]>();
	private final SortedMap<String, double[]> rateMap = new TreeMap<String, double[]>();

	public Survival(double[] time, byte[] censor, String[] groups)
	{
		this.time = time;
		this.censor = censor;
		this.groups = groups;
		SortedMap<String, List<Integer>> samples = new TreeMap<String, List<Integer>>();
		for (int i = 0; i < time.length; i++) {
			if (!samples.containsKey(groups[i])) {
				samples.put(groups[i], new ArrayList<Integer>());
			}
			samples.get(groups[i]).add(i);
		}
		for (String group : samples.keySet()) {
			// events and censored samples per distinct time, in time order
			SortedMap<Double, int[]> counts = new TreeMap<Double, int[]>();
			for (int i : samples.get(group)) {
				if (!counts.containsKey(time[i])) {
					counts.put(time[i], new int[2]);
				}
				counts.get(time[i])[censor[i] == 1 ? 0 : 1]++;
			}
			double[] times = new double[counts.size()];
			double[] rates = new double[counts.size()];
			int atRisk = samples.get(group).size();
			double rate = 1.0;
			int k = 0;
			// S(t) is the product of (1 - events / at risk) over the times up to t; samples censored
			// at a time still count as at risk at that time
			for (Double t : counts.keySet()) {
				int[] c = counts.get(t);
				rate *= 1.0 - (double) c[0] / atRisk;
				atRisk -= c[0] + c[1];
				times[k] = t;
				rates[k++] = rate;
			}
			timeMap.put(group, times);
			rateMap.put(group, rates);
		}
	}

	/**
	 * @return the group names, sorted
	 */
	public String[] getGroupNames()
	{
		return timeMap.keySet().toArray(new String[0]);
	}

	/**
	 * @return the group's distinct sample times, ascending
	 */
	public double[] getSurvivalTimes(String group)
	{
		return timeMap.get(group);
	}

	/**
	 * @return the estimated share of the group still event-free at each of getSurvivalTimes
	 */
	public double[] getSurvivalRates(String group)
	{
		return rateMap.get(group);
	}

	public double[] getTime()
	{
		return time;
	}

	public byte[] getCensor()
	{
		return censor;
	}

	public String[] getGroups()
	{
		return groups;
	}
}
