/*
 * Computes scores for pairs of dataset variables and streams one gzip-compressed text line per
 * kept pair into the analysis name plus .txt.gz in the output folder. Without master ids, every
 * unordered pair (i, j) with i < j is scored. With master ids, each master variable is paired with
 * every variable, itself included. Each pair becomes a CluePediaMICResult: the first one supplies
 * the header, written once, and when output filtering is on its filter decides whether the line is
 * kept. Progress and a remaining-time estimate go to the listener, and a stopAnalysis call from
 * another thread ends the run and deletes the partial file.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.mic;

import data.Dataset;

import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.SortedSet;
import java.util.zip.GZIPOutputStream;

public class CluePediaMICAnalysis implements CluePediaAnalysis {
	private SortedSet<Integer> masterVariableIds;
	private int masterVariableId;
	private Dataset d;
	/**
	 * Volatile so that a write from another thread is seen by the writing loop, which checks this
	 * flag before each pair.
	 */
	private volatile boolean stopAnalysis;
	private CluePediaMineParameters p;
	
	/**
	 * Names of the scores to compute, handed unchanged to every result object created for a pair.
	 */
	private Set<String> correlationTypes;

	/**
	 * Constructor.
	 */
	public CluePediaMICAnalysis(Dataset d, CluePediaMineParameters p,SortedSet<Integer> masterVariableIds,	Set<String> correlationTypes) {

		this.d = d;

		this.p = p;
	
		this.correlationTypes=correlationTypes;

		this.masterVariableIds = masterVariableIds;

		this.stopAnalysis = false;

		// An id outside 0..numVariables-1 is only reported on standard error; construction still
		// succeeds and the id stays in the set.
		if (masterVariableIds != null)
		for (Integer id : masterVariableIds) {
		masterVariableId = id.intValue();
		if (masterVariableId < 0 || masterVariableId >= d.numVariables()) {
			System.err
					.println("ERROR: the specified master variable "
							+ masterVariableId + " does not exist in the dataset.");
			System.err
					.println("\tThe total number of variables in the dataset is "
							+ d.numVariables());
		}
		}

	}

	/**
	 * Stops the ongoing analysis.
	 */
	@Override
	public void stopAnalysis() {
		stopAnalysis = true;

	}




	/**
	 * Performs the analysis and writes the MIC results to file in the
	 * ClueGO format.
	 * 
	 * @param analysisName
	 * @param outfilePath
	 * @param clueGOMICEnrichmentFileProgressBar
	 * @return true if the analysis was stopped
	 * @throws IOException 
	 */
	@Override
	public boolean writeOutResultsForClueGO(String analysisName, String outfilePath, final ClueGOProgressListener clueGOMICEnrichmentFileProgressBar) throws ClueGOInteruptException, IOException {

		
		
		
		int count = 0;
		long writtenLines = 0;

		double percentageDone = 0;

		long startTime = 0;
		long oneInnerLoopTime = 0;

		long totalTimeInSecondsEstimation = 0;
		long remainingSeconds = 0;


		// FileOutputStream truncates an existing file of this name, so a rerun with the same
		// analysis name replaces the earlier output.
		String fileAdded = analysisName + ".txt.gz";
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(outfilePath + File.separator + fileAdded));
		// Set to 1 once the header is written, so the header appears only once, above the first
		// result line.
		int cnt = 0;


		CluePediaMICResult result = null;
		try {

		if (masterVariableIds == null) {
			//compute total number of calculation in order to get a percentage
			int totalNumberOfCalculations = (int) (d.numVariables() * (((d.numVariables() -1) / 2f)));


			for(int i = 0; i < d.numVariables(); i++ ) {
				percentageDone = ((count / (double) totalNumberOfCalculations) * 100);
				// Before the first estimate exists both timing values are 0, so the listener gets
				// 0 remaining seconds, which formats as an empty string.
				remainingSeconds = (long) (totalTimeInSecondsEstimation - (oneInnerLoopTime / 1000.0) * count);
				clueGOMICEnrichmentFileProgressBar.setProgress((int) percentageDone, formatRemainigTime(remainingSeconds));

				for (int j = i + 1; j < d.numVariables(); j++) {


					if (stopAnalysis) {

						// Closes the stream and deletes the partial file before returning true;
						// the finally block still runs afterwards.
						out.close();

						if(new File(outfilePath + File.separator + fileAdded).exists())
							new File(outfilePath + File.separator + fileAdded).delete();

						return true;
					}

					// Only the first row (i == 0) is timed, and its per-pair duration drives the
					// time estimate for the whole run.
					if (i == 0) {
						startTime = System.currentTimeMillis();
						result = new CluePediaMICResult(d.getOrderedPairs(i, j), p,correlationTypes);

						if (j == 1) {
							count++;
							oneInnerLoopTime = System.currentTimeMillis() - startTime;
						} else if (j < 5) {
							count++;
							oneInnerLoopTime = (oneInnerLoopTime + (System.currentTimeMillis() - startTime)) / 2;
						} else if(j == 5) {
							count++;
							percentageDone = ((count / (double) totalNumberOfCalculations) * 100);
							// Estimate = seconds per pair times all pairs: 200 ms per pair over 10
							// pairs gives 2 s, and after 4 pairs 2 - 0.8 = 1.2, cast down to 1 s
							// remaining.
							totalTimeInSecondsEstimation = (long) ((oneInnerLoopTime / 1000.0) * totalNumberOfCalculations);
							remainingSeconds = (long) (totalTimeInSecondsEstimation - (oneInnerLoopTime / 1000.0) * count);

							clueGOMICEnrichmentFileProgressBar.setProgress((int) percentageDone, formatRemainigTime(remainingSeconds));
						} else {
							count++;
						}

						totalTimeInSecondsEstimation = (long) ((oneInnerLoopTime / 1000.0) * totalNumberOfCalculations);

					} else {
						result = new CluePediaMICResult(d.getOrderedPairs(i, j), p,correlationTypes);

						count++;
					}

					if (cnt == 0) {
						
						out.write(result.getCluePediaHeader(analysisName).getBytes());
						
						cnt++;
					}


					// With filtering on, a line is written only if the result's filter keeps it;
					// every written line is flushed at once and counted.
					if (p.isFilterOutputResults()) {
						if (!result.isResultFiltered(d.getOrderedPairs(i, j), p)) {
							out.write((result.toString() + "\n").getBytes());
							out.flush();
							writtenLines++;
						}
					} else {
						out.write((result.toString() + "\n").getBytes());
						out.flush();
						writtenLines++;
					}
				}
			}
			out.close();

		}//master variable
		else {

			//compute total number of calculation in order to get a percentage
			int totalNumberOfCalculations = d.numVariables() * masterVariableIds.size();


			// Each master id is paired with every variable, itself included, so the total is
			// variables times masters, e.g. 100 * 2 = 200.
			for( Integer i : masterVariableIds ) {
				percentageDone = ((count / (double) totalNumberOfCalculations) * 100);
				remainingSeconds = (long) (totalTimeInSecondsEstimation - (oneInnerLoopTime / 1000.0) * count);
				clueGOMICEnrichmentFileProgressBar.setProgress((int) percentageDone, formatRemainigTime(remainingSeconds));

				for (int j = 0; j < d.numVariables(); j++) {
					if (stopAnalysis) {

						out.close();

						if(new File(outfilePath + File.separator + fileAdded).exists())
							new File(outfilePath + File.separator + fileAdded).delete();

						return true;
					}

					// Timing restarts in every master row: durations from j = 1..5 refresh the
					// per-pair estimate, and each later pair reports progress on its own.
					if (j <= 5) {
						//get the calculation time because enough calculation were done to
						// calculate an average
						startTime = System.currentTimeMillis();
						result = new CluePediaMICResult(d.getOrderedPairs(i, j), p,correlationTypes);

						if (j == 1) {
							oneInnerLoopTime = System.currentTimeMillis() - startTime;
						} else if (j < 5) {
							oneInnerLoopTime = (oneInnerLoopTime + (System.currentTimeMillis() - startTime)) / 2;
						} else if(j == 5) {
							percentageDone = ((count / (double) totalNumberOfCalculations) * 100);
							totalTimeInSecondsEstimation = (long) ((oneInnerLoopTime / 1000.0) * totalNumberOfCalculations);
							remainingSeconds = (long) (totalTimeInSecondsEstimation - (oneInnerLoopTime / 1000.0) * count);

							clueGOMICEnrichmentFileProgressBar.setProgress((int) percentageDone, formatRemainigTime(remainingSeconds));
						}

						totalTimeInSecondsEstimation = (long) ((oneInnerLoopTime / 1000.0) * totalNumberOfCalculations);

						count++;
					} else {
						percentageDone = ((count / (double) totalNumberOfCalculations) * 100);
						remainingSeconds = (long) (totalTimeInSecondsEstimation - (oneInnerLoopTime / 1000.0) * count);
						clueGOMICEnrichmentFileProgressBar.setProgress((int) percentageDone, formatRemainigTime(remainingSeconds));
						result = new CluePediaMICResult(d.getOrderedPairs(i, j), p,correlationTypes);
						count++;
					}

					if (cnt == 0) {
						
						out.write(result.getCluePediaHeader(analysisName).getBytes());
						cnt++;
					}

					if (p.isFilterOutputResults()) {
						if (!result.isResultFiltered(d.getOrderedPairs(i, j), p)) {
							out.write((result.toString() + "\n").getBytes());
							out.flush();
							writtenLines++;
						}
					} else {
						out.write((result.toString() + "\n").getBytes());
						out.flush();
						writtenLines++;
					}
				}
			}
			out.close();

		}
		} finally {
			// Runs on every exit, including the early return after a stop and any exception, after
			// the closes already done on the normal paths.
			out.close();
		}

		Runtime.getRuntime().gc();
		
		
		// Reached only after a full run; if no line was kept, the call fails with
		// ClueGOInteruptException even though the header was written.
		if(writtenLines==0) {
			throw new ClueGOInteruptException("No correlation result was found or all were filtered out");
		}


		// False tells the caller that the analysis ran to completion and was not stopped.
		return false;
	}


	/**
	 * Formats seconds as days, hours, minutes and seconds, leaving out zero parts and keeping at
	 * most two units: 3725 s gives 1h2m (seconds are dropped once hours are present), 90061 s
	 * gives 1d1h, and zero or negative input gives an empty string.
	 */
	private static String formatRemainigTime(long remainingSeconds) {

		double doubleDays = (remainingSeconds / 60.0) / 60.0 / 24.0;
		int days = (int)(doubleDays);
		
		double doubleHours = (doubleDays-days)*24;
		int hours = (int)(doubleHours);
		
		double doubleMinutes = (doubleHours-hours)*60;
		int minutes = (int)(doubleMinutes);
		
		double doubleSeconds = (doubleMinutes-minutes)*60;
		int seconds = (int)(doubleSeconds);

		if(days>0) {
			minutes=0;
			seconds=0;
		}
		else if(hours>0) {
			seconds=0;
		}
		
		return (days>0 ? days + "d":"") + (hours>0 ? hours + "h":"") + (minutes>0 ? minutes + "m":"") +  (seconds>0 ? seconds + "s":"");
	}

	
}
