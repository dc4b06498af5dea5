// Stand-in for the Paynimo payment SDK (not served here): closes at once with an error result; no payment is ever made.
package com.paynimo.android.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentModesActivity extends Activity {

    private static final int RESULT_ERROR = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("error_code", "PAYMENT_UNAVAILABLE");
        result.putExtra("error_description", "Online payment is not available in this build; the order stays unpaid.");
        setResult(RESULT_ERROR, result);
        finish();
    }
}
