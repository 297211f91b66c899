/*
 * Keeps one vehicle's ordered queue of jobs, away periods and bus runs, together with a held flag
 * for the head job, a progress fraction, a location range and a set of block reasons. Public
 * methods are synchronized on the queue. Entry and hold changes stamp lastModified, and most also
 * set dirty. toJsonSince compares lastModified with a client's last update to decide between
 * sending the whole list or only the head entry, and loadJson applies those two message shapes on
 * the receiving side. Index 0 is the entry that getStatus, the held flag and head-only updates
 * refer to.
 */
package com.cyridor.dispatch.queue;

import com.cyridor.devicetracker.bus.PassengerCount;
import com.cyridor.devicetracker.datatypes.Job2;
import com.cyridor.devicetracker.datatypes.TimeRange;
import com.cyridor.dispatch.queue.entry.AwayEntry;
import com.cyridor.dispatch.queue.entry.BusRunEntry;
import com.cyridor.dispatch.queue.entry.JobEntry;
import com.cyridor.dispatch.queue.entry.QueueEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleQueue {
    public int companyId = 0;
    public int vehicleId = 0;

    protected final List<QueueEntry> entries = new ArrayList();
    protected final List<TimeRange> locations = new ArrayList();

    public TimeRange location = null;
    public float progress = 0f;

    /**
     * Set by updateHold for a head job in status 3; cleared when that job is removed from index 0
     * or when updateJobState moves the head job out of status 3.
     */
    private boolean held = false;

    public long queuedSince = 0l;
    public long deadline = -1l;

    public long lastModified = 0l;
    public long lastBlockUpdate = 0l;
    public boolean dirty = true;

    public static final int STATE_ACTIVE = 1;

    public static final int STATE_INACTIVE = 2;

    /**
     * Cached wire form of blockReasons; null when the set is empty, so putOpt leaves the "bl" key
     * out of both JSON outputs.
     */
    JSONArray blockReasonsJson = null;
    HashSet<BlockReason> blockReasons = new HashSet();

    public static final String KEY_COMPANY_ID = "cid";
    public static final String KEY_VEHICLE_ID = "vid";
    public static final String KEY_QUEUE = "q";
    public static final String KEY_PROGRESS = "l";
    public static final String KEY_HELD = "c";
    public static final String KEY_BLOCKS = "bl";

    public static final String KEY_TIMESTAMP = "ts";

    public static final String KEY_UPDATE_TYPE = "ut";

    public enum BlockReason {
        funds("fd");

        BlockReason(String s) {
            abrv = s;
        }

        final String abrv;
    }

    /**
     * Source of awayId values; addAway takes and increments it, so each new away entry in this
     * queue gets a fresh id.
     */
    public int nextAwayId = 0;

    public VehicleQueue(int companyId, int vehicleId, TimeRange location) {
        this.companyId = companyId;
        this.vehicleId = vehicleId;
        this.location = location;
        if (this.location == null) {
            this.location = new TimeRange();
        }
        lastModified = System.currentTimeMillis();
    }

    /**
     * Array order follows HashSet iteration, so it is not fixed. lastModified is not touched, but
     * both JSON outputs include the blocks on every call.
     */
    private void refreshBlockReasons() {
        if (blockReasons.isEmpty()) {
            this.blockReasonsJson = null;
        } else {
            this.blockReasonsJson = new JSONArray();
            for (BlockReason r : blockReasons) {
                blockReasonsJson.put(r.abrv);
            }
        }
        this.lastBlockUpdate = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * Places a job by planned time among pending entries (status 0 or below) and steps over
     * started ones without comparing them. An entry with a planned time matches when that time is
     * at or after the new job's, and one with plannedTime 0 matches on its startTime instead. For
     * example, pending times 1000 and 3000 with a new job at 2000 give index 1, and a tie goes
     * before the existing entry. With no match the job is appended. Returns the index used.
     */
    private int insertJob(JobEntry j) {
        for (int i = 0; i < this.entries.size(); i++) {
            QueueEntry e = this.entries.get(i);
            if (e.status > 0) {
                continue;
            }
            // Insert before the first pending entry that starts no earlier than the new job
            if ((e.plannedTime != 0l || e.startTime >= j.plannedTime) && (e.plannedTime == 0l || e.plannedTime >= j.plannedTime)) {
                this.entries.add(i, j);
                return i;
            }
        }
        this.entries.add(j);
        return entries.size() - 1;
    }

    /**
     * Jobs without a planned time never overlap; otherwise the job spans plannedTime to
     * plannedTime + durationMs, tested with the inclusive overlaps check.
     */
    private boolean jobOverlaps(JobEntry e, final long start, final long finish) {
        if (e.plannedTime == 0l) {
            return false;
        } else {
            return overlaps(e.plannedTime, e.plannedTime + e.durationMs, start, finish);
        }
    }

    /**
     * Only the first away entry with this id is removed; an unknown id changes nothing, timestamps
     * included.
     */
    public synchronized void removeAway(final int awayId) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).type == QueueEntry.TYPE_AWAY) {
                AwayEntry z = (AwayEntry) entries.get(i);
                if (z.awayId == awayId) {
                    this.entries.remove(i);

                    this.lastModified = System.currentTimeMillis();
                    this.dirty = true;
                    return;
                }
            }
        }
    }

    /**
     * Returns false without a refresh when the reason was absent, so the caller learns whether
     * anything changed.
     */
    public synchronized boolean removeBlockReason(BlockReason r) {
        if (!blockReasons.contains(r)) {
            return false;
        }
        blockReasons.remove(r);
        refreshBlockReasons();
        return true;
    }

    public synchronized void removeBusRun(final int busRunId) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).type == QueueEntry.TYPE_BUSRUN) {
                BusRunEntry b = (BusRunEntry) entries.get(i);
                if (b.busRunId == busRunId) {
                    entries.remove(i);
                    lastModified = System.currentTimeMillis();
                    this.dirty = true;
                    return;
                }
            }
        }
    }

    /**
     * Removes only the first job with this id. Unknown ids change nothing, and held is cleared
     * only when the removed job was at index 0.
     */
    public synchronized void removeJob(final long jobId) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).type == QueueEntry.TYPE_JOB) {
                JobEntry j = (JobEntry) this.entries.get(i);
                if (j.jobId == jobId) {
                    this.entries.remove(i);
                    lastModified = System.currentTimeMillis();
                    this.dirty = true;
                    if (i == 0) {
                        this.held = false; // held was originally on the job we removed
                    }
                    return;
                }
            }
        }
    }

    public synchronized boolean addBlockReason(BlockReason r) {
        if (blockReasons.contains(r)) {
            return false;
        }
        blockReasons.add(r);
        refreshBlockReasons();
        return true;
    }

    /**
     * Acts only when the head entry is a job with the given id, and otherwise returns false. The
     * stored flag becomes true only if a hold is requested and the job's status is 3, so a hold on
     * a job in any other state reads back as false. Returns true only when the flag actually
     * changed.
     */
    public synchronized boolean updateHold(boolean isHeld, long jobId) {
        if (entries.isEmpty() || entries.get(0).type != QueueEntry.TYPE_JOB) {
            return false;
        }
        JobEntry j = (JobEntry) entries.get(0);
        if (j.jobId != jobId) {
            return false;
        }
        boolean oldHeld = held;
        held = isHeld && j.status == 3;
        if (oldHeld != held) {
            this.lastModified = System.currentTimeMillis();
            dirty = true;
            return true;
        }
        return false;
    }

    /**
     * Full snapshot tagged with update type 2, so loadJson replaces its whole list. The held key
     * appears only when held is true, because putOpt drops null. Progress goes out as a rounded
     * whole percent: 0.456 gives (int)(45.6 + 0.5) = 46.
     */
    public synchronized JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put(KEY_VEHICLE_ID, vehicleId);
        JSONArray entryJson = new JSONArray();
        for (QueueEntry e : entries) {
            entryJson.put(e.toJsonArray());
        }
        result.put(KEY_QUEUE, entryJson);
        result.putOpt(KEY_HELD, held ? 1 : null);
        result.put(KEY_PROGRESS, (int) ((progress * 100) + .5f));
        result.put(KEY_UPDATE_TYPE, 2);
        result.putOpt(KEY_BLOCKS, this.blockReasonsJson);
        return result;
    }

    /**
     * If entries changed after lastUpdate, every entry is sent with type 2. Otherwise only the
     * head entry is sent, or an empty array for an empty queue, with type 1, and loadJson uses
     * that to refresh just its head. Held, progress and blocks are sent in both cases.
     */
    public synchronized JSONObject toJsonSince(final long lastUpdate) throws JSONException {
        JSONObject result = new JSONObject();
        result.put(KEY_VEHICLE_ID, vehicleId);
        JSONArray entryJson = new JSONArray();

        if (lastModified > lastUpdate) {
            for (QueueEntry e : entries) {
                entryJson.put(e.toJsonArray());
            }
            result.put(KEY_UPDATE_TYPE, 2);
        } else {
            if (!entries.isEmpty()) {
                entryJson.put(entries.get(0).toJsonArray());
            }
            result.put(KEY_UPDATE_TYPE, 1);
        }
        result.put(KEY_QUEUE, entryJson);
        result.putOpt(KEY_HELD, held ? 1 : null);
        result.put(KEY_PROGRESS, (int) ((progress * 100) + .5f));
        result.putOpt(KEY_BLOCKS, this.blockReasonsJson);
        return result;
    }

    /**
     * Entering STATUS_RUNNING also records time as the start; other statuses keep the previous
     * start time.
     */
    public synchronized void updateAway(int awayId, long time, int status) {
        for (QueueEntry e : entries) {
            if (e.type == QueueEntry.TYPE_AWAY) {
                AwayEntry a = (AwayEntry) e;
                if (a.awayId == awayId) {
                    a.status = status;
                    if (status == AwayEntry.STATUS_RUNNING) {
                        a.startTime = time;
                    }

                    this.lastModified = System.currentTimeMillis();
                    return;
                }
            }
        }
    }

    /**
     * Replaces the matching run in place, keeping its position. The count's timestamps are in
     * seconds: tsFirst 100 and tsLast 160 give a start of 100000 ms and a duration of 60000 ms. An
     * unknown id does nothing.
     */
    public synchronized void updateBusRun(PassengerCount b) {
        for (int i = 0; i < this.entries.size(); i++) {
            if (entries.get(i).type == QueueEntry.TYPE_BUSRUN) {
                BusRunEntry j = (BusRunEntry) entries.get(i);
                if (j.busRunId == b.id) {
                    entries.remove(i);
                    int durationMs = (b.tsLast - b.tsFirst) * 1000;
                    this.entries.add(i, new BusRunEntry(b.id, b.tsFirst * 1000l, durationMs));
                    lastModified = System.currentTimeMillis();
                    this.dirty = true;
                    return;
                }
            }
        }
    }

    /**
     * Refreshes only a job that is already queued; an unknown job id is ignored, not added.
     */
    public synchronized void updateJob(Job2 j, int preMs, int postMs) {
        // Try to find the job if it is already in our queue and then replace it with the
        // new job data.
        for (int i = 0; i < this.entries.size(); i++) {
            if (entries.get(i).type == QueueEntry.TYPE_JOB) {
                JobEntry e = (JobEntry) entries.get(i);
                if (e.jobId == j.jobId) {
                    QueueEntry oldEntry = this.entries.remove(i);
                    JobEntry newEntry = new JobEntry(j, preMs, postMs);
                    // If the planned time has changed then this could require moving the job in the queue
                    if (oldEntry.plannedTime == j.whenTime) {
                        // An unchanged planned time keeps the job's current slot. A changed time
                        // goes through insertJob, which may move the job.
                        this.entries.add(i, newEntry);
                    } else {
                        this.insertJob(newEntry);
                    }
                    this.lastModified = System.currentTimeMillis();
                    this.dirty = true;
                    return;
                }
            }
        }
    }

    /**
     * Status 3 also stamps time as the start. If this job is the head and ends in any other
     * status, the hold is dropped, matching the rule in updateHold.
     */
    public synchronized void updateJobState(long jobId, long time, int status) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).type == QueueEntry.TYPE_JOB) {
                JobEntry j = (JobEntry) entries.get(i);
                if (j.jobId == jobId) {
                    j.status = status;
                    if (status == 3) {
                        j.startTime = time;
                    }

                    this.lastModified = System.currentTimeMillis();
                    if (i == 0 && j.status != 3) {
                        this.held = false;
                    }

                    return;
                }
            }
        }
    }

    /**
     * Any out-of-range idx, including a negative one, appends. The returned entry carries the new
     * awayId that later updates and removal need.
     */
    public synchronized AwayEntry addAway(long startTime, int durationMs, int idx) {
        if (idx < 0 || idx > entries.size()) {
            idx = entries.size();
        }
        AwayEntry e = new AwayEntry(nextAwayId++, startTime, durationMs);
        entries.add(idx, e);

        lastModified = System.currentTimeMillis();
        dirty = true;
        return e;
    }

    public synchronized void addBusRun(PassengerCount b, int idx) {
        // Removing any run with the same id first keeps busRunId unique in the queue; idx is then
        // clamped against the shortened list.
        this.removeBusRun(b.id);
        if (idx < 0 || idx > entries.size()) {
            idx = entries.size();
        }
        int durationMs = (b.tsLast - b.tsFirst) * 1000;
        BusRunEntry e = new BusRunEntry(b.id, b.tsFirst * 1000l, durationMs);
        entries.add(idx, e);

        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    /*
	 * Adds a job at index 'idx', where:
	 * 0: before all others
	 * entries.length(): after end
	 * out of range: after end
	 */
    public synchronized void addJob(Job2 j, int idx, int preMs, int postMs) {
        // Remove the job if it exists
        this.removeJob(j.jobId);
        // Clamping comes after the removal, so idx counts positions without the old copy:
        // re-adding B at 2 to [A, B, C] gives [A, C, B]. Removing an old copy from the head also
        // clears held.
        if (idx < 0 || idx > entries.size()) {
            idx = entries.size();
        }
        JobEntry e = new JobEntry(j, preMs, postMs);
        entries.add(idx, e);
        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * Counts pending jobs whose planned time is earlier than 900000 ms (15 minutes) from now.
     * Overdue jobs and jobs with plannedTime 0 always count.
     */
    public synchronized int countActiveJobs() {
        int count = 0;
        for (int i = 0; i < this.entries.size(); i++) {
            if (this.entries.get(i).type == com.cyridor.dispatch.queue.entry.QueueEntry.TYPE_JOB &&
                    isJobDueSoon((JobEntry) entries.get(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * The vehicle id, update type and progress keys are read with getInt, which throws
     * JSONException when one is missing; the queue key may be absent. When bit 2 of the type is
     * set, the list is rebuilt from every element. Otherwise element 0 replaces the local head,
     * but only when both sides are non-empty, so a head-only message to an empty queue is dropped.
     */
    public synchronized void loadJson(JSONObject json) throws JSONException {
        this.vehicleId = json.getInt(KEY_VEHICLE_ID);
        JSONArray entryJson = json.optJSONArray(KEY_QUEUE);
        int updateType = json.getInt(KEY_UPDATE_TYPE);
        if (entryJson != null) {
            if ((updateType & 2) != 0) {
                this.entries.clear();
                for (int i = 0; i < entryJson.length(); i++) {
                    QueueEntry e = QueueEntry.fromJson(entryJson.getJSONArray(i));
                    this.entries.add(e);
                }
            } else if (entryJson.length() > 0 && !entries.isEmpty()) {
                this.entries.remove(0);
                this.entries.add(0, QueueEntry.fromJson(entryJson.getJSONArray(0)));
            }
        }
        // Inverse of the rounding in toJson: 46 becomes 0.46.
        this.progress = json.getInt(KEY_PROGRESS) / 100f;
    }

    /**
     * Indices at or past the end give null; a negative index reaches ArrayList.get and throws
     * IndexOutOfBoundsException.
     */
    public synchronized QueueEntry getEntry(int idx) {
        if (idx < this.entries.size()) {
            return this.entries.get(idx);
        }
        return null;
    }

    public synchronized int getEntryCount() {
        return this.entries.size();
    }

    public synchronized long getJobStartTime(long jobId) {
        for (int i = 0; i < this.entries.size(); i++) {
            if (this.entries.get(i).type == com.cyridor.dispatch.queue.entry.QueueEntry.TYPE_JOB) {
                if (((JobEntry) entries.get(i)).jobId == jobId) {
                    return ((JobEntry) entries.get(i)).startTime;
                }
            }
        }
        return 0l;
    }

    public synchronized BusRunEntry getBusRun() {
        for (int i = 0; i < this.entries.size(); i++) {
            if (this.entries.get(i).type == com.cyridor.dispatch.queue.entry.QueueEntry.TYPE_BUSRUN) {
                return (BusRunEntry) entries.get(i);
            }
        }

        return null;
    }

    public synchronized JobEntry getFirstJob() {
        for (int i = 0; i < this.entries.size(); i++) {
            if (this.entries.get(i).type == com.cyridor.dispatch.queue.entry.QueueEntry.TYPE_JOB) {
                return (JobEntry) entries.get(i);
            }
        }
        return null;
    }

    public synchronized long getFirstJobId() {
        for (int i = 0; i < this.entries.size(); i++) {
            if (this.entries.get(i).type == com.cyridor.dispatch.queue.entry.QueueEntry.TYPE_JOB) {
                return ((JobEntry) entries.get(i)).jobId;
            }
        }
        return 0l;
    }

    public synchronized JobEntry getJob(long jobId) {
        for (int i = 0; i < this.entries.size(); i++) {
            if (this.entries.get(i).type == com.cyridor.dispatch.queue.entry.QueueEntry.TYPE_JOB &&
                    ((JobEntry) entries.get(i)).jobId == jobId) {
                return (JobEntry) entries.get(i);
            }
        }
        return null;
    }

    public synchronized ArrayList<Long> getJobIds() {
        ArrayList<Long> ids = new ArrayList();
        for (int i = 0; i < this.entries.size(); i++) {
            if (this.entries.get(i).type == com.cyridor.dispatch.queue.entry.QueueEntry.TYPE_JOB) {
                ids.add(((JobEntry) entries.get(i)).jobId);
            }
        }
        return ids;
    }

    /**
     * Starts at 0 and becomes 1 when the location has a non-zero duration. A head entry with a
     * non-zero status overrides both: it gives 3 for an away entry and 2 for anything else. For
     * example, a location of duration 0 and a head job in status 3 give 2.
     */
    public synchronized int getStatus() {
        int status;
        status = 0;
        if (this.location != null && this.location.duration != 0) {
            status = 1;
        }
        if (!entries.isEmpty() && entries.get(0).status != 0) {
            if (entries.get(0).type != QueueEntry.TYPE_AWAY) {
                status = 2;
            } else {
                status = 3;
            }
        }
        return status;
    }

    public synchronized boolean hasAway() {
        for (QueueEntry e : entries) {
            if (e.type == QueueEntry.TYPE_AWAY) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean hasActiveJobs() {
        return countActiveJobs() > 0;
    }

    /**
     * Only pending jobs that have a planned time are tested; started jobs, away entries and bus
     * runs never make a range overlap.
     */
    public synchronized boolean hasOverlappingJob(long start, long end) {
        for (int i = 0; i < this.entries.size(); i++) {
            if (this.entries.get(i).type == com.cyridor.dispatch.queue.entry.QueueEntry.TYPE_JOB) {
                if (entries.get(i).status <= 0 && jobOverlaps((JobEntry) entries.get(i), start, end)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isJobDueSoon(JobEntry j) {
        return (j.status <= 0 && j.plannedTime < System.currentTimeMillis() + 15 * 60 * 1000);
    }

    /**
     * Closed intervals, so ranges that only touch count: [0, 10] and [10, 20] give true.
     */
    public static boolean overlaps(final long s1, final long f1, final long s2, final long f2) {
        return s1 <= f2 && f1 >= s2;
    }

    public TimeRange getLocation() {
        return location;
    }

    public long getLocationId() {
        return location.finish;
    }
    public boolean isReady() {
        return getStatus() == STATE_ACTIVE;
    }

    public boolean isAway() {
        return getStatus() == 3;
    }

    public boolean isHeld() {
        return held;
    }
}
