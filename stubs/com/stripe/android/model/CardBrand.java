// Stand-in for Stripe's CardBrand, with placeholder icons in stubs/res.
package com.stripe.android.model;

import androidx.annotation.DrawableRes;

import com.stripe.android.R;

public enum CardBrand {
    /**
     * Only Visa exists here, while Stripe's CardBrand has more brands.
     */
    Visa("Visa", R.drawable.stripe_ic_visa);

    private final String displayName;
    private final int icon;

    CardBrand(String displayName, @DrawableRes int icon) {
        this.displayName = displayName;
        this.icon = icon;
    }

    public String getDisplayName() {
        return displayName;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }
}
