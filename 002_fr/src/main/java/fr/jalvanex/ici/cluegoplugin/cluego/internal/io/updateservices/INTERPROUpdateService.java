/*
 * Downloads INTERPRO protein domain data and assigns the domains to the organism's genes. In the
 * commercial build, startUpdate first shows a license dialog and returns without downloading
 * unless the user agrees. The work is done by UpdateClueGOFiles.updateInterproOntology. A missing
 * annotation is passed on to the caller as an IOException, and any other failure is shown in an
 * error dialog. Availability depends on the organism's Ensembl database setting.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.AnnotationNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.SymolIDNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.LicenseDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;

import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This class defines the update procedure to download the latest version of
 * the INTERPRO protein domains and assign them to proteins/genes.
 */
public class INTERPROUpdateService extends UpdateServiceVO {

	public INTERPROUpdateService(OrganismVO organism, JFrame parent) {
		super(organism);
		updateServiceName = "INTERPRO";
		description = "Update INTERPRO Protein Domains (BIOMART+NCBI)";
	}

	@Override
	public void startUpdate(ClueGOUpdateProgressListener updateListener)
			throws OutOfMemoryError, IOException, SymolIDNotFoundException {
		if (ClueGOProperties.IS_COMMERCIAL) {
			LicenseDialog licenseDialog = new LicenseDialog(null,
					ClueGOProperties.getLicenseAgreementText(),
					new StringBuilder("Download files for ").append(updateServiceName).toString(), "License Agreement: ",
					description);
			if (!licenseDialog.isAgreed()) {
				// Declining the license leaves the stored files unchanged and returns as if the
				// update had finished.
				return;
			}
		}
		try {
			UpdateClueGOFiles.updateInterproOntology(organism, sourcePath, updateListener);
		} catch (AnnotationNotFoundException e) {
			// The AnnotationNotFoundException is kept as the cause, so the caller can still see
			// the original message.
			throw new IOException(e);
		} catch (Exception ex) {
			// Other exceptions do not propagate. The user sees a generic dialog and the method
			// returns normally.
			ex.printStackTrace();
			
			JOptionPane.showMessageDialog(null, "Can not update files!",
					"Can not update files", JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public boolean isAvailable() {
		// A null Ensembl database, or one set to the text "none", makes the update unavailable.
		// Any other value enables it.
		return organism.getEnsemblOrganismDB() != null ? !organism.getEnsemblOrganismDB().equals("none") : false;
	}

	@Override
	public String getToolTip() {
		if (isAvailable()) {
			return new StringBuilder(String.valueOf(updateServiceName)).append(" update.").toString();
		} else {
			return new StringBuilder("The ").append(updateServiceName).append(" update is not available for ")
					.append(organism.getName()).append("! Please check the organism.properties for the 'organism.kegg.name'").toString();
		}
	}
}
