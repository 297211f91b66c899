/*
 * Converts between a Frame and a protocol Message. decode runs Message.decode over the payload
 * bytes, and encode writes the message into a buffer and wraps it with a TYPE_MESSAGE header.
 */
package com.cyridor.devicetracker.protocol;

import com.cyridor.devicetracker.protocol.message.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FrameCodec {

    public static Message decode(Frame frame) throws IOException {
        ByteArrayInputStream bistream = new ByteArrayInputStream(frame.payload);
        DataInputStream distream = new DataInputStream(bistream);
        Message message;
        try {
            message = Message.decode(distream);
        } finally {
            distream.close();
            bistream.close();
        }
        // The originating frame is attached to the decoded message as its header; a null result is
        // passed back unchanged.
        if( message != null ) {
            message.header = frame;
        }
        return message;
    }

    public static Frame encode(Message message) throws IOException {
        ByteArrayOutputStream bostream = new ByteArrayOutputStream();
        DataOutputStream dostream = new DataOutputStream(bostream);
        try {
            message.write(dostream);
            byte[] payload = bostream.toByteArray();
            // The header length comes from the finished buffer, so it matches the payload;
            // reserved is 0.
            PacketHeader header = new PacketHeader(PacketHeader.TYPE_MESSAGE,payload.length,0);
            return new Frame(header,payload);
        } finally {
            dostream.close();
            bostream.close();
        }
    }

}
