/*
 * Prepares ClueGO's versioned data directory, loads its properties, checks licenses and then
 * starts the west-side panel. The menu path shows a centered splash screen and runs the panel
 * startup on a separate worker thread. The CyREST path runs it on the calling thread with no
 * splash. The volatile isRunning flag, shared by the caller and that worker thread, stops a second
 * menu click from starting another run. When the panel is already initialized or a run is under
 * way, the menu path shows the license dialog and the about box instead.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOMenuAction;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOLicenseException;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOSplashScreen;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

import jlk.LicenseHandler;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.application.swing.CytoPanelState;

/**
 * Initializes ClueGO.
 */
public class ClueGOMenuActionImpl extends AbstractCyAction implements ClueGOMenuAction {

    private static final long serialVersionUID = 1L;

    private final ClueGOCyActivator clueGOCyActivator;
    private final CySwingApplication cySwingApplication;

    /**
     * Set true before the worker thread starts, and set back to false only if startup throws.
     * While it is true, the menu cannot launch a second startup.
     */
    private volatile boolean isRunning;

    /**
     * @param clueGOCyActivator The main Cytoscape app activator.
     */
    public ClueGOMenuActionImpl(ClueGOCyActivator clueGOCyActivator) {
        super(ClueGOProperties.CLUEGO, clueGOCyActivator.getMyCytoscapeService(CyApplicationManager.class), null, null);
        this.clueGOCyActivator = clueGOCyActivator;
        setPreferredMenu("Apps");
        clueGOCyActivator.registerMyService(this);
        // getMyCytoscapeService returns null when the lookup throws, so this field can be null.
        cySwingApplication = clueGOCyActivator.getMyCytoscapeService(CySwingApplication.class);
        isRunning = false;
    }

    /**
     * Shortcut to initialize ClueGO.
     *
     * @param actionEvent The action event.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        initializeClueGO(false);
    }

    /**
     * Starts ClueGO from CyREST.
     */
    @Override
    public void initializeClueGO() {
        initializeClueGO(true);
    }

    /**
     * Starts ClueGO.
     */
    //Main initialization method
    public void initializeClueGO(boolean isCyRest) {

        try {
            // getBundleVersion prefixes "v", so a Bundle-Version header of 2.5 gives the folder
            // ROOT_PATH/v2.5, one data directory per installed version.
            String rootPathVersion = ClueGOProperties.ROOT_PATH + File.separator + clueGOCyActivator.getBundleVersion();
            // mkdirs also creates missing parent folders; its result is not checked.
            if (!new File(rootPathVersion).exists()) {
                new File(rootPathVersion).mkdirs();
            }

            // Each file is copied only when absent, so copies already in the folder are kept on
            // later starts.
            for (String prop : new String[]{"clueGO.props", "obo-namespace.props"}) {
                File newFile = new File(rootPathVersion + File.separator + prop);

                // Write the properties files to data dir if there aren't yet:
                if (!newFile.exists()) {
                    ClueGOProperties.extractFileFromJar(rootPathVersion, prop);
                }
            }

            // Runs after extraction so the named props file already exists in the directory passed
            // in.
            ClueGOProperties.getInstance(rootPathVersion, clueGOCyActivator.getBundleName(), clueGOCyActivator.getBundleVersion(), clueGOCyActivator.getBundleDescription(), clueGOCyActivator.getBundleLastModified(), "clueGO.props");

            // check the licenses
            ClueGOProperties.checkLicenses();
                // When this check returns false, nothing else happens and no message is shown.
                if (ClueGOProperties.checkModulePermission(ClueGOProperties.MODULE_NAME_CLUEGO)) {

                    CytoPanel cytoPanelWest = cySwingApplication.getCytoPanel(CytoPanelName.WEST);

                    if (cytoPanelWest.getState() == CytoPanelState.HIDE) {
                        cytoPanelWest.setState(CytoPanelState.DOCK);
                    }

                    final ClueGOCytoPanelImpl clueGOCytoPanel = ClueGOCytoPanelImpl.instance(clueGOCyActivator);
                    // isRunning stays true after a successful run, so later menu clicks fall
                    // through to the about branch.
                    if (!clueGOCytoPanel.isInitialized() && !isRunning) {
                        if (!isCyRest) {
                            final ClueGOSplashScreen clueGOSplashScreen = new ClueGOSplashScreen();

                            Dimension screenSize =
                                    Toolkit.getDefaultToolkit().getScreenSize();
                            Dimension splashSize = clueGOSplashScreen.getSize();
                            // Centers the splash, e.g. a 1920x1080 screen and a 400x300 splash
                            // give (760, 390).
                            clueGOSplashScreen.setLocation((screenSize.width - splashSize.width) / 2,
                                    (screenSize.height - splashSize.height) / 2);

                            clueGOSplashScreen.setVisible(true);

                            // Set before the thread starts, so a click arriving during startup
                            // already sees it.
                            isRunning = true;
                            Thread startClueGOThread = new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        clueGOCytoPanel.run(clueGOSplashScreen);
                                    } catch (Exception e) {
                                        // Reset only on failure, so the user can try again. The
                                        // wrapped exception ends the worker thread and never
                                        // reaches the catch blocks below.
                                        isRunning = false;
                                        throw new RuntimeException(e);
                                    } finally {
                                        // The splash closes whether startup succeeds or fails.
                                        clueGOSplashScreen.dispose();
                                    }
                                }
                            };
                            startClueGOThread.start();
                        } else {
                            // Runs synchronously, so its exceptions reach the catch blocks below;
                            // isRunning is not touched on this path.
                            clueGOCytoPanel.run(null);
                        }
                    } else {
                        if (!isCyRest) {
                            // A true result from the dialog triggers a new registration.
                            if (LicenseHandler.showLicenseOrRelicenseDialog()) {
                                ClueGOProperties.register("New Registration");
                            }
                            ClueGOProperties.showAbout();
                        }
                    }
                }

        } catch (ClueGOLicenseException ex) {
            // Only license failures reach the user as a dialog over the main frame; other
            // exceptions are just printed.
            JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), ex.getMessage());
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
