package com.cisco.wfframework.obj;

import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Decodes the BMP icons of steps.
 */
public class BMPReader {

    /**
     * @throws IOException if the stream holds no readable BMP image
     */
    public static ImageProducer getBMPImage(InputStream in) throws IOException {
        // ImageIO.read returns null rather than throwing when no installed reader accepts the
        // stream, and that case becomes the IOException.
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("not a BMP image");
        return image.getSource();
    }
}
