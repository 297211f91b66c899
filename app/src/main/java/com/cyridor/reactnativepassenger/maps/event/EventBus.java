package com.cyridor.reactnativepassenger.maps.event;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Events of one kind, posted from any thread to every observer subscribed at the time.
 */
public class EventBus<T> {
    /**
     * toSerialized lets post be called from several threads without overlapping onNext calls.
     */
    private final Subject<T> subject = PublishSubject.<T>create().toSerialized();

    public void post(T event) {
        subject.onNext(event);
    }

    public Observable<T> observe() {
        return subject;
    }
}
