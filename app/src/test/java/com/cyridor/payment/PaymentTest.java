/*
 * Exercises the payment module's registerCard and encryptCSC calls and the card validation rules
 * behind them. A single RSA key pair is shared by every test; its public modulus is handed to the
 * EwayGateway as merchantId. The tests then decrypt what the local server or the module returns
 * with the private key. Each test starts a server from StandInServer, points PaymentManager at it
 * through shared preferences, and drives the "TcPayment" module, whose promises settle into
 * "resolve:" or "reject:" strings.
 */
package com.cyridor.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.util.Base64;

import com.cyridor.app.Example;
import com.cyridor.app.MainApplication;
import com.cyridor.app.managers.PaymentManager;
import com.cyridor.app.payment.gateway.eway.EwayGateway;
import com.cyridor.app.payment.gateway.util.PaymentGateway;
import com.cyridor.app.payment.util.CardTypes.CardType;
import com.cyridor.app.payment.util.CreditCardValidator;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import models.CardData;
import models.UserInfo;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import paymentgateway.GatewayType;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Static so it survives across test instances. setUp generates it only while it is null, so
     * one 1024-bit pair serves the whole run.
     */
    static KeyPair keys;
    StandInServer server;
    MainApplication app;
    NativeModule payment;

    @Before
    public void setUp() throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        }
        server = StandInServer.start();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        setServer(server.baseUrl());
        payment = Example.modules(app, new ReactApplicationContext(app)).get("TcPayment");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void setServer(String url) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PaymentManager.SERVER_URL_SETTING, url).commit();
    }

    /**
     * BigInteger.toByteArray gives two's-complement bytes, so a leading zero byte may precede the
     * modulus. NO_WRAP keeps the Base64 on one line for the merchantId field.
     */
    static String modulusBase64() {
        byte[] modulus = ((RSAPublicKey) keys.getPublic()).getModulus().toByteArray();
        return Base64.encodeToString(modulus, Base64.NO_WRAP);
    }

    static JavaOnlyMap card(String number) {
        // The expiry year is the current two-digit year plus two, so the card stays in the future
        // whenever tests run.
        return JavaOnlyMap.of("name", "Ann Smith", "number", number, "expiry", "12/" + (Calendar.getInstance().get(Calendar.YEAR) % 100 + 2), "cvv", "123");
    }

    /**
     * Returns the settled promise text after pumping the main loop; 7 and "passport" are passed
     * through as the identity document arguments.
     */
    String register(JavaOnlyMap card, JavaOnlyMap user, JavaOnlyMap gateway) throws Exception {
        Example.Settled promise = new Example.Settled();
        Example.call(payment, "registerCard", card, user, gateway, 7, "passport", promise);
        Example.loopUntil(() -> promise.result != null);
        return promise.result;
    }

    /**
     * Numbers are doubles because the bridge map delivers JavaScript numbers that way.
     */
    static final JavaOnlyMap USER = JavaOnlyMap.of("userId", 42.0, "companyId", 3.0, "firstName", "Ann", "email", "ann@example.com");

    JavaOnlyMap eway() {
        // The EWAY gateway takes the Base64 RSA modulus as its merchantId key.
        return JavaOnlyMap.of("accountId", (double) GatewayType.EWAY.getCode(), "merchantId", modulusBase64());
    }

    @Test
    public void registerCardThroughEwayResolvesWithTheServersToken() throws Exception {
        String result = register(card("4111 1111 1111 1111"), USER, eway());
        assertTrue(result, result.startsWith("resolve:card_"));
        JSONObject stored = server.registrations.get(result.substring("resolve:".length()));
        assertEquals(42, stored.getLong("user_id"));
        assertEquals(GatewayType.EWAY.getCode(), stored.getInt("gateway"));
        // The card type is derived from the number's prefix, here a 4-series Visa.
        assertEquals("Visa", stored.getString("card_type"));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        // The stored number is "eCrypted:" followed by Base64 of PKCS#1 RSA ciphertext under the
        // shared public key. Decrypting gives the digits without the spaces the card was entered
        // with.
        String number = stored.getString("number").substring("eCrypted:".length());
        assertEquals("4111111111111111", new String(rsa.doFinal(Base64.decode(number, Base64.DEFAULT)), "UTF-8"));

        // A call made while the registration is pending leaves its promise to it.
        Example.Settled pending = new Example.Settled();
        Example.call(payment, "registerCard", card("4111111111111111"), USER, eway(), 7, "passport", pending);
        // Hex "10001" is the exponent; the modulus is passed as hex, unlike the Base64 used for
        // merchantId.
        Example.call(payment, "encryptCSC", "123", "10001", ((RSAPublicKey) keys.getPublic()).getModulus().toString(16), "", new Example.Settled());
        assertTrue(Example.loopUntil(() -> pending.result != null));
        assertTrue(pending.result, pending.result.startsWith("resolve:card_"));
    }

    @Test
    public void registerCardRejections() throws Exception {
        // Changing the last digit breaks the check digit, and a null CVV below rejects with the
        // same code.
        assertEquals("reject:0x00a20000", register(card("4111 1111 1111 1112"), USER, eway()));
        JavaOnlyMap noCsc = card("4111111111111111");
        noCsc.putNull("cvv");
        assertEquals("reject:0x00a20000", register(noCsc, USER, eway()));
        // A user map without userId is rejected, and so is a gateway map without merchantId on the
        // next line.
        assertEquals("reject:0xffffffff", register(card("4111111111111111"), JavaOnlyMap.of("firstName", "Ann"), eway()));
        assertEquals("reject:0xffffffff", register(card("4111111111111111"), USER, JavaOnlyMap.of("accountId", 1.0)));
        // An unknown account id yields no gateway, so initialization fails.
        assertEquals("reject:Could not initialize gateway", register(card("4111111111111111"), USER,
                JavaOnlyMap.of("accountId", 99.0, "merchantId", "x")));
        // With the server down, the registration request fails and a distinct network rejection
        // code is returned.
        server.stop();
        assertEquals("reject:0x00008000", register(card("4111111111111111"), USER, eway()));
    }

    @Test
    public void encryptCscGivesCvvAndSecretForTheKeyHolder() throws Exception {
        RSAPublicKey pub = (RSAPublicKey) keys.getPublic();
        Example.Settled settled = new Example.Settled();
        // Arguments are CVV, public exponent in hex, modulus in hex, and an empty final string.
        Example.call(payment, "encryptCSC", "123", pub.getPublicExponent().toString(16), pub.getModulus().toString(16), "", settled);
        // The result is JSON with an AES-encrypted "cvv" and an RSA-encrypted "secret" holding the
        // AES key.
        JSONObject out = new JSONObject(settled.result.substring("resolve:".length()));
        Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        // NoPadding returns the raw block, so the key's bytes sit behind leading zeros.
        byte[] padded = rsa.doFinal(Base64.decode(out.getString("secret"), Base64.DEFAULT));
        // BigInteger(1, …).toByteArray() drops the leading zero bytes. trim() strips any remaining
        // characters at or below space, leaving the Base64 AES key text.
        String aesKey = new String(new BigInteger(1, padded).toByteArray(), "UTF-8").trim();
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(aesKey, Base64.DEFAULT), "AES"));
        assertEquals("123", new String(aes.doFinal(Base64.decode(out.getString("cvv"), Base64.DEFAULT)), "UTF-8"));

        // The same Settled object is reused and overwritten. No loop is pumped, so these calls
        // must settle before returning.
        Example.call(payment, "encryptCSC", "123", null, pub.getModulus().toString(16), "", settled);
        assertEquals("reject:failed", settled.result);
        Example.call(payment, "requiresCSC", 1, settled);
        assertEquals("reject:Not implemented", settled.result);
        Example.call(payment, "requiresIdentification", 1, settled);
        assertEquals("reject:Not implemented", settled.result);
    }

    @Test
    public void cardRules() throws Exception {
        List<CardType> all = Arrays.asList(CardType.values());
        assertEquals(CardType.Visa, CardType.fromCardNumber("4111 1111 1111 1111", all));
        assertEquals(CardType.MasterCard, CardType.fromCardNumber("5500000000000004", all));
        // 2-series numbers are also classified as MasterCard.
        assertEquals(CardType.MasterCard, CardType.fromCardNumber("2221000000000009", all));
        assertEquals(CardType.AmericanExpress, CardType.fromCardNumber("378282246310005", all));
        assertEquals(CardType.Discover, CardType.fromCardNumber("6011111111111117", all));
        assertEquals(CardType.JCB, CardType.fromCardNumber("3530111333300000", all));
        assertEquals(CardType.DinersClub, CardType.fromCardNumber("30569309025904", all));
        assertEquals(CardType.Invalid, CardType.fromCardNumber("9999", all));
        // A valid Amex number is Invalid when only Visa is allowed.
        assertEquals(CardType.Invalid, CardType.fromCardNumber("378282246310005", Arrays.asList(CardType.Visa)));

        assertTrue(CreditCardValidator.isValidCardNumber("378282246310005", CardType.AmericanExpress, all));
        // Changing the final digit breaks the check digit; one digit short of 15 also fails for
        // Amex.
        assertFalse(CreditCardValidator.isValidCardNumber("378282246310006", CardType.AmericanExpress, all));
        assertFalse(CreditCardValidator.isValidCardNumber("37828224631000", CardType.AmericanExpress, all));
        assertFalse(CreditCardValidator.isValidCardNumber("378282246310005", CardType.AmericanExpress, Arrays.asList(CardType.Visa)));
        // Amex accepts a four-digit CVV while Visa does not.
        assertTrue(CreditCardValidator.isValidCvv("1234", CardType.AmericanExpress));
        assertFalse(CreditCardValidator.isValidCvv("1234", CardType.Visa));
        assertTrue(CreditCardValidator.isValidExpiry("12/99"));
        assertFalse(CreditCardValidator.isValidExpiry("01/20"));
        // Month 13 is rejected, and so is a date already past.
        assertFalse(CreditCardValidator.isValidExpiry("13/30"));

        // A gateway that takes an identity document needs one of at least five characters.
        PaymentManager manager = new PaymentManager(app, new UserInfo(new HashMap<>()));
        assertTrue(manager.isPaymentSupported(GatewayType.CONEKTA2.getCode()));
        assertFalse(manager.isPaymentSupported(GatewayType.EWAY.getCode()));
        EwayGateway eway = new EwayGateway(app);
        // Initialization only needs the modulus here; the callback results are ignored.
        eway.init(null, modulusBase64(), new paymentgateway.GatewayCallback() {
            @Override
            public void onResponse(paymentgateway.GatewayResponse gateway) {
            }

            @Override
            public void onFailure() {
            }
        });
        HashMap<String, Object> map = card("4111111111111111").toHashMap();
        // The constructed objects are discarded, yet isCardValid's result changes after each one.
        // The constructor therefore sets state that the static check reads.
        new PaymentGateway(GatewayType.EWAY.getCode(), 0, manager);
        assertTrue(PaymentGateway.isCardValid(new CardData(map), eway));
        new PaymentGateway(GatewayType.CONEKTA2.getCode(), 0, manager);
        // Without an identity value the CONEKTA2 check fails even though the card itself is valid.
        assertFalse(PaymentGateway.isCardValid(new CardData(map), eway));
        map.put("value", "AB12345");
        assertTrue(PaymentGateway.isCardValid(new CardData(map), eway));
        assertNotNull(manager);
    }
}
