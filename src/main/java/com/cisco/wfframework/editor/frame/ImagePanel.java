/*
 * Sizes a panel to its image, then paints the image at the origin with a one-pixel outline just
 * inside that size.
 */
package com.cisco.wfframework.editor.frame;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

// Panel that paints an image as its background
class ImagePanel extends JPanel {
	  Image  background;
	  Dimension d = new Dimension();
	  ImagePanel(Image b){
		background = b;
		// The size is read once, here. If the image's dimensions are not yet known, AWT reports -1
		// for them.
		d.width = background.getWidth(null);
		d.height = background.getHeight(null);
	}
	  public Dimension preferredSize() {
		return d;
	}
    public void paint(Graphics g){
    	g.drawImage(background,0,0,null);
    	g.drawRect(0,0,d.width-1,d.height-1);
	}
}
