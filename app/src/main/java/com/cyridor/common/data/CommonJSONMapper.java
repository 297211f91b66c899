package com.cyridor.common.data;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

/**
 * The one Jackson mapper shared by the common data classes; unknown properties are ignored on
 * read, and classes without properties write as empty objects.
 */
public class CommonJSONMapper {
    /**
     * Shared by every caller, so any configure call on it changes the behaviour for all of them;
     * the static block runs before get can return it.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    static {
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
    }

    public static ObjectMapper get() {
        return mapper;
    }
}
