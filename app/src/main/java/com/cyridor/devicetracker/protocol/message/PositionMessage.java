/*
 * Carries one TrackPoint, and the body is exactly what TrackPoint.writeTo emits. read builds a
 * fresh point and fills it with readFrom.
 */
package com.cyridor.devicetracker.protocol.message;

import com.cyridor.devicetracker.datatypes.TrackPoint;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PositionMessage extends Message
{
	/**
	 * The no-argument constructor leaves this null, and writeBody dereferences it, so it must be
	 * assigned before write is called.
	 */
	public TrackPoint point = null;

	public PositionMessage()
	{
	}

	public PositionMessage(TrackPoint point)
	{
		this.point = point;
	}

	@Override
	public int getType()
	{
		return TYPE_POSITION;
	}

	public static PositionMessage read(DataInputStream in) throws IOException
	{
		TrackPoint p = new TrackPoint();
		p.readFrom(in);

		return new PositionMessage(p);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException
	{
		point.writeTo(out);
	}

}
