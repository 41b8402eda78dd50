/*
 * Offers a Unigene annotation update for one organism by passing the organism, the inherited
 * sourcePath and the progress listener to UpdateClueGOFiles.updateUnigeneMapping. Failures become
 * error dialogs on the given parent frame rather than exceptions, so startUpdate returns normally
 * after a failed update. The service reports itself as unavailable for every organism, and
 * getToolTip picks its text from that result.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices;

import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.AnnotationNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoPerfectMatchForEnsemblOrganismFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;

import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class UNIGENEUpdateService extends UpdateServiceVO{

	private final JFrame parent;

	public UNIGENEUpdateService(OrganismVO organismSelected, JFrame parent){
		super(organismSelected);
		updateServiceName="Unigene";
		description="Update the Unigene annotation (BIOMART)";
		this.parent=parent;
	}






	/**
	 * A missing annotation and an ambiguous organism each get their own dialog, and any other
	 * exception is printed and reported with a generic message. Errors such as OutOfMemoryError
	 * are not caught here and reach the caller.
	 */
	@Override
	public void startUpdate(ClueGOUpdateProgressListener updateListener) throws OutOfMemoryError, ClueGONoIdentifierFoundException, IOException {

		try {
			UpdateClueGOFiles.updateUnigeneMapping(organism, sourcePath,updateListener);
		} catch (AnnotationNotFoundException e) {
			JOptionPane.showMessageDialog(parent,e.getMessage(),"No Unigene Annotation Available:",JOptionPane.ERROR_MESSAGE);
		} catch (ClueGONoPerfectMatchForEnsemblOrganismFoundException e) {
			// The message asks the user to name a single organism in that organism's properties
			// file, or to set both ensembl keys to none, and then appends the exception text.
			JOptionPane.showMessageDialog(parent,"No Perfect Match for Ensembl/Unigene Organism was found for the selected taxonomy ids!\n"
					+ "Please specify 'one' of them in the "+organism.getName()+".properties files!\n"
					+ "If you don't want to get this message anymore set:\n"
					+ "ensembl.organism = none\n"
					+ "and\n"
					+ "ensembl.mart.db = none\n"+e.getMessage(),"Ambigous Ensembl Organisms are Available:",
					JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(parent,"Can not update files!","Can not update files",JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public boolean isAvailable() {
		// Hard-coded, so availability does not depend on the organism at all.
		return false;
	}

	@Override
	public String getToolTip() {
		if(isAvailable()){
			return "Update the Unigene Annotation is only possible if "+organism.getName()+" has an Unigene Mart Annotation!";
		}
		return "The "+updateServiceName+" update is not available for "+organism.getName()+"! Please check the organism.properties for the 'gene.info.url'";
	}

}
