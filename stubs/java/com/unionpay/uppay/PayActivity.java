/*
 * Stand-in for the UnionPay plugin's payment screen (a vendor jar served by no registry). Nothing
 * is paid here: it answers at once with pay_result "cancel", as when the user cancels, unless a
 * test has called setPays(true). Then UnionPay has paid the order (tn): it sends UnionPay's notice
 * to the bank (the stand-in's unionPayNotice.json at the bank module's URL setting) and answers
 * "success".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.landania.pay.util.Tool;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

public class PayActivity extends Activity {

    private static boolean pays;

    /** For tests: whether the next payments succeed. */
    public static void setPays(boolean paid) {
        pays = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pays) {
            notice(getIntent().getStringExtra("tn"));
        }
        Intent data = new Intent();
        data.putExtra("pay_result", pays ? "success" : "cancel");
        setResult(RESULT_OK, data);
        finish();
    }

    /** Tells the bank that order tn is paid, off the main thread, and waits for its answer. */
    private void notice(String tn) {
        try {
            final URL url = new URL(Tool.getPropertiesURL(this, "URL")
                    + "netTradePlatform/trans/unionPayNotice.json?tn=" + URLEncoder.encode(tn, "UTF-8"));
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        url.openStream().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
            thread.join();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
