/*
 * Carries a list of TrackPoint values as an int count followed by each point's own encoding. read
 * rejects a negative count and otherwise decodes that many points in order.
 */
package com.cyridor.devicetracker.protocol.message;

import com.cyridor.devicetracker.datatypes.TrackPoint;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PositionListMessage extends Message
{

	/**
	 * The no-argument constructor leaves this null, and writeBody calls size() on it, so it must
	 * be assigned before write is called.
	 */
	public ArrayList<TrackPoint> positions = null;

	public PositionListMessage()
	{
	}

	public PositionListMessage(ArrayList<TrackPoint> positions)
	{
		this.positions = positions;
	}

	@Override
	public int getType()
	{
		return TYPE_POSITIONS;
	}

	public static PositionListMessage read(DataInputStream in) throws IOException
	{
		int count = in.readInt();
		if (count < 0)
		{
			throw new IOException("invalid position count: " + count);
		}
		ArrayList<TrackPoint> positions = new ArrayList<TrackPoint>();

		for (int i = 0; i < count; i++)
		{
			TrackPoint p = new TrackPoint();
			p.readFrom(in);
			positions.add(p);
		}

		return new PositionListMessage(positions);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException
	{
		out.writeInt(positions.size());
		for (TrackPoint p : positions)
		{
			p.writeTo(out);
		}
	}

}
