// Stand-in for Stripe's client: it only starts a confirmation screen, and nothing is paid.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.stripe.android.model.ConfirmPaymentIntentParams;

public class Stripe {
    /**
     * Every argument is ignored here, so the key and logging flag change nothing.
     */
    public Stripe(Context context, String publishableKey, String stripeAccountId, boolean enableLogging) {
    }

    public void confirmPayment(Activity activity, ConfirmPaymentIntentParams params) {
        activity.startActivityForResult(new Intent("com.stripe.android.CONFIRM_PAYMENT")
                .putExtra("client_secret", params.clientSecret)
                .putExtra("payment_method_id", params.paymentMethodId), 50000);
    }
}
