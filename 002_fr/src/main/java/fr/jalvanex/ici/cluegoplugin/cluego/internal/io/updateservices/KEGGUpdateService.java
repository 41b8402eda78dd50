/*
 * Downloads KEGG pathways and assigns them to the genes listed in the user's annotation files.
 * startUpdate shows the KEGG license dialog and stops unless the user agrees. It then requires an
 * annotation column named by the configured symbol ID and passes that column's file set, the
 * source path and the listener to UpdateClueGOFiles.updateKEGGOntology. Availability follows the
 * organism's KEGG name, the same property that the background lookup in KEGGCompoundUpdateService
 * fills in.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.SymolIDNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.LicenseDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;

import java.io.IOException;
import java.util.SortedMap;
import java.util.SortedSet;

import javax.swing.JFrame;

/**
 * This class defines the update procedure to download the latest version of
 * the KEGG pathways' NETWORKS and assign them to proteins/genes
 * from the user's file.
 */
public class KEGGUpdateService extends UpdateServiceVO {

	/**
	 * Outer key is the organism name; the inner map links a column or ID name to the set of
	 * annotation file locations.
	 */
	private SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap;

	public KEGGUpdateService(OrganismVO organism,
			SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap, JFrame parent) {
		super(organism);
		updateServiceName = "KEGG";
		description = "Update KEGG Pathways";
		this.organismDirectoryLocationMap = organismDirectoryLocationMap;
	}

	@Override
	public void startUpdate(ClueGOUpdateProgressListener updateListener)
			throws OutOfMemoryError, ClueGONoIdentifierFoundException, IOException, SymolIDNotFoundException {
		LicenseDialog licenseDialog = new LicenseDialog(null, getKEGGLicense(),
				new StringBuilder("Download files for ").append(updateServiceName).toString(), "License Agreement:",
				description);
		if (!licenseDialog.isAgreed()) {
			// Declining the license ends the call before any map lookup or exception.
			return;
		}
		// The organism name must be present in the map, because the inner map is used without a
		// null check.
		if (organismDirectoryLocationMap.get(organism.getName())
				.containsKey(ClueGOProperties.getInstance().getSymbolID())) {
			UpdateClueGOFiles.updateKEGGOntology(organism,
					organismDirectoryLocationMap.get(organism.getName()).get(ClueGOProperties.getInstance().getSymbolID()),
					sourcePath, updateListener);
		} else {
			// Thrown when none of the organism's annotation files has a column named by the
			// configured symbol ID.
			throw new SymolIDNotFoundException(new StringBuilder("At least one of your annotation files needs to have a column called ").append(ClueGOProperties.getInstance().getSymbolID()).append("!").toString());
		}

	}

	@Override
	public boolean isAvailable() {
		// A null KEGG name, or the value "none" written after a failed lookup, makes the update
		// unavailable.
		return organism.getOrganismKEGGName() != null ? !organism.getOrganismKEGGName().equals("none") : false;
	}

	@Override
	public String getToolTip() {
		if (isAvailable()) {
			return "You don't have to update KEGG before each analysis. KEGG changes monthly!";
		} else {
			return new StringBuilder("The ").append(updateServiceName).append(" update is not available for ")
					.append(organism.getName()).append("! Please check the organism.properties for the 'organism.kegg.name'").toString();
		}
	}

}
