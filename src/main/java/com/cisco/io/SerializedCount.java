package com.cisco.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Counts how many times it has been serialized, i.e. how many times its owner was saved.
 */
public class SerializedCount implements Serializable {

    private int count;

    public int getCount() {
        return count;
    }

    /**
     * The count rises before the fields are written, so the saved form includes this save: the
     * first save writes 1.
     */
    private synchronized void writeObject(ObjectOutputStream out) throws IOException {
        count++;
        out.defaultWriteObject();
    }
}
