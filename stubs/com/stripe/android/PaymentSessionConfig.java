// Stand-in for Stripe's PaymentSessionConfig: no shipping or Google Pay here.
package com.stripe.android;

public class PaymentSessionConfig {
    public static class Builder {
        public Builder setShippingMethodsRequired(boolean required) {
            return this;
        }

        public Builder setShouldShowGooglePay(boolean show) {
            return this;
        }

        public PaymentSessionConfig build() {
            return new PaymentSessionConfig();
        }
    }
}
