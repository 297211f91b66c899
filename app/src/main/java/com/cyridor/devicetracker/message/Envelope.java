/*
 * Carries a message body with an id and a format code, and maps it to and from JSON with "type",
 * "id" and "data" keys. Format codes and names convert both ways through formatFromName and
 * nameOfFormat, with FORMAT_NONE and "none" as the fallback. For the JSON format the data string
 * holds a serialized object that is embedded as a nested object; other formats send the string as
 * it is.
 */
package com.cyridor.devicetracker.message;

import org.json.JSONException;
import org.json.JSONObject;

public class Envelope {
    public static final int FORMAT_NONE = 0;
    public static final int FORMAT_JSON = 1;
    public static final int FORMAT_TEXT = 2;
    public static final int FORMAT_COMMAND = 3;

    public static final String NAME_NONE = "none";
    public static final String NAME_JSON = "json";
    public static final String NAME_TEXT = "text";
    public static final String NAME_COMMAND = "command";

    public int id;
    public int format;

    public String data;

    public Envelope(int format, String data) {
        this.id = 0;
        this.format = format;
        this.data = data;
    }

    /**
     * The name must be non-null; any unrecognised name, such as "xml", maps to FORMAT_NONE.
     */
    public static int formatFromName(String name) {
        if( name.equals(NAME_JSON)) {
            return FORMAT_JSON;
        }
        if( name.equals(NAME_TEXT)) {
            return FORMAT_TEXT;
        }
        if( name.equals(NAME_COMMAND)) {
            return FORMAT_COMMAND;
        }
        return FORMAT_NONE;
    }

    public static String nameOfFormat(int format) {
        switch(format) {
            case FORMAT_JSON: return NAME_JSON;
            case FORMAT_TEXT: return NAME_TEXT;
            case FORMAT_COMMAND: return NAME_COMMAND;
        }
        return NAME_NONE;
    }

    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";
    public static final String KEY_ID = "id";

    public void readJson(JSONObject jobj) throws JSONException {
        format = formatFromName(jobj.getString(KEY_TYPE));
        // For the JSON format the data field must be an object, and it is stored in string form so
        // toJson can parse it back.
        if( format == FORMAT_JSON ) {
            data = jobj.getJSONObject(KEY_DATA).toString();
        } else {
            data = jobj.getString(KEY_DATA);
        }
        id = jobj.getInt(KEY_ID);

    }

    public JSONObject toJson() throws JSONException {
        JSONObject jobj = new JSONObject();
        jobj.put(KEY_TYPE,nameOfFormat(format));
        jobj.put(KEY_ID,id);
        // For the JSON format, data must parse as a JSON object or a JSONException is thrown.
        if( format == FORMAT_JSON ) {
            jobj.put(KEY_DATA,new JSONObject(data));
        } else {
            jobj.put(KEY_DATA,data);
        }
        return jobj;
    }

    /**
     * Defaults are set first, but readJson throws a JSONException if type, data or id is missing.
     */
    public Envelope(JSONObject jobj) throws JSONException {
        this.id = 0;
        this.format = FORMAT_NONE;
        this.data = "";
        this.readJson(jobj);
    }

}
