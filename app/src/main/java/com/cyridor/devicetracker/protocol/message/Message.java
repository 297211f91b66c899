/*
 * Base class for all protocol messages and the single entry point for decoding them. write emits a
 * 16-bit type id followed by the subclass body, and decode reads that id and dispatches to the
 * matching subclass's static read. Adding a type needs a new constant, a getType that returns it
 * and a case in decode; without the case, decoding that type throws IOException.
 */
package com.cyridor.devicetracker.protocol.message;

import com.cyridor.devicetracker.protocol.Frame;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Message
{
	public final static int TYPE_NONE = 0x0;
	public final static int TYPE_INT = 0x01;
	public final static int TYPE_EMPTY = 0x02;
	public final static int TYPE_JSON = 0x03;
	public final static int TYPE_POSITION = 0x04;
	public final static int TYPE_POSITIONS = 0x05;
	public final static int TYPE_ID_TIME = 0x06;
	public final static int TYPE_STATUS = 0x07;
	public final static int TYPE_NESTED = 0x08;
	public final static int TYPE_INT_PAIR = 0x09;

	/**
	 * decode reads the id with readShort, which sign-extends the value. 0x7fff is the largest id
	 * that reads back as a positive number, so type ids must stay within 0 to 0x7fff to match
	 * their case.
	 */
	public final static int TYPE_END = 0x7fff;

	public Frame header;

	public abstract int getType();

	protected abstract void writeBody(DataOutputStream out) throws IOException;

	public void write(DataOutputStream out) throws IOException
	{
		out.writeShort(getType());
		this.writeBody(out);
	}

	/*
	 * Reads the type id and decodes the message body that follows it.
	 */
	public static Message decode(DataInputStream in) throws IOException
	{
		Message p;
		int messageType = in.readShort();

		switch (messageType)
		{
		case TYPE_INT:
			p = IntMessage.read(in);
			break;
		case TYPE_EMPTY:
			p = EmptyMessage.read(in);
			break;
		case TYPE_JSON:
			p = JsonMessage.read(in);
			break;
		case TYPE_POSITION:
			p = PositionMessage.read(in);
			break;
		case TYPE_POSITIONS:
			p = PositionListMessage.read(in);
			break;
		case TYPE_ID_TIME:
			p = IdTimeMessage.read(in);
			break;
		case TYPE_STATUS:
			p = StatusMessage.read(in);
			break;
		case TYPE_NESTED:
			p = NestedMessage.read(in);
			break;
		case TYPE_INT_PAIR:
			p = IntPairMessage.read(in);
			break;
		case TYPE_END:
			p = TerminatorMessage.read(in);
			break;
		default:
			throw new IOException("unhandled message type: " + messageType);
		}
		return p;
	}

}
