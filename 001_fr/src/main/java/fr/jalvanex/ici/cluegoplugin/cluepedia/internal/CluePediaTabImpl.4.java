package fr.jalvanex.ici.cluegoplugin.cluepedia.internal;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaTab;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJTable;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;

/**
 * Swing panel behind the CluePedia tab. Most sub-components are built lazily: each getter creates
 * its component on the first call, caches it in a field and returns that same instance afterwards.
 * GroupLayout depends on this, because every component is passed to both the horizontal and the
 * vertical group.
 */
public class CluePediaTabImpl extends ClueGOJPanel implements ActionListener, SetCurrentNetworkViewListener, ChangeListener, CluePediaTab, Task, CluePediaTabPropertiesInterface {


	private final ClueGOCyPanelManager clueGOPanelManager;
	private ClueGOJTable additionalEdgesSelectionList;
	
	private ClueGOJTable additionalEdgeScoreSelectionList;
	private ClueGOJTable additionalEdgeActionSelectionList;
	
	private JScrollPane additionalEdgesScrollableSelectionList;
	private JScrollPane additionalEdgeScoreScrollableSelectionList;
	private JScrollPane additionalEdgeActionScrollableSelectionList;

	
	private ClueGOJPanel edgeActivationPanel;
	private ClueGOJPanel edgeFilePanel;
	private ClueGOJPanel cluePediaUpdatePanel;
	private ClueGOJRadioButton createCustomFileRadioButton;
	private ClueGOJRadioButton addCustomFileRadioButton;
	private ButtonGroup buttonGroup;
	private ClueGOJPanel edgePosNegRelationPanel;
	private ClueGOJButton downloadAvailableLabel;
	private ClueGOJButton refreshLabel;
	private ClueGOJButton psicquicRefreshLabel;
	

	/**
	 * Fixed at construction, so the edge-file tables only ever list the files mapped to this one
	 * organism.
	 */
	private final OrganismVO currentOrganism;
	
	
/**
 * Renderer for column 0 of the edge-file table. The cell value is itself the ClueGOJCheckBox
 * stored in the model, so that same object is styled and returned as the painted component.
 */
private class ClueGOCheckBoxRenderer implements TableCellRenderer{
		
		public Component getTableCellRendererComponent(JTable table, Object checkBox, boolean isSelected, boolean hasFocus, int row, int column) {
			// A null cell is left unstyled and null is returned as is.
			if(checkBox!=null){
			((ClueGOJCheckBox)checkBox).setMaximumSize(new Dimension (10, 10));
			((ClueGOJCheckBox)checkBox).setOpaque(true);
		
			// Selected rows get white text on the selection blue; other rows get black on white.
			if(isSelected){
				((ClueGOJCheckBox)checkBox).setForeground(Color.WHITE);
				((ClueGOJCheckBox)checkBox).setBackground(new Color(57,105,138));
			} 
			else{
				((ClueGOJCheckBox)checkBox).setForeground(Color.BLACK);
				((ClueGOJCheckBox)checkBox).setBackground(Color.WHITE);
			}

			((ClueGOJCheckBox)checkBox).setFont(ClueGOProperties.DIALOG_FONT);
			}
			return (ClueGOJCheckBox)checkBox;
			
		}	
	}


/**
 * Lazily built. buttonGroup must already be set before the first call, or the add below fails.
 */
private ClueGOJRadioButton addCustomFileRadioButton() {
	if (addCustomFileRadioButton == null) {
		addCustomFileRadioButton = new ClueGOJRadioButton("Import Custom file");
		addCustomFileRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
		// Makes this button mutually exclusive with the other buttons in the same group.
		buttonGroup.add(addCustomFileRadioButton);
		addCustomFileRadioButton.addActionListener(this);
	}
	return addCustomFileRadioButton;
}


