/*
 * Takes API error bit masks, either to show to the user or only to notify listeners.
 */
package com.cyridor.web;

public interface ErrorHandler {
    public void showError( int errorCode);
    public void notifyError( int errorCode);
}
