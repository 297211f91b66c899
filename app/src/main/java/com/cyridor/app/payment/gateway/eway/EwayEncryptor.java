/*
 * RSA-encrypts a string under a public key given in Base64. The constructor turns the key into a
 * BigInteger modulus. encrypt then pads the text per PKCS#1 v1.5, raises it to the exponent modulo
 * the modulus and returns the result in Base64. The private helpers convert between Base64 and hex
 * because BigInteger parses and prints hex.
 */
package com.cyridor.app.payment.gateway.eway;

import java.math.BigInteger;
import java.security.SecureRandom;

public class EwayEncryptor {
	String base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	char padChar = '=';
	String hexAlphabet = "0123456789abcdefghijklmnopqrstuvwxyz";
	BigInteger modulus;
	BigInteger exponent;


	public EwayEncryptor(String key) {

		// A key that fails to parse leaves the modulus null, and encrypt then returns an empty
		// string.
		try {
			modulus = new BigInteger(base64ToHex(key), 16);
			exponent = new BigInteger(base64ToHex("AQAB"), 16);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Each Base64 character holds six bits, so two characters give three hex digits. For example,
	 * "QQ" (16, 16) gives "4" and then "1", producing "41". Characters outside the alphabet are
	 * skipped, and '=' ends the input.
	 */
	private String base64ToHex(String data) {
		String ret = "";
		int i;
		int k = 0;	// b64 state, 0-3
		int slop = 0;
		for (i = 0; i < data.length(); i++) {
			if (data.charAt(i) == padChar)
				break;
			int v = base64Alphabet.indexOf(data.charAt(i));
			if (v < 0)
				continue;
			if (k == 0) {
				ret += hexDigit(v >> 2);
				slop = v & 3;
				k = 1;
			} else if (k == 1) {
				ret += hexDigit((slop << 2) | (v >> 4));
				slop = v & 0xf;
				k = 2;
			} else if (k == 2) {
				ret += hexDigit(slop);
				ret += hexDigit(v >> 2);
				slop = v & 3;
				k = 3;
			} else {
				ret += hexDigit((slop << 2) | (v >> 4));
				ret += hexDigit(v & 0xf);
				k = 0;
			}
		}
		if (k == 1)
			ret += hexDigit(slop << 2);
		return ret;
	}

	private String hexToBase64(String hex) {
		String ret = "";
		int i;
		// Reads three hex digits (12 bits) at a time and writes two Base64 characters. One or two
		// leftover digits are shifted into a final character.
		for (i = 0; i + 3 <= hex.length(); i += 3) {
			int c = Integer.parseInt(hex.substring(i, i + 3), 16);
			ret = ret + base64Alphabet.charAt(c >> 6) + base64Alphabet.charAt(c & 63);
		}
		if (i + 1 == hex.length()) {
			int c = Integer.parseInt(hex.substring(i, i + 1), 16);
			ret += base64Alphabet.charAt(c << 2);
		} else if (i + 2 == hex.length()) {
			int c = Integer.parseInt(hex.substring(i, i + 2), 16);
			ret = ret + base64Alphabet.charAt(c >> 2) + base64Alphabet.charAt((c & 3) << 4);
		}
		// Adds '=' until the length is a multiple of four.
		while ((ret.length() & 3) > 0)
			ret += padChar;
		return ret;
	}

	/**
	 * Fills the block from its end: the UTF-8 bytes of the text, then a zero separator, then
	 * nonzero random bytes, then 2, then a leading 0, using exactly n bytes. The leading zero
	 * keeps the BigInteger positive. Returns null when the text leaves fewer than 11 bytes of
	 * room.
	 */
	private BigInteger pkcs1Pad(String data, int n) {
		if (n < data.length() + 11) {
			System.out.println("Message too long for RSA");
			return null;
		}
		byte[] ba = new byte[n];
		int i = data.length()-1;
		while (i >= 0 && n > 0) {
			int c = Character.codePointAt(data, i--);

			if (c < 128) { // encode using utf-8
				ba[--n] = (byte) c;
			} else if ((c > 127) && (c < 2048)) {
				ba[--n] =  (byte) ((c & 63) | 128);
				ba[--n] =  (byte) ((c >> 6) | 192);
			} else {
				ba[--n] = (byte) ((c & 63) | 128);
				ba[--n] = (byte) (((c >> 6) & 63) | 128);
				ba[--n] = (byte) ((c >> 12) | 224);
			}
		}
		ba[--n] = 0;
		SecureRandom rng = new SecureRandom();
		byte[] x = new byte[1];
		while (n > 2) {
			x[0] = 0;
			while (x[0] == 0)
				rng.nextBytes(x);
			ba[--n] = x[0];
		}
		ba[--n] = 2;
		ba[--n] = 0;

		return new BigInteger(ba);
	}

	public String encrypt(String data) {
		if (modulus == null || exponent == null)
			return "";

		// The block size in bytes, rounded up from the bit length of the modulus. A 2048-bit
		// modulus gives 256.
		int k = (modulus.bitLength() + 7) >> 3;

		BigInteger m = pkcs1Pad(data, k);
		if (m == null) return null;
		
		BigInteger c = rawEncrypt(m);
		if (c == null) return null;
		
		String h = c.toString(16);
		// An odd-length hex string gets a leading zero so that it describes whole bytes.
		if ((h.length() & 1) == 0) {
			return hexToBase64(h);
		} else {
			return hexToBase64("0" + h);
		}
	}

	private BigInteger rawEncrypt(BigInteger x) {
		return x.modPow(exponent, modulus);
	}

	private char hexDigit(int n) {
		return hexAlphabet.charAt(n);
	}

}
