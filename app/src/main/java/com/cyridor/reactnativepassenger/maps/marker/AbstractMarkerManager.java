/*
 * Tracks one marker per source id and drives where each is drawn. update stores each source's
 * position as a timed sample, merges near-repeats, keeps at most three samples, and drops markers
 * whose ids are missing. After start, a thread publishes marker snapshots refreshRate times a
 * second to the subclass's onMarkersUpdated, which sets the displayed positions. With no refresh
 * rate, update publishes instead. A timer posts through the handler to push displayed positions
 * onto the markers until stop.
 */
package com.cyridor.reactnativepassenger.maps.marker;

import android.location.Location;
import android.os.Handler;

import io.reactivex.annotations.NonNull;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.MicroGeoPoint;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractMarkerManager implements MarkerManager {
	/**
	 * At this rate no refresh thread runs, update publishes each snapshot itself, and the apply
	 * timer fires every 1000 ms.
	 */
	public static final int NO_REFRESH = 0;
	protected final MarkerFactory factory;
	private final int refreshRate;
	private final Handler handler;
	private Timer timer;
	private final Map<String, TrackedMarker> markers = new HashMap<>();
	private DisposableObserver<Collection<TrackedMarker>> subscription;
	/**
	 * Serialized because onNext is called both from the refresh thread and from whichever thread
	 * calls update.
	 */
	private Subject<Collection<TrackedMarker>> subject = PublishSubject.<Collection<TrackedMarker>>create().toSerialized();
	private Thread thread;
	private boolean running;

	public AbstractMarkerManager(MarkerFactory factory, int refreshRate, Handler handler) {
		this.factory = factory;
		this.refreshRate = refreshRate;
		this.handler = handler;
	}

	private static Sample toSample(MarkerSource source) {
		ManagedMarker.MarkerPosition mp = new ManagedMarker.MarkerPosition(source.getBearing(), new MicroGeoPoint(source.getLatitude(), source.getLongitude()));
		return new Sample(mp);
	}

	static public class Sample {
		public ManagedMarker.MarkerPosition position;
		/**
		 * Set when the sample is built, so it is the local receive time, not a time reported by
		 * the source.
		 */
		public long time;

		public Sample(ManagedMarker.MarkerPosition position) {
			super();
			this.time = System.currentTimeMillis();
			this.position = position;
		}

		@Override
		public boolean equals(Object o) {
			if ((o instanceof Sample) && ((Sample) o).position.equals(this.position)) {
				return true;
			}
			return super.equals(o);
		}
	}


	public class TrackedMarker {
		public MarkerSource source;
		public ManagedMarker marker;
		public ManagedMarker.MarkerPosition displayed;
		public long lastUpdate;

		public Sample start;
		public Sample end;

		public List<Sample> samples = new ArrayList<>();

		/**
		 * Returns true when the sample lies under 10 m from the newest stored sample, and the
		 * caller then drops it; with no stored samples it returns false.
		 */
		public boolean mergeSample(Sample sample) {
			synchronized (samples) {
				if (samples.size() > 0) {
					Sample last = samples.get(samples.size() - 1);
					float dist = distanceMeters(sample.position.position.toLatLng(), last.position.position.toLatLng());
					if (dist < 10) { // closer than 10 m counts as the same position
						// If start is set and end is not, a repeat more than 15 s after start
						// moves start's time to the repeat's, e.g. 0 to 16000 ms, so timeout and
						// duration later count from there.
						if (this.end == null && this.start != null && sample.time - this.start.time > 15000) {
							this.start.time = sample.time;
						}
						return true;
					}
				}
			}
			return false;
		}

		public void applyPosition() {
			if (displayed != null) {
				marker.setPosition(displayed);
			}
		}

		public boolean hasMarker() {
			return marker != null;
		}
	}

	@Override
	public void stop() {
		if (running) {
			running = false;
			if (thread != null) {
				thread.interrupt();
				thread = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			// Also runs when refreshRate is zero, because start always creates the subscription.
			subscription.dispose();
		}
	}

	@Override
	public String findIdByTag(String tag) {
		// Linear scan under the markers lock that returns the first match or null; the tag must be
		// non-null because equals is called on it.
		synchronized (markers) {
			for (TrackedMarker tm : markers.values()) {
				if (tag.equals(tm.marker.getTag())) {
					return tm.marker.getId();
				}
			}
		}
		return null;
	}

	@Override
	public void start() {
		if (!running) {
			running = true;
			if (this.thread == null && refreshRate > 0) {
				this.thread = new Thread(new Runnable() {
					@Override
					public void run() {
						while (true) {
							try {
								ArrayList<TrackedMarker> fresh;
								synchronized (markers) {
									fresh = new ArrayList<>(markers.values());
								}
								subject.onNext(fresh);
								// Integer division: a rate of 30 sleeps 33 ms. Interrupting the
								// sleep, as stop does, ends the loop.
								Thread.sleep(1000 / refreshRate);
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						}
					}
				});
				thread.start();
			}

			subscription = new DisposableObserver<Collection<TrackedMarker>>() {

				@Override
				public void onComplete() {
				}

				@Override
				public void onError(@NonNull Throwable e) {
				}

				@Override
				public void onNext(@NonNull Collection<TrackedMarker> t) {
					onMarkersUpdated(t);
				}
			};

			// onMarkersUpdated therefore runs on a computation thread, not on the handler's
			// thread, while applyPosition runs through the handler.
			subject.observeOn(Schedulers.computation()).subscribe(subscription);

			timer = new Timer();
			// First run after 500 ms, then every 1000 / max(refreshRate, 1) ms, e.g. 100 ms at
			// rate 10; markers are copied under the lock and applied on the handler.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							ArrayList<TrackedMarker> fresh;
							synchronized (markers) {
								fresh = new ArrayList<>(markers.values());
							}

							for (TrackedMarker m : fresh) {
								m.applyPosition();
							}
						}
					});
				}
			}, 500, 1000 / Math.max(refreshRate, 1));
		}
	}

	protected abstract void onMarkersUpdated(Collection<TrackedMarker> marks);

	@Override
	public void update(Collection<? extends MarkerSource> sources) {
		synchronized (markers) {
			List<String> idStore = new ArrayList<>();

			for (MarkerSource source : sources) {
				idStore.add(source.getId());
				TrackedMarker updated = getOrCreateTrack(source);
				Sample sample = toSample(source);
				if (!updated.mergeSample(sample)) {
					synchronized (updated.samples) {
						updated.samples.add(sample);
						if (updated.samples.size() > 3) {
							updated.samples.remove(0);
						}
					}
				}
			}

			// Any tracked id absent from this batch is refreshed and removed, so an empty batch
			// clears every marker.
			Iterator<TrackedMarker> iter = markers.values().iterator();
			while (iter.hasNext()) {
				TrackedMarker tm = iter.next();
				if (!idStore.contains(tm.source.getId())) {
					tm.marker.refresh();
					iter.remove();
				}
			}

			// With no refresh thread, each update is the only trigger for onMarkersUpdated.
			if (refreshRate <= 0) {
				subject.onNext(new ArrayList<>(markers.values()));
			}
		}
	}

	private TrackedMarker getOrCreateTrack(MarkerSource source) {
		TrackedMarker updated;
		String id = source.getId();
		synchronized (markers) {
			updated = markers.get(id);
			if (updated == null) {
				updated = new TrackedMarker();
				updated.marker = factory.createMarker(source);
				updated.displayed = new ManagedMarker.MarkerPosition(source.getBearing(), new MicroGeoPoint(source.getLatitude(), source.getLongitude()));
				markers.put(id, updated);
			}
			updated.source = source;
		}

		return updated;
	}


	public float distanceMeters(GeoPoint a, GeoPoint b) {
		float[] result = new float[]{0};
		// distanceBetween writes the distance in meters into result[0].
		Location.distanceBetween(a.lat, a.lon, b.lat, b.lon, result);
		return result[0];
	}

}
