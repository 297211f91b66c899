/*
 * Worker thread that executes one queued HTTP request at a time with its own Apache client. The
 * dispatcher hands a request in through offer, and the run loop picks it up and executes it with
 * retries. The loop then feeds the response, or an error code, to the request's callback and posts
 * the request to the Handler. The slot stays taken until finish clears the request; a later pass
 * of the loop detects this and frees the slot.
 */
package com.cyridor.web;

import android.os.Handler;

import java.io.IOException;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * Class for sending requests to server and processing the response.
 */
public class HttpSender extends Thread {

    /**
     * Codes passed to processResponse when no response was obtained; NO_ERROR means a response
     * reached the callback.
     */
    public static final int NO_ERROR = 0;
    public static final int PROTOCOL_ERROR = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int UNKNOWN_ERROR = 3;

    private final DefaultHttpClient client = new DefaultHttpClient();

    private QueuedRequest current;

    private final Object lock = new Object();
    private Handler handler;


    protected HttpSender( Handler handler)
    {
        this.handler = handler;
        this.setName( "httpSender");
        HttpParams params = new BasicHttpParams();
        // Both the connection timeout and the socket read timeout are 15 seconds.
        HttpConnectionParams.setConnectionTimeout( params, 15000);
        HttpConnectionParams.setSoTimeout( params, 15000);
        client.setParams( params );


        client.getParams().setParameter( CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8" );
        client.getParams().setParameter( CoreProtocolPNames.HTTP_ELEMENT_CHARSET, "UTF-8" );
        client.setKeepAliveStrategy( new ConnectionKeepAliveStrategy() {
            public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
                // Honor 'keep-alive' header
                HeaderElementIterator it = new BasicHeaderElementIterator(
                        response.headerIterator(HTTP.CONN_KEEP_ALIVE));
                while (it.hasNext()) {
                    HeaderElement he = it.nextElement();
                    String param = he.getName();
                    String value = he.getValue();
                    if (value != null && param.equalsIgnoreCase("timeout")) {
                        try {
                            // Converts the server's timeout in seconds to milliseconds, one second
                            // short and never below zero: timeout=5 gives 4000 ms, and timeout=0
                            // gives 0.
                            return Math.max( Long.parseLong(value) * 1000 - 1000, 0 ) ;
                        } catch(NumberFormatException ignore) {
                        }
                    }
                }

                // Without a usable timeout parameter, connections are kept alive for 14 seconds.
                return 14 * 1000;
            }

        } );

    }

    public boolean offer( QueuedRequest request )
    {
        synchronized( lock)
        {
            // Only an empty slot accepts a request; the sender mark set here is what the run loop
            // later checks.
            if( current == null )
            {
        		request.sender = this;
            	current = request;
            	return true ;
            }
        }
        return false;
    }

    @Override
    public void run()
    {
        QueuedRequest activeRequest;
        // Poll interval in ms: 1 after taking a request, and back to 10 once the slot is released.
        int sleep = 10;
        while( true )
        {
            activeRequest = null;

             synchronized( lock)
             {
                 if( current != null)
                 {
                     // After finish, QueuedRequest.clear nulls sender, so this branch also frees
                     // the slot of a completed request, not only of a cancelled one.
                     if( current.sender != this ) { // cancelled:
                         current = null;
                         activeRequest = null;
                         sleep = 10;
                     }
                     else if (current.fresh)
                     {
                         // fresh is cleared so each request is executed once; while the request
                         // waits for finish, the last branch leaves it alone.
                         sleep = 1;
                         current.fresh = false;
                         activeRequest = current;
                     }
                     else
                     {
                        activeRequest = null;
                     }
                 }
             }
             if (activeRequest != null) {
                 int errorFlags = NO_ERROR;
                 boolean ok = false;
                 try {
                     // Only GET requests get a second attempt; all other requests are executed
                     // once.
                     int maxRetries = activeRequest.request.getMethod().equals("GET") ? 2 : 1;
                     for (int retries = 0; retries < maxRetries; ++retries) {
                         errorFlags = NO_ERROR;
                         try {

                             // Serializes use of this sender's client.
                             synchronized (client) {

                                 HttpResponse response = client.execute(activeRequest.request);
                                 // errorFlags 0 tells the callback that a response arrived; a
                                 // nonzero return counts as failure and leads to a retry.
                                 int result = activeRequest.processResponse(response, 0);
                                 if (response.getEntity() != null) response.getEntity().consumeContent(); // probably unnecessary
                                 ok = result == NO_ERROR;
                                 if (!ok) {
                                     try {
                                         // Pauses 300 ms before the next attempt while still
                                         // holding the client lock.
                                         Thread.sleep(300);
                                     } catch (InterruptedException e) {
                                     }
                                 }
                             }

                         } catch (ClientProtocolException cpe) {
                             // A caught exception leaves ok false, and the loop moves on to the
                             // next attempt, if there is one.
                             errorFlags = PROTOCOL_ERROR;
                         } catch (IOException ioe) {
                             errorFlags = NETWORK_ERROR;
                         }
                         if (ok) break;
                     }
                 } catch (NullPointerException npe)
                 {
                 	// A NullPointerException ends the attempts and aborts the request; errorFlags
                 	// from an earlier attempt can still trigger the error callback below.
                 	activeRequest.request.abort();
                 }

                 if( !ok && errorFlags != NO_ERROR) {
                     // With no response, the callback records errorFlags as the failure.
                     activeRequest.processResponse(null, errorFlags);
                 }

                 // Posted whether the attempts succeeded or failed, so the Handler thread runs
                 // finish and onFinished.
                 handler.post( activeRequest );
             }

             try {Thread.sleep( sleep);}  catch( InterruptedException e ) {e.printStackTrace();}


        }

    }

    public CookieStore getCookieStore()
    {

    return client.getCookieStore() ;
    }

    public boolean isBusy()
    {
       // True from offer until the run loop sees the cleared request and drops it.
       return current != null;
    }



    public void setCookieStore( CookieStore cookieStore )
    {
        client.setCookieStore( cookieStore );
    }
}
