// Stand-in for the Alipay SDK (com.alipay.sdk), which no registry serves. Billing is not part of
// this build: every payment answers "cancelled by the user", so no order gets paid.
package com.alipay.sdk.app;

import android.app.Activity;

/** Hands an order string to Alipay and blocks until Alipay answers. */
public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** The Alipay answer, {@code resultStatus={code};memo={text};result={data}}: here always 6001. */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={6001};memo={" + (orderInfo == null ? "no order" : "payment not available")
                + "};result={}";
    }
}
