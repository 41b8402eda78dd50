/*
 * Wraps the gene annotation refresh for one organism as an update service: the constructor sets
 * its name and description, startUpdate passes the organism, the inherited sourcePath and the
 * progress listener to UpdateClueGOFiles.updateAnnotations, and both availability and tooltip
 * depend on whether the organism has a gene info URL.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices;

import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.Organism;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.listeners.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.UpdateServiceVO;

import java.io.IOException;

public class ANNOTATIONUpdateService extends UpdateServiceVO {

	public ANNOTATIONUpdateService(Organism organism) {
		super(organism);
		
		// This name is also spliced into the tooltip shown when the update is unavailable.
		updateServiceName = "ANNOTATION";				
		description = "Update the gene annotation";
	}

	@Override
	public void startUpdate(ClueGOUpdateProgressListener updateListener) throws OutOfMemoryError, ClueGONoIdentifierFoundException, IOException {		
		UpdateClueGOFiles.updateAnnotations(organism, sourcePath, updateListener);
	}

	@Override
	public boolean isAvailable() {
		// Only null makes the service unavailable; any non-null URL, even an empty one, counts as
		// available.
		if( organism.getGeneInfoUrl() != null )
			return true;
		else
			return false;
	}

	@Override
	public String getToolTip() {
		// The unavailable message reads "The ANNOTATION update is not available for <organism
		// name>! Please check…".
		if( isAvailable() )
			return "Update the annotation just from time to time, it can take long time and needs to download a large amount of data!";
		else
			return new StringBuilder( "The ").append( updateServiceName ).append( " update is not available for ").append( organism.getName() ).append( "! " ).append( "Please check the organism.properties for the 'gene.info.url'" ).toString();
	}
	
}
