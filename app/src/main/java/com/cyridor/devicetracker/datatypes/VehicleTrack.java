/*
 * Holds one vehicle's track: ids, a time range, a cleared flag and an ordered list of events. The
 * events are markers (type 1), zones (type 2) or stops (type 3), and each kind has its own binary
 * and JSON-array encoding. The leading type value selects the subclass when reading. The track
 * converts to and from a JSON object in which ss and sf are in seconds, while the fields hold
 * milliseconds.
 */
package com.cyridor.devicetracker.datatypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleTrack {
	public int id = 0;
	public int vehicleId = 0;
	public TimeRange timeRange = new TimeRange();
	public boolean cleared = false;
	public ArrayList<Event> events = new ArrayList<Event>();

	/**
	 * Each subclass fixes its type in its constructor and writes that type first, so readFrom and
	 * fromJSONArray can dispatch on the leading value.
	 */
	static public abstract class Event {
		final public int type;

		protected Event(int setType) {
			type = setType;
		}

		/**
		 * Reads the fields in the same order that the subclass's writeTo writes them. An unknown
		 * type returns null after reading only the 4-byte type, so that event's fields stay unread
		 * in the stream.
		 */
		static public Event readFrom(DataInputStream in) throws IOException {
			int eventType = in.readInt();
			switch (eventType) {
			case 1:
				return new MarkerEvent(in.readLong());
			case 2:
			{
				int event_id = in.readInt();
				int event_code = in.readInt();
				long timestamp = in.readLong();
				int event_meta = in.readInt();
				return new ZoneEvent(event_id, event_code, timestamp, event_meta);
			}
			case 3:
			{
				int stop_id = in.readInt();
				int stop_code = in.readInt();
				long timestamp = in.readLong();
				int stop_meta = in.readInt();
				return new StopEvent(stop_id, stop_code, timestamp, stop_meta);
			}
			}
			return null;
		}

		/**
		 * Stop timestamps arrive in seconds and are scaled to milliseconds, while zone and marker
		 * values are taken as given. An unknown type gives null.
		 */
		static public Event fromJSONArray(JSONArray eventArray) throws JSONException {
			int et = eventArray.getInt(0);
			switch (et) {
			case 2:
				return new ZoneEvent(
					eventArray.getInt(1),
					eventArray.getInt(2),
					eventArray.getLong(3),
					eventArray.getInt(4)
				);
			case 3:
				return new StopEvent (
					eventArray.getInt(1),
					eventArray.getInt(2),
					eventArray.getLong(3)*1000,
					eventArray.getInt(4)
				);
			case 1:
				return new MarkerEvent(
					eventArray.getLong(1)
				);
			}
			return null;
		}

		public abstract JSONArray toJSONArray();
		public abstract void writeTo(DataOutputStream out) throws IOException;
	};

	static public class MarkerEvent extends Event {
		public long markerTime;

		public MarkerEvent(long setMarkerTime) {
			super(1);
			markerTime = setMarkerTime;
		}

		public JSONArray toJSONArray() {
			JSONArray markerEvent = new JSONArray();
			markerEvent.put(type);
			markerEvent.put(markerTime);
			return markerEvent;
		}

		public void writeTo(DataOutputStream out) throws IOException {
			out.writeInt(type);
			out.writeLong(markerTime);
		}
	};

	static public class StopEvent extends Event {
		public int stopId;
		public int stopCode;
		public long timestamp;
		public int stopFlags;

		public StopEvent(int setId, int setCode, long setTimestamp, int setFlags) {
			super(3);
			stopId = setId;
			stopCode = setCode;
			timestamp = setTimestamp;
			stopFlags = setFlags;
		}

		public JSONArray toJSONArray() {
			JSONArray stopEvent = new JSONArray();
			stopEvent.put(type);
			stopEvent.put(stopId);
			stopEvent.put(stopCode);
			// In seconds in JSON, as the track's ss and sf are.
			stopEvent.put(timestamp/1000);
			stopEvent.put(stopFlags);
			return stopEvent;
		}

		public void writeTo(DataOutputStream out) throws IOException {
			out.writeInt(type);
			out.writeInt(stopId);
			out.writeInt(stopCode);
			out.writeLong(timestamp);
			out.writeInt(stopFlags);
		}
	};

	static public class ZoneEvent extends Event {
		public int zoneId;
		public int zoneCode;
		public long timestamp;
		public int zoneFlags;

		public ZoneEvent(int setId, int setCode, long setTimestamp, int setFlags) {
			super(2);
			zoneId = setId;
			zoneCode = setCode;
			timestamp = setTimestamp;
			zoneFlags = setFlags;
		}

		public JSONArray toJSONArray() {
			JSONArray zoneEvent = new JSONArray();
			zoneEvent.put(type);
			zoneEvent.put(zoneId);
			zoneEvent.put(zoneCode);
			// Written as stored, with no seconds conversion, which matches how fromJSONArray reads
			// zone timestamps.
			zoneEvent.put(timestamp);
			zoneEvent.put(zoneFlags);
			return zoneEvent;
		}

		public void writeTo(DataOutputStream out) throws IOException {
			out.writeInt(type);
			out.writeInt(zoneId);
			out.writeInt(zoneCode);
			out.writeLong(timestamp);
			out.writeInt(zoneFlags);
		}
	};

	/**
	 * Removes only the first ZoneEvent whose zoneId matches and then returns; markers and stops
	 * are never removed here.
	 */
	public void removeCodedEvent(int codedEventId) {
		for (int k = 0; k < events.size(); ++k) {
			Event checkEvent = events.get(k);
			if (checkEvent.type == 2) {
				if (((ZoneEvent)checkEvent).zoneId == codedEventId) {
					events.remove(k);
					return;
				}
			}
		}
	}

	/**
	 * Works like removeCodedEvent but matches a MarkerEvent by its markerTime.
	 */
	public void removeTimedEvent(long eventId) {
		for (int k = 0; k < events.size(); ++k) {
			Event checkEvent = events.get(k);
			if (checkEvent.type == 1) {
				if (((MarkerEvent)checkEvent).markerTime == eventId) {
					events.remove(k);
					return;
				}
			}
		}
	}

	/**
	 * ss and sf are scaled from seconds to milliseconds, while sd is taken unscaled. Any nonzero
	 * clr sets cleared, and a missing clr clears it. A missing required key throws after the
	 * fields read before it are already overwritten.
	 */
	public void fromJSON(JSONObject json) throws JSONException {
		vehicleId = json.getInt("vid");
		timeRange.start = json.getLong("ss")*1000;
		timeRange.finish = json.getLong("sf")*1000;
		timeRange.duration = json.getLong("sd");
		cleared = (json.optInt("clr") != 0);
		JSONArray eventJSON = json.getJSONArray("e");
		// Clearing first makes repeated calls replace the list rather than append to it.
		events.clear();
		for (int k = 0; k < eventJSON.length(); ++k) {
			// An event of an unknown type parses to null and is skipped.
			Event event = Event.fromJSONArray(eventJSON.getJSONArray(k));
			if (event != null) events.add(event);
		}
	}

	/**
	 * id and timeRange.count are not written, and clr appears only when cleared is true.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONArray eventArray = new JSONArray();
		Iterator<Event> itEv = events.iterator();
		while (itEv.hasNext()) {
			Event ev = itEv.next();
			eventArray.put(ev.toJSONArray());
		}
		JSONObject json = new JSONObject();
		json.put("vid", vehicleId);
		json.put("ss", timeRange.start/1000);
		json.put("sf", timeRange.finish/1000);
		json.put("sd", timeRange.duration);
		if (cleared) {
			json.put("clr", 1);
		}
		json.put("e", eventArray);
		return json;
	}

	/**
	 * timeRange is duplicated, but the new list holds the same Event objects, so changing an
	 * event's fields shows in both tracks.
	 */
	public VehicleTrack copy() {
		VehicleTrack temp = new VehicleTrack();
		temp.id = id;
		temp.vehicleId = vehicleId;
		temp.timeRange = timeRange.copy();
		temp.cleared = cleared;
		for (Event event : events) {
			temp.events.add(event);
		}
		return temp;
	}

	/**
	 * Leaves every field at its default; copy uses this to start the duplicate.
	 */
	protected VehicleTrack() {
	}

	/**
	 * A non-null range is kept by reference, so later changes the caller makes to it show in this
	 * track; null is replaced by a fresh zeroed range.
	 */
	public VehicleTrack(int setId, int setVehicleId, TimeRange setTimeRange) {
		id = setId;
		vehicleId = setVehicleId;
		timeRange = setTimeRange;
		if (setTimeRange == null) {
			timeRange = new TimeRange();
		}
	}
}
