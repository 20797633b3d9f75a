/*
 * Shows one order's subject, lesson count, price and payment status. onCreate reads the order id
 * from the intent. It also wires the title bar's right button to the payment detail screen and the
 * agreement link to the service agreement screen. getData then loads the order through the shared
 * order manager off the main thread. When the order arrives it is stored in a field and initView
 * fills the views from it on the main thread. Without an order id the screen closes at once.
 */
package com.yy.android.tutor.biz.pay.views;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.android.tutor.AppConfig;
import com.yy.android.tutor.biz.models.Order;
import com.yy.android.tutor.biz.views.PayDetailActivity;
import com.yy.android.tutor.biz.views.ServiceAgreementActivity;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;

import java.text.DecimalFormat;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderDetailActivity extends BaseOrderActivity {
	private static final String TAG = "OrderDetailActivity";

	private int from;
	private String orderId;
	private TitleBar titleBar;
	private ImageView ivPayStatus;
	private TextView tvPayStatus;// 状态
	private TextView tvSubject;// 课程
	private TextView tvSubjectDesc;// 课程描述
	private TextView tvLessonNum;// 节数
	private TextView tvPrice;// 价格
	private TextView serviceAgreement;

	private Subscriber subscriber;

	/**
	 * Kept so onDestroy can cancel a pending order query.
	 */
	private Subscription subscription;

	private Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Landscape is requested only when the app-wide config flag is set.
		if (AppConfig.isLandscape) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftOnClickListener(this);
		titleBar.setTitle(getString(R.string.order_detail));
		titleBar.setRightVisible(true);
		titleBar.setRightTextColor(getResourceColor(R.color.pay_detail));
		titleBar.setRightText(getString(R.string.detail));

		// Defaults to 1 when the intent carries no order_tag extra.
		from = getIntent().getIntExtra("order_tag", 1);
		orderId = getIntent().getStringExtra("order_id");

		ivPayStatus = (ImageView) findViewById(R.id.iv_status);
		tvPayStatus = (TextView) findViewById(R.id.tv_status);
		tvSubject = (TextView) findViewById(R.id.subject);
		tvSubjectDesc = (TextView) findViewById(R.id.subject_desc);
		tvLessonNum = (TextView) findViewById(R.id.lesson_num);
		tvPrice = (TextView) findViewById(R.id.price);
		serviceAgreement = (TextView) findViewById(R.id.service_agreement);

		// The status icon stays hidden until initView runs. The subject description is set
		// invisible here, and nothing in this class shows it again.
		ivPayStatus.setVisibility(View.GONE);
		tvSubjectDesc.setVisibility(View.INVISIBLE);

		final OrderDetailActivity activity = this;
		titleBar.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PayDetailActivity.class);
				intent.putExtra("order_id", orderId);
				activity.startActivity(intent);
			}
		});
		serviceAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ServiceAgreementActivity.class);
				intent.putExtra("order_id", orderId);
				// The agreement screen gets this order's id, order_tag 2, agreementType
				// finishOrder and a flag that asks for a token.
				intent.putExtra("web_need_token", true);
				intent.putExtra("order_tag", 2);
				intent.putExtra("agreementType", "finishOrder");
				activity.startActivity(intent);
			}
		});

		// forceReload is passed unchanged to getOrderById. This screen passes false, while the history
		// screen passes true.
		getData(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		SubscriptionUtils.unsubscribe(subscription);
		super.onDestroy();
	}

	void getData(boolean forceReload) {
		// A missing order id ends the activity instead of querying. checkParams only tests for
		// null, so an empty id is still queried.
		if (checkParams()) {
			final OrderDetailActivity activity = this;
			subscriber = new Subscriber<Order>() {

				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
					// Errors are only logged, so the views keep their initial placeholder state.
					Logger.error(TAG, "query order failed", e);
				}

				@Override
				public void onNext(Order order) {
					activity.order = order;
					initView();
				}
			};
			// The query runs on a new thread and its result comes back on the main thread, which
			// initView needs because it touches views.
			subscription = SharedObjects.INSTANCE.getOrderManager().getOrderById(orderId, forceReload)
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(subscriber);
		} else {
			finish();
		}
	}

	void initView() {
		// The left bracket string is appended to the subject description.
		tvSubject.setText(order.getSubject().getDesc().concat(getString(R.string.left_bracket)));
		tvLessonNum.setText(String.valueOf(order.getLessonNumber()));

		// A fully paid order shows the amount actually paid, and every other status shows the real
		// price. The "0.00" pattern always gives two decimals: for example, 12.5 becomes 12.50 and
		// 3 becomes 3.00.
		boolean isPaidSuccess = order.getPayStatus() == Order.PaymentStatus.PaidSuccess;
		float price = isPaidSuccess ? order.getPayedPriceTotal() : order.getRealPrice();
		tvPrice.setText(new DecimalFormat("0.00").format(price));

		ivPayStatus.setVisibility(View.VISIBLE);
		// A status with no case here leaves the status text as it was.
		switch (order.getPayStatus()) {
			case PaidSuccess:
				tvPayStatus.setText(getString(R.string.paid_success));
				break;
			case Dealing:
				tvPayStatus.setText(getString(R.string.dealing));
				break;
			case PaidCanceled:
				tvPayStatus.setText(getString(R.string.paid_canceled));
				break;
			case Unpaid:
				tvPayStatus.setText(getString(R.string.unpaid));
				break;
			case PaidException:
				tvPayStatus.setText(getString(R.string.paid_exception));
				break;
			case PaidFailed:
				tvPayStatus.setText(getString(R.string.paid_failed));
				break;
			case PaidPartial:
				tvPayStatus.setText(getString(R.string.paid_partial));
				break;
		}
	}

	boolean checkParams() {
		return orderId != null;
	}

	/**
	 * Cache update messages from the base class are received but ignored here, so they do not
	 * refresh the shown order.
	 */
	@Override
	public void onUpdate(String orderId) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
