/*
 * Shows a modal option dialog with the first option preselected and returns the chosen index, or
 * -1 if the dialog is closed.
 */
package qgd.util;

import static javax.swing.JOptionPane.*;

import java.awt.Component;

public class Dialogs {
	public static int getUserChoice (Component parent, String message, String title, Object [] options) {
		return showOptionDialog(parent, message, title, DEFAULT_OPTION, QUESTION_MESSAGE, null, options, options[0]);
		}
	}
