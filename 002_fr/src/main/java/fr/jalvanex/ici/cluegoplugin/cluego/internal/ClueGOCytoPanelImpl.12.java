package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOClusterInputPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSlider;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSpinner;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.SortedMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;

/**
 * This is the main ClueGO side panel. It is one listener for its own widgets, progress updates and
 * network view add/destroy events, and it builds each widget lazily in its getter.
 */
public class ClueGOCytoPanelImpl extends JScrollPane implements CytoPanelComponent, ActionListener,
        PropertyChangeListener, ChangeListener, ClueGOProgressListener, ClueGOCyPanelManager, ListSelectionListener,
        NetworkViewAddedListener, NetworkViewDestroyedListener {

    private final ClueGOProperties properties = ClueGOProperties.getInstance();
    /**
     * "#.##" prints at most two decimals and no trailing zeros.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");
    private ButtonGroup compareLogicButtonGroup = new ButtonGroup();
    private ClueGOJRadioButton orRadioButton;
    private ClueGOJRadioButton andRadioButton;
    private ClueGOJSlider kappaScoreThresholdSlider;
    private JComboBox<Object> nodeAttributeComboBox;
    private ClueGOJSpinner percentageClusterThresholdSpinner;
    private JButton refreshAttributesButton;
    private ClueGOJRadioButton showAdvancedOptionsButton;
    private ClueGOJRadioButton showCluePediaOptionsButton;
    private ClueGOJRadioButton showUpdateOptionsButton;
    private ClueGOJRadioButton showStatisticOptionsButton;
    private ClueGOJRadioButton showGroupingOptionsButton;
    private ClueGOJRadioButton downloadExampleFilesRadioButton;
    private ClueGOJRadioButton downloadAdditionalFilesRadioButton;
    private ClueGOJRadioButton downloadNewOrganismsRadioButton;
    private ButtonGroup downloadModeButtonGroup = new ButtonGroup();
    private ClueGOJRadioButton showDownloadOptionsButton;
    private JButton addClusterButton;
    private JButton removeClusterButton;
    private ClueGOJSpinner pvalueCutoffSpinner;
    /**
     * Defaults to true, so GO levels are applied by presets unless this is changed.
     */
    private boolean isGOOntology = true;
    public ClueGOProgressPanel progressPanel;
    public ClueGOProgressPanel freeMemoryPanel;
    public ClueGOProgressPanel updateProgressPanel;
    public ClueGOProgressPanel downloadProgressPanel;
    private boolean cluePedialIsPresent;
    /**
     * Keyed by an Integer and kept sorted. Complexity presets are applied to every value.
     */
    private SortedMap<Integer, ClueGOClusterInputPanel> clueGOClusterInputPanelMap;
    
    @Override
    public void stateChanged(ChangeEvent e) {
        Object source = e.getSource();
        // Only the spinner is set here. The genes-per-term property and the warning colour are
        // handled in the spinner branch below, so they depend on the spinner's change event coming
        // back to this listener.
        if (source.equals(getCluePediaComplexitySlider())) {
            getCluePediaGenesPerTermVisibleThresholdSpinner().setValue(getCluePediaComplexitySlider().getValue());
        }
        if (source.equals(getCluePediaGenesPerTermVisibleThresholdSpinner())) {
            // Parsing toString accepts any numeric model value, but it throws
            // NumberFormatException if the text is not an integer.
            int selectedNumber = Integer.parseInt(getCluePediaGenesPerTermVisibleThresholdSpinner().getValue().toString());
            // More than 500 genes per term is shown red and 101 to 500 orange. The value is stored
            // whatever the colour.
            if (selectedNumber > 500) {
                ((JSpinner.NumberEditor)getCluePediaGenesPerTermVisibleThresholdSpinner().getEditor()).getTextField().setForeground(Color.RED);
            } else if (selectedNumber > 100 && selectedNumber <= 500) {
                ((JSpinner.NumberEditor)getCluePediaGenesPerTermVisibleThresholdSpinner().getEditor()).getTextField().setForeground(Color.ORANGE);
            } else {
                ((JSpinner.NumberEditor)getCluePediaGenesPerTermVisibleThresholdSpinner().getEditor()).getTextField().setForeground(Color.BLACK);
            }
            properties.setMaxNumberOfGenesPerTermToShow(selectedNumber);
        }
        if (source.equals(percentageClusterThresholdSpinner)) {
            // Parsing toString gives a Double whether the model holds an Integer or a Double.
            Double percentageClusterThresholdValue = Double.parseDouble(percentageClusterThresholdSpinner.getValue().toString());
            properties.setClusterThreshold(percentageClusterThresholdValue);
        }
        if (source.equals(getPvalueCutoffSpinner())) {
            // The spinner model must hold Double values; this cast fails on any other Number type,
            // unlike the toString parsing used for the other spinners.
            double pvalueCutoff = (Double) pvalueCutoffSpinner.getValue();
            properties.setPvalueCutoff(pvalueCutoff);
        }
        if (source.equals(getKappaScoreThresholdSlider())) {
            // The slider works in hundredths of a kappa score. For example, 40 shows "Score: 0.4"
            // and stores 0.4, 35 shows "0.35", and 100 shows "1", because "#.##" drops trailing
            // zeros.
            getKappaScoreThresholdLabel().setText(new StringBuilder().append("Score: ")
                    .append(DECIMAL_FORMAT.format(kappaScoreThresholdSlider.getValue() / 100d)).toString());
            properties.setKappaScoreThreshold((kappaScoreThresholdSlider.getValue() / 100d));
        }
        // These are presets for slider positions 0 to 20, passed as min level, max level, min
        // genes, min percentage and kappa in hundredths. Position 0 gives levels 1 to "4", at
        // least 50 genes, 0% and kappa 0.5. Any position outside 0 to 20 changes nothing. Some
        // neighbouring positions share the same preset.
        if (source.equals(getNetworkComplexitySliderPanel().getSlider())) {
            switch (getNetworkComplexitySliderPanel().getSlider().getValue()) {
                case 0:
                    setPreSelectedValues(1, "4", 50, 0, 50);
                    break;
                case 1:
                    setPreSelectedValues(1, "4", 10, 0, 50);
                    break;
                case 2:
                    setPreSelectedValues(2, "5", 8, 0, 45);
                    break;
                case 3:
                    setPreSelectedValues(2, "6", 6, 0, 40);
                    break;
                case 4:
                    setPreSelectedValues(3, "5", 5, 1, 40);
                    break;
                case 5:
                    setPreSelectedValues(3, "5", 5, 1, 40);
                    break;
                case 6:
                    setPreSelectedValues(3, "8", 5, 1, 40);
                    break;
                case 7:
                    setPreSelectedValues(3, "8", 4, 1, 40);
                    break;
                case 8:
                    setPreSelectedValues(3, "8", 4, 2, 40);
                    break;
                case 9:
                    setPreSelectedValues(3, "8", 4, 2, 40);
                    break;
                case 10:
                    setPreSelectedValues(3, "8", 3, 3, 40);
                    break;
                case 11:
                    setPreSelectedValues(3, "8", 3, 4, 40);
                    break;
                case 12:
                    setPreSelectedValues(4, "10", 2, 4, 40);
                    break;
                case 13:
                    setPreSelectedValues(5, "11", 2, 4, 40);
                    break;
                case 14:
                    setPreSelectedValues(6, "12", 2, 5, 40);
                    break;
                case 15:
                    setPreSelectedValues(6, "13", 2, 5, 40);
                    break;
                case 16:
                    setPreSelectedValues(8, "15", 2, 6, 40);
                    break;
                case 17:
                    setPreSelectedValues(7, "15", 2, 8, 40);
                    break;
                case 18:
                    setPreSelectedValues(7, "15", 2, 10, 40);
                    break;
                case 19:
                    setPreSelectedValues(7, "15", 2, 20, 40);
                    break;
                case 20:
                    setPreSelectedValues(7, "15", 1, 50, 40);
                    break;
            }
        }
        // This runs for every change event, whatever its source, so the grouping sub-panel always
        // follows the checkbox. The field is used directly, so the grouping options button must
        // already be created before the first event arrives. Orange text marks grouping as
        // switched off.
        if (getGroupingCheckBox().isSelected()) {
            getGroupingSubPanel().setVisible(true);
            showGroupingOptionsButton.setForeground(Color.BLACK);
        } else {
            getGroupingSubPanel().setVisible(false);
            showGroupingOptionsButton.setForeground(Color.ORANGE);
        }
    }
    
    /**
     * This applies one complexity preset to the level combos, the kappa slider and all cluster
     * input panels.
     */
    private void setPreSelectedValues(int minLevel, String maxLevel, int minNrGenes, int minPercentage, int kappaScoreThreshold) {
        // The level combos match items by equals, so the max combo must hold Strings and the min
        // combo Integers. A value that matches no item leaves the selection unchanged. For non-GO
        // ontologies the levels are kept as they are.
        if (isGOOntology) {
            getMaxGOLevelComboBox().setSelectedItem(maxLevel);
            getMinGOLevelComboBox().setSelectedItem(minLevel);
        }
        // The kappa property is not written here. It is written in the kappa slider branch of
        // stateChanged, so this relies on the slider's change event reaching that method.
        getKappaScoreThresholdSlider().setValue(kappaScoreThreshold);
        // Min genes and min percentage go to every cluster input panel in the map, so the map must
        // not be null when a preset is applied.
        for (ClueGOClusterInputPanel clueGOClusterInputPanel : clueGOClusterInputPanelMap.values()) {
            clueGOClusterInputPanel.setMinGenesValue(minNrGenes);
            clueGOClusterInputPanel.setMinPercentage(minPercentage);
        }
    }
    
    /**
     * OR and AND share a button group, so once both exist exactly one follows
     * properties.isOrCombine().
     */
    private ClueGOJRadioButton getOrRadioButton() {
        if (orRadioButton == null) {
            orRadioButton = new ClueGOJRadioButton();
            orRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
            orRadioButton.addActionListener(this);
            orRadioButton.setText("OR");
            compareLogicButtonGroup.add(orRadioButton);
            orRadioButton.setSelected(properties.isOrCombine());
        }
        return orRadioButton;
    }
    
    private ClueGOJRadioButton getAndRadioButton() {
        if (andRadioButton == null) {
            andRadioButton = new ClueGOJRadioButton();
            andRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
            andRadioButton.addActionListener(this);
            andRadioButton.setText("AND");
            compareLogicButtonGroup.add(andRadioButton);
            andRadioButton.setSelected(!properties.isOrCombine());
        }
        return andRadioButton;
    }
    
    /**
     * The combo starts hidden and is filled once, when it is first created.
     */
    public JComboBox<Object> getNodeAttributeComboBox() {
        if (nodeAttributeComboBox == null) {
            nodeAttributeComboBox = new JComboBox<>();
            nodeAttributeComboBox.setFont(ClueGOProperties.DIALOG_FONT);
            nodeAttributeComboBox.setVisible(false); 
            refreshNodeAttributes();
        }
        return nodeAttributeComboBox;
    }
    
    public JButton getRefreshAttributesButton() {
        if (refreshAttributesButton == null) {
            refreshAttributesButton = new JButton();
            refreshAttributesButton.setFont(ClueGOProperties.DIALOG_FONT);
            refreshAttributesButton.addActionListener(this);
            refreshAttributesButton.setText("Load Attributes");
            refreshAttributesButton.setVisible(false);
        }
        return refreshAttributesButton;
    }
    
    private JButton getAddClusterButton() {
        if (addClusterButton == null) {
            addClusterButton = new JButton(ClueGOProperties.CLUEGO_ADD_GENE_LIST_ICON);
            addClusterButton.setRolloverEnabled(true);
            addClusterButton.setHideActionText(true);
            addClusterButton.setFont(ClueGOProperties.DIALOG_FONT);
            addClusterButton.setToolTipText("Add an additional input Cluster");
            addClusterButton.addActionListener(this);
        }
        return addClusterButton;
    }
    
    /**
     * The button starts disabled and is enabled elsewhere.
     */
    private JButton getRemoveClusterButton() {
        if (removeClusterButton == null) {
            removeClusterButton = new JButton(ClueGOProperties.CLUEGO_REMOVE_GENE_LIST_ICON);
            removeClusterButton.setFont(ClueGOProperties.DIALOG_FONT);
            removeClusterButton.setToolTipText("Remove a Cluster");
            removeClusterButton.setRolloverEnabled(true);
            removeClusterButton.setHideActionText(true);
            removeClusterButton.addActionListener(this);
            removeClusterButton.setEnabled(false);
        }
        return removeClusterButton;
    }
    
    private ClueGOJRadioButton getShowAdvancedOptionsButton() {
        if (showAdvancedOptionsButton == null) {
            showAdvancedOptionsButton = new ClueGOJRadioButton("Advanced Term/Pathway Selection Options", ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
            showAdvancedOptionsButton.addActionListener(this);
        }
        return showAdvancedOptionsButton;
    }
    
    /**
     * Visibility is fixed from cluePedialIsPresent when the button is first created. A later
     * change to the flag does not update it here.
     */
    private ClueGOJRadioButton getShowCluePediaOptionsButton() {
        if (showCluePediaOptionsButton == null) {
            showCluePediaOptionsButton = new ClueGOJRadioButton("CluePedia Options", ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
            showCluePediaOptionsButton.setVisible(cluePedialIsPresent);
            showCluePediaOptionsButton.setForeground(Color.RED);
            showCluePediaOptionsButton.addActionListener(this);
        }
        return showCluePediaOptionsButton;
    }
    
    private ClueGOJRadioButton getShowGroupingOptionsButton() {
        if (showGroupingOptionsButton == null) {
            showGroupingOptionsButton = new ClueGOJRadioButton("Grouping Options", ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
            showGroupingOptionsButton.addActionListener(this);
        }
        return showGroupingOptionsButton;
    }
    
    private ClueGOJRadioButton getShowUpdateOptionsButton() {
        if (showUpdateOptionsButton == null) {
            showUpdateOptionsButton = new ClueGOJRadioButton("Update Ontologies", ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
            showUpdateOptionsButton.addActionListener(this);
        }
        return showUpdateOptionsButton;
    }
    
    private ClueGOJRadioButton getShowDownloadOptionsButton() {
        if (showDownloadOptionsButton == null) {
            showDownloadOptionsButton = new ClueGOJRadioButton("Download New Organisms or Data", ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
            showDownloadOptionsButton.addActionListener(this);
        }
        return showDownloadOptionsButton;
    }
    
    private ClueGOJRadioButton getShowStatisticOptionsButton() {
        if (showStatisticOptionsButton == null) {
            showStatisticOptionsButton = new ClueGOJRadioButton("Statistical Options", ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
            showStatisticOptionsButton.addActionListener(this);
        }
        return showStatisticOptionsButton;
    }
    
    /**
     * All four progress panels use the same border: 2px/4px padding, then a grey top-left line and
     * a white bottom-right line, which gives a sunken look.
     */
    private ClueGOProgressPanel getClueGOProgressBar() {
        if (progressPanel == null) {
            progressPanel = new ClueGOProgressPanel();
            progressPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4),
                    new CompoundBorder(new MatteBorder(1, 1, 0, 0, new Color(172, 168, 153)),
                    new MatteBorder(0, 0, 1, 1, Color.white))));
        }
        return progressPanel;        
    }
    
    private ClueGOProgressPanel getClueGOFreeMemoryBar() {
        if (freeMemoryPanel == null) {
            freeMemoryPanel = new ClueGOProgressPanel();
            freeMemoryPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4),
                    new CompoundBorder(new MatteBorder(1, 1, 0, 0, new Color(172, 168, 153)),
                    new MatteBorder(0, 0, 1, 1, Color.white))));
        }
        return freeMemoryPanel;        
    }
    
    private ClueGOProgressPanel getClueGOUpdateProgressBar() {
        if (updateProgressPanel == null) {
            updateProgressPanel = new ClueGOProgressPanel();
            updateProgressPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4),
                    new CompoundBorder(new MatteBorder(1, 1, 0, 0, new Color(172, 168, 153)),
                    new MatteBorder(0, 0, 1, 1, Color.white))));
        }
        return updateProgressPanel;        
    }
    
    private ClueGOProgressPanel getClueGODownloadProgressBar() {
        if (downloadProgressPanel == null) {
            downloadProgressPanel = new ClueGOProgressPanel();
            downloadProgressPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4),
                    new CompoundBorder(new MatteBorder(1, 1, 0, 0, new Color(172, 168, 153)),
                    new MatteBorder(0, 0, 1, 1, Color.white))));
        }
        return downloadProgressPanel;        
    }
    
    /**
     * In the download mode group, example data is the default and the other two modes start
     * unselected.
     */
    private ClueGOJRadioButton getDownloadExampleFilesRadioButton() {
        if (downloadExampleFilesRadioButton == null) {
            downloadExampleFilesRadioButton = new ClueGOJRadioButton();
            downloadExampleFilesRadioButton.addActionListener(this);
            downloadExampleFilesRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
            downloadExampleFilesRadioButton.setToolTipText("Download new example dataset files");
            downloadExampleFilesRadioButton.setText("Example data");
            downloadExampleFilesRadioButton.setSelected(true);
            downloadModeButtonGroup.add(downloadExampleFilesRadioButton);
        }
        return downloadExampleFilesRadioButton;
    }
    
    private ClueGOJRadioButton getDownloadAdditionalFilesRadioButton() {
        if (downloadAdditionalFilesRadioButton == null) {
            downloadAdditionalFilesRadioButton = new ClueGOJRadioButton();
            downloadAdditionalFilesRadioButton.addActionListener(this);
            downloadAdditionalFilesRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
            downloadAdditionalFilesRadioButton.setToolTipText("Download new Ontologies or Annotations files");
            downloadAdditionalFilesRadioButton.setText("Ontologies");
            downloadAdditionalFilesRadioButton.setSelected(false);
            downloadModeButtonGroup.add(downloadAdditionalFilesRadioButton);
        }
        return downloadAdditionalFilesRadioButton;
    }
    
    private ClueGOJRadioButton getDownloadNewOrganismsRadioButton() {
        if (downloadNewOrganismsRadioButton == null) {
            downloadNewOrganismsRadioButton = new ClueGOJRadioButton();
            downloadNewOrganismsRadioButton.addActionListener(this);
            downloadNewOrganismsRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
            downloadNewOrganismsRadioButton.setToolTipText("Download new Organisms");
            downloadNewOrganismsRadioButton.setText("Organisms");
            downloadNewOrganismsRadioButton.setSelected(false);
            downloadModeButtonGroup.add(downloadNewOrganismsRadioButton);
        }
        return downloadNewOrganismsRadioButton;
    }
}