	/**
	 * Calls the directed-edges toolbar getter twice, once per axis. Both calls must return the
	 * same instance for GroupLayout to accept it.
	 */
	private ClueGOJPanel getEdgeActivationPanel() throws Exception {
		if (edgeActivationPanel == null) {
			edgeActivationPanel = new ClueGOJPanel();
			GroupLayout edgeActivationPanelLayout = new GroupLayout((JComponent) edgeActivationPanel);
			edgeActivationPanel.setLayout(edgeActivationPanelLayout);
			edgeActivationPanelLayout
					.setHorizontalGroup(edgeActivationPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(
							edgeActivationPanelLayout.createSequentialGroup()
									.addComponent(getCluepediaDirectedEdgesToolBar(), GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
			// The row height is pinned to 30 px: minimum and maximum are the preferred size, and
			// the preferred size is 30.
			edgeActivationPanelLayout.setVerticalGroup(edgeActivationPanelLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(edgeActivationPanelLayout.createSequentialGroup().addComponent(
							getCluepediaDirectedEdgesToolBar(), GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)));
		}
		return edgeActivationPanel;
	}

	/**
	 * Same layout pattern as the edge activation panel, applied to the undirected-edges toolbar.
	 */
	private ClueGOJPanel getEdgePosNegRelationPanel() throws Exception {
		if (edgePosNegRelationPanel == null) {
			edgePosNegRelationPanel = new ClueGOJPanel();
			GroupLayout edgeActivationPanelLayout = new GroupLayout((JComponent) edgePosNegRelationPanel);
			edgePosNegRelationPanel.setLayout(edgeActivationPanelLayout);
			edgeActivationPanelLayout
					.setHorizontalGroup(
							edgeActivationPanelLayout.createParallelGroup(Alignment.LEADING)
									.addComponent(getCluepediaUndirectedEdgesToolBar(), GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
			edgeActivationPanelLayout.setVerticalGroup(edgeActivationPanelLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(edgeActivationPanelLayout.createSequentialGroup().addComponent(
							getCluepediaUndirectedEdgesToolBar(), GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)));
		}
		return edgePosNegRelationPanel;
	}

	
	/**
	 * Three rows of controls sit above a progress panel. The progress panel may shrink to 0 width,
	 * with 240 px preferred.
	 */
	private ClueGOJPanel getCluePediaUpdatePanel(TaskMonitor taskMonitor) {
		if (cluePediaUpdatePanel == null) {
			cluePediaUpdatePanel = new ClueGOJPanel();
			cluePediaUpdatePanel.setBorder(BorderFactory.createTitledBorder(null,
					"Update CluePedia Files / Create Custom CluePedia Files",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
					ClueGOProperties.DIALOG_FONT, Color.darkGray));
			GroupLayout clueGOUpdatePanelLayout = new GroupLayout((JComponent) cluePediaUpdatePanel);
			cluePediaUpdatePanel.setLayout(clueGOUpdatePanelLayout);
			// Shared row height. It is also used as the width of the PSICQUIC refresh button,
			// which makes that button a 23 x 23 square.
			int height=23;
			clueGOUpdatePanelLayout
					.setHorizontalGroup(
							clueGOUpdatePanelLayout
									.createParallelGroup(Alignment.LEADING)
									.addGroup(
											clueGOUpdatePanelLayout.createSequentialGroup().addContainerGap()
													.addComponent(createCustomFileRadioButton(),
															70, 70, Short.MAX_VALUE)
													.addComponent(addCustomFileRadioButton(),
															70, 70, Short.MAX_VALUE)
													.addComponent(getDownloadButton(), 80, 80,
															80)
													.addContainerGap())
									
									.addGroup(clueGOUpdatePanelLayout.createSequentialGroup().addContainerGap()
											.addComponent(getUpdateServiceLabel(), 120, 120, 120)
											.addComponent(getUpdateServiceComboBox(), 100, 100, Short.MAX_VALUE)
											.addComponent(getUpdateButton(), 80, 80, 80).addContainerGap())
									
									
									.addGroup(clueGOUpdatePanelLayout.createSequentialGroup().addContainerGap()
											.addComponent(getPsicquicServiceCheckBox(), 120, 120, 120)
											.addComponent(getPsicquicComboBox(), 100, 100, Short.MAX_VALUE)
											.addComponent(getPsicquicRefreshLabel(), height, height, height)
											.addComponent(getPsicquicServiceUpdateButton(), 80, 80, 80).addContainerGap())
									.addComponent(getCluePedialUpdateProgressPanel(), 0, 240, Short.MAX_VALUE));
			clueGOUpdatePanelLayout
					.setVerticalGroup(clueGOUpdatePanelLayout
							.createParallelGroup(Alignment.CENTER)
							.addGroup(
									clueGOUpdatePanelLayout
											.createSequentialGroup()
											.addGroup(clueGOUpdatePanelLayout
													.createParallelGroup(Alignment.CENTER)
													.addComponent(createCustomFileRadioButton(), GroupLayout.PREFERRED_SIZE, height, height)
													.addComponent(addCustomFileRadioButton(), GroupLayout.PREFERRED_SIZE, height, height)
													.addComponent(getDownloadButton(), GroupLayout.PREFERRED_SIZE, height, height))
											.addGroup(clueGOUpdatePanelLayout
													.createParallelGroup(Alignment.CENTER)
													.addComponent(getUpdateServiceLabel(), GroupLayout.PREFERRED_SIZE, height, height)
													.addComponent(getUpdateServiceComboBox(),GroupLayout.PREFERRED_SIZE, height, height)
													.addComponent(getUpdateButton(), GroupLayout.PREFERRED_SIZE, height, height))
											.addGroup(clueGOUpdatePanelLayout.createParallelGroup(Alignment.CENTER)
													.addComponent(getPsicquicServiceCheckBox(), GroupLayout.PREFERRED_SIZE, height, height)
													.addComponent(getPsicquicComboBox(), GroupLayout.PREFERRED_SIZE, height, height)
													.addComponent(getPsicquicRefreshLabel(), GroupLayout.PREFERRED_SIZE, height, height)
													.addComponent(getPsicquicServiceUpdateButton(), GroupLayout.PREFERRED_SIZE, height, height))
											.addComponent(getCluePedialUpdateProgressPanel(), GroupLayout.PREFERRED_SIZE,
													GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

		}

		// Runs on every call, not only the first. Any later call to this getter hides the panel
		// again, even if it was shown.
		cluePediaUpdatePanel.setVisible(false);

		return cluePediaUpdatePanel;
	}

	/**
	 * Stacks the edge-file toolbar above the update panel. The update panel starts hidden, because
	 * its getter hides it.
	 */
	private ClueGOJPanel getEdgeFilePanel(TaskMonitor taskMonitor) throws Exception {
		if (edgeFilePanel == null) {
			edgeFilePanel = new ClueGOJPanel();
			GroupLayout edgeActivationPanelLayout = new GroupLayout((JComponent) edgeFilePanel);
			edgeFilePanel.setLayout(edgeActivationPanelLayout);
			edgeActivationPanelLayout.setHorizontalGroup(edgeActivationPanelLayout
					.createParallelGroup(Alignment.LEADING)
					.addComponent(getCluepediaEdgeFileSelectionToolBar(), GroupLayout.PREFERRED_SIZE,
							GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getCluePediaUpdatePanel(taskMonitor), 0, 100, Short.MAX_VALUE));
			// A 1 px gap sits above the toolbar, and the toolbar height is pinned to 30 px.
			edgeActivationPanelLayout.setVerticalGroup(edgeActivationPanelLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(edgeActivationPanelLayout.createSequentialGroup().addGap(1)
							.addComponent(getCluepediaEdgeFileSelectionToolBar(), GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
							.addComponent(getCluePediaUpdatePanel(taskMonitor), GroupLayout.PREFERRED_SIZE,
									GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

		}
		return edgeFilePanel;

	}

	
	/**
	 * The download check runs once, when the button is first created. It runs after the listener
	 * is attached, so the button is fully wired by then.
	 */
	private ClueGOJButton getDownloadAvailableLabel() {
		if(downloadAvailableLabel==null){
			downloadAvailableLabel = new ClueGOJButton(ClueGOProperties.DOWNLOAD_AVAILABLE_ICON);
			downloadAvailableLabel.setBorderPainted(false);
			downloadAvailableLabel.setRolloverEnabled(true);
			downloadAvailableLabel.setHideActionText(true);
			downloadAvailableLabel.setPreferredSize(new Dimension(25,25));
			downloadAvailableLabel.addActionListener(this);
			checkFilesToDownload();
		}
		return downloadAvailableLabel;
	}

	
	private ClueGOJButton getRefreshLabel() {
		if(refreshLabel==null){
			refreshLabel = new ClueGOJButton(ClueGOProperties.REFRESH_ICON);
			refreshLabel.setToolTipText("Refresh Edge Files");
			refreshLabel.setBorderPainted(false);
			refreshLabel.setRolloverEnabled(true);
			refreshLabel.setHideActionText(true);
			refreshLabel.setOpaque(true);
			refreshLabel.addActionListener(this);
			refreshLabel.setBackground(Color.WHITE);
		}
		return refreshLabel;
	}
	
	/**
	 * Starts disabled; something else has to enable it before it responds.
	 */
	private ClueGOJButton getPsicquicRefreshLabel() {
		if(psicquicRefreshLabel==null){
			psicquicRefreshLabel = new ClueGOJButton(ClueGOProperties.REFRESH_ICON);
			psicquicRefreshLabel.setToolTipText("Refresh PSICQUIC service with selected genes");
			psicquicRefreshLabel.setOpaque(true);
			psicquicRefreshLabel.addActionListener(this);
			psicquicRefreshLabel.setEnabled(false);
			psicquicRefreshLabel.setBackground(Color.WHITE);
		}
		return psicquicRefreshLabel;
	}

	
	/**
	 * The viewport is set to white so that the empty space below the last row matches the row
	 * background.
	 */
	private JScrollPane getAdditionalEdgesScrollableSelectionTable() throws Exception {
		if (additionalEdgesScrollableSelectionList == null) {
			additionalEdgesScrollableSelectionList = new JScrollPane(getAdditionalEdgesSelectionTable());
			additionalEdgesScrollableSelectionList.getViewport().setBackground(Color.WHITE);
		}
		return additionalEdgesScrollableSelectionList;

	}

	
	/**
	 * Builds one row per key in the organism's edge-file map. An empty map gives a table with the
	 * three columns and no rows. The column indices used below (0 = checkbox, 1 = status, 2 = file
	 * progress bar) follow the order of columnNames.
	 */
	private ClueGOJTable getAdditionalEdgesSelectionTable() throws Exception {
		if (additionalEdgesSelectionList == null) {

			additionalEdgesSelectionList = new ClueGOJTable() {

				private static final long serialVersionUID = 1L;

				@Override
				public boolean isCellEditable(int rowIndex, int colIndex) {
					// With no editable cell, JTable never starts an editor, so a click does not
					// toggle the stored check box by itself.
					return false; // Disallow the editing of any cell
				}
			};


			Set<String> additionalEdgesFiles = clueGOPanelManager
					.getAdditionalEdgesLocationMapForOrganism(currentOrganism).keySet();

			Vector<String> columnNames = new Vector<String>();
			columnNames.add("CheckBox");
			columnNames.add("StatusLable");
			columnNames.add("EdgeFileBar");

			Vector<Vector<Object>> data = new Vector<Vector<Object>>();
			for (String edgeFileName : additionalEdgesFiles) {

				Vector<Object> row = new Vector<Object>();
				row.add(new ClueGOJCheckBox());
				// The status cell starts empty and is drawn by the status renderer.
				row.add(null);
				
				row.add(new ClueGOProgressPanel(edgeFileName));
				data.add(row);
			}
	
			DefaultTableModel additionalEdgesSelectionTableModel = new DefaultTableModel(data, columnNames);
			// setModel rebuilds the column model from the new model, so renderers and widths have
			// to be set after this call.
			additionalEdgesSelectionList.setModel(additionalEdgesSelectionTableModel);

			additionalEdgesSelectionList.getColumnModel().getColumn(2).setCellRenderer(new ClueGOProgressBarRenderer());
			additionalEdgesSelectionList.getColumnModel().getColumn(1).setCellRenderer(new ClueGOStatusLabelRenderer());
			additionalEdgesSelectionList.getColumnModel().getColumn(0).setCellRenderer(new ClueGOCheckBoxRenderer());

			// The wide preferred width makes column 2 take almost all of the extra space.
			additionalEdgesSelectionList.getColumnModel().getColumn(2).setPreferredWidth(1000);
			additionalEdgesSelectionList.getColumnModel().getColumn(1).setPreferredWidth(25);
			additionalEdgesSelectionList.getColumnModel().getColumn(0).setPreferredWidth(50);
			
			additionalEdgesSelectionList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			additionalEdgesSelectionList.getTableHeader().setReorderingAllowed(false);
			// Hiding the header alone still leaves its height reserved. The zero-height preferred
			// size below removes that gap.
			additionalEdgesSelectionList.getTableHeader().setVisible(false);
			additionalEdgesSelectionList.getTableHeader().setPreferredSize(new Dimension(-1, 0));
			additionalEdgesSelectionList.setRowSelectionAllowed(true);
			additionalEdgesSelectionList.setRowHeight(16);
			
			// Keeps the current preferred width and sets the visible height to 7 rows: 7 * 16 =
			// 112 px.
			additionalEdgesSelectionList.setPreferredScrollableViewportSize(new Dimension(
					additionalEdgesSelectionList.getPreferredScrollableViewportSize().width,
					7 * additionalEdgesSelectionList.getRowHeight()));

			additionalEdgesSelectionList.addMouseListener(new SelectionTableMouseHandler(additionalEdgesSelectionList, true));

					
		}
		return additionalEdgesSelectionList;

	}

	
	/**
	 * Rebuilds the table from the organism's current edge-file map. Calling the getter first makes
	 * sure the table exists before the field is used directly below.
	 */
	public void updateAdditionalEdgesTable() throws Exception {
		// removeAll drops child components of the table, not its rows. The rows are replaced by
		// the new model below.
		getAdditionalEdgesSelectionTable().removeAll();

		Set<String> additionalEdgesFiles = clueGOPanelManager
				.getAdditionalEdgesLocationMapForOrganism(currentOrganism).keySet();

		Vector<String> columnNames = new Vector<String>();
		columnNames.add("CheckBox");
		columnNames.add("StatusLable");
		columnNames.add("EdgeFileBar");

		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		for (String edgeFileName : additionalEdgesFiles) {

			Vector<Object> row = new Vector<Object>();
			row.add(new ClueGOJCheckBox());
			row.add(null);
			
			row.add(new ClueGOProgressPanel(edgeFileName));
			data.add(row);
		}
		
		DefaultTableModel additionalEdgesSelectionTableModel = new DefaultTableModel(data, columnNames);
		// Replacing the model recreates the columns, so everything from here down is applied
		// again. The steps match the initial build in getAdditionalEdgesSelectionTable and must be
		// kept in the same order.
		additionalEdgesSelectionList.setModel(additionalEdgesSelectionTableModel);

		additionalEdgesSelectionList.getColumnModel().getColumn(2).setCellRenderer(new ClueGOProgressBarRenderer());
		additionalEdgesSelectionList.getColumnModel().getColumn(1).setCellRenderer(new ClueGOStatusLabelRenderer());
		additionalEdgesSelectionList.getColumnModel().getColumn(0).setCellRenderer(new ClueGOCheckBoxRenderer());

		additionalEdgesSelectionList.getColumnModel().getColumn(2).setPreferredWidth(1000);
		additionalEdgesSelectionList.getColumnModel().getColumn(1).setPreferredWidth(25);
		additionalEdgesSelectionList.getColumnModel().getColumn(0).setPreferredWidth(50);
		
		additionalEdgesSelectionList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		additionalEdgesSelectionList.getTableHeader().setReorderingAllowed(false);
		additionalEdgesSelectionList.getTableHeader().setVisible(false);
		additionalEdgesSelectionList.getTableHeader().setPreferredSize(new Dimension(-1, 0));
		additionalEdgesSelectionList.setRowSelectionAllowed(true);
		additionalEdgesSelectionList.setRowHeight(16);
		
		additionalEdgesSelectionList.setPreferredScrollableViewportSize(new Dimension(
				additionalEdgesSelectionList.getPreferredScrollableViewportSize().width,
				7 * additionalEdgesSelectionList.getRowHeight()));

		// Every call registers another mouse handler on the same table.
		additionalEdgesSelectionList.addMouseListener(new SelectionTableMouseHandler(additionalEdgesSelectionList, true));

	}

	
	private JScrollPane getAdditionalEdgeScoreScrollableSelectionList() throws Exception {
		if (additionalEdgeScoreScrollableSelectionList == null) {
			additionalEdgeScoreScrollableSelectionList = new JScrollPane(getAdditionalEdgeScoreSelectionTable());
			// Removing the horizontal bar means wide content is clipped instead of scrolled
			// sideways.
			additionalEdgeScoreScrollableSelectionList.setHorizontalScrollBar(null);
			additionalEdgeScoreScrollableSelectionList.getViewport().setBackground(Color.WHITE);
		}
		return additionalEdgeScoreScrollableSelectionList;

	}

	
	/**
	 * Score table: columns 0 and 3 are read-only and every other column can be edited in place.
	 */
	private ClueGOJTable getAdditionalEdgeScoreSelectionTable() throws Exception {
		if (additionalEdgeScoreSelectionList == null) {

			additionalEdgeScoreSelectionList = new ClueGOJTable() {

				private static final long serialVersionUID = 1L;

				@Override
				public boolean isCellEditable(int rowIndex, int colIndex) {

					// columns 0 and 3 are read-only
					if (!(colIndex == 0 || colIndex == 3)) {
						return true;
					} else
						return false;
				};
			};

			// The model is installed before the selection, header and row settings below.
			updateAdditionalEdgeScoreTableModel();

			additionalEdgeScoreSelectionList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			additionalEdgeScoreSelectionList.getTableHeader().setReorderingAllowed(false);
			additionalEdgeScoreSelectionList.getTableHeader().setVisible(false);
			additionalEdgeScoreSelectionList.getTableHeader().setPreferredSize(new Dimension(-1, 0));
			additionalEdgeScoreSelectionList.setRowSelectionAllowed(true);

			additionalEdgeScoreSelectionList.setRowHeight(18);
			// At an 18 px row height, the visible area is 7 * 18 = 126 px tall.
			additionalEdgeScoreSelectionList.setPreferredScrollableViewportSize(
					new Dimension(additionalEdgeScoreSelectionList.getPreferredScrollableViewportSize().width,
							7 * additionalEdgeScoreSelectionList.getRowHeight()));

			additionalEdgeScoreSelectionList
					.addMouseListener(new SelectionTableMouseHandler(additionalEdgeScoreSelectionList, false));

		}
		return additionalEdgeScoreSelectionList;

	}


	private JScrollPane getAdditionalEdgeActionScrollableSelectionList() throws Exception {
		if (additionalEdgeActionScrollableSelectionList == null) {
			additionalEdgeActionScrollableSelectionList = new JScrollPane(getAdditionalEdgeActionSelectionTable());
			additionalEdgeActionScrollableSelectionList.setHorizontalScrollBar(null);
			additionalEdgeActionScrollableSelectionList.getViewport().setBackground(Color.WHITE);
		}
		return additionalEdgeActionScrollableSelectionList;

	}

	
	/**
	 * Action table: built the same way as the score table, with the same read-only columns 0 and 3
	 * and the same 7-row viewport.
	 */
	private ClueGOJTable getAdditionalEdgeActionSelectionTable() throws Exception {
		if (additionalEdgeActionSelectionList == null) {

			additionalEdgeActionSelectionList = new ClueGOJTable() {

				private static final long serialVersionUID = 1L;

				@Override
				public boolean isCellEditable(int rowIndex, int colIndex) {

					// columns 0 and 3 are read-only
					if (!(colIndex == 0 || colIndex == 3)) {
						return true;
					} else
						return false;
				};
			};

			// The model is installed before the selection, header and row settings below.
			updateAdditionalEdgeActionTableModel();
			additionalEdgeActionSelectionList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			additionalEdgeActionSelectionList.getTableHeader().setReorderingAllowed(false);
			additionalEdgeActionSelectionList.getTableHeader().setVisible(false);
			additionalEdgeActionSelectionList.getTableHeader().setPreferredSize(new Dimension(-1, 0));
			additionalEdgeActionSelectionList.setRowSelectionAllowed(true);

			additionalEdgeActionSelectionList.setRowHeight(18);
			additionalEdgeActionSelectionList.setPreferredScrollableViewportSize(
					new Dimension(additionalEdgeActionSelectionList.getPreferredScrollableViewportSize().width,
							7 * additionalEdgeActionSelectionList.getRowHeight()));

			additionalEdgeActionSelectionList
					.addMouseListener(new SelectionTableMouseHandler(additionalEdgeActionSelectionList, false));
		}
		return additionalEdgeActionSelectionList;

	}
	
	
	public String getTabName() {
		return "CluePedia";
	}

	public ImageIcon getTabIcon() {
		return CluePediaProperties.CLUEPEDIA_IMAGE_ICON;
	}

}
