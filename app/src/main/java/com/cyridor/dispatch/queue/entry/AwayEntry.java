/*
 * Represents a period the vehicle is away as a queue entry, built either from an id, start and
 * duration or from the array that toJsonArray writes.
 */
package com.cyridor.dispatch.queue.entry;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.VehicleTrack;

import org.json.JSONArray;
import org.json.JSONException;

public class AwayEntry extends QueueEntry {
    public final int awayId;

    public static final int STATUS_NEW = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_DONE = 2;

    /**
     * Planned and actual start begin equal, so the offset written at index 4 starts at 0.
     */
    public AwayEntry(int awayId, long startTime, int durationMs) {
        super(QueueEntry.TYPE_AWAY, new GeoPoint(), new GeoPoint());
        this.awayId = awayId;
        this.startTime = startTime;
        this.plannedTime = startTime;
        this.durationMs = durationMs;
    }

    @Override
    public String getLabel() {
        return String.format("away_%d", awayId);
    }

    @Override
    public JSONArray toJsonArray() {
        JSONArray a = new JSONArray();
        a.put(QueueEntry.TYPE_AWAY);
        a.put(awayId);
        a.put(status);
        a.put(startTime);
        // Index 4 is the gap between actual and planned start in whole seconds, and the array
        // constructor subtracts it back: start 1000000 and planned 940000 write 60 and read back
        // as 940000.
        a.put(plannedTime != 0l ? (startTime - plannedTime) / 1000l : 0l);
        // Durations travel in whole seconds, so 90500 ms comes back as 90000 ms.
        a.put(durationMs / 1000);
        return a;
    }

    public AwayEntry(JSONArray data) throws JSONException {
        super(QueueEntry.TYPE_AWAY, new GeoPoint(), new GeoPoint());

        this.awayId = data.getInt(1);
        this.status = data.getInt(2);
        this.startTime = data.getLong(3);
        long timePicked = data.getLong(4);
        this.plannedTime = this.startTime - timePicked * 1000l;
        this.durationMs = data.getInt(5) * 1000;
    }

    @Override
    public VehicleTrack.Event toEvent() {
        return new VehicleTrack.ZoneEvent(awayId, status, startTime, durationMs / 1000);
    }
}
