/*
 * Fixed 14-byte header in front of each frame payload: a 4-byte magic, a 2-byte kind, a 4-byte
 * payload length and a 4-byte reserved value, written and read in that order.
 */
package com.cyridor.devicetracker.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PacketHeader {

    public static final int TYPE_0 = 0;
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_PACKET = 2;
    public static final int TYPE_3 = 3;

    private static final int MAGIC = 0x12345678;

    int kind;
    int payloadLength;
    int reserved = 0;

    public PacketHeader(int kind, int payloadLength, int reserved) {
        this.kind = kind;
        this.payloadLength = payloadLength;
        this.reserved = reserved;
    }

    public static PacketHeader read(DataInputStream dis) throws IOException {
        int magic = dis.readInt();
        // Any stream that does not start with MAGIC is rejected with "control mismatch" before
        // anything else is read.
        if( magic != MAGIC ) {
            throw new IOException("control mismatch");
        }
        // The kind is read as a signed short, so values above 32767 written by write come back
        // negative.
        int type = dis.readShort();
        int len = dis.readInt();
        int reserved = dis.readInt(); // Reserved
        return new PacketHeader(type,len,reserved);
    }

    public void write(DataOutputStream dos) throws IOException {
        dos.writeInt(MAGIC);
        dos.writeShort(kind);
        dos.writeInt(payloadLength);
        dos.writeInt(reserved);
    }

    public int getPayloadLength() {
        return payloadLength;
    }

    public int getKind() { return kind; }
}
