/*
 * Drives the payment flow once under Robolectric, acting as JavaScript and as the user, and prints
 * the log line, each JavaScript event, the promise outcome and the confirmation intent. Order
 * matters: requestPayment is expected to succeed only after a card has been picked, and Host.idle
 * runs the main-looper work that each call queued.
 */
package com.dratavex.peachfitness;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The README's start: one payment, printing what comes back. `mvn -B test` leaves it out. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Host host = new Host();
        // The context keeps one emitter per type, so this replaces Host's collecting emitter and
        // events are printed rather than added to host.events.
        host.context.registerJSModule(RCTDeviceEventEmitter.class,
                (name, data) -> System.out.println("JS event " + name + ": " + data));

        host.module.printer("Hello from JavaScript");
        host.module.startPayment(Host.options(null));
        Host.idle();
        host.module.showPaymentMethodSelector(Host.options(null));
        host.pickVisa4242();
        host.module.requestPayment(Host.options("yoga-101"), host);
        Host.idle();
        System.out.println("Promise: " + host.outcome);
        // pickVisa4242 already took the selection intent off Robolectric's queue, so the next
        // started activity is the confirmation.
        Intent confirmation = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        System.out.println("Screen opened: " + confirmation.getAction() + " " + confirmation.getExtras());
    }
}
