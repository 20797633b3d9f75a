/*
 * Looks up the payments of one order and lists them. onCreate reads the order_id extra and asks
 * the order manager for that order's payments. On the main thread, showPayments then adds one text
 * line per payment to the list container. A failed query is only logged, so the list stays empty.
 * The title bar's back button uses the activity itself as click listener, and its onClick closes
 * the screen.
 */
package com.yy.android.tutor.biz.views;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.android.tutor.biz.models.Order;
import com.yy.android.tutor.biz.models.PayResponse;
import com.yy.android.tutor.biz.models.Payment;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;

import java.text.DecimalFormat;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/** The payments of the order named by the "order_id" extra: one line each, with amount and state. */
public class PayDetailActivity extends BaseActivity {
    private static final String TAG = "TApp:PayDetailActivity";

    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_detail);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.pay_detail_title));
        titleBar.setLeftOnClickListener(this);
        list = (LinearLayout) findViewById(R.id.pay_detail_list);
        // A missing order_id extra is passed on as null, since getStringExtra returns null for an
        // absent key.
        SubscriptionUtils.bindToLifecycle(SharedObjects.INSTANCE.getOrderManager()
                .getPaymentByOrderId(getIntent().getStringExtra("order_id")), this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PayResponse>() {
                    @Override
                    public void call(PayResponse response) {
                        showPayments(response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "query payments failed", throwable);
                    }
                });
    }

    private void showPayments(PayResponse response) {
        // A response without a payment list leaves the container empty.
        if (response.getOrders() == null) {
            return;
        }
        // Prices always show two decimals: 12.5 becomes 12.50 and 3 becomes 3.00.
        DecimalFormat price = new DecimalFormat("0.00");
        for (Payment payment : response.getOrders()) {
            TextView line = new TextView(this);
            // The padding is in raw pixels, so its size on screen varies with display density.
            line.setPadding(24, 16, 24, 16);
            // Only PaidSuccess gets a localized label; any other status is shown by its enum name,
            // and the text reads null if codeOf returns null.
            Order.PaymentStatus status = Order.PaymentStatus.codeOf(payment.getPayStatus());
            // Each line joins the seq id, the price and the status with two spaces, for example
            // P001  12.50  followed by the paid label.
            line.setText(payment.getPaySeqId() + "  " + price.format(payment.getPayedPrice())
                    + "  " + (status == Order.PaymentStatus.PaidSuccess ? getString(R.string.paid_success) : String.valueOf(status)));
            list.addView(line);
        }
    }

    /**
     * Registered as the title bar's left listener in onCreate; any view routed here closes the
     * screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
