/*
 * Checks the dispatch-side data: vehicle and device queues, the time-ordered future queue, hailed
 * bookings and offers, the event-time formatter, and small types such as packed value pairs,
 * routes, waypoints, track points, discounts and share criteria. The job helper builds a full
 * booking from server-style JSON with a chosen id, phase and time. Most tests add such bookings to
 * a queue, change their phase, then carry the queue through toJson and loadJson or readJson into a
 * second instance and compare. Partial exports from toJsonSince show how a later import merges
 * with, or replaces, what a copy already holds.
 */
package com.cyridor.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyridor.common.data.job.fare.FareDiscount;
import com.cyridor.devicetracker.datatypes.Client;
import com.cyridor.devicetracker.datatypes.DeviceQueue;
import com.cyridor.devicetracker.datatypes.DiscountInfo;
import com.cyridor.devicetracker.datatypes.MicroGeoPoint;
import com.cyridor.devicetracker.datatypes.HailedBooking;
import com.cyridor.devicetracker.datatypes.Job2;
import com.cyridor.devicetracker.datatypes.Offer;
import com.cyridor.devicetracker.datatypes.Route;
import com.cyridor.devicetracker.datatypes.ShareCriteria;
import com.cyridor.devicetracker.datatypes.TimeRange;
import com.cyridor.devicetracker.datatypes.TrackPoint;
import com.cyridor.devicetracker.datatypes.User2;
import com.cyridor.devicetracker.datatypes.VehicleTrack;
import com.cyridor.devicetracker.bus.PassengerCount;
import com.cyridor.devicetracker.datatypes.VehicleInfo;
import com.cyridor.devicetracker.datatypes.Waypoint;
import com.cyridor.dispatch.future.FutureQueue;
import com.cyridor.dispatch.queue.VehicleQueue;
import com.cyridor.dispatch.queue.entry.JobEntry;
import com.cyridor.util.EventTimeFormatter;
import com.cyridor.util.TimeFormatter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueuesTest {

    /** A job as the server sends it: phase in state.state, the flag word in state.status. */
    static HailedBooking job(long id, int phase, long when) throws Exception {
        // All service times start at zero and filed is a fixed instant, which the formatter test
        // relies on as the last fallback; the route has an edur of 600.
        return new HailedBooking(new JSONObject("{\"id\":" + id + ",\"company_id\":1,\"when\":" + when
                + ",\"state\":{\"vehicle\":9,\"state\":" + phase + "},\"client\":{\"id\":3,\"name\":\"Ann\"},"
                + "\"route\":{\"from\":{\"lat\":59.4,\"lon\":24.7},\"to\":{\"lat\":59.5,\"lon\":24.8},\"edur\":600},"
                + "\"extra\":{},\"stimes\":{\"start\":0,\"arv\":0,\"pob\":0,\"drp\":0,\"clo\":0},\"filed\":1700000000000}"));
    }

    @Test
    public void vehicleQueueJobsStatusAndJsonRoundTrip() throws Exception {
        long now = System.currentTimeMillis();
        VehicleQueue queue = new VehicleQueue(1, 9, null);
        // Job 11 is an hour out and added with -1; job 12, five minutes out, is added with 0 and
        // so comes first in getJobIds.
        queue.addJob(job(11, 0, now + 60 * 60_000), -1, 60_000, 30_000);
        queue.addJob(job(12, 0, now + 5 * 60_000), 0, 60_000, 30_000);
        assertEquals(Arrays.asList(12L, 11L), queue.getJobIds());
        assertEquals(1, queue.countActiveJobs());
        // A window starting one second after job 11's time overlaps it, while one three to four
        // hours later overlaps nothing.
        assertTrue(queue.hasOverlappingJob(now + 60 * 60_000 + 1000, now + 61 * 60_000));
        assertFalse(queue.hasOverlappingJob(now + 3 * 60 * 60_000, now + 4 * 60 * 60_000));
        JobEntry first = queue.getFirstJob();
        assertTrue(first.isPickupSet());
        assertEquals(0, queue.getStatus());

        // Moving job 12 to phase 3 through updateJob changes the queue status from 0 to 2.
        queue.updateJob(job(12, 3, now + 5 * 60_000), 60_000, 30_000);
        assertEquals(2, queue.getStatus());

        // A ten-minute away period starting now; it must survive the JSON copy below.
        queue.addAway(now, 10 * 60_000, 1);
        assertTrue(queue.hasAway());
        queue.progress = 0.46f;

        // The copy starts with vehicle 0 and an empty TimeRange and is filled by loadJson.
        VehicleQueue copy = new VehicleQueue(1, 0, new TimeRange());
        for (int i = 0; i < 3; i++) { // each round trip keeps the level
            copy.loadJson(queue.toJson());
            queue.progress = copy.progress;
        }
        // After three export and import rounds progress still equals 0.46 within 1e-6, so the
        // stored form does not drift.
        assertEquals(0.46f, copy.progress, 1e-6);
        assertEquals(queue.getJobIds(), copy.getJobIds());
        assertTrue(copy.hasAway());

        queue.removeJob(11);
        // A since-time in the future still yields an export with ut 1 and one queue item; loading
        // it leaves job 11 in the copy even though the source removed it.
        JSONObject partial = queue.toJsonSince(System.currentTimeMillis() + 1000);
        assertEquals(1, partial.getInt("ut"));
        assertEquals(1, partial.getJSONArray("q").length());
        copy.loadJson(partial);
        assertEquals(Arrays.asList(12L, 11L), copy.getJobIds());
        // A full export from time 0 replaces the copy's list, so job 11 is gone.
        copy.loadJson(queue.toJsonSince(0));
        assertEquals(Arrays.asList(12L), copy.getJobIds());
    }

    @Test
    public void busRunRoundTripsThroughQueueAndTrackJson() throws Exception {
        // Bus run times are in seconds: startTime is tsFirst × 1000 ms, and an hour between
        // tsFirst and tsLast gives durationMs 3600 × 1000 = 3600000.
        PassengerCount run = new PassengerCount();
        run.id = 5;
        run.tsFirst = 1700000000;
        run.tsLast = 1700003600;
        VehicleQueue queue = new VehicleQueue(1, 9, null);
        queue.addBusRun(run, 0);
        VehicleQueue copy = new VehicleQueue(1, 0, new TimeRange());
        copy.loadJson(queue.toJson());
        assertEquals(1700000000000L, copy.getBusRun().startTime);
        assertEquals(3600000, copy.getBusRun().durationMs);

        VehicleTrack track = new VehicleTrack(1, 9, null);
        track.events.add(copy.getBusRun().toEvent());
        VehicleTrack back = new VehicleTrack(1, 9, null);
        JSONObject json = track.toJSON();
        // An extra array [9,1] is appended to the event list; after fromJSON and toJSON only the
        // one stop event remains, so that entry is not kept.
        json.getJSONArray("e").put(new JSONArray("[9,1]"));
        back.fromJSON(json);
        // The stop event's timestamp carries the bus run's start in milliseconds.
        assertEquals(1700000000000L, ((VehicleTrack.StopEvent) back.events.get(0)).timestamp);
        assertEquals(1, back.toJSON().getJSONArray("e").length());
    }

    @Test
    public void deviceQueueEntriesStatusAndJsonRoundTrip() throws Exception {
        long now = System.currentTimeMillis();
        // A fresh device queue reports status 0 before any entry is added.
        DeviceQueue queue = new DeviceQueue(4, 9, null);
        assertEquals(0, queue.getStatus());
        // Job 21 is ten minutes out; once added, the queue has an active job whose entry has a
        // start, and getJobId returns 21.
        queue.addJobEntry(job(21, 0, now + 10 * 60_000), 0, 60_000, 0);
        assertTrue(queue.hasActiveJob());
        assertTrue(queue.findJobEntry().hasStart());
        assertEquals(21L, queue.getJobId());
        queue.addStateEntry(now, 60_000, 1);
        // A state entry plus phase 3 on job 21 bring status to 2, the same result phase 3 gives in
        // the vehicle queue.
        queue.updateJobState(21, now, 3);
        assertEquals(2, queue.getStatus());
        assertEquals(1, queue.countActiveJobs());
        queue.level = 0.42f;
        // updateConfirmed returns true for the queue's own job 21, and the flag survives the
        // copies below.
        assertTrue(queue.updateConfirmed(true, 21));

        DeviceQueue copy = new DeviceQueue(4, 0, null);
        // Two trips, the second from the copy's own output, must keep level, confirmation, the job
        // id and both entries, job and state.
        copy.readJson(queue.toJson());
        copy.readJson(copy.toJson());
        assertEquals(0.42f, copy.level, 1e-6);
        assertTrue(copy.isConfirmed());
        assertEquals(Arrays.asList(21L), copy.getJobIds());
        assertEquals(2, copy.items.size());

        queue.removeJobEntry(21);
        assertNull(queue.findJobEntry());
        assertEquals(2, queue.toJsonSince(0).getInt("ut"));

        PassengerCount count = new PassengerCount();
        count.id = 6;
        count.tsFirst = 1700000000;
        count.tsLast = 1700000060;
        // A count 60 s long becomes a timer entry with time in milliseconds and durationMs = 60 ×
        // 1000 = 60000.
        queue.addTimerEntry(count, 0);
        copy.readJson(queue.toJson());
        assertEquals(1700000000000L, copy.findTimerEntry().time);
        assertEquals(60000, copy.findTimerEntry().durationMs);
    }

    @Test
    public void futureQueueInsertsInTimeOrderAndCounts() throws Exception {
        FutureQueue queue = new FutureQueue(new JSONObject("{\"id\":5,\"js\":[]}"));
        FutureQueue.FutureOptions plain = new FutureQueue.FutureOptions();
        FutureQueue.FutureOptions wheelchair = new FutureQueue.FutureOptions();
        wheelchair.wheelchairCount = 1;
        // Entries are given as id then time: times 300, 100 and 200, then id 1 again at 50.
        queue.insert(new FutureQueue.FutureEntry(1, 300, 2, 0, plain));
        queue.insert(new FutureQueue.FutureEntry(2, 100, 4, 0, plain));
        queue.insert(new FutureQueue.FutureEntry(3, 200, 3, 0, wheelchair));
        queue.insert(new FutureQueue.FutureEntry(1, 50, 2, 0, plain)); // same id moves
        ArrayList<Long> ids = new ArrayList<>();
        for (FutureQueue.FutureEntry e : queue.getEntries()) ids.add(e.id);
        // Id 1 is not duplicated but moves to time 50, so three entries remain in the order 50,
        // 100, 200.
        assertEquals(Arrays.asList(1L, 2L, 3L), ids);

        // Expected counts for three argument sets sharing the limit 1000; the reversed pair 5, 2
        // matches nothing.
        assertEquals(2, queue.countMatching(2, 4, 1000));
        assertEquals(1, queue.countMatching(3, 5, 1000));
        assertEquals(0, queue.countMatching(5, 2, 1000));
        assertEquals(1, queue.countPending(1000));
        assertEquals(0, queue.countPending(150));

        // A queue rebuilt from toJSON keeps id 5, all three entries and the same pending count.
        FutureQueue copy = new FutureQueue(queue.toJSON());
        assertEquals(5, copy.getId());
        assertEquals(3, copy.getEntries().size());
        assertEquals(1, copy.countPending(1000));
        // removeById returns the entry it removed, and null once that id is gone.
        assertEquals(2L, queue.removeById(2).id);
        assertNull(queue.removeById(2));
    }

    @Test
    public void jobsReadWriteMergeAndCopy() throws Exception {
        HailedBooking a = job(31, 2, 1000);
        // A toJSON round trip keeps id, phase and client name, and the full booking reports
        // isComplete.
        HailedBooking b = new HailedBooking(a.toJSON());
        assertEquals(31, b.jobId);
        assertEquals(2, b.state.state);
        assertEquals("Ann", b.client.name);
        assertTrue(b.isComplete());

        HailedBooking other = HailedBooking.empty();
        other.route = null;
        // Merging an empty booking whose route is null keeps b's route, yet its whenTime of 0 does
        // replace b's 1000.
        b.mergeFrom(other);
        assertNotNull(b.getRoute());
        assertEquals(0, b.whenTime);

        // copyWithoutDetails keeps the id but drops enough that isComplete turns false.
        HailedBooking condensed = HailedBooking.copyWithoutDetails(a);
        assertEquals(31, condensed.jobId);
        assertFalse(condensed.isComplete());

        Job2.JobExtra oldExtra = a.getExtra();
        // assertSame shows the copy constructor hands over the very same extra object.
        assertSame(oldExtra, new HailedBooking(a).getExtra());
        Job2.JobExtra newExtra = new Job2.JobExtra();
        // setExtra returns the extra it replaces and then holds the new one.
        assertSame(oldExtra, a.setExtra(newExtra));
        assertSame(newExtra, a.getExtra());

        Offer offer = new Offer(0, 0, 0);
        // jid lies beyond the int range, so it must be read as a long to keep 5000000000.
        offer.fromJSON(new JSONObject("{\"offerid\":1,\"state\":0,\"jid\":5000000000,\"replies\":[]}"));
        assertEquals(5000000000L, offer.jid);
    }

    @Test
    public void eventTimeFormatterPrefersServiceThenWhenThenFiled() throws Exception {
        // With when 0 and every service time 0, only filed is left to format.
        HailedBooking j = job(41, 0, 0);
        TimeFormatter.setPatterns("yyyy-MM-dd HH:mm", "HH:mm");
        assertEquals(TimeFormatter.formatDateTime(1700000000000L, 0), EventTimeFormatter.formatTimestamp(j));
        // A non-zero whenTime takes priority over filed.
        j.whenTime = 1600000000000L;
        assertEquals(TimeFormatter.formatDateTime(1600000000000L, 0), EventTimeFormatter.formatTimestamp(j));
        // A service start time takes priority over both whenTime and filed.
        j.serviceTimes.startTime = 1500000000000L;
        assertEquals(TimeFormatter.formatDateTime(1500000000000L, 0), EventTimeFormatter.formatTimestamp(j));
    }

    @Test
    public void smallDataTypes() throws Exception {
        // pack joins two values into one long; packedHigh and packedLow give back 3 and 12345
        // unchanged.
        long packed = VehicleInfo.pack(3, 12345);
        assertEquals(3, VehicleInfo.packedHigh(packed));
        assertEquals(12345, VehicleInfo.packedLow(packed));

        Route route = new Route();
        route.routePoints = new ArrayList<>();
        for (int i = 0; i < 100; i++) route.routePoints.add(i);
        // Decimating 100 points toward 20 leaves at most 22, and the last point, 99, is kept.
        route.decimate(20);
        assertTrue(route.routePoints.size() <= 22);
        assertEquals(Integer.valueOf(99), route.routePoints.get(route.routePoints.size() - 1));
        Route back = new Route(route.toJson());
        assertEquals(route.routePoints.size(), back.routePoints.size());

        MicroGeoPoint center = new MicroGeoPoint(59000000, 24000000);
        Waypoint w = new Waypoint();
        w.location = new MicroGeoPoint(59400000, 24700000);
        w.heading = 90;
        // toJSONArray stores the location relative to center, element 2 being 59400000 − 59000000
        // = 400000; reading with the same center restores both absolute coordinates.
        Waypoint w2 = new Waypoint(w.toJSONArray(center), center);
        assertEquals(59400000, w2.location.lat);
        assertEquals(24700000, w2.location.lon);
        assertEquals(400000, w.toJSONArray(center).getInt(2));

        TrackPoint tp = new TrackPoint();
        tp.id = 7;
        tp.timestamp = 1234;
        tp.location = new MicroGeoPoint(59400000, 24700000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Two records share one stream, a 5000-byte payload then a 2-byte one; the second read
        // must land exactly on the second record, whose payload length is 2.
        tp.setPayload(new byte[5000]);
        tp.writeTo(new DataOutputStream(out));
        tp.setPayload(new byte[] {1, 2});
        tp.writeTo(new DataOutputStream(out));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
        TrackPoint tp2 = new TrackPoint();
        tp2.readFrom(in);
        tp2.readFrom(in);
        assertEquals(59400000, tp2.location.lat);
        assertEquals(2, tp2.getPayload().length);
        assertEquals(59400000, tp2.toJSON().getInt("lat"));
        assertEquals(24700000, tp2.toJSON().getInt("lon"));

        // Driver 50 and company 100 sum to 150, matching a total rate of 0.15 before and after a
        // JSON round trip; apply sub maps to the sub stage.
        DiscountInfo discount = new DiscountInfo(new JSONObject("{\"apply\":\"sub\",\"driver\":50,\"company\":100}"));
        assertEquals(0.15f, discount.getTotalRate(), 1e-6);
        assertEquals(0.15f, new DiscountInfo(discount.toJSON()).getTotalRate(), 1e-6);
        assertTrue(discount.hasDiscount());
        assertEquals(FareDiscount.ApplyStage.sub, discount.getApplyStage());

        User2 user = new User2();
        // A new user already has non-null contact info.
        assertNotNull(user.getContactInfo());
    }

    @Test
    public void shareCriteriaRenamesTheClient() throws Exception {
        ShareCriteria criteria = new ShareCriteria();
        // With no clients set, renameClient finds nothing and returns false.
        assertFalse(criteria.renameClient(4, "New"));
        Client client = new Client();
        client.id = 4L;
        client.name = "Old";
        client.pictureUrl = "p";
        criteria.clients = new ArrayList<>(Arrays.asList(client));
        // Renaming the client with id 4 returns true and changes only the name; pictureUrl stays
        // as it was.
        assertTrue(criteria.renameClient(4, "New"));
        assertEquals("New", criteria.clients.get(0).name);
        assertEquals("p", criteria.clients.get(0).pictureUrl);
    }
}
