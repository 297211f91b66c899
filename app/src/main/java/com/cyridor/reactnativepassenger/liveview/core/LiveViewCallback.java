/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.cyridor.reactnativepassenger.liveview.core;

public interface LiveViewCallback {
}
