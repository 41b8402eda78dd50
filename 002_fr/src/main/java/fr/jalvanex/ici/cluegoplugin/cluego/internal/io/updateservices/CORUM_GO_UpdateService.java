/*
 * Offers the CORUM complex update paired with the GO ontology as an always-available update
 * service. It differs from the FUNCAT variant only in the ontology type and in stamping the
 * release with the day the update runs. Exceptions from the shared CORUM updater become error
 * dialogs instead of propagating.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices;

import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SortedMap;
import java.util.SortedSet;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class CORUM_GO_UpdateService extends UpdateServiceVO {

    private final JFrame parent;
    private static final String OBO_TYPE = "GO";

    public CORUM_GO_UpdateService(OrganismVO organism,
            SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap, JFrame parent) {
        super(organism);
        this.updateServiceName = "CORUM with GO";
        this.description = "Update CORUM complexes provided by MIPS Munich with GO ontology";
        this.parent = parent;

    }

    @Override
    public void startUpdate(ClueGOUpdateProgressListener updateListener) throws OutOfMemoryError, ClueGONoIdentifierFoundException, IOException {
        try {

            // The release string is the current date in the JVM default time zone, formatted as a
            // two-digit day, a two-digit month and a four-digit year separated by dots.
            Date date = new Date();

            // A new SimpleDateFormat is created on each call; that class is not thread-safe, so a
            // local instance is never shared between concurrent updates.
            DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
            String releaseDate = DATE_FORMAT.format(date);

            UpdateClueGOFiles.updateCORUM(OBO_TYPE, organism, sourcePath, "3.0", releaseDate, updateListener);

        } catch (IOException ex) {
            // IOException maps to a missing-annotations dialog and any other Exception to a
            // format-change dialog; OutOfMemoryError is not an Exception and still propagates.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(parent, ex.getMessage(), "No annotations found:", JOptionPane.ERROR_MESSAGE);

        } catch (Exception ex) {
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
        if (this.isAvailable()) {
            return "You don't have to update CORUM before each analysis. CORUM changes on half year basis!";
        }
        return "The " + updateServiceName + " update is not available for " + organism.getName() + "!";

    }

}
