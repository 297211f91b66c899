/*
 * A message with type id TYPE_END and an empty body, so decode returns it after reading only the
 * 2-byte id.
 */
package com.cyridor.devicetracker.protocol.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TerminatorMessage extends Message
{

	@Override
	public int getType()
	{
		return TYPE_END;
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException
	{

	}

	public static TerminatorMessage read(DataInputStream in) throws IOException
	{
		return new TerminatorMessage();
	}

}
