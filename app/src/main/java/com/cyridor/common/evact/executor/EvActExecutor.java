/*
 * Contract the dispatcher uses for each event: report targets, run with a value, and name its
 * type.
 */
package com.cyridor.common.evact.executor;

import java.util.Collection;

public interface EvActExecutor {
    Collection<String> getTargets(String event);
    boolean execute(String event, String value, EvActCallback callback);
    String getType();
}
