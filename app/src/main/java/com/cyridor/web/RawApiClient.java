/*
 * Sends requests whose paths or bodies the caller builds directly under a fixed base URL, and
 * hands the parsed JSON reply to an ApiCallback. Both kinds of request go through the shared
 * HttpManager with a RawResponseHandler. That handler parses the body on a sender thread and
 * reports from onFinished on the Handler's thread. Unlike JsonApiClient, it keeps no stats, does
 * not unwrap an envelope and never calls showError.
 */
package com.cyridor.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RawApiClient
{
	protected String baseUrl;

    private ErrorHandler errorHandler;

    protected RawApiClient( String baseUrl, ErrorHandler errorHandler)
    {
			this.baseUrl=baseUrl;
            this.errorHandler=errorHandler;
    }

    protected void getRaw(String method, String query, ApiCallback listener, Object userData)
    {
        // Method and query are appended as given: base, users and a=1 give base followed by
        // users?a=1, with no encoding applied here.
        String uri=this.baseUrl+method+"?"+query;

        HttpGet req=new HttpGet( uri);
        HttpManager.getInstance().enqueue( req, new RawResponseHandler(  method , userData, listener)  );
    }
	protected void postJsonObject(JSONObject jsonObject, ApiCallback listener, Object userData) {
		try {
        	HttpPost req = new HttpPost( this.baseUrl+"?tcs_="+Long.toString( System.currentTimeMillis() ) );
        	req.setHeader( "Cache-Control", "no-cache" ) ;
        	req.setHeader("Content-Type", "application/json");
        	req.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));

        	// The action name is empty for posts, so callbacks can't tell posts apart by action.
        	HttpManager.getInstance().enqueue( req, new RawResponseHandler( "", userData, listener) );

		} catch( UnsupportedEncodingException e ) {
			e.printStackTrace();
		}

	}

	private class RawResponseHandler implements HttpManager.ResponseCallback
	{
        JSONObject json;
        int httpStatus = 0 ;
        int errorFlags = 0;
        ApiCallback callback;
        String action;
        Object tag;


		public RawResponseHandler( String action, Object tag, ApiCallback callback)
		{
            this.action = action ; this.tag = tag ; this.callback=callback;
		}
        @Override
        public int processResponse( HttpResponse response, int errorFlags )
        {
            // A transport error or a missing response counts as an HTTP failure, flag 0x8000.
            if(  errorFlags == 0 && response != null)
            {
                StatusLine sl = response.getStatusLine();
                if( sl != null) httpStatus = sl.getStatusCode();

                try {
                    ByteArrayOutputStream o = new ByteArrayOutputStream();
                    // The body is read whatever the status, so JSON error bodies from non-200
                    // replies also end up in json.
                    response.getEntity().writeTo( o );

                    String str = o.toString();
                    o.close();
                    json = new JSONObject(str) ;
                    // A parsed non-200 body is an HTTP error; a 200 clears an earlier try's flags.
                    this.errorFlags = httpStatus == 200 ? 0 : 0x8000;
                    return 0;

                } catch( IOException e ) {
                    this.errorFlags = 0x8000;
                    e.printStackTrace();
                } catch( JSONException e ) {
                    // A parse failure returns 0x4000, so a GET is tried a second time.
                    this.errorFlags = 0x4000;
                }
            }
            else {
                this.errorFlags = 0x8000;
            }
            return this.errorFlags;

        }
        @Override
        public void onFinished()
        {
            // Success needs both a 200 status and parsed JSON; a 200 with an unparseable body
            // leaves json null and goes to onError with 0x4000.
            if( httpStatus == 200 && this.json != null) callback.onSuccess(action, tag, json);
            else {
                // errorHandler may be null here, and the value that onError returns is not used.
                if( errorHandler != null) errorHandler.notifyError(errorFlags);
                callback.onError( action, tag, errorFlags);
            }
        }
	}

}
