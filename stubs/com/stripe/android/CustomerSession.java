// Stand-in for Stripe's CustomerSession: keeps the key provider.
package com.stripe.android;

import android.content.Context;

public class CustomerSession {
    static EphemeralKeyProvider keyProvider;

    public static void initCustomerSession(Context context, EphemeralKeyProvider provider) {
        keyProvider = provider;
    }
}
