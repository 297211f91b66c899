/*
 * Base of a small tagged binary format for device-state extras. write emits the one-byte tag
 * returned by getType, and subclasses append their value after it. read consumes a tag and
 * rebuilds the matching subclass.
 */
package com.cyridor.devicetracker.devicestate.extra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class ExtraEntry {

    public static final int TYPE_ID = 1;

    public static ExtraEntry read(DataInputStream dis) throws IOException {

        int kind = dis.readByte();

        switch( kind ) {
            case TYPE_ID: {
                ExtraInt ex = new ExtraInt(0);
                ex.readValue(dis);
                return ex;
            }
            // An unrecognised tag returns null and reads nothing further.
            default:
                return null;
        }

    }

    public void write(DataOutputStream dos) throws IOException {
        dos.writeByte(getType());

    }

    public abstract int getType();
}
