/*
 * Always-on-top borderless window that shows the ClueGO splash image with edition, team, release,
 * build and Java version labels drawn over it, plus a status line fed by the startup task. Status
 * text arrives through setStatusMessage and is shown prefixed with the title last set by setTitle.
 * The window pulls itself back to the front whenever it loses activation. showErrorMessage drops
 * the always-on-top flag before opening the error dialog. getImage renders the splash label into
 * an RGB image sized to the window's preferred size, and the progress and update calls have empty
 * bodies.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.SplashScreenTaskMonitor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JWindow;
import javax.swing.border.EmptyBorder;

import org.cytoscape.work.TaskMonitor;

public class ClueGOSplashScreen extends JWindow implements SplashScreenTaskMonitor{
	
	private static final long serialVersionUID = 1L;
	
	private ClueGOJPanel panel1 = new ClueGOJPanel();
	private ClueGOJPanel panel2 = new ClueGOJPanel();
	private ClueGOJPanel insetsPanel = new ClueGOJPanel();
	/**
	 * Image label placed in the window's content pane; it also carries the status line.
	 */
	private SplashImagePanel clueGOSplashImagePanel;
	private JLabel label1 = new JLabel();
	private JLabel label2 = new JLabel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private BorderLayout borderLayout2 = new BorderLayout();
	private GridLayout gridLayout = new GridLayout();
	/**
	 * Prefix for each status line. It is null until setTitle is called, and in that case a status
	 * reads "null: ...".
	 */
	private String title;

	public ClueGOSplashScreen() {
		
		try {
			// Exceptions thrown while building the layout are printed and construction continues,
			// so the window is still packed.
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pack();
	}
	
	public ImageIcon getImage(){
		// The image dimensions come from the window's preferred size. The graphics context is
		// disposed even if painting throws.
		BufferedImage image = new BufferedImage((int)this.getPreferredSize().getWidth(), (int)this.getPreferredSize().getHeight(), BufferedImage.TYPE_INT_RGB );
		Graphics2D g2 = image.createGraphics();
		try {
			clueGOSplashImagePanel.paint(g2);
		} finally {
			g2.dispose();
		}
		return new ImageIcon(image);
	}
	
	private void init() throws Exception {
		super.setAlwaysOnTop(true);
		clueGOSplashImagePanel = new SplashImagePanel();
		panel1.setLayout(borderLayout1);
		panel2.setLayout(borderLayout2);
		insetsPanel.setLayout(gridLayout);
		panel1.setBorder(new EmptyBorder(10, 10, 10, 10));
		panel2.setBorder(new EmptyBorder(10, 0, 0, 0));
		gridLayout.setRows(2);
		gridLayout.setColumns(1);
		insetsPanel.add(label1, null);
		insetsPanel.add(label2, null);
		panel2.add(insetsPanel, BorderLayout.WEST);
		panel1.add(clueGOSplashImagePanel, BorderLayout.NORTH);
		getContentPane().add(clueGOSplashImagePanel, null);
		
		// Bringing the window back to the front on deactivation keeps the splash visible while
		// other windows open during startup.
		addWindowListener(new WindowAdapter() {
			public void windowDeactivated(WindowEvent e) {
				toFront();
			}
		});
		pack();
		toFront();
	}
	
	private class SplashImagePanel extends JLabel {
		
		private static final long serialVersionUID = 1L;
		
		private JLabel statusLabel;
		private JLabel releaseLabel;
		private JLabel dateLabel;
		private JLabel editionLabel;
		private JLabel teamLabel;
		
		public SplashImagePanel() {
			setIcon(ClueGOProperties.CLUEGO_SPLASH_IMAGE);
			// With no layout manager, each label is placed by absolute pixel bounds over the icon.
			setLayout(null);
			// Shifts every label row up by 60 pixels. For example, the edition line sits at y =
			// 330 - 60 = 270 and the status line at 370 - 60 = 310.
			int yoffset = -60;
			int xoffset = 357;
			
			editionLabel = new JLabel(ClueGOProperties.getInstance().getClueGODescription());
			editionLabel.setFont(new Font("Dialog", Font.BOLD, 10));
			editionLabel.setForeground(Color.black);
			editionLabel.setBounds(xoffset, 330 + yoffset, 300, 30);
			add(editionLabel);
			
			teamLabel = new JLabel("Integrative Cancer Immunology, Sam Doe");
			teamLabel.setFont(new Font("Dialog", Font.PLAIN, 10));
			teamLabel.setForeground(Color.black);
			teamLabel.setBounds(xoffset, 345 + yoffset, 350, 30);
			add(teamLabel);

			statusLabel = new JLabel("");
			statusLabel.setForeground(Color.black);
			statusLabel.setFont(new Font("Dialog", Font.PLAIN, 10));
			statusLabel.setBounds(xoffset, 370 + yoffset, 500, 30);
			add(statusLabel);
			
		    releaseLabel = new JLabel("version: "+ClueGOProperties.getInstance().getRelease());
		    releaseLabel.setFont(new Font("Dialog", Font.BOLD, 10));
		    releaseLabel.setForeground(Color.black);
			// The right-hand column starts 271 pixels further right, at x = 357 + 271 = 628.
			releaseLabel.setBounds(xoffset+271, 330 + yoffset, 200, 30);
			add(releaseLabel);

			dateLabel = new JLabel("built:" + ClueGOProperties.getInstance().getBuiltDate());
			dateLabel.setFont(new Font("Dialog", Font.PLAIN, 7));
			dateLabel.setForeground(Color.black);
			dateLabel.setBounds(xoffset + 272, 342 + yoffset, 200, 30);
			add(dateLabel);

			JLabel osVersion = new JLabel("java:"+ System.getProperty("java.version"));
			osVersion.setFont(new Font("Dialog", Font.PLAIN, 7));
			osVersion.setForeground(Color.black);
			osVersion.setBounds(xoffset + 272, 353 + yoffset, 200, 30);
			add(osVersion);
		}

		public void setStatusText(String text) {
			// The title is prepended on each update, so a later setTitle changes only the messages
			// that follow it.
			statusLabel.setText(title + ": " + text);
			repaint();
		}
		
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					     RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
	}

	@Override
	public void setProgress(double progress) {
	}

	@Override
	public void setStatusMessage(String text) {
		clueGOSplashImagePanel.setStatusText(text);
	}

	@Override
	public void setUpdateInfo(String text1, String test2) {
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public void showMessage(TaskMonitor.Level level, String message) {
	}

	@Override
	public void showErrorMessage(String errorMessage) {
		// Always-on-top is turned off first so the error dialog can appear above the splash. The
		// dialog call blocks until the user closes it.
		super.setAlwaysOnTop(false);
        JOptionPane.showMessageDialog(this, errorMessage, "ClueGO Startup Exception:",
                                      JOptionPane.ERROR_MESSAGE);

	}
}
