/*
 * Encrypts strings for card payments in two ways: with a random 128-bit AES key made once per
 * instance, and with an RSA public key built from a hex modulus and a hex exponent. The
 * constructor sets the state that the other methods read: it chooses the given modulus and
 * exponent or the built-in defaults, strips colons from the modulus, and generates the AES key.
 * encryptAes and encryptRsa both return single-line Base64, or an empty string when a checked
 * crypto exception is caught, and getAesKeyBase64 exposes the raw AES key in the same encoding.
 */
package com.cyridor.app.payment.gateway.util;

import android.util.Base64;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CardDataEncryptor {

    /**
     * Default RSA modulus as colon-separated hex bytes, used when the constructor gets a null or
     * empty key; the colons are removed before it is parsed.
     */
    private String cardKeyHex = "00:a9:c3:73:cf:38:47:23:4a:a1:16:57:96:91:45:d0:cb:82:d5:49:70:b8:ec:f4:20:ca:36:56:23:13:52:8d:9a:78:8b:91:2b:f2:1e:9b:b5:1e:f6:99:84:4c:2d:bb:f1:75:85:b2:5f:b3:67:05:2c:e0:55:6b:ae:15:28:2b:cc:f5:f9:de:28:aa:52:0c:57:b8:17:4f:6c:db:1b:03:41:76:1b:9d:cb:91:50:56:5b:63:3d:ea:aa:22:c4:1c:25:59:d5:12:a1:12:c6:db:a2:80:40:4c:f4:c8:90:3e:73:9d:2c:38:1c:ce:25:11:04:f1:67:9a:eb:98:54:43:f3:79:ff:17:3b:ec:28:82:8e:45:11:25:ac:75:9c:ae:17:5a:04:2a:03:9a:eb:73:c7:38:2e:b8:0a:c4:07:ea:f4:19:00:94:94:fa:c3:32:9f:8e:c1:90:a1:01:7e:09:94:37:93:2f:ce:dd:37:fe:91:03:a0:b9:3e:15:c4:0a:59:0c:41:7d:89:3a:78:cb:d3:64:26:a7:b9:d9:82:b5:4f:0c:26:02:13:b2:e4:91:05:73:3f:4f:58:36:af:e2:b0:fc:7a:63:12:38:11:3d:e8:16:81:db:50:61:15:34:4d:7d:1c:1a:a2:d7:74:d4:0a:fd:ac:3b:b1:42:1c:43:09";

    /**
     * Default public exponent in hex, used when no exponent is passed; encryptRsa parses it in
     * base 16.
     */
    private String publicExponentHex = "010001";

    private KeyGenerator keyGenerator;

    /**
     * Generated once in the constructor and reused by every encryptAes call; stays null if AES is
     * unavailable, in which case getAesKeyBase64 returns null.
     */
    private SecretKey aesKey;

    public CardDataEncryptor(String key, String exponent) {

        try {


            // Null and empty both fall back to the default, so a caller can override just one of
            // modulus and exponent.
            cardKeyHex = (key == null || key.isEmpty()) ? cardKeyHex : key;

            publicExponentHex = (exponent == null || exponent.isEmpty()) ? publicExponentHex : exponent;

            // Turns the colon-separated form into plain hex that BigInteger accepts in base 16,
            // e.g. "00:a9" becomes "00a9"; a key passed without colons is unchanged.
            cardKeyHex = cardKeyHex.replaceAll(":", "");

            keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(128);
            aesKey = keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException e) {
            // On failure the modulus and exponent are already set, so encryptRsa still works even
            // though the AES state stays null.
            e.printStackTrace();
        }
    }

    public String encryptAes(String text) {

        try {
            SecretKeySpec key = new SecretKeySpec(aesKey.getEncoded(), "AES");
            Cipher cipher;
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, key);

            // getBytes uses the platform default charset, so the encrypted bytes depend on that
            // charset.
            byte[] tst = text.getBytes();
            byte[] encrypted = cipher.doFinal(tst);

            // NO_WRAP keeps the Base64 output on one line with no trailing newline.
            return new String(Base64.encode(encrypted, Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        // Reached only after one of the exceptions above has been caught and printed.
        return "";
    }

    /**
     * Rebuilds the public key from the hex fields on every call, then encrypts the raw bytes
     * without padding; input longer than the modulus makes doFinal throw, which the catch below
     * turns into an empty string.
     */
    public String encryptRsa(String cardData) {

        try {
            byte[] data = cardData.getBytes();

            // A non-hex character in the modulus throws NumberFormatException here, which the
            // catch-all also handles.
            BigInteger BigIntCardKey = new BigInteger(cardKeyHex, 16);

            BigInteger BigIntPublicExponent = new BigInteger(publicExponentHex, 16);

            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(BigIntCardKey, BigIntPublicExponent);

            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);

            Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");

            rsa.init(Cipher.ENCRYPT_MODE, publicKey);

            byte[] encrypted = rsa.doFinal(data);

            return new String(Base64.encode(encrypted, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns null rather than an empty string when no AES key was generated.
     */
    public String getAesKeyBase64() {

        if (aesKey != null)
            return new String(Base64.encode(aesKey.getEncoded(), Base64.NO_WRAP));

        return null;
    }

}
