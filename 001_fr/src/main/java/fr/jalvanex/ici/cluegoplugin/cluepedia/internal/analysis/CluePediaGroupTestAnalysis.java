/*
 * Compares groups of samples variable by variable and writes one gzip table per group pair for
 * ClueGO. For each variable, getCleanDataArray pulls each group's finite values and
 * calculateMeanMedianAndStandardDeviation gives their means and spreads. Apache Commons Math then
 * runs whichever of the t-test and the Mann–Whitney U test are selected. Kept rows collect in one
 * TestVO per pair. After all variables, each TestVO is corrected and written, then a small
 * Addition file naming the group column is written. stopAnalysis may be called during the run, and
 * firstAnalysisName is set only while the files are being written.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis;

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

public class CluePediaGroupTestAnalysis
  implements CluePediaAnalysisInterface
{
  protected final Dataset dataset;
  protected final CluePediaMineParameters cluePediaParameters;
  /**
   * Volatile so a stopAnalysis call made on another thread is seen by the running loop, which
   * checks it before each group pair.
   */
  protected volatile boolean stopAnalysis;
  /**
   * Sanitised in the constructor; used in every output file name, in each result row and in the
   * Addition file.
   */
  protected String groupColumnName;
  protected ArrayList<GroupVO> groupList;
  /**
   * The loops match the exact strings "Student's t-test" and "Mann–Whitney U test"; any other
   * entry selects no test.
   */
  protected Set<String> testTypes;
  /**
   * Null until writeOutResultsForClueGO writes its first file, then the name of that file.
   */
  protected String firstAnalysisName;

  public static void main(String[] args)
  {
  }

  /**
   * Stores the arguments as given; groupList order decides which group counts as earlier in each
   * comparison.
   */
  public CluePediaGroupTestAnalysis(Dataset dataset, CluePediaMineParameters cluePediaParameters, String groupColumnName, ArrayList<GroupVO> groupList, Set<String> testTypes)
    throws IOException
  {
    this.dataset = dataset;
    this.cluePediaParameters = cluePediaParameters;
    // Pipes become dots and each whitespace character a dash, e.g. "Cell type|A" becomes
    // "Cell-type.A"; the result goes into file names and tab-separated rows.
    this.groupColumnName = groupColumnName.replaceAll("\\|", ".").replaceAll("\\s", "-");
    this.groupList = groupList;
    this.testTypes = testTypes;
  }

  public void stopAnalysis()
  {
    this.stopAnalysis = true;
  }

  /**
   * Returns true if stopped and false once all files are written; stopping is checked only during
   * the computation loops, before any file is opened, so a stopped run writes nothing. Each group
   * is paired with every earlier group in groupList, so g groups give g(g-1)/2 pairs, e.g. 3
   * groups give 3.
   */
  public boolean writeOutResultsForClueGO(String analysisName, String outfilePath, ClueGOProgressListener clueGOMICEnrichmentFileProgressBar)
    throws ClueGOInteruptException, IOException
  {
    int totalNumberOfCalculations = this.dataset.numVariables();
    int count = 0;
    double percentageDone = 0.0D;
    // one result set per pair of compared groups, keyed by the comparison name
    SortedMap<String, TestVO> resultMap = new TreeMap();
    // NaN until a selected test sets it; declared outside the loops and only read when its test is
    // selected.
    Float ttest_pv = Float.valueOf((0.0F / 0.0F));
    Float mannwhitney_utest_pv = Float.valueOf((0.0F / 0.0F));
    for (Variable variable : this.dataset.getVariables())
    {
      // Progress is per variable: with 200 variables, the 50th variable (count 49) reports 24
      // percent.
      percentageDone = (double)count / totalNumberOfCalculations * 100.0D;
      clueGOMICEnrichmentFileProgressBar.setProgress((int)percentageDone);

      for (int groupIndex = 0; groupIndex < this.groupList.size(); groupIndex++)
      {
        double[] group1 = getCleanDataArray(this.dataset.getVarSeries(variable.id()), this.groupList.get(groupIndex).getGroupElements());

        // Pairs where either group has fewer finite values than getMinOverlap are skipped; group1
        // is checked once, before its inner loop.
        if (group1.length >= this.cluePediaParameters.getMinOverlap())
        {
          for (int j = 0; j < groupIndex; j++)
          {
            if (this.stopAnalysis) {
              return true;
            }

            double[] group2 = getCleanDataArray(this.dataset.getVarSeries(variable.id()), this.groupList.get(j).getGroupElements());

            // Earlier group first, e.g. "A(5)-vs-B(7)"; the counts are the groups' full sizes, not
            // the number of finite values kept.
            String comparisonName = new StringBuilder().append(this.groupList.get(j).getGroupName()).append("(").append(this.groupList.get(j).getGroupElements().size()).append(")-vs-").append(this.groupList.get(groupIndex).getGroupName()).append("(").append(this.groupList.get(groupIndex).getGroupElements().size()).append(")").toString();

            if (group2.length >= this.cluePediaParameters.getMinOverlap())
            {
              // Names are swapped: results2 holds group1 (the later group) and results1 holds
              // group2 (the earlier one), so delta is later mean minus earlier mean, e.g. 3.0 -
              // 1.5 = 1.5, matching the header's delta_(later-earlier).
              float[] results2 = calculateMeanMedianAndStandardDeviation(group1);
              float[] results1 = calculateMeanMedianAndStandardDeviation(group2);

              float delta = results2[0] - results1[0];

              // Negative-selection filtering keeps only delta > 0 and positive-selection only
              // delta < 0, so a delta of exactly 0 fails both; output filtering also requires
              // |delta| to exceed getAbsDeltaThreshold.
              if (((!this.cluePediaParameters.isFilterNegativeSelection()) || (Math.signum(delta) == 1.0D)) && ((!this.cluePediaParameters.isFilterPositiveSelection()) || (Math.signum(delta) == -1.0D)) && ((!this.cluePediaParameters.isFilterOutputResults()) || (Math.abs(delta) > this.cluePediaParameters.getAbsDeltaThreshold())))
              {
                boolean ttestPass = true;
                boolean mannWhitneyPass = true;

                if (this.testTypes.contains("Student's t-test"))
                {
                  ttest_pv = Float.valueOf((float)new TTest().tTest(group1, group2));
                  // A p-value passes only when strictly below getFilterThreshold; a NaN p-value
                  // never passes.
                  ttestPass = ttest_pv.floatValue() < this.cluePediaParameters.getFilterThreshold();
                }
                if (this.testTypes.contains("Mann–Whitney U test"))
                {
                  mannwhitney_utest_pv = Float.valueOf((float)new MannWhitneyUTest().mannWhitneyUTest(group1, group2));
                  mannWhitneyPass = mannwhitney_utest_pv.floatValue() < this.cluePediaParameters.getFilterThreshold();
                }

                // With output filtering off, every pair is kept. Otherwise isFilterOneSelection
                // requires all selected tests to pass, or else any one of them. When all are
                // required, an unselected test counts as passed.
                if ((!this.cluePediaParameters.isFilterOutputResults()) || 
                  (this.cluePediaParameters.isFilterOneSelection() ? (ttestPass) && (mannWhitneyPass) : ((ttestPass) && this.testTypes.contains("Student's t-test")) || ((mannWhitneyPass) && this.testTypes.contains("Mann–Whitney U test"))))
                {
                  // One TestVO per comparison name gathers the kept rows of every variable.
                  TestVO testVO = null;
                  if (resultMap.containsKey(comparisonName)) {
                    testVO = resultMap.get(comparisonName);
                  }
                  else {
                    testVO = new TestVO();
                    resultMap.put(comparisonName, testVO);
                  }
                  if (this.testTypes.contains("Student's t-test"))
                  {
                    // Variables are grouped by identical p-value, so two variables with the same
                    // t-test p-value share one list.
                    if (testVO.gettTestMap().containsKey(ttest_pv)) {
                      ((ArrayList)testVO.gettTestMap().get(ttest_pv)).add(variable.name());
                    }
                    else {
                      ArrayList linesArray = new ArrayList();
                      linesArray.add(variable.name());
                      testVO.gettTestMap().put(ttest_pv, linesArray);
                    }

                  }

                  if (this.testTypes.contains("Mann–Whitney U test"))
                  {
                    if (testVO.getMannWhitneyUTestMap().containsKey(mannwhitney_utest_pv)) {
                      ((ArrayList)testVO.getMannWhitneyUTestMap().get(mannwhitney_utest_pv)).add(variable.name());
                    }
                    else
                    {
                      ArrayList linesArray = new ArrayList();
                      linesArray.add(variable.name());
                      testVO.getMannWhitneyUTestMap().put(mannwhitney_utest_pv, linesArray);
                    }
                  }

                  // Row columns: variable, group column, delta, earlier mean, later mean, earlier
                  // finite count, later finite count, earlier std, later std. Rows are keyed by
                  // variable name, so a second row with the same name replaces the first.
                  testVO.getResultLinesMap().put(variable.name(), 
                    new StringBuilder().append(variable.name()).append("\t").append(this.groupColumnName).append("\t").append(delta).append("\t").append(results1[0]).append("\t").append(results2[0]).append("\t").append(group2.length).append("\t").append(group1.length).append("\t").append(results1[2]).append("\t").append(results2[2]).toString());
                }
              }
            }
          }
        }
      }

      count++;
    }

    GZIPOutputStream out = null;

    for (String key : resultMap.keySet())
    {
      // array[0] is the earlier group part such as "A(5)", and array[1] is the later one.
      String[] array = key.split("-vs-");

      // E.g. analysis "run", column "Cell-type.A" and key "A(5)-vs-B(7)" give
      // run_Cell-type.A-A(5)-vs-B(7).txt.gz inside outfilePath.
      String outFileName = new StringBuilder().append(analysisName).append("_").append(this.groupColumnName).append("-").append(key).append(".txt.gz").toString();
      out = new GZIPOutputStream(new FileOutputStream(new StringBuilder().append(outfilePath).append(File.separator).append(outFileName).toString()));
      try {
      // TreeMap iterates keys in sorted order, so this records the file of the smallest comparison
      // key.
      if (this.firstAnalysisName == null) {
        this.firstAnalysisName = outFileName;
      }
      // Header: nine descriptive columns, then three score columns per selected test, named for
      // the raw, Benjamini-corrected and Bonferroni-corrected p-values.
      out.write(new StringBuilder()
        .append("AdditionalEdges#UniqueID\tGroup\tSCORE|delta_(")
        .append(array[1]).append("-").append(array[0]).append(")-").append(analysisName)
        .append("|0.0")
        .append("\t")
        .append("mean_")
        .append(array[0])
        .append("\t")
        .append("mean_")
        .append(array[1])
        .append("\t")
        .append("nr_pts_")
        .append(array[0])
        .append("\t")
        .append("nr_pts_")
        .append(array[1])
        .append("\t")
        .append("std_")
        .append(array[0])
        .append("\t")
        .append("std_")
        .append(array[1])
        .append(this.testTypes.contains("Student's t-test") ? 
        new StringBuilder()
        
        .append("\t")
        .append("SCORE|1-ttest_pv-(")
        .append(array[1]).append("-").append(array[0]).append(")-")
        .append(analysisName)
        .append("|0.95")
        .append("\t")
        .append("SCORE|1-ttest_pv-(")
        .append(array[1]).append("-").append(array[0])
        .append(")_corrected_Benjamini")
        .append("-")
        .append(analysisName)
        .append("|0.95")
        .append("\t")
        .append("SCORE|1-ttest_pv-(")
        .append(array[1]).append("-").append(array[0])
        .append(")_corrected_Bonferroni")
        .append("-")
        .append(analysisName)
        .append("|0.95")
        .toString() : "")
        .append(this.testTypes.contains("Mann–Whitney U test") ? 
        new StringBuilder()
        
        .append("\t")
        .append("SCORE|1-mannWhitneyUTest_pv-(")
        .append(array[1]).append("-").append(array[0]).append(")-")
        .append(analysisName)
        .append("|0.95")
        .append("\t")
        .append("SCORE|1-mannWhitneyUTest_pv-(")
        .append(array[1]).append("-").append(array[0])
        .append(")_corrected_Benjamini")
        .append("-")
        .append(analysisName)
        .append("|0.95")
        .append("\t")
        .append("SCORE|1-mannWhitneyUTest_pv-(")
        .append(array[1]).append("-").append(array[0])
        .append(")_corrected_Bonferroni")
        .append("-")
        .append(analysisName)
        .append("|0.95")
        .toString() : "")
        
        .append("\n").toString().getBytes());

      TestVO testVO = resultMap.get(key);

      // Called before this TestVO's rows are read, so the written rows reflect its state after the
      // call.
      testVO.applyCorrections();

      for (String line : testVO.getResultLinesMap().values()) {
        out.write(new StringBuilder().append(line).append("\n").toString().getBytes());

        out.flush();
      }

      } finally {
        // The finally block ends the gzip stream even if a write fails.
        out.close();
      }
    }

    // Written even when no comparison was kept: a header line plus one line giving the group
    // column as both identifiers, e.g. Cell-type.A-Addition.txt.
    FileWriter fw = new FileWriter(new File(new StringBuilder().append(outfilePath).append(File.separator).append(this.groupColumnName).append("-").append("Addition").append(".txt").toString()));
    fw.write(new StringBuilder().append("UniqueID").append("#").append("AdditionalID").append("\t").append("SymbolID").append("\n").toString());
    fw.write(new StringBuilder().append(this.groupColumnName).append("\t").append(this.groupColumnName).append("\n").toString());
    fw.close();

    return false;
  }

  public String getGroupColumnName()
  {
    return this.groupColumnName;
  }

  public String getFirstAnalysisName()
  {
    return this.firstAnalysisName;
  }

  /**
   * Returns {mean, median, standard deviation, min, max}; callers here read indexes 0 and 2. It
   * throws IOException on an empty array or any NaN, and sums run in float. Example: {1, 2, 3}
   * gives mean 2 and squared deviations 1+0+1 = 2, so std = sqrt(2 / 2) = 1.
   */
  protected static float[] calculateMeanMedianAndStandardDeviation(double[] data)
    throws IOException
  {
    if (data.length == 0) {
      throw new IOException("All Values are NaN");
    }
    float mean = 0.0F;
    float standardDeviation = 0.0F;
    // Float.MAX_VALUE and its negative, so the first value replaces both min and max.
    float min = 340282347E+30F;
    float max = -340282347E+30F;

    for (double value : data)
    {
      if (Double.isNaN(value)) {
        throw new IOException("Value is NaN");
      }
      mean = (float)(mean + value);

      if (value < min)
      {
        min = (float)value;
      }

      if (value > max) {
        max = (float)value;
      }
    }
    mean /= data.length;

    for (double value : data)
    {
      if (Double.isNaN(value)) {
        throw new IOException("Value is NaN");
      }

      standardDeviation = (float)(standardDeviation + Math.pow(value - mean, 2.0D));
    }

    // Sample standard deviation over n - 1; a single value gives 0/0, which float division turns
    // into NaN.
    standardDeviation = (float)Math.sqrt(standardDeviation / (data.length - 1));
    float median = 0.0F;

    return new float[] { mean, median, standardDeviation, min, max };
  }

  /**
   * Takes the value at each experiment's column position, in the set's sorted order, and keeps
   * only the finite ones. E.g. data {1, NaN, 3, Inf} with positions 0, 1 and 3 gives {1.0}; the
   * result can be empty.
   */
  protected static double[] getCleanDataArray(float[] dataArray, SortedSet<ExperimentVO> experiments)
  {
    ArrayList cleanArray = new ArrayList();

    for (ExperimentVO experimentVO : experiments) {
      Float value = Float.valueOf(dataArray[experimentVO.getColumnPosition().intValue()]);

      if ((!value.isNaN()) && (!value.isInfinite())) {
        cleanArray.add(value);
      }

    }

    double[] returnData = new double[cleanArray.size()];

    for (int i = 0; i < returnData.length; i++) {
      returnData[i] = ((Float)cleanArray.get(i)).floatValue();
    }

    return returnData;
  }
}
