/*
 * Hosts a vertical RecyclerView of user state rows backed by UserStateListAdapter. It subscribes
 * once, in initViews, to StatePair events of type ONLINE_CHANGED or PROFILE_CHANGED, delivered on
 * the main thread. Events about the local user are ignored. An online change removes the partner's
 * row by uid if the partner has left and adds it otherwise. A profile change refreshes the whole
 * list.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class UserStateListView extends RelativeLayout {
    private static final String TAG = "TCN:TPlay:TPpt:UserStateListView";
    private RecyclerView recyclerView = null;
    private UserStateListAdapter adapter = null;

    public UserStateListView(Context context) {
        super(context);
        initViews();
    }

    public UserStateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserStateListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View rootView = inflate(getContext(), R.layout.user_list_layout, this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        adapter = new UserStateListAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Converts 4dp to pixels once; the decoration below puts this gap under every row.
        final int padding = DensityUtils.dpToPx(getContext(), 4.0F);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = padding;
            }
        });
        final UserStateListView listView = this;
        // The subscription is keyed to the context, and observeOn keeps every adapter change on
        // the main thread.
        EventBus.getInstance().toObservable(StatePair.class, getContext())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<StatePair, Boolean>() {
                    @Override
                    public Boolean call(StatePair peerChangedEvent) {
                        return peerChangedEvent.eventType == PeerEventType.ONLINE_CHANGED || peerChangedEvent.eventType == PeerEventType.PROFILE_CHANGED;
                    }
                })
                .subscribe(new Action1<StatePair>() {
                    @Override
                    public void call(StatePair peerChangedEvent) {
                        // The local user never gets a row, so both event types are skipped for
                        // self.
                        if (!peerChangedEvent.partner.isSelf()) {
                            if (peerChangedEvent.eventType == PeerEventType.ONLINE_CHANGED) {
                                Partner partner = peerChangedEvent.partner;
                                // isLeaved decides the direction: a leaving partner is removed by
                                // uid, and any other online change adds the partner object.
                                if (peerChangedEvent.partner.isLeaved()) {
                                    if (partner != null && !partner.isSelf()) {
                                        listView.adapter.removeUserState(partner.getUid());
                                    }
                                } else {
                                    if (partner != null && !partner.isSelf()) {
                                        listView.adapter.addUserState(partner);
                                    }
                                }
                            } else if(peerChangedEvent.eventType == PeerEventType.PROFILE_CHANGED) {
                                // A profile change redraws the whole list rather than locating the
                                // changed row.
                                listView.adapter.refreshList();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.d(TAG, "subscribe error, ", throwable);
                    }
                });
    }
}
