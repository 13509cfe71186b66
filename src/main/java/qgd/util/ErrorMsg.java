/*
 * Checked exception with a message; Lenses throws it for input errors and for failed fits.
 */
package qgd.util;

public class ErrorMsg extends Exception {
	public ErrorMsg (String msg) {
		super(msg);
		}
	}
