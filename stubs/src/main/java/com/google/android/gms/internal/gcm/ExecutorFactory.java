/*
 * Stand-in for a Google Play services internal that play-services 17.0.0 does not hold; only what
 * the copied Play services files in app/ call.
 */
package com.google.android.gms.internal.gcm;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorFactory {
    ExecutorService newThreadPool(int coreSize, ThreadFactory threadFactory, int timeout);

    ScheduledExecutorService newScheduledPool(int size, ThreadFactory threadFactory, int timeout);

    ExecutorService newSingleThread(ThreadFactory threadFactory, int timeout);
}
