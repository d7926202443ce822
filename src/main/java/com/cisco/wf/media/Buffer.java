package com.cisco.wf.media;

/**
 * A chunk of media data handed between a stream and its reader: the data array, the offset and
 * length of the valid bytes in it, and an end-of-media flag.
 */
public class Buffer {
    /**
     * Held as Object, but the input streams' read() casts it to byte[] and asks for its whole
     * length, so it must be a byte array.
     */
    protected Object data;
    protected int offset;
    protected int length;
    /**
     * Once set, the reader ends the media; the data may still carry final bytes given by length.
     */
    protected boolean eom;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean isEOM() {
        return eom;
    }

    public void setEOM(boolean eom) {
        this.eom = eom;
    }
}
