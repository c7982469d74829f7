// Stand-in for the Bestpay SDK's pay screen (a billing service): answers cancelled
// (RESULT_CANCELED) unless a test sets another result code.
package com.bestpay.app;

import android.app.Activity;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    public static int resultCode = RESULT_CANCELED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(resultCode);
        finish();
    }
}
