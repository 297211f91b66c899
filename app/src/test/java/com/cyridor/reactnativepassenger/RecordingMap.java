/*
 * Records markers instead of drawing them, so tests can read back each marker's position, heading,
 * visibility, icon and removal. addMarker makes a Marker and appends it to a list that only grows.
 * remove() just flags a marker, and shown() filters flagged ones out. Both methods lock on the map
 * object.
 */
package com.cyridor.reactnativepassenger;

import android.graphics.Bitmap;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.reactnativepassenger.maps.marker.MapMarker;

import java.util.ArrayList;
import java.util.List;

import nativemap.NativeMap;

/**
 * Stand-in for the map screen's map, a renderer: it draws nothing and records the markers the live
 * view puts on it.
 */
public class RecordingMap implements NativeMap {
    /**
     * Every marker ever added, removed ones included, in the order addMarker created them.
     */
    public final List<Marker> markers = new ArrayList<>();

    public static class Marker implements MapMarker {
        public double lat;
        public double lon;
        public float rotation;
        public boolean visible = true;
        public boolean removed;
        public Bitmap icon;
        final String id;

        Marker(String id, double lat, double lon) {
            this.id = id;
            this.lat = lat;
            this.lon = lon;
        }

        @Override public void setRotation(float angle) { rotation = angle; }
        @Override public void setVisible(boolean visible) { this.visible = visible; }
        @Override public void setAnchor(float anchorU, float anchorV) { }
        @Override public void setIcon(Bitmap icon) { this.icon = icon; }
        @Override public void setPosition(GeoPoint position) { lat = position.lat; lon = position.lon; }
        @Override public void setTitle(String title) { }
        @Override public void remove() { removed = true; }
        @Override public String getId() { return id; }

        @Override
        public String toString() {
            // Locale.ROOT keeps the decimal point a dot whatever the default locale is, so the
            // text is stable.
            return String.format(java.util.Locale.ROOT, "%s at %.5f,%.5f heading %.0f%s%s", id, lat, lon, rotation,
                    icon == null ? "" : " icon " + icon.getWidth() + "x" + icon.getHeight(), removed ? " removed" : "");
        }
    }

    @Override
    public synchronized MapMarker addMarker(double lat, double lon) {
        // Since the list never shrinks, its size gives each marker a distinct id in creation
        // order: m0, m1, m2 and so on.
        Marker marker = new Marker("m" + markers.size(), lat, lon);
        markers.add(marker);
        return marker;
    }

    /** The markers still on the map. */
    public synchronized List<Marker> shown() {
        List<Marker> shown = new ArrayList<>();
        for (Marker m : markers) {
            if (!m.removed) shown.add(m);
        }
        return shown;
    }
}
