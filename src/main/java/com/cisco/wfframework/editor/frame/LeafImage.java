/*
 * Wraps a workflow image as a Swing icon. It uses the in-memory image when one is present and
 * otherwise decodes the raw bitmap stream through BMPReader.
 */
package com.cisco.wfframework.editor.frame;

import com.cisco.wfframework.obj.BMPReader;
import com.cisco.wfframework.obj.WFImageInfo;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;

import javax.swing.ImageIcon;

public class LeafImage {
	private Image image;
	private ImageIcon imIcon;
	public static LeafImage createImage(WFImageInfo info) {
		if (info.image != null) {
			return new LeafImage(info.image);
		}
		return new LeafImage(info.bits);
		
	}
	private LeafImage(Image im) {
		imIcon = new ImageIcon(im);
	}
	/**
	 * If decoding throws, the exception is swallowed and getImage returns null.
	 */
	private LeafImage(InputStream stream) {
		try {
			Image bmpImage = Toolkit.getDefaultToolkit().createImage(
					BMPReader.getBMPImage(stream));
			imIcon = new ImageIcon(bmpImage);
		} catch (Exception ex) {
		}
	}
	
	public ImageIcon getImage()
	{
		return imIcon;
	}

}
