/*
 * Exercises the tracker's wire and data formats under Robolectric with JUnit: binary frames and
 * signed packets, JSON envelopes and the message classes they parse into, bus route, timetable,
 * run and count records, interval sums, extra lists, and helpers for hex, weekdays and templates.
 * Most tests build a value, push it through its writer and back through its reader, then compare
 * fields. Binary cases mostly go through reread, so the frame is decoded from real bytes rather
 * than from the object in memory. KEY is the only state the tests share, and they need no order
 * between them.
 */
package com.cyridor.devicetracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyridor.common.job.JobOffer;
import com.cyridor.devicetracker.bus.BusRun;
import com.cyridor.devicetracker.bus.BusTimetable;
import com.cyridor.devicetracker.bus.IndexedBusRoute;
import com.cyridor.devicetracker.bus.IntervalTracker;
import com.cyridor.devicetracker.bus.PassengerCount;
import com.cyridor.devicetracker.bus.ServiceDay;
import com.cyridor.devicetracker.datatypes.MicroGeoPoint;
import com.cyridor.devicetracker.datatypes.Job;
import com.cyridor.devicetracker.datatypes.TrackPoint;
import com.cyridor.devicetracker.devicestate.extra.ExtraInt;
import com.cyridor.devicetracker.devicestate.extra.ExtraList;
import com.cyridor.devicetracker.message.Envelope;
import com.cyridor.devicetracker.message.JobMessage;
import com.cyridor.devicetracker.message.LocationMessage;
import com.cyridor.devicetracker.message.Message;
import com.cyridor.devicetracker.message.TrackMessage;
import com.cyridor.devicetracker.protocol.Frame;
import com.cyridor.devicetracker.protocol.FrameCodec;
import com.cyridor.devicetracker.protocol.Packet;
import com.cyridor.devicetracker.protocol.message.EmptyMessage;
import com.cyridor.devicetracker.protocol.message.IdTimeMessage;
import com.cyridor.devicetracker.protocol.message.IntMessage;
import com.cyridor.devicetracker.protocol.message.IntPairMessage;
import com.cyridor.devicetracker.protocol.message.JsonMessage;
import com.cyridor.devicetracker.protocol.message.NestedMessage;
import com.cyridor.devicetracker.protocol.message.PositionListMessage;
import com.cyridor.devicetracker.protocol.message.PositionMessage;
import com.cyridor.devicetracker.protocol.message.StatusMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    /**
     * Key bytes used by the packet test both to sign and for the positive verify check.
     */
    private static final byte[] KEY = "secret".getBytes();

    /**
     * Serializes the frame with toBytes and parses it back with Frame.read, so a test sees what a
     * receiver would read from a stream.
     */
    private static Frame reread(Frame frame) throws IOException {
        return Frame.read(new DataInputStream(new ByteArrayInputStream(frame.toBytes())));
    }

    @Test
    public void packetEncodesToAFrameAndVerifiesItsKey() throws Exception {
        // Token 77 and KEY go into the packet; after the byte trip the token must survive, verify
        // must accept the same key and reject a different one.
        Packet packet = new Packet(77, KEY);
        packet.setMessage(new IntPairMessage(5, 6));
        Packet back = Packet.decode(reread(packet.toFrame()));
        assertEquals(77, back.token);
        // Of the two IntPairMessage arguments, the second is the one exposed as data, so 6 is
        // expected.
        assertEquals(6, ((IntPairMessage) back.message).data);
        assertTrue(back.verify(KEY));
        assertFalse(back.verify("other".getBytes()));
    }

    @Test
    public void everyMessageBodyRoundTripsThroughFrameCodec() throws Exception {
        TrackPoint point = new TrackPoint();
        point.id = 3;
        point.location = new MicroGeoPoint(59400000, 24700000);
        // One instance of each body class; the JSON value holds a non-ASCII character so string
        // encoding is exercised, and the position list holds the same point twice.
        Object[] messages = {new IntMessage(4), new EmptyMessage(), new JsonMessage(new JSONObject("{\"a\":\"é\"}")),
                new PositionMessage(point), new PositionListMessage(new ArrayList<>(Arrays.asList(point, point))),
                new IdTimeMessage(1, 2, 3000L), new StatusMessage(1, 2, 3L, 4L), new IntPairMessage(7, 8),
                new NestedMessage(9, 1, new IntMessage(10))};
        for (Object o : messages) {
            com.cyridor.devicetracker.protocol.message.Message m = (com.cyridor.devicetracker.protocol.message.Message) o;
            // Each body is encoded to a frame, re-read from bytes and decoded; the result is
            // judged by its class and by comparing the bytes each message's write method produces.
            com.cyridor.devicetracker.protocol.message.Message back = FrameCodec.decode(reread(FrameCodec.encode(m)));
            assertEquals(m.getClass(), back.getClass());
            assertArrayEquals(bytes(m), bytes(back));
        }
        // This check decodes straight from the encoded frame with no byte trip and reads the
        // accented value back out of the JSON.
        assertEquals("é", ((JsonMessage) FrameCodec.decode(FrameCodec.encode((JsonMessage) messages[2]))).getJson().getString("a"));
    }

    /**
     * Captures a message body as the bytes its own write method emits, giving a comparable
     * fingerprint of its fields.
     */
    private static byte[] bytes(com.cyridor.devicetracker.protocol.message.Message m) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        m.write(new DataOutputStream(out));
        return out.toByteArray();
    }

    @Test
    public void damagedOrOversizedFramesAreRefused() throws Exception {
        byte[] bytes = FrameCodec.encode(new IntMessage(1)).toBytes();
        // Flipping the low bit of the first byte must make Frame.read throw IOException instead of
        // returning a frame.
        bytes[0] ^= 1;
        try {
            Frame.read(new DataInputStream(new ByteArrayInputStream(bytes)));
            fail();
        } catch (IOException expected) {
        }
        ByteArrayOutputStream big = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(big);
        // A frame with an empty payload is written, so the buffer holds only the header bytes, one
        // of which is then overwritten.
        new Frame(FrameCodec.encode(new IntMessage(1)).header, new byte[0]).write(out);
        byte[] header = big.toByteArray();
        header[6] = 0x7f; // payload length far past the limit
        try {
            Frame.read(new DataInputStream(new ByteArrayInputStream(header)));
            fail();
        } catch (IOException expected) {
            // The size check must fire from the header alone, before any payload is read, and
            // report exactly this message.
            assertEquals("payload too big", expected.getMessage());
        }
    }

    @Test
    public void jsonMessagesParseByTypeAndGoBackToEnvelopes() throws Exception {
        // Envelope JSON with type json and envelope id 4; Message.parse turns its data object into
        // a TrackMessage whose uid and driverfleet come from data.d.
        Envelope envelope = new Envelope(new JSONObject("{\"type\":\"json\",\"id\":4,\"data\":{\"t\":2,\"d\":{\"uid\":5,\"driverfleet\":\"df\",\"t\":99}}}"));
        assertEquals(4, envelope.id);
        TrackMessage track = (TrackMessage) Message.parse(envelope);
        assertEquals(5, track.getTrack().uid);
        assertEquals("df", track.getTrack().driverfleet);
        // Round trip from the other side: constructor values go out as envelope JSON and parse
        // back, the fourth argument landing in t and the third in devicefleet.
        TrackMessage again = (TrackMessage) Message.parse(new Envelope(new TrackMessage(6, "a", "b", 100).toEnvelope().toJson()));
        assertEquals(100, again.getTrack().t);
        assertEquals("b", again.getTrack().devicefleet);

        // The Job carries the address text, and the parsed LocationMessage exposes it under the
        // addr key of its JSON.
        Job location = new Job(8, 9, "user", new MicroGeoPoint(59400000, 24700000), "Street 1", 1000);
        LocationMessage loc = (LocationMessage) Message.parse(new LocationMessage(location).toEnvelope());
        assertEquals("Street 1", loc.location.toJSON().getString("addr"));

        // offerid in the offer JSON must come back as offerId after the JobMessage envelope round
        // trip.
        JobOffer offer = new JobOffer(new JSONObject("{\"offerid\":1,\"client\":{\"id\":2},\"route\":{\"from\":{\"lat\":1,\"lon\":2}},\"expires\":5}"));
        JobMessage job = (JobMessage) Message.parse(new JobMessage(offer).toEnvelope());
        assertEquals(1, job.getJob().offerId);
        // A text-format envelope is not parsed as a message, so parse returns null rather than
        // throwing.
        assertNull(Message.parse(new Envelope(Envelope.FORMAT_TEXT, "x")));
    }

    @Test
    public void busRoutesAndTimetables() throws Exception {
        // Each stop array reads as id, arrival, departure in seconds, stored in milliseconds: stop
        // 200 sits at index 1 with arrival 300 s = 300000 ms, index 2 is past the end so stopAt
        // gives null, and departure 360 s survives toJSON and reparse.
        IndexedBusRoute route = new IndexedBusRoute(new JSONObject("{\"type\":1,\"num\":12,\"data\":{\"stops\":[[100,0,60],[200,300,360]]}}"));
        assertEquals(1, route.stopById(200).index);
        assertEquals(300000, route.lastStop().arrival);
        assertNull(route.stopAt(2));
        assertEquals(360, new IndexedBusRoute(route.toJSON()).stopById(200).departure / 1000);

        BusTimetable table = new BusTimetable();
        // Two day tables, a daymap from day names to table ids, one special date mapped to table
        // 2, and a caps object whose stops value becomes capacity.stops.
        table.fromJSON(new JSONObject("{\"lineid\":1,\"cid\":2,\"start\":20240101,\"end\":20241231,\"data\":{"
                + "\"daytables\":[{\"id\":1,\"name\":\"weekday\",\"starts\":[360]},{\"id\":2,\"name\":\"holiday\",\"starts\":[]}],"
                + "\"daymap\":{\"mon\":1,\"fri\":1,\"sun\":2},\"special\":[{\"date\":20240315,\"dtid\":2}],\"caps\":{\"stops\":3}}}"));
        assertEquals(3, table.capacity.stops);
        int date = 20240311;
        // A date is looked up together with its weekday number; daymap sends this one to table 1,
        // named weekday.
        assertEquals("weekday", table.tableFor(new IntPair(date, Weekdays.weekdayOf(date))).name);
        // Start times are given in minutes and held in milliseconds: 360 min = 6 h = 21600000 ms.
        assertEquals(6 * 60 * 60 * 1000, (int) table.tableFor(new IntPair(date, Weekdays.weekdayOf(date))).starts.get(0));
        // The special date falls on a fri, which daymap sends to table 1, yet the special entry's
        // table 2 wins.
        assertEquals("holiday", table.tableFor(new IntPair(20240315, Weekdays.weekdayOf(20240315))).name);
        // Another in-range date for which no day table applies gives null.
        assertNull(table.tableFor(new IntPair(20240312, Weekdays.weekdayOf(20240312))));
        // A date after the table's end gives null even when a weekday number is supplied.
        assertNull(table.tableFor(new IntPair(20250106, 1)));
    }

    @Test
    public void busRunServiceDayAndPassengerCountJson() throws Exception {
        // Run JSON with nested run, stops and client objects; the to-stop dts must come back
        // unchanged after toJSON and reparse.
        BusRun run = new BusRun(new JSONObject("{\"id\":5,\"cid\":1,\"hcnt\":2,\"status\":1,\"run\":{\"id\":1,\"lid\":2,\"date\":20240311,\"si\":3},"
                + "\"stops\":{\"from\":{\"nid\":1,\"si\":0,\"dts\":10},\"to\":{\"nid\":2,\"si\":4,\"dts\":20}},\"client\":{\"id\":9,\"name\":\"A\"},\"data\":{}}"));
        assertEquals(20, new BusRun(run.toJSON()).stops.to.dts);
        ServiceDay day = new ServiceDay(new JSONObject("{\"ttid\":1,\"lid\":2,\"date\":20240311,\"dti\":4,\"day\":\"mon\"}"));
        assertEquals("mon", new ServiceDay(day.toJSON()).day);
        // The JSON has no type key, so type is 0; count_max maps to countMax and survives a round
        // trip.
        PassengerCount count = new PassengerCount(new JSONObject("{\"id\":1,\"line\":2,\"date\":3,\"date_si\":4,\"count_total\":5,\"count_max\":6}"));
        assertEquals(0, count.type);
        assertEquals(6, new PassengerCount(count.toJSON()).countMax);
    }

    @Test
    public void intervalTrackerLevels() {
        IntervalTracker tracker = new IntervalTracker();
        tracker.addPair(new IntervalTracker.IntervalPair(1, 5, 0, 100));
        tracker.addPair(new IntervalTracker.IntervalPair(2, 3, 50, 150));
        tracker.addPair(new IntervalTracker.IntervalPair(3, 2, 50, 60));
        // Read as id, amount, start, end: from 50 to 60 all three pairs overlap, 5+3+2 = 10, the
        // peak over 0–200, while only pair 1 covers 10–20, giving 5.
        assertEquals(10, tracker.maxSumInRange(0, 200));
        assertEquals(5, tracker.maxSumInRange(10, 20));
        // Moving pair 3 must drop its own events, not pair 2's that share its start.
        tracker.addPair(new IntervalTracker.IntervalPair(3, 2, 120, 130));
        // Re-adding id 3 replaces its interval, so levels become 5+3 = 8 over 50–100 and 3+2 = 5
        // over 120–130; the peak is 8 in both ranges checked.
        assertEquals(8, tracker.maxSumInRange(0, 200));
        assertEquals(8, tracker.maxSumInRange(90, 110));
        // stats is read after updateStats: maxLevel is the peak 8, positiveSum adds the amounts
        // 5+3+2 = 10, and start and end span the union 0 to 150.
        tracker.updateStats();
        assertEquals(8, tracker.stats.maxLevel);
        assertEquals(10, tracker.stats.positiveSum);
        assertEquals(0, tracker.getStart());
        assertEquals(150, tracker.getEnd());
    }

    @Test
    public void extraListLoadsWhatItWrites() {
        ExtraList list = new ExtraList();
        // An empty list serializes to null, not to an empty array.
        assertNull(list.toBytes());
        // A small value, a negative and one beyond 16 bits; all three must load back in the same
        // order and with the same values.
        list.add(new ExtraInt(42));
        list.add(new ExtraInt(-1));
        list.add(new ExtraInt(100000));
        ExtraList back = new ExtraList();
        back.load(list.toBytes());
        assertEquals(3, back.size());
        assertEquals(-1, ((ExtraInt) back.get(1)).value);
        assertEquals(100000, ((ExtraInt) back.get(2)).value);
    }

    @Test
    public void hexWeekdaysAndTemplates() {
        try {
            // G is not a hex digit, so decoding must throw IllegalArgumentException.
            Hex.fromHex("0G");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("00", Hex.HexCodec.encode(new byte[] {0}, false));
        assertEquals("", Hex.HexCodec.encodeOrNull(new byte[] {0, 1}));

        Calendar cal = new GregorianCalendar();
        // dateToMillis reads the int as year, month and day digits, so the calendar's month and
        // day match the middle and last two digits.
        cal.setTimeInMillis(Weekdays.dateToMillis(20240315));
        assertEquals(Calendar.MARCH, cal.get(Calendar.MONTH));
        assertEquals(15, cal.get(Calendar.DAY_OF_MONTH));
        assertEquals(Weekdays.dayNumber("fri").intValue(), Weekdays.weekdayOf(20240315));
        assertEquals(Weekdays.dayNumber("sun").intValue(), Weekdays.weekdayOf(20240317));
        // Day-name lookup is case sensitive here: a capitalised name gives null.
        assertNull(Weekdays.dayNumber("Mon"));

        HashMap<String, String> values = new HashMap<>();
        values.put("name", "A$1");
        // A value containing $1 is inserted literally, and a key with no map entry keeps its
        // brackets.
        assertEquals("Hi A$1, [x]", Template.substituteMap("Hi [name], [x]", values));
        // resolve hands each bracketed key to lookup and splices the returned text in place, so
        // [a][b] becomes AB.
        Template template = new Template() {
            @Override
            public String lookup(String key) {
                return key.toUpperCase();
            }
        };
        assertEquals("AB", template.resolve("[a][b]"));
    }
}
