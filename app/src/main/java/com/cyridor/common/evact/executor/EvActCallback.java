/*
 * Receives an executor's outcome for an event, or the error raised instead.
 */
package com.cyridor.common.evact.executor;

public interface EvActCallback {
    void onResult(String event, String eventConfig, boolean eventSuccessful, Object payload);
    void onFailure(Throwable e);
}
