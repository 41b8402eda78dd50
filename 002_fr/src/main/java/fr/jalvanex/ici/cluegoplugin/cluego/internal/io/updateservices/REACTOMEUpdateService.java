/*
 * Downloads REACTOME pathways and reactions and assigns them to the organism's genes. At each
 * update, startUpdate takes the gene symbol map and the Ensembl gene map from the ClueGO panel.
 * The Ensembl map is passed through invertMap, and both maps go to
 * UpdateClueGOFiles.updateREACTOMEOntology. A changed file format is reported to the user in a
 * dialog, while other errors propagate to the caller. Availability depends on the organism's
 * REACTOME id.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices;

import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.AnnotationNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCytoPanelImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;

import java.io.IOException;
import java.util.SortedMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This class defines the update procedure to download the latest version of
 * the REACTOME pathways' NETWORKS and assign them to proteins/genes.
 */
public class REACTOMEUpdateService extends UpdateServiceVO {

	/**
	 * The application frame, read once in the constructor, is used as the owner of the error
	 * dialog.
	 */
	private JFrame parent;
	private ClueGOCytoPanelImpl clueGOPanel;

	public REACTOMEUpdateService(OrganismVO organism, ClueGOCytoPanelImpl clueGOPanel) {
		super(organism);
		updateServiceName = "REACTOME";
		description = "Update REACTOME pathways/reactions";
		parent = clueGOPanel.getCySwingApplication().getJFrame();
		this.clueGOPanel = clueGOPanel;
	}

	@Override
	public void startUpdate(ClueGOUpdateProgressListener updateListener) throws OutOfMemoryError,
			ClueGONoIdentifierFoundException, IOException {
		// The maps are fetched at each update, so changes made in the panel since construction are
		// used.
		SortedMap<String, String> geneSymbolMap = clueGOPanel.getGeneSymbolMap();
		SortedMap<String, String> ensemblGeneMap = invertMap(clueGOPanel.getEnsemblGeneMap());
		try {
			UpdateClueGOFiles.updateREACTOMEOntology(organism, geneSymbolMap, ensemblGeneMap, sourcePath,
					updateListener);
		} catch (AnnotationNotFoundException ex) {
			// Only this exception is caught. Its message is shown and the method returns normally,
			// while IOException and other exceptions propagate.
			JOptionPane.showMessageDialog(parent, ex.getMessage(), "File format changed:", JOptionPane.ERROR_MESSAGE);
		}

	}

	@Override
	public boolean isAvailable() {
		// A null, empty or whitespace-only REACTOME id makes the update unavailable. For example,
		// "  " trims to "" and gives false.
		return organism.getReactomeId() != null ? !organism.getReactomeId().trim().equals("") : false;
	}

	@Override
	public String getToolTip() {
		if (isAvailable()) {
			return "You don't have to update REACTOME before each analysis. REACTOME changes monthly!";
		} else {
			return new StringBuilder("The ").append(updateServiceName).append(" update is not available for ").append(organism.getName())
					.append("! Please check the organism.properties for the 'organism.reactome.id'").toString();
		}
	}

}
