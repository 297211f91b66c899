/*
 * Reads the shared data types through JSONObject and the common Jackson mapper and checks the
 * logic built on them. The cases are job offers, client info sequencing, fare components, pay data
 * by instruction type, weekly and date schedules, the event-action dispatcher, branding, and a
 * recorded route's varint encoding. Most tests parse JSON, write it back with the same mapper,
 * read it again and compare fields. A field that only reads or only writes therefore shows up as a
 * mismatch.
 */
package com.cyridor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.directions.PolylineDirectionsProvider;
import com.cyridor.common.data.CommonJSONMapper;
import com.cyridor.common.data.brand.passenger.PassengerApp;
import com.cyridor.common.data.evact.EvActConfig;
import com.cyridor.common.data.geo.Location;
import com.cyridor.common.data.job.extra.ClientInfos;
import com.cyridor.common.data.job.extra.JobClientInfo;
import com.cyridor.common.data.job.fare.FareComponent;
import com.cyridor.common.data.job.fare.FareComponentTypes;
import com.cyridor.common.data.job.fare.FareQuote;
import com.cyridor.common.data.job.fare.FareReceipt;
import com.cyridor.common.data.job.route.RouteLeg;
import com.cyridor.common.data.order.status.OrderTracking;
import com.cyridor.common.data.payment.instruction.BilledPayData;
import com.cyridor.common.data.payment.instruction.ETicketPayData;
import com.cyridor.common.data.payment.instruction.PaymentInstruction;
import com.cyridor.common.data.payment.instruction.VoucherPayData;
import com.cyridor.common.data.schedule.ScheduleEntry;
import com.cyridor.common.data.settings.BrandingSettings;
import com.cyridor.common.data.workshift.TraceData;
import com.cyridor.common.evact.EvActDispatcher;
import com.cyridor.common.evact.executor.EvActCallback;
import com.cyridor.common.evact.executor.NodeRelayExecutor;
import com.cyridor.common.evact.factory.EvActExecutorFactory;
import com.cyridor.common.job.JobOffer;
import com.cyridor.devicetracker.datatypes.MicroGeoPoint;
import com.cyridor.dispatch.track.RouteRecorder;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonDataTest {
    /**
     * One mapper, from CommonJSONMapper.get(), does both the reading and the writing in every
     * test.
     */
    private final ObjectMapper mapper = CommonJSONMapper.get();

    @Test
    public void jobOfferRoundTripsWithExtraAndFlags() throws Exception {
        // offerid exceeds the int range, ts_pickup is in seconds, and status_flags 6 sets bits 2
        // and 4. The extra object holds an unknown key, to check that it survives.
        JSONObject in = new JSONObject("{\"offerid\":5000000000,\"offertype\":1,\"sub_type\":3,"
                + "\"client\":{\"id\":7,\"name\":\"Ann\",\"phone\":\"555\"},"
                + "\"route\":{\"from\":{\"lat\":59.4,\"lon\":24.7},\"from_text\":\"A\"},"
                + "\"extra\":{\"unknown\":1},\"expires\":99,\"ts_pickup\":1500,\"status_flags\":6}");
        JobOffer offer = new JobOffer(in);
        assertEquals(5000000000L, offer.offerId);
        // 1500 s becomes 1 500 000 ms.
        assertEquals(1500000L, offer.pickupTime);
        assertEquals("Ann", offer.client.name);
        // 6 is binary 110, so flag 4 is set and flag 1 is not.
        assertTrue(offer.hasStatusFlag(4));
        assertFalse(offer.hasStatusFlag(1));

        // The offer is rebuilt from its own toJSON output; the long id, subType, nested route
        // coordinates and the extra block must all come through.
        JobOffer back = new JobOffer(offer.toJSON());
        assertEquals(5000000000L, back.offerId);
        assertEquals(3, back.subType);
        assertEquals(59.4, back.route.from.lat, 1e-9);
        assertTrue(back.toJSON().has("extra"));
    }

    @Test
    public void clientInfosKeepAClientWhoseSeqTheCounterReaches() {
        ClientInfos infos = new ClientInfos();
        JobClientInfo held = new JobClientInfo();
        // The held info already has seq 1. The next one, added without a seq, is expected to get 2
        // rather than clash with it.
        held.seq = 1;
        infos.addClientInfo(held);
        infos.addClientInfo(new JobClientInfo());
        assertEquals(2, infos.size());
        assertEquals(2, infos.getClientInfos().get(1).seq);
    }

    @Test
    public void fareComponentsCopyMergeAndSort() throws Exception {
        FareComponent a = new FareComponent();
        a.id = "extra.stop";
        a.tot = 100;
        a.desc.title = "Stop";
        // copy must be deep: changing the copy's desc title leaves the original's title alone.
        FareComponent b = FareComponent.copy(a);
        b.desc.title = "changed";
        assertEquals("Stop", a.desc.title);
        // merge returns a new component with tot summed, 100 + 100 = 200, and leaves a unchanged.
        FareComponent merged = a.merge(b);
        assertEquals(200, merged.tot);
        assertEquals(100, a.tot);

        FareComponent sum = new FareComponent();
        sum.id = "sum";
        FareComponent unknown = new FareComponent();
        unknown.id = "aaa";
        List<FareComponent> list = new ArrayList<>(Arrays.asList(unknown, a, sum));
        // TypeComparator puts sum first, then the known type extra.stop, then the unknown id aaa,
        // whatever the input order.
        Collections.sort(list, new FareComponent.TypeComparator());
        assertEquals(Arrays.asList(sum, a, unknown), list);
        // getForId ignores case, and an unknown id gives null.
        assertEquals(FareComponentTypes.extra_callout, FareComponentTypes.getForId("EXTRA.CALL_OUT"));
        assertNull(FareComponentTypes.getForId("nope"));
    }

    @Test
    public void fareAndRouteDataThroughTheMapper() throws Exception {
        FareQuote quote = mapper.readValue("{\"currency\":\"EUR\",\"price\":7.5,\"wf\":{\"delay\":60},"
                + "\"comps\":[{\"id\":\"sum\",\"tot\":750}]}", FareQuote.class);
        // wf keeps the free-form object, so delay can still be read with getInt after a write and
        // a read.
        assertEquals(60, quote.wf.getInt("delay"));
        FareQuote quote2 = mapper.readValue(mapper.writeValueAsString(quote), FareQuote.class);
        assertEquals(750, quote2.comps.get(0).tot);
        assertEquals(60, quote2.wf.getInt("delay"));

        // The route's pts and tdlt strings must come back character for character.
        FareReceipt receipt = mapper.readValue("{\"job_id\":3,\"meta\":{\"route\":{\"pts\":\"??\",\"tdlt\":\"A\"}}}", FareReceipt.class);
        assertEquals("??", mapper.readValue(mapper.writeValueAsString(receipt), FareReceipt.class).meta.route.pts);

        // The JSON key dist maps to the distance field in both directions.
        RouteLeg leg = mapper.readValue("{\"to\":{\"lat\":1.5,\"lon\":2.5},\"dist\":900,\"edur\":60}", RouteLeg.class);
        RouteLeg leg2 = mapper.readValue(mapper.writeValueAsString(leg), RouteLeg.class);
        assertEquals(900, leg2.distance);
        assertEquals(2.5, leg2.to.lon, 1e-9);

        // pos is an array of micro-degree ints with latitude first, so 24700000 lands in lon and
        // is written back as the same two-element array.
        OrderTracking tracking = mapper.readValue("{\"order_id\":\"o1\",\"vehicle\":{\"id\":\"v\",\"pos\":[59400000,24700000],\"az\":90}}", OrderTracking.class);
        assertEquals(24700000, tracking.vehicle.pos.lon);
        assertEquals("[59400000,24700000]", new JSONObject(mapper.writeValueAsString(tracking)).getJSONObject("vehicle").getJSONArray("pos").toString());

        // Micro-degrees round to nearest for both signs, so a southern and western point keeps its place.
        Location location = mapper.readValue("{\"name\":\"x\",\"coords\":[-70669300,-33448900]}", Location.class);
        // Location coords are given longitude first, the reverse of OrderTracking's pos. Three
        // more write-and-read cycles must leave -33.4489 and -70.6693 unchanged.
        for (int i = 0; i < 3; i++) {
            location = mapper.readValue(mapper.writeValueAsString(location), Location.class);
        }
        assertEquals(-33.4489, location.coords.lat, 1e-9);
        assertEquals(-70.6693, location.coords.lon, 1e-9);
        // The double constructor scales degrees by a million: -33.918 must give exactly -33918000.
        assertEquals(-33918000, new MicroGeoPoint(-33.918, -70.6693).lat);
    }

    @Test
    public void paymentInstructionGivesPayDataByType() {
        // Type 10 gives BilledPayData, 30 gives VoucherPayData and 31 gives ETicketPayData. Type
        // 20 gives null even though billed data was stored with it.
        assertTrue(PaymentInstruction.getPayData(PaymentInstruction.makeInstruction(10, new BilledPayData(), mapper), mapper) instanceof BilledPayData);
        assertTrue(PaymentInstruction.getPayData(PaymentInstruction.makeInstruction(30, new VoucherPayData(), mapper), mapper) instanceof VoucherPayData);
        assertTrue(PaymentInstruction.getPayData(PaymentInstruction.makeInstruction(31, new ETicketPayData(), mapper), mapper) instanceof ETicketPayData);
        assertNull(PaymentInstruction.getPayData(PaymentInstruction.makeInstruction(20, new BilledPayData(), mapper), mapper));
    }

    private static Calendar at(int day, int hour, int minute) {
        // The calendar is fixed to UTC and cleared first, so seconds and milliseconds are zero and
        // results do not depend on the machine's time zone.
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.set(2024, Calendar.MARCH, day, hour, minute); // 2024-03-11 is a Monday
        return cal;
    }

    @Test
    public void weeklyScheduleContainsAndSpans() throws Exception {
        // Type 1 is weekly. Day 2 equals Calendar.MONDAY, and the span runs from minute 600 to
        // minute 720, that is from 10:00 to 12:00.
        ScheduleEntry weekly = mapper.readValue("{\"type\":\"1\",\"days\":[{\"day\":2,\"spans\":[{\"from\":600,\"to\":720}]}]}", ScheduleEntry.class);
        // Day 11 at 10:15 is inside. 12:00 is outside, so the end is exclusive. Day 12 is a
        // Tuesday and has no span.
        assertTrue(weekly.contains(at(11, 10, 15)));
        assertFalse(weekly.contains(at(11, 12, 0)));
        assertFalse(weekly.contains(at(12, 10, 15)));

        AtomicLong limit = new AtomicLong(Long.MAX_VALUE);
        // Inside a span, getSpan returns true and sets the limit to the span's end, 12:00.
        assertTrue(weekly.getSpan(at(11, 10, 15), null, limit));
        assertEquals(at(11, 12, 0).getTimeInMillis(), limit.get());
        // Reset so the next call starts from the same value as the first.
        limit.set(Long.MAX_VALUE);
        // Before the span, getSpan returns false and sets the limit to the span's start, 10:00.
        assertFalse(weekly.getSpan(at(11, 8, 0), null, limit));
        assertEquals(at(11, 10, 0).getTimeInMillis(), limit.get());
    }

    @Test
    public void datesScheduleContainsAndSpans() throws Exception {
        long from = at(15, 0, 0).getTimeInMillis();
        long to = at(16, 0, 0).getTimeInMillis();
        // Type 2 lists absolute ranges in epoch milliseconds, and act 1 is expected to read as
        // ACTION_EXCLUDE.
        ScheduleEntry dates = mapper.readValue("{\"type\":\"2\",\"act\":1,\"dates\":[{\"from\":" + from + ",\"to\":" + to + "}]}", ScheduleEntry.class);
        assertEquals(ScheduleEntry.ACTION_EXCLUDE, dates.getAction());
        // The range runs from day 15 at 00:00 to day 16 at 00:00: 23:59 is in, and midnight of day
        // 16 is out.
        assertTrue(dates.contains(at(15, 23, 59)));
        assertFalse(dates.contains(at(16, 0, 0)));

        AtomicLong limit = new AtomicLong(Long.MAX_VALUE);
        // As with weekly spans, a time inside gives true with the limit at the range end, and a
        // time before gives false with the limit at the range start.
        assertTrue(dates.getSpan(at(15, 12, 0), null, limit));
        assertEquals(to, limit.get());
        limit.set(Long.MAX_VALUE);
        assertFalse(dates.getSpan(at(14, 12, 0), null, limit));
        assertEquals(from, limit.get());
    }

    /**
     * Records each executed event as event=value and reports success without relaying anything.
     * The data string still goes through NodeRelayExecutor's constructor.
     */
    static class RelayExecutor extends NodeRelayExecutor {
        final List<String> executed = new ArrayList<>();

        RelayExecutor(String data) throws IOException {
            super(data);
        }

        @Override
        public boolean execute(String event, String value, EvActCallback callback) {
            executed.add(event + "=" + value);
            return true;
        }
    }

    @Test
    public void dispatcherRunsTheExecutorsOfItsDomain() throws Exception {
        EvActConfig config = mapper.readValue("{\"events\":["
                + "{\"event_name\":\"arrived\",\"enabled\":true,\"action\":{\"type\":\"node_relay\",\"domains\":[\"app\"],\"data\":{\"domains\":[\"n1\",\"n2\"]}}},"
                + "{\"event_name\":\"off\",\"enabled\":false,\"action\":{\"type\":\"node_relay\",\"domains\":[\"app\"],\"data\":{}}},"
                + "{\"event_name\":\"other\",\"enabled\":true,\"action\":{\"type\":\"node_relay\",\"domains\":[\"web\"],\"data\":{}}},"
                + "{\"event_name\":\"odd\",\"enabled\":true,\"action\":{\"type\":\"unknown\",\"domains\":[\"app\"],\"data\":{}}}]}", EvActConfig.class);
        List<RelayExecutor> made = new ArrayList<>();
        EvActExecutorFactory factory = new EvActExecutorFactory();
        // Only NodeRelayExecutor.TYPE gets a maker. The constructor's IOException is rethrown
        // unchecked because the lambda has to handle it.
        factory.register(NodeRelayExecutor.TYPE, data -> {
            try {
                RelayExecutor executor = new RelayExecutor(data);
                made.add(executor);
                return executor;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // The dispatcher is built for domain app, so of the four events only arrived and odd
        // qualify: off is disabled, and other belongs to web.
        EvActDispatcher dispatcher = new EvActDispatcher("app", factory, config);

        // made.get(0) is the executor made for arrived; it saw exactly one call, with value 42.
        assertTrue(dispatcher.dispatch("arrived", "42", null));
        assertEquals(Collections.singletonList("arrived=42"), made.get(0).executed);
        // Targets come from the action data's own domains list, n1 and n2, in that order.
        assertEquals(Arrays.asList("n1", "n2"), new ArrayList<>(dispatcher.getTargets("arrived")));
        assertFalse(dispatcher.hasEvent("off"));
        assertFalse(dispatcher.hasEvent("other"));
        // odd has an action type with no registered maker, so dispatch returns false and the event
        // has no targets.
        assertFalse(dispatcher.dispatch("odd", "1", null));
        assertTrue(dispatcher.getTargets("odd").isEmpty());
    }

    @Test
    public void brandingReadsFromJson() throws Exception {
        // The JSON keys are snake_case, and the public fields keep those names, such as app_config
        // and hail_enabled.
        String json = "{\"id\":\"b\",\"app_config\":{\"assets\":{\"drawer_logo\":{}},\"settings\":{\"hail_enabled\":true,"
                + "\"map_center\":{\"lat\":59.4,\"lon\":24.7},\"formats\":{},\"ui\":{}}}}";
        PassengerApp app = mapper.readValue(json, PassengerApp.class);
        assertTrue(app.app_config.settings.hail_enabled);
        assertTrue(app.app_config.assets.containsKey("drawer_logo"));
        // A write and a read back must keep nested settings such as map_center.
        PassengerApp again = mapper.readValue(mapper.writeValueAsString(app), PassengerApp.class);
        assertEquals(24.7, again.app_config.settings.map_center.lon, 1e-9);

        // BrandingSettings is also read on its own, outside PassengerApp.
        BrandingSettings settings = mapper.readValue("{\"provideridx\":2,\"map_center\":{\"lat\":1.0,\"lon\":2.0}}", BrandingSettings.class);
        BrandingSettings settings2 = mapper.readValue(mapper.writeValueAsString(settings), BrandingSettings.class);
        assertEquals(2, settings2.provideridx);
        assertEquals(1.0, settings2.map_center.lat, 1e-9);
    }

    @Test
    public void recordedRouteDecodesBackToThePoints() throws Exception {
        RouteRecorder recorder = new RouteRecorder();
        // Sample three repeats sample two's position, and sample four's time of 24 is earlier than
        // the 30 before it. The test expects only samples one, two and five in the segment.
        int[][] samples = {{59400007, 24700003, 10}, {59400504, 24700999, 20}, {59400504, 24700999, 30},
                {59401209, 24701508, 24}, {59402015, 24702203, 40}};
        for (int[] s : samples) {
            recorder.addPoint(new MicroGeoPoint(s[0], s[1]), s[2]);
        }
        TraceData.RouteSegment segment = recorder.buildSegment();
        // Both encoded fields are ASCII strings, read here as byte streams.
        DataInputStream pts = new DataInputStream(new ByteArrayInputStream(segment.pts.getBytes("US-ASCII")));
        DataInputStream times = new DataInputStream(new ByteArrayInputStream(segment.tdlt.getBytes("US-ASCII")));
        int lat = 0, lon = 0, time = 0;
        int[][] kept = {samples[0], samples[1], samples[4]};
        for (int[] s : kept) {
            // Positions are signed varint deltas in tens of micro-degrees, so each one is scaled
            // by 10 and added up. The tolerance of 10 covers the dropped last digit: 59400007 only
            // has to come back within 10 of itself.
            lat += PolylineDirectionsProvider.readSignedVarint(pts) * 10;
            lon += PolylineDirectionsProvider.readSignedVarint(pts) * 10;
            // Times are unsigned varint deltas: 10, then 10 to reach 20, then 20 to reach 40.
            time += PolylineDirectionsProvider.readUnsignedVarint(times);
            assertEquals(s[0], lat, 10);
            assertEquals(s[1], lon, 10);
            assertEquals(s[2], time);
        }
        // No bytes left means no point beyond the three kept ones was written.
        assertEquals(0, pts.available());
    }
}
