/*
 * Runs pairwise two-sample tests on every variable of a dataset and writes the results that pass
 * the filters as gzipped tab-separated files. writeOutResultsForClueGO loops over the variables
 * and then over each pair of groups. For each pair it keeps the finite values of each group,
 * computes their means and standard deviations, and applies the delta and p-value filters.
 * Surviving rows go into one TestVO per comparison name. Once every variable is done, each TestVO
 * is corrected and written to its own file, followed by a small index file.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.math.stattest;

import data.Dataset;
import data.Variable;

import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ExperimentVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.GroupVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.mic.CluePediaMineParameters;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.TestVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.math3.stat.inference.MannWhitneyUTest;
import org.apache.commons.math3.stat.inference.TTest;

public class ClueGOGroupTestAnalysis 
{

	public static void main(String[] args) 
	{
	}

	private final Dataset dataset;
	private final CluePediaMineParameters cluePediaParameters;
	/**
	 * Volatile so that a stopAnalysis call from another thread is seen by the pair loop, which
	 * checks it before each comparison.
	 */
	private volatile boolean stopAnalysis;
	//Grouping
	private String groupColumnName;
	private ArrayList<GroupVO> groupList;
	//Types
	private Set<String> testTypes;
	private String firstAnalysisName;


	public ClueGOGroupTestAnalysis(Dataset dataset, CluePediaMineParameters cluePediaParameters, String groupColumnName, ArrayList<GroupVO> groupList, Set<String> testTypes) throws IOException 
	{
		super();
		this.dataset = dataset;
		this.cluePediaParameters = cluePediaParameters;
		// Sanitised once because the name goes into file names and headers: pipes become dots and
		// whitespace becomes dashes, e.g. "Cell type|A" becomes "Cell-type.A".
		this.groupColumnName = groupColumnName.replaceAll("\\|", ".").replaceAll("\\s", "-");
		this.groupList = groupList;
		this.testTypes = testTypes;

	}

	public void stopAnalysis()
	{
		stopAnalysis = true;
	}

	/**
	 * Returns true when stopped through stopAnalysis, and then no file is written. Returns false
	 * after all files are written. Progress is reported before each variable is processed, so with
	 * 4 variables the listener sees 0, 25, 50 and 75.
	 */
	public boolean writeOutResultsForClueGO(String analysisName, String outfilePath,  ClueGOProgressListener clueGOMICEnrichmentFileProgressBar) throws ClueGOInteruptException, IOException
	{
		final int totalNumberOfCalculations = dataset.numVariables();
		int count = 0;
		double percentageDone = 0;

		SortedMap <String, TestVO> resultMap = new TreeMap <String, TestVO>();

		Float ttest_pv = Float.NaN;

		Float mannwhitney_utest_pv = Float.NaN;

		for(Variable variable: dataset.getVariables()){

			percentageDone =  ((double)count/totalNumberOfCalculations)*100;
			clueGOMICEnrichmentFileProgressBar.setProgress((int) percentageDone);


			for(int groupIndex = 0; groupIndex < groupList.size(); groupIndex++)
			{
				// Each unordered pair is visited once, because j runs only over groups before
				// groupIndex. group1 holds this variable's finite values for the experiments of
				// group groupIndex.
				final double[] group1 = getCleanDataArray(dataset.getVarSeries(variable.id()),groupList.get(groupIndex).getGroupElements());

				if(group1.length < cluePediaParameters.getMinOverlap())
				{
					continue;
				}

				for(int j = 0; j < groupIndex; j++)
				{

					if(stopAnalysis)
					{
						return true;
					}

					final double[] group2 = getCleanDataArray(dataset.getVarSeries(variable.id()),groupList.get(j).getGroupElements());

					// The key uses the full group sizes, not the count of finite values, e.g.
					// "A(3)-vs-B(5)". Every variable tested on the same pair lands in one TestVO
					// and, later, in one file.
					String comparisonName = groupList.get(j).getGroupName()+"("+groupList.get(j).getGroupElements().size()+")-vs-"+groupList.get(groupIndex).getGroupName()+"("+groupList.get(groupIndex).getGroupElements().size()+")";
					
					if(group2.length < cluePediaParameters.getMinOverlap())
					{
						continue;
					}

					// results2 describes group1 (the later group) and results1 describes group2
					// (the earlier one). So delta is mean(later) minus mean(earlier), which
					// matches the header label delta_(array[1]-array[0]). Index 0 holds the mean
					// and index 2 the standard deviation.
					float results2[] = calculateMeanMedianAndStandardDeviation(group1);
					float results1[] = calculateMeanMedianAndStandardDeviation(group2);
					float delta = (results2[0] - results1[0]);

					//Stop here if the delta threshold settings are activated
					if((cluePediaParameters.isFilterNegativeSelection() && Math.signum(delta)!= 1)
							|| (cluePediaParameters.isFilterPositiveSelection() && Math.signum(delta)!= -1)
							|| (cluePediaParameters.isFilterOutputResults() && !(Math.abs(delta) > cluePediaParameters.getAbsDeltaThreshold())))
					{
						// With the negative-selection flag, only strictly positive deltas go on;
						// with the positive-selection flag, only strictly negative ones. A delta
						// of exactly 0 is dropped under either flag.
						continue;
					}

					boolean ttestPass = true;
					boolean mannWhitneyPass = true;

					if(testTypes.contains("Student's t-test"))
					{
						// A test passes only when its p-value is strictly below the filter
						// threshold. The p-value is narrowed to float and later used as a map key.
						ttest_pv = (float) (new TTest()).tTest(group1,group2);

						//Check if the ttest passes the corresponding P-Value threshold setting
						ttestPass =  ttest_pv < cluePediaParameters.getFilterThreshold();
					}
					if(testTypes.contains("Mann\u2013Whitney U test"))
					{
						mannwhitney_utest_pv = (float) (new MannWhitneyUTest()).mannWhitneyUTest(group1,group2);

						//Check if the MannWhitney-U-Test passes the corresponding P-Value threshold setting
						mannWhitneyPass = mannwhitney_utest_pv < cluePediaParameters.getFilterThreshold();
					}


					//Stop here if the output filter is activated and the tests
					//do not pass their significance threshold (all of them when
					//one-selection is set, otherwise at least one)
					if(cluePediaParameters.isFilterOutputResults())
					{
						// A test that was not requested keeps its pass flag true, so "all tests"
						// looks only at the requested tests; "at least one test" counts only
						// requested tests that passed.
						if(cluePediaParameters.isFilterOneSelection())
						{
							if(!ttestPass || !mannWhitneyPass )
							{
								continue;
							}
						}
						else
						{
							// Example: with only the t-test requested and a p-value above the
							// threshold, both terms are false and the pair is dropped.
							if(!(ttestPass && testTypes.contains("Student's t-test")) && !(mannWhitneyPass && testTypes.contains("Mann\u2013Whitney U test")) )
							{
								continue;
							}
						}
					}

					TestVO testVO = null;

					if(resultMap.containsKey(comparisonName))
					{
						testVO = resultMap.get(comparisonName);
					}
					else
					{
						testVO = new TestVO();
						resultMap.put(comparisonName, testVO);
					}


					if(testTypes.contains("Student's t-test"))
					{
						// Variables with an identical float p-value share one list under that key.
						if(testVO.gettTestMap().containsKey(ttest_pv))
						{
							testVO.gettTestMap().get(ttest_pv).add(variable.name());
						}
						else
						{
							ArrayList<String> linesArray = new ArrayList<String>();
							linesArray.add(variable.name());
							testVO.gettTestMap().put(ttest_pv,linesArray);
						}

					}

					if(testTypes.contains("Mann\u2013Whitney U test"))
					{
						if(testVO.getMannWhitneyUTestMap().containsKey(mannwhitney_utest_pv))
						{
							testVO.getMannWhitneyUTestMap().get(mannwhitney_utest_pv).add(variable.name());
						}
						else
						{
							ArrayList<String> linesArray = new ArrayList<String>();
							linesArray.add(variable.name());
							testVO.getMannWhitneyUTestMap().put(mannwhitney_utest_pv,linesArray);

						}

					}

					// Keyed by variable name, so a repeated name keeps only its last line. The
					// columns are delta, then the means, the value counts and the standard
					// deviations, each earlier group first.
					testVO.getResultLinesMap().put(variable.name(), variable.name()+"\t"+groupColumnName+"\t"+delta+"\t"+results1[0]+"\t"+results2[0]+"\t"+group2.length+"\t"+group1.length+"\t"+results1[2]+"\t"+results2[2]);

				}
			}


			count++;
		}

		GZIPOutputStream out = null;

		//Writing Group-wise results
		for (String key : resultMap.keySet()) 
		{

			String [] array = key.split("-vs-");

			// Example: analysis "run", column "Cell-type" and key "A(3)-vs-B(5)" give
			// run_Cell-type-A(3)-vs-B(5).txt.gz.
			String outFileName = analysisName+"_"+groupColumnName+"-"+key+".txt.gz";

			out = new GZIPOutputStream(new FileOutputStream(outfilePath+File.separator+outFileName));
			try
			{

			// Set only while null, so across several calls it keeps the first file name ever
			// written.
			if(firstAnalysisName == null)
			{
				firstAnalysisName = outFileName;
			}

			// Each requested test adds three score columns to the header: raw, Benjamini-corrected
			// and Bonferroni-corrected.
			out.write(("AdditionalEdges#UniqueID\tGroup\tSCORE|delta_("+array[1]+"-"+array[0]+")-"+analysisName+"|0.0\t" +
					"mean_"+array[0]+"\t" +
					"mean_"+array[1]+"\t" +
					"nr_pts_"+array[0]+"\t" +
					"nr_pts_"+array[1]+"\t" +
					"std_"+array[0]+"\t" +
					"std_"+array[1]+
					((testTypes.contains("Student's t-test"))?(
							"\t" +
							"SCORE|1-ttest_pv-("+array[1]+"-"+array[0]+")-"+analysisName+"|0.95"+"\t" +
							"SCORE|1-ttest_pv-("+array[1]+"-"+array[0]+")_corrected_Benjamini-"+analysisName+"|0.95"+"\t"+
							"SCORE|1-ttest_pv-("+array[1]+"-"+array[0]+")_corrected_Bonferroni-"+analysisName+"|0.95"
							):		"")+
							((testTypes.contains("Mann\u2013Whitney U test"))?(
									"\t" +
									"SCORE|1-mannWhitneyUTest_pv-("+array[1]+"-"+array[0]+")-"+analysisName+"|0.95"+"\t" +
									"SCORE|1-mannWhitneyUTest_pv-("+array[1]+"-"+array[0]+")_corrected_Benjamini-"+analysisName+"|0.95"+"\t"+
									"SCORE|1-mannWhitneyUTest_pv-("+array[1]+"-"+array[0]+")_corrected_Bonferroni-"+analysisName+"|0.95"
						):		"")+
						"\n"
					).getBytes());

			TestVO testVO = resultMap.get(key);

			testVO.applyCorrections();

			for(String line:testVO.getResultLinesMap().values())
			{
				out.write((line+"\n").getBytes());
				out.flush();
			}

			}
			finally
			{
				out.close();
			}


		}

		// Written even when no comparison passed the filters.
		FileWriter fw = new FileWriter(new File(outfilePath+File.separator+this.groupColumnName+"-"+"Addition"+".txt"));
		fw.write("UniqueID#AdditionalID\tSymbolID\n");
		fw.write(groupColumnName+"\t"+groupColumnName+"\n");
		fw.close();

		return false;
	}


	public String getGroupColumnName() {
		return groupColumnName;
	}

	public String getFirstAnalysisName() {
		return firstAnalysisName;
	}

	/**
	 * Computes the mean and the sample standard deviation (divisor n - 1) in float. For example,
	 * {1, 2, 3} gives mean 2 and deviation sqrt(2 / 2) = 1, and a single value gives 0 / 0 = NaN.
	 * Empty input or any NaN throws IOException.
	 */
	private static float[] calculateMeanMedianAndStandardDeviation(double[] data) throws IOException
	{

		if(data.length == 0)
		{
			throw new IOException("All Values are NaN");
		}

		float mean = 0;
		float standardDeviation = 0;
		float median;

		for(double value : data)
		{

			if(!Double.isNaN(value))
			{
				mean += value;
			}
			else
			{
				throw new IOException("Value is NaN");
			}

		}

		mean = mean/ data.length;

		for(double value : data)
		{

			if(!Double.isNaN(value))
			{
				standardDeviation += Math.pow(value - mean, 2);
			}
			else
			{
				throw new IOException("Value is NaN");
			}

		}

		standardDeviation = (float) Math.sqrt(standardDeviation/(data.length-1));

		median = 0;

		return new float[]{mean,median,standardDeviation};
	}

	//Drop NaN and infinite values
	private static double[] getCleanDataArray(float[] dataArray, SortedSet<ExperimentVO> experiments) 
	{
		ArrayList <Float> cleanArray = new ArrayList <Float>();
		for(ExperimentVO  experimentVO: experiments)
		{

			// Each experiment's column position indexes into the series, and values keep the order
			// of the experiment set. An empty set yields an empty array.
			Float value = dataArray[experimentVO.getColumnPosition()];

			if(!value.isNaN() && !value.isInfinite())
			{
				cleanArray.add(value);
			}
		}

		double [] returnData = new double [cleanArray.size()];
		for(int i = 0; i < returnData.length; i++)
		{
			returnData[i] = cleanArray.get(i);
		}

		return returnData;
	}


}
