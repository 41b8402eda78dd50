/*
 * Defines a cancellable analysis that writes its results to a file in the format ClueGO reads and
 * reports progress to a listener; stopAnalysis may be called while the writing runs.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.mic;

import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOpenCLException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;

import java.io.IOException;

public interface CluePediaAnalysis {

	public void stopAnalysis();


	public boolean writeOutResultsForClueGO(String networkFileName, String outfilePath, final ClueGOProgressListener iDcorrelationFileProgressBar) throws ClueGOInteruptException, IOException, ClueGOOpenCLException;


	

}
