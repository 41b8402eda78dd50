/*
 * Shows the complete ClueGO log text from a ClueGOManager in a read-only text area inside a scroll
 * pane that fills the panel.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;

import java.awt.Color;

import javax.swing.GroupLayout;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ClueGOLogPanel extends ClueGOJPanel {

	private static final long serialVersionUID = 1L;


	public ClueGOLogPanel(final ClueGOManager clueGO) {

		this.setName("ClueGO Log");
		
		// The log string is read once at construction; nothing in this class updates the text
		// afterwards.
		final JTextArea textArea = new JTextArea(clueGO.getCompleteClueGOLogging());
		textArea.setFont(ClueGOProperties.DIALOG_FONT);
		textArea.setBackground(Color.WHITE);
		textArea.setEditable(false);
		
		JScrollPane scrollPane = new JScrollPane(textArea);
		GroupLayout clueGOLoggingPanelLayout = new GroupLayout(this);
		this.setLayout(clueGOLoggingPanelLayout);
		// The scroll pane spans from 0, preferred 100, to unlimited size in both directions.
		clueGOLoggingPanelLayout.setHorizontalGroup(clueGOLoggingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				
				.addComponent(scrollPane, 0, 100, Short.MAX_VALUE)
				);
		clueGOLoggingPanelLayout.setVerticalGroup(clueGOLoggingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				
				.addComponent(scrollPane, 0, 100, Short.MAX_VALUE)
				);
		
	}

}
