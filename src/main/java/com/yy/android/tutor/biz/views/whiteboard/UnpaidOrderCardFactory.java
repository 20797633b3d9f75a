/*
 * Whiteboard card for an order. createView inflates the order layout, and bindView sets the header
 * icon, title and background. bindOrderFields then fills subject, lesson count and price and picks
 * controls for the status. The confirm-and-pay button is wired only for a Normal order that is
 * Unpaid. When setCardKey receives this card's own order id, the order is fetched again and
 * bindOrderFields reruns on the main thread against the card's stored context and root view.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.yy.android.tutor.biz.events.ClassEvent;
import com.yy.android.tutor.biz.command.Command;
import com.yy.android.tutor.biz.command.OrderCommand;
import com.yy.android.tutor.biz.models.Order;
import com.yy.android.tutor.biz.models.WhiteboardObject;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import java.text.DecimalFormat;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Order card for the whiteboard. The confirm-and-pay button is offered only while the order is
 * Normal and its pay status is Unpaid.
 */
final class UnpaidOrderCardFactory<T extends WhiteboardObject> extends WhiteboardCard<T> {
    UnpaidOrderCardFactory() {

    }

    @Override
    public final View createView(Context context, T whiteboardObject, LayoutInflater layoutInflater, ViewGroup parent) {
        // attachToParent is false, so the caller adds the returned view to parent.
        View root = layoutInflater.inflate(R.layout.white_board_order_info_unpaid, parent, false);
        return bindView(context, whiteboardObject, root);
    }

    /**
     * @param context          上下文
     * @param whiteboardObject 白板数据对象
     * @param view             绑定的视图
     */
    @Override
    protected final View bindView(final Context context, T whiteboardObject, View view) {
        // The base class binds first; the order-specific header and fields are set after it.
        super.bindView(context, whiteboardObject, view);

        ImageView thumb = (ImageView) view.findViewById(R.id.title_icon);
        // The title id comes from the com.edu.edumediasdk R class, so the inflated layout must
        // declare that id.
        TextView title = (TextView) view.findViewById(com.edu.edumediasdk.R.id.title);
        thumb.setImageResource(R.drawable.order_detail);
        title.setText(R.string.order_info);

        View container = view.findViewById(R.id.container);
        container.setBackgroundResource(R.drawable.bg_orderpaper);

        //设置订单的内容

        Order order = whiteboardObject.order();
        // The same method refreshes the card later from setCardKey, so all order-dependent view
        // state is set there.
        bindOrderFields(context, order, view);
        return view;
    }

