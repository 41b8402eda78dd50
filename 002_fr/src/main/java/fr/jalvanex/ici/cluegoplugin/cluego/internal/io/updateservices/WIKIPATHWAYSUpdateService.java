/*
 * Downloads WikiPathways pathway files for one organism through
 * UpdateClueGOFiles.updateWikiPathways, writing under the inherited sourcePath. In commercial
 * builds the user must first accept a license dialog, and declining ends the update before any
 * download. An unknown organism is reported in an error dialog, and other failures propagate to
 * the caller.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOrganismNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.LicenseDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;

import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class WIKIPATHWAYSUpdateService extends UpdateServiceVO {

	private JFrame parent;

	public WIKIPATHWAYSUpdateService(OrganismVO organismSelected, JFrame parent) {
		super(organismSelected);
		updateServiceName = "WikiPathways";
		description = "Update WikiPathways Pathways";
		this.parent = parent;
	}

	@Override
	public void startUpdate(ClueGOUpdateProgressListener updateListener)
			throws OutOfMemoryError, ClueGONoIdentifierFoundException,
			IOException {

		// The license gate runs before any download. The dialog is built with no parent frame, and
		// its agreement state is read immediately after construction.
		if (ClueGOProperties.IS_COMMERCIAL) {

			boolean isAgreed;
			String licenseMode = "Download files for " + updateServiceName;
			String nextUpdate = "License Agreement: ";
			LicenseDialog licenseDialog = new LicenseDialog(null,
					ClueGOProperties.getLicenseAgreementText(), licenseMode,
					nextUpdate, description);
			isAgreed = licenseDialog.isAgreed();

			// Declining returns silently, with no dialog and no progress reported.
			if (!isAgreed) {
				return;
			}

		}
		try {
			UpdateClueGOFiles.updateWikiPathways(organism, sourcePath,
					updateListener);
		} catch (ClueGOOrganismNotFoundException e) {
			JOptionPane.showMessageDialog(parent, e.getMessage(),
					"Error: Organism not found!", JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public boolean isAvailable() {
		// Available only when the organism has a WikiPathways id that is not blank after trimming.
		// For example, a null id or an id made only of spaces makes the service unavailable.
		return organism.getWikiId() != null ? !organism.getWikiId().trim()
				.equals("") : false;
	}

	@Override
	public String getToolTip() {
		if (isAvailable()) {
			return "You can update WikiPathways before each analysis. It doesn't take long.";
		}
		return "The "
				+ updateServiceName
				+ " update is not available for "
				+ organism.getName()
				+ "! Please check the organism.properties for the 'organism.wikipathway.id'";
	}

}
