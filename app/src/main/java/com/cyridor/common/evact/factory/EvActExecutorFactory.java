/*
 * Maps action type strings to providers that build executors from action data. create returns null
 * for a type that was never registered. Registering the same type again replaces the earlier
 * provider.
 */
package com.cyridor.common.evact.factory;

import com.cyridor.common.evact.executor.EvActExecutor;

import java.util.HashMap;

public class EvActExecutorFactory {
    public interface ExecutorProvider {
        EvActExecutor create(String evActData);
    }

    HashMap<String, ExecutorProvider> executorProviders = new HashMap<>();

    public EvActExecutor create(String type, String evActData) {
        ExecutorProvider executorProvider = executorProviders.get(type);
        if (executorProvider != null) {
            return executorProvider.create(evActData);
        } else {
            return null;
        }
    }

    public void register(String type, ExecutorProvider executorProvider) {
        executorProviders.put(type, executorProvider);
    }
}
