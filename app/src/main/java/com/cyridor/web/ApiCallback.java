/*
 * Receives an API call's JSON result or its error flags; onError returns the flags to display.
 */
package com.cyridor.web;

import org.json.JSONObject;

public interface ApiCallback
{
    public int onError(  String action, Object tag, int flags );
    public void onSuccess(String action, Object tag, JSONObject json );
}
