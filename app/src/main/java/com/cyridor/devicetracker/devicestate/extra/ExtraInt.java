/*
 * Int extra, serialized as the tag byte written by ExtraEntry.write followed by the value as a
 * 4-byte big-endian int.
 */
package com.cyridor.devicetracker.devicestate.extra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ExtraInt extends ExtraEntry {
    public int value;

    public ExtraInt(int value) {
        this.value = value;
    }

    @Override
    public void write(DataOutputStream dos) throws IOException {
        super.write(dos);
        dos.writeInt(value);
    }

    @Override
    public int getType() {
        return TYPE_ID;

    }

    /**
     * Reads only the value, because ExtraEntry.read has already consumed the tag.
     */
    protected void readValue(DataInputStream dis) throws IOException {
        value = dis.readInt();
    }
}
