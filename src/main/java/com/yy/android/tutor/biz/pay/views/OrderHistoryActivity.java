/*
 * Lists the current user's regular orders in a pull-to-refresh list, and swaps to a separate
 * pull-to-refresh empty view when there are none. getData asks the shared order manager for the
 * user's orders. For each unpaid or partly paid order it starts a bulletin lookup that writes the
 * acknowledgement flag back into that order, then hands the list to the adapter on the main
 * thread. Loads start on creation, on a pull in either layout, and whenever an OrderCommand event
 * of type GetOrderList arrives. Each new load cancels the previous one through the shared
 * subscription field.
 */
package com.yy.android.tutor.biz.pay.views;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yy.android.tutor.biz.events.ClassEvent;
import com.yy.android.tutor.biz.command.OrderCommand;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.Bulletin;
import com.yy.android.tutor.biz.models.Order;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.biz.pay.adapters.OrderListAdapter;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.controls.BetterSwipeRefreshLayout;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Order History Activity View
 *
 */
public class OrderHistoryActivity extends BaseOrderActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "OrderHistoryActivity";
    /**
     * Intent extra key. A true boolean under this key makes onCreate request landscape, and when
     * it is absent no orientation is requested.
     */
    public static final String SCREEN_ORIENTATION_LANDSCAPE = "SCREEN_ORIENTATION_LANDSCAPE";

    private TitleBar titleBar;
    private BetterSwipeRefreshLayout mLayout;
    /**
     * Shown in place of mLayout when the adapter has no items. Both layouts accept
     * pull-to-refresh.
     */
    private BetterSwipeRefreshLayout mEmptyLayout;
    private RecyclerView mRecyclerView;
    private OrderListAdapter orderViewAdapter;
    private List<Order> orders;
    private Subscription subscription;
    private Subscriber subscriber;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        boolean needLandscape = getIntent().getBooleanExtra(SCREEN_ORIENTATION_LANDSCAPE, false);
        if (needLandscape){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftOnClickListener(this);
        titleBar.setTitle(getString(R.string.order_history));
        orders = new ArrayList<>();
        mLayout = (BetterSwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mEmptyLayout = (BetterSwipeRefreshLayout) findViewById(R.id.swipe_empty_widget);
        TextView emptyTxt = (TextView) findViewById(R.id.empty_txt);
        emptyTxt.setText(getString(R.string.no_orders));
        mRecyclerView = (RecyclerView) findViewById(R.id.list_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        orderViewAdapter = new OrderListAdapter(this, orders);
        final OrderHistoryActivity activity = this;
        // Each full data change toggles which layout is visible. Zero items shows the empty layout
        // and hides the list, and any items do the reverse.
        orderViewAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (orderViewAdapter.getItemCount() == 0) {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    mLayout.setVisibility(View.GONE);
                } else {
                    mEmptyLayout.setVisibility(View.GONE);
                    mLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        mRecyclerView.setAdapter(orderViewAdapter);
        // Fires the observer right away. With the list still empty, the empty layout is shown
        // until the first load returns.
        orderViewAdapter.notifyDataSetChanged();

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 1dp below every item, plus 1dp above the item at adapter position
                // 0. For example, at density 3 the gap is 3px.
                int spacing = DensityUtils.dpToPx(activity, 1);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            }
        });

        // Both layouts share one listener, so pulling on either one runs onRefresh.
        mLayout.setColorSchemeResources(R.color.base_orange);
        mLayout.setOnRefreshListener(this);
        mEmptyLayout.setColorSchemeResources(R.color.base_orange);
        mEmptyLayout.setOnRefreshListener(this);

        getData(true);
        // Starts listening for OrderCommand events after the first load has been requested.
        reFreshOrderCommand();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        SubscriptionUtils.unsubscribe(subscription);
        super.onDestroy();
    }

    void getData(boolean forceReload) {
        // Cancels any load still in flight, so only the latest query delivers a list to the
        // adapter.
        SubscriptionUtils.unsubscribe(subscription);
        subscriber = new Subscriber<List<Order>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "query orders failed", e);
                // Both spinners are stopped because the pull may have come from either layout.
                mLayout.setRefreshing(false);
                mEmptyLayout.setRefreshing(false);
            }

            @Override
            public void onNext(List<Order> list) {
                Logger.info(TAG, String.format("query orders succeeded, list size %s", list.size()));
                mLayout.setRefreshing(false);
                mEmptyLayout.setRefreshing(false);
                // Replaces the adapter's contents rather than appending to them. The notify call
                // then triggers the visibility toggle set up in onCreate.
                orderViewAdapter.getOrders().clear();
                orderViewAdapter.getOrders().addAll(list);
                orderViewAdapter.notifyDataSetChanged();
            }
        };
        // The query is limited to orders whose type code is REGULAR and whose renewal code is
        // NORMAL or RENEW.
        HashSet<Integer> typeSet = new HashSet<>();
        typeSet.add(Order.OrderTypes.REGULAR.getCode());
        HashSet<Integer> renewTypeSet = new HashSet<>();
        renewTypeSet.add(Order.RenewalTypes.NORMAL.getCode());
        renewTypeSet.add(Order.RenewalTypes.RENEW.getCode());
        // observeOn comes before flatMap, so the bulletin lookups are started from the main
        // thread.
        subscription = SharedObjects.INSTANCE.getOrderManager()
                .getOrderByUid(SharedObjects.INSTANCE.getMyUid(),renewTypeSet,typeSet, forceReload)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<List<Order>, Observable<List<Order>>>() {
                    @Override
                    public Observable<List<Order>> call( final List<Order> orders) {
                        return Observable.create(new Observable.OnSubscribe<List<Order>>() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void call(Subscriber subscriber) {
                                for (final Order order : orders) {
                                    // Only unpaid or partly paid orders get a lookup. Other orders
                                    // keep whatever ack flag they came with.
                                    if(order.getPayStatus() == Order.PaymentStatus.Unpaid || order.getPayStatus() == Order.PaymentStatus.PaidPartial){
                                        UserManager.INSTANCE().getBulletins("order",order.getId())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Action1<List<Bulletin>>() {
                                                    @Override
                                                    public void call(List<Bulletin> bulletins) {
                                                        if(null != bulletins){
                                                            // Only the first bulletin of a non-null result is
                                                            // used, and a null first element leaves the flag
                                                            // unchanged.
                                                            Bulletin bulletin = bulletins.get(0);
                                                            if (null != bulletin){
                                                                order.setIsAcked(bulletin.getIs_acked());
                                                            }
                                                        }
                                                    }
                                                }, new Action1<Throwable>() {
                                                    @Override
                                                    public void call(Throwable throwable) {
                                                        // A failed lookup is logged, and the order's flag is
                                                        // left as it was.
                                                        Logger.error(TAG, "get service agreement fail.", throwable);
                                                    }
                                                } );
                                    }
                                }
                                // Emitted right after all lookups have been started, without
                                // waiting for their results. Each result later sets isAcked on the
                                // Order object passed on here, and nothing here notifies the
                                // adapter again for it.
                                subscriber.onNext(orders);
                            }
                        });
                    }
                })
                .subscribe(subscriber);
    }

    /**
     * Cache update messages from the base class are ignored here, so the list reloads only on a
     * pull or an OrderCommand.
     */
    @Override
    public void onUpdate(String orderId) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads with forceReload true, the same as the first load.
        getData(true);
    }

    /**
     * The subscription is made through toObservableFor with this activity passed in and is not
     * stored in a field.
     */
    void reFreshOrderCommand() {
        final OrderHistoryActivity activity = this;
        EventBus.getInstance().toObservableFor(OrderCommand.class, this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OrderCommand>() {
                    @Override
                    public void call(OrderCommand orderCommand) {
                        Logger.info(TAG, "orderCommand=" + orderCommand);
                        // Only commands of type GetOrderList trigger a forced reload. Other
                        // command types are logged and otherwise ignored.
                        if (orderCommand.getType() == ClassEvent.ClassEventType.GetOrderList) {
                            activity.getData(true);
                        }
                    }
                });
    }
}
