/*
 * Carries a status code, flags and a time range as an 18-byte body: two single bytes followed by
 * two longs.
 */
package com.cyridor.devicetracker.protocol.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StatusMessage extends Message
{
	public byte code;
	public byte flags;
	public long startTime;
	public long endTime;

	/**
	 * code and flags are narrowed to byte, so only their low 8 bits survive. For example, 0x1FF
	 * becomes -1, and because readByte sign-extends, a code of 200 comes back as -56.
	 */
	public StatusMessage(int code, int flags, long startTime, long endTime)
	{
		this.code = (byte) code;
		this.flags = (byte) flags;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public static StatusMessage read(DataInputStream in) throws IOException
	{
		int code = in.readByte();
		int flags = in.readByte();
		long startTime = in.readLong();
		long endTime = in.readLong();

		return new StatusMessage(code, flags, startTime, endTime);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException
	{
		out.writeByte(code);
		out.writeByte(flags);
		out.writeLong(startTime);
		out.writeLong(endTime);
	}

	@Override
	public int getType()
	{
		return TYPE_STATUS;
	}

}
