/*
 * Converts between Java objects, JSON text and org.json JSONObject using one shared Jackson
 * ObjectMapper. Each conversion logs a failure at SEVERE and returns null instead of throwing.
 * toJsonObject serialises with toJson and then parses the resulting text into a JSONObject.
 */
package com.cyridor.app.util;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    
    /**
     * A single mapper is shared by every method here and is returned by getMapper, so
     * configuration changed through it affects all conversions.
     */
    static ObjectMapper mapper = new ObjectMapper();
    
    /**
     * Converts by serialising the JSONObject to text and letting Jackson read that text.
     */
    public static <T> T fromJsonObject(JSONObject json,Class<T> type){
        try {
            return mapper.readValue(json.toString(), type);
        } catch (JsonParseException ex) {
            Logger.getLogger(JsonUtils.class.getName()).log(Level.SEVERE, null, ex);
        } catch (JsonMappingException ex) {
            Logger.getLogger(JsonUtils.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(JsonUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Null after a logged failure; callers must check for it.
        return null;
    }


    
    public static <T> T fromJson(String json,Class<T> type){
        try {
            return mapper.readValue(json, type);
        } catch (JsonParseException ex) {
            Logger.getLogger(JsonUtils.class.getName()).log(Level.SEVERE, null, ex);
        } catch (JsonMappingException ex) {
            Logger.getLogger(JsonUtils.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(JsonUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
    
    public static String toJson(Object o){
        try {
            return mapper.writeValueAsString(o);
        } catch (JsonGenerationException ex) {
            Logger.getLogger(JsonUtils.class.getName()).log(Level.SEVERE, null, ex);
        } catch (JsonMappingException ex) {
            Logger.getLogger(JsonUtils.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(JsonUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
    
    public static ObjectMapper getMapper(){
        return mapper;
    }

    /**
     * The object is serialised to text and parsed again; a JSONException from that parse reaches
     * the caller.
     */
    public static JSONObject toJsonObject(Object o) throws JSONException {
        return new JSONObject(toJson(o));

    }
    
}
