/*
 * Parses the server's generic reply envelope (a retcode, a data object and an error message) into
 * public fields read by the response handlers.
 */
package com.cyridor.web;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    public static final int RETCODE_OK = 0;
    public static final int RETCODE_ERROR = 1;

    /**
     * Starts as RETCODE_ERROR, so a response never filled from JSON counts as failed.
     */
    public int retcode = 1;
    public JSONObject data = null;
    public String errMsg = null;

    public ApiResponse() {};

    public ApiResponse( JSONObject json) throws JSONException {

        { // handle generic response:
            this.retcode = json.optInt("retcode", RETCODE_ERROR);
            if (this.retcode == RETCODE_OK) {
                // On success the data object is required; if it is missing or not an object,
                // JSONException leaves the constructor.
                this.data = json.getJSONObject("data");
            } else {
                this.data = json.optJSONObject("data");
                this.errMsg = json.optString("err_msg");
            }
        }
    }
}
