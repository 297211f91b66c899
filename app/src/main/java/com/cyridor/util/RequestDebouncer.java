/*
 * Runs a repeating request cycle tagged by requestId. startRequest bumps the id and calls the
 * listener; scheduleDispatch for that id posts a DebounceTask, which calls the listener again with
 * the same id if it is still current. The delay is the smallest pending priority value, or delayMs
 * when nothing is pending; a delay of zero or less stops the cycle.
 */
package com.cyridor.util;

import android.os.Handler;

public class RequestDebouncer {

    Handler handler;
    int delayMs;
    protected IndexCallback listener;
    boolean active = false;
    int requestId = 0;
    PriorityTracker pendingItems = new PriorityTracker();

    public RequestDebouncer(Handler handler, int delayMs, IndexCallback listener) {
        this.handler = handler;
        this.listener = listener;
        this.delayMs = delayMs;
    }

    public void addItem(Priority item) {
        pendingItems.add(item);
        // Only an idle debouncer starts a new cycle; an active one picks up the new minimum at its
        // next scheduleDispatch.
        if(!active)
            startRequest(false);
    }

    public void removeItem(Priority item) {
        pendingItems.remove(item);
        if(pendingItems.isEmpty())
            stop();
    }

    public void scheduleDispatch(Integer forRequestId) {
        if(!isCurrent(forRequestId))
            return;

        int cycleDelay;
        if(pendingItems.isEmpty()) {
            cycleDelay = delayMs;
        } else {
            // With pending values 2000 and 500, the next dispatch waits 500 ms.
            cycleDelay = pendingItems.getMin();
        }

        if(cycleDelay > 0) {
            handler.postDelayed(new DebounceTask(forRequestId), cycleDelay);
        } else {
            this.stop();
        }

    }

    public void startRequest(boolean force) {
        if(!active || force) {
            // A new id makes isCurrent and every DebounceTask posted for older ids do nothing.
            requestId++;
            active = true;
            listener.accept(requestId);
        }
    }

    public boolean isCurrent(Integer forRequestId) {
        // requestId unboxes, so this compares values.
        return active && forRequestId == requestId;
    }

    public void stop() {
        active = false;
    }

    class DebounceTask implements Runnable {
        final int requestId;
        DebounceTask(int forRequestId) {
            this.requestId = forRequestId;
        }
        @Override
        public void run() {
            if(!active || requestId != RequestDebouncer.this.requestId) return;
            listener.accept(requestId);
        }
    }

    public interface IndexCallback {
        void accept(Integer forRequestId);
    }
}
