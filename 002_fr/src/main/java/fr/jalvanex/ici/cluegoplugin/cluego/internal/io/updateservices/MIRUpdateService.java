/*
 * Downloads miRNA annotation and assigns it to the organism's genes. In the commercial build,
 * startUpdate first requires license agreement. It then makes sure a symbol-to-ID map exists. If
 * none was supplied, the map is read once from the files for the symbol ID column and kept in the
 * field, so later updates reuse it. The map, the source path and the listener are then passed to
 * UpdateClueGOFiles.updateMiRAnnotation. Availability depends on the organism having a miRNA URL
 * map.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.LicenseDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;

import java.io.IOException;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

/**
 * This class defines the update procedure to download the latest version of
 * the miRNA annotation and assign them to proteins/genes.
 */
public class MIRUpdateService extends UpdateServiceVO {

	/**
	 * Null means the map has not been read yet. startUpdate fills it from the annotation files and
	 * keeps it for later calls.
	 */
	private SortedMap<String, String> symbolIdMap;
	SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap;

	public MIRUpdateService(OrganismVO organism, SortedMap<String, String> symbolIdMap,
			SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap) {
		super(organism);
		updateServiceName = "miRNA";
		description = "Update the miRNA annotation";
		this.symbolIdMap = symbolIdMap;
		this.organismDirectoryLocationMap = organismDirectoryLocationMap;
	}

	@Override
	public void startUpdate(ClueGOUpdateProgressListener updateListener) throws OutOfMemoryError,
			ClueGONoIdentifierFoundException, IOException {
		if (ClueGOProperties.IS_COMMERCIAL) {
			LicenseDialog licenseDialog = new LicenseDialog(null, ClueGOProperties.getLicenseAgreementText(),
					new StringBuilder("Download files for ").append(updateServiceName).toString(), "License Agreement: ", description);
			if (!licenseDialog.isAgreed()) {
				return;
			}
		}
		// A map supplied to the constructor is used as given and never read again from the files.
		if (symbolIdMap == null) {
			symbolIdMap = new TreeMap<String, String>();
			// The gene aliases are collected only because the reader requires a target map. They
			// are not used after the read.
			SortedMap<String, SortedSet<String>> geneAliaseMap = new TreeMap<String, SortedSet<String>>();
			try {
				/*
				 * Gets the symbol ID mapping and the gene aliases
				 */
				ClueGOFileIO.readHGNCSymbolMap(symbolIdMap, geneAliaseMap,
						ClueGOProperties.getInstance().getSymbolID(),
						organismDirectoryLocationMap.get(organism.getName())
								.get(ClueGOProperties.getInstance().getSymbolID()),
						null, false);
			} catch (IOException e) {
				// A read failure is printed and passed on. The map is cleared so that a later
				// update reads the files again.
				e.printStackTrace();
				symbolIdMap = null;
				throw e;
			}
		}
		// Runs only after a map is available. A failed read throws before this point, so the
		// update never runs without a map.
		UpdateClueGOFiles.updateMiRAnnotation(organism, symbolIdMap, sourcePath, updateListener);

	}

	@Override
	public boolean isAvailable() {
		// Only the presence of the miRNA URL map is checked, not whether it contains any URLs.
		if (organism.getMiRNA_URLsMap() != null) {
			return true;
		}
		return false;
	}

	@Override
	public String getToolTip() {
		if (isAvailable()) {
			return "Update the annotation just from time to time, it can take long time and needs to download a large amount of data!";
		} else {
			return new StringBuilder("The ").append(updateServiceName).append(" update is not available for ").append(organism.getName())
					.append("! Please check the organism.properties for the 'gene.info.url'").toString();
		}
	}

}
