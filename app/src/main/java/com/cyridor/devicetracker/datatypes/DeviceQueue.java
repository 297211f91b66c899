/*
 * Keeps a device's ordered queue of job, state and timer entries and records when it last changed,
 * so it can be synced as JSON. Callers change the list through the add, update, replace and remove
 * methods, which stamp lastModified and in most cases set dirty. The head entry drives getStatus
 * and the confirmed flag. toJson always sends the whole list. toJsonSince sends the whole list
 * only if it changed after a given time, and otherwise just the head. readJson applies either
 * form. Each entry serializes to a positional array whose first slot is its type code.
 */
package com.cyridor.devicetracker.datatypes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyridor.devicetracker.bus.PassengerCount;

public class DeviceQueue {

    /**
     * Bit flags for the ut field. readJson tests UPDATE_FULL with a bitwise AND, so any value
     * containing bit 2 is a full update and anything else is partial.
     */
    public static final int UPDATE_PARTIAL = 1;
    public static final int UPDATE_FULL = 2;

    public static final String KEY_CID = "cid";
    public static final String KEY_VID = "vid";
    public static final String KEY_QUEUE = "q";
    public static final String KEY_LEVEL = "l";
    public static final String KEY_CONFIRMED = "c";
    public static final String KEY_START = "ts";
    public static final String KEY_UT = "ut";

    public int deviceId = 0;
    public int vehicleId = 0;

    /**
     * Index 0 is the head, which getStatus, updateConfirmed, partial sync and confirmation
     * clearing all look at.
     */
    public ArrayList<QueueEntry> items = new ArrayList<>();
    public ArrayList<TimeRange> points = new ArrayList<>();
    /**
     * Held as a fraction, but read from and written to JSON as a whole percentage.
     */
    public float level = 0;

    /**
     * Never null after construction because the constructor substitutes an empty TimeRange;
     * getPositionTime relies on that.
     */
    public TimeRange position;

    /**
     * updateConfirmed sets this only for a head job in state 3. readJson copies it from the wire
     * as is.
     */
    private boolean confirmed = false;

    public long startTime = 0;
    public long deadline = -1;
    /**
     * Wall-clock milliseconds of the last change; toJsonSince compares it with the caller's time
     * to choose full or partial output.
     */
    public long lastModified = 0;
    public long syncTime = 0;

    /**
     * Starts true so a new queue counts as changed. Mutators set it, but nothing shown here clears
     * it.
     */
    public boolean dirty = true;

    /**
     * Source of StateEntry ids for addStateEntry; it is incremented per call, so ids from this
     * instance do not repeat.
     */
    public int nextId = 0;

    public DeviceQueue(int deviceId, int vehicleId, TimeRange position) {

        this.deviceId = deviceId;
        this.vehicleId = vehicleId;
        this.position = position;

        if (this.position == null) {

            this.position = new TimeRange();
        }

        this.lastModified = System.currentTimeMillis();

    }

    public TimeRange getPosition() {

        return this.position;
    }

    public long getPositionTime() {

        return position.finish;
    }

    /**
     * Returns 0 by default, or 1 when the position has a non-zero duration. A head entry with a
     * non-zero state overrides this: 2 for a job or timer head, 3 for a state head. Example:
     * position duration 5 and a freshly built TimerEntry at the head (state 1) gives 2.
     */
    public int getStatus() {

        int status = 0;

        if (position != null && position.duration != 0) {

            status = 1;
        }

        if (!items.isEmpty() && items.get(0).state != 0) {

            status = items.get(0).type != QueueEntry.TYPE_STATE ? 2 : 3;
        }

        return status;
    }

    /**
     * Checks only the first job in the list, which need not be the head. The job is active if
     * started (state above 0) or if refTime is before now plus 1,800,000 ms, which also covers
     * times already past. Example: state 0 and refTime ten minutes ahead gives true; an hour ahead
     * gives false.
     */
    public boolean hasActiveJob() {

        QueueEntry entry = findJobEntry();

        if(entry != null) {

            if(entry.state > 0 || entry.refTime < System.currentTimeMillis() + 30*60*1000) {

                return true;
            }
        }

        return false;
    }

