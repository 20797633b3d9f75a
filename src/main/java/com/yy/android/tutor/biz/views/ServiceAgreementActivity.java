/*
 * Fetches the agreement named by the agreementType extra from AgreementManager. On the main
 * thread, it titles the browser screen with that agreement and loads its URL, passing the order id
 * along. A null agreement or a failed fetch leaves the page unloaded, and the failure is only
 * logged.
 */
package com.yy.android.tutor.biz.views;

import android.os.Bundle;

import com.yy.android.tutor.biz.models.Agreement;
import com.yy.android.tutor.biz.models.AgreementManager;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.BrowserActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The service agreement of an order: the server's agreement of the "agreementType" extra, shown
 * for the "order_id" extra's order; read only.
 */
public class ServiceAgreementActivity extends BrowserActivity {
    private static final String TAG = "TApp:Web:ServiceAgreementActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before subscribing and kept final so the callback can build the orderId string from
        // it.
        final String orderId = getIntent().getStringExtra("order_id");
        SubscriptionUtils.bindToLifecycle(AgreementManager.INSTANCE().get(getIntent().getStringExtra("agreementType"), false), this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Agreement>() {
                    @Override
                    public void call(Agreement agreement) {
                        if (agreement != null) {
                            titleBar.setTitle(agreement.getTitle());
                            // The last argument is "orderId=" plus the extra, for example
                            // orderId=123; a missing extra gives orderId=null.
                            doLoadUrl(agreement.getUrl(), "", "orderId=" + orderId);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.info(TAG, "load agreement failure: ", throwable);
                    }
                });
    }
}
