/*
 * Carries two ints as an 8-byte body after the type id. read must consume them in the order
 * writeBody emits them, code first and then data.
 */
package com.cyridor.devicetracker.protocol.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IntPairMessage extends Message
{
	public int code;
	public int data;

	public IntPairMessage(int code, int data)
	{
		this.code = code;
		this.data = data;
	}

	public static IntPairMessage read(DataInputStream in) throws IOException
	{
		int code = in.readInt();
		int data = in.readInt();

		return new IntPairMessage(code, data);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException
	{
		out.writeInt(this.code);
		out.writeInt(data);
	}

	@Override
	public int getType()
	{
		return TYPE_INT_PAIR;
	}

}
