/*
 * Exercises the JavaScript-to-Stripe bridge under Robolectric, giving each test a fresh Host after
 * clearing the PaymentHandler singleton's session by reflection. The tests call ReactCommunicator
 * as JavaScript would and answer screens through Host. They read results from the collected
 * events, from the intents MainActivity started, from the log and from Host.outcome. The Firebase
 * callables mint random ids, so assertions check prefixes and patterns rather than exact keys or
 * secrets.
 */
package com.dratavex.peachfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.facebook.react.bridge.ReadableMap;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {
    private Host host;

    @Before
    public void newProcess() throws Exception {
        // PaymentHandler.shared outlives a test: start each with no session, as in a new process.
        Field session = PaymentHandler.class.getDeclaredField("paymentSession");
        session.setAccessible(true);
        session.set(PaymentHandler.shared, null);
        host = new Host();
    }

    @Test
    public void packageRegistersModuleByName() {
        assertEquals("ReactCommunicator", new ReactCommunicatorPackage().createNativeModules(host.context).get(0).getName());
    }

    @Test
    public void startPaymentSendsEmptyCardEvent() {
        host.module.startPayment(Host.options(null));
        Host.idle();
        assertEquals(1, host.events.size());
        assertEquals("", host.events.get(0).getString("selectedPaymentMethodLabel"));
        assertEquals("", host.events.get(0).getString("selectedPaymentMethodImage"));
    }

    @Test
    public void keyProviderFetchesTestModeKeyOrReportsFailure() throws Exception {
        // The first call asks for a test-mode key and expects its JSON through onKeyUpdate. The
        // second, with no apiVersion, expects the callable's refusal to arrive through
        // onKeyRefreshFailure as code 500.
        new PaymentHandler.KeyProvider(true).createEphemeralKey("2020-03-02", host);
        Host.idle();
        JSONObject json = new JSONObject((String) host.outcome);
        assertTrue(json.getString("secret").startsWith("ek_test_"));
        assertTrue(json.getJSONArray("associated_objects").getJSONObject(0).getString("id").startsWith("cus_"));

        new PaymentHandler.KeyProvider(true).createEphemeralKey(null, host);
        Host.idle();
        assertEquals(500, host.outcome);
    }

    @Test
    public void showSelectorStartsSessionWhenNone() {
        host.module.showPaymentMethodSelector(Host.options(null));
        Host.idle();
        assertEquals(1, host.events.size());
        // The selection screen's intent is the evidence that a session was started even though
        // none existed.
        assertEquals("com.stripe.android.SELECT_PAYMENT_METHOD",
                shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void pickedCardSendsLabelAndJpegIcon() {
        host.module.showPaymentMethodSelector(Host.options(null));
        host.pickVisa4242();
        ReadableMap event = host.events.get(host.events.size() - 1);
        assertEquals("Visa 4242", event.getString("selectedPaymentMethodLabel"));
        byte[] jpeg = Base64.decode(event.getString("selectedPaymentMethodImage"), Base64.DEFAULT);
        // 0xFFD8 is the JPEG start marker: the first two bytes are masked to unsigned values and
        // joined high byte first.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
    }

    @Test
    public void requestPaymentConfirmsWithClassSecretAndCard() {
        host.module.showPaymentMethodSelector(Host.options(null));
        host.pickVisa4242();
        host.module.requestPayment(Host.options("yoga-101"), host);
        Host.idle();
        assertEquals("success", host.outcome);
        // pickVisa4242 already took the selection intent off the queue, so the next started
        // activity is the confirmation.
        Intent confirmation = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        assertEquals("pm_visa", confirmation.getStringExtra("payment_method_id"));
        assertTrue(confirmation.getStringExtra("client_secret").matches("pi_\\w+_secret_\\w+"));
    }

    @Test
    public void requestPaymentRejectsWithoutCardOrClass() {
        host.module.showPaymentMethodSelector(Host.options(null));
        Host.idle();
        host.module.requestPayment(Host.options("yoga-101"), host);
        Host.idle();
        // With no picked card the test expects rejection with a NullPointerException. With a card
        // but a null classId it expects any RuntimeException, since the callable refuses requests
        // that lack classId.
        assertTrue(host.outcome instanceof NullPointerException);

        host.pickVisa4242();
        host.module.requestPayment(Host.options(null), host);
        Host.idle();
        assertTrue(host.outcome instanceof RuntimeException);
    }

    @Test
    public void printerLogsMessage() {
        host.module.printer("hello");
        // ShadowLog keeps each tag's entries in order, so the first message under the module's tag
        // must be the printed one.
        assertEquals("hello", ShadowLog.getLogsForTag("ReactCommunicator").get(0).msg);
    }
}
