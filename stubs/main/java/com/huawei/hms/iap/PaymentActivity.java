package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Stand-in payment page of the HMS IAP stand-in: answers unpaid (60000) unless a test set IapClient.pageAnswer. */
public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = IapClient.pageAnswer;
        setResult(RESULT_OK, answer != null ? answer : new Intent().putExtra("returnCode", 60000));
        finish();
    }
}
