/*
 * Statistics recorder with no behaviour: obtain always returns one shared disabled instance, and
 * close does nothing, so wrapping work in try-with-resources costs nothing.
 */
package com.google.android.gms.internal.stats;

import androidx.annotation.Nullable;

import java.io.Closeable;

public final class StatsRecorder implements Closeable {
    private static final StatsRecorder DISABLED = new StatsRecorder(false, null);

    private StatsRecorder(boolean enabled, @Nullable StatsEvent statsEvent) {
    }

    @Override
    public final void close() {
    }

    public static StatsRecorder obtain(boolean enabled, @Nullable StatsCallback statsCallback) {
        return DISABLED;
    }
}
