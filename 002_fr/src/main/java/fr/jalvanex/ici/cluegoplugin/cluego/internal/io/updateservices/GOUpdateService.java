/*
 * Offers the GO category update for one organism, after first checking that the organism's
 * annotation files provide the configured symbol column. The map passed to the constructor is read
 * by organism name, then by column name, to reach a set of file locations. startUpdate uses it for
 * the symbol check and to select the file locations for the organism's annotation ID column, then
 * calls the shared GO updater. Format and missing-annotation failures become dialogs, and other
 * exceptions propagate.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.AnnotationNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOGOFileFormatChangedException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.SymolIDNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;

import java.io.IOException;
import java.util.SortedMap;
import java.util.SortedSet;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class GOUpdateService extends UpdateServiceVO {

	private JFrame parent;
	/**
	 * The outer key is the organism name, the inner key a column name, and the value the file
	 * locations that provide that column. The organism's name must be present, since get on a
	 * missing entry yields null.
	 */
	private SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap;

	public GOUpdateService(OrganismVO organism, JFrame parent,
			SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap) {

		super(organism);

		this.updateServiceName = "GO";
		this.description = "Update GO categories using UniProt GOA if not otherwise defined in the "
				+ organism.getName() + ".property file";
		this.parent = parent;
		this.organismDirectoryLocationMap = organismDirectoryLocationMap;
	}

	@Override
	public void startUpdate(ClueGOUpdateProgressListener updateListener)
			throws OutOfMemoryError, ClueGONoIdentifierFoundException,
			IOException, SymolIDNotFoundException {

		// Runs before any download, so a missing symbol column aborts with
		// SymolIDNotFoundException and nothing is updated.
		if (!organismDirectoryLocationMap.get(organism.getName())
				.containsKey(ClueGOProperties.getInstance().getSymbolID())) {
			throw new SymolIDNotFoundException(
					"At least one of your annotation files needs to have a column called "
							+ ClueGOProperties.getInstance().getSymbolID() + "!");
		}

		try {
			// fileLocations is null when the organism has no annotation ID column configured, or
			// when no file provides that column; the updater receives null in both cases.
			SortedSet<String> fileLocations = (organism.getAnnotationFileIDName() != null ? organismDirectoryLocationMap
					.get(organism.getName()).get(organism.getAnnotationFileIDName()) : null);

			UpdateClueGOFiles.updateGOntologies(organism, fileLocations, sourcePath, updateListener);

		} catch (ClueGOGOFileFormatChangedException ex) {
			JOptionPane.showMessageDialog(parent, ex.getMessage(), "GO file format changed:",
					JOptionPane.ERROR_MESSAGE);
		} catch (AnnotationNotFoundException ex) {
			JOptionPane.showMessageDialog(parent, ex.getMessage(), "GO file format changed:",
					JOptionPane.ERROR_MESSAGE);

		}
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public String getToolTip() {
		if (this.isAvailable()) {
			return "You can update GO before each analysis. GO and its annotations change daily!";

		}
		return "The " + updateServiceName + " update is not available for " + organism.getName() + "!" +
				" Please check the organism.properties for the 'obo.ids ', 'obo.urls' and 'association.urls'";

	}

}
