/*
 * Stores the type given at construction, and getType returns it; subclasses cannot override
 * getType.
 */
package com.cyridor.common.evact.executor;

public abstract class BaseEvActExecutor implements EvActExecutor {
    final String type;

    public BaseEvActExecutor(String type) {
        this.type = type;
    }

    @Override
    public final String getType() {
        return type;
    }
}
