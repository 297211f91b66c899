/*
 * Stand-in for the Conekta card-token SDK (io.conekta.conektasdk), a payment service that can't
 * be reached here: it keeps the public key and API version that Token uses.
 */
package io.conekta.conektasdk;

import android.app.Activity;

public class Conekta {
    static String publicKey;
    static String apiVersion;

    public static void setPublicKey(String key) {
        publicKey = key;
    }

    public static void setApiVersion(String version) {
        apiVersion = version;
    }

    /** The real SDK sends a device fingerprint; there is nothing to send it to here. */
    public static void collectDevice(Activity activity) {
    }
}
