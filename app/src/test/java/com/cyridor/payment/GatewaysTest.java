/*
 * Tests card registration through several gateways end to end, plus the logging and utility code
 * those gateways use. Each test gets a fresh local server from StandInServer and points both the
 * payment manager and the Stripe client at it. It then drives the "TcPayment" native module's
 * registerCard call and reads back what the server stored. The Peach tests swap in a binder
 * through Robolectric's bind-service shadow. This lets the connection flow run in-process without
 * a real service.
 */
package com.cyridor.payment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;

import com.cyridor.app.Example;
import com.cyridor.app.MainApplication;
import com.cyridor.app.managers.PaymentManager;
import com.cyridor.app.payment.gateway.conekta.ConektaGateway;
import com.cyridor.app.payment.gateway.peach2.Peach2Gateway;
import com.cyridor.app.payment.gateway.peach2.Peach2ServiceManager;
import com.cyridor.app.util.JsonUtils;
import com.cyridor.devicetracker.datatypes.User;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.zentero.mobile.connect.exception.PaymentException;
import com.zentero.mobile.connect.provider.Connect;
import com.zentero.mobile.connect.service.ConnectService;
import com.zentero.mobile.connect.service.IProviderBinder;
import com.zentero.mobile.connect.utils.CommonUtils;
import com.zentero.mobile.connect.utils.FileLogger;
import com.zentero.mobile.connect.utils.LogEntry;
import com.zentero.mobile.connect.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import paymentgateway.GatewayType;
import paymentgateway.RegisterCardListener;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GatewaysTest {
    StandInServer server;
    MainApplication app;
    NativeModule payment;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the server URL is in place before the module below is
        // created and reads its settings.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PaymentManager.SERVER_URL_SETTING, server.baseUrl()).commit();
        // Sends the Stripe client's API calls to the local server too; the "tok_" token asserted
        // later comes from there.
        com.stripe.Stripe.overrideApiBase(server.baseUrl());
        payment = Example.modules(app, new ReactApplicationContext(app)).get("TcPayment");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Wraps one registerCard call and returns the settled promise as a "resolve:..." or
     * "reject:..." string. idValue becomes the card's "value" entry, and "passport" is passed as
     * the identity document type that later appears in the stored id_cards.
     */
    String register(GatewayType type, String key, String number, String idValue) throws Exception {
        JavaOnlyMap card = JavaOnlyMap.of("name", "Ann Smith", "number", number, "expiry", "12/99", "cvv", "123", "value", idValue);
        Example.Settled promise = new Example.Settled();
        // The gateway map carries the type's code as a double, matching how the bridge delivers
        // numbers, and merchantId carries the gateway key or key JSON.
        Example.call(payment, "registerCard", card, JavaOnlyMap.of("userId", 42.0), JavaOnlyMap.of("accountId", (double) type.getCode(), "merchantId", key),
                7, "passport", promise);
        // The call completes asynchronously, so the main loop is pumped until the promise holds a
        // result.
        Example.loopUntil(() -> promise.result != null);
        return promise.result;
    }

    /**
     * A resolved registration returns an id such as "card_…", which keys the server's
     * registrations map; any other result fails here with the result as the assertion message.
     */
    JSONObject stored(String result) {
        assertTrue(result, result.startsWith("resolve:card_"));
        return server.registrations.get(result.substring("resolve:".length()));
    }

    @Test
    public void stripeRegistersTheTokenFromStripesApi() throws Exception {
        JSONObject stored = stored(register(GatewayType.STRIPE, "pk_test_abc", "4242424242424242", null));
        assertEquals(GatewayType.STRIPE.getCode(), stored.getInt("gateway"));
        assertTrue(stored.getString("token").startsWith("tok_"));
        // The same card under a different key is refused when the gateway is initialized, so the
        // promise rejects and nothing is stored.
        assertEquals("reject:Could not initialize gateway", register(GatewayType.STRIPE, "sk_live_secret", "4242424242424242", null));
    }

    @Test
    public void conektaGatewaysRegisterTheSdksToken() throws Exception {
        JSONObject v1 = stored(register(GatewayType.CONEKTA, "key_abc", "4242424242424242", null));
        assertEquals(GatewayType.CONEKTA.getCode(), v1.getInt("gateway"));
        assertEquals("4242", v1.getString("last_four"));
        assertTrue(v1.getString("token").startsWith("tok_"));

        // API 2's merchants take an identity document, and it goes to the server with the card.
        assertEquals("reject:0x00a20000", register(GatewayType.CONEKTA2, "key_abc", "4242424242424242", null));
        JSONObject v2 = stored(register(GatewayType.CONEKTA2, "key_abc", "4242424242424242", "AB12345"));
        assertEquals(GatewayType.CONEKTA2.getCode(), v2.getInt("gateway"));
        assertEquals("AB12345", v2.getJSONArray("id_cards").getJSONObject(0).getString("value"));
        assertEquals("passport", v2.getJSONArray("id_cards").getJSONObject(0).getString("type"));

        // A card the SDK gives no token for fails the registration.
        List<Exception> failures = new ArrayList<>();
        // The gateway is called directly here rather than through the module. The failure is
        // counted right after the call returns, so the listener must fire before registerCard
        // returns.
        new ConektaGateway().registerCard(new User(), 1, "Ann", "4242424242424242", "1/30", "123", null, new RegisterCardListener() {
            @Override
            public void onSuccess(JSONObject registration) {
            }

            @Override
            public void onFailure(Exception e) {
                failures.add(e);
            }
        });
        assertEquals(1, failures.size());
    }

    @Test
    public void peachRegistersThroughItsBoundService() throws Exception {
        // Binding to ConnectService returns the binder from a real ConnectService instance. Peach2
        // registration therefore runs through the service code in this process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectService.class), new ConnectService().onBind(null));
        // The extra "extra" field checks that unknown keys in the app-key JSON do not stop
        // parsing.
        String keys = "{\"app_id\":\"app1\",\"app_profile_token\":\"prof\",\"checkout_id\":\"chk\",\"merchant_entity_id\":9,\"live\":false,\"extra\":1}";
        JSONObject stored = stored(register(GatewayType.PEACHPAYMENTS, keys, "4242424242424242", null));
        JSONObject token = new JSONObject(stored.getString("token"));
        assertEquals("app1", token.getString("app_id"));
        assertEquals(9, token.getInt("merchant_entity_id"));
        // Each card registers the token Peach's service made from it.
        JSONObject other = new JSONObject(stored(register(GatewayType.PEACHPAYMENTS, keys, "5555555555554444", null)).getString("token"));
        assertFalse(token.getString("id").isEmpty());
        assertFalse(token.getString("id").equals(other.getString("id")));
        // Keys that are not JSON reject before any service work starts.
        assertEquals("reject:Failed to parse Peach app keys", register(GatewayType.PEACHPAYMENTS, "not json", "4242424242424242", null));
    }

    @Test
    public void peachReportsAFailedConnectOnly() {
        // Here the bound binder's initializeProvider throws PaymentException, so starting the
        // service cannot complete.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectService.class), new IProviderBinder() {
            @Override
            public void initializeProvider(Connect.ProviderMode mode) throws PaymentException {
                throw new PaymentException("refused");
            }
        });
        List<String> heard = new ArrayList<>();
        Peach2Gateway.PeachAppKeys keys = new Peach2Gateway.PeachAppKeys();
        new Peach2ServiceManager(app).bindAndStartService(new Peach2ServiceManager.PeachServiceStartCallback() {
            @Override
            public void onPeachServiceConnected() {
                heard.add("connected");
            }

            @Override
            public void onPeachServiceConnectFailed() {
                heard.add("failed");
            }

            @Override
            public void onPeachServiceDisconnected() {
                heard.add("disconnected");
            }
        }, keys);
        // Service connection callbacks are posted to the main looper and are only delivered once
        // it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the failure callback may fire; neither connected nor disconnected is reported after
        // a refused initialization.
        assertEquals(List.of("failed"), heard);
    }

    @Test
    public void fileLoggerHandsItsEntriesToTheSender() throws Exception {
        List<LogEntry> sent = new ArrayList<>();
        // Entries accumulate in the current log file until it is sent.
        FileLogger.logInfo(app, "start", "service bound");
        FileLogger.logError(app, "token", "refused");
        FileLogger.sendCurrentLog(app, sent::addAll);
        assertEquals(2, sent.size());
        assertEquals("token", sent.get(1).title);
        assertEquals("ERROR", sent.get(1).type);
        // The stored details keep a leading newline before the logged text.
        assertEquals("\nrefused", sent.get(1).details);

        sent.clear();
        FileLogger.logWarning(app, "late", "kept");
        // After sendCurrentLog, only entries written since then are handed over.
        FileLogger.sendLogs(app, sent::addAll);
        assertEquals(1, sent.size());
        assertEquals("late", sent.get(0).title);

        sent.clear();
        // The logs directory already exists from the writes above. The numeric name marks this
        // file as expired for sendExpiredLogs.
        File old = new File(app.getFilesDir(), "logs/1000000000000.txt");
        try (FileOutputStream out = new FileOutputStream(old)) {
            // The file is written in the logger's entry layout: title, type, a numeric line,
            // details, then a "*****" separator.
            out.write("old\nINFO\n1000000000000\nexpired\n*****\n".getBytes());
        }
        FileLogger.sendExpiredLogs(app, sent::addAll);
        assertEquals(1, sent.size());
        assertEquals("old", sent.get(0).title);
        // An expired file is deleted once its entries are sent.
        assertTrue(!old.exists());

        // The log being written is not expired two seconds on, and reading its name leaks no file.
        sent.clear();
        // Counts this process's open file descriptors through the Linux /proc view. Fifty writes
        // must not grow the count by 25 or more, so writes cannot leave their files open.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            FileLogger.logInfo(app, "now", "current");
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 25);
        Thread.sleep(2000);
        // Two seconds is below the expiry age, so the file still being written is not sent.
        FileLogger.sendExpiredLogs(app, sent::addAll);
        assertEquals(0, sent.size());
    }

    @Test
    public void sdkUtilities() {
        assertEquals("123456789012", CommonUtils.removeDashesAndSpaces("1234-5678 9012"));
        assertEquals("x", CommonUtils.trimIfNotEmpty(" x "));
        StringBuilder sb = new StringBuilder("aXa");
        // Inserted text is not rescanned, so replacing "a" with "aa" doubles each original "a"
        // once and terminates.
        StringUtils.replaceAll(sb, "a", "aa");
        assertEquals("aaXaa", sb.toString());
        // Non-ASCII Unicode decimal digits are mapped to their ASCII equivalents.
        assertEquals("123", StringUtils.normalizeDigits("\u0661\u0662\u0663"));
        assertArrayEquals("é".getBytes(java.nio.charset.StandardCharsets.UTF_8), StringUtils.toUtf8Bytes("é"));
        Parcel parcel = Parcel.obtain();
        CommonUtils.writeByteArray(parcel, new byte[] {1, 2});
        // A null array is written distinctly from an empty one, so reading it back at 222 yields
        // null.
        CommonUtils.writeByteArray(parcel, null);
        // Rewinds the parcel so the two arrays are read back in the order they were written.
        parcel.setDataPosition(0);
        assertArrayEquals(new byte[] {1, 2}, CommonUtils.readByteArray(parcel));
        assertNull(CommonUtils.readByteArray(parcel));

        // Unknown JSON fields such as "unknown" are ignored when mapping onto PeachAppKeys.
        Peach2Gateway.PeachAppKeys keys = JsonUtils.fromJson("{\"app_id\":\"a\",\"live\":true,\"unknown\":2}", Peach2Gateway.PeachAppKeys.class);
        assertTrue(keys.live);
        assertEquals("a", JsonUtils.fromJson(JsonUtils.toJson(keys), Peach2Gateway.PeachAppKeys.class).app_id);
        // Malformed JSON yields null instead of an exception.
        assertNull(JsonUtils.fromJson("not json", Peach2Gateway.PeachAppKeys.class));
    }
}
