/*
 * Base for clients of a JSON API reached at one base URL: subclasses supply getBaseUrl and call
 * getJson or postJson. Each request is queued on the shared HttpManager with a
 * JsonResponseHandler, which reads and parses the reply on a sender thread. On the Handler's
 * thread, that handler then calls the listener's onSuccess or onError. Errors reach the
 * ErrorHandler twice: first notifyError with the full code, then showError with whatever mask the
 * listener's onError returns. Send, success and error counts go to one static HttpStats shared by
 * all instances.
 */
package com.cyridor.web;

import android.util.Log;

import com.cyridor.devicetracker.datatypes.FlagBits;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonApiClient
{
	static HttpStats stats = new HttpStats();

    protected abstract String getBaseUrl();
    private ErrorHandler errorHandler;

    protected JsonApiClient( ErrorHandler errorHandler)
    {
            this.errorHandler=errorHandler;
    }

    protected void getJson( String method, JSONObject data, ApiCallback listener, Object userData) {
         try {
            // The timestamp parameter makes each URL unique, and the request JSON is URL-encoded
            // into the data parameter.
            String uri = this.getBaseUrl() + "?get="+method+"&data=" + URLEncoder.encode(data.toString(), "UTF-8") +"&tcs_="+Long.toString( System.currentTimeMillis() );
            HttpGet req = new HttpGet( uri);
            req.setHeader( "Cache-Control", "no-cache" ) ;

            HttpManager.getInstance().enqueue(req, new JsonResponseHandler(method, userData, listener, req));
            // A GET carries no body, so it records zero bytes sent.
            stats.recordSend(method, 0);

        } catch( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
    }

    /**
     * Send a web API POST request to the server.
     * @param method name
     * @param data content
     * @param listener Response listener.
     */
    protected void postJson( String method, JSONObject data, ApiCallback listener, Object userData) {
        try {
            JSONObject json = new JSONObject();
            // The POST body wraps the call as one object whose method field is the name and whose
            // data field is the given JSON.
            json.put("method", method);
            json.put("data", data);

            HttpPost req = new HttpPost( this.getBaseUrl()+"?tcs_="+Long.toString( System.currentTimeMillis() ) );
            req.setHeader( "Cache-Control", "no-cache" ) ;

            String json_string = json.toString();
            StringEntity customEntity = new StringEntity( json_string, "UTF-8" );
            req.setEntity( customEntity );

            HttpManager.getInstance().enqueue( req, new JsonResponseHandler( method, userData, listener , req) );
            // Counted as sent once queued; the byte count is the length of the encoded body.
            stats.recordSend(method, customEntity.getContentLength() );
        } catch( JSONException e ) {
            e.printStackTrace();
        } catch( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
    }

    public static HttpStats getStats()
    {
    return stats ;
    }

    /**
     * Handles the response from the web API server.
     */
    private class JsonResponseHandler implements HttpManager.ResponseCallback
    {

        HttpRequest request;

        String action;
        Object tag;
        ApiCallback callback;
        /**
         * Starts with retcode RETCODE_ERROR; processResponse overwrites it on each attempt.
         */
        ApiResponse response = new ApiResponse();

        public JsonResponseHandler( String action, Object tag, ApiCallback listener, HttpRequest request ) {
            this.action = action;
            this.tag = tag;
            this.callback = listener;
            this.request = request;
        }


        /**
         * Called when response from server has been received.
         */
        @Override
        public int processResponse( HttpResponse resp, int errorFlags)
        {
            // Default failure flag: every path that does not return 0 ends with 0x8000, unless the
            // body failed to parse.
            int flags = 0x8000;
            // Reset before each attempt so that a failed earlier GET attempt leaves no bits
            // behind; after a failure, the bits are OR-ed in below.
            this.response.retcode = 0;
            int status = 0;
            // Status is read only when a response arrived without a transport error; otherwise it
            // stays 0 and the request fails with 0x8000.
            if( resp != null) if( errorFlags == 0) status = resp.getStatusLine().getStatusCode();

            if( errorFlags == 0 && status == 200 ) {
                try {
                    ByteArrayOutputStream o = new ByteArrayOutputStream();
                    resp.getEntity().writeTo( o );

                    String str = o.toString();
                    o.close();
                    JSONObject json = new JSONObject(str);
                    // An error retcode from the server still returns 0 below, so it is not
                    // retried; it reaches onError through the stored retcode.
                    this.response = new ApiResponse( json );
                    if( !FlagBits.isZero( this.response.retcode)  ) {
                        Log.d( "JSONTCService", "rest error:\n" + request.getRequestLine().getUri() + " : " + this.action +"\n" + json.toString(2));
                    }
                    stats.recordSuccess(this.action, resp.getEntity().getContentLength() );
                    return 0;
                } catch( IOException e ) {
                    e.printStackTrace();
                } catch( JSONException e ) {
                    // Covers an unparseable body or an OK envelope without a data object;
                    // ErrorToaster shows 0x4000 in preference to the network flag.
                    flags = 0x4000;
                }
            } // else http error
            // Example: a 500 status gives retcode 0x8000 and a broken body gives 0x4000; the
            // nonzero return makes the sender try a GET again.
            this.response.retcode |= flags;

            stats.recordError(this.action,0);
            return flags;
        }

        @Override
        public void onFinished()
        {
            if( this.response.retcode  == ApiResponse.RETCODE_OK ) callback.onSuccess( this.action , this.tag , this.response.data );
            else {
                // Listeners hear about bits 2, 4 and 16 whatever the callback does; only the mask
                // that onError returns gets toasted, so returning 0 shows nothing.
                errorHandler.notifyError(this.response.retcode);
                int shown = callback.onError( this.action , this.tag , this.response.retcode );
                errorHandler.showError( shown );
            }
        }



    }

}
