package com.cyridor.geo;

import android.location.Address;

/**
 * Default filter that does nothing; returns the address unchanged.
 *
 */
public class AddressPassthrough {
	/**
	 * Returns the input as is, null included; subclasses can override to rewrite addresses.
	 */
	public Address filter(Address a){
		return a;
	}
}
