/*
 * A modal dialog that removes gene nodes from a ClueGO network, either all enriched (newly
 * associated) nodes or only the nodes passed in, and then refreshes the gene and function result
 * tables. The constructor builds the layout through lazily created getters and shows the dialog
 * modally. The Remove button passes the dialog to a ClueGOTaskFactory and executes the resulting
 * task iterator on the DialogTaskManager. run() then does the chosen removal and disposes the
 * dialog. The node set and network captured at construction are the only inputs run() uses.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOTaskFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;

import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyNode;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;

public class CluePediaGenesRemoveDialog extends ClueGOJDialog implements ActionListener, Task {

	private static final long serialVersionUID = 1L;

	private ClueGOJPanel unionSelectionPanel;

	private ClueGOJButton startClueGOGeneEnrichment;

	private ClueGOJPanel thisPanel;

	private ClueGOJRadioButton removeAllSelectedGenesRadioButton;
	private ClueGOJRadioButton removeAllNewAssociatedGenesRadioButton;
	private ButtonGroup removeRadioButtonGroup;
	

	/**
	 * Nodes removed in "All Selected" mode; actionPerformed refuses an empty set in that mode, but
	 * enriched mode proceeds whatever its size.
	 */
	private Set<CyNode> nodeSet;

	private ClueGONetwork clueGONetwork;
	
	private final DialogTaskManager taskManager;
	
	/**
	 * Because the dialog is modal, setVisible(true) at the end blocks, so the constructor returns
	 * only after the dialog is disposed.
	 */
	public CluePediaGenesRemoveDialog(CySwingApplication cySwingApplication, DialogTaskManager taskManager, Set<CyNode> nodeSet, ClueGONetwork clueGONetwork) {
		super(cySwingApplication.getJFrame(), "CluePedia Remove Gene Enrichment");
		
		this.nodeSet=nodeSet;
		this.clueGONetwork=clueGONetwork;
		
		removeRadioButtonGroup = new ButtonGroup();
		
		thisPanel = new ClueGOJPanel();

		this.taskManager=taskManager;
				
		// Must run before the next line, because unionSelectionPanel is created only inside
		// geRemoveSelectionPanel(); reading its size first would throw a NullPointerException.
		initComponents();

		// Width is fixed at 580 while height follows the selection panel, so only the height
		// adapts to the font and look and feel.
		thisPanel.setPreferredSize(new Dimension(580, unionSelectionPanel.getPreferredSize().height));

		add(thisPanel);

		// Centers on the screen using the size before pack(); for example, a 1920x1080 screen and
		// a 600x100 dialog give a location of (660, 490).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension barSize = getPreferredSize();
		setLocation((screenSize.width - barSize.width) / 2, (screenSize.height - barSize.height) / 2);

		
		// Modality has to be set before setVisible(true) for that call to block.
		setModal(true);
		pack();
		setResizable(false);
		setVisible(true);
		

	}

	private void initComponents() {
		GroupLayout layout = new GroupLayout(thisPanel);
		thisPanel.setLayout(layout);
		// Both layout groups call geRemoveSelectionPanel(), and its lazy creation makes them share
		// one panel instead of building two.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(geRemoveSelectionPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(geRemoveSelectionPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

	}
	
	/**
	 * Created once and reused, because actionPerformed identifies the Remove button by comparing
	 * the event source with this same instance.
	 */
	private ClueGOJButton getStartRemoving() {
		if (startClueGOGeneEnrichment == null) {
			startClueGOGeneEnrichment = new ClueGOJButton();
			startClueGOGeneEnrichment.setText("Remove");
			startClueGOGeneEnrichment.addActionListener(this);
		}

		return startClueGOGeneEnrichment;
	}
	

	private ClueGOJRadioButton getRemoveAllSelectedGenesRadioButton() {
		if (removeAllSelectedGenesRadioButton == null) {
			removeAllSelectedGenesRadioButton = new ClueGOJRadioButton();
			removeAllSelectedGenesRadioButton.setText("All Selected Terms/Genes/miRs");
		
			// The radio buttons also notify actionPerformed, which ignores every source except the
			// Remove button.
			removeAllSelectedGenesRadioButton.addActionListener(this);
			removeRadioButtonGroup.add(removeAllSelectedGenesRadioButton);
		}
		return removeAllSelectedGenesRadioButton;
	}
	
	private ClueGOJRadioButton getRemoveAllNewAssociatedGenesRadioButton() {
		if (removeAllNewAssociatedGenesRadioButton == null) {
			removeAllNewAssociatedGenesRadioButton = new ClueGOJRadioButton();
			removeAllNewAssociatedGenesRadioButton.setText("All Enriched Terms/Genes/miRs");
			// Enriched mode is the default, so run() has a selected branch even if the user never
			// clicks a radio button.
			removeAllNewAssociatedGenesRadioButton.setSelected(true);
			removeAllNewAssociatedGenesRadioButton.addActionListener(this);
			// Sharing removeRadioButtonGroup with the other radio button keeps at most one mode
			// selected, so only one branch in run() can apply.
			removeRadioButtonGroup.add(removeAllNewAssociatedGenesRadioButton);
		}
		return removeAllNewAssociatedGenesRadioButton;
	}
	
	
	
	private ClueGOJPanel geRemoveSelectionPanel() {
		if (unionSelectionPanel == null) {

			unionSelectionPanel = new ClueGOJPanel();
			unionSelectionPanel.setBorder(BorderFactory.createTitledBorder(null, "Enrichment specificity selections", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, ClueGOProperties.DIALOG_FONT, Color.darkGray));

			
			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(unionSelectionPanel);
			unionSelectionPanel.setLayout(geneNumberPerNodePanelLayout);
			// Lays out one row, left to right: enriched option, selected option, Remove button,
			// each allowed to shrink to 0 or grow without limit.
			geneNumberPerNodePanelLayout.setHorizontalGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup().addContainerGap()
							.addComponent(getRemoveAllNewAssociatedGenesRadioButton(), 0, 65, Short.MAX_VALUE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getRemoveAllSelectedGenesRadioButton(), 0, 65, Short.MAX_VALUE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getStartRemoving(), 0, 40, Short.MAX_VALUE)
							.addContainerGap()));

			// All three controls share one baseline-aligned row at their preferred heights.
			geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(getRemoveAllNewAssociatedGenesRadioButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getRemoveAllSelectedGenesRadioButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getStartRemoving(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));

		}
		return unionSelectionPanel;
	}
	
	

	/**
	 * Starts the removal task only for the Remove button, after checking that selected mode has
	 * nodes to work on.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		

		if (e.getSource().equals(getStartRemoving())) {

			// With no nodes and selected mode the dialog closes without starting a task; enriched
			// mode skips this check.
			if(getRemoveAllSelectedGenesRadioButton().isSelected() && nodeSet.size()==0){
				JOptionPane.showMessageDialog(this,"Please selecte at least one gene from the newtwork to delete!","No genes selected!",JOptionPane.INFORMATION_MESSAGE);
				dispose();
				return;
			}
			
			// The dialog stays open, being modal, until run() disposes it when the task finishes
			// or fails.
			taskManager.execute(new ClueGOTaskFactory(this).createTaskIterator());
			
		}
		
	}

	/**
	 * Cancels this task.
	 */
	public void cancel() {
	}

	/**
	 * Executes this task.
	 * 
	 * @param taskMonitor
	 *            the TaskMonitor to keep track of this task
	 */
	@Override
	public void run(TaskMonitor taskMonitor) throws Exception {
		
		// Enriched removal is checked first; if neither button were selected, run() would skip
		// both branches and just dispose.
		if(getRemoveAllNewAssociatedGenesRadioButton().isSelected()){

			// Failures are printed and rethrown so the task reports them. The result tables are
			// refreshed only when removal completed, and the dialog is disposed either way.
			try {
				clueGONetwork.removeAllNewAssociatedGeneNodes(taskMonitor);
				
				clueGONetwork.getClueGO().updateGeneResultTable();
				clueGONetwork.getClueGO().updateFunctionResultTable();
					
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println("Exception:" + ex.getMessage());
				dispose();
				throw ex;
			}
		}else if(getRemoveAllSelectedGenesRadioButton().isSelected()){
			try {
				// Uses the node set captured at construction, not the network's selection at the
				// time the task runs.
				clueGONetwork.removeAllSelectedGeneNodes(nodeSet,taskMonitor);
				
				clueGONetwork.getClueGO().updateGeneResultTable();
				clueGONetwork.getClueGO().updateFunctionResultTable();
					
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println("Exception:" + ex.getMessage());
				dispose();
				throw ex;
			}
		}
		
		// Requests a garbage collection after the removal, whichever branch ran.
		Runtime.getRuntime().gc();
		// Reached on every path through run() that returns normally; the rethrow path above
		// disposes first, so the dialog always closes once the task ends.
		dispose();
	}

}
