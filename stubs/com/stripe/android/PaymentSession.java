// Stand-in for Stripe's PaymentSession: the selection screen's result carries a PaymentMethod.
package com.stripe.android;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;

import com.stripe.android.model.PaymentMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSession {
    public static final String EXTRA_PAYMENT_METHOD = "payment_method";
    private static final int REQUEST_CODE = 6000;
    private final ComponentActivity activity;
    private final PaymentSessionData data = new PaymentSessionData();
    private PaymentSessionListener listener;

    /**
     * The config is ignored here, unlike Stripe's PaymentSession, which applies it.
     */
    public PaymentSession(ComponentActivity activity, PaymentSessionConfig config) {
        this.activity = activity;
    }

    public void init(PaymentSessionListener listener) {
        this.listener = listener;
        listener.onCommunicatingStateChanged(true);
        CustomerSession.keyProvider.createEphemeralKey("2020-03-02", new EphemeralKeyUpdateListener() {
            @Override
            public void onKeyUpdate(String json) {
                listener.onCommunicatingStateChanged(false);
                try {
                    new JSONObject(json).getJSONArray("associated_objects").getJSONObject(0).getString("id");
                    listener.onPaymentSessionDataChanged(data);
                } catch (JSONException e) {
                    listener.onError(0, e.getMessage());
                }
            }

            @Override
            public void onKeyRefreshFailure(int responseCode, String message) {
                listener.onCommunicatingStateChanged(false);
                listener.onError(responseCode, message);
            }
        });
    }

    public void presentPaymentMethodSelection(String selectedPaymentMethodId) {
        // The selected id is ignored and a plain action intent is started rather than Stripe's
        // payment method screen.
        activity.startActivityForResult(new Intent("com.stripe.android.SELECT_PAYMENT_METHOD"), REQUEST_CODE);
    }

    public boolean handlePaymentData(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return false;
        }
        data.paymentMethod = (PaymentMethod) intent.getSerializableExtra(EXTRA_PAYMENT_METHOD);
        listener.onPaymentSessionDataChanged(data);
        return true;
    }

    public interface PaymentSessionListener {
        void onCommunicatingStateChanged(boolean isCommunicating);

        void onError(int errorCode, String errorMessage);

        void onPaymentSessionDataChanged(PaymentSessionData data);
    }
}
