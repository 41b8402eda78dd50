/*
 * Offers the Ensembl mapping update for one organism as an update service. Availability comes from
 * the organism's configured Ensembl database name. startUpdate forwards the organism, the
 * inherited source path and the progress listener to the shared updater and turns each failure
 * into an error dialog. One dedicated message tells the user how to pick a single organism or
 * switch the lookup off in the organism's properties file.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices;

import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.AnnotationNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoPerfectMatchForEnsemblOrganismFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;

import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ENSEMBLUpdateService extends UpdateServiceVO {

    private final JFrame parent;

    public ENSEMBLUpdateService(OrganismVO organism, JFrame parent) {
        super(organism);
        this.updateServiceName = "Ensembl";
        this.description = "Update the Ensembl annotation (BIOMART+NCBI)";
        this.parent = parent;
    }

    @Override
    public void startUpdate(ClueGOUpdateProgressListener updateListener) throws OutOfMemoryError, ClueGONoIdentifierFoundException, IOException {
        try {

            // Catch order matters: the two specific exceptions get their own dialogs, and the
            // final catch of Exception absorbs everything else, IOException included. Only errors
            // such as OutOfMemoryError leave the method.
            UpdateClueGOFiles.updateEnsemblMapping(organism, sourcePath, updateListener);
        } catch (AnnotationNotFoundException ex) {
            JOptionPane.showMessageDialog(parent, ex.getMessage(), "No Ensembl Annotation Available:", JOptionPane.ERROR_MESSAGE);
        } catch (ClueGONoPerfectMatchForEnsemblOrganismFoundException ex) {
            // The message names the two properties keys to set to none, and ex.getMessage() is
            // appended at its end.
            JOptionPane.showMessageDialog(parent,
                    "No Perfect Match for Ensembl Organism was found for the selected taxonomy ids!\n"
                    + "Please specify 'one' of them in the "+ organism.getName() +".properties files!\n"
                    + "If you don't want to get this message anymore set:\n"
                    + "ensembl.organism = none\n"
                    + "and\n"
                    + "ensembl.mart.db = none\n"
                    + ex.getMessage(), "Ambigous Ensembl Organisms are Available:", JOptionPane.ERROR_MESSAGE);
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(parent, "Can not update files!", "Can not update files", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public boolean isAvailable() {

        // A null database name, or the exact string none compared case-sensitively, makes the
        // service unavailable; any other value, the empty string included, counts as available.
        return organism.getEnsemblOrganismDB() != null ? !organism.getEnsemblOrganismDB().equals("none") : false;
    }

    @Override
    public String getToolTip() {
        if (this.isAvailable()) {
            return "Update the Ensembl is only possible if " + organism.getName() + " has an Ensembl Annotation!";

        }
        return "The " + updateServiceName + " update is not available for " + organism.getName() + "!" + " Please check the organism.properties for the 'gene.info.url'";

    }

}
