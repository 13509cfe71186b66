/*
 * A text area preloaded with a sample lens description; save and restore keep a single snapshot of
 * its text.
 */
package dorlevik;

import javax.swing.JTextArea;

public class Illus extends JTextArea {
	String saved;

	public Illus (int rows, int cols) {
		super("models 16\nimage 1.1 0.3\nimage -0.9 -0.6\nimage 0.2 -1\nimage -0.4 0.9\n", rows, cols);
		}

	void save () {
		saved = getText();
		}

	void restore () {
		setText(saved);
		}
	}
