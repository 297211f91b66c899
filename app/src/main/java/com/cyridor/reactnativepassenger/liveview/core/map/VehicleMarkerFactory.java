/*
 * Wraps each vehicle's live data in a marker object whose native map marker is created later, on
 * the handler's thread. createMarker returns the wrapper at once and posts the creation of a
 * hidden, center-anchored native marker. Until that post runs, the inner marker field stays null
 * and updates do nothing. Later changes go through updateMarker, which asks the bitmap provider
 * for the vehicle's image until one arrives. It shows the marker once it has an icon and pushes
 * only the position or rotation that changed since the last apply.
 */
package com.cyridor.reactnativepassenger.liveview.core.map;

import android.graphics.Bitmap;
import android.os.Handler;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.MicroGeoPoint;
import com.cyridor.reactnativepassenger.maps.marker.BitmapProvider;
import com.cyridor.reactnativepassenger.maps.marker.ManagedMarker;
import com.cyridor.reactnativepassenger.maps.marker.MapMarker;
import com.cyridor.reactnativepassenger.maps.marker.MarkerFactory;
import com.cyridor.reactnativepassenger.maps.marker.MarkerSource;

import nativemap.NativeMap;

public class VehicleMarkerFactory implements MarkerFactory {

    final NativeMap nativeMap;
    final BitmapProvider bitmapSource;
    /**
     * Thread on which native markers are added and removed; setPosition and updateMarker do not
     * post to it and run on the caller's thread.
     */
    final Handler handler;

    public VehicleMarkerFactory (NativeMap nativeMap, BitmapProvider bitmapSource, Handler handler) {
        this.nativeMap = nativeMap;
        this.bitmapSource = bitmapSource;
        this.handler = handler;
    }

    @Override
    public ManagedMarker createMarker(MarkerSource markerSource) {
        VehicleMarkerImpl marker = new VehicleMarkerImpl(markerSource);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the position when the post runs, so a setPosition made before then is
                // already reflected here.
                GeoPoint latLng = marker.state.position.toLatLng();

                MapMarker mapMarker = nativeMap.addMarker(latLng.lat, latLng.lon);

                // Kept hidden until setBitmap gives it an icon, so no default pin is shown.
                mapMarker.setVisible(false);

                // A center anchor makes setRotation turn the icon around its middle.
                mapMarker.setAnchor(0.5f, 0.5f);

                marker.marker = mapMarker;
            }
        });


        return marker;
    }

    public class VehicleMarkerImpl implements ManagedMarker {

        private MapMarker marker;
        private final String vehicleId;
        private ManagedMarker.MarkerPosition state;
        /**
         * Last position and bearing pushed to the native marker; it is null until the first
         * update, so that update pushes both.
         */
        private ManagedMarker.MarkerPosition appliedState;

        private Bitmap bitmap;

        public VehicleMarkerImpl(MarkerSource markerSource) {
            vehicleId = markerSource.getId();

            state = new ManagedMarker.MarkerPosition(markerSource.getBearing(), new MicroGeoPoint(markerSource.getLatitude(), markerSource.getLongitude()));
        }

        @Override
        public void setPosition(ManagedMarker.MarkerPosition position) {
            state = position;
            updateMarker();
        }

        public void removeMarker() {
            if (marker != null) {
                marker.remove();
            }
        }

        public void updateMarker() {
            if (marker == null) {
                return;
            }

            if (bitmap == null) {
                // The provider returns null while the image is still loading, so each update asks
                // again until an image arrives.
                setBitmap(bitmapSource.getBitmap(vehicleId));
            }

            if (appliedState == null || !appliedState.equals(state)) {
                GeoPoint position = state.position.toLatLng();

                // Example: a change only in bearing, from 90 to 180, skips setPosition and calls
                // only setRotation.
                if (appliedState == null || appliedState.position.lon != state.position.lon || appliedState.position.lat != state.position.lat) {
                    marker.setPosition(position);
                }
                if (appliedState == null || appliedState.bearing != state.bearing) {
                    marker.setRotation(state.bearing);
                }

                // Stored as a new object built from state, so the next update compares against
                // this snapshot.
                appliedState = new ManagedMarker.MarkerPosition(state);
            }

        }

        public void setBitmap(Bitmap bitmap) {
            if (marker == null) {
                return;
            }

            if (this.bitmap == null || this.bitmap != bitmap) {
                this.bitmap = bitmap;
                // A null image leaves the marker hidden and its icon unchanged.
                if (bitmap != null) {
                    marker.setIcon(bitmap);
                    marker.setVisible(true);
                }
            }
            this.bitmap = bitmap;
        }

        @Override
        public ManagedMarker.MarkerPosition getPosition() {
            return state;
        }

        @Override
        public void refresh() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (marker != null) {
                        marker.remove();
                    }

                    // Cleared so that later updateMarker and setBitmap calls on this wrapper do
                    // nothing.
                    marker = null;
                }
            });
        }

        @Override
        public String getTag() {
            return marker.getId();
        }

        @Override
        public String getId() {
            return vehicleId;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
