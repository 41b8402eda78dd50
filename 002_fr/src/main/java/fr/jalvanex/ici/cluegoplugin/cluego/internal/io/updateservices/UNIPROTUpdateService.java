/*
 * Runs a UniProt annotation update for one organism, using the gene symbol map held by the ClueGO
 * panel. startUpdate passes the organism's name and taxonomy ids, the map returned by invertMap,
 * and the inherited sourcePath to UpdateClueGOFiles.updateUniProtMapping. Availability depends on
 * the organism's enable-not-found-ids setting, and the tooltip explains which case applies.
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

public class UNIPROTUpdateService extends UpdateServiceVO{


	private JFrame parent;
	private ClueGOCytoPanelImpl clueGOPanel;

	public UNIPROTUpdateService(OrganismVO organismSelected, ClueGOCytoPanelImpl clueGOPanel){

		super(organismSelected);
		updateServiceName="UniProt";
		description="Update the "+updateServiceName+" annotation";
		// The dialog parent comes from the panel's Cytoscape application frame, so the panel must
		// already be connected to it when the service is built.
		this.parent=clueGOPanel.getCySwingApplication().getJFrame();
		this.clueGOPanel=clueGOPanel;

	}

	/**
	 * Only a missing annotation is turned into a dialog; IOException,
	 * ClueGONoIdentifierFoundException and every other failure propagate to the caller.
	 */
	@Override
	public void startUpdate(ClueGOUpdateProgressListener updateListener) throws OutOfMemoryError, ClueGONoIdentifierFoundException, IOException {

		try {

			// The panel's map is first passed through invertMap, and the update receives that
			// result as its gene symbol map.
			SortedMap<String, String> geneSymbolMap = invertMap(clueGOPanel.getGeneSymbolMap());
			UpdateClueGOFiles.updateUniProtMapping(organism.getName(),organism.getTaxonomyIds(),geneSymbolMap, sourcePath,false,updateListener);

		} catch (AnnotationNotFoundException e) {
			JOptionPane.showMessageDialog(parent,e.getMessage(),"No "+updateServiceName+" Annotation Available:",JOptionPane.ERROR_MESSAGE);
		}

	}

	@Override
	public boolean isAvailable() {
		// Available only when the organism does not enable not-found ids, which matches the reason
		// the tooltip gives otherwise.
		return !organism.getEnableNotFoundIDs();
	}

	@Override
	public String getToolTip() {
		if(isAvailable()){
			return "Update the "+updateServiceName+" is only possible if "+organism.getName()+" has an "+updateServiceName+" Annotation!";
		}
		return "The "+updateServiceName+" update is not available for "+organism.getName()+" the option 'enable.not.found.ids' for the GO update is set 'true' in the "+organism.getName()+".properties!";
	}

}
