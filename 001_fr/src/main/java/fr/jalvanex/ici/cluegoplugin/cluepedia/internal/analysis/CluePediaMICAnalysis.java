/*
 * Computes pairwise results between dataset variables with CluePediaMICResult and streams them
 * into one gzip file named after the analysis. Without master ids, every unordered pair i < j is
 * processed; with them, each master variable is paired with every variable. A per-pair time
 * measured on the first few pairs feeds the remaining-time text, formatted by formatRemainigTime,
 * that goes to the progress listener. stopAnalysis may be called mid-run; it ends the loop and
 * deletes the partial file. A completed run that wrote no rows throws ClueGOInteruptException.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis;

import data.Dataset;

import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.mic.CluePediaMICResult;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.mic.CluePediaMineParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.SortedSet;
import java.util.zip.GZIPOutputStream;

public class CluePediaMICAnalysis
  implements CluePediaAnalysisInterface
{
  /**
   * Null selects all-pairs mode; otherwise these are the ids whose variables are each paired with
   * every variable.
   */
  private SortedSet<Integer> masterVariableIds;
  /**
   * Written only by the constructor's check loop, ending as the last id in the set.
   */
  private int masterVariableId;
  private Dataset dataset;
  private volatile boolean stopAnalysis;
  private CluePediaMineParameters parameters;
  private Set<String> correlationTypes;

  public CluePediaMICAnalysis(Dataset dataset, CluePediaMineParameters parameters, SortedSet<Integer> masterVariableIds, Set<String> correlationTypes)
  {
    this.dataset = dataset;
    this.parameters = parameters;
    this.correlationTypes = correlationTypes;
    this.masterVariableIds = masterVariableIds;
    this.stopAnalysis = false;

    // Each id is checked against 0 to numVariables - 1; an id outside that range prints two lines
    // to standard error, and construction still completes with the set unchanged.
    if (masterVariableIds != null)
    for (Integer id : masterVariableIds)
    {
    this.masterVariableId = id.intValue();
    if (this.masterVariableId < 0 || this.masterVariableId >= dataset.numVariables())
    {
      System.err.println(new StringBuilder().append("ERROR: the specified master variable ").append(this.masterVariableId).append(" does not exist in the dataset.").toString());
      System.err.println(new StringBuilder().append("\tThe total number of variables in the dataset is ").append(dataset.numVariables()).toString());
    }
    }
  }

  public void stopAnalysis()
  {
    this.stopAnalysis = true;
  }

  /**
   * Returns true when stopped, after deleting the partial file, and false on completion; throws
   * ClueGOInteruptException when no row was written.
   */
  public boolean writeOutResultsForClueGO(String analysisName, String outfilePath, ClueGOProgressListener clueGOMICEnrichmentFileProgressBar)
    throws ClueGOInteruptException, IOException
  {
    int count = 0;
    long writtenLines = 0L;
    double percentageDone = 0.0D;
    long startTime = 0L;
    long oneInnerLoopTime = 0L;
    long totalTimeInSecondsEstimation = 0L;
    long remainingSeconds = 0L;
    String fileAdded = new StringBuilder().append(analysisName).append(".txt.gz").toString();
    // Every pair's row goes through this one stream, so all results share
    // outfilePath/analysisName.txt.gz.
    GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new StringBuilder().append(outfilePath).append(File.separator).append(fileAdded).toString()));
    // cnt records whether the header has been written; the header is taken from the first result
    // object, before that result's row.
    int cnt = 0;
    CluePediaMICResult result = null;
    try {

    if (this.masterVariableIds == null)
    {
      // n(n-1)/2 pairs, computed with a float factor: n = 4 gives 4 * 1.5 = 6.
      int totalNumberOfCalculations = (int)(this.dataset.numVariables() * (0.5F * (this.dataset.numVariables() - 1)));
      for (int i = 0; i < this.dataset.numVariables(); i++)
      {
        percentageDone = (double)count / totalNumberOfCalculations * 100.0D;
        // Remaining time is the total estimate minus per-pair time times pairs done. E.g. 20 ms
        // per pair over 1000 pairs gives 20 s, and after 100 pairs 20 - 0.02*100 = 18 s.
        remainingSeconds = (long)(totalTimeInSecondsEstimation - oneInnerLoopTime / 1000.0D * count);
        clueGOMICEnrichmentFileProgressBar.setProgress((int)percentageDone, formatRemainigTime(remainingSeconds));

        for (int j = i + 1; j < this.dataset.numVariables(); j++)
        {
          // Checked before each pair; the stream is closed before the file is deleted.
          if (this.stopAnalysis) {
            out.close();
            if (new File(new StringBuilder().append(outfilePath).append(File.separator).append(fileAdded).toString()).exists())
            {
              new File(new StringBuilder().append(outfilePath).append(File.separator).append(fileAdded).toString()).delete();
            }
            return true;
          }
          // the first pairs are timed to estimate the remaining run time
          if (i == 0)
          {
            startTime = System.currentTimeMillis();
            result = new CluePediaMICResult(this.dataset.getOrderedPairs(i, j), this.parameters, this.correlationTypes);

            // j == 1 seeds the per-pair time, and j = 2..4 halve the sum of the old and new times,
            // so later pairs weigh more. E.g. 10, 20 and 40 ms give 15, then 27 after integer
            // division.
            if (j == 1)
            {
              count++;
              oneInnerLoopTime = System.currentTimeMillis() - startTime;
            }
            else if (j < 5)
            {
              count++;
              oneInnerLoopTime = (oneInnerLoopTime + (System.currentTimeMillis() - startTime)) / 2L;
            }
            else if (j == 5)
            {
              count++;
              percentageDone = (double)count / totalNumberOfCalculations * 100.0D;
              // The first progress update that carries a timed estimate.
              totalTimeInSecondsEstimation = (long)(oneInnerLoopTime / 1000.0D * totalNumberOfCalculations);
              remainingSeconds = (long)(totalTimeInSecondsEstimation - oneInnerLoopTime / 1000.0D * count);
              clueGOMICEnrichmentFileProgressBar.setProgress((int)percentageDone, formatRemainigTime(remainingSeconds));
            }
            else {
              count++;
            }
            // Refreshed after every pair of the first variable, so the estimate follows the latest
            // averaged time.
            totalTimeInSecondsEstimation = (long)(oneInnerLoopTime / 1000.0D * totalNumberOfCalculations);
          }
          else
          {
            result = new CluePediaMICResult(this.dataset.getOrderedPairs(i, j), this.parameters, this.correlationTypes);
            count++;
          }

          // The header comes from the first result, so it is written exactly once, before any row,
          // even if that first row is filtered out.
          if (cnt == 0)
          {
            out.write(result.getCluePediaHeader(analysisName).getBytes());

            cnt++;
          }

          // With output filtering on, rows that isResultFiltered flags are dropped; only written
          // rows count toward writtenLines.
          if (this.parameters.isFilterOutputResults())
          {
            if (!result.isResultFiltered(this.dataset.getOrderedPairs(i, j), this.parameters))
            {
              out.write(new StringBuilder().append(result.toString()).append("\n").toString().getBytes());
              out.flush();
              writtenLines += 1L;
            }
          }
          else {
            out.write(new StringBuilder().append(result.toString()).append("\n").toString().getBytes());
            out.flush();
            writtenLines += 1L;
          }
        }
      }

    }
    else
    {
      // Each master is paired with all n variables, itself included, e.g. 2 masters and 100
      // variables give 200 pairs.
      int totalNumberOfCalculations = this.dataset.numVariables() * this.masterVariableIds.size();
      for (Integer integer : this.masterVariableIds)
      {
        int i = integer.intValue();
        percentageDone = (double)count / totalNumberOfCalculations * 100.0D;
        remainingSeconds = (long)(totalTimeInSecondsEstimation - oneInnerLoopTime / 1000.0D * count);
        clueGOMICEnrichmentFileProgressBar.setProgress((int)percentageDone, formatRemainigTime(remainingSeconds));

        for (int j = 0; j < this.dataset.numVariables(); j++)
        {
          if (this.stopAnalysis) {
            out.close();
            if (new File(new StringBuilder().append(outfilePath).append(File.separator).append(fileAdded).toString()).exists())
            {
              new File(new StringBuilder().append(outfilePath).append(File.separator).append(fileAdded).toString()).delete();
            }
            return true;
          }
          // Timing restarts for every master. j == 0 falls into the averaging branch, but j == 1
          // then overwrites the per-pair time, and j = 2..4 average into it as in the all-pairs
          // branch.
          if (j <= 5)
          {
            startTime = System.currentTimeMillis();
            result = new CluePediaMICResult(this.dataset.getOrderedPairs(i, j), this.parameters, this.correlationTypes);

            if (j == 1)
            {
              oneInnerLoopTime = System.currentTimeMillis() - startTime;
            }
            else if (j < 5)
            {
              oneInnerLoopTime = (oneInnerLoopTime + (System.currentTimeMillis() - startTime)) / 2L;
            }
            else if (j == 5)
            {
              percentageDone = (double)count / totalNumberOfCalculations * 100.0D;
              totalTimeInSecondsEstimation = (long)(oneInnerLoopTime / 1000.0D * totalNumberOfCalculations);
              remainingSeconds = (long)(totalTimeInSecondsEstimation - oneInnerLoopTime / 1000.0D * count);
              clueGOMICEnrichmentFileProgressBar.setProgress((int)percentageDone, formatRemainigTime(remainingSeconds));
            }

            totalTimeInSecondsEstimation = (long)(oneInnerLoopTime / 1000.0D * totalNumberOfCalculations);
            count++;
          }
          else
          {
            // After the first six pairs of a master, progress is reported on every pair.
            percentageDone = (double)count / totalNumberOfCalculations * 100.0D;
            remainingSeconds = (long)(totalTimeInSecondsEstimation - oneInnerLoopTime / 1000.0D * count);
            clueGOMICEnrichmentFileProgressBar.setProgress((int)percentageDone, formatRemainigTime(remainingSeconds));
            result = new CluePediaMICResult(this.dataset.getOrderedPairs(i, j), this.parameters, this.correlationTypes);
            count++;
          }

          if (cnt == 0)
          {
            out.write(result.getCluePediaHeader(analysisName).getBytes());

            cnt++;
          }

          if (this.parameters.isFilterOutputResults())
          {
            if (!result.isResultFiltered(this.dataset.getOrderedPairs(i, j), this.parameters))
            {
              out.write(new StringBuilder().append(result.toString()).append("\n").toString().getBytes());
              out.flush();
              writtenLines += 1L;
            }
          }
          else {
            out.write(new StringBuilder().append(result.toString()).append("\n").toString().getBytes());

            out.flush();
            writtenLines += 1L;
          }
        }
      }

    }
    } finally {
      // Runs on every exit, including the stop returns that already closed the stream.
      out.close();
    }
    Runtime.getRuntime().gc();

    // Checked after the stream is closed; unlike the stop path, the file is not deleted here.
    if (writtenLines == 0L) {
      throw new ClueGOInteruptException("No correlation result was found or all were filtered out");
    }

    return false;
  }

  /**
   * Splits the seconds into days, hours, minutes and seconds through fractional parts and drops
   * zero units. When days show, minutes and seconds are cleared; when hours show, seconds are
   * cleared. E.g. 90061 s gives "1d1h" and 7290 s gives "2h1m"; zero or a negative estimate gives
   * an empty string.
   */
  private static String formatRemainigTime(long remainingSeconds) {
    double doubleDays = remainingSeconds / 60.0D / 60.0D / 24.0D;
    int days = (int)doubleDays;
    double doubleHours = (doubleDays - days) * 24.0D;
    int hours = (int)doubleHours;
    double doubleMinutes = (doubleHours - hours) * 60.0D;
    int minutes = (int)doubleMinutes;
    double doubleSeconds = (doubleMinutes - minutes) * 60.0D;
    int seconds = (int)doubleSeconds;

    if (days > 0) {
      minutes = 0;
      seconds = 0;
    }
    else if (hours > 0) {
      seconds = 0;
    }return new StringBuilder().append(days > 0 ? new StringBuilder().append(days).append("d").toString() : "").append(hours > 0 ? new StringBuilder().append(hours).append("h").toString() : "").append(minutes > 0 ? new StringBuilder().append(minutes).append("m").toString() : "").append(seconds > 0 ? new StringBuilder().append(seconds).append("s").toString() : "").toString();
  }

  /**
   * This analysis writes no per-group files, so both getters return an empty string.
   */
  public String getFirstAnalysisName()
  {
    return "";
  }

  public String getGroupColumnName()
  {
    return "";
  }
}
