/*
 * Passes every activity result, after ComponentActivity's own handling, on to the process-wide
 * PaymentHandler.shared, without filtering by request code or result code.
 */
package com.dratavex.peachfitness;

import android.content.Intent;

import androidx.activity.ComponentActivity;

/**
 * The launcher activity. Stripe's screens answer through its activity results.
 */
public class MainActivity extends ComponentActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PaymentHandler.shared.onActivityResult(requestCode, resultCode, data);
    }
}
