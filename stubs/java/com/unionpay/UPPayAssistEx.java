/*
 * Stand-in for the UnionPay payment plugin (a vendor jar served by no registry): it opens the
 * plugin's payment screen for the order number (tn), whose answer comes back to the calling
 * activity's onActivityResult as the extra pay_result. See PayActivity for what it answers.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

    /** Request code of the payment screen. */
    public static final int REQUEST_CODE = 10;

    /** Opens the payment screen for order tn in mode ("00" production, "01" test); 0 when opened. */
    public static int startPayByJAR(Context context, Class<?> payActivity, String spId, String sysProvider,
            String tn, String mode) {
        Intent intent = new Intent(context, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
