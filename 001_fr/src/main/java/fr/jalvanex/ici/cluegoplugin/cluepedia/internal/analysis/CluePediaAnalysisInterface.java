/*
 * Defines the contract for analyses that write result files for ClueGO. Both implementations here
 * return true from writeOutResultsForClueGO when stopAnalysis cut the run short, and false when it
 * completed. The two getters report the first output file and the group column.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis;

import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOpenCLException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;

import java.io.IOException;

public abstract interface CluePediaAnalysisInterface
{

  public abstract void stopAnalysis();

  public abstract boolean writeOutResultsForClueGO(String analysisName, String outfilePath, ClueGOProgressListener progressListener)
    throws ClueGOInteruptException, IOException, ClueGOOpenCLException;

  public abstract String getFirstAnalysisName();

  public abstract String getGroupColumnName();
}
