/*
 * Runs geocoding lookups one at a time on background threads and fails over between geocoder
 * implementations. Each request becomes a task in a TaskQueue, and only the task at the head runs.
 * When that task posts its result through a Handler made on the requesting thread, the listener is
 * called there and the next task starts. Every task reads the shared current geocoder; on an
 * IOException or null result it swaps current for the next class in geocoderClasses, waits 300 ms
 * and retries. The rotation position geocoderIndex is static, so it carries over across instances.
 */
package com.cyridor.geo;

import android.content.Context;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.bugsense.trace.BugSenseHandler;
import com.cyridor.devicetracker.datatypes.GeoPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocoderSwitcher {
    public static interface Listener {
        public void onResult(Address a, GeoPoint location, Object token);
        public void onResults(List<Address> a, String query, Object token);
    }

    private static interface GeocodeTask {
        public void start();
    }

    /**
     * Reverse-geocodes one point and delivers the first address found, or null.
     */
    private class LocationGeocodeTask implements GeocodeTask {
        Thread thread;
        GeoPoint location;
        Address result;
        Listener listener;
        Object token;
        TaskQueue queue;
        /**
         * The no-argument Handler binds to the Looper of the thread that builds the task, the
         * caller of reverseGeocode. That thread therefore needs a Looper and receives the
         * callback.
         */
        Handler handler = new Handler();

        public LocationGeocodeTask(GeoPoint loc, Listener listener, Object token, TaskQueue queue) {
            location = loc;
            this.listener = listener;
            this.token = token;
            this.queue = queue;
        }

        @Override
        public void start() {
            thread = new Thread() {
                @Override
                public void run() {
                    boolean error = false;

                    // With the post-decrement test the loop makes at most four attempts: one first
                    // try and three retries after failures.
                    int retryCount = 3;

                    do {
                        try {
                            // A null or out-of-range location skips the lookup without setting
                            // error, so the loop ends after one pass and delivers a null address.
                            if(isValidLocation(location)){
                                List<Address> result = current.reverseGeocode(location.lat, location.lon, 1);

                                error = result == null;

                                if (result != null && !result.isEmpty()) {
                                    LocationGeocodeTask.this.result = result.get(0);
                                }
                            }
                        } catch (IOException e) {
                            error = true;
                            e.printStackTrace();
                        }

                        if (error) {
                            // The switch happens after every failure, including the last attempt,
                            // so the next task starts on a different geocoder.
                            current = nextGeocoderFor(current.getClass());
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                // pass
                            }
                        }
                    } while (error && retryCount-- > 0);

                    // The result goes back through the Handler instead of being handed to the
                    // listener on this worker thread.
                    handler.post(deliver);
                }
            };
            thread.start();
        }

        final Runnable deliver = new Runnable() {
            public void run() {
                // The filter runs just before delivery; with the default AddressPassthrough a null
                // result reaches the listener unchanged.
                listener.onResult(defaultFilter.filter(result), location, token);
                // Removing this task is what starts the next queued one; without this call the
                // queue would never advance.
                queue.onTaskDone(LocationGeocodeTask.this);
            }
        };
        
        private boolean isValidLocation(GeoPoint loc){
        	if(loc != null){
	        	// Latitude must lie strictly between -89 and 89 and longitude strictly between
	        	// -180 and 180, so points exactly on those edges are rejected.
	        	if(loc.lat > -89 && loc.lon > -180 && loc.lat < 89 && loc.lon < 180){
	        		return true;
	        	}
        	}
        	return false;
        }
    }

    private class NameGeocodeTask implements GeocodeTask {
        Thread thread;
        String name;
        List<Address> results;
        Listener listener;
        Object token;
        TaskQueue queue;
        Handler handler = new Handler();

        GeoPoint from = null; // optional
        GeoPoint to = null;

        /**
         * Bounds apply only when both corners are set; the range check reads the lower limits from
         * from and the upper limits from to.
         */
        private boolean hasValidBounds(){
        	boolean valid = false;

        	valid = from != null && to != null;

        	if(valid){
        		valid = (from.lat > -89) && (from.lon > -180) && (to.lat < 89) && (to.lon < 180);
        	}

        	return valid;
        }

        public NameGeocodeTask(String name, Listener listener, Object token, TaskQueue queue) {
            this.name = name;
            this.listener = listener;
            this.token = token;
            this.queue = queue;
        }

        public NameGeocodeTask(String name, Listener listener, Object token, TaskQueue queue, GeoPoint from, GeoPoint to) {
            this.name = name;
            this.listener = listener;
            this.token = token;
            this.queue = queue;
            this.from = from;
            this.to   = to;
        }


        @Override
        public void start() {
            thread = new Thread() {
                @Override
                public void run() {
                    boolean error = false;

                    int retryCount = 3;

                    do {
                        try {

                        	if(hasValidBounds()){
                        		// Both branches ask for up to six candidates.
                        		results = current.geocodeInBounds(name, 6, from.lat, from.lon, to.lat, to.lon);
                        	} else {
                        		results = current.forwardGeocode(name, 6);
                        	}

                            error = (results == null);
                        } catch (IOException e) {
                            error = true;
                            e.printStackTrace();
                        }

                        if (error) {
                            current = nextGeocoderFor(current.getClass());
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                // pass
                            }
                        }
                    } while (error && retryCount-- > 0);
                    // If every attempt fails, the listener gets an empty list rather than null.
                    if (results == null) {
                        results = new ArrayList<Address>();
                    }

                    handler.post(deliver);
                }
            };
            thread.start();
        };

        final Runnable deliver = new Runnable() {
            public void run() {
                listener.onResults(results, name, token);
                queue.onTaskDone(NameGeocodeTask.this);
            }
        };
    }

    private class TaskQueue {
        static final int MAX_PENDING = 10;
        private List<GeocodeTask> tasks;

        public TaskQueue() {
            tasks = new ArrayList<GeocodeTask>();
        }

        public boolean enqueue(GeocodeTask task) {
            // A task is accepted while the list holds at most MAX_PENDING entries. contains
            // compares identity because the tasks don't override equals, and each request builds a
            // new task. A refused task is never started and its listener is never called.
            if (!tasks.contains(task) && tasks.size() <= MAX_PENDING){
                tasks.add(task);
                // Only a task that lands in an empty queue is started here; later ones wait for
                // onTaskDone.
                if (tasks.size() == 1) {
                    tasks.get(0).start();
                }
                return true;
            }
            return false;
        }

        public void onTaskDone(GeocodeTask task) {
            tasks.remove(task);
            if (tasks.size() > 0) {
                tasks.get(0).start();
            }
        }
    }

    private TaskQueue taskQueue = new TaskQueue();
    private AddressGeocoder current;

    Context context;
    ConnectivityManager connectivity;

    /**
     * Static, so every GeocoderSwitcher and every task thread reads and moves the same rotation
     * position.
     */
    static int geocoderIndex = 0;
    static int switchCount = 0;

    /**
     * Array order sets the failover rotation; a new switcher starts at geocoderIndex, which is 0
     * before any switch.
     */
    static public Class<?>[] geocoderClasses = {
                GoogleMapsService.class,
                ConfigurableMapsService.class,
                AndroidGeocoder.class,
                MapQuestGeocoder.class
    };

    static AddressPassthrough defaultFilter = new AddressPassthrough();

    public GeocoderSwitcher(Context context) {
        this.context = context;

        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        current = createGeocoder();
    }

    /**
     * Moves to the next geocoder and reports the running switch count on the 1st, 201st, 401st and
     * later switches, then sleeps 300 ms on the calling thread.
     */
    private void onGeocoderError(IOException e) {
        current = nextGeocoderFor(current.getClass());
        if((++switchCount) % 200 == 1){
        	BugSenseHandler.sendExceptionMessage("GeoCoder switches", Integer.toString(switchCount),e);
        }
        try {
            Thread.sleep(300);
        } catch (InterruptedException ie) { }
    }

    /**
     * Returns true when there is no ConnectivityManager; otherwise only a connected active network
     * counts as available.
     */
    private boolean isNetworkAvailable() {
        if (connectivity != null) {
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds cls in geocoderClasses and sets geocoderIndex to the next slot, wrapping round. For
     * example, AndroidGeocoder at index 2 moves to 3, MapQuestGeocoder, and index 3 moves back to
     * 0. If cls is absent the index stays put. createGeocoder then builds a fresh instance.
     */
    private AddressGeocoder nextGeocoderFor(Class<?> cls) {
        synchronized (geocoderClasses) {
            for (int i = 0; i < geocoderClasses.length; i++) {
                if (cls.equals(geocoderClasses[i])) {
                    geocoderIndex = (i + 1) % geocoderClasses.length;
                }
            }
        }
        Class<?> nextCls = geocoderClasses[geocoderIndex % geocoderClasses.length];

        return createGeocoder();
    }

    public boolean reverseGeocode(GeoPoint location, Listener listener, Object token) {
        GeocodeTask task = new LocationGeocodeTask(location, listener, token, taskQueue);
        // The returned flag is the queue's answer; on false the task is dropped.
        return taskQueue.enqueue(task);
    }

    public boolean geocodeBetween(String query, GeoPoint from, GeoPoint to, Listener listener, Object token) {
        GeocodeTask task = new NameGeocodeTask(query, listener, token, taskQueue, from, to);
        return taskQueue.enqueue(task);
    }

    public boolean geocode(String query, Listener listener, Object token) {
        GeocodeTask task = new NameGeocodeTask(query, listener, token, taskQueue);
        return taskQueue.enqueue(task);
    }


    /**
     * Builds a new instance of the class at geocoderIndex; a class outside the four checked here
     * yields null.
     */
    AddressGeocoder createGeocoder(){
    	Class<?> clz = geocoderClasses[geocoderIndex % geocoderClasses.length];

        if (clz.equals(AndroidGeocoder.class)) {
            return new AndroidGeocoder(context);
        } else if (clz.equals(GoogleMapsService.class)){
        	return new GoogleMapsService();
        } else if (clz.equals(ConfigurableMapsService.class)){
        	return new ConfigurableMapsService();
        } else if (clz.equals(MapQuestGeocoder.class)){
        	return new MapQuestGeocoder();
        }

        return null;
    }

    /**
     * Replaces the rotation for all instances. geocoderIndex is not reset, but every read takes it
     * modulo the new length.
     */
    public static void setGeocoderClasses(Class<?>[] geocoderClasses) {
        GeocoderSwitcher.geocoderClasses = geocoderClasses;
    }

    public static void setDefaultFilter(AddressPassthrough f){
    	defaultFilter = f;
    }
}
