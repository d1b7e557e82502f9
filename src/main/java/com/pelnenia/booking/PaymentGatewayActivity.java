/*
 * Shows the payment-instructions screen that opens after a successful checkout, under the toolbar
 * title Cara Pembayaran. The complete button opens OrderConfirmationActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. If that screen is already on the back stack, the activities above it
 * are cleared instead of a second copy being stacked.
 */
package com.pelnenia.booking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

public class PaymentGatewayActivity extends ActionBarActivity {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_gateway);

        setToolbar();

        // Checkout Button
        Button btnCheckout = (Button) findViewById(R.id.complete_button);
        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaymentGatewayActivity.this, OrderConfirmationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Cara Pembayaran");
        // Unlike the other screens, this one does not enable the home or up button.
        setSupportActionBar(toolbar);

    }

}
