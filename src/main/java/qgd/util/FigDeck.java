/*
 * A tabbed pane that adds each figure as a tab under the given name.
 */
package qgd.util;

import javax.swing.JTabbedPane;

public class FigDeck extends JTabbedPane {
	public void addFigure (String name, Figure figure) {
		add(name, figure);
		}
	}
