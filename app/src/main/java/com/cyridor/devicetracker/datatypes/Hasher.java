/*
 * Wraps one MD5 digest and one Random behind a shared static instance, which TrackPoint.digest
 * uses.
 */
package com.cyridor.devicetracker.datatypes;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Hasher {
	
	MessageDigest md5 = null;
	Random random = null;
	
	public static Hasher instance = new Hasher();
	
	public Hasher() {
		super();
		try {
			random = new Random();
			md5 = MessageDigest.getInstance("MD5");
		}catch(NoSuchAlgorithmException e) {
			System.err.println(e);
		}
	}
	
    /**
     * Synchronized because the single MessageDigest is shared by every caller. If MD5 was
     * unavailable, md5 stays null and this throws NullPointerException.
     */
    synchronized public byte[] md5Digest(byte[] data) {
    	return md5.digest(data);
    }

    public int nextRandomInt() {
    	return random.nextInt();
    }
    
    public long nextRandomLong() {
    	return random.nextLong();
    }
    
}
