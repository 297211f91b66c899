package com.cyridor.common.data.evact;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonRawValue;

/**
 * An action of a type, for the listed domains; data is the action's own JSON, kept as text for
 * the executor of that type to read.
 */
public class EvActAction {
    public String type;
    public ArrayList<String> domains;
    public String data;

    @JsonProperty("data")
    public void setData(JsonNode node) {
        // Any JSON value is kept as its text, e.g. the object {"a":1} becomes the string {"a":1}.
        data = (node == null) ? null : node.toString();
    }

    @JsonProperty("data")
    @JsonRawValue
    public String getData() {
        return data;
    }
}
