/*
 * A message type with no body, so its encoding is only the type id that Message.write emits, and
 * read consumes no further bytes.
 */
package com.cyridor.devicetracker.protocol.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EmptyMessage extends Message
{

	public EmptyMessage()
	{
	}

	@Override
	public int getType()
	{
		return TYPE_EMPTY;
	}

	public static EmptyMessage read(DataInputStream in) throws IOException
	{
		return new EmptyMessage();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException
	{
	}

}
