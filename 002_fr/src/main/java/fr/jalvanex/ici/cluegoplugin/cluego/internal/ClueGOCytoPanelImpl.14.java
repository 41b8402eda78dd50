package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.SplashScreenTaskMonitor;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;

/**
 * This is a scroll pane that Cytoscape hosts as a CytoPanelComponent, and it also receives Swing,
 * progress and network-view events. The sub-panels built here are created on first request and
 * reused after that.
 */
public class ClueGOCytoPanelImpl extends JScrollPane
    implements CytoPanelComponent, ActionListener, PropertyChangeListener, ChangeListener, ClueGOProgressListener, ClueGOCyPanelManager, ListSelectionListener, NetworkViewAddedListener, NetworkViewDestroyedListener {

    /**
     * Each panel field stays null until its getter first runs. A non-null value is returned as is,
     * without rebuilding.
     */
    private ClueGOJPanel progressLabelPanel;

    private ClueGOJPanel groupColoringSelectionPanel;
    
    private ClueGOJPanel clueGOSettingsPanel;
    private ClueGOJPanel selectAnalysisModePanel;

    private ClueGOJPanel comparisonViewSelectionPanel;
    
    private ClueGOJPanel groupMasterSelectionPanel;
    
    /**
     * This holds the panel built by getCluePediaPanel(SplashScreenTaskMonitor). The field and the
     * method share a name, which Java allows because fields and methods are looked up separately.
     */
    private ClueGOJPanel getCluePediaPanel;
    private ClueGOJLabel getCluePediaLabel;


    /**
     * This method initializes clueGOSettingsPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private ClueGOJPanel getClueGOSettingsPanel(SplashScreenTaskMonitor taskMonitor) throws Exception {
        // The panel is built only on the first call; later calls skip the status message and
        // return the same panel. A null taskMonitor is allowed and only suppresses the status
        // text. Exceptions from the sub-panel getters propagate to the caller.
        if (clueGOSettingsPanel == null) {

            if (taskMonitor != null) {
                taskMonitor.setStatusMessage("Create ClueGO Settings Panel");
            }

            clueGOSettingsPanel = new ClueGOJPanel();

            // The top-level panels use DIALOG_FONT_LARGE for their titles. The nested coloring and
            // leading-term panels use DIALOG_FONT.
            clueGOSettingsPanel.setBorder(BorderFactory.createTitledBorder(null, "ClueGO Settings", TitledBorder.DEFAULT_JUSTIFICATION, 
                    TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT_LARGE, Color.darkGray));

            // A GroupLayout is tied to the container passed to its constructor and lays out only
            // that one. That is why it is created with this panel and then set as the panel's
            // layout.
            GroupLayout clueGOSettingsPanelLayout = new GroupLayout(clueGOSettingsPanel);
            clueGOSettingsPanel.setLayout(clueGOSettingsPanelLayout);

            // GroupLayout needs every component in both the horizontal and the vertical group, or
            // laying out throws. Each getter below is therefore called twice, once per axis, and
            // must return the same instance both times. Horizontally, every row is its own
            // sequential group inside one parallel group, so all rows share the full width. Sizes
            // read as minimum, preferred and maximum. For example, 0, 240, Short.MAX_VALUE lets a
            // row shrink to nothing, ask for 240 px and stretch to any width. PREFERRED_SIZE, 24,
            // PREFERRED_SIZE holds the download label at exactly 24 px. Rows without
            // addContainerGap sit flush against the panel edges.
            clueGOSettingsPanelLayout.setHorizontalGroup(
                    clueGOSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    //ontology
                    .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
                            .addComponent(getOntologySplitPane(), 0, 240, Short.MAX_VALUE))
                    //update
                    .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(getShowUpdateOptionsButton(), 0, 240, Short.MAX_VALUE)
                            .addComponent(getDownloadAvailableLabel(), GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap())
                    .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()                            
                            .addContainerGap()
                            .addComponent(getClueGOUpdatePanel(), 0, 240, Short.MAX_VALUE)
                            .addContainerGap())
                    //download
                    .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(getShowDownloadOptionsButton(), 0, 270, Short.MAX_VALUE)
                            .addContainerGap())
                    .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()                            
                            .addContainerGap()
                            .addComponent(getClueGODownloadPanel(), 0, 240, Short.MAX_VALUE)
                            .addContainerGap())
                    //Visual style
                    .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
                            .addComponent(getNetworkComplexityPanel(), 0, 200, Short.MAX_VALUE))
                    //fusion
                    .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(getFusionCheckBox(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(getFusionHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap())
                    //pvalue cutoff
                    .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(getShowSignificantTermsOnlyCheckBox(), GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                            .addComponent(getPvalueCutoffSpinner(), 0, 20, Short.MAX_VALUE)
                            .addContainerGap())
                    //advanced settings
                    .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()   
                            .addContainerGap()
                            .addComponent(getShowAdvancedOptionsButton(), 0, 240, Short.MAX_VALUE)
                            .addContainerGap())
                    .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
                            .addComponent(getTermPathwaySelectionOptionsPanel(), 0, 240, Short.MAX_VALUE))
                    //Statistics
                    .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()                            
                            .addContainerGap()
                            .addComponent(getShowStatisticOptionsButton(), 0, 240, Short.MAX_VALUE)
                            .addContainerGap())
                    .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(getClueGOStatisticalPanel(), 0, 240, Short.MAX_VALUE)
                            .addContainerGap())
                    .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(getClueGOReferenceGeneSetPanel(), 0, 240, Short.MAX_VALUE)
                            .addContainerGap())
                    //grouping
                    .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()                            
                            .addContainerGap()
                            .addComponent(getShowGroupingOptionsButton(), 0, 240, Short.MAX_VALUE)
                            .addContainerGap())
                    .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(getGroupingPanel(), 0, 240, Short.MAX_VALUE)
                            .addContainerGap())
                    //cluepedia
                    .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()                            
                            .addContainerGap()
                            .addComponent(getShowCluePediaOptionsButton(), 0, 240, Short.MAX_VALUE)
                            .addContainerGap())
                    .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
                            .addComponent(getCluePediaGenesPerTermVisibleThresholdPanel(), 0, 240, Short.MAX_VALUE)));

            // This single sequential group sets the top-to-bottom order, so moving a line here
            // moves that row on screen. -1 is GroupLayout.DEFAULT_SIZE, so PREFERRED_SIZE, -1,
            // PREFERRED_SIZE holds a component at its own preferred height. Only the ontology
            // split pane has Short.MAX_VALUE as its maximum, so it alone takes any extra height.
            // The fusion row is centred and the p-value row uses baseline alignment, so the check
            // boxes line up with their help label and spinner.
            clueGOSettingsPanelLayout.setVerticalGroup(
                    clueGOSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
                            //ontology
                            .addComponent(getOntologySplitPane(), GroupLayout.PREFERRED_SIZE, -1, Short.MAX_VALUE)
                            //update panel    
                            .addGroup(clueGOSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                    .addComponent(getShowUpdateOptionsButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(getDownloadAvailableLabel(), GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                            .addComponent(getClueGOUpdatePanel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            //download panel
                            .addComponent(getShowDownloadOptionsButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addComponent(getClueGODownloadPanel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            //visual style panel
                            .addComponent(getNetworkComplexityPanel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            //fusion network                       
                            .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
                                    .addGroup(clueGOSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                            .addComponent(getFusionCheckBox(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(getFusionHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))) //pvalue cutoff
                            .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
                                    .addGroup(clueGOSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(getShowSignificantTermsOnlyCheckBox(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(getPvalueCutoffSpinner(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                            //advanced settings
                            .addComponent(getShowAdvancedOptionsButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addComponent(getTermPathwaySelectionOptionsPanel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            //add statistics
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(getShowStatisticOptionsButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addComponent(getClueGOStatisticalPanel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addComponent(getClueGOReferenceGeneSetPanel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            //grouping                           
                            .addComponent(getShowGroupingOptionsButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addComponent(getGroupingPanel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            //add cluepedia
                            .addComponent(getShowCluePediaOptionsButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addComponent(getCluePediaGenesPerTermVisibleThresholdPanel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap()));
        }
        return clueGOSettingsPanel;
    }
   

    /**
     * This method initializes groupColoringSelectionPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private ClueGOJPanel getGroupColoringSelectionPanel() {
        
        // The panel is built only on the first call. It holds the two group-coloring radio buttons
        // on one line.
        if (groupColoringSelectionPanel == null) {

            groupColoringSelectionPanel = new ClueGOJPanel();
            groupColoringSelectionPanel.setBorder(BorderFactory.createTitledBorder(null, "Group coloring", TitledBorder.DEFAULT_JUSTIFICATION, 
                    TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));

            GroupLayout groupColoringSelectionPanelLayout = new GroupLayout(groupColoringSelectionPanel);
            groupColoringSelectionPanel.setLayout(groupColoringSelectionPanelLayout);

            // The fixed-coloring button may shrink to 0 and grows from 160 px. The random button
            // is held at 80 px, so any extra width goes to the first button.
            groupColoringSelectionPanelLayout.setHorizontalGroup(
                    groupColoringSelectionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(groupColoringSelectionPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(getFixColoringRadioButton(), 0, 160, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(getRandomColoringRadioButton(), GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap()));

            groupColoringSelectionPanelLayout.setVerticalGroup(groupColoringSelectionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(groupColoringSelectionPanelLayout.createSequentialGroup()

                            .addGroup(groupColoringSelectionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(getFixColoringRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(getRandomColoringRadioButton()))));
        }
        return groupColoringSelectionPanel;
    }
    
    
    /**
     * This method initializes groupMasterSelectionPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private ClueGOJPanel getGroupMasterSelectionPanel() {
        
        // The panel is built only on the first call. It holds just the show-percentage box, which
        // may shrink to 0 and otherwise fills the width from its default size.
        if (groupMasterSelectionPanel == null) {

            groupMasterSelectionPanel = new ClueGOJPanel();
            groupMasterSelectionPanel.setBorder(BorderFactory.createTitledBorder(null, "Leading Group Term based on", TitledBorder.DEFAULT_JUSTIFICATION, 
                    TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));

            GroupLayout groupMasterSelectionPanelLayout = new GroupLayout(groupMasterSelectionPanel);
            groupMasterSelectionPanel.setLayout(groupMasterSelectionPanelLayout);

            groupMasterSelectionPanelLayout.setHorizontalGroup(
                    groupMasterSelectionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(groupMasterSelectionPanelLayout.createSequentialGroup()
                    .addComponent(getShowPercentageBox(), 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

            groupMasterSelectionPanelLayout.setVerticalGroup(groupMasterSelectionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(groupMasterSelectionPanelLayout.createSequentialGroup()
                            .addGroup(groupMasterSelectionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(getShowPercentageBox(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))));
        }
        return groupMasterSelectionPanel;
    }
    
    /**
     * The panel is built only on the first call, but the visibility step below applies on every
     * call.
     */
    private ClueGOJPanel getProgressLabelPanel(){
        if (progressLabelPanel == null) {

            progressLabelPanel = new ClueGOJPanel();
            progressLabelPanel.setBorder(BorderFactory.createTitledBorder(null, "Current Action", TitledBorder.DEFAULT_JUSTIFICATION, 
                    TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT_LARGE, Color.darkGray));

            GroupLayout selectAnalysisPanelLayout = new GroupLayout(progressLabelPanel);
            progressLabelPanel.setLayout(selectAnalysisPanelLayout);

            // The progress label asks for 120 px, may shrink to 0 and stretches with the panel.
            selectAnalysisPanelLayout.setHorizontalGroup(
                    selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(getProgressLabel(), 0, 120, Short.MAX_VALUE)
                            .addContainerGap()));

            selectAnalysisPanelLayout.setVerticalGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(selectAnalysisPanelLayout.createSequentialGroup()

                            .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(getProgressLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))));
        }
        // This runs on every call, not only the first. Fetching the panel therefore always hides
        // it, even after it was shown. Code that wants it visible must call setVisible(true) after
        // its last call to this getter.
        progressLabelPanel.setVisible(false);
        return progressLabelPanel;        
    }

    /**
     * This method initializes selectAnalysisModePanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private ClueGOJPanel getAnalysisModePanel(SplashScreenTaskMonitor taskMonitor) throws InterruptedException {

        // The panel is built only on the first call, and taskMonitor may be null. ClueGO choices
        // form the left column and CluePedia choices the right one.
        if (selectAnalysisModePanel == null) {

            if (taskMonitor != null) {
                taskMonitor.setStatusMessage("Create Analysis Start Mode Panel");
            }

            // This pauses 400 ms on the first build, after the status message is posted. The field
            // is assigned only after the pause. An interrupt therefore leaves it null, and the
            // next call starts over.
            Thread.sleep(400L);

            selectAnalysisModePanel = new ClueGOJPanel();

            selectAnalysisModePanel.setBorder(BorderFactory.createTitledBorder(null, "Analysis Mode", TitledBorder.DEFAULT_JUSTIFICATION, 
                    TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT_LARGE, Color.darkGray));

            GroupLayout selectAnalysisPanelLayout = new GroupLayout(selectAnalysisModePanel);
            selectAnalysisModePanel.setLayout(selectAnalysisPanelLayout);

            // The 45 px gaps indent the GSEA and preselected radio buttons below the first row.
            // The 135 px gap shifts the about label to the right within its column. The preferred
            // gap between the two columns is at least 5 px and stretches without limit, which
            // pushes the right column to the right edge.
            selectAnalysisPanelLayout.setHorizontalGroup(
                    selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
                                            .addComponent(getClueGOLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(getFunctionCenteredAnalysisRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(getAnalysisStepsHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
                                            .addGap(45)
                                            .addComponent(getFunctionCenteredGSEAnalysisRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
                                            .addGap(45)
                                            .addComponent(getPreselectedFunctionCenteredAnalysisRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(getAnalysisStepsPreselectedHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 5, Short.MAX_VALUE)
                            .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
                                            .addComponent(getCluePediaLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(getGeneCenteredAnalysisRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
                                            .addGap(135)
                                            .addComponent(getClueGOAboutLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                            .addContainerGap()));

            // Both columns sit in one parallel group, so they start at the same height. A 30 px
            // gap inside a parallel group acts as a minimum extent, so the about-label row is at
            // least 30 px tall.
            selectAnalysisPanelLayout.setVerticalGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addGroup(selectAnalysisPanelLayout.createSequentialGroup()

                            .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
                                            .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                                    .addComponent(getClueGOLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                    .addComponent(getFunctionCenteredAnalysisRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                    .addComponent(getAnalysisStepsHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                                            .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                                    .addComponent(getFunctionCenteredGSEAnalysisRadioButton()))
                                            .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                                    .addComponent(getPreselectedFunctionCenteredAnalysisRadioButton())
                                                    .addComponent(getAnalysisStepsPreselectedHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                                    .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
                                            .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                                    .addComponent(getCluePediaLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                    .addComponent(getGeneCenteredAnalysisRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                                            .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                                    .addGap(30)
                                                    .addComponent(getClueGOAboutLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))))));
        }
        return selectAnalysisModePanel;
    }
   
   /**
    * The panel is built only on the first call, and taskMonitor may be null. It uses the same 400
    * ms pause and the same interrupt handling as the analysis mode panel: the field stays null
    * until the pause completes.
    */
   private ClueGOJPanel getCluePediaPanel(SplashScreenTaskMonitor taskMonitor) throws InterruptedException {

        if (getCluePediaPanel == null) {

            if (taskMonitor != null) {
                taskMonitor.setStatusMessage("Create ClueGO Panel");
            }

            Thread.sleep(400L);

            getCluePediaPanel = new ClueGOJPanel();
            getCluePediaPanel.setBorder(BorderFactory.createTitledBorder(null, "Check out CluePedia as well!", TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT_LARGE, Color.darkGray));

            GroupLayout selectAnalysisPanelLayout = new GroupLayout(getCluePediaPanel);
            getCluePediaPanel.setLayout(selectAnalysisPanelLayout);

            // The label asks for only 50 px but may stretch. It therefore takes whatever width the
            // fixed-size button leaves.
            selectAnalysisPanelLayout.setHorizontalGroup(
                    selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(getGetCluePediaLabel(), 0, 50, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(getGetCluePediaButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap()));

            selectAnalysisPanelLayout.setVerticalGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
                            .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                    .addComponent(getGetCluePediaLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(getGetCluePediaButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))));

        }
        return getCluePediaPanel;
    }

   /**
    * The panel is built only on the first call. It holds the three visual-style radio buttons,
    * each with its help label, on one line.
    */
   private ClueGOJPanel getComparisonViewSelectionPanel() {

        if (comparisonViewSelectionPanel == null) {

            comparisonViewSelectionPanel = new ClueGOJPanel();

            comparisonViewSelectionPanel.setBorder(BorderFactory.createTitledBorder(null, "Visual Style", TitledBorder.DEFAULT_JUSTIFICATION, 
                    TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT_LARGE, Color.darkGray));

            GroupLayout comparisonViewSelectionLayout = new GroupLayout(comparisonViewSelectionPanel);
            comparisonViewSelectionPanel.setLayout(comparisonViewSelectionLayout);

            // Each radio button sits next to its help label with a small related gap. The gaps
            // between the three pairs start at 20 px and stretch, spreading the pairs across the
            // full width.
            comparisonViewSelectionLayout.setHorizontalGroup(comparisonViewSelectionLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addGroup(comparisonViewSelectionLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(getShowComparisonGroupRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(getGroupHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
                            .addComponent(getShowComparisonDifferenceRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(getDifferenceHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
                            .addComponent(getShowComparisonSignificanceRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(getSignificanceHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap()));

            // All six components share one centred row, so each help label lines up with its radio
            // button.
            comparisonViewSelectionLayout.setVerticalGroup(comparisonViewSelectionLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addGroup(comparisonViewSelectionLayout.createSequentialGroup()
                            .addGroup(comparisonViewSelectionLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                    .addComponent(getShowComparisonGroupRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(getGroupHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(getDifferenceHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(getShowComparisonDifferenceRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(getShowComparisonSignificanceRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE) 
                                    .addComponent(getSignificanceHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))); 

        }
        return comparisonViewSelectionPanel;
    }

}
