/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package com.cyridor.devicetracker.protocol;

public class ProtocolMarker {

}
