/*
 * Wraps a single int as a 4-byte body after the type id, and Message.decode calls read when it
 * sees TYPE_INT.
 */
package com.cyridor.devicetracker.protocol.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IntMessage extends Message
{

	/**
	 * This field is package-private, so code outside this package can set it only through the
	 * constructor.
	 */
	int code;

	public IntMessage(int code)
	{
		this.code = code;
	}

	@Override
	public int getType()
	{
		return TYPE_INT;
	}

	public static IntMessage read(DataInputStream in) throws IOException
	{
		int code = in.readInt();
		return new IntMessage(code);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException
	{
		out.writeInt(code);
	}

}
