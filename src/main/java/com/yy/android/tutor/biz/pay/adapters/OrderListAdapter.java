/*
 * Binds each Order of a caller-supplied list to a row view, and picks where a tap leads when the
 * row is bound. isPayable decides between the payment and detail screens. statusText maps each
 * PaymentStatus to its label. The shown price depends on whether the order is fully paid. The
 * status is passed along as the "paymentStatus" extra so the next screen starts from the same
 * state.
 */
package com.yy.android.tutor.biz.pay.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.android.tutor.biz.models.Order;
import com.yy.android.tutor.biz.pay.views.OrderDetailActivity;
import com.yy.android.tutor.biz.pay.views.PaymentActivity;
import com.yy.android.tutor.student.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Rows of the order history: subject, lesson count, price, created date and payment state. A
 * tapped row opens the payment screen for an order that can still be paid (unpaid or partly paid,
 * canPay set), else the order's detail.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> {
    private final Context context;
    /**
     * The caller's list is kept as given, not copied. Changes made through it or through getOrders
     * show up only after the caller notifies the adapter.
     */
    private final List<Order> orders;

    public OrderListAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    public List<Order> getOrders() {
        return orders;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_list_item, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        final Order order = orders.get(position);
        holder.subject.setText(order.getSubjectDesc());
        // The "0.#" pattern keeps at most one decimal and drops a trailing zero: 3.0 shows "3" and
        // 2.5 shows "2.5", followed by the lesson-count suffix.
        holder.lessonNum.setText(new DecimalFormat("0.#").format(order.getLessonNumber())
                .concat(context.getString(R.string.lesson_nums)));
        boolean paid = order.getPayStatus() == Order.PaymentStatus.PaidSuccess;
        // A fully paid order shows what was actually paid in total, and any other state shows its
        // real price. "0.00" always prints two decimals, so 12.5 becomes "12.50".
        holder.price.setText(new DecimalFormat("0.00").format(paid ? order.getPayedPriceTotal() : order.getRealPrice()));
        // An order without a create time shows an empty date instead of failing on null.
        holder.createTime.setText(order.getCreateTime() == null ? "" : order.getCreateTime().toString("yyyy-MM-dd HH:mm"));
        holder.status.setText(statusText(order.getPayStatus()));
        // Payability is fixed when the row is bound. A status change reaches the click only after
        // the row is bound again.
        final boolean payable = isPayable(order);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, payable ? PaymentActivity.class : OrderDetailActivity.class);
                intent.putExtra("order_id", order.getId());
                intent.putExtra("order_tag", 1);
                // The status can be null, which statusText also allows for. In that case the extra
                // is left out rather than read from null.
                if (order.getPayStatus() != null) {
                    intent.putExtra("paymentStatus", order.getPayStatus().getCode());
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * Both conditions must hold: canPay must be nonzero and the status must be Unpaid or
     * PaidPartial. A null status therefore gives false, so the tap opens the detail screen.
     */
    static boolean isPayable(Order order) {
        Order.PaymentStatus status = order.getPayStatus();
        return order.getCanPay() != 0
                && (status == Order.PaymentStatus.Unpaid || status == Order.PaymentStatus.PaidPartial);
    }

    /**
     * Null and any status without a case here give an empty label.
     */
    private String statusText(Order.PaymentStatus status) {
        if (status == null) {
            return "";
        }
        switch (status) {
            case PaidSuccess:
                return context.getString(R.string.paid_success);
            case Dealing:
                return context.getString(R.string.dealing);
            case PaidCanceled:
                return context.getString(R.string.paid_canceled);
            case Unpaid:
                return context.getString(R.string.unpaid);
            case PaidException:
                return context.getString(R.string.paid_exception);
            case PaidFailed:
                return context.getString(R.string.paid_failed);
            case PaidPartial:
                return context.getString(R.string.paid_partial);
            default:
                return "";
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /** One order row. */
    static class OrderViewHolder extends RecyclerView.ViewHolder {
        final TextView subject;
        final TextView lessonNum;
        final TextView price;
        final TextView createTime;
        final TextView status;

        OrderViewHolder(View itemView) {
            super(itemView);
            subject = (TextView) itemView.findViewById(R.id.order_item_subject);
            lessonNum = (TextView) itemView.findViewById(R.id.order_item_lesson_num);
            price = (TextView) itemView.findViewById(R.id.order_item_price);
            createTime = (TextView) itemView.findViewById(R.id.order_item_create_time);
            status = (TextView) itemView.findViewById(R.id.order_item_status);
        }
    }
}
