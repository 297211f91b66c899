/*
 * Checks a mix of helpers under Robolectric: time, distance and weight formatting, rate-limited
 * error toasts, request debouncing, retry backoff and round-trip statistics. It also covers JSON
 * API calls and their HTTP counters, UDP reception, APK download with the install intent, and
 * small app helpers. Timed behaviour is driven by advancing the main looper's clock with idleFor
 * rather than by sleeping. Network and thread tests poll in 10 ms sleeps. The formatter and HTTP
 * statistics are reached through static members, and the default locale is set JVM-wide.
 */
package com.cyridor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

import app.config.AppConfig;
import com.cyridor.app.Example;
import app.display.DisplayHelper;
import app.errors.PackageManagerNotFoundException;
import app.errors.PreferredPackageNotFoundException;
import com.cyridor.app.util.TextFileReader;
import com.cyridor.update.ApkUpdater;
import com.cyridor.web.ApiCallback;
import com.cyridor.web.ErrorToaster;
import com.cyridor.web.HttpStats;
import com.cyridor.web.JsonApiClient;
import com.cyridor.web.UdpReceiver;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Uses the default time zone, and months are zero-based as in Calendar, so callers pass
     * Calendar.MAY.
     */
    static long at(int year, int month, int day, int hour, int minute) {
        return new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis();
    }

    @Test
    public void timeFormatterAsItsCallersSetItUp() {
        // Fixes the default locale so that the AM/PM text and digits match the expected strings.
        Locale.setDefault(Locale.US);
        // applyFormats turns the lower-case month in yyyy-mm-dd into MM. setPatterns then gives
        // formatDateTime a 24-hour time.
        TimeFormatter.applyFormats("yyyy-mm-dd", "12H");
        assertEquals("yyyy-MM-dd", TimeFormatter.dateFormat.fullDatePattern);
        TimeFormatter.setPatterns(TimeFormatter.dateFormat.fullDatePattern, "HH:mm");
        assertEquals("2024-05-12 14:30", TimeFormatter.formatDateTime(at(2024, Calendar.MAY, 12, 14, 30), 0));
        // Labels come back as their enum names, such as asap and hours_long.
        TimeFormatter.setLabelProvider(label -> label.name());
        assertEquals("asap", TimeFormatter.formatRelative(0));
        long now = System.currentTimeMillis();
        // A timestamp of now is expected as hh:mm a in the default time zone.
        assertEquals(new java.text.SimpleDateFormat("hh:mm a").format(new java.util.Date(now)), TimeFormatter.formatRelative(now));
        // 7500 seconds is 2 hours plus 300 seconds, or 5 minutes. 3723 seconds is 1 h 2 min 3 s,
        // and 65 seconds is 1 min 5 s.
        assertEquals("2 hours_long 5 minutes_long", TimeFormatter.formatDurationLong(2 * 3600 + 300));
        assertEquals("01:02:03", TimeFormatter.formatHms(3723));
        assertEquals("1m 5s", TimeFormatter.formatHumanDurationShort(65));

        // The same month and day in another year still counts as a different day. Hours apart
        // within one date do not.
        assertTrue(TimeFormatter.isDifferentDay(at(2023, Calendar.MAY, 12, 10, 0), at(2024, Calendar.MAY, 12, 10, 0)));
        assertTrue(TimeFormatter.isDifferentDay(at(2024, Calendar.MAY, 12, 10, 0), at(2024, Calendar.MAY, 13, 10, 0)));
        assertFalse(TimeFormatter.isDifferentDay(at(2024, Calendar.MAY, 12, 1, 0), at(2024, Calendar.MAY, 12, 23, 0)));

        // 1234 gives 1.23 with the unit first, and 1999 is cut to 1 rather than rounded. 1500
        // keeps one decimal. Weights are the input divided by a thousand, so 5 gives 0.005 kg.
        assertEquals("km 1.23", DistanceFormatter.formatWithUnit(1234, "km"));
        assertEquals("1", DistanceFormatter.formatWholeUnits(1999));
        assertEquals("1.5", DistanceFormatter.formatKmFlexible(1500));
        assertEquals("0.005 kg", WeightFormatter.formatKilograms(5));
        assertEquals("1.25 kg", WeightFormatter.formatKilograms(1250));
    }

    @Test
    public void errorToasterShowsEachBitOncePerFifteenSeconds() {
        // Each message is built from the error code's enum name.
        ErrorToaster toaster = new ErrorToaster(RuntimeEnvironment.getApplication(), code -> "message " + code.name());
        List<Integer> heard = new ArrayList<>();
        toaster.addListener(new ErrorToaster.ErrorListener() {
            @Override public void onError(int errorCode) { heard.add(errorCode); }
            @Override public void onClear() { }
        });
        // 0x8000 | 2 is expected to raise two toasts, the last being the network error message.
        // Showing 2 again at once adds none.
        toaster.showError(0x8000 | 2);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("message networkerror", ShadowToast.getTextOfLatestToast());
        toaster.showError(2);
        assertEquals(2, ShadowToast.shownToastCount());
        // 0x4000 together with 0x8000 is expected to show the malformed reply text.
        toaster.showError(0x4000 | 0x8000);
        assertEquals("malformed reply", ShadowToast.getTextOfLatestToast());
        toaster.showError(16);
        toaster.notifyError(2 | 4 | 8 | 16);
        // The expected list fixes which codes reach the listener and in what order; 8 from the
        // combined notifyError code is not among them.
        assertEquals(Arrays.asList(16, 2, 16, 4), heard);
    }

    @Test
    public void debouncerBackoffAndPriorities() {
        Handler handler = new Handler(Looper.getMainLooper());
        List<Integer> requests = new ArrayList<>();
        // The debouncer works on the main looper, and requests records the value each dispatch
        // passes.
        RequestDebouncer debouncer = new RequestDebouncer(handler, 1000, requests::add);
        Priority fast = new Priority(200);
        debouncer.addItem(new Priority(700));
        debouncer.addItem(fast);
        // Adding the first items dispatches at once, before any looper time passes.
        assertEquals(Arrays.asList(1), requests);
        // With the 200 ms item present, the dispatch fires within 250 ms.
        debouncer.scheduleDispatch(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(Arrays.asList(1, 1), requests);
        debouncer.scheduleDispatch(0); // not the current request
        debouncer.removeItem(fast);
        // With only the 700 ms item left, nothing fires by 500 ms, and the dispatch comes by 800
        // ms.
        debouncer.scheduleDispatch(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, requests.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(3, requests.size());

        // An empty tracker reports Integer.MAX_VALUE, and removing 5 leaves 9 as the smallest.
        PriorityTracker tracker = new PriorityTracker();
        assertEquals(Integer.MAX_VALUE, tracker.getMin());
        Priority p = new Priority(5);
        tracker.add(p);
        tracker.add(new Priority(9));
        tracker.remove(p);
        assertEquals(9, tracker.getMin());

        List<Integer> attempts = new ArrayList<>();
        // nextAttempt records 1. A failure for 1 schedules a retry, while the failure for 7 adds
        // none, so 500 ms later the list is 1, 1.
        RetryBackoff backoff = new RetryBackoff(attempts::add, handler);
        backoff.nextAttempt();
        backoff.onFailure(1);
        backoff.onFailure(7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList(1, 1), attempts);
        // The second retry waits longer: none by 500 ms, but one by 1000 ms.
        backoff.onFailure(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, attempts.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3, attempts.size());

        // Bounds of 100 and 1000 ms make three buckets. 50, 500 and 5000 land one in each, and the
        // average is 5550 / 3 = 1850 ms.
        RoundTripHistogram histogram = new RoundTripHistogram(new long[] {100, 1000});
        assertEquals("No data", histogram.summary());
        histogram.record(50);
        histogram.record(500);
        histogram.record(5000);
        assertEquals("roundtrip avg: 1850ms on total: 3 msgs \n1 < 100ms, 1 < 1000ms, 1 > 1000ms ", histogram.summary());
    }

    /**
     * A JsonApiClient fixed to one base URL, whose toaster names codes by their enum names.
     */
    static class Client extends JsonApiClient {
        final String base;

        Client(String base) {
            super(new ErrorToaster(RuntimeEnvironment.getApplication(), code -> code.name()));
            this.base = base;
        }

        @Override
        protected String getBaseUrl() {
            return base;
        }

        void get(String method, ApiCallback callback) throws Exception {
            // Each request carries a co field holding an empty JSON array.
            getJson(method, new JSONObject().put("co", new org.json.JSONArray()), callback, null);
        }
    }

    /**
     * Returns 0 on success or else the error flags; -1 only marks that no answer has come yet.
     */
    static int call(Client client, String method) throws Exception {
        int[] result = {-1};
        client.get(method, new ApiCallback() {
            @Override public int onError(String action, Object tag, int flags) { result[0] = flags; return 0; }
            @Override public void onSuccess(String action, Object tag, JSONObject json) { result[0] = 0; }
        });
        Example.loopUntil(() -> result[0] != -1);
        return result[0];
    }

    @Test
    public void httpStatsCountWhatJsonApiClientSends() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            // The entry is fetched before the call and read after it, so the same object is
            // expected to be updated in place.
            HttpStats.StatsEntry vinfos = JsonApiClient.getStats().getEntry("vinfos");
            assertEquals(0, call(new Client(server.baseUrl() + "/TaxiServer/live"), "vinfos"));
            assertEquals(1, vinfos.sendCount);
            assertEquals(1, vinfos.successCount);
            // A 200 reply that is no JSON is a malformed reply, counted once for each of a GET's
            // two tries.
            assertEquals(0x4000, call(new Client(server.baseUrl() + "/updates/app.apk"), "broken"));
            assertEquals(2, JsonApiClient.getStats().getEntry("broken").errorCount);
            // With the server stopped nothing listens on its port, and the call is expected to
            // fail with 0x8000. The finally block then stops the server a second time.
            server.stop();
            assertEquals(0x8000, call(new Client(server.baseUrl() + "/TaxiServer/live"), "gone"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void udpReceiverHandsOnItsDatagrams() throws Exception {
        // Port 0 lets the system pick a free loopback port, which the sender reads back with
        // getLocalPort.
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        UdpReceiver receiver = new UdpReceiver("udp", socket);
        List<UdpReceiver.Packet> packets = Collections.synchronizedList(new ArrayList<>());
        receiver.setListener(packets::add);
        byte[] data = "position".getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket sender = new DatagramSocket()) {
            sender.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), socket.getLocalPort()));
        }
        // Polls for up to 2 s, in 200 rounds of 10 ms.
        for (int i = 0; i < 200 && packets.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("position", new String(packets.get(0).data, StandardCharsets.UTF_8));

        // Closing the socket is expected to end the receiver's thread, named udp, within two
        // seconds.
        socket.close();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("udp")) {
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void apkUpdaterDownloadsAndStartsTheInstall() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            // The download and install run on their own, so the test polls for up to 3 s for a
            // started activity.
            ApkUpdater.startUpdate(RuntimeEnvironment.getApplication(), server.baseUrl() + "/updates/app.apk");
            Intent install = null;
            for (int i = 0; i < 300 && install == null; i++) {
                Thread.sleep(10);
                install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The intent's data is a file path to the downloaded archive, whose update.txt entry
            // is expected to read app.apk.
            try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
                assertEquals("app.apk", new String(apk.getInputStream(apk.getEntry("update.txt")).readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void smallAppHelpers() throws Exception {
        Display[] displays = DisplayHelper.getInstance(RuntimeEnvironment.getApplication()).getDisplays();
        assertTrue(displays.length >= 1);
        // getDisplay finds a display by its id and returns null for 42, an id that no display has.
        assertEquals(displays[0].getDisplayId(), DisplayHelper.getInstance(RuntimeEnvironment.getApplication()).getDisplay(displays[0].getDisplayId()).getDisplayId());
        assertNull(DisplayHelper.getInstance(RuntimeEnvironment.getApplication()).getDisplay(42));
        // Once the last strong reference is dropped, repeated gc must clear the weak reference, so
        // DisplayHelper must not keep this context alive.
        Context screen = new ContextWrapper(RuntimeEnvironment.getApplication());
        WeakReference<Context> screenRef = new WeakReference<>(screen);
        DisplayHelper.getInstance(screen);
        screen = null;
        for (int i = 0; i < 50 && screenRef.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(screenRef.get());

        // The defaults hold two entries: pob's maximum is 350 and wait's count is 7.
        AppConfig config = AppConfig.createDefaults();
        assertEquals(2, config.entries.size());
        assertEquals(350, config.entries.get("pob").maxValue);
        assertEquals(7, config.entries.get("wait").count);

        // Each exception carries a fixed error code, and the preferred-package one also keeps its
        // message.
        assertEquals("PREFERRED_PACKAGE_NOT_FOUND", new PreferredPackageNotFoundException("no maps app").getErrorCode());
        assertEquals("no maps app", new PreferredPackageNotFoundException("no maps app").getMessage());
        assertEquals("UNKNOWN_ERROR", new PackageManagerNotFoundException().getErrorCode());

        File file = File.createTempFile("text", ".txt");
        Files.write(file.toPath(), "first\nsecond\n".getBytes(StandardCharsets.UTF_8));
        // The file is read back whole, trailing newline included.
        assertEquals("first\nsecond\n", TextFileReader.readFileToString(file.getPath()));
    }
}
