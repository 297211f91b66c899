/*
 * Runs a process-wide dispatcher thread that feeds queued HTTP requests to two sender threads
 * sharing one cookie store. enqueue appends to a FIFO list, and the dispatch loop polls every 2 ms
 * and gives the head request to each idle sender in turn. Senders post a finished request back
 * through the Handler. The Handler's thread then calls finish, which runs the callback's
 * onFinished and releases the request.
 */
package com.cyridor.web;

import android.os.Handler;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpManager extends Thread {


    private static HttpManager instance;

    private static final int SENDER_COUNT=2;

    public interface ResponseCallback
    {

        public int processResponse( HttpResponse response, int errorFlags);
        public void onFinished();
    }

    private final ArrayList<QueuedRequest> queue = new ArrayList<QueuedRequest> ();
    private final ArrayList<HttpSender> senders = new ArrayList<HttpSender> ();
    /**
     * Created along with the instance, so it posts to the looper of the thread that first calls
     * getInstance; onFinished callbacks run on that thread.
     */
    private Handler handler = new Handler();

    private int activeCount = 0;

    private HttpManager()
    {
        this.setName( "httpManager");

        HttpSender sender;
        CookieStore cookieStore = null ;
        for( int i=0; i< SENDER_COUNT; ++i )
        {
             sender = new HttpSender( handler );
             // The first sender's cookie store is given to the other sender, so both share session
             // cookies.
             if( cookieStore == null) cookieStore = sender.getCookieStore();
             else sender.setCookieStore( cookieStore );

             sender.start();
             senders.add( sender);
        }

    }

    public static HttpManager getInstance()
    {
        // Creates and starts the dispatcher on first use; later calls return the same instance.
        if( instance == null )
        {
            instance = new HttpManager();
            instance.start();
        }
        return instance;
    }

    public void enqueue( HttpUriRequest request, ResponseCallback callback )
    {
    synchronized( queue)
    {
        queue.add(  new QueuedRequest( request, callback, this)    );
    }
    }

    /**
     * Runs on the Handler's thread through QueuedRequest.run. clear nulls the request's sender,
     * which the sender thread takes as its signal to become idle.
     */
    public void finish( QueuedRequest queueItem )
    {
        queueItem.callback.onFinished();
        queueItem.clear();
        --activeCount;
    }

    @Override
    public void run()
    {


        int i=0;

        while( true )
        {
            synchronized( queue)
            {
                i=0;

                // Stops when the queue is empty or every sender has been tried once; the head is
                // always offered first, so requests leave in FIFO order.
                while( !queue.isEmpty() && i < senders.size() )
                {
                    HttpSender sender = senders.get(i);
                    if( !sender.isBusy() )
                    {
                        if( sender.offer( queue.get(0) ))
                        {
                            queue.remove(0);
                            ++activeCount;
                        }
                    }
                    ++i;
                }
            }
            // Polls every 2 ms instead of waiting on a signal; enqueue only needs the queue lock.
            try {Thread.sleep(2);} catch (InterruptedException e) {e.printStackTrace();}

        }

    }


}
