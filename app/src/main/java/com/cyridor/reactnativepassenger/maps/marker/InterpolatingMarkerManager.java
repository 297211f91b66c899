/*
 * Animates each marker between its two oldest samples. On each snapshot it takes the first sample
 * as start and the next as end, replaces end's bearing with the heading between them, then places
 * displayed along the way by elapsed time over the gap between the samples' receive times. When
 * that time passes, when start is over 15 s old, or when the points are over 500 m apart, end
 * becomes start and the oldest sample is dropped.
 */
package com.cyridor.reactnativepassenger.maps.marker;

import android.os.Handler;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.MicroGeoPoint;

import java.util.Collection;
import java.util.List;

public class InterpolatingMarkerManager extends AbstractMarkerManager {
    private Interpolator interpolator = new Interpolator.LinearInterpolator();

    public InterpolatingMarkerManager(MarkerFactory factory, int refreshRate, Handler handler) {
        super(factory, refreshRate, handler);
    }

    /**
     * Forward azimuth on a sphere, mapped to [0, 360): from (0, 0) to (0, 1) y is sin 1° and x is
     * 0, giving 90.
     */
    protected static double initialBearing(double lat1, double lon1, double lat2, double lon2) {

        double lat1Rads = Math.toRadians(lat1);
        double lat2Rads = Math.toRadians(lat2);

        double deltaLngRads = Math.toRadians(lon2 - lon1);

        double y = Math.sin(deltaLngRads) * Math.cos(lat2Rads);
        double x = Math
                .cos(lat1Rads)
                * Math.sin(lat2Rads)
                - Math.sin(lat1Rads) * Math.cos(lat2Rads) * Math.cos(deltaLngRads);

        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    public float easeInOut(double x) {
        // Quadratic ease-in-out: 0.25 maps to 0.125, 0.75 maps to 0.875, and both halves meet at
        // 0.5.
        return (float) (x < 0.5 ? 2.0 * x * x : 1.0 - Math.pow(-2.0 * x + 2.0, 2) / 2.0);
    }

    private void advanceMarker(TrackedMarker m) {
        List<Sample> samples = m.samples;

        if (samples.size() > 0) {
            // The first call with a sample only sets start, so movement begins on a later
            // snapshot.
            if (m.start == null) {
                m.start = samples.get(0);
                return;
            }

            if (m.end == null && samples.size() > 1) {
                m.end = samples.get(1);

                GeoPoint previous = m.start.position.position.toLatLng();
                GeoPoint next = m.end.position.position.toLatLng();

                // calculate the next bearing between the two points and
                // that will be the destination bearing

                int heading = (int) initialBearing(previous.lat, previous.lon, next.lat, next.lon);
                m.end.position.bearing = heading;
                m.lastUpdate = System.currentTimeMillis();
            }
        }

        if (m.start != null && m.end != null) {
            // Duration is the receive gap between the two samples and dt the time since end was
            // chosen; e.g. a 2000 ms gap with 500 ms elapsed gives ratio 0.25.
            long duration = m.end.time - m.start.time;
            long dt = System.currentTimeMillis() - m.lastUpdate;

            float dist = distanceMeters(m.start.position.position.toLatLng(), m.end.position.position.toLatLng());

            boolean divergent = dist > 500;
            boolean timeout = ((System.currentTimeMillis() - m.start.time) > 15000);

            if (dt < duration && !timeout && !divergent) {
                float ratio = (float) (dt) / (float) (duration);
                float eased = easeInOut(ratio);

                // Copies the marker's current position so the new displayed value is a separate
                // object.
                ManagedMarker.MarkerPosition lp = new ManagedMarker.MarkerPosition(m.marker.getPosition());

                // Bearing uses the eased ratio but position uses the plain one: at ratio 0.25 the
                // bearing is 12.5% of the turn and the point 25% of the way.
                lp.bearing = (int) interpolateAngle(eased, m.start.position.bearing, m.end.position.bearing);

                GeoPoint pos = interpolator.interpolate(ratio, m.start.position.position.toLatLng(), m.end.position.position.toLatLng());
                lp.position = new MicroGeoPoint(pos.lat, pos.lon);
                m.displayed = lp;
            } else {
                // snap to the latest position when the samples diverged or timed out
                if (timeout || divergent) {
                    // On a normal finish, displayed stays at the last interpolated point rather
                    // than snapping to end.
                    m.displayed = m.end.position;
                }
                m.start = m.end;
                // Drops the old start so samples.get(1) is the next target.
                samples.remove(0);
                m.end = null;
            }
        }
    }

    @Override
    public void onMarkersUpdated(Collection<TrackedMarker> marks) {
        for (TrackedMarker m : marks) {
            // Under the samples lock, as update adds and trims them.
            synchronized (m.samples) {
                advanceMarker(m);
            }
        }
    }

    /**
     * Return an angle between 0 and 360.
     *
     * @param t  interpolation ratio
     * @param f0 start angle
     * @param f1 end angle
     * @return the angle at ratio t along the shorter turn from f0 to f1
     */
    private static float interpolateAngle(final float t, final float f0, final float f1) {
        // From 350 to 10, diff is 20 and t 0.5 returns 0; from 10 to 350, diff is 340, off is -20,
        // and it also returns 0.
        float diff = (f1 - f0 + 360.0f) % 360.f;
        final float direction;
        if (diff > 180) {
            direction = -1.f;
        } else {
            direction = 1.f;
        }
        final float off;
        if (direction > 0) {
            off = diff;
        } else {
            off = diff - 360.f;
        }
        return ((off * t + f0) + 360.f) % 360.f;
    }

    private interface Interpolator {

        public GeoPoint interpolate(float ratio, GeoPoint a, GeoPoint b);

        static public class LinearInterpolator implements Interpolator {

            @Override
            public GeoPoint interpolate(float ratio, GeoPoint a, GeoPoint b) {
                // straight-line interpolation
                double lat = ratio * (b.lat - a.lat) + a.lat;
                double dlon = b.lon - a.lon;

                // Crossing the antimeridian takes the short way: 179 to -179 gives dlon -358,
                // corrected to 2, so ratio 0.5 yields 180.
                if (Math.abs(dlon) > 180) {
                    dlon -= Math.signum(dlon) * 360;
                }

                double lon = ratio * dlon + a.lon;
                return new GeoPoint(lon, lat);
            }

        }

    }
}
