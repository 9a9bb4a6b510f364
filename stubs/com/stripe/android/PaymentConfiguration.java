// Stand-in for Stripe's PaymentConfiguration.
package com.stripe.android;

import android.content.Context;

public class PaymentConfiguration {
    private static String publishableKey;

    public static void init(Context context, String key) {
        publishableKey = key;
    }

    /**
     * Before init this gives a null key, whereas Stripe's getInstance throws.
     */
    public static PaymentConfiguration getInstance(Context context) {
        return new PaymentConfiguration();
    }

    public String getPublishableKey() {
        return publishableKey;
    }
}
