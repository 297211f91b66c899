/*
 * Sends a JSON object as a length-prefixed UTF-8 body. writeBody writes the byte count as an int
 * and then the bytes. read reverses this, rejects a negative length and turns JSON parse errors
 * into IOException, so callers of decode handle one exception type.
 */
package com.cyridor.devicetracker.protocol.message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessage extends Message
{
	JSONObject json;

	public JsonMessage(JSONObject json)
	{
		this.json = json;
	}

	public static JsonMessage read(DataInputStream in) throws IOException
	{
		int length = in.readInt();
		if (length < 0)
		{
			throw new IOException("invalid json length: " + length);
		}

		byte[] bytes = readBytes(in, length);
		String json = new String(bytes, "UTF-8");

		JSONObject cmdBody;
		try
		{
			cmdBody = new JSONObject(json);
		}
		catch (JSONException e)
		{
			org.slf4j.LoggerFactory.getLogger(JsonMessage.class).error(null, e);
			throw new IOException(e.getMessage());
		}

		return new JsonMessage(cmdBody);
	}

	/**
	 * Reads in chunks of at most 8192 bytes into a buffer whose initial size is capped at 8192, so
	 * a large declared length grows memory only as data actually arrives. A stream that ends early
	 * throws EOFException rather than yielding a short array.
	 */
	private static byte[] readBytes(DataInputStream in, int length) throws IOException
	{
		byte[] chunk = new byte[8192];
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, chunk.length));
		int remaining = length;
		while (remaining > 0)
		{
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0)
			{
				throw new EOFException();
			}
			buffer.write(chunk, 0, n);
			remaining -= n;
		}
		return buffer.toByteArray();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException
	{

		String json = this.json.toString();

		byte[] bytes = json.getBytes("UTF-8");

		out.writeInt(bytes.length);			
		out.write(bytes);
	}

	@Override
	public int getType()
	{
		return TYPE_JSON;
	}

	public JSONObject getJson()
	{
		return json;
	}

}
