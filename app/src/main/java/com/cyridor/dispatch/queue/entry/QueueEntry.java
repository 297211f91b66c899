/*
 * Defines the fields shared by all queue entries: a type code, status, start and planned times, a
 * duration, and pickup and dropoff points. Subclasses supply the label, the track event and the
 * array form, and fromJson picks the subclass from element 0 of such an array.
 */
package com.cyridor.dispatch.queue.entry;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.VehicleTrack;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class QueueEntry {
    public static final int TYPE_NONE = 0;

    public static final int TYPE_JOB = 1;

    public static final int TYPE_AWAY = 2;

    public static final int TYPE_BUSRUN = 3;

    public final int type;

    public int status = 0;
    public long startTime = 0l;
    public long scheduledTime = 0l;
    public long plannedTime = 0l; // Intended start time

    public int durationMs = 0;
    public GeoPoint pickup = new GeoPoint();

    public GeoPoint dropoff = new GeoPoint();

    private boolean pickupSet = false;
    private boolean dropoffSet = false;

    protected QueueEntry(int type, GeoPoint pickup, GeoPoint dropoff) {
        this.type = type;
        this.pickup = pickup;
        this.dropoff = dropoff;
        // The set flags are fixed here from the points passed in; later writes to pickup or
        // dropoff coordinates do not change them.
        this.pickupSet = pickup.isNonZero();
        this.dropoffSet = dropoff.isNonZero();
    }

    public static QueueEntry fromJson(JSONArray data) throws JSONException {
        int type = data.getInt(0);
        switch (type) {
            case TYPE_AWAY:
                return new AwayEntry(data);

            case TYPE_BUSRUN:
                return new BusRunEntry(data);

            case TYPE_JOB:
                return new JobEntry(data);

            // Unknown type codes, TYPE_NONE included, return null rather than throwing.
            default:
                return null;
        }
    }

    public boolean isPickupSet() {
        return this.pickupSet;
    }

    public abstract String getLabel();

    /**
     * Negative durations also count as zero.
     */
    public boolean isZeroDuration() {
        return this.durationMs <= 0;
    }

    public abstract VehicleTrack.Event toEvent();

    public abstract JSONArray toJsonArray();
    
    public boolean isDropoffSet() {
        return this.dropoffSet;
    }
}
