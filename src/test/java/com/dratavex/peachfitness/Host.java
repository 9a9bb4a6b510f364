/*
 * Builds a resumed MainActivity under Robolectric, a React context pointing at it, and the
 * ReactCommunicator module found by name in the package, then plays JavaScript's and the user's
 * part around them. The same object is the Promise and the ephemeral key listener passed to the
 * code under test. Every answer, whether success, rejection, key JSON or failure code, overwrites
 * the single outcome field, so callers read it after idling the main looper. Events emitted to
 * JavaScript are appended to events in emit order.
 */
package com.dratavex.peachfitness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.stripe.android.EphemeralKeyUpdateListener;
import com.stripe.android.PaymentSession;
import com.stripe.android.model.CardBrand;
import com.stripe.android.model.PaymentMethod;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** React Native's, Stripe's and the user's part around MainActivity, for the example and tests. */
class Host implements Promise, EphemeralKeyUpdateListener {
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final ReactApplicationContext context = new ReactApplicationContext(activity);
    final List<ReadableMap> events = new ArrayList<>();
    final ReactCommunicator module;
    Object outcome;

    Host() {
        // Sets the context's current activity, which otherwise stays null.
        context.onHostResume(activity);
        context.registerJSModule(RCTDeviceEventEmitter.class, (name, data) -> events.add((ReadableMap) data));
        // Finds the module by name, so the cast only ever sees the ReactCommunicator; get throws
        // if no module matches.
        module = (ReactCommunicator) new ReactCommunicatorPackage().createNativeModules(context).stream()
                .filter(found -> found.getName().equals("ReactCommunicator")).findFirst().get();
    }

    static WritableMap options(String classId) {
        WritableMap options = Arguments.createMap();
        options.putString("stripeKey", "pk_test_example");
        options.putBoolean("useStripeTestMode", true);
        options.putString("classId", classId);
        return options;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first idle lets a queued selection screen start. Its intent is then taken off
     * Robolectric's queue and answered with RESULT_OK and a Visa card ending 4242. The last idle
     * runs the work that this result queues.
     */
    void pickVisa4242() {
        idle();
        PaymentMethod visa = new PaymentMethod("pm_visa", new PaymentMethod.Card(CardBrand.Visa, "4242"));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra(PaymentSession.EXTRA_PAYMENT_METHOD, visa));
        idle();
    }

    @Override
    public void resolve(Object value) {
        outcome = value;
    }

    @Override
    public void reject(Throwable throwable) {
        outcome = throwable;
    }

    @Override
    public void onKeyUpdate(String stripeResponseJson) {
        outcome = stripeResponseJson;
    }

    @Override
    public void onKeyRefreshFailure(int responseCode, String message) {
        outcome = responseCode;
    }
}
