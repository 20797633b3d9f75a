/*
 * Hosts a vertical RecyclerView of user rows fed by a UserStateAdapter, and keeps the adapter in
 * step with remote participants through peer events. initViews inflates the layout and sets a
 * linear layout manager, the default item animator, no overscroll effect and an 8 dp gap below
 * each row. It then subscribes to PeerChangedEvent: online changes add or remove a participant
 * according to hasLeft, and info changes refresh the adapter. Events for the local participant are
 * ignored.
 */
package com.yy.android.tutor.biz.views.userStateListView;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.android.tutor.biz.message.AppSession;
import com.yy.android.tutor.biz.views.Participant;
import com.yy.android.tutor.biz.views.PeerChangedEvent;
import com.yy.android.tutor.biz.views.PeerEventType;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class UserStateListView extends RelativeLayout {

  private RecyclerView recyclerView = null;
  private UserStateAdapter adapter = null;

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
    inflate(getContext(), R.layout.user_list_layout, this);
    this.recyclerView = (RecyclerView) findViewById(R.id.list_view);
    this.adapter = new UserStateAdapter(getContext());
    final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    this.recyclerView.setLayoutManager(layoutManager);
    this.recyclerView.setItemAnimator(new DefaultItemAnimator());
    this.recyclerView.setAdapter(adapter);
    this.recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applied to every item, the last one included, so the list also ends with an 8 dp gap.
        outRect.bottom = AppSession.dpToPx(getContext(), 8.0F);
      }
    });

    // Delivered on the main thread because the handler changes the adapter backing the
    // RecyclerView.
    EventBus.getInstance().observe(PeerChangedEvent.class, getContext())
        .observeOn(AndroidSchedulers.mainThread())
        .filter(new Func1<PeerChangedEvent, Boolean>() {
          @Override
          public Boolean call(PeerChangedEvent peerChangedEvent) {
            // Only membership and info changes matter to the list; mic, volume and dots events are
            // handled by the item views themselves.
            return peerChangedEvent.type == PeerEventType.ONLINE_CHANGED
                || peerChangedEvent.type == PeerEventType.INFO_CHANGED;
          }
        })
        .subscribe(new Action1<PeerChangedEvent>() {
          @Override
          public void call(PeerChangedEvent peerChangedEvent) {
            Participant participant = peerChangedEvent.peer;
            // The local participant is never added or removed here, and its info changes trigger
            // no refresh.
            if (participant != null && !participant.isLocal()) {
              if (peerChangedEvent.type == PeerEventType.ONLINE_CHANGED) {
                // hasLeft decides the direction: a departed participant is removed by uid, and any
                // other online change adds the participant.
                if (participant.hasLeft()) {
                  Participant peer = peerChangedEvent.peer;
                  if (peer != null && !peer.isLocal()) {
                    adapter.removeUser(peer.getUid());
                  }
                } else {
                  Participant peer = peerChangedEvent.peer;
                  if (peer != null && !peer.isLocal()) {
                    adapter.addUser(peer);
                  }
                }
              } else if (peerChangedEvent.type == PeerEventType.INFO_CHANGED) {
                // Info changes call refresh() without passing which participant changed.
                adapter.refresh();
              }
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            Logger.d("UserListLayout", "subscribe error, ", throwable);
          }
        });
  }
}
