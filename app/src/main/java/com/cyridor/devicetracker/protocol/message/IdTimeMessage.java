/*
 * Carries two ints and a long as a fixed 16-byte body after the type id. read and writeBody must
 * keep the same field order: id, then index, then timestamp.
 */
package com.cyridor.devicetracker.protocol.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IdTimeMessage extends Message
{

	public int id;
	public int index;
	public long timestamp;

	public IdTimeMessage(int id, int index, long timestamp)
	{
		this.id = id;
		this.index = index;
		this.timestamp = timestamp;
	}

	@Override
	public int getType()
	{
		return TYPE_ID_TIME;
	}

	/**
	 * If the stream ends before all 16 bytes arrive, DataInputStream throws EOFException instead
	 * of returning partial values.
	 */
	public static IdTimeMessage read(DataInputStream in) throws IOException
	{
		int id = in.readInt();
		int index = in.readInt();
		long time = in.readLong();

		return new IdTimeMessage(id, index, time);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException
	{
		out.writeInt(id);
		out.writeInt(index);
		out.writeLong(timestamp);
	}

}
