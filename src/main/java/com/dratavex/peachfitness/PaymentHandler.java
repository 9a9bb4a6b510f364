/*
 * Drives a card payment from a React Native screen through the Stripe Android SDK, with Firebase
 * callable functions acting as the server side. startPayment configures Stripe with a publishable
 * key, registers an ephemeral key provider, and creates a PaymentSession. The session's listener
 * stores the latest session data and emits a "paymentMethodUpdate" event to JavaScript with the
 * card label and a Base64 JPEG of the brand icon. requestPayment then asks the
 * "stripeIntentPayment" function for a client secret and confirms it with the chosen payment
 * method. The singleton keeps the test-mode flag, the key provider (which holds the customer id)
 * and the session data between these calls, so startPayment must run before the others.
 */
package com.dratavex.peachfitness;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.firebase.functions.FirebaseFunctions;
import com.stripe.android.CustomerSession;
import com.stripe.android.EphemeralKeyProvider;
import com.stripe.android.EphemeralKeyUpdateListener;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.PaymentSession;
import com.stripe.android.PaymentSessionConfig;
import com.stripe.android.PaymentSessionData;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentMethod;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PaymentHandler {
    /** Singleton instance. */
    public static final PaymentHandler shared = new PaymentHandler();
    private final String TAG = "PaymentHandler";

    /**
     * Created by startPayment; requestPayment reads its customerId, which is only set after a
     * successful ephemeral key fetch.
     */
    private KeyProvider keyProvider;
    /**
     * Null until startPayment runs; showPaymentMethodSelector uses null to decide whether to
     * start, and onActivityResult requires it to be set.
     */
    private PaymentSession paymentSession;
    /**
     * Latest data from onPaymentSessionDataChanged; requestPayment takes the payment method id
     * from it, so a method must have been selected first.
     */
    private PaymentSessionData paymentSessionData;
    /**
     * Set by startPayment and sent to both Firebase functions so the server can choose the Stripe
     * mode.
     */
    private boolean useStripeTestMode;

    /**
     * Supplies Stripe's CustomerSession with ephemeral keys fetched from the "createEphemeralKey"
     * Firebase function, and remembers the customer id from each response.
     */
    static class KeyProvider implements EphemeralKeyProvider {
        private final String TAG = "EphemeralKeyProvider";
        private final boolean useTestStripe;
        /**
         * Null until a key fetch succeeds; overwritten on each later refresh.
         */
        private String customerId = null;

        KeyProvider(boolean useTestStripe) {
            this.useTestStripe = useTestStripe;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void createEphemeralKey(@NonNull String apiVersion, @NonNull EphemeralKeyUpdateListener listener) {
            // The API version the SDK asks for is forwarded so the server can create a key for
            // that version.
            Map<String, Object> data = new HashMap<>();
            data.put("useStripeTestMode", useTestStripe);
            data.put("apiVersion", apiVersion);

            FirebaseFunctions.getInstance().getHttpsCallable("createEphemeralKey")
                    .call(data)
                    .continueWith(task -> {
                        try {
                            // The response must be a map whose "associated_objects" list is
                            // non-empty. The first entry's "id" is taken as the customer id. Any
                            // cast failure or missing field lands in the catch, which logs it and
                            // reports the failure to the listener.
                            Map<String, Object> response = (Map<String, Object>) task.getResult().getData();
                            Map<String, Object> associatedObject =
                                    (Map<String, Object>)
                                            ((List<?>) response.get("associated_objects"))
                                                    .get(0);
                            customerId = (String) associatedObject.get("id");

                            // The whole response map is serialised back to JSON and handed to
                            // Stripe as the raw ephemeral key.
                            listener.onKeyUpdate(new JSONObject(response).toString());
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                            // A fixed status of 500 is reported for every failure, whatever its
                            // cause.
                            listener.onKeyRefreshFailure(500, e.getMessage());
                        }
                        // The continuation's value is not used; returning true just completes the
                        // Task.
                        return true;
                    });
        }
    }

    /**
     * Forwards activity results to the payment session so it can pick up the user's choice from
     * the selection screen; startPayment must have run first.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        paymentSession.handlePaymentData(requestCode, resultCode, data);
    }

    /**
     * Each call replaces the key provider, Stripe configuration, customer session and payment
     * session with new ones built from options, which must hold "stripeKey" and
     * "useStripeTestMode".
     */
    public void startPayment(ReadableMap options, ReactApplicationContext reactCtx, ComponentActivity ctx) {
        String stripeKey = options.getString("stripeKey");
        useStripeTestMode = options.getBoolean("useStripeTestMode");
        keyProvider = new KeyProvider(useStripeTestMode);
        // PaymentConfiguration is initialised before the customer and payment sessions, and
        // requestPayment later reads the publishable key back from it.
        PaymentConfiguration.init(reactCtx, stripeKey);
        CustomerSession.initCustomerSession(reactCtx, keyProvider);

        PaymentSessionConfig config =
                new PaymentSessionConfig.Builder()
                        .setShippingMethodsRequired(false)
                        .setShouldShowGooglePay(false)
                        .build();
        paymentSession = new PaymentSession(ctx, config);
        // The listener captures reactCtx and ctx from this call, so events go to the context
        // passed on the latest startPayment.
        paymentSession.init(new PaymentSession.PaymentSessionListener() {
                @Override
                public void onCommunicatingStateChanged(boolean isCommunicating) {
                    Log.d(TAG, "isCommunicating " + isCommunicating);
                }

                @Override
                public void onError(int errorCode, @Nullable String errorMessage) {
                    Log.e(TAG, String.valueOf(errorMessage));
                }

                @Override
                public void onPaymentSessionDataChanged(@NonNull PaymentSessionData data) {
                    // Saved for requestPayment, which charges whatever method this latest update
                    // carried.
                    paymentSessionData = data;
                    Log.d(TAG, "Ready: "+data.isPaymentReadyToCharge());
                    PaymentMethod paymentMethod = data.getPaymentMethod();
                    WritableMap eventData = Arguments.createMap();
                    // Set to true in every event, with or without a payment method.
                    eventData.putBoolean("shouldConfirm", true);


                    if (paymentMethod != null && paymentMethod.card != null) {
                        // Card brand icon resource
                        @DrawableRes int brandIcon = paymentMethod.card.brand.getIcon();

                        // Convert the brand icon to Bitmap
                        Bitmap brandIconBitmap = drawableToBitmap(ContextCompat.getDrawable(ctx, brandIcon));

                        // Encode the Bitmap as Base64
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // JPEG has no alpha channel, so any transparency in the icon is lost;
                        // quality 100 keeps the most detail.
                        brandIconBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        String selectedPaymentMethodImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

                        // For example, a Visa card ending in 4242 gives the label "Visa 4242".
                        String selectedPaymentMethodLabel =
                                paymentMethod.card.brand.getDisplayName() + " " + paymentMethod.card.last4;

                        eventData.putString("selectedPaymentMethodLabel", selectedPaymentMethodLabel);
                        eventData.putString("selectedPaymentMethodImage", selectedPaymentMethodImage);
                    } else {
                        Log.d(TAG, "onPaymentSessionDataChanged null");
                        // Empty strings rather than missing keys, so the JavaScript side always
                        // receives both fields.
                        eventData.putString("selectedPaymentMethodImage", "");
                        eventData.putString("selectedPaymentMethodLabel", "");
                    }

                    reactCtx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("paymentMethodUpdate", eventData);
                }

                // A BitmapDrawable's own bitmap is returned directly; any other drawable is
                // rendered at its intrinsic size onto a new ARGB_8888 bitmap.
                private Bitmap drawableToBitmap(Drawable drawable) {
                    if (drawable instanceof BitmapDrawable) {
                        return ((BitmapDrawable) drawable).getBitmap();
                    }

                    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Bounds must cover the canvas before drawing, since a drawable with empty
                    // bounds draws nothing.
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);

                    return bitmap;
                }
            }
        );
    }

    /**
     * Runs startPayment with these options when no session exists yet, then opens Stripe's payment
     * method selection; later calls reuse the existing session and ignore the options.
     */
    public void showPaymentMethodSelector(ReadableMap options, ReactApplicationContext reactCtx, ComponentActivity ctx) {
        if (paymentSession == null) {
            startPayment(options, reactCtx, ctx);
        }
        // Null means no payment method is preselected in the list.
        paymentSession.presentPaymentMethodSelection(null);
    }

    /**
     * Requires startPayment to have run and a method to have been selected, since it reads
     * keyProvider.customerId and the method in paymentSessionData.
     */
    @SuppressWarnings("unchecked")
    public void requestPayment(ReadableMap options, Promise promise, ComponentActivity ctx) {
        Log.d(TAG, "requestPayment");
        String classId = options.getString("classId");

        Map<String, Object> stripeData = new HashMap<>();
        // May be null if no ephemeral key has been fetched yet.
        stripeData.put("customerId", keyProvider.customerId);
        stripeData.put("classId", classId);
        stripeData.put("useStripeTestMode", useStripeTestMode);

        FirebaseFunctions.getInstance().getHttpsCallable("stripeIntentPayment")
                .call(stripeData)
                .continueWith(task -> {
                    try {
                        Map<String, Object> response = (Map<String, Object>) task.getResult().getData();
                        String clientSecret = (String) response.get("clientSecret");
                        // A new Stripe client is built from the publishable key stored by
                        // PaymentConfiguration.init in startPayment; the last argument turns on
                        // logging.
                        Stripe stripe = new Stripe(ctx, PaymentConfiguration.getInstance(ctx).getPublishableKey(),
                                null, true);
                        ConfirmPaymentIntentParams params =
                                ConfirmPaymentIntentParams.createWithPaymentMethodId(
                                        paymentSessionData.getPaymentMethod().id,
                                        clientSecret
                                );
                        stripe.confirmPayment(ctx, params);
                        // The promise resolves right after confirmPayment is started, so "success"
                        // means confirmation was launched, not that the charge went through.
                        promise.resolve("success");
                    } catch (Exception e) {
                        // A failed call, a missing clientSecret or no selected payment method all
                        // reject the promise with the exception.
                        promise.reject(e);
                        Log.e(TAG, e.getMessage());
                    }
                    return true;
                });
    }
}
