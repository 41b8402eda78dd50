/*
 * Runs the update of a generic ontology and its annotations for one organism. The constructor
 * merges the organism with an extra Properties object, takes the display name from its
 * 'ontology.name' key and keeps the map of annotation files for each organism. startUpdate first
 * checks that the organism's annotation files include a column named by the configured symbol ID.
 * It then passes the file set for the organism's annotation ID name, the source path and the
 * listener to UpdateClueGOFiles.updateGOntologies. This service always reports itself as
 * available.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.SymolIDNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.OrganismVOImpl;

import java.io.IOException;
import java.util.Properties;
import java.util.SortedMap;
import java.util.SortedSet;

/**
 * This class defines the update procedure to download the latest version of
 * the GENERIC ontology files and the corresponding annotations. The data is
 * saved in the source folder for further uses.
 */
public class GenericOntologyUpdateService extends UpdateServiceVO {

	/**
	 * Outer key is the organism name; the inner map links an annotation column or ID name to the
	 * set of file locations that hold it.
	 */
	private SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap;

	public GenericOntologyUpdateService(OrganismVO organism,
			SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap,
			Properties additionalOntologyProperties) {
		// The superclass receives the wrapper built from the organism and the extra properties,
		// not the organism as passed.
		super(new OrganismVOImpl(organism, additionalOntologyProperties));
		// A missing 'ontology.name' key yields null, which StringBuilder then writes as the text
		// "null" in the description.
		updateServiceName = additionalOntologyProperties.getProperty("ontology.name");
		description = new StringBuilder("Update ").append(updateServiceName).append(" ontology").toString();
		this.organismDirectoryLocationMap = organismDirectoryLocationMap;
	}

	@Override
	public void startUpdate(ClueGOUpdateProgressListener updateListener) throws OutOfMemoryError,
			ClueGONoIdentifierFoundException, IOException, SymolIDNotFoundException {

		// The map must have an entry for the organism name, because the inner map is used without
		// a null check.
		if (organismDirectoryLocationMap.get(organism.getName())
				.containsKey(ClueGOProperties.getInstance().getSymbolID())) {
			// Failures inside the update are printed here; I/O failures are passed on to the caller.
			try {

				// Get file locations
				SortedSet<String> fileLocations = organism.getAnnotationFileIDName() != null
						? organismDirectoryLocationMap.get(organism.getName())
								.get(organism.getAnnotationFileIDName())
						: null;
				// If the organism has no annotation ID name, or that name has no entry in the
				// inner map, null is passed as the file set.
				UpdateClueGOFiles.updateGOntologies(organism, fileLocations, sourcePath, updateListener);
			} catch (Exception ex) {
				ex.printStackTrace();
				if (ex instanceof IOException) throw (IOException) ex;
			}
		} else {
			// Reached when none of the organism's annotation columns matches the configured symbol
			// ID, so no download is attempted.
			throw new SymolIDNotFoundException(new StringBuilder("At least one of your annotation files needs to have a column called ").append(ClueGOProperties.getInstance().getSymbolID()).append("!").toString());
		}
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public String getToolTip() {
		if (isAvailable()) {
			return "You can update GO before each analysis. GO and its annotations change daily!";
		} else {
			return new StringBuilder("The ").append(updateServiceName).append(" update is not available for ")
					.append(organism.getName()).append("! Please check the organism.properties for the 'obo.ids ', 'obo.urls' and 'association.urls'").toString();
		}
	}

}
