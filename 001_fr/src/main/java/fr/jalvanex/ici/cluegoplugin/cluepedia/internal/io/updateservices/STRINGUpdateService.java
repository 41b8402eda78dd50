/*
 * Update service for STRING interaction data. The constructor probes the STRING download URL for
 * each of the organism's taxonomy IDs and keeps one that opens, along with the configured STRING
 * version. startUpdate then checks the license for commercial builds and passes the taxonomy ID,
 * organism, sourcePath and version to UpdateCluePediaFiles.updateSTRINGEdgeFile. The probing
 * happens once, when the object is built, so the chosen ID is fixed for the object's lifetime.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.updateservices;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.LicenseDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.OrganismNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.UpdateCluePediaFiles;

import java.io.IOException;
import java.io.InputStream;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JFrame;

public class STRINGUpdateService extends UpdateServiceVO{

	/**
	 * Read once from CluePediaProperties, then used both to build probe URLs and to run the
	 * update.
	 */
	private float stringVersion;
	private int taxID;
	
	public STRINGUpdateService(OrganismVO organism, JFrame parent) {
		super(organism);
		
		super.updateServiceName = "STRING";
		super.description = "Update STRING Interactions";
		// Stays -1 if no probed URL opens, and -1 is then passed on unchanged to the update.
		taxID = -1;
		stringVersion = CluePediaProperties.getInstance().getStringVersion();
		
		// IDs are probed in ascending order, and each success overwrites taxID, so the highest
		// reachable ID wins.
		SortedSet<Integer> organismTaxIDs = new TreeSet<Integer>(organism.getTaxonomyIds());
		for (Integer organismTaxID : organismTaxIDs) {
			// The placeholders are filled from the float's text; for example, version 11.5 and ID
			// 9606 put "11.5" and "9606" into the URL template.
			String proteinLinksGz = CluePediaProperties.getInstance().getStringActionLinksLocation().replaceAll("STRING_VERSION", stringVersion + "").replaceAll("TAXID", organismTaxID + "");
			try {
				// The stream is opened only to test that it is reachable and is closed right away;
				// any failure is printed, and probing moves to the next ID.
				InputStream s = ClueGOFileIO.urlInputStreamReader(proteinLinksGz);
				s.close();
				taxID = organismTaxID;
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public void startUpdate(ClueGOUpdateProgressListener updateListener) throws OutOfMemoryError,
			ClueGONoIdentifierFoundException, IOException {
		
		if (ClueGOProperties.IS_COMMERCIAL) {
			LicenseDialog licenseDialog = new LicenseDialog(null, getCreativeCommonsLicense(),
					"Create/Update STRING data", "License Agreement:",
					"STRING is distributed under the CREATIVE COMMONS (Attribution 4.0 International (CC BY 4.0)) License!\n");
			// Declining returns without an error and without touching any data.
			if(!licenseDialog.isAgreed()) return;
		}
		
		try {
			
			UpdateCluePediaFiles.updateSTRINGEdgeFile(taxID, organism, sourcePath, stringVersion, updateListener);
		} catch (OrganismNotFoundException e) {
			e.printStackTrace();
			// OrganismNotFoundException is rethrown as an IOException carrying the same message.
			throw new IOException(e.getMessage());
		}
	}

	@Override
	public boolean isAvailable() {
		// Always true, so getToolTip always returns its first message.
		return true;
	}

	@Override
	public String getToolTip() {

		if(isAvailable())
			return "Update the Ensembl is only possible if " + 
					organism.getName() + " has an Ensembl Annotation!";
		else
			return "The " + super.updateServiceName + " update is not available for " + 
					organism.getName() + 
					"! Please check the organism.properties for the 'gene.info.url'";
	}

}
