/*
 * Offers the ClinVar human disease update as an update service that is always available,
 * forwarding the organism, the inherited source path and the progress listener to the shared file
 * updater.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices;

import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.SymolIDNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;

import java.io.IOException;

import javax.swing.JFrame;

public class CLINVARHumanDiseasesUpdateService extends UpdateServiceVO {

    public CLINVARHumanDiseasesUpdateService(OrganismVO organism, JFrame parent) {
        super(organism);
        this.updateServiceName = "CLINVAR Human Diseases";
        this.description = "Update " +"CLINVAR Human Diseases";
    }

    @Override
    public void startUpdate(ClueGOUpdateProgressListener updateListener) throws OutOfMemoryError, ClueGONoIdentifierFoundException, IOException, SymolIDNotFoundException {

        // No exception is caught here, so any failure of the updater, SymolIDNotFoundException
        // included, reaches the caller of startUpdate.
        UpdateClueGOFiles.updateClinvarHumanDiseaseOntology(organism, sourcePath, updateListener);

    }

    @Override
    public boolean isAvailable() {
        // Availability does not depend on the organism, so getToolTip always returns its first
        // text.
        return true;

    }

    @Override
    public String getToolTip() {
        if (this.isAvailable()) {
            return "Clinvar is frequently udated.";
        }
        return "The " + updateServiceName + " update is not available for " + organism.getName() + "!" + " Please check the organism.properties";

    }

}
