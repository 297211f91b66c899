/*
 * Turns API error bit masks into throttled toast messages and listener notifications. The
 * constructor builds one reusable toast per known bit (2, 4, 0x8000, 0x4000), and each one shows
 * at most once per 15 seconds. showError toasts bits 2 and 4 and the malformed or network bits,
 * but passes bit 16 to listeners. notifyError only forwards bits 2, 16 and 4 to the registered
 * listeners.
 */
package com.cyridor.web;

import android.content.Context;
import android.widget.Toast;

import com.cyridor.devicetracker.datatypes.FlagBits;

import java.util.ArrayList;
import java.util.HashMap;

public class ErrorToaster implements ErrorHandler
{
    public interface MessageSource
    {
        static enum ErrorCode {nologin, nopermission, networkerror };
        public String getMessage( ErrorCode code );
    }
    Context context;
    /**
     * Keyed by single error bits; showToast ignores any key not listed here.
     */
    HashMap<Integer, ThrottledToast> toasts = new HashMap<Integer, ThrottledToast> ();

    ArrayList<ErrorListener> listeners = new ArrayList<ErrorListener> () ;

    public ErrorToaster( Context context, MessageSource ms)
    {
        this.context = context;

        toasts.put( 2, new ThrottledToast( Toast.makeText( this.context, ms.getMessage( MessageSource.ErrorCode.nologin), Toast.LENGTH_SHORT  ) ));
        toasts.put( 4, new ThrottledToast( Toast.makeText( this.context, ms.getMessage( MessageSource.ErrorCode.nopermission), Toast.LENGTH_SHORT  ) ));

        toasts.put( 0x8000, new ThrottledToast( Toast.makeText( this.context, ms.getMessage( MessageSource.ErrorCode.networkerror), Toast.LENGTH_SHORT  ) ));
        toasts.put( 0x4000, new ThrottledToast( Toast.makeText( this.context, "malformed reply", Toast.LENGTH_SHORT  ) ));
    }

    private void notifyListeners( int errorCode )
    {
        for( ErrorListener listener : listeners) listener.onError( errorCode) ;
    }
    private void showToast( int errorCode )
    {
        ThrottledToast t = toasts.get( errorCode);
        long now = System.currentTimeMillis();
        if( t != null ) t.showIfDue( now );
    }
    @Override
    public void showError( int errorMask )
    {
       // Only the low 16 bits count, so higher bits in a retcode are dropped before testing.
       errorMask&=0xffFF;
       // Each test passes just its one bit as the key: mask 0x8006 gives keys 2 and 4 here and
       // 0x8000 below.
       if( FlagBits.intersects( errorMask , 2 ) ) showToast( errorMask&2 );
       if( FlagBits.intersects( errorMask , 16 ) ) notifyListeners( 16 );
       if( FlagBits.intersects( errorMask , 4 ) ) showToast( errorMask&4 );

       // The malformed-reply bit wins: with both 0x4000 and 0x8000 set, only the malformed toast
       // is shown.
       if( FlagBits.intersects( errorMask, 0x4000) ) showToast( errorMask&0x4000 ) ;
       else if( FlagBits.intersects( errorMask, 0x8000) ) showToast( errorMask&0x8000 ) ;
    }

    @Override
    public void notifyError( int errorMask )
    {
        errorMask&=0xffFF;
        if( FlagBits.intersects( errorMask , 2 ) ) notifyListeners( 2 );
        if( FlagBits.intersects( errorMask , 16 ) ) notifyListeners( 16 );
        if( FlagBits.intersects( errorMask , 4 ) ) notifyListeners( 4 );

    }

    public void addListener( ErrorListener listener )
    {
        // Duplicate registrations are ignored, so a listener is notified once per bit.
        if( !this.listeners.contains( listener )) this.listeners.add( listener );
    }
    public void removeListener( ErrorListener listener )
    {
        this.listeners.remove( listener );
    }
    private class ThrottledToast
    {
        /**
         * Zero makes the first call due, because any current clock time is far more than 15
         * seconds past it.
         */
        long lastShownAt = 0;
        Toast toast;

        public ThrottledToast( Toast toast)
        {
           this.toast = toast;
        }
        public void showIfDue( long at )
        {
            long tDiff = at - lastShownAt ;

            // Requires strictly more than 15000 ms since the last showing; a call inside that
            // window is dropped, not delayed.
            if( tDiff > 15000 )
            {
                toast.show();
                this.lastShownAt = at ;
            }
        }
    }

    public interface ErrorListener
    {
        public void onError( int errorCode );
        public void onClear();
    }
}
