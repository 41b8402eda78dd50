package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOClusterInputPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOLayoutPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.SplashScreenTaskMonitor;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.SortedMap;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;

/**
 * Scroll pane used as a Cytoscape panel component that also takes the listener roles it declares.
 * Each sub-panel is built lazily by its getter on first call and reused afterwards, so layout code
 * runs once per panel.
 */
public class ClueGOCytoPanelImpl extends JScrollPane implements CytoPanelComponent, ActionListener, PropertyChangeListener, ChangeListener, ClueGOProgressListener, ClueGOCyPanelManager, ListSelectionListener, NetworkViewAddedListener, NetworkViewDestroyedListener {

    // CluGO Panels
    private ClueGOJPanel clueGOFreeMemoryPanel;
    private ClueGOJPanel clueGOUpdateProgressPanel;
    private ClueGOJPanel clueGOStatisticalPanel;
    private ClueGOJPanel clueGOReferenceGeneSetPanel;
    private ClueGOJPanel loadDataPanel;
    private ClueGOJPanel startClueGOAnalysisPanel;
    private ClueGOJPanel preferredLayoutPanel;


    // title for cluGO plugin "update data" panel
    private TitledBorder updateProgressBorder;
    /**
     * Stays null until getStartClueGOAnalysisPanel first runs, so any use before then must handle
     * null.
     */
    private TitledBorder startPanelBorder = null;

    // Cytoscape core object.
    private final CySwingApplication cySwingApplication;
    

    /**
     * Keyed by cluster number. Iteration is in ascending key order, which fixes the top-to-bottom
     * order of the cluster input panels in the load-data panel.
     */
    private SortedMap<Integer, ClueGOClusterInputPanel> clueGOClusterInputPanelMap;

    private ClueGOLayoutPanel clueGOLayoutPanel;


