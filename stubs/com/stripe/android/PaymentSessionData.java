// Stand-in for Stripe's PaymentSessionData.
package com.stripe.android;

import com.stripe.android.model.PaymentMethod;

public class PaymentSessionData {
    PaymentMethod paymentMethod;

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public boolean isPaymentReadyToCharge() {
        // Only checks for a payment method; Stripe also weighs required shipping details.
        return paymentMethod != null;
    }
}
