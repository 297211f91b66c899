/*
 * A framed unit on the stream: a PacketHeader followed by exactly payloadLength raw bytes. read
 * consumes both parts, and write emits them in the same order.
 */
package com.cyridor.devicetracker.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;

public class Frame {

    public static final int MAX_PAYLOAD_SIZE = 4096*1024; // 4Mb

    public PacketHeader header;

    public byte[] payload;

    public InetAddress address;
    public int port;

    public Frame(PacketHeader header, byte[] payload) {
        this.header = header;
        this.payload = payload;
    }

    public static Frame read(DataInputStream dis) throws IOException {
        PacketHeader h = PacketHeader.read(dis);
        int len = h.payloadLength;
        // Rejects lengths of 4096*1024 = 4,194,304 bytes or more before the buffer is allocated.
        if(len >= MAX_PAYLOAD_SIZE) {
            throw new IOException("payload too big");
        }
        byte[] bytes = new byte[len];
        // Blocks until the whole payload has arrived, or throws EOFException if the stream ends
        // first.
        dis.readFully(bytes);
        return new Frame(h, bytes);
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        this.write(dos);
        dos.flush();
        byte[] bytes = baos.toByteArray();
        dos.close();
        baos.close();
        return bytes;
    }

    /**
     * The header length is not recomputed here, so payload must match header.payloadLength for
     * read to parse it back.
     */
    public void write(DataOutputStream dos) throws IOException {
        header.write(dos);
        dos.write(payload,0,payload.length);
    }

}
