/*
 * Update service for IntAct interaction data for one organism. When ClueGOProperties.IS_COMMERCIAL
 * is set, startUpdate first shows a CC BY 4.0 license dialog and stops quietly if it is declined.
 * Otherwise it hands the organism, the inherited sourcePath and the listener to
 * UpdateCluePediaFiles.updateIntActEdgeFile.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.updateservices;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.SymolIDNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.LicenseDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.OrganismNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.UpdateCluePediaFiles;

import java.io.IOException;

public class IntActUpdateService extends UpdateServiceVO{

	public IntActUpdateService(OrganismVO organism) {
		super(organism);
		
		// These inherited fields are filled right after super, so the base class constructor
		// cannot see these values yet.
		super.updateServiceName = "IntAct";
		super.description = "Update IntAct Interactions";
	}
	
	@Override
	public void startUpdate(ClueGOUpdateProgressListener updateListener) throws OutOfMemoryError,
			ClueGONoIdentifierFoundException, IOException, SymolIDNotFoundException {
		
		if (ClueGOProperties.IS_COMMERCIAL) {
			LicenseDialog licenseDialog = new LicenseDialog(null, getCreativeCommonsLicense(),
					"Create/Update IntAct data", "License Agreement:",
					"IntAct protein-protein interaction data is distributed under the CREATIVE COMMONS (Attribution 4.0 International (CC BY 4.0)) License!\n");
			// A declined license returns normally without throwing, so the caller cannot tell this
			// apart from a finished update.
			if(!licenseDialog.isAgreed()) return;
		}
		
		
		try {
			UpdateCluePediaFiles.updateIntActEdgeFile(organism, sourcePath, updateListener);
		} catch (OrganismNotFoundException e) {
			e.printStackTrace();
			// An organism lookup failure becomes an IOException that carries only the message; the
			// stack trace is just printed.
			throw new IOException(e.getMessage());
		}
	}

	@Override
	public boolean isAvailable() {
		
		// The service reports itself available for every organism, whatever the organism data
		// holds.
		return true;
	}

	@Override
	public String getToolTip() {

		// Since isAvailable always returns true, only the first message is ever returned.
		if(isAvailable())
			return "You don't have to update KEGG before each analysis. KEGG changes monthly!";
		else
			return "The " + super.updateServiceName + " update is not available for " + 
					organism.getName() + 
					"! Please check the organism.properties for the 'organism.kegg.name'";
	}

}
