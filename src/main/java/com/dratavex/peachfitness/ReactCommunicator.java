/*
 * Exposes the payment flow to JavaScript as a native module named "ReactCommunicator". Each
 * payment method posts its work to the UI thread of the current activity and forwards to the
 * shared PaymentHandler, casting that activity to ComponentActivity. printer only writes a message
 * from JavaScript to the debug log.
 */
package com.dratavex.peachfitness;

import android.util.Log;

import androidx.activity.ComponentActivity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class ReactCommunicator extends ReactContextBaseJavaModule {
    ReactCommunicator(ReactApplicationContext context) {
        super(context);
    }

    @ReactMethod
    public void startPayment(ReadableMap options) {
        // React method calls arrive on a bridge thread, so the work is posted to the current
        // activity's UI thread.
        getCurrentActivity().runOnUiThread(() ->
            PaymentHandler.shared.startPayment(options, getReactApplicationContext(), (ComponentActivity) getCurrentActivity())
        );
    }

    @ReactMethod
    public void showPaymentMethodSelector(ReadableMap options) {
        getCurrentActivity().runOnUiThread(() ->
            PaymentHandler.shared.showPaymentMethodSelector(options, getReactApplicationContext(), (ComponentActivity) getCurrentActivity())
        );
    }

    @ReactMethod
    public void requestPayment(ReadableMap options, Promise promise) {
        getCurrentActivity().runOnUiThread(() -> {
                PaymentHandler.shared.requestPayment(
                        options, promise, (ComponentActivity) getCurrentActivity());

            // Logged once requestPayment returns, which is before the Firebase call completes.
            Log.d("ReactCommunicator requestPayment", options.toString());
        });
    }

    @ReactMethod
    public void printer(String message) {
        Log.d("ReactCommunicator", message);
    }

    @Override
    public String getName() {
        return "ReactCommunicator";
    }
}
