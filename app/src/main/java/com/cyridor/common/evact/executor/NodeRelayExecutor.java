/*
 * Base for node_relay executors. The constructor parses the action data JSON into a domain list,
 * and getTargets returns that list for every event; subclasses supply execute. A parse failure
 * surfaces as an IOException from the constructor.
 */
package com.cyridor.common.evact.executor;

import com.cyridor.common.data.CommonJSONMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class NodeRelayExecutor implements EvActExecutor {
    public static final String TYPE = "node_relay";

    public static class NodeRelayConfig {
        public ArrayList<String> domains = new ArrayList<>();
    }

    protected final NodeRelayConfig config;

    protected NodeRelayExecutor(String evActData) throws IOException {
        this.config = CommonJSONMapper.get().readValue(evActData, NodeRelayConfig.class);
    }

    @Override
    public Collection<String> getTargets(String event) {
        return config.domains;
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
