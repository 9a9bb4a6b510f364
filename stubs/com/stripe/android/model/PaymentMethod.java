// Stand-in for Stripe's PaymentMethod.
package com.stripe.android.model;

import java.io.Serializable;

/**
 * This stub's PaymentMethod is Serializable, while Stripe's is Parcelable.
 */
public class PaymentMethod implements Serializable {
    public final String id;
    public final Card card;

    public PaymentMethod(String id, Card card) {
        this.id = id;
        this.card = card;
    }

    public static class Card implements Serializable {
        public final CardBrand brand;
        public final String last4;

        public Card(CardBrand brand, String last4) {
            this.brand = brand;
            this.last4 = last4;
        }
    }
}
