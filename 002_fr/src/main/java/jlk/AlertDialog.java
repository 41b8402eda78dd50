/*
 * Shows a modal option dialog with a beep and an optional application icon, and returns the user's
 * choice as JOptionPane reports it. The static helper builds a fresh instance for each call.
 */
package jlk;

import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class AlertDialog
{
    /**
     * Same value as JOptionPane.PLAIN_MESSAGE; the other constants pass through JOptionPane's
     * types.
     */
    public static final int PLAIN_MESSAGE = -1;
    public static final int QUESTION_MESSAGE = JOptionPane.QUESTION_MESSAGE;
    public static final int INFORMATION_MESSAGE = JOptionPane.INFORMATION_MESSAGE;
    public static final int WARNING_MESSAGE = JOptionPane.WARNING_MESSAGE;
    public static final int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;

    JFrame parent_ = null;

    public AlertDialog(JFrame parent)
    {
        parent_ = parent;
    }

    /**
     * Returns the index of the clicked option, or -1 when the dialog is closed; options must hold
     * at least one entry, since the default is read from it.
     */
    public int runModal(String title, String message, int messageType, String[] options)
    {
        ImageIcon icon = null;
        try {
            // The image is looked up next to this class; if the lookup fails, the catch leaves the
            // icon null and the dialog shows without it.
            icon = new ImageIcon( this.getClass().getResource( "appIcon.gif" ));
        }catch( Exception e ) { icon = null; }

        Toolkit.getDefaultToolkit().beep();

        // with two options the second one is the default selection
        return JOptionPane.showOptionDialog(
                parent_,
                message,
                title,
                JOptionPane.PLAIN_MESSAGE,
                messageType,
                icon,
                options,
                options.length == 2 ? options[1] : options[0]);

    }

    static public int runModalDialog(JFrame parent, String title, String message, int messageType, String[] options)
    {
        AlertDialog dlg = new AlertDialog(parent);

        return dlg.runModal(title, message, messageType, options);
    }


}
