/*
 * Numbers attempts and retries a failed one after a growing delay. nextAttempt starts a new
 * attempt and resets the retry count; onFailure for the current attempt schedules it again, while
 * failures and retries for older attempts are dropped.
 */
package com.cyridor.util;

import android.os.Handler;

public class RetryBackoff {

    static final long[] backoffDelays = {500, 500, 1000, 5000, 30000, 60000};
    int attempt = 0;
    int retryCount = 0;
    AttemptListener listener;
    Handler handler;

    public RetryBackoff(AttemptListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    public void nextAttempt() {
        retryCount = 0;
        listener.onAttempt(++attempt);
    }

    public void onFailure(final Integer failedAttempt) {

        if(failedAttempt != attempt)
            return;

        // Pre-increment skips index 0: retries wait 500, 1000, 5000, 30000, then 60000 ms each
        // time after.
        long backoffDelay = backoffDelays[Math.min(++retryCount, backoffDelays.length-1)];
        System.out.println("Request failed, trying again in: " + backoffDelay + "ms");

        Runnable retryAction = new Runnable() {
            @Override
            public void run() {
                if(failedAttempt != attempt) {
                    return;
                } else {
                    listener.onAttempt(failedAttempt);
                }
            }
        };

        handler.postDelayed(retryAction, backoffDelay);
    }

    public interface AttemptListener {
        void onAttempt(Integer attempt);
    }
}
