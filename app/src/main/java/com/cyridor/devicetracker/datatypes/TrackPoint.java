/*
 * Holds one recorded track point: an id, a millisecond timestamp, a micro-degree location, a
 * packed heading and speed, flags and an optional byte payload. The point converts to three forms:
 * a fixed binary layout through readFrom and writeTo (28 bytes plus the payload), a compact JSON
 * array with timestamps in seconds, and a keyed JSON object with timestamps in milliseconds.
 * Heading and speed stay packed and are decoded by getHeading and getSpeed.
 */
package com.cyridor.devicetracker.datatypes;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackPoint {
	public int id;
	public long timestamp;
	public MicroGeoPoint location = new MicroGeoPoint();

	/**
	 * Stores the heading as (degrees - 180) * HEADING_SCALE, truncated toward zero. A heading of
	 * 200 stores 14 and reads back as about 199.69; 100 stores -56 and reads back as about 101.25.
	 */
	private byte encodedHeading;
	/**
	 * Stores the speed times 100, truncated and capped at 32000. 12.345 stores 1234 and reads back
	 * as 12.34; the cap limits readings to 320.0.
	 */
	private short encodedSpeed;
	private short spareShort;
	public byte flags;
	
	public final static byte FLAG_ONE = 1;
	public final static byte FLAG_TWO = 2;
	public final static byte FLAG_FOUR = 4;
	public final static byte FLAG_EIGHT = 8;
	public final static byte FLAG_SIXTEEN = 16;

	
	private static float SPEED_SCALE = 100.0f;
	private static float HEADING_SCALE = 0.7111111f;
	private static float HEADING_OFFSET = 180.0f;

	byte[] payload = null;

	public static JSONArray keyNames() throws JSONException {
		JSONArray keys = new JSONArray();
		keys.put("id");
		keys.put("ts");
		keys.put("lat");
		keys.put("lon");
		keys.put("bod");
		keys.put("spd");
		keys.put("flg");
		return keys;
	}
	
	/**
	 * Reads fields in exactly the order writeTo writes them. A payload length outside 1..4096
	 * leaves payload null; a longer payload's bytes are skipped, so the next point reads right.
	 */
	public void readFrom(DataInputStream in) throws IOException {
		id = in.readInt();
		timestamp = in.readLong();
		location.lon = in.readInt();
		location.lat = in.readInt();
		encodedHeading = in.readByte();
		encodedSpeed = in.readShort();
		flags = in.readByte();
		
		int payloadLength = in.readInt();
		if ((payloadLength > 0) && (payloadLength <= 4096)) {
			payload = new byte[payloadLength];
			in.readFully(payload);
		}else {
			payload = null;
			if (payloadLength > 0) in.skipBytes(payloadLength);
		}
	}
	
	/**
	 * Index order is id, timestamp in seconds, lon, lat, heading, speed, flags, matching
	 * toJSONArray. The timestamp is scaled back to milliseconds, so 1234 becomes 1234000.
	 */
	public void fromJSONArray(JSONArray json) throws JSONException {
		id = json.getInt(0);
		timestamp = json.getLong(1)*1000;
		location.lon = json.getInt(2);
		location.lat = json.getInt(3);
		setHeading(json.getInt(4));
		setSpeed(json.getInt(5));
		flags = (byte)json.getInt(6);
	}

	/**
	 * Hashes only the id, the timestamp and the given bytes (none if null); location, heading,
	 * speed, flags and payload do not enter it. The 12 is the 4-byte int plus the 8-byte long.
	 */
	public byte[] digest(byte[] bytes) throws IOException {
		int total = 12 + ((bytes != null) ? bytes.length : 0);

		ByteArrayOutputStream bs = new ByteArrayOutputStream(total);
		DataOutputStream os = new DataOutputStream(bs);
		os.writeInt(id);
		os.writeLong(timestamp);
		if (bytes != null) {
			os.write(bytes);
		}
		os.close();

		byte[] result = Hasher.instance.md5Digest(bs.toByteArray());
		bs.close();
		return result;
	}

	public void writeTo(DataOutputStream out) throws IOException {
		out.writeInt(id);
		out.writeLong(timestamp);
		out.writeInt(location.lon);
		out.writeInt(location.lat);
		out.writeByte(encodedHeading);
		out.writeShort(encodedSpeed);
		out.writeByte(flags);
		
		// A null or empty payload both write length 0, which readFrom reads back as null. No size
		// limit is applied here, unlike in readFrom.
		if (payload == null) {
			out.writeInt(0);
		} else {
			out.writeInt(payload.length);
			out.write(payload, 0, payload.length);
		}
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		// Unlike toJSONArray, this keeps the timestamp in milliseconds and writes heading and
		// speed as decoded floats.
		json.put("ts", timestamp);
		json.put("lat", location.lat);
		json.put("lon", location.lon);
		json.put("bod", getHeading());
		json.put("spd", getSpeed());
		json.put("flg", flags);
		return json;
	}

	public JSONArray toJSONArray() throws JSONException {
		JSONArray json = new JSONArray();
		json.put(id);
		// Whole seconds only: 1234567 ms becomes 1234.
		json.put(timestamp/1000);
		json.put(location.lon);
		json.put(location.lat);
		json.put((int)getHeading());
		json.put((int)getSpeed());
		json.put(flags);
		return json;
	}

	public float getHeading() {
		return (encodedHeading / HEADING_SCALE) + HEADING_OFFSET;
	}

	public float getSpeed() {
		return ((float) encodedSpeed / SPEED_SCALE);
	}
	
	public byte[] getPayload() {
		return payload;
	}

	public void setHeading(float value) {
		encodedHeading = (byte) ((value - HEADING_OFFSET) * HEADING_SCALE);
	}

	public void setSpeed(float value) {
		encodedSpeed = (short) Math.min(value * SPEED_SCALE, 32000);
	}
	
	public void setPayload(byte[] payload) {
		this.payload = payload;
	}
}
