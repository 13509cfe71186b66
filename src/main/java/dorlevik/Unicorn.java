/*
 * Image panel with a combo box listing two GIF names. Choosing a name loads that file, scales it
 * to the panel size, paints a red corner on it and repaints.
 */
package dorlevik;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import qgd.util.Figure;

public class Unicorn extends Figure implements ActionListener {

	JComboBox choice;
	Monster home;
	
	public Unicorn (Monster parent) {
		super(320, 320);
		home = parent;
		choice = new JComboBox<>();
		choice.addActionListener(this);
		hook.add(choice);
		choice.addItem("PG1115V.gif");
		choice.addItem("Q0047V.gif");
		}
	
	public void actionPerformed (ActionEvent event) {
		showImage((String) choice.getSelectedItem());
		System.out.println(choice.getSelectedItem());
		repaint();
		}
	
	/**
	 * The path is resolved by getResource relative to this class. After scaling, the 50 by 50
	 * pixel block at the top left is painted red.
	 */
	void showImage (String s) {
		image = toBufferedImage(
				getToolkit().getImage(getClass().getResource("images/" + s)),
				wd, ht);
		
		//Iterate and set top left corner
		for(int x=0; x<50; x++)
			for(int y=0; y<50; y++)
				image.setRGB(x, y, Color.red.getRGB());
		}

}
