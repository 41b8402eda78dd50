/*
 * Offers the chromosomal-location annotation update for one organism as an update service. The
 * constructor fixes the service name and description and keeps a parent frame for dialogs.
 * isAvailable gates the service on two configured download URLs, and getToolTip picks its text
 * from that check. startUpdate hands the organism, the inherited source path and the progress
 * listener to the shared file updater, and turns a missing-annotation failure into an error
 * dialog.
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

public class CHROMOSOMAL_LOCATONUpdateService extends UpdateServiceVO {

    private JFrame parent;

    public CHROMOSOMAL_LOCATONUpdateService(OrganismVO organism, JFrame parent) {
        super(organism);
        this.updateServiceName = "ChromosomalLocation";
        // The description is built after updateServiceName is assigned, so it contains the service
        // name.
        this.description = "Update the " + updateServiceName + " annotation";
        this.parent = parent;
    }

    @Override
    public void startUpdate(ClueGOUpdateProgressListener updateListener) throws OutOfMemoryError, ClueGONoIdentifierFoundException, IOException {
        try {
            // Only AnnotationNotFoundException is caught and shown in a dialog; IOException,
            // ClueGONoIdentifierFoundException and errors pass on to the caller.
            UpdateClueGOFiles.updateChromosomalLocationAnnotation(organism, sourcePath, updateListener);
        } catch (AnnotationNotFoundException ex) {
            JOptionPane.showMessageDialog(parent, ex.getMessage(), "No " + updateServiceName + " Annotation Available:", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public boolean isAvailable() {

        // Both the gene-info URL and the gene-to-accession URL must be non-null and non-empty; a
        // null or empty value for either one makes the service unavailable.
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
