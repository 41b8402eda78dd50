/*
 * Downloads KEGG compound pathways and assigns them to molecules. If the organism has no KEGG name
 * yet, the constructor starts a background thread to look up candidate KEGG organisms. The thread
 * stores the name only when exactly one candidate matches the organism's first taxonomy id.
 * Otherwise the name ends up as "none". isAvailable reads that same name, so it returns false
 * until the thread has finished and found a match. startUpdate always requires license agreement
 * before calling UpdateClueGOFiles.updateKEGGCompoundOntology.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices;

import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.SymolIDNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.LicenseDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;

import java.io.IOException;
import java.util.SortedMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This class defines the update procedure to download the latest version of
 * the KEGG pathways' NETWORKS and assign them to molecules/compounds.
 */
public class KEGGCompoundUpdateService extends UpdateServiceVO {

	public KEGGCompoundUpdateService(OrganismVO organism, JFrame parent) {
		super(organism);
		updateServiceName = "KEGG Compounds";
		description = "Update KEGG Compound Pathways";
		if (organism.getOrganismKEGGName() == null) {
			// Resolve the KEGG organism name in the background
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						SortedMap<String, String[]> keggOrganisms = ClueGOFileIO.getKEGGOrganismName(organism);
						// A candidate is accepted only if it is the single entry and the taxID at
						// index 0 parses to the organism's first taxonomy id. For example, one
						// entry with taxID "10" and a first taxonomy id of 10 is accepted, while
						// two entries always lead to the dialog.
						if (keggOrganisms.size() != 1
								|| Integer.parseInt(keggOrganisms.get(keggOrganisms.firstKey())[0]) != organism
										.getTaxonomyIds().iterator().next()) {
							String infoMessage = "";
							// Builds one "* name -> taxID:x name:y" line for each candidate, to be
							// listed in the dialog.
							for (String keggOrganismName : keggOrganisms.keySet()) {
								infoMessage += new StringBuilder("* ").append(keggOrganismName).append(" -> taxID:")
										.append(keggOrganisms.get(keggOrganismName)[0]).append(" name:")
										.append(keggOrganisms.get(keggOrganismName)[1]).append("\n").toString();
							}
							// With no candidates at all, firstKey throws here. The empty catch
							// then swallows that, along with any taxID parse failure.
							JOptionPane.showMessageDialog(null,
									new StringBuilder("Several possible KEGG organisms were found for the selected taxonomy ids!\nPlease specify 'one' of them in the ").append(organism.getName())
											.append(".properties files e.g. 'organism.kegg.name = ")
											.append(keggOrganisms.firstKey()).append("'!\n").append(infoMessage).toString(),
									"Several KEGG Organisms are Available:", JOptionPane.ERROR_MESSAGE);
						} else {
							organism.setOrganismKEGGName(keggOrganisms.firstKey());
						}
					} catch (Exception ex) {
					}
					// Any failure leaves the name as "none". Because "none" is non-null, no later
					// constructor call on this organism starts another lookup, and isAvailable
					// stays false.
					if (organism.getOrganismKEGGName() == null) {
						organism.setOrganismKEGGName("none");
					}
				}

			};
			thread.start();

		}
	}

	@Override
	public void startUpdate(ClueGOUpdateProgressListener updateListener)
			throws OutOfMemoryError, ClueGONoIdentifierFoundException, IOException, SymolIDNotFoundException {
		// Unlike the INTERPRO and miRNA services, this service shows the KEGG license every time,
		// not only in the commercial build.
		LicenseDialog licenseDialog = new LicenseDialog(null, getKEGGLicense(),
				new StringBuilder("Download files for ").append(updateServiceName).toString(), "License Agreement:",
				description);
		if (!licenseDialog.isAgreed()) {
			return;
		}

		UpdateClueGOFiles.updateKEGGCompoundOntology(organism, sourcePath, updateListener);

	}

	@Override
	public boolean isAvailable() {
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
