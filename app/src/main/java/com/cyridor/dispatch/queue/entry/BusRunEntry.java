/*
 * Represents a bus run in the queue, built from a run id, start and duration or from its
 * serialized array, and always reports status 1.
 */
package com.cyridor.dispatch.queue.entry;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.VehicleTrack;

import org.json.JSONArray;
import org.json.JSONException;

public class BusRunEntry extends QueueEntry {
    public int busRunId = 0;

    public BusRunEntry(int busRunId, long startTime, int durationMs) {
        super(QueueEntry.TYPE_BUSRUN, new GeoPoint(), new GeoPoint());
        this.busRunId = busRunId;
        this.startTime = startTime;
        this.plannedTime = startTime;
        this.durationMs = durationMs;
        this.status = 1; // If we have a BusRunEntry, we're on a run
    }

    @Override
    public String getLabel() {
        return String.format("busrun_%d", busRunId);
    }

    @Override
    public JSONArray toJsonArray() {
        JSONArray a = new JSONArray();
        a.put(QueueEntry.TYPE_BUSRUN);
        a.put(this.busRunId);
        a.put(this.status);
        a.put(this.startTime);
        // The offset slot is always 0, so the array constructor rebuilds plannedTime equal to
        // startTime.
        a.put(0);
        a.put(this.durationMs / 1000L);
        return a;
    }

    /**
     * Index 2 is written by toJsonArray but not read back; status is set to 1 instead.
     */
    public BusRunEntry(JSONArray data) throws JSONException {
        super(QueueEntry.TYPE_BUSRUN, new GeoPoint(), new GeoPoint());
        this.busRunId = data.getInt(1);
        this.startTime = data.getLong(3);
        this.plannedTime = this.startTime - data.getLong(4) * 1000l;
        this.durationMs = data.getInt(5) * 1000;
        this.status = 1; // If we have a BusRunEntry, we're on a run
    }

    @Override
    public VehicleTrack.Event toEvent() {
        // The event uses plannedTime, which both constructors derive from startTime.
        return new VehicleTrack.StopEvent(busRunId, status, plannedTime, (int)(durationMs / 1000L));
    }
}
