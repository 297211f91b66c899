/*
 * Turns a pair of changing endpoints into reverse-geocoded addresses and a route, and reports
 * progress to registered listeners by state codes. setEndpoints stores copies of the points and
 * starts a 333 ms update cycle on the Handler. Each Waypoint holds the timing rules that decide
 * when an endpoint has moved enough, and has stayed put long enough, to justify a new request.
 * Geocoder replies arrive through onResult and route replies through routeCallback. Both use
 * request ids so that only the newest reply is applied.
 */
package com.cyridor.geo;

import android.location.Address;
import android.os.Handler;
import android.util.Log;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.Route;
import com.cyridor.web.ApiCallback;

import app.directions.DirectionsProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteManager implements GeocoderSwitcher.Listener {
    /**
     * Codes passed to RouteListener.onStateChanged; the two GEOCODING codes can repeat on every
     * cycle while a point is still waiting for its geocode.
     */
    public final static int STATE_ROUTE_CHANGED = 1;
    public final static int STATE_FROM_GEOCODED = 2;
    public final static int STATE_TO_GEOCODED = 3;
    public final static int STATE_FROM_GEOCODING = 4;
    public final static int STATE_TO_GEOCODING = 5;

    /**
     * Values of routeStatus as returned by getStatus.
     */
    public final static int ROUTE_NONE = 0;
    public final static int ROUTE_PENDING = 1;
    public final static int ROUTE_READY = 2;

    /**
     * Second element of the geocode cookie, telling onResult which Waypoint a reply belongs to.
     */
    public final static int FROM_INDEX = 0;
    public final static int TO_INDEX = 1;

    Route route = new Route();
    /**
     * Raised before each route request and sent as its cookie, so a reply can be matched to the
     * newest request.
     */
    int requestId = 0;
    int routeStatus = ROUTE_NONE;

    Waypoint from = new Waypoint();
    Waypoint to = new Waypoint();
    DirectionsProvider routeService;
    GeocoderSwitcher geocoder;

    /**
     * Applies route replies into the shared route object; a reply whose cookie is not the current
     * requestId is dropped.
     */
    public ApiCallback routeCallback = new ApiCallback() {
        @Override
        public void onSuccess(String tag, Object requestCookie, JSONObject response) {
            int id = (Integer) requestCookie;
            if (id == requestId) {
                try {
                    routeService.parseResponse(response, route);
                    // If an endpoint moved more than 50 m after this request went out, the status
                    // stays ROUTE_PENDING because another request will follow.
                    if (from.hasMovedForRoute() || to.hasMovedForRoute()) {
                        // still waiting for update.
                    } else {
                        routeStatus = ROUTE_READY;
                    }
                    notifyListeners(STATE_ROUTE_CHANGED);
                } catch (JSONException ex) {
                    Log.i(getClass().getName(), "Failed to get route " + ex.getMessage());
                    routeStatus = ROUTE_NONE;
                    notifyListeners(STATE_ROUTE_CHANGED);
                } catch (IOException e) {
                    Log.i(getClass().getName(), "Failed to get route " + e.getMessage());
                    routeStatus = ROUTE_NONE;
                    notifyListeners(STATE_ROUTE_CHANGED);
                }
            }
        }

        @Override
        public int onError(String tag, Object requestCookie, int error) {
            int id = (Integer) requestCookie;
            if (id == requestId) {
                routeStatus = ROUTE_NONE;
                route.dist = 0;
                route.edur = 0;
                route.routePoints.clear();
                notifyListeners(STATE_ROUTE_CHANGED);
            }

            return error;
        }
    };

    /**
     * Created with no Looper argument, so updateTask runs on the thread that constructed this
     * manager.
     */
    Handler handler = new Handler();
    /**
     * Set while updateTask is posted, so repeated setEndpoints calls queue one run rather than
     * many.
     */
    boolean updatePending = false;

    /**
     * One debounce cycle: start any due geocodes, start a route request when due, and post itself
     * again while either endpoint still has work left.
     */
    Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            updatePending = false;
            long now = java.lang.System.currentTimeMillis();
            // nextRequestId copies the point into pendingPoint, so once a geocode is sent this
            // test stays false until the point moves more than 10 m again.
            if (from.hasMovedForGeocode()) {
                notifyListeners(STATE_FROM_GEOCODING);
                if (from.isGeocodeDue(now)) {
                    Log.i(getClass().getName(), "geocode - from");
                    geocoder.reverseGeocode(from.currentPoint, RouteManager.this,
                            new Integer[] {from.nextRequestId(from.currentPoint), FROM_INDEX});
                }
            }
            if (to.hasMovedForGeocode()) {
                notifyListeners(STATE_TO_GEOCODING);
                if (to.isGeocodeDue(now)) {
                    Log.i(getClass().getName(), "geocode - to");
                    geocoder.reverseGeocode(to.currentPoint, RouteManager.this,
                            new Integer[] {to.nextRequestId(to.currentPoint), TO_INDEX});
                }
            }
            if (from.hasMovedForRoute() || to.hasMovedForRoute()) {
                // The route waits until both endpoints are past their deadlines and unchanged
                // since the last commit. For example, a move committed at t=10000 sets
                // routeDeadline to 13000, and the request goes out on the first run after that.
                if (from.isRouteDue(now) && to.isRouteDue(now)) {
                    // lastPoint is updated even when no request is sent, which clears
                    // hasMovedForRoute and ends the pending route cycle.
                    from.setLastPoint(from.currentPoint);
                    to.setLastPoint(to.currentPoint);
                    // A route is only requested when both endpoints are set to non-zero points.
                    if (from.currentPoint.isNonZero() && to.currentPoint.isNonZero()) {
                        Log.i(getClass().getName(), "updating route");
                        requestId++;
                        routeService.requestRoute(from.currentPoint, to.currentPoint, routeCallback, new Integer(requestId));
                        from.scheduleRoute();
                    }
                }
                // Listeners are told about PENDING only on the change into that state, not on
                // every cycle.
                if (routeStatus != ROUTE_PENDING) {
                    routeStatus = ROUTE_PENDING;
                    notifyListeners(STATE_ROUTE_CHANGED);
                }
            }
            // Runs again while movement is not yet handled, so deadlines that have not passed are
            // checked again 333 ms later.
            if (from.hasMoved() || to.hasMoved()) {
                scheduleUpdate();
            }
        }
    };

    public interface RouteListener {
        void onStateChanged(int state);
    }

    ArrayList<RouteListener> listeners = new ArrayList<RouteListener>();

    public RouteManager(DirectionsProvider routeService, GeocoderSwitcher geocoder) {
        this.route.routePoints = new ArrayList<>();
        this.routeService = routeService;
        this.geocoder = geocoder;
    }

    private void notifyListeners(int state) {
        for (RouteListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    /**
     * Committing before posting stamps each waypoint's deadlines and records the point that
     * isGeocodeDue and isRouteDue later compare against.
     */
    private void scheduleUpdate() {
        if (!updatePending) {
            updatePending = true;
            from.commitGeocodedPoint();
            to.commitGeocodedPoint();
            handler.postDelayed(updateTask, 333);
        }
    }

    /* GeocoderSwitcher.Listener
     */
    @Override
    public void onResult(Address address, GeoPoint pt, Object requestCookie) {
        // The cookie is the Integer[] {request id, endpoint index} built in updateTask.
        Integer[] ids = (Integer[]) requestCookie;
        Waypoint waypoint = null;
        int idx = ids[1];
        if (idx == FROM_INDEX) {
            waypoint = from;
        } else {
            waypoint = to;
        }
        // Only the reply to the waypoint's latest geocode request is applied; older replies are
        // ignored.
        if (waypoint.matchesRequest(ids[0])) {
            waypoint.setAddress(address);
            if (idx == FROM_INDEX) {
                route.fromText = GeoUtils.joinAddressLinesWithSeparator(address, ", ");
            } else {
                route.toText = GeoUtils.joinAddressLinesWithSeparator(address, ", ");
            }
            notifyListeners(idx == FROM_INDEX ? STATE_FROM_GEOCODED : STATE_TO_GEOCODED);
        }
    }

    @Override
    public void onResults(List<Address> addresses, String text, Object cookie) {
    }

    public void addListener(RouteListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public Address getFromAddress() {
        return from.address;
    }

    public Route getRoute() {
        return route;
    }

    public int getStatus() {
        return routeStatus;
    }

    public Address getToAddress() {
        return to.address;
    }

    public void removeListener(RouteListener listener) {
        listeners.remove(listener);
    }

    /**
     * Entry point for new positions; the points are copied, so later changes to the caller's
     * objects do not reach this manager.
     */
    public void setEndpoints(GeoPoint from, GeoPoint to) {
        this.from.setCurrentPoint(from);
        this.to.setCurrentPoint(to);
        this.route.from = this.from.currentPoint;
        this.route.to = this.to.currentPoint;
        // If neither endpoint moved beyond its thresholds, no update is scheduled and the existing
        // route and addresses stay as they are.
        if (this.from.hasMoved() || this.to.hasMoved()) {
            scheduleUpdate();
        }
    }

    /**
     * Tracking state for one endpoint. currentPoint is the latest position, pendingPoint the last
     * one geocoded, lastPoint the last one routed, and geocodedPoint the one committed at the last
     * scheduleUpdate.
     */
    class Waypoint {
        Address address;
        long geocodeDelay = 1500;
        long routeDelay = 3000;
        GeoPoint pendingPoint = new GeoPoint();
        GeoPoint lastPoint = new GeoPoint();
        int requestCount = 0;
        GeoPoint currentPoint = new GeoPoint();
        GeoPoint geocodedPoint = new GeoPoint();
        long geocodeDeadline = 0;
        long routeDeadline = 0;

        boolean hasMoved() {
            return hasMovedForGeocode() || hasMovedForRoute();
        }

        /**
         * True once the point is more than 10 m from the last geocoded position.
         */
        boolean hasMovedForGeocode() {
            return GeoUtils.distanceMeters(pendingPoint, currentPoint) > 10;
        }

        /**
         * True once the point is more than 50 m from the position used for the last route.
         */
        boolean hasMovedForRoute() {
            return GeoUtils.distanceMeters(lastPoint, currentPoint) > 50;
        }

        void setAddress(Address address) {
            this.address = address;
        }

        void setLastPoint(GeoPoint pt) {
            lastPoint = new GeoPoint(pt);
        }

        /**
         * Also records pt as the geocoded position, so it must only be called when a geocode
         * request is actually sent.
         */
        Integer nextRequestId(GeoPoint pt) {
            pendingPoint = new GeoPoint(pt);
            requestCount++;
            return new Integer(requestCount);
        }

        boolean matchesRequest(Integer id) {
            return requestCount == id;
        }

        void setCurrentPoint(GeoPoint currentPoint) {
            this.currentPoint = new GeoPoint(currentPoint);

        }

        /**
         * Deadlines restart only when the point differs from the last commit, so a run of changing
         * points keeps pushing the request back.
         */
        void commitGeocodedPoint() {
            if (!currentPoint.isSameAs(geocodedPoint)) {
                scheduleGeocode();
                scheduleRoute();
            }
            geocodedPoint = currentPoint;
        }

        void scheduleGeocode() {
            if (hasMovedForGeocode()) {
                geocodeDeadline = java.lang.System.currentTimeMillis() + geocodeDelay;
            }
        }

        void scheduleRoute() {
            if (hasMovedForRoute()) {
                routeDeadline = java.lang.System.currentTimeMillis() + routeDelay;
            }
        }

        /**
         * The deadline must have passed and the point must match the last commit by isSameAs,
         * meaning no new point has been set since scheduleUpdate.
         */
        boolean isGeocodeDue(long now) {
            return (now > geocodeDeadline) && currentPoint.isSameAs(geocodedPoint);
        }

        boolean isRouteDue(long now) {
            return (now > routeDeadline) && currentPoint.isSameAs(geocodedPoint);
        }
    }
}
