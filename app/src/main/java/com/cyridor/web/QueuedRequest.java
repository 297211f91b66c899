/*
 * Carries one request and its callback from the queue through a sender and back to the manager. It
 * is the Runnable posted to the Handler, and run hands it to finish.
 */
package com.cyridor.web;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public class QueuedRequest implements Runnable
{
	HttpUriRequest request;
    public HttpManager.ResponseCallback callback;

    HttpManager manager;
    /**
     * True until a sender starts executing the request, so it is executed only once.
     */
    public boolean fresh = true;
    HttpSender sender = null;

    public static final int STATE_NEW = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;

    public QueuedRequest( HttpUriRequest request, HttpManager.ResponseCallback callback, HttpManager manager)
    {
        this.request=request;
        this.callback=callback;
        this.manager = manager;
    }

    /**
     * Dropping sender here is the signal the owning HttpSender uses to free its slot.
     */
    public void clear()
    {
          this.request=null;
          this.callback=null;
        this.manager = null;
        this.sender = null;
    }

    public int processResponse( HttpResponse response, int errorFlags)
    {
        // After clear, calls return 0 and do nothing.
        if( callback != null) return callback.processResponse( response, errorFlags) ;
        else return 0;
    }

    @Override
    public void run()
    {
        manager.finish( this );
    }

}
