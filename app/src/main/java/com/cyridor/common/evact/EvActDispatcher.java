/*
 * Turns an event configuration into a map from event name to executor for one domain, then routes
 * getTargets and dispatch for an event to its executor. Only enabled events whose action lists
 * this domain are kept, and an action type the factory cannot build is dropped.
 */
package com.cyridor.common.evact;

import com.cyridor.common.data.evact.EvAct;
import com.cyridor.common.data.evact.EvActAction;
import com.cyridor.common.data.evact.EvActConfig;
import com.cyridor.common.evact.executor.EvActCallback;
import com.cyridor.common.evact.executor.EvActExecutor;
import com.cyridor.common.evact.factory.EvActExecutorFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class EvActDispatcher {
    final Map<String, EvActExecutor> executors = new HashMap<>();
    final EvActExecutorFactory executorFactory;
    private final String domain;

    public EvActDispatcher(String domain, EvActExecutorFactory executorFactory, EvActConfig config) {
        this.domain = domain;
        this.executorFactory = executorFactory;
        // domain and executorFactory are assigned before this call because loadConfig reads both.
        loadConfig(config);
    }

    /**
     * Adds to the map without clearing it. A later event with the same name replaces the earlier
     * executor, and events missing from a newly loaded config stay registered.
     */
    public void loadConfig(EvActConfig config) {
        for (EvAct act : config.events) {
            if (!act.enabled) continue;
            EvActAction action = act.action;
            if (action.domains != null && action.domains.contains(domain)) {
                EvActExecutor executor = executorFactory.create(action.type, action.data);
                if (executor != null) {
                    executors.put(act.event_name, executor);
                }
            }
        }
    }

    public Collection<String> getTargets(String event) {
        EvActExecutor evActExecutor = executors.get(event);
        if (evActExecutor != null) {
            return evActExecutor.getTargets(event);
        } else {
            // Unknown events get a fresh empty list, so callers can iterate the result without a
            // null check.
            return new ArrayList<>();
        }
    }

    public boolean dispatch(String event, String value, EvActCallback callback) {
        EvActExecutor evActExecutor = executors.get(event);
        if (evActExecutor != null) {
            return evActExecutor.execute(event, value, callback);
        } else {
            // False means no executor is registered for the event; otherwise the executor's own
            // result is returned.
            return false;
        }
    }

    public boolean hasEvent(String event) {
        return executors.containsKey(event);
    }
}
