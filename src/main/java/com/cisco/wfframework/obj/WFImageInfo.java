package com.cisco.wfframework.obj;

import java.awt.Image;
import java.io.InputStream;

/**
 * The icon of a step: a ready image, or the bits of a bitmap to decode.
 */
public class WFImageInfo {
    /**
     * Each constructor sets exactly one of image and bits and leaves the other null.
     */
    public Image image;
    public InputStream bits;

    public WFImageInfo(Image image) {
        this.image = image;
    }

    public WFImageInfo(InputStream bits) {
        this.bits = bits;
    }
}
