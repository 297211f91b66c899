/*
 * Wraps another message with a request id and an attempt number. The body is the two ints followed
 * by the payload's full encoding, including its own type id, so read recurses through
 * Message.decode and messages can nest to any depth.
 */
package com.cyridor.devicetracker.protocol.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NestedMessage extends Message
{

	public int requestId;
	public int attempt;
	public Message payload;

	public NestedMessage(int requestId, int attempt, Message payload)
	{
		this.requestId = requestId;
		this.attempt = attempt;
		this.payload = payload;
	}

	@Override
	public int getType()
	{
		return TYPE_NESTED;
	}

	public static NestedMessage read(DataInputStream in) throws IOException
	{
		int requestId = in.readInt();
		int attempt = in.readInt();
		Message message = Message.decode(in);

		return new NestedMessage(requestId, attempt, message);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException
	{
		out.writeInt(requestId);
		out.writeInt(attempt);
		payload.write(out);
	}

}