    /**
     * Each non-Unpaid pay status shows the cancel container, hides the confirm container and
     * clears the button's listener. Statuses other than Canceled or Normal, and unknown pay
     * statuses, leave visibility as the layout or an earlier bind left it.
     */
    private void bindOrderFields(final Context context, final Order order, View view) {
        TextView orderLessonNumber = (TextView) view.findViewById(R.id.order_lessonNum);
        TextView orderPrice = (TextView) view.findViewById(R.id.price);
        TextView subject = (TextView) view.findViewById(R.id.order_subject);
        final Button confirmButton = (Button) view.findViewById(R.id.confirm);
        View confirmButtonContainer = view.findViewById(R.id.confirm_layout);
        View cancelContainer = view.findViewById(R.id.close_layout);
        TextView statusText = (TextView) view.findViewById(R.id.tv_status);
        subject.setText(order.getSubject().getDesc());
        orderLessonNumber.setText(String.valueOf(order.getLessonNumber()));
        // Always two decimals, e.g. 12.5 shows as 12.50 and 3 as 3.00; DecimalFormat rounds
        // half-even, so 0.125 shows as 0.12.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        orderPrice.setText(decimalFormat.format(order.getRealPrice()));
        switch (order.getStatus()) {
            case Canceled:
                cancelContainer.setVisibility(View.VISIBLE);
                // RxView.clicks works by installing the view's OnClickListener, so clearing it
                // also detaches a pay handler left by an earlier Unpaid bind.
                confirmButton.setOnClickListener(null);
                confirmButtonContainer.setVisibility(View.GONE);
                statusText.setText(context.getString(R.string.canceled_order));
                break;
            case Normal:

                switch (order.getPayStatus()) {
                    case PaidFailed:
                        cancelContainer.setVisibility(View.VISIBLE);
                        confirmButton.setOnClickListener(null);
                        confirmButtonContainer.setVisibility(View.GONE);
                        statusText.setText(context.getString(R.string.paid_failed));
                        break;
                    case PaidException:
                        cancelContainer.setVisibility(View.VISIBLE);
                        confirmButton.setOnClickListener(null);
                        confirmButtonContainer.setVisibility(View.GONE);
                        statusText.setText(context.getString(R.string.paid_exception));
                        break;
                    case PaidSuccess:
                        cancelContainer.setVisibility(View.VISIBLE);
                        confirmButton.setOnClickListener(null);
                        confirmButtonContainer.setVisibility(View.GONE);
                        // Only the paid-success case also disables the button.
                        confirmButton.setEnabled(false);
                        statusText.setText(context.getString(R.string.paid_success));
                        break;
                    case Dealing:
                        cancelContainer.setVisibility(View.VISIBLE);
                        confirmButton.setOnClickListener(null);
                        confirmButtonContainer.setVisibility(View.GONE);
                        statusText.setText(context.getString(R.string.dealing));
                        break;
                    case PaidCanceled:
                        cancelContainer.setVisibility(View.VISIBLE);
                        confirmButton.setOnClickListener(null);
                        confirmButtonContainer.setVisibility(View.GONE);
                        statusText.setText(context.getString(R.string.paid_canceled));
                        break;
                    case PaidPartial:
                        cancelContainer.setVisibility(View.VISIBLE);
                        confirmButton.setOnClickListener(null);
                        confirmButtonContainer.setVisibility(View.GONE);
                        statusText.setText(context.getString(R.string.paid_partial));
                        break;
                    case Unpaid:
                        cancelContainer.setVisibility(View.GONE);
                        // Each click posts a Command wrapping a GoOrder OrderCommand for this
                        // order, with the card's context; the subscription is not kept, and a
                        // later bind replaces it because a view holds one click listener.
                        RxView.clicks(confirmButton)
                                .subscribe(new Action1<Object>() {
                                    @Override
                                    public void call(Object o) {
                                        Logger.debug("TCN:WhiteboardCardFactory", "Press ConfirmButton");
                                        OrderCommand orderCommand = new OrderCommand(ClassEvent.ClassEventType.GoOrder, order);
                                        EventBus.getInstance()
                                                .post(new Command(orderCommand, null, context));
                                    }
                                }, new Action1() {
                                    @Override
                                    public void call(Object o) {

                                    }
                                });
                        confirmButton.setEnabled(true);
                        // Enabled and shown again here, since a refresh may follow a bind that hid
                        // or disabled it.
                        confirmButtonContainer.setVisibility(View.VISIBLE);
                        confirmButton.setText(context.getString(R.string.confirm_and_pay));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final String getCardKey() {
        // A fixed key shared by every order card, whatever its order.
        return "kOrderFragment";
    }

    /**
     * 订单变了，需要动态改变
     *
     * @param key 订单 id
     */
    @Override
    public final void setCardKey(String key) {
        // Only a non-empty key equal to the bound order's id triggers a refresh; any other key is
        // ignored.
        if (!TextUtils.isEmpty(key) && key.equals(this.getWhiteboardObject().order().getId())) {
            SharedObjects.INSTANCE
                    .getOrderManager()
                    .getOrderById(key, false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            Order order = (Order) o;
                            // The fetched order is bound directly; on error only a log line is
                            // written and the card keeps its old fields.
                            bindOrderFields(getContext(), order, getRootView());
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            Logger.error("TCN:WhiteboardCardFactory", "query order error", (Throwable) o);
                        }
                    });
        }
    }
}
