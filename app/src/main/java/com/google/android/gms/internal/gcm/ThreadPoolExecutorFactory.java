/*
 * Builds executors that are wrapped so callers cannot reconfigure them afterwards. Fixed pools use
 * an unbounded queue, so extra tasks wait instead of adding threads, and idle threads, core ones
 * included, exit after 60 seconds. The scheduled pool is created with one core thread, and
 * newSingleThread is just a fixed pool of size one.
 */
package com.google.android.gms.internal.gcm;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class ThreadPoolExecutorFactory implements ExecutorFactory {
    @Override
    @NonNull
    public final ExecutorService newThreadPool(int coreSize, ThreadFactory threadFactory, int timeout) {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(coreSize, coreSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }

    @Override
    @NonNull
    public final ScheduledExecutorService newScheduledPool(int size, ThreadFactory threadFactory, int timeout) {
        return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1, threadFactory));
    }

    @Override
    @NonNull
    public final ExecutorService newSingleThread(ThreadFactory threadFactory, int timeout) {
        return newThreadPool(1, threadFactory, 9);
    }
}
