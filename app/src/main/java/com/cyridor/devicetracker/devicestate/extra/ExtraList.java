/*
 * Keeps an ordered list of extras and converts it to and from a byte array made by concatenating
 * each entry's tagged encoding, with no count or length prefix. load replaces the current
 * contents, while add and clear change them directly.
 */
package com.cyridor.devicetracker.devicestate.extra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.LoggerFactory;

public class ExtraList {
    ArrayList<ExtraEntry> entries = new ArrayList<ExtraEntry>();

    public void load(byte[] bytes) {
        entries.clear();
        // The pre-decrement means at most 15 entries are read: with safety at 16 the check sees
        // 15, 14, down to 1, so a buffer of 20 int extras loads only the first 15.
        int safety = 16;
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(bais);
        try {
            while( dis.available() > 0 && ( --safety ) > 0 ) {
                ExtraEntry entry = ExtraEntry.read(dis);
                // An unknown tag gives null, and that null is stored as it is.
                entries.add(entry);
            }
        } catch(IOException ex) {
            // A truncated entry ends parsing, and entries read before it stay in the list.
            LoggerFactory.getLogger(ExtraList.class).error(null, ex);
        }
        finally {
            try {
                dis.close();
                bais.close();
            } catch (IOException e) {
                LoggerFactory.getLogger(ExtraList.class).error(null, e);
            }
        }
    }

    public byte[] toBytes() {
        try {
            // An empty list returns null, not an empty array.
            if( !entries.isEmpty() ) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                for( ExtraEntry entry : entries ) {
                    entry.write(dos);
                }
                byte[] bytes = baos.toByteArray();
                baos.close();
                return bytes;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void add(ExtraEntry entry) {
        entries.add(entry);
    }

    public void clear() {
        entries.clear();
    }

    public ExtraEntry get(int i) {
        return entries.get(i);
    }

    public int size() {
        return entries.size();
    }
}
