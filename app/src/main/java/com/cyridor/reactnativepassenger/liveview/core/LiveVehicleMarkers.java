/*
 * Bridges a live vehicle source to a map marker manager. Whenever the source posts a location
 * update, its vehicle list is folded into the marker cache and the cache's marker snapshot is
 * handed to the delegate. Lifecycle and lookup calls are forwarded unchanged to the delegate. The
 * event subscription is made in the constructor, not in start, so refreshes run from construction
 * on.
 */
package com.cyridor.reactnativepassenger.liveview.core;

import com.cyridor.reactnativepassenger.maps.marker.MarkerManager;
import com.cyridor.reactnativepassenger.maps.marker.MarkerSource;

import java.util.Collection;

import nativemap.NativeMap;

/**
 * Keeps the markers of a {@link MarkerManager} in sync with the vehicles
 * of a {@link LiveVehicleSource}.
 */
public class LiveVehicleMarkers implements MarkerManager {

    private LiveVehicleSource source;
    private io.reactivex.observers.DisposableObserver<LiveVehicleSource.LiveViewEvent> eventSubscriber;
    private VehicleMarkerCache cache;
    private NativeMap nativeMap;
    private MarkerManager delegate;

    public LiveVehicleMarkers(VehicleMarkerCache markerCache, NativeMap nativeMap,
                              LiveVehicleSource source, MarkerManager delegate) {
        this.cache = markerCache;
        this.nativeMap = nativeMap;
        this.delegate = delegate;

        setSource(source);
    }


    /**
     * Runs on the computation scheduler. getMarkers returns a copy taken under the cache's lock,
     * so the delegate never sees the cache's map change while it works.
     */
    private void refreshMarkers() {
        cache.updateVehicles(source.getVehicles());
        update(cache.getMarkers());
    }

    public void setSource(LiveVehicleSource source) {
        // Disposing first keeps a single subscription; otherwise every source ever passed here
        // would keep triggering refreshes.
        if (eventSubscriber != null) {
            eventSubscriber.dispose();
            eventSubscriber = null;
        }
        this.source = source;


        // source must be non-null. The field is assigned inside the subscribe argument, so it
        // holds the observer before any event arrives. Events move to the computation scheduler,
        // so refreshing does not run on the thread that posted the event.
        source.getEvents()
                .observe()
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(eventSubscriber = new io.reactivex.observers.DisposableObserver<LiveVehicleSource.LiveViewEvent>() {
                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull LiveVehicleSource.LiveViewEvent event) {
                        if (event == LiveVehicleSource.LiveViewEvent.VEHICLES_LOCATIONS_UPDATE) {
                            refreshMarkers();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void stop() {
        delegate.stop();
    }

    @Override
    public String findIdByTag(String tag) {
        return delegate.findIdByTag(tag);
    }

    @Override
    public void update(Collection<? extends MarkerSource> sources) {
        delegate.update(sources);
    }

}
