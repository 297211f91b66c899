/*
 * Tests the live vehicle view under Robolectric against a local test server that is started fresh
 * for each test. It covers polling vehicles inside a bounding box, batched vehicle-info lookup and
 * naming, and markers placed on a RecordingMap by the immediate and interpolating managers. It
 * also covers the sampling rules of AbstractMarkerManager and the composing and retrying of
 * vehicle icons. Asynchronous results are awaited with Example.loopUntil, and a false result fails
 * the test.
 */
package com.cyridor.reactnativepassenger.liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.cyridor.app.Example;
import com.cyridor.devicetracker.datatypes.BoundingBox;
import com.cyridor.devicetracker.datatypes.MicroGeoPoint;
import com.cyridor.devicetracker.datatypes.VehicleInfo;
import com.cyridor.devicetracker.datatypes.Waypoint;
import com.cyridor.reactnativepassenger.RecordingMap;
import com.cyridor.reactnativepassenger.liveview.core.LiveVehicleMarkers;
import com.cyridor.reactnativepassenger.liveview.core.LiveVehicleSource;
import com.cyridor.reactnativepassenger.liveview.core.LiveVehicleSourceImpl;
import com.cyridor.reactnativepassenger.liveview.core.SimpleLiveVehicleSource;
import com.cyridor.reactnativepassenger.liveview.core.VehicleInfoCache;
import com.cyridor.reactnativepassenger.liveview.core.VehicleInfoClient;
import com.cyridor.reactnativepassenger.liveview.core.VehicleMarkerCache;
import com.cyridor.reactnativepassenger.liveview.core.map.VehicleMarkerFactory;
import com.cyridor.reactnativepassenger.liveview.core.non_obfuscate.VehicleItemImageLoader;
import com.cyridor.reactnativepassenger.maps.marker.AbstractMarkerManager;
import com.cyridor.reactnativepassenger.maps.marker.ImmediateMarkerManager;
import com.cyridor.reactnativepassenger.maps.marker.InterpolatingMarkerManager;
import com.cyridor.reactnativepassenger.maps.marker.ManagedMarker;
import com.cyridor.reactnativepassenger.maps.marker.MarkerManager;
import com.cyridor.reactnativepassenger.maps.marker.MarkerSource;
import com.cyridor.web.ErrorHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    /**
     * An error handler that ignores every code, for clients whose failures these tests don't
     * check.
     */
    static final ErrorHandler QUIET = new ErrorHandler() {
        @Override public void showError(int errorCode) { }
        @Override public void notifyError(int errorCode) { }
    };

    StandInServer server;

    /**
     * tearDown stops whatever server this field holds, so a test that restarts the server must
     * store the new one here.
     */
    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fails the test if Example.loopUntil returns false for the condition.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        assertTrue(Example.loopUntil(done));
    }

    /**
     * Lets the given span pass on the uptime clock; loopUntil's result is not checked because
     * reaching the end is the whole aim.
     */
    static void run(Duration time) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + time.toMillis();
        Example.loopUntil(() -> SystemClock.uptimeMillis() >= end);
    }

    /**
     * MicroGeoPoint holds degrees scaled by a million, so 59.437 is read back as 59437000.
     */
    static Waypoint at(int cid, int vid, double lat, double lon, int heading) {
        Waypoint w = new Waypoint();
        w.companyId = cid;
        w.vehicleId = vid;
        w.location = new MicroGeoPoint(lat, lon);
        w.heading = heading;
        return w;
    }

    /**
     * For these bounds the server's reply holds two vehicles, and the first is vehicle 3 at
     * 59.437, 24.745 with heading 90.
     */
    @Test
    public void liveSourcePollsTheVehiclesInTheBoundsUntilDeactivated() throws Exception {
        BoundingBox bounds = new BoundingBox();
        bounds.min = new MicroGeoPoint(59.40, 24.70);
        bounds.max = new MicroGeoPoint(59.442, 24.80);
        LiveVehicleSourceImpl source = new LiveVehicleSourceImpl(RuntimeEnvironment.getApplication(), server::baseUrl, () -> bounds, "app1");
        List<Object> events = Collections.synchronizedList(new ArrayList<>());
        source.getEvents().observe().subscribe(events::add);
        source.start();
        await(() -> events.size() >= 1);
        assertEquals(2, source.getVehicles().size());
        Waypoint first = source.getVehicles().get(0);
        assertEquals(3, first.vehicleId);
        assertEquals(59437000, first.location.lat);
        assertEquals(24745000, first.location.lon);
        assertEquals(90, first.heading);
        await(() -> events.size() >= 3); // polled again after each reply

        // The first two seconds absorb any event already under way; the count taken then must not
        // grow over the next three.
        source.deactivate();
        run(Duration.ofSeconds(2));
        int seen = events.size();
        run(Duration.ofSeconds(3));
        assertEquals(seen, events.size());

        // The test expects the simple source to keep its own copy, since clearing the given list
        // still leaves one vehicle. It also expects exactly one VEHICLES_LOCATIONS_UPDATE before
        // setVehicles returns.
        SimpleLiveVehicleSource simple = new SimpleLiveVehicleSource(RuntimeEnvironment.getApplication(), server::baseUrl);
        List<Waypoint> given = new ArrayList<>(Arrays.asList(at(7, 3, 59.4, 24.7, 0)));
        List<Object> simpleEvents = new ArrayList<>();
        simple.getEvents().observe().subscribe(simpleEvents::add);
        simple.setVehicles(given);
        given.clear();
        assertEquals(1, simple.getVehicles().size());
        assertEquals(Arrays.asList(LiveVehicleSource.LiveViewEvent.VEHICLES_LOCATIONS_UPDATE), simpleEvents);
    }

    @Test
    public void vehicleInfosAreFetchedInOneBatchAndNamed() throws Exception {
        // Each getVehicle miss returns null and starts a fetch. The three misses are expected to
        // come back together, so the listener fires once and the count reaches three.
        VehicleInfoClient client = new VehicleInfoClient(server::baseUrl, QUIET);
        int[] changes = {0};
        client.addListener((cid, vid) -> changes[0]++);
        assertNull(client.getVehicle(7, 3));
        assertNull(client.getVehicle(7, 4));
        assertNull(client.getVehicle(8, 12));
        await(() -> client.getVehicleCount() == 3);
        assertEquals(1, changes[0]);
        assertEquals("CT-4", client.getVehicle(7, 4).callsign);
        assertEquals("sedan", client.getVehicle(8, 12).tags.getString("display_id"));
        // Names fall back to the company name, even for vehicle 0 of company 8, which was never
        // asked for.
        assertEquals("Capital Taxi", client.getVehicleName(7, 3));
        assertEquals("Harbour Cabs", client.getVehicleName(8, 0));
        VehicleInfo named = new VehicleInfo();
        named.tags = new JSONObject().put("coname", "Own name");
        // resolveName prefers the vehicle's coname tag, then the given name, and uses the company
        // name only when the given name is empty.
        assertEquals("Own name", VehicleInfoCache.resolveName(named, "given", client.getCompany(7)));
        named.tags = new JSONObject();
        assertEquals("given", VehicleInfoCache.resolveName(named, "given", client.getCompany(7)));
        assertEquals("Capital Taxi", VehicleInfoCache.resolveName(named, "", client.getCompany(7)));
    }

    /** The map screen's part: the map, the vehicle source and the marker manager joined up. */
    static class Screen {
        final RecordingMap map = new RecordingMap();
        final SimpleLiveVehicleSource source;
        final MarkerManager markers;

        /**
         * Every vehicle type gets the same 8 x 8 bitmap, so tests can see that an icon was set
         * without loading images. The manager is interpolating or immediate by the flag, and both
         * post on the main looper's handler.
         */
        Screen(StandInServer server, boolean interpolating) {
            source = new SimpleLiveVehicleSource(RuntimeEnvironment.getApplication(), server::baseUrl);
            // The cache looks up each waypoint's vehicle info in this same source by company and
            // vehicle id.
            VehicleMarkerCache cache = new VehicleMarkerCache(w -> source.getVehicle(w.companyId, w.vehicleId));
            Handler handler = new Handler(Looper.getMainLooper());
            Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            VehicleMarkerFactory factory = new VehicleMarkerFactory(map, type -> icon, handler);
            MarkerManager manager = interpolating ? new InterpolatingMarkerManager(factory, 20, handler) : new ImmediateMarkerManager(factory, handler);
            markers = new LiveVehicleMarkers(cache, map, source, manager);
            markers.start();
            source.start();
        }

        /**
         * Matches only shown markers within 1e-5 degrees on both axes, which is about a metre, so
         * removed markers are never returned.
         */
        RecordingMap.Marker near(double lat, double lon) {
            for (RecordingMap.Marker m : map.shown()) {
                if (Math.abs(m.lat - lat) < 1e-5 && Math.abs(m.lon - lon) < 1e-5) return m;
            }
            return null;
        }
    }

    @Test
    public void immediateMarkersFollowTheVehicles() throws Exception {
        Screen screen = new Screen(server, false);
        screen.source.setVehicles(Arrays.asList(at(7, 3, 59.437, 24.745, 90), at(8, 12, 59.444, 24.768, 270)));
        await(() -> screen.map.shown().size() == 2 && screen.near(59.437, 24.745) != null && screen.near(59.444, 24.768) != null);
        RecordingMap.Marker m3 = screen.near(59.437, 24.745);
        // Rotation and icon may land after the marker appears, so they are awaited on their own.
        await(() -> m3.rotation == 90 && m3.icon != null);
        assertTrue(m3.visible);
        assertNotNull(m3.icon);

        // 7/3 moves about 110 m, 8/12 less than 10 m, which counts as standing still.
        screen.source.setVehicles(Arrays.asList(at(7, 3, 59.438, 24.745, 0), at(8, 12, 59.44403, 24.768, 270)));
        // The moved marker follows to the new latitude, while 8/12's marker keeps its old point,
        // which is why near(59.444, 24.768) still finds it.
        await(() -> Math.abs(m3.lat - 59.438) < 1e-6);
        assertNotNull(screen.near(59.444, 24.768));

        // Leaving 8/12 out of the list is expected to remove its marker.
        screen.source.setVehicles(Arrays.asList(at(7, 3, 59.438, 24.745, 0)));
        await(() -> screen.map.shown().size() == 1);
        screen.markers.stop();
    }

    @Test
    public void interpolatingMarkersSnapOverLongJumps() throws Exception {
        Screen screen = new Screen(server, true);
        screen.source.setVehicles(Arrays.asList(at(7, 3, 59.437, 24.745, 90)));
        await(() -> screen.near(59.437, 24.745) != null);
        screen.source.setVehicles(Arrays.asList(at(7, 3, 59.447, 24.745, 90))); // 1.1 km: no animation
        await(() -> screen.near(59.447, 24.745) != null);
        // The given heading is 90, yet the marker is expected within one degree of 0, because its
        // rotation comes from the move from 59.437 to 59.447.
        assertEquals(0, screen.near(59.447, 24.745).rotation, 1); // faces north, its way of travel
        screen.markers.stop();
    }

    /**
     * A fixed MarkerSource for driving AbstractMarkerManager directly.
     */
    static class Source implements MarkerSource {
        final String id;
        final double lat, lon;
        final int bearing;

        Source(String id, double lat, double lon, int bearing) {
            this.id = id;
            this.lat = lat;
            this.lon = lon;
            this.bearing = bearing;
        }

        @Override public double getLatitude() { return lat; }
        @Override public double getLongitude() { return lon; }
        @Override public int getBearing() { return bearing; }
        @Override public String getId() { return id; }
    }

    @Test
    public void managerKeepsTheThreeNewestSamplesTenMetresApart() throws Exception {
        List<String> refreshed = new ArrayList<>();
        List<Collection<AbstractMarkerManager.TrackedMarker>> seen = Collections.synchronizedList(new ArrayList<>());
        // Each marker's tag is "tag-" plus its source id, and it logs every refresh, so the test
        // can see which markers the manager refreshes.
        AbstractMarkerManager manager = new AbstractMarkerManager(source -> new ManagedMarker() {
            ManagedMarker.MarkerPosition position;
            @Override public String getTag() { return "tag-" + source.getId(); }
            @Override public String getId() { return source.getId(); }
            @Override public void setPosition(ManagedMarker.MarkerPosition p) { position = p; }
            @Override public void refresh() { refreshed.add(source.getId()); }
            @Override public ManagedMarker.MarkerPosition getPosition() { return position; }
        }, AbstractMarkerManager.NO_REFRESH, new Handler(Looper.getMainLooper())) {
            // The await below expects one call per update, and the last collection holds the state
            // after all six updates.
            @Override
            protected void onMarkersUpdated(Collection<TrackedMarker> marks) {
                seen.add(marks);
            }
        };
        manager.start();
        // For a, 59.4 is the first sample. The repeat and 59.40005, about 5.5 m off, add nothing.
        // 59.401, 59.402 and 59.403 are each about 111 m on, giving four samples. The three newest
        // are kept, so the oldest kept is 59.401.
        double[] lats = {59.4, 59.4, 59.40005, 59.401, 59.402, 59.403};
        for (double lat : lats) {
            manager.update(Arrays.asList(new Source("a", lat, 24.7, 45), new Source("b", 59.5, 24.8, 0)));
        }
        await(() -> seen.size() == lats.length);
        AbstractMarkerManager.TrackedMarker a = null;
        for (AbstractMarkerManager.TrackedMarker t : seen.get(seen.size() - 1)) {
            if (t.source.getId().equals("a")) a = t;
        }
        assertEquals(3, a.samples.size());
        assertEquals(59401000, a.samples.get(0).position.position.lat);
        assertEquals(24700000, a.samples.get(0).position.position.lon);
        // Samples also keep the source's bearing, 45.
        assertEquals(45, a.samples.get(2).position.bearing);
        assertEquals("b", manager.findIdByTag("tag-b"));

        // Updating without b is expected to refresh b's marker and no other. The assert follows
        // update at once, so this happens within the call.
        manager.update(Arrays.asList(new Source("a", 59.403, 24.7, 45)));
        assertEquals(Arrays.asList("b"), refreshed);
        manager.stop();
    }

    @Test
    public void vehicleIconIsComposedFromTheBrandImages() throws Exception {
        VehicleInfo info = new VehicleInfo();
        info.companyId = 7;
        info.vehicleId = 3;
        info.tags = new JSONObject().put("display_id", "sedan");
        // The cache answers every waypoint with this one info.
        VehicleMarkerCache cache = new VehicleMarkerCache(w -> info);
        cache.updateVehicles(Arrays.asList(at(7, 3, 59.437, 24.745, 0)));
        // The first request returns null while loading; later ones return the composed bitmap. The
        // key is the packed company and vehicle ids written in decimal.
        VehicleItemImageLoader loader = new VehicleItemImageLoader(RuntimeEnvironment.getApplication(), cache, server.baseUrl());
        String id = Long.toString(VehicleInfo.pack(7, 3));
        assertNull(loader.getBitmap(id));
        await(() -> loader.getBitmap(id) != null);
        Bitmap icon = loader.getBitmap(id);
        // 96 x 48 images at standard size: 0.65 of them at this density over 4.0.
        assertEquals(15, icon.getWidth());
        assertEquals(7, icon.getHeight());
        // An id the cache has no vehicle for gives null.
        assertNull(loader.getBitmap("999"));

        // A load that fails for want of the network is tried again.
        int port = Integer.parseInt(server.baseUrl().substring(server.baseUrl().lastIndexOf(':') + 1));
        server.stop();
        VehicleItemImageLoader offline = new VehicleItemImageLoader(RuntimeEnvironment.getApplication(), cache, "http://127.0.0.1:" + port);
        // With nothing listening the first load fails. After a second the server returns on the
        // same port, and the same loader is expected to succeed.
        assertNull(offline.getBitmap(id));
        run(Duration.ofSeconds(1));
        // Storing the new server back in the field lets tearDown stop it.
        server = StandInServer.start(port);
        await(() -> offline.getBitmap(id) != null);
    }
}
