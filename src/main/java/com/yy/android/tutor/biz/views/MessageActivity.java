/*
 * Shows the messages of one MessageType, newest first, in a pull-to-refresh list titled from the
 * intent extras. requestMessage is called once from onCreate and again on each refresh gesture. It
 * loads all messages from the shared message manager, filters them to the requested type, sorts
 * them and passes them to the adapter. Both success and failure turn off the refresh spinner, and
 * failure also shows an error toast.
 */
package com.yy.android.tutor.biz.views;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.message.Message;
import com.yy.android.tutor.biz.message.MessageType;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.controls.BetterSwipeRefreshLayout;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class MessageActivity extends BaseActivity {

    public static final String MESSAGE_TYPE = "MESSAGE_TYPE";
    public static final String MESSAGE_TITLE = "MESSAGE_TITLE";

    private static final String TAG = "MessageActivity";
    private MessageAdapter mAdapter;
    private RecyclerView mListView;
    private BetterSwipeRefreshLayout mLayout;
    /**
     * Read from the MESSAGE_TYPE extra. If the extra is missing this is null, and then only
     * messages whose type is also null pass the filter.
     */
    MessageType type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);
        type = (MessageType) getIntent().getSerializableExtra(MESSAGE_TYPE);
        String messageTitle = getIntent().getStringExtra(MESSAGE_TITLE);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(messageTitle);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity.this.finish();
            }
        });

        mAdapter = new MessageAdapter(this);

        mListView = (RecyclerView) findViewById(R.id.list_view);
        mLayout = (BetterSwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Marks the layout as refreshing before loading starts; onDataChanged or
                // onDataFailed clears it.
                mLayout.setRefreshing(true);
                requestMessage();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(layoutManager);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets 10dp below it; the first one gets 10dp above it too.
                int padding = DensityUtils.dpToPx(MessageActivity.this, 10.0f);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = padding;
                }
                outRect.bottom = padding;
            }
        });

        mLayout.setColorSchemeResources(R.color.base_orange);

        mListView.setAdapter(mAdapter);
        requestMessage();
    }

    private void requestMessage() {
        // observeOn comes before map, so the filtering and sorting below run on the main thread as
        // well as the subscriber.
        SharedObjects.INSTANCE.getMessageManager().loadMessages()
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<Message>, List<Message>>() {
                    @Override
                    public List<Message> call(List<Message> messages) {
                        List<Message> filtered = new ArrayList<Message>();
                        for (Message message : messages) {
                            // Enum constants are compared by identity with ==, so only exactly
                            // matching types are kept.
                            if (message.getType() == type) {
                                filtered.add(message);
                            }
                        }
                        Collections.sort(filtered, new Comparator<Message>() {
                            @Override
                            public int compare(Message lhs, Message rhs) {
                                // Compares rhs to lhs, so the order is descending; messages
                                // created at times 10 and 20 come out as 20 then 10.
                                return rhs.getCreateTime().compareTo(lhs.getCreateTime());
                            }
                        });
                        return filtered;
                    }
                })
                .subscribe(new Action1<List<Message>>() {
                    @Override
                    public void call(List<Message> messages) {
                        Logger.info(TAG, String.format("Load message success, size: %d", messages.size()));
                        onDataChanged(messages);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "Load message failed!", throwable);
                        ToastUtils.makeText(R.string.message_tips_load_error, Toast.LENGTH_SHORT).show();
                        // Guarded, so an exception while clearing the spinner is only logged and
                        // does not escape the error callback.
                        try {
                            onDataFailed();
                        } catch (Throwable e) {
                            Logger.error(TAG, "error occur while onDataFailed() invoked");
                        }
                    }
                });
    }

    /**
     * Replaces the adapter's data with the filtered list; an empty list still stops the spinner.
     */
    private void onDataChanged(List<Message> message) {
        if (mAdapter != null) {
            mAdapter.setData(message);
        }
        if (mLayout != null) {
            mLayout.setRefreshing(false);
        }
    }

    private void onDataFailed() {
        if (mLayout != null) {
            mLayout.setRefreshing(false);
        }
    }


    @Override
    protected void onDestroy() {
        if (mLayout != null) {
            // Stops the layout from taking events before the base class tears the activity down.
            mLayout.setAcceptEvents(false);
        }
        super.onDestroy();
    }

}
