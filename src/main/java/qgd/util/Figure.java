/*
 * A panel with a fixed preferred size that paints its current image at the top left; callers set
 * image and then call repaint. getPanel places the panel beneath its hook panel, so controls added
 * to hook appear above the figure.
 */
package qgd.util;

import java.awt.*;
import java.awt.image.BufferedImage;

import javax.swing.*;

public class Figure extends JPanel {
	public int wd, ht;
	public BufferedImage image;
	public JPanel hook = new JPanel();

	public Figure (int wd, int ht) {
		this.wd = wd;
		this.ht = ht;
		setPreferredSize(new Dimension(wd, ht));
		}

	public JPanel getPanel () {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add("North", hook);
		panel.add("Center", this);
		return panel;
		}

	protected void paintComponent (Graphics g) {
		super.paintComponent(g);
		if (image != null) g.drawImage(image, 0, 0, this);
		}

	public BufferedImage toBufferedImage (Image img, int w, int h) {
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// ImageIcon waits for the image to load before it is drawn scaled to w by h.
		b.getGraphics().drawImage(new ImageIcon(img).getImage(), 0, 0, w, h, null);
		return b;
		}
	}