    /**
     * Builds the load-data panel on the first call and returns the cached one after that. Cluster
     * input panels are read from clueGOClusterInputPanelMap only at that first build, so the map
     * must be non-null and filled beforehand. Entries added to the map later do not appear in this
     * cached layout.
     */
    private ClueGOJPanel getLoadDataPanel(SplashScreenTaskMonitor taskMonitor) throws Exception {
        if (loadDataPanel == null) {
            // A null monitor is allowed; the panel is still built but no status message is posted.
            if (taskMonitor != null) {
                taskMonitor.setStatusMessage("Create Load Data Panel");
            }
            // Blocks the calling thread for 300 ms before building. An interrupt surfaces as
            // InterruptedException through the throws clause.
            Thread.sleep(300);

            loadDataPanel = new ClueGOJPanel();
            loadDataPanel.setBorder(BorderFactory.createTitledBorder(null, "Load Marker List(s)", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, ClueGOProperties.DIALOG_FONT_LARGE, Color.darkGray));

            GroupLayout loadDataPanelLayout = new GroupLayout(loadDataPanel);
            loadDataPanel.setLayout(loadDataPanelLayout);

            // The horizontal axis is one parallel group of rows, each row a sequential group, so
            // all rows share the panel width.
            GroupLayout.Group horizontalGroup = loadDataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(loadDataPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(getOrganismComboBox(), 0, 150, Short.MAX_VALUE)
                            .addComponent(getDownloadOrganismsLabel(), 0, (int) getOrganismComboBox().getPreferredSize().getHeight(), (int) getOrganismComboBox().getPreferredSize().getHeight())
                            .addComponent(getCreateOrganismsLabel(), 0, (int) getOrganismComboBox().getPreferredSize().getHeight(), (int) getOrganismComboBox().getPreferredSize().getHeight())
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(getRefreshOrganismsLabel(), 0, (int) getOrganismComboBox().getPreferredSize().getHeight(), (int) getOrganismComboBox().getPreferredSize().getHeight())
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(getSupportedGeneIdentifierComboBox(), GroupLayout.PREFERRED_SIZE, 120, Short.MAX_VALUE)
                            .addComponent(getDownloadDataLabel(), 0, (int) getOrganismComboBox().getPreferredSize().getHeight(), (int) getOrganismComboBox().getPreferredSize().getHeight())
                            .addContainerGap())
                    .addGroup(loadDataPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(getNodeAttributeComboBox(), 0, 100, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(getRefreshAttributesButton(), GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap());


            // GroupLayout needs every component placed in both axes. Each panel added here must
            // also be added to the vertical group below, and both loops must walk the same map.
            for (Integer clusterNumber : clueGOClusterInputPanelMap.keySet()) {
                horizontalGroup.addComponent(clueGOClusterInputPanelMap.get(clusterNumber).getPanel());
            }

            // Using s for minimum, preferred and maximum fixes the add and remove buttons at 23 px
            // in each axis they are placed in.
            int s = 23;
            GroupLayout.Group seqGroup = loadDataPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(getAddClusterButton(), s, s, s)
                    .addComponent(getRemoveClusterButton(), s, s, s)
                    .addContainerGap();
            // Added after the cluster panels so the button row lines up under them. The vertical
            // group places the buttons last as well.
            horizontalGroup.addGroup(seqGroup);
            loadDataPanelLayout.setHorizontalGroup(
                    horizontalGroup);

            // Vertical order: organism row, node-attribute row, cluster panels in ascending key
            // order, then the add/remove buttons.
            GroupLayout.Group sequentialGroup = loadDataPanelLayout.createSequentialGroup()
                    .addGroup(loadDataPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                            .addComponent(getOrganismComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(getDownloadOrganismsLabel(), GroupLayout.PREFERRED_SIZE, (int) getOrganismComboBox().getPreferredSize().getHeight(), GroupLayout.PREFERRED_SIZE)
                            .addComponent(getCreateOrganismsLabel(), GroupLayout.PREFERRED_SIZE, (int) getOrganismComboBox().getPreferredSize().getHeight(), GroupLayout.PREFERRED_SIZE)
                            .addComponent(getRefreshOrganismsLabel(), GroupLayout.PREFERRED_SIZE, (int) getOrganismComboBox().getPreferredSize().getHeight(), GroupLayout.PREFERRED_SIZE)
                            .addComponent(getSupportedGeneIdentifierComboBox())
                            .addComponent(getDownloadDataLabel(), GroupLayout.PREFERRED_SIZE, (int) getOrganismComboBox().getPreferredSize().getHeight(), GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(loadDataPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(getNodeAttributeComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(getRefreshAttributesButton()))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);

            // Must mirror the horizontal loop above, otherwise a cluster panel would be placed in
            // only one axis.
            for (Integer clusterNumber : clueGOClusterInputPanelMap.keySet()) {
                sequentialGroup.addComponent(clueGOClusterInputPanelMap.get(clusterNumber).getPanel());
            }

            GroupLayout.Group paraGroup = loadDataPanelLayout.createParallelGroup()
                    .addComponent(getAddClusterButton(), s, s, s)
                    .addComponent(getRemoveClusterButton(), s, s, s);

            sequentialGroup.addGroup(paraGroup);

            GroupLayout.Group verticalGroup = loadDataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING);

            verticalGroup.addGroup(sequentialGroup);

            loadDataPanelLayout.setVerticalGroup(verticalGroup);


        }
        return loadDataPanel;
    }

    /**
     * The layout panel is created once around the shared apply-layout button. Every call,
     * including the two made while building the preferred-layout panel, hides it again.
     */
    private ClueGOLayoutPanel getClueGOLayoutPanel() {
        if (clueGOLayoutPanel == null) {
            clueGOLayoutPanel = new ClueGOLayoutPanel(cySwingApplication, getApplyLayoutButton());
        }
        // Runs on each call, not only on creation. Code that shows this panel must do so after its
        // last call to this getter.
        clueGOLayoutPanel.setVisible(false);
        return clueGOLayoutPanel;
    }

    /**
     * The layout is built once, but visibility is re-read from ClueGOProperties.ENABLE_OPENCL on
     * every call. A change to that flag takes effect the next time this getter runs.
     */
    private ClueGOJPanel getPreferredLayoutPanel() {
        if (preferredLayoutPanel == null) {
            preferredLayoutPanel = new ClueGOJPanel();
            TitledBorder border = BorderFactory.createTitledBorder(null, "Preferred Layout", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, ClueGOProperties.DIALOG_FONT_LARGE, Color.darkGray);
            preferredLayoutPanel.setBorder(border);
            GroupLayout panelLayout = new GroupLayout(preferredLayoutPanel);
            preferredLayoutPanel.setLayout(panelLayout);
            panelLayout.setHorizontalGroup(
                    panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(panelLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .addGroup(panelLayout.createParallelGroup()
                                            .addComponent(getClueGOLayoutPanel(), 0, 150, Short.MAX_VALUE)
                                            .addGroup(panelLayout.createSequentialGroup()
                                                    .addComponent(getSelectPreferredLayoutLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                    .addComponent(getSelectPreferredLayoutComboBox(), 0, 170, Short.MAX_VALUE)
                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                    .addComponent(getApplyLayoutButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))

                                    )
                                    .addContainerGap())

            );


            panelLayout.setVerticalGroup(
                    panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(panelLayout.createSequentialGroup()
                                    .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addGroup(panelLayout.createSequentialGroup()
                                                    .addComponent(getClueGOLayoutPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                    .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                            .addComponent(getSelectPreferredLayoutLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                            .addComponent(getSelectPreferredLayoutComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                            .addComponent(getApplyLayoutButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))

                                            )
                                    ))
            );
        }

        preferredLayoutPanel.setVisible(ClueGOProperties.ENABLE_OPENCL);
        return preferredLayoutPanel;
    }


    /**
     * Unlike most borders here, the title border is kept in startPanelBorder, so it stays
     * reachable after the panel is built.
     */
    private ClueGOJPanel getStartClueGOAnalysisPanel() {
        if (startClueGOAnalysisPanel == null) {

            startClueGOAnalysisPanel = new ClueGOJPanel();
            startPanelBorder = BorderFactory.createTitledBorder(null, "ClueGO Functional Analysis", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, ClueGOProperties.DIALOG_FONT_LARGE, Color.darkGray);

            startClueGOAnalysisPanel.setBorder(startPanelBorder);
            GroupLayout startClueGOAnalysisPanelLayout = new GroupLayout(startClueGOAnalysisPanel);
            startClueGOAnalysisPanel.setLayout(startClueGOAnalysisPanelLayout);
            startClueGOAnalysisPanelLayout.setHorizontalGroup(
                    startClueGOAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(startClueGOAnalysisPanelLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(getClueGOProgressBar(), 0, 130, Short.MAX_VALUE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(getStartClueGO(), GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                    .addContainerGap())

            );


            startClueGOAnalysisPanelLayout.setVerticalGroup(
                    startClueGOAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                            .addGroup(startClueGOAnalysisPanelLayout.createSequentialGroup()
                                    .addGroup(startClueGOAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                            .addComponent(getClueGOProgressBar(), GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(getStartClueGO(), GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                                    .addContainerGap()));

        }
        return startClueGOAnalysisPanel;
    }


    /**
     * Holds only the free-memory bar. It uses the small dialog font, unlike the other panels.
     */
    private ClueGOJPanel getClueGOFreeMemoryPanel() {
        if (clueGOFreeMemoryPanel == null) {

            clueGOFreeMemoryPanel = new ClueGOJPanel();
            TitledBorder freeMemoryBorder = BorderFactory.createTitledBorder(null, "Remaining Free Cytoscape Memory", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, ClueGOProperties.DIALOG_FONT_SMALL, Color.darkGray);

            clueGOFreeMemoryPanel.setBorder(freeMemoryBorder);

            // This layout belongs to the free-memory panel despite the local variable's name.
            GroupLayout startClueGOAnalysisPanelLayout = new GroupLayout(clueGOFreeMemoryPanel);
            clueGOFreeMemoryPanel.setLayout(startClueGOAnalysisPanelLayout);
            startClueGOAnalysisPanelLayout.setHorizontalGroup(
                    startClueGOAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(startClueGOAnalysisPanelLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(getClueGOFreeMemoryBar(), 0, 130, Short.MAX_VALUE)
                                    .addContainerGap()));


            startClueGOAnalysisPanelLayout.setVerticalGroup(
                    startClueGOAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(startClueGOAnalysisPanelLayout.createSequentialGroup()
                                    .addGroup(startClueGOAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(getClueGOFreeMemoryBar(), GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                                    .addContainerGap()));

        }
        return clueGOFreeMemoryPanel;
    }

    private ClueGOJPanel getClueGOUpdateProgressPanel() {
        if (clueGOUpdateProgressPanel == null) {

            clueGOUpdateProgressPanel = new ClueGOJPanel();
            // Kept in updateProgressBorder rather than a local, so the border stays reachable
            // after the panel is built.
            updateProgressBorder = BorderFactory.createTitledBorder(null, "ClueGO Update", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, ClueGOProperties.DIALOG_FONT, Color.darkGray);

            clueGOUpdateProgressPanel.setBorder(updateProgressBorder);


            GroupLayout clueGOUpdatePanelLayout = new GroupLayout(clueGOUpdateProgressPanel);
            clueGOUpdateProgressPanel.setLayout(clueGOUpdatePanelLayout);
            // No container gaps are used here, so the update bar and button sit against the
            // panel's insets. The bar grows from a preferred 180 px while the button keeps its
            // preferred width.
            clueGOUpdatePanelLayout.setHorizontalGroup(
                    clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(clueGOUpdatePanelLayout.createSequentialGroup()
                                    .addComponent(getClueGOUpdateProgressBar(), 0, 180, Short.MAX_VALUE)
                                    .addComponent(getUpdateGOButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

            clueGOUpdatePanelLayout.setVerticalGroup(
                    clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(clueGOUpdatePanelLayout.createSequentialGroup()
                                    .addGroup(clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(getClueGOUpdateProgressBar(), GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(getUpdateGOButton(), GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))));

        }
        return clueGOUpdateProgressPanel;
    }


    /**
     * The layout is built once. The panel is hidden on every call, as shown below.
     */
    private ClueGOJPanel getClueGOStatisticalPanel() {
        if (clueGOStatisticalPanel == null) {
            clueGOStatisticalPanel = new ClueGOJPanel();
            clueGOStatisticalPanel.setBorder(BorderFactory.createTitledBorder(null, "Advanced Statistical Options", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, ClueGOProperties.DIALOG_FONT, Color.darkGray));

            GroupLayout clueGOStatisticalPanelLayout = new GroupLayout(clueGOStatisticalPanel);
            clueGOStatisticalPanel.setLayout(clueGOStatisticalPanelLayout);
            clueGOStatisticalPanelLayout.setHorizontalGroup(
                    clueGOStatisticalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(clueGOStatisticalPanelLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(getStatisticalTestsComboBox(), 0, 200, Short.MAX_VALUE)
                                    .addContainerGap()
                            )
                            .addGroup(clueGOStatisticalPanelLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(getPValueCorrectionComboBox(), 100, 155, Short.MAX_VALUE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(getUseMultipleCorrectionLabel(), GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                    .addContainerGap()
                            )
                            .addGroup(clueGOStatisticalPanelLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(getUseMidPValuesCheckBox(), 100, 155, Short.MAX_VALUE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(getUseDoublingForTwoSidedTestCheckBox(), 100, 155, Short.MAX_VALUE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(getPvalueCalculationHelpLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addContainerGap()

                            )

            );

            clueGOStatisticalPanelLayout.setVerticalGroup(
                    clueGOStatisticalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(clueGOStatisticalPanelLayout.createSequentialGroup()

                                    .addGroup(clueGOStatisticalPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                            .addComponent(getStatisticalTestsComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(clueGOStatisticalPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                            .addComponent(getPValueCorrectionComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(getUseMultipleCorrectionLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(clueGOStatisticalPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                            .addComponent(getUseMidPValuesCheckBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(getUseDoublingForTwoSidedTestCheckBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(getPvalueCalculationHelpLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            ));
        }
        // Hides the panel on every call, not just on creation. A caller that wants it shown must
        // set it visible after each call to this getter.
        clueGOStatisticalPanel.setVisible(false);
        return clueGOStatisticalPanel;
    }


    /**
     * Each option sits on its own row. Only the first radio button shares its row with the help
     * label, and only the custom-set text field shares its row with its select button.
     */
    private ClueGOJPanel getClueGOReferenceGeneSetPanel() {
        if (clueGOReferenceGeneSetPanel == null) {
            clueGOReferenceGeneSetPanel = new ClueGOJPanel();
            clueGOReferenceGeneSetPanel.setBorder(BorderFactory.createTitledBorder(null, "Reference Set Options", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, ClueGOProperties.DIALOG_FONT, Color.darkGray));

            GroupLayout clueGOReferenceGeneSetPanelLayout = new GroupLayout(clueGOReferenceGeneSetPanel);
            clueGOReferenceGeneSetPanel.setLayout(clueGOReferenceGeneSetPanelLayout);
            clueGOReferenceGeneSetPanelLayout.setHorizontalGroup(
                    clueGOReferenceGeneSetPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(clueGOReferenceGeneSetPanelLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(getGoAsReferenceSetRadioButton(), 0, 130, Short.MAX_VALUE)
                                    .addComponent(getCustomReferenceSetHelpLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addContainerGap())
                            .addGroup(clueGOReferenceGeneSetPanelLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(getCompareToClusterRadioButton(), 0, 130, Short.MAX_VALUE)
                                    .addContainerGap())
                            .addGroup(clueGOReferenceGeneSetPanelLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(getSupportedClusterReferenceSetComboBox(), 0, 130, Short.MAX_VALUE)
                                    .addContainerGap())
                            .addGroup(clueGOReferenceGeneSetPanelLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(getPreselectedIDsAsReferenceSetRadioButton(), 0, 130, Short.MAX_VALUE)
                                    .addContainerGap())
                            .addGroup(clueGOReferenceGeneSetPanelLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(getSupportedReferenceSetComboBox(), 0, 130, Short.MAX_VALUE)
                                    .addContainerGap())
                            .addGroup(clueGOReferenceGeneSetPanelLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(getCustomReferenceSetRadioButton(), 0, 130, Short.MAX_VALUE)
                                    .addContainerGap())
                            .addGroup(clueGOReferenceGeneSetPanelLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(getCustomReferenceSetTextField(), 0, 130, Short.MAX_VALUE)
                                    .addComponent(getSelectCustomReferenceSetButton(), 0, 40, Short.MAX_VALUE)
                                    .addContainerGap())

            );

            // The vertical rows follow the same order as the horizontal rows above. Every
            // component must appear in both groups.
            clueGOReferenceGeneSetPanelLayout.setVerticalGroup(
                    clueGOReferenceGeneSetPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(clueGOReferenceGeneSetPanelLayout.createSequentialGroup()
                                    .addGroup(clueGOReferenceGeneSetPanelLayout.createParallelGroup()
                                            .addComponent(getGoAsReferenceSetRadioButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(getCustomReferenceSetHelpLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    )
                                    .addGroup(clueGOReferenceGeneSetPanelLayout.createParallelGroup()
                                            .addComponent(getCompareToClusterRadioButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    )
                                    .addGroup(clueGOReferenceGeneSetPanelLayout.createParallelGroup()
                                            .addComponent(getSupportedClusterReferenceSetComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    )
                                    .addGroup(clueGOReferenceGeneSetPanelLayout.createParallelGroup()
                                            .addComponent(getPreselectedIDsAsReferenceSetRadioButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    )
                                    .addGroup(clueGOReferenceGeneSetPanelLayout.createParallelGroup()
                                            .addComponent(getSupportedReferenceSetComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    )
                                    .addGroup(clueGOReferenceGeneSetPanelLayout.createParallelGroup()
                                            .addComponent(getCustomReferenceSetRadioButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    )
                                    .addGroup(clueGOReferenceGeneSetPanelLayout.createParallelGroup()
                                            .addComponent(getCustomReferenceSetTextField(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(getSelectCustomReferenceSetButton())))
            );
        }
        // As with the statistical panel, every call re-hides this panel. Visibility has to be
        // restored after fetching it.
        clueGOReferenceGeneSetPanel.setVisible(false);
        return clueGOReferenceGeneSetPanel;
    }

}
