// Stand-in for Stripe's ConfirmPaymentIntentParams.
package com.stripe.android.model;

import java.util.Objects;

public class ConfirmPaymentIntentParams {
    public final String paymentMethodId;
    public final String clientSecret;

    private ConfirmPaymentIntentParams(String paymentMethodId, String clientSecret) {
        this.paymentMethodId = paymentMethodId;
        this.clientSecret = clientSecret;
    }

    public static ConfirmPaymentIntentParams createWithPaymentMethodId(String paymentMethodId, String clientSecret) {
        return new ConfirmPaymentIntentParams(Objects.requireNonNull(paymentMethodId), Objects.requireNonNull(clientSecret));
    }
}
