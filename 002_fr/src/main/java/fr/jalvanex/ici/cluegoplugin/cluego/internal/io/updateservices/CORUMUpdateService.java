package fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices;

import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;

import java.io.IOException;
import java.util.SortedMap;
import java.util.SortedSet;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * CORUM update service that is always offered, whatever the organism.
 */
public class CORUMUpdateService extends UpdateServiceVO{

	private final JFrame parent;

	public CORUMUpdateService(OrganismVO organism, SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap,JFrame parent) {
		super(organism);
		updateServiceName="CORUM";
		description = "Update CORUM complexes provided by MIPS Munich";
		this.parent=parent;
	}

	@Override
	public void startUpdate(ClueGOUpdateProgressListener updateListener) throws OutOfMemoryError, ClueGONoIdentifierFoundException, IOException {
		// Failures are shown to the user and not rethrown, so the caller sees a normal return.
		// Only errors such as OutOfMemoryError propagate.
		try {
			// The CORUM version and date are fixed values passed with every update.
			UpdateClueGOFiles.updateCORUM(organism, sourcePath, "3.0", "03.09.2018", updateListener);
		} catch (IOException ex) {
			// Any IOException is reported as missing annotations.
			ex.printStackTrace();
			JOptionPane.showMessageDialog(parent, ex.getMessage(), "No annotations found:", JOptionPane.ERROR_MESSAGE);
		} catch (Exception ex) {
			// Any other exception is reported as a changed file format.
			ex.printStackTrace();
			JOptionPane.showMessageDialog(parent, ex.getMessage(), "File format changed:", JOptionPane.ERROR_MESSAGE);
		}

		
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public String getToolTip() {
		// Since isAvailable always returns true, this hint is always the text shown.
		if (isAvailable()) {
			return "You don't have to update CORUM before each analysis. CORUM changes on half year basis!"; //$NON-NLS-1$
		} else {
			return new StringBuilder("The ").append(updateServiceName).append(" update is not available for ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					.append(organism.getName()).append("!").toString(); //$NON-NLS-1$
		}
	}

}
