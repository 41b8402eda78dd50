/*
 * Offers the NCBI Gene annotation update for one organism as an update service. It has the same
 * availability rule and error handling as the chromosomal-location service, but calls a different
 * updater. startUpdate forwards the organism, the inherited source path and the listener to the
 * shared updater.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices;

import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.AnnotationNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;

import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ENTREZGENEUpdateService extends UpdateServiceVO {

    private JFrame parent;

    public ENTREZGENEUpdateService(OrganismVO organism, JFrame parent) {
        super(organism);
        this.updateServiceName = "NCBI Gene (EntrezGene)";
        // Built after updateServiceName is assigned, so the description contains the full service
        // name.
        this.description = "Update the " + updateServiceName + " annotation (NCBI)";
        this.parent = parent;
    }

    @Override
    public void startUpdate(ClueGOUpdateProgressListener updateListener) throws OutOfMemoryError, ClueGONoIdentifierFoundException, IOException {
        try {
            // Only AnnotationNotFoundException becomes a dialog; IOException,
            // ClueGONoIdentifierFoundException and errors reach the caller.
            UpdateClueGOFiles.updateEntrezGeneAnnotation(organism, sourcePath, updateListener);
        } catch (AnnotationNotFoundException ex) {
            JOptionPane.showMessageDialog(parent, ex.getMessage(), "No " + updateServiceName + " Annotation Available:", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public boolean isAvailable() {

        // Available only when both NCBI URLs are set and non-empty; for example, a set gene-info
        // URL with an empty gene-to-accession URL gives false.
        if (organism.getGeneInfoUrl() != null && !organism.getGeneInfoUrl().equals("")
                && organism.getGene2AccessionNCBIUrl() != null && !organism.getGene2AccessionNCBIUrl().equals("")) {
            return true;
        }
        return false;
    }

    @Override
    public String getToolTip() {
        if (this.isAvailable()) {
            return "Update the " + updateServiceName + " annotation just from time to time, it can take long time and needs to download a large amount of data!";
        }
        return "The " + updateServiceName + " update is not available for " + organism.getName() + "!" + " Please check the " + organism.getName() + ".properties for the 'gene.info.url'";

    }

}
