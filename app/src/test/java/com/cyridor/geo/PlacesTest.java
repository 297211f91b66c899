/*
 * Tests place and position handling under Robolectric: the geocoder switcher, the route manager,
 * two directions reply parsers, the Android location tracker, region lookup in a quad tree, plus
 * geo math and distance formatting. Each test starts a local server; the configurable maps service
 * and the polyline provider send their requests to its base URL. setUp swaps the switcher's static
 * geocoder class list for that service alone, and tearDown restores it before stopping the server.
 * Results arrive asynchronously on the main looper, so tests either wait with await or advance the
 * looper's clock with idleFor before asserting.
 */
package com.cyridor.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import app.directions.MapQuestDirectionsProvider;
import com.cyridor.app.Example;
import app.directions.PolylineDirectionsProvider;
import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.MicroGeoPoint;
import com.cyridor.devicetracker.datatypes.Route;
import com.cyridor.geom.Point;
import com.cyridor.geom.Region;
import com.cyridor.geom.tree.QuadTree;
import com.cyridor.web.ApiCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import units.UnitSystem;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    /**
     * GeoPoint takes longitude first, as the micro-degree checks below confirm: the airport
     * latitude 59.4133 becomes 59413300.
     */
    static final GeoPoint AIRPORT = new GeoPoint(24.8328, 59.4133);
    static final GeoPoint HARBOUR = new GeoPoint(24.7689, 59.4447);

    StandInServer server;
    /**
     * The switcher's geocoder class list as found before the test, put back in tearDown.
     */
    Class<?>[] classes;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Points every maps service instance at the local server, then makes it the only geocoder
        // class and resets the static index to it.
        ConfigurableMapsService.setSharedBaseUrl(server.baseUrl());
        classes = GeocoderSwitcher.geocoderClasses;
        GeocoderSwitcher.setGeocoderClasses(new Class<?>[] {ConfigurableMapsService.class});
        GeocoderSwitcher.geocoderIndex = 0;
    }

    @After
    public void tearDown() {
        GeocoderSwitcher.setGeocoderClasses(classes);
        server.stop();
    }

    /** Runs the main looper, where results are delivered, until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        assertTrue(Example.loopUntil(done));
    }

    /**
     * Records each delivery as result plus token, and fails if a callback runs on any thread other
     * than the main looper's.
     */
    static class Results implements GeocoderSwitcher.Listener {
        final List<Object[]> got = new ArrayList<>();

        @Override
        public void onResult(Address a, GeoPoint location, Object token) {
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            got.add(new Object[] {a, token});
        }

        @Override
        public void onResults(List<Address> a, String query, Object token) {
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            got.add(new Object[] {a, token});
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void switcherGeocodesOnTheAskingThread() throws Exception {
        // The default locale's language must reach each request as a language=et suffix.
        Locale.setDefault(new Locale("et", "EE"));
        GeocoderSwitcher switcher = new GeocoderSwitcher(RuntimeEnvironment.getApplication());
        Results results = new Results();
        // Three requests of different kinds, each accepted at once; results come later, one per
        // request, in the order asked.
        assertTrue(switcher.reverseGeocode(new GeoPoint(24.8300, 59.4130), results, "rev"));
        assertTrue(switcher.geocode("tallinn", results, "name"));
        assertTrue(switcher.geocodeBetween("Airport", new GeoPoint(24, 59), new GeoPoint(25, 60), results, "between"));
        await(() -> results.got.size() == 3);
        assertEquals("Airport, Lennujaama tee 2, Tallinn", ((Address) results.got.get(0)[0]).getAddressLine(0));
        assertEquals(6, ((List<Address>) results.got.get(1)[0]).size());
        List<Address> between = (List<Address>) results.got.get(2)[0];
        assertEquals(1, between.size());
        assertEquals(59.4133, between.get(0).getLatitude(), 1e-6);
        // Exactly one server query per request.
        assertEquals(3, server.queries.size());
        for (String query : server.queries) {
            assertTrue(query, query.endsWith("&language=et"));
        }
    }

    @Test
    public void switcherQueueHoldsElevenRequests() throws Exception {
        GeocoderSwitcher switcher = new GeocoderSwitcher(RuntimeEnvironment.getApplication());
        Results results = new Results();
        int accepted = 0;
        // Twelve requests in a row: eleven are accepted, the twelfth is refused, and each accepted
        // one is answered.
        for (int i = 0; i < 12; i++) {
            if (switcher.geocode("Station", results, i)) accepted++;
        }
        assertEquals(11, accepted);
        await(() -> results.got.size() == 11);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void switcherFallsBackToTheNextGeocoderClass() throws Exception {
        // The device's geocoder fails (under Robolectric a name lookup times out); the next class,
        // the configurable maps service, answers.
        GeocoderSwitcher.setGeocoderClasses(new Class<?>[] {AndroidGeocoder.class, ConfigurableMapsService.class});
        GeocoderSwitcher switcher = new GeocoderSwitcher(RuntimeEnvironment.getApplication());
        Results results = new Results();
        switcher.geocode("Harbour", results, null);
        await(() -> results.got.size() == 1);
        assertEquals(1, ((List<Address>) results.got.get(0)[0]).size());
    }

    @Test
    public void routeManagerGeocodesBothEndsAndRoutes() throws Exception {
        // The manager routes through the polyline provider on the local server and names both ends
        // through a switcher.
        RouteManager manager = new RouteManager(new PolylineDirectionsProvider(server.baseUrl(), null),
                new GeocoderSwitcher(RuntimeEnvironment.getApplication()));
        List<String> fromTextWhenGeocoded = new ArrayList<>();
        int[] routeChanges = {0};
        // The listener records fromText at the moment STATE_FROM_GEOCODED fires, so the text must
        // already be set then, and counts route changes.
        manager.addListener(state -> {
            if (state == RouteManager.STATE_FROM_GEOCODED) fromTextWhenGeocoded.add(manager.getRoute().fromText);
            if (state == RouteManager.STATE_ROUTE_CHANGED) routeChanges[0]++;
        });
        manager.setEndpoints(AIRPORT, HARBOUR);
        // Waits for a ready route and both addresses, which arrive separately.
        await(() -> manager.getStatus() == RouteManager.ROUTE_READY && manager.getToAddress() != null && manager.getFromAddress() != null);
        Route route = manager.getRoute();
        assertEquals("Airport, Lennujaama tee 2, Tallinn", route.fromText);
        assertEquals("Harbour Terminal, Sadama 25, Tallinn", route.toText);
        assertEquals(route.fromText, fromTextWhenGeocoded.get(0));
        // Distance must match the server's own computation within 1 m, and edur is that distance
        // at 40 km/h: 40/3.6 ≈ 11.11 m/s, so 3000 m would give 270 s.
        assertEquals(StandInServer.distance(AIRPORT.lat, AIRPORT.lon, HARBOUR.lat, HARBOUR.lon), route.dist, 1);
        assertEquals(Math.round(route.dist / (40 / 3.6)), route.edur);
        // Four ints are two points stored lat then lon in micro-degrees: the first is the airport
        // latitude, the last the harbour longitude.
        assertEquals(4, route.routePoints.size());
        assertEquals(59413300, route.routePoints.get(0).intValue());
        assertEquals(24768900, route.routePoints.get(3).intValue());

        // An end moved by less than 50 m asks for no new route.
        int changes = routeChanges[0];
        // The start moves by 0.0002° of longitude, about 11 m at this latitude; five seconds of
        // idling must leave the change count and ready status alone.
        manager.setEndpoints(new GeoPoint(24.8330, 59.4133), HARBOUR);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(changes, routeChanges[0]);
        assertEquals(RouteManager.ROUTE_READY, manager.getStatus());
    }

    @Test
    public void directionsProvidersParseTheirReplies() throws Exception {
        PolylineDirectionsProvider polyline = new PolylineDirectionsProvider(server.baseUrl(), null);
        // A one-slot array lets the anonymous callback store the reply; onError returns the error
        // code it receives.
        JSONObject[] reply = {null};
        polyline.requestRoute(AIRPORT, HARBOUR, new ApiCallback() {
            @Override
            public void onSuccess(String tag, Object cookie, JSONObject response) {
                reply[0] = response;
            }

            @Override
            public int onError(String tag, Object cookie, int error) {
                return error;
            }
        }, null);
        await(() -> reply[0] != null);
        Route route = new Route();
        route.routePoints = new ArrayList<>();
        // parseResponse fills the route's points from the raw reply; index 1 holds the airport
        // longitude, so points come as lat, lon pairs.
        polyline.parseResponse(reply[0], route);
        assertEquals(4, route.routePoints.size());
        assertEquals(24832800, route.routePoints.get(1).intValue());

        // Second provider's reply: distance in km becomes 1500 m, time 180 becomes edur as is, and
        // six shape numbers become six micro-degree ints, the last 24.3 → 24300000.
        JSONObject mapQuest = new JSONObject("{\"route\":{\"distance\":1.5,\"time\":180,\"shape\":{\"shapePoints\":[59.1,24.1,59.2,24.2,59.3,24.3]}}}");
        new MapQuestDirectionsProvider(null).parseResponse(mapQuest, route);
        assertEquals(1500, route.dist, 1e-3);
        assertEquals(180, route.edur);
        assertEquals(6, route.routePoints.size());
        assertEquals(24300000, route.routePoints.get(5).intValue());
    }

    /**
     * Builds a fix at longitude 24.7 with the given latitude, time and accuracy, stamping elapsed
     * realtime with the current clock.
     */
    static Location fix(String provider, double lat, long time, float accuracy) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(24.7);
        l.setTime(time);
        l.setAccuracy(accuracy);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void locationTrackerPicksTheBetterFix() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        AndroidLocationTracker tracker = new AndroidLocationTracker(context, new GeoPoint(24.0, 58.0));
        // With no fix yet, quality is 2.
        assertEquals(2, tracker.getQuality());
        List<Location> heard = new ArrayList<>();
        tracker.addListener(new LocationTracker.Listener() {
            @Override
            public void onLocationChanged(Location location) {
                heard.add(location);
            }

            @Override
            public void onProviderStateChanged() {
            }
        });
        // A GPS fix of 20 m accuracy is adopted, and quality becomes 0.
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 59.1, 1_000_000, 20));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, tracker.getQuality());
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 59.2, 1_060_000, 500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(59.1, tracker.getLocation().getLatitude(), 1e-9); // GPS kept: network only a minute newer
        // A network fix 200 s after the GPS one replaces it despite 500 m accuracy, giving quality
        // 1; each source keeps its own last fix time, and the listener hears the new fix.
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 59.3, 1_200_000, 500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(59.3, tracker.getLocation().getLatitude(), 1e-9);
        assertEquals(1, tracker.getQuality());
        assertEquals(1_000_000, tracker.getFixTime(LocationTracker.SOURCE_GPS));
        assertEquals(1_200_000, tracker.getFixTime(LocationTracker.SOURCE_NETWORK));
        assertEquals(59.3, heard.get(heard.size() - 1).getLatitude(), 1e-9);

        // After requestSingleFix a fresh GPS fix is adopted; reset then returns quality to 2.
        tracker.requestSingleFix();
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 59.4, 1_300_000, 10));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(59.4, tracker.getLocation().getLatitude(), 1e-9);
        tracker.reset();
        assertEquals(2, tracker.getQuality());
    }

    /**
     * Square ring as a flat list of lon, lat pairs in micro-degrees, running counter-clockwise
     * from the south-west corner.
     */
    static JSONArray square(double lon, double lat, double size) {
        int x0 = MicroGeoPoint.toMicro(lon), y0 = MicroGeoPoint.toMicro(lat), d = MicroGeoPoint.toMicro(size);
        return new JSONArray().put(x0).put(y0).put(x0 + d).put(y0).put(x0 + d).put(y0 + d).put(x0).put(y0 + d);
    }

    @Test
    public void zonesLocateTheSmallestContainingRegion() throws Exception {
        // city spans lon 24–25 and lat 59–60, centre is a 0.1° square inside it with parent_id 1,
        // and port is a 0.02° square with no parent.
        Region city = new Region(new JSONObject().put("id", 1).put("name", "city").put("boundary", square(24.0, 59.0, 1.0)));
        Region centre = new Region(new JSONObject().put("id", 2).put("name", "centre").put("parent_id", 1).put("boundary", square(24.7, 59.4, 0.1)));
        Region port = new Region(new JSONObject().put("id", 3).put("name", "port").put("boundary", square(24.75, 59.44, 0.02)));
        // The centre is the midpoint, 59.5 and 24.5 in micro-degrees; area comes out in square
        // degrees, 1.0 for a 1° square.
        assertEquals(59500000, city.getCenter().lat);
        assertEquals(24500000, city.getCenter().lon);
        assertTrue(city.boundary.contains(new Point(24.5, 59.5)));
        assertFalse(city.boundary.contains(new Point(25.5, 59.5)));
        assertEquals(1.0, city.boundary.getArea(), 1e-9);

        QuadTree tree = new QuadTree();
        tree.add(city);
        tree.add(centre);
        tree.add(port);
        // For a point inside city and centre, nearest gives centre and locate gives city; for one
        // also inside port, locate gives port; a point south of every square gives null from
        // nearest.
        assertSame(centre, tree.nearest(new MicroGeoPoint(59.45, 24.72)));
        assertSame(city, tree.locate(new MicroGeoPoint(59.45, 24.72)));
        assertSame(port, tree.locate(new MicroGeoPoint(59.45, 24.76)));
        assertNull(tree.nearest(new MicroGeoPoint(58.0, 24.5)));
        ArrayList<Integer> ids = new ArrayList<>();
        // The point 24.76, 59.45 lies inside all three squares, so three ids are collected.
        assertEquals(3, tree.collectIds(new GeoPoint(24.76, 59.45), ids));
    }

    @Test
    public void mathFormattingAndSmallTypes() throws Exception {
        // Haversine and geodesic distances agree within 30 m over this span of a few kilometres.
        assertEquals(GeoMath.haversineDistance(AIRPORT, HARBOUR), GeoMath.geodesicDistance(AIRPORT, HARBOUR), 30);
        GeoPoint min = new GeoPoint(), max = new GeoPoint();
        // computeBounds with 1000 and 2000 yields a box 1000 m wide east–west and 2000 m tall
        // north–south through the airport, each within 5 m.
        GeoMath.computeBounds(AIRPORT, 1000, 2000, min, max);
        assertEquals(1000, GeoMath.geodesicDistance(new GeoPoint(min.lon, AIRPORT.lat), new GeoPoint(max.lon, AIRPORT.lat)), 5);
        assertEquals(2000, GeoMath.geodesicDistance(new GeoPoint(AIRPORT.lon, min.lat), new GeoPoint(AIRPORT.lon, max.lat)), 5);
        // estimateSpeed equals the straight-line distance passed through toSpeedKmh.
        assertEquals(GeoMath.toSpeedKmh((float) GeoMath.geodesicDistance(AIRPORT, HARBOUR)), GeoMath.estimateSpeed(AIRPORT, HARBOUR), 1e-3);

        // The US locale fixes the decimal point in the formatted text.
        Locale.setDefault(Locale.US);
        DistanceFormatter.setUnitSystem(UnitSystem.METRIC);
        // Metric: below a kilometre whole metres, 1234 m as 1.2 km with one decimal, 150000 m as
        // 150 km without one; formatLongest gives 0.9 with no unit.
        assertEquals("50 m", DistanceFormatter.formatDefault(50));
        assertEquals("1.2 km", DistanceFormatter.formatDefault(1234));
        assertEquals("150 km", DistanceFormatter.formatDefault(150000));
        assertEquals("900 m", DistanceFormatter.formatWithPrecision(900, DistanceFormatter.Precision.SHORTEST));
        assertEquals("0.9", DistanceFormatter.formatLongest(900));
        DistanceFormatter.setUnitSystemByName("imperial");
        // Imperial: 1609.344 m is exactly one mile, and 100 m ÷ 0.3048 = 328.08 ft, shown as 328.
        assertEquals("1.0 mi", DistanceFormatter.formatDefault(1609.344));
        assertEquals("328 ft", DistanceFormatter.formatDefault(100));
        assertEquals("mi", DistanceFormatter.getUnitName());
        // A null unit system falls back to metric.
        DistanceFormatter.setUnitSystem(null);
        assertEquals(UnitSystem.METRIC, DistanceFormatter.getUnitSystem());

        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Sadama 25");
        address.setAddressLine(1, "Tallinn");
        // Address lines are joined in order with the given separator between them.
        assertEquals("Sadama 25, Tallinn", GeoUtils.joinAddressLinesWithSeparator(address, ", "));
        assertEquals(GeoMath.haversineDistance(AIRPORT, HARBOUR), GeoUtils.distanceMeters(AIRPORT, HARBOUR), 30);

        NamedCoordinate named = new NamedCoordinate();
        named.name = "Airport";
        named.coords = new MicroGeoPoint(59413300, 24832800);
        NamedCoordinate back = new NamedCoordinate();
        back.fromJSON(named.toJSON());
        assertEquals(24832800, back.coords.lon);

        LocationFix fix = new LocationFix(AIRPORT, LocationTracker.SOURCE_GPS, 5);
        // A fix's distance to another point agrees with haversine within 30 m.
        assertEquals(GeoMath.haversineDistance(AIRPORT, HARBOUR), fix.distanceTo(HARBOUR), 30);
    }
}
