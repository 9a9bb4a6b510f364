// Stand-in for Stripe's EphemeralKeyProvider.
package com.stripe.android;

import androidx.annotation.NonNull;

public interface EphemeralKeyProvider {
    void createEphemeralKey(@NonNull String apiVersion, @NonNull EphemeralKeyUpdateListener keyUpdateListener);
}
