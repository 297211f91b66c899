/*
 * A versioned, token-tagged message with an appended digest, carried in a Frame of kind
 * TYPE_PACKET. The payload is a version byte, a 4-byte token, the message's own encoding, a 2-byte
 * digest length, then the digest bytes. setMessage must run before toFrame so that mac is set. On
 * receipt, decode rebuilds the fields and verify recomputes the digest with a caller-supplied key.
 */
package com.cyridor.devicetracker.protocol;

import com.cyridor.devicetracker.datatypes.Hasher;
import com.cyridor.devicetracker.protocol.message.Message;

import org.slf4j.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Packet {

    public static byte VERSION = 1;

    public byte version = VERSION;
    public int token;

    /**
     * Used as the key prefix by setMessage; decode leaves it null.
     */
    public byte[] body = null;
    public byte[] mac;
    public Message message;

    public Packet(int token, byte[] body) {
        this.token = token;
        this.body = body;
    }

    public static Packet decode(Frame frame) throws IOException {

        ByteArrayInputStream bistream = new ByteArrayInputStream(frame.payload);
        DataInputStream distream = new DataInputStream(bistream);

        Packet packet = new Packet();

        try {
            packet.version = distream.readByte();
            packet.token = distream.readInt();

            packet.message = Message.decode(distream);

            // Lengths outside 1 to 4095 leave mac null without reading the digest bytes.
            int macLen = distream.readShort();
            packet.mac = null;
            if( macLen > 0 && macLen < 4096 ) { // Sanity...
                packet.mac = new byte[macLen];
                distream.readFully(packet.mac);
            }

        } catch( IOException ex ) {
            // Rethrows with the token appended: a truncated payload after token 42 gives a message
            // ending " token: 42", and the token is 0 if reading failed before it was reached.
            String msg = ex.getMessage();
            if( msg == null ) msg = "";
            msg += " token: "+(packet.token);
            throw new IOException(msg);
        } finally {
            distream.close();
            bistream.close();
        }
        if( packet.message != null ) {
            packet.message.header = frame;
        }
        return packet;
    }

    private byte[] computeMac(byte[] key) throws IOException {
        int size = 0;
        if( key != null ) size = key.length;
        // Presizes the buffer at the key length plus 12 bytes; the stream grows if the message is
        // larger.
        size += 12;
        ByteArrayOutputStream bostream = new ByteArrayOutputStream(size);
        DataOutputStream dostream = new DataOutputStream(bostream);
        if( key != null ) dostream.write(key);
        message.write(dostream);
        dostream.close();
        // The digest input is the key bytes, when present, followed by the message encoding alone.
        byte[] mac = Hasher.instance.md5Digest(bostream.toByteArray());
        bostream.close();
        return mac;
    }

    /**
     * Computes mac with body as the key, so body must be set beforehand and message must be
     * non-null.
     */
    public void setMessage(Message message) throws IOException {
        this.message = message;
        this.mac = computeMac(body);
    }

    public Frame toFrame() throws IOException {
        ByteArrayOutputStream bostream = new ByteArrayOutputStream();
        DataOutputStream dostream = new DataOutputStream(bostream);
        try {
            dostream.writeByte(version);
            dostream.writeInt(token);

            message.write(dostream);

            dostream.writeShort(mac.length);
            dostream.write(mac);

            byte[] payload = bostream.toByteArray();

            PacketHeader header = new PacketHeader(PacketHeader.TYPE_PACKET,payload.length,0);

            return new Frame(header,payload);

        } finally {
            dostream.close();
            bostream.close();
        }
    }


    private Packet() {
    }

    public boolean verify(byte[] key) {
        try {
            byte[] mac = computeMac(key);
            // A packet decoded without a digest of valid length never verifies.
            if( this.mac == null ) {
                return false;
            }
            return MessageDigest.isEqual(mac, this.mac);
        } catch( IOException ex ) {
            LoggerFactory.getLogger(Packet.class).error(null, ex);
            return false;
        }
    }



}
