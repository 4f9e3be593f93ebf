/*
 * Stand-in for the UnionPay plugin's payment screen (a vendor jar served by no registry). Nothing
 * is paid here: it answers at once with pay_result "cancel", as when the user cancels, unless a
 * test has called setPays(true), in which case it answers "success".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static boolean pays;

    /** For tests: whether the next payments succeed. */
    public static void setPays(boolean paid) {
        pays = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", pays ? "success" : "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
