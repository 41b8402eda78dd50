/*
 * Offers the Complex Portal complex update, whose availability is probed over the network when the
 * service is built. The constructor starts a background thread that asks the source URL for the
 * organism's first taxonomy id and stores whether a non-empty file is reported; isAvailable and
 * getToolTip read that flag. startUpdate turns the panel's gene-to-proteins map into a
 * protein-to-genes map and hands it, with the organism, source path and listener, to the shared
 * file updater, showing any exception as a dialog.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCytoPanelImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class COMPLEXPORTALUpdateService extends UpdateServiceVO {

    private final JFrame parent;

    private ClueGOCytoPanelImpl clueGOPanel;
    /**
     * Written by the probe thread and read from other threads, so volatile makes the result
     * visible to readers; it stays false until the probe finishes successfully.
     */
    private volatile boolean available;

    public COMPLEXPORTALUpdateService(OrganismVO organism, ClueGOCytoPanelImpl clueGOPanel) {
        super(organism);
        this.updateServiceName = "Complex Portal";
        this.description = "Update Complex Portal complexes provided by EMBL-EBI Hinxton";
        // The dialog parent is the host application's main frame taken from the panel, so
        // clueGOPanel must not be null.
        this.parent = clueGOPanel.getCySwingApplication().getJFrame();
        this.clueGOPanel = clueGOPanel;


        // Checks in the background whether a complex file exists for the organism's first taxonomy id
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // The URL is the configured source prefix, followed by the first taxonomy id
                    // in iteration order, followed by .tsv; the organism needs at least one
                    // taxonomy id.
                    String complexesUrl = ClueGOProperties.getInstance().getComplexPortalSourceURL() + organism.getTaxonomyIds().iterator().next() + ".tsv";
                    URLConnection connection = new URL(complexesUrl).openConnection();
                    try {
                        // getContentLength returns -1 when the length is unknown and 0 for an
                        // empty file, so both leave the service unavailable; only a positive
                        // length, such as 2048, makes it available.
                        available = (connection.getContentLength() > 0) ? true : false;
                    } finally {
                        if (connection instanceof HttpURLConnection) {
                            ((HttpURLConnection) connection).disconnect();
                        } else if (available) {
                            // ftp and file connections opened their stream to get the length
                            connection.getInputStream().close();
                        }
                    }
                } catch (IOException e) {
                    // A failed probe is only logged and marks the service unavailable; the
                    // constructor does not wait for the thread, so early isAvailable calls see
                    // false.
                    e.printStackTrace();
                    available = false;
                }
            }
        };
        t.start();

    }

    // Turns a gene -> proteins map into a protein -> genes map
    private SortedMap<String, SortedSet<String>> invertProteinMap(SortedMap<String, SortedSet<String>> proteinMap) {

        // Example: {G1: [P1, P2], G2: [P1]} becomes {P1: [G1, G2], P2: [G1]}. An empty input gives
        // an empty map, and a gene with an empty protein set leaves no entry. Both levels are
        // sorted collections, so proteins and their genes come out in natural order.
        SortedMap<String, SortedSet<String>> invertedProteinMap = new TreeMap<String, SortedSet<String>>();
        for (String geneKey : proteinMap.keySet()) {

            for (String protID : proteinMap.get(geneKey)) {
                if (invertedProteinMap.containsKey(protID)) {
                    SortedSet<String> set = invertedProteinMap.get(protID);
                    set.add(geneKey);
                } else {
                    SortedSet<String> set = new TreeSet<String>();
                    set.add(geneKey);
                    invertedProteinMap.put(protID, set);
                }
            }
        }
        return invertedProteinMap;
    }

    @Override
    public void startUpdate(ClueGOUpdateProgressListener updateListener) throws OutOfMemoryError, ClueGONoIdentifierFoundException, IOException {
        // IOException is shown as missing annotations, and any other exception as a format change.
        // Neither is rethrown, so startUpdate returns normally after a failure.
        try {
            // The inversion is redone on every update, so it uses whatever proteins map the panel
            // returns at that moment.
            SortedMap<String, SortedSet<String>> uniprotMap = this.invertProteinMap(clueGOPanel.getProteinsMap());
            UpdateClueGOFiles.updateCOMPLEXPORTAL(organism, sourcePath, uniprotMap, updateListener);

        } catch (IOException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(parent, ex.getMessage(), "No annotations found:", JOptionPane.ERROR_MESSAGE);

        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(parent, ex.getMessage(), "File format changed:", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public boolean isAvailable() {
        return this.available;
    }

    @Override
    public String getToolTip() {
        if (this.isAvailable()) {
            return "COMPLEXPORTAL";
        }
        return "The " + updateServiceName + " update is not available for " + organism.getName() + "!";

    }

}