    public boolean isAssigned() {

        return getStatus() == 1;

    }

    /**
     * True only when the head is a StateEntry with a non-zero state, per getStatus.
     */
    public boolean isCompleted() {

        return getStatus() == 3;
    }

    /**
     * Rebuilds the first job with a matching id in place, keeping its queue position. Nothing is
     * added when the id is absent.
     */
    public void replaceJobEntry(Job2 job, int holdDuration, int departOffset) {

        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).type == QueueEntry.TYPE_JOB && ((JobEntry) items.get(i)).jobId == job.jobId) {

                items.remove(i);
                items.add(i, new JobEntry(job, holdDuration, departOffset));
                this.lastModified = System.currentTimeMillis();
                this.dirty = true;
                return;
            }
        }

    }

    /**
     * Returns the first job in queue order; getJobId returns that same entry's id, or 0 when no
     * job is queued.
     */
    public JobEntry findJobEntry() {

        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).type == QueueEntry.TYPE_JOB) {

                return (JobEntry) items.get(i);
            }
        }

        return null;
    }

    public long getJobId() {

        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).type == QueueEntry.TYPE_JOB) {

                return ((JobEntry) items.get(i)).jobId;
            }
        }

        return 0;
    }

    /**
     * Job ids in queue order; empty when no jobs are queued.
     */
    public ArrayList<Long> getJobIds() {

        ArrayList<Long> arrRet = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).type == QueueEntry.TYPE_JOB) {

                arrRet.add(((JobEntry) items.get(i)).jobId);
            }
        }

        return arrRet;
    }

    public TimerEntry findTimerEntry() {

        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).type == QueueEntry.TYPE_TIMER) {

                return (TimerEntry) items.get(i);
            }
        }

        return null;

    }

    /**
     * State 3 also stamps time with changeTime and sets durationMs to travel plus depart offset,
     * dropping holdDuration, as the JobEntry constructor does for a job already in state 3. Only
     * lastModified is touched here, not dirty.
     */
    public void updateJobState(long jobId, long changeTime, int jobState) {

        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).type == QueueEntry.TYPE_JOB
                    && ((JobEntry) items.get(i)).jobId == jobId) {

                ((JobEntry) items.get(i)).state = jobState;

                if(jobState == 3) {

                    ((JobEntry) items.get(i)).time = changeTime;

                    ((JobEntry) items.get(i)).durationMs = ((JobEntry) items.get(i)).travelMs + ((JobEntry) items.get(i)).departOffset;

                }

                this.lastModified = System.currentTimeMillis();

                // A head job that is not in state 3 cannot stay confirmed, since updateConfirmed
                // requires state 3.
                if(i == 0) {

                    if(((JobEntry) items.get(i)).state != 3) {

                        this.confirmed = false;
                    }

                }
                return;
            }

        }
    }

    /**
     * Returns the matching job's time field, or 0 when the id is not queued.
     */
    public long getJobTime(long jobId) {

        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).type == QueueEntry.TYPE_JOB
                    && ((JobEntry) items.get(i)).jobId == jobId) {

                return ((JobEntry) items.get(i)).time;
            }
        }

        return 0;
    }

    /**
     * Replaces the matching timer in place, multiplying the response's first and last stamps by
     * 1000 to get milliseconds. Example: tsFirst 100 and tsLast 160 give time 100000 and duration
     * 60000. Nothing is added when the id is absent.
     */
    public void updateTimerEntry(PassengerCount response) {

        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).type == QueueEntry.TYPE_TIMER && ((TimerEntry) items.get(i)).timerId == response.id) {

                items.remove(i);

                int duration = (response.tsLast - response.tsFirst) * 1000;

                items.add(i, new TimerEntry(response.id, response.tsFirst * 1000L, duration));

                this.lastModified = System.currentTimeMillis();

                dirty = true;

                return;
            }
        }

    }

    /**
     * A negative pos or one past the end appends; pos equal to size also appends. The returned
     * entry carries the generated id that updateStateEntry and removeStateEntry need.
     */
    public StateEntry addStateEntry(long tsStart, int duration, int pos) {

        if (pos < 0 || pos > items.size()) {

            pos = items.size();
        }

        StateEntry entry = new StateEntry(nextId++, tsStart, duration);

        items.add(pos, entry);

        this.lastModified = System.currentTimeMillis();

        this.dirty = true;

        return entry;

    }

    /**
     * Only STATE_STARTED also records tsStart as the entry's time. Unknown ids are ignored, and
     * lastModified changes but dirty does not.
     */
    public void updateStateEntry(int entryId, long tsStart, int state) {

        for (QueueEntry item : items) {

            if (item.type != QueueEntry.TYPE_STATE) {

                continue;
            }

            StateEntry entry = (StateEntry) item;

            if (entry.entryId != entryId) {

                continue;
            }

            entry.state = state;

            if (state == StateEntry.STATE_STARTED) {

                entry.time = tsStart;
            }

            this.lastModified = System.currentTimeMillis();

            break;
        }
    }

    /**
     * Removing any timer with the same id first keeps ids unique. pos is then clamped against the
     * shortened list. Example: size 3 including this timer and pos 3 leaves size 2, so pos becomes
     * 2.
     */
    public void addTimerEntry(PassengerCount response, int pos) {

        removeTimerEntry(response.id);

        if (pos < 0 || pos > items.size()) {

            pos = items.size();
        }

        int duration = (response.tsLast - response.tsFirst) * 1000;

        TimerEntry entry = new TimerEntry(response.id, response.tsFirst * 1000L, duration);

        items.add(pos, entry);

        this.lastModified = System.currentTimeMillis();

        this.dirty = true;

    }

    /**
     * Same remove-then-insert order as addTimerEntry; if the old copy was the head, removeJobEntry
     * also clears confirmed.
     */
    public void addJobEntry(Job2 job, int pos, int holdDuration, int departOffset) {

        removeJobEntry(job.jobId);

        if (pos < 0 || pos > items.size()) {

            pos = items.size();
        }

        JobEntry entry = new JobEntry(job, holdDuration, departOffset);

        items.add(pos, entry);

        this.lastModified = System.currentTimeMillis();

        this.dirty = true;

    }

    /**
     * Removes the first state entry with this id; if none matches, nothing changes.
     */
    public void removeStateEntry(int entryId) {

        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).type != QueueEntry.TYPE_STATE) {

                continue;
            }

            StateEntry entry = (StateEntry) items.get(i);

            if (entry.entryId != entryId) {

                continue;
            }

            items.remove(i);

            this.lastModified = System.currentTimeMillis();

            this.dirty = true;

            return;
        }
    }

    public void removeTimerEntry(int timerId) {

        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).type != QueueEntry.TYPE_TIMER) {

                continue;
            }

            TimerEntry entry = (TimerEntry) items.get(i);

            if (entry.timerId != timerId) {

                continue;
            }

            items.remove(i);

            this.lastModified = System.currentTimeMillis();

            this.dirty = true;

            return;
        }
    }

    /**
     * Removes only the first match. Removing the head clears confirmed, since confirmation is tied
     * to the head job.
     */
    public void removeJobEntry(long jobId) {

        for(int i = 0; i < items.size(); i++) {

            if(items.get(i).type == QueueEntry.TYPE_JOB && ((JobEntry) items.get(i)).jobId == jobId) {

                items.remove(i);

                this.lastModified = System.currentTimeMillis();

                this.dirty = true;

                if(i==0) {

                    if(confirmed) {

                        confirmed = false;
                    }
                }

                return;
            }
        }

    }

    /**
     * Takes effect only when the head is a job with this id. A true value becomes false unless
     * that job is in state 3. Returns whether the stored flag changed, and only a change touches
     * lastModified and dirty. Example: a stored true with the head job in state 2 stores false and
     * returns true.
     */
    public boolean updateConfirmed(boolean confirmed, long jobId) {

        boolean isChanged = false;

        if (!this.items.isEmpty() && this.items.get(0).type == QueueEntry.TYPE_JOB) {

            JobEntry entry = (JobEntry) this.items.get(0);

            if (entry.jobId == jobId) {

                confirmed = confirmed && (entry.state == 3);

                isChanged = this.confirmed != confirmed;

                this.confirmed = confirmed;

                if (isChanged) {

                    this.lastModified = System.currentTimeMillis();

                    this.dirty = true;
                }

            }

        }

        return isChanged;
    }

    public boolean isConfirmed() {

        return this.confirmed;
    }

    /**
     * vid, ut and l are required, and getInt throws JSONException if any is missing. q is
     * optional; without it the list is left as it is. deviceId is not read.
     */
    public void readJson(JSONObject obj) throws JSONException {

        int ut;

        this.vehicleId = obj.getInt(KEY_VID);

        JSONArray queue = obj.optJSONArray(KEY_QUEUE);

        ut = obj.getInt(KEY_UT);

        if (queue != null) {

            // Full update: discard the local list and rebuild it from every wire entry. parse
            // gives null for an unrecognised type code, and that null is added as is.
            if ((ut & UPDATE_FULL) != 0) {

                this.items.clear();

                for (int i = 0; i < queue.length(); i++) {

                    QueueEntry entry = QueueEntry.parse(queue.getJSONArray(i));

                    this.items.add(entry);
                }

            } else if (queue.length() > 0 && !this.items.isEmpty()) {

                // partial update only replaces the head of the queue
                this.items.remove(0);

                this.items.add(0, QueueEntry.parse(queue.getJSONArray(0)));

            }
        }

        // The wire value is a whole percentage; 42 becomes 0.42.
        this.level = (float) obj.getInt(KEY_LEVEL) / 100.f;
        // A missing c key reads as 0, meaning not confirmed, which matches the writers omitting
        // the key when false.
        this.confirmed = obj.optInt(KEY_CONFIRMED) != 0;
    }

    /**
     * Applies hasActiveJob's started-or-due-within-30-minutes test to every job, not just the
     * first.
     */
    public int countActiveJobs() {

        int ret = 0;

        for (int i = 0; i < this.items.size(); i++) {

            if (this.items.get(i).type == QueueEntry.TYPE_JOB) {

                JobEntry entry = (JobEntry) this.items.get(i);

                if (entry.state > 0 || entry.refTime < System.currentTimeMillis() + 30 * 60 * 1000) {

                    ret++;
                }
            }
        }

        return ret;
    }

    public JSONObject toJson() throws JSONException {

        JSONObject ret = new JSONObject();

        ret.put(KEY_VID, this.vehicleId);

        JSONArray queue = new JSONArray();

        for (QueueEntry entry : this.items) {

            queue.put(entry.toJsonArray());
        }

        ret.put(KEY_QUEUE, queue);

        // putOpt skips a null value, so the c key appears only when confirmed.
        ret.putOpt(KEY_CONFIRMED, this.confirmed ? 1 : null);

        // Rounds to the nearest whole percentage: 0.426 gives 42.6 plus 0.5, cast to 43.
        ret.put(KEY_LEVEL, (int) (this.level * 100 + 0.5f));

        ret.put(KEY_UT, UPDATE_FULL);

        return ret;
    }

    /**
     * Sends a full update when the queue changed after time. Otherwise it sends a partial update
     * with just the head, or an empty array, which readJson on the other side uses to replace only
     * its head. Example: lastModified 5000 and time 4000 give the full list with ut 2.
     */
    public JSONObject toJsonSince(long time) throws JSONException {

        JSONObject ret = new JSONObject();

        ret.put(KEY_VID, this.vehicleId);

        JSONArray queue = new JSONArray();

        if (this.lastModified > time) {

            for (QueueEntry entry: this.items) {

                queue.put(entry.toJsonArray());
            }

            ret.put(KEY_UT, UPDATE_FULL);

        } else {

            if (!this.items.isEmpty()) {

                queue.put(this.items.get(0).toJsonArray());
            }

            ret.put(KEY_UT, UPDATE_PARTIAL);
        }

        ret.put(KEY_QUEUE, queue);

        ret.putOpt(KEY_CONFIRMED, this.confirmed ? 1 : null);

        ret.put(KEY_LEVEL, (int) (this.level * 100 + 0.5f));

        return ret;

    }

    public abstract static class QueueEntry {

        public static final int TYPE_NONE = 0;
        public static final int TYPE_JOB = 1;
        public static final int TYPE_STATE = 2;
        public static final int TYPE_TIMER = 3;

        public static QueueEntry parse(JSONArray arr) throws JSONException {

            // Slot 0 is the type code; each subclass constructor reads the remaining slots.
            int type = arr.getInt(0);

            QueueEntry entry = null;

            switch (type) {

                case TYPE_JOB:

                    entry = new JobEntry(arr);

                    break;

                case TYPE_STATE:

                    entry = new StateEntry(arr);

                    break;

                case TYPE_TIMER:

                    entry = new TimerEntry(arr);

                    break;

                // Unrecognised codes, including TYPE_NONE, return null.
                default:

                    break;
            }

            return entry;
        }

        public final int type;

        public int state = 0;
        /**
         * Millisecond timing shared by all entry types. refTime is what the 30-minute due checks
         * compare with the clock.
         */
        public long time = 0;
        public long refTime = 0;
        public int durationMs = 0;
        public GeoPoint start = new GeoPoint();
        public GeoPoint end;

        /**
         * Computed once in the constructor from the points passed in, so later coordinate edits do
         * not change hasStart or hasEnd.
         */
        private boolean startSet = false;
        private boolean endSet = false;

        /**
         * Private, yet the nested subclasses can call it because they share the enclosing class.
         */
        private QueueEntry(int type, GeoPoint start, GeoPoint end) {

            this.type = type;

            this.start = start;

            this.end = end;

            this.startSet = start.isNonZero();
            this.endSet = end.isNonZero();
        }

        abstract JSONArray toJsonArray();

        public boolean hasStart() {

            return this.startSet;
        }

        public boolean hasEnd() {

            return this.endSet;
        }

        public abstract VehicleTrack.Event toEventPayload();

    }

    public static class JobEntry extends QueueEntry {

        public long jobId;
        public int plannedStart = 0;
        public int plannedEnd = 0;
        public int holdDuration = 0;
        public int travelMs = 0;
        public int departOffset = 0;

        /**
         * durationMs sums holdDuration, travel (route edur seconds times 1000) and departOffset. A
         * job already in state 3 drops the hold, and its time becomes the pickup time if positive,
         * else now. refTime keeps the planned whenTime. Example: hold 60000, edur 300 and offset
         * 30000 give 390000, or 330000 in state 3.
         */
        public JobEntry(Job2 job, int holdDuration, int departOffset) {

            super(QueueEntry.TYPE_JOB, new GeoPoint(job.getRoute().from), new GeoPoint(job.getRoute().to));

            this.jobId = job.jobId;

            this.start.lon = job.getRoute().from.lon;

            this.start.lat = job.getRoute().from.lat;

            if (job.getRoute().to != null && job.getRoute().to.isNonZero()) {

                this.end.lon = job.getRoute().to.lon;

                this.end.lat = job.getRoute().to.lat;
            }

            this.time = job.whenTime;

            this.refTime = this.time;

            this.holdDuration = holdDuration;

            this.departOffset = departOffset;

            this.travelMs = job.getRoute().edur * 1000;

            this.durationMs = this.holdDuration + this.travelMs + this.departOffset;

            this.state = job.state.state;

            if (this.state == 3) {

                this.time = System.currentTimeMillis();

                this.durationMs = this.travelMs + this.departOffset;

                if(job.serviceTimes != null) {

                    long pickupTime = job.serviceTimes.pickupTime;

                    if(pickupTime > 0) {

                        this.time = pickupTime;
                    }
                }

            }

        }

        /**
         * The array holds type, jobId, time, plannedStart and plannedEnd, with the last two in
         * seconds; planned times are stored in milliseconds. State, route points and durations are
         * not carried.
         */
        public JobEntry(JSONArray entry) throws JSONException {

            super(QueueEntry.TYPE_JOB, new GeoPoint(), new GeoPoint());

            this.jobId = entry.getLong(1);

            this.time = entry.getLong(2);

            this.plannedStart = entry.getInt(3) * 1000;

            this.plannedEnd = entry.getInt(4) * 1000;

        }

        @Override
        JSONArray toJsonArray() {

            JSONArray ret = new JSONArray();

            ret.put(QueueEntry.TYPE_JOB);

            ret.put(jobId);

            ret.put(time);

            // Integer division drops sub-second parts, so 1500 ms is written as 1 and reads back
            // as 1000.
            ret.put(plannedStart / 1000);

            ret.put(plannedEnd / 1000);

            return ret;
        }

        @Override
        public VehicleTrack.Event toEventPayload() {

            return new VehicleTrack.MarkerEvent(this.jobId);
        }

    }

    public static class StateEntry extends QueueEntry {

        public static final int STATE_IDLE = 0;
        public static final int STATE_STARTED = 1;
        public static final int STATE_ENDED = 2;

        public final int entryId;

        /**
         * refTime equals time, so a locally created entry serializes with a since value of 0.
         */
        public StateEntry(int entryId, long tsStart, int durationMs) {

            super(QueueEntry.TYPE_STATE, new GeoPoint(), new GeoPoint());

            this.entryId = entryId;

            this.time = tsStart;

            this.refTime = this.time;

            this.durationMs = durationMs;
        }

        /**
         * The array holds type, entryId, state, time, since in seconds and duration in seconds;
         * refTime is recovered as time minus since. Example: time 10000 and since 3 give refTime
         * 7000.
         */
        public StateEntry(JSONArray entry) throws JSONException {

            super(QueueEntry.TYPE_STATE, new GeoPoint(), new GeoPoint());

            this.entryId = entry.getInt(1);

            this.state = entry.getInt(2);

            this.time = entry.getLong(3);

            long since = entry.getLong(4);

            this.refTime = this.time - since * 1000;

            this.durationMs = entry.getInt(5) * 1000;
        }

        @Override
        JSONArray toJsonArray() {

            JSONArray ret = new JSONArray();

            ret.put(QueueEntry.TYPE_STATE);

            ret.put(this.entryId);

            ret.put(this.state);

            ret.put(this.time);

            // A zero refTime writes 0 here rather than the whole time in seconds.
            ret.put(this.refTime != 0 ? (this.time - this.refTime) / 1000 : 0);

            ret.put(this.durationMs / 1000);

            return ret;
        }

        @Override
        public VehicleTrack.Event toEventPayload() {

            return new VehicleTrack.ZoneEvent(this.entryId, this.state, this.time, this.durationMs / 1000);
        }

    }

    /**
     * Uses the same six-slot array as StateEntry. state is set to 1 in both constructors, and the
     * since slot is written as 0.
     */
    public static class TimerEntry extends QueueEntry {

        public int timerId;

        public TimerEntry(int timerId, long tsStart, int durationMs) {

            super(QueueEntry.TYPE_TIMER, new GeoPoint(), new GeoPoint());

            this.timerId = timerId;

            this.time = tsStart;

            this.refTime = this.time;

            this.durationMs = durationMs;

            this.state = 1;
        }

        /**
         * Reads the timer id, time and duration (seconds, stored in ms); refTime is the time.
         */
        public TimerEntry(JSONArray entry) throws JSONException {

            super(QueueEntry.TYPE_TIMER, new GeoPoint(), new GeoPoint());

            // Slots 2 and 4 are skipped, so a wire state never overrides the fixed state of 1.
            this.timerId = entry.getInt(1);

            this.time = entry.getLong(3);

            this.refTime = this.time;

            this.durationMs = entry.getInt(5) * 1000;

            this.state = 1;

        }

        @Override
        JSONArray toJsonArray() {

            JSONArray ret = new JSONArray();

            ret.put(QueueEntry.TYPE_TIMER);

            ret.put(this.timerId);

            ret.put(this.state);

            ret.put(this.time);

            ret.put(0);

            ret.put(this.durationMs / 1000L);

            return ret;
        }

        @Override
        public VehicleTrack.Event toEventPayload() {

            // Passes refTime rather than time; the two are equal for every TimerEntry built by
            // these constructors.
            return new VehicleTrack.StopEvent(this.timerId, this.state, this.refTime, (int) (this.durationMs / 1000L));
        }

    }
}
