/*
 * Creates a blank 320 by 320 RGB image panel.
 */
package dorlevik;

import java.awt.image.BufferedImage;

import qgd.util.Figure;

public class Synth extends Figure {
	public Synth () {
		super(320, 320);
		image = new BufferedImage(wd, ht, BufferedImage.TYPE_INT_RGB);
		}
	}
