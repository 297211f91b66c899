/*
 * Wraps one shared Jackson 1.x ObjectMapper that skips unknown JSON properties. Each helper
 * catches Jackson and I/O errors, logs them at SEVERE through java.util.logging and returns null,
 * so callers must check for null instead of catching. toJsonObject builds a Jettison JSONObject
 * from the string that toJsonString produces.
 */
package com.cyridor.common.json;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Helper class contains static final single global object mapper, and helper methods for
 * serialization / deserialization. Helper used primarily to eliminate the need for casting the
 * class and throwing FileNotFoundExceptions or IOExceptions.
 *
 */
public class JsonHelper {

    final static ObjectMapper mapper = new ObjectMapper();

    static {
        // Runs once when the class loads, before any helper can use the mapper; without it, an
        // unknown field would raise JsonMappingException.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static <T> T fromJson(JSONObject pJson, Class<T> pClass) {
        T lReturn = null;
        try {
            // The Jettison object is turned into text and parsed again into pClass. A null pJson
            // throws NullPointerException, which none of the catch blocks handle.
            lReturn = mapper.readValue(pJson.toString(), pClass);
        }
        catch (JsonParseException lException) {
            Logger.getLogger (JsonHelper.class.getName()).log (Level.SEVERE, null, lException);
        }
        catch (JsonMappingException lException) {
            Logger.getLogger (JsonHelper.class.getName()).log (Level.SEVERE, null, lException);
        }
        catch (java.io.IOException lException) {
            Logger.getLogger (JsonHelper.class.getName()).log (Level.SEVERE, null, lException);
        }
        return lReturn;
    }

    public static <T> T fromJsonString(String pJson, Class<T> pClass) {
        T lReturn = null;
        try {
            lReturn = mapper.readValue(pJson, pClass);
        }
        catch (JsonParseException lException) {
            Logger.getLogger (JsonHelper.class.getName()).log (Level.SEVERE, null, lException);
        }
        catch (JsonMappingException lException) {
            Logger.getLogger (JsonHelper.class.getName()).log (Level.SEVERE, null, lException);
        }
        catch (java.io.IOException lException) {
            Logger.getLogger (JsonHelper.class.getName()).log (Level.SEVERE, null, lException);
        }
        return lReturn;
    }

    public static String toJsonString(Object pObject) {
        String lReturn = null;
        try {
            lReturn = mapper.writeValueAsString (pObject);
        }
        catch (JsonGenerationException lException) {
            Logger.getLogger (JsonHelper.class.getName()).log (Level.SEVERE, null, lException);
        }
        catch (JsonMappingException lException) {
            Logger.getLogger (JsonHelper.class.getName()).log (Level.SEVERE, null, lException);
        }
        catch (java.io.IOException lException) {
            Logger.getLogger (JsonHelper.class.getName()).log (Level.SEVERE, null, lException);
        }
        return lReturn;
    }

    /**
     * Exposes the shared instance, so reconfiguring it changes the behaviour of every helper in
     * this class.
     */
    public static ObjectMapper getMapper() {
        return mapper;
    }

    public static JSONObject toJsonObject(Object pObject)
            throws JSONException {
        // A JSONException from parsing the text propagates to the caller.
        String lJson = toJsonString(pObject);
        return new JSONObject(lJson);
    }

}
