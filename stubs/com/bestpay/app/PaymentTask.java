// Stand-in for the Bestpay SDK's PaymentTask (a billing service): opens the stand-in's pay screen
// for the caller's request 1000.
package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;

public class PaymentTask {

    private final Activity activity;

    public PaymentTask(Activity activity) {
        this.activity = activity;
    }

    public void pay(String params) {
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class).putExtra("params", params), 1000);
    }
}
