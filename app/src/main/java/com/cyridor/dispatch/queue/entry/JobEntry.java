/*
 * Builds a job's queue entry either from a Job2, taking route points, planned time, status and a
 * duration padded by preMs and postMs, or from the shorter array that toJsonArray writes. The
 * array form carries only the id, start time and the two windows. Entries rebuilt from it keep
 * default pickup and dropoff points, duration 0, plannedTime 0 and status 0.
 */
package com.cyridor.dispatch.queue.entry;

import com.cyridor.devicetracker.datatypes.Job2;
import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.Route;
import com.cyridor.devicetracker.datatypes.VehicleTrack;

import org.json.JSONArray;
import org.json.JSONException;

public class JobEntry extends QueueEntry {
    public long jobId;

    public int preMs = 0;
    public int postMs = 0;

    public int earlyWindowMs = 0;
    public int lateWindowMs = 0;

    public float estimate = 0f;

    public JobEntry(Job2 j, int preMs, int postMs) {
        super(QueueEntry.TYPE_JOB, new GeoPoint(j.getRoute().from), new GeoPoint(j.getRoute().to));

        this.jobId = j.jobId;
        final com.cyridor.devicetracker.datatypes.Route route = j.getRoute();

        this.pickup.lon = route.from.lon;
        this.pickup.lat = route.from.lat;

        // Use a default dropoff of 0,0 if no dropoff info available, so as to preserve JobEntry compatibility
        if (route.to != null && route.to.isNonZero()) {
            this.dropoff.lon = route.to.lon;
            this.dropoff.lat = route.to.lat;
        }

        this.startTime = j.whenTime;
        this.plannedTime = j.whenTime;
        this.preMs = preMs;
        this.postMs = postMs;
        // Duration is setup plus the route estimate in seconds plus wind-down: preMs 120000, edur
        // 600 and postMs 60000 give 780000 ms.
        this.durationMs = this.preMs + route.edur * 1000 + postMs;
        this.status = j.state.state;

        // For a job already in status 3, the setup time is dropped, giving 660000 ms in the
        // example above. The start becomes the recorded pickup time when it is positive, otherwise
        // the time of this call. plannedTime keeps whenTime.
        if (this.status == 3) {
            final long callTime = System.currentTimeMillis();
            this.startTime = callTime;
            this.durationMs = route.edur * 1000 + this.postMs;
            if (j.serviceTimes != null) {
                this.startTime = j.serviceTimes.pickupTime > 0 ? j.serviceTimes.pickupTime : callTime;
            }
        }
    }

    @Override
    public String getLabel() {
        return String.format("job_%d", jobId);
    }

    @Override
    public JSONArray toJsonArray() {
        JSONArray a = new JSONArray();
        a.put(QueueEntry.TYPE_JOB);
        a.put(jobId);
        a.put(startTime);
        a.put(earlyWindowMs / 1000);
        a.put(lateWindowMs / 1000);
        return a;
    }

    public JobEntry(JSONArray data) throws JSONException {
        super(QueueEntry.TYPE_JOB, new GeoPoint(), new GeoPoint());

        this.jobId = data.getLong(1);
        this.startTime = data.getLong(2);
        this.earlyWindowMs = data.getInt(3) * 1000;
        this.lateWindowMs = data.getInt(4) * 1000;
    }

    @Override
    public VehicleTrack.Event toEvent() {
        return new VehicleTrack.MarkerEvent(jobId);
    }

    public boolean hasDropoff() {
        return this.dropoff != null && this.dropoff.isNonZero();
    }
}
