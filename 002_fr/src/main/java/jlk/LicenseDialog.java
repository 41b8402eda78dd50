package jlk;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * This dialog has fields to show user ID (serial number), host ID and any modules for which the user
 * has a license.  It also offers a Relicense button, which closes the dialog and marks it
 * as not OKed.
 *
 */
public class LicenseDialog extends JDialog
	{
	private static final long serialVersionUID = -7281101626170098896L;
	/**
	 * Only the Relicense button sets this to false. OK, Escape and the window's close button,
	 * which hides a JDialog by default, all leave it true.
	 */
	boolean oked = true;
	boolean setInitialFocus = true;

/**
 * The dialog constructor adds the elements defined in jbInit.
 */
public LicenseDialog(Frame parent)
	{
	super(parent, true);
	setVisible(false);
	// jbInit must stay after super(): the component fields exist only once the JDialog constructor
	// has returned.
	jbInit();
	}

/**
 * Create dialog controls.
 */
private void jbInit()
	{
	getContentPane().setLayout(new java.awt.BorderLayout(0,0));
	setSize(400,360);

	bottomPanel.setLayout(new java.awt.GridBagLayout());
	getContentPane().add("South", bottomPanel);
	okButton.setText("OK");
	okButton.setActionCommand("Register Application");
	bottomPanel.add(okButton, new GridBagConstraintsD(0, 0, 1, 1, 1.0, 1.0
		,GridBagConstraints.CENTER, 1, new Insets(16, 16, 16, 16), 0, 0));
	relicenseButton.setText("License Application");
	relicenseButton.setActionCommand("Cancel");
	bottomPanel.add(relicenseButton, new GridBagConstraintsD(1, 0, 1, 1, 1.0, 1.0
		,GridBagConstraints.CENTER, 1, new Insets(16, 0, 16, 16), 0, 0));

	topPanel.setLayout(new java.awt.GridBagLayout());
	getContentPane().add("North", topPanel);
	titleLabel.setText(" License");
	try
		{
		// If appIcon.gif cannot be found or loaded next to this class, the failure is ignored and
		// the title shows text only.
		titleLabel.setIcon(new ImageIcon(getClass().getResource("appIcon.gif")));
		}
	catch (Exception ignored) { }
	topPanel.add(titleLabel, new GridBagConstraintsD(0, 0, 1, 1, 1.0, 1.0
		,GridBagConstraints.CENTER, 1, new Insets(16, 16, 8, 16), 0, 0));
	titleLabel.setFont(new java.awt.Font("Dialog", 1, 24));

	midPanel.setLayout(new java.awt.BorderLayout(0,0));
	getContentPane().add("Center", midPanel);
	midTopPanel.setLayout(new java.awt.GridBagLayout());
	midPanel.add("North", midTopPanel);
	userIDTitle.setHorizontalAlignment(SwingConstants.RIGHT);
	userIDTitle.setText("Serial Number:");
	midTopPanel.add(userIDTitle, new GridBagConstraintsD(0, 0, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, 2, new Insets(6, 16, 0, 8), 8, 0));
	// These read-only fields do not take focus on a click, so the keyboard focus stays on the OK
	// button.
	userIDField.setRequestFocusEnabled(false);
	userIDField.setText("cq0037");
	userIDField.setEditable(false);
	midTopPanel.add(userIDField, new GridBagConstraintsD(1, 0, 1, 1, 1.0, 1.0
		,GridBagConstraints.WEST, 2, new Insets(6, 0, 0, 8), 12, 4));
	hostIDTitle.setHorizontalAlignment(SwingConstants.RIGHT);
	hostIDTitle.setText("Host ID:");
	midTopPanel.add(hostIDTitle, new GridBagConstraintsD(2, 0, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, 2, new Insets(6, 16, 0, 8), 12, 0));
	hostIDField.setRequestFocusEnabled(false);
	hostIDField.setText("PR2315");
	hostIDField.setEditable(false);
	midTopPanel.add(hostIDField, new GridBagConstraintsD(3, 0, 1, 1, 1.0, 1.0
		,GridBagConstraints.CENTER, 2, new Insets(6, 0, 0, 16), 12, 4));
	ownerTitle.setHorizontalAlignment(SwingConstants.RIGHT);
	ownerTitle.setText("License Owner:");
	midTopPanel.add(ownerTitle, new GridBagConstraintsD(0, 1, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, 2, new Insets(6, 16, 0, 8), 8, 0));
	ownerField.setRequestFocusEnabled(false);
	ownerField.setText("ACME Inc.");
	ownerField.setEditable(false);
	midTopPanel.add(ownerField, new GridBagConstraintsD(1, 1, 3, 1, 1.0, 1.0
		,GridBagConstraints.CENTER, 2, new Insets(6, 0, 0, 16), 12, 4));
	typeTitle.setHorizontalAlignment(SwingConstants.RIGHT);
	typeTitle.setText("License Type:");
	midTopPanel.add(typeTitle, new GridBagConstraintsD(0, 2, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, 2, new Insets(6, 16, 16, 8), 8, 0));
	typeField.setRequestFocusEnabled(false);
	typeField.setText("Network License for 5 Users");
	typeField.setEditable(false);
	midTopPanel.add(typeField, new GridBagConstraintsD(1, 2, 3, 1, 1.0, 1.0
		,GridBagConstraints.CENTER, 2, new Insets(6, 0, 16, 16), 12, 4));
	midMidPanel.setLayout(new java.awt.GridBagLayout());
	midPanel.add("Center", midMidPanel);
	modulesTitle.setRequestFocusEnabled(false);
	modulesTitle.setText(" Module                Licensed   Expires");
	modulesTitle.setEditable(false);
	midMidPanel.add(modulesTitle, new GridBagConstraintsD(0, 0, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, 2, new Insets(0, 16, 0, 16), 0, 4));
	modulesTitle.setBackground(java.awt.Color.gray);
	modulesTitle.setForeground(java.awt.Color.white);
	// The title and the text area both use MonoSpaced, which is what lets setModules line columns
	// up with blanks.
	modulesTitle.setFont(new java.awt.Font("MonoSpaced", Font.PLAIN, 12));
	modulesScrollPane.setRequestFocusEnabled(false);
	// With no horizontal scroll bar and no line wrap, lines wider than the view are cut off.
	modulesScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	modulesScrollPane.setOpaque(true);
	modulesScrollPane.setDoubleBuffered(true);
	midMidPanel.add(modulesScrollPane, new GridBagConstraintsD(0, 1, 1, 1, 1.0, 1.0
		,GridBagConstraints.CENTER, 1, new Insets(0, 16, 0, 16), 0, 0));
	modulesTextArea.setRows(6);
	modulesTextArea.setRequestFocusEnabled(false);
	modulesTextArea.setEditable(false);
	modulesScrollPane.getViewport().add(modulesTextArea);
	modulesTextArea.setFont(new java.awt.Font("MonoSpaced", 0, 12));

	// register actions
	SymAction symAction = new SymAction();
	relicenseButton.addActionListener(symAction);
	okButton.addActionListener(symAction);
	SymWindow aSymWindow = new SymWindow();
	this.addWindowListener(aSymWindow);

	// get displayable strings from the license handler's resource bundle
	ResourceBundle strings = LicenseHandler.getLicenseStrings();

	// The texts set above are replaced from the bundle. A missing key throws
	// MissingResourceException out of the constructor.
	titleLabel.setText(strings.getString("LICENSE_TITLE"));

	userIDTitle.setText(strings.getString("LICENSE_SERIAL"));

	hostIDTitle.setText(strings.getString("LICENSE_HOST_ID"));

	ownerTitle.setText(strings.getString("LICENSE_OWNER"));

	typeTitle.setText(strings.getString("LICENSE_TYPE"));

	okButton.setText(strings.getString("LICENSE_OK"));

	relicenseButton.setText(strings.getString("LICENSE_RELICENSE"));
	/**
		If registration is not enabled, the Relicense button is disabled
		and removed.
	*/
	if(LicenseHandler.isRegistrationEnabled() == false)
		{
		// Once disabled and removed, the button can no longer set oked to false.
		relicenseButton.setEnabled(false);
		bottomPanel.remove(relicenseButton);
		}

	}

public LicenseDialog()
	{
	this((Frame)null);
	}

/**
 * Show the dialog and return when it is closed.
 */
public void runModal()
	{
	// pack replaces the size set in jbInit with the preferred size, then 8 pixels of width are
	// added.
	pack();
	Dimension size = getSize();
	setSize( size.width+8, size.height);
Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
int x = (screenDim.width - getSize().width)/2;
// Dividing by 2.5 places the dialog above centre. For example, on a 1080-pixel-high screen a
// 400-pixel dialog gets y = 272 instead of 340.
int y = (int) ((screenDim.height - getSize().height) / 2.5);
setLocation(x, y);
	// Resetting before each showing lets one dialog be shown again without a previous Relicense
	// carrying over.
	oked = true;
	setInitialFocus = true;
	// The dialog is modal, so this call returns only once the dialog is hidden.
	setVisible(true);
	}

ActionListener escapeListener;

/**
 * Close the dialog when the Escape key is pressed.
 */
protected JRootPane createRootPane()
	{
	// The JDialog constructor calls createRootPane before this class's field initializers run.
	// escapeListener has no initializer, so the value assigned here survives. Giving the field an
	// initializer would overwrite it once the super constructor returns.
	escapeListener =
	    new ActionListener()
		{
		public void actionPerformed(ActionEvent actionEvent)
		    {
		    // Escape only hides the dialog and leaves oked unchanged, so wasOKed reports it as OK.
		    setVisible(false);
		    }
		};
	JRootPane RootPane = new JRootPane();
	RootPane.registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	return RootPane;
	}

public void addNotify()
	{
	// Record the size of the window prior to calling parents addNotify.
	Dimension size = getSize();

	// The size is read first because the insets are known only once super.addNotify has created
	// the native peer.
	super.addNotify();

	// This guard adds the insets only once, even if addNotify runs again.
	if (frameSizeAdjusted)
		return;
	frameSizeAdjusted = true;

	// Adjust size of frame according to the insets
	Insets insets = getInsets();
	setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
	}
	
boolean frameSizeAdjusted = false;

/*
 * The bottomPanel contains OK and Relicense buttons.
 */
JPanel bottomPanel = new JPanel();
JButton okButton = new JButton();
JButton relicenseButton = new JButton();

/*
 * The topPanel contains a title bar.
 */
JPanel topPanel = new JPanel();
JLabel titleLabel = new JLabel();

/*
 * The midPanel contains text fields for the SerialNumber/Host ID,
 * License Owner and License Type.
 */
JPanel midPanel = new JPanel();
JPanel midTopPanel = new JPanel();
JLabel userIDTitle = new JLabel();
JTextField userIDField = new JTextField();
JLabel hostIDTitle = new JLabel();
JTextField hostIDField = new JTextField();
JLabel ownerTitle = new JLabel();
JTextField ownerField = new JTextField();
JLabel typeTitle = new JLabel();
JTextField typeField = new JTextField();
/*
 * The Modules panel contains a table of modules for which the user is licensed.  This is
 * implemented with a single column TextArea for the table contents
 * and a single column TextField for the table headings.
 */
JPanel midMidPanel = new JPanel();
JTextField modulesTitle = new JTextField();
JScrollPane modulesScrollPane = new JScrollPane();
JTextArea modulesTextArea = new JTextArea();

class SymAction implements java.awt.event.ActionListener
	{
	public void actionPerformed(java.awt.event.ActionEvent event)
		{
		Object object = event.getSource();
		// Sources are compared by identity, and any other source is ignored.
		if (object == relicenseButton)
			relicenseButton_actionPerformed(event);
		else if (object == okButton)
			okButton_actionPerformed(event);
		}
	}

/**
 * The Relicense button clicked action hides the dialog and sets
 * the "oked" field to false.
 */
void relicenseButton_actionPerformed(ActionEvent event)
	{
	setVisible(false);
	oked = false;
	}

/**
 * The OK button clicked action hides the dialog and leaves the
 * "oked" field set to true.
 */
void okButton_actionPerformed(ActionEvent event)
	{
	setVisible(false);
	}

/**
 * Show the user serial number.
 * @param UserID The user serial number.
 */
public void setUserID(String UserID)
	{
	userIDField.setText(UserID);
	}

/**
 * Show the formatted Host ID.
 * @param HostID A text representation of the Host ID.
 */
public void setHostID(String HostID)
	{
	hostIDField.setText(HostID);
	}

/**
 * Show a name for the License Owner.
 * @param OwnerName The license owner.
 */
public void setOwner(String OwnerName)
{
ownerField.setText(OwnerName);
}

/**
 * Show a license type.
 * @param Type A string describing the license type.
 */
public void setType(String Type)
{
typeField.setText(Type);
}

/**
 * Show a table of modules, license mode and expiration date.
 * This is built as three columns, but is displayed in a single
 * column text area.  The text area, title field and data are
 * all built here.  Blanks are added to align the columns.
 * @param ModuleName A text description of a module.
 * @param Mode The mode in which the user is permitted to execute
 * the module.
 * @param ExpirationDate An expiration date.
 */
public void setModules(String ModuleName[], String Mode[], String ExpirationDate[])
	{
	int i;
	int moduleWidth, modeWidth;
	String blanks = "                                                                                                        ";
        int blankPad0, blankPad1, blankPad2;

	// Entries is the length of the shortest array, so extra items in the longer ones are ignored.
	// A null array throws NullPointerException. With zero entries the header is still built and
	// the list is empty.
	int Entries = ModuleName.length;
	if (Entries > Mode.length)
		Entries = Mode.length;
	if (Entries > ExpirationDate.length)
		Entries = ExpirationDate.length;
	
	/**
		Set up the header.  Get the display text from the license tool resource
		file.
	*/
	ResourceBundle strings = LicenseHandler.getLicenseStrings();

	blankPad0 = 1;
	String Module = strings.getString("COL_MODULE");
	blankPad1 = 3;
	String Mode0 = strings.getString("COL_MODE");
	blankPad2 = 3;
	String ExpDate = strings.getString("COL_EXPDATE");

	moduleWidth = Module.length();
	modeWidth = Mode0.length();

	for (i=0; i<Entries; i++)
		{
		// Widths start at the heading widths so a heading longer than every entry still fits. The
		// expiration column is last and needs no width.
		if (moduleWidth < ModuleName[i].length())
			moduleWidth = ModuleName[i].length();
		if (modeWidth < Mode[i].length())
			modeWidth = Mode[i].length();
		}

	// Every pad is a substring of blanks, so a column wider than blanks throws
	// StringIndexOutOfBoundsException. For example, with a 6-character module heading and a
	// 10-character longest name, the heading gets 4 trailing blanks and the longest name none, and
	// both are followed by the 3-blank gap.
	String Title = blanks.substring(0,blankPad0) +
			Module +
			blanks.substring(0,moduleWidth - Module.length()) +
			blanks.substring(0,blankPad1) +
			Mode0 +
			blanks.substring(0,modeWidth - Mode0.length()) +
			blanks.substring(0,blankPad2) +
			ExpDate;
	modulesTitle.setText(Title);
	
	/**
		Now render the module list.
	*/
	String TextArea = "";

	for (i=0; i<Entries; i++)
		{
		String Line = blanks.substring(0,blankPad0) +
				ModuleName[i] +
				blanks.substring(0,moduleWidth - ModuleName[i].length()) +
				blanks.substring(0,blankPad1) +
				Mode[i] +
				blanks.substring(0,modeWidth - Mode[i].length()) +
				blanks.substring(0,blankPad2) +
				ExpirationDate[i];
		TextArea = TextArea + Line;
		// A newline goes only between lines, so the text area has no empty last row.
		if (i < Entries-1)
			TextArea = TextArea + "\n";
		}
	modulesTextArea.setText(TextArea);
	}

/**
 * Was the OK button clicked?
 * @return Returns true if the OK button was clicked.  Otherwise,
 * returns false.
 */
public boolean wasOKed()
	{
	return(oked);
	}

class SymWindow extends java.awt.event.WindowAdapter
	{
	public void windowActivated(java.awt.event.WindowEvent event)
		{
		Object object = event.getSource();
		if (object == LicenseDialog.this)
			LicenseDialog_windowActivated(event);
		}

	public void windowOpened(java.awt.event.WindowEvent event)
		{
		Object object = event.getSource();
		if (object == LicenseDialog.this)
			LicenseDialog_windowOpened(event);
		}
	}

/**
 * When the dialog is opened, set the keyboard focus to the OK button.
 */
void LicenseDialog_windowOpened(java.awt.event.WindowEvent event)
	{
	okButton.requestFocus();
	}

/**
 * When the dialog is activated, set the keyboard focus to the OK button.
 */
void LicenseDialog_windowActivated(java.awt.event.WindowEvent event)
	{
	// Focus returns to OK every time the dialog is activated again, not only when it is first
	// opened.
	okButton.requestFocus();
	}

}
