/*
 * Loads the first page of the current user's homework through HomeworkManager into mHomework, the
 * list the adapter reads directly. It then counts the items not yet submitted and posts that
 * count. A load runs when the view is created and again on each HomeworkSubmittedEvent; each load
 * cancels the one before it, and onDestroyView cancels both subscriptions. Tapping a row turns
 * that homework into a HomeworkUpload ClassEvent, wrapped in a Command and posted on the EventBus,
 * so another component does the navigation.
 */
package com.yy.android.tutor.student.views.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.android.tutor.biz.command.Command;
import com.yy.android.tutor.biz.events.ClassEvent;
import com.yy.android.tutor.biz.models.Homework;
import com.yy.android.tutor.biz.models.HomeworkBatch;
import com.yy.android.tutor.biz.models.HomeworkManager;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.RxUtils;
import com.yy.android.tutor.common.views.base.BaseFragment;
import com.yy.android.tutor.student.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Homework tab of the main screen: lists the student's homework, posts a HomeworkNumEvent with the
 * number still to be handed in (the tab badge) and opens the upload screen for the one tapped.
 * It reloads after a HomeworkSubmittedEvent.
 */
public class HomeworkFragment extends BaseFragment {
    private static final String TAG = "TApp:HomeworkFragment";
    /**
     * Type 0 asks the server for homework of every type.
     */
    private static final int ALL_TYPES = 0;
    /**
     * Only one request, with offset 0 and this limit, is made and no further pages are loaded, so
     * the list and the pending count cover only what that page returns.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Shared by the load callback, the adapter and the click handler. It is changed only in the
     * load callback, which runs on the main thread.
     */
    private final List<Homework> mHomework = new ArrayList<>();
    private HomeworkAdapter mAdapter;
    private TextView mEmptyView;
    private Subscription mLoadSubscription;
    private Subscription mSubmittedSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_homework, container, false);
        ListView listView = (ListView) root.findViewById(R.id.homework_list);
        mEmptyView = (TextView) root.findViewById(R.id.homework_empty);
        // The empty view doubles as a status line, showing loading, empty or failed text while the
        // list has no rows.
        listView.setEmptyView(mEmptyView);
        mAdapter = new HomeworkAdapter(inflater);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mHomework directly, which holds because no header views are
                // added to this list.
                openUpload(mHomework.get(position));
            }
        });
        // Kept so onDestroyView can unsubscribe; otherwise an event arriving after the view is
        // gone would call loadHomework and touch released views.
        mSubmittedSubscription = EventBus.getInstance().toObservable(HomeworkSubmittedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HomeworkSubmittedEvent>() {
                    @Override
                    public void call(HomeworkSubmittedEvent event) {
                        Logger.info(TAG, "homework submitted: " + event.homework);
                        loadHomework();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "subscribe HomeworkSubmittedEvent failed.", throwable);
                    }
                });
        loadHomework();
        return root;
    }

    @Override
    public void onDestroyView() {
        RxUtils.unsubscribe(mLoadSubscription);
        RxUtils.unsubscribe(mSubmittedSubscription);
        super.onDestroyView();
    }

    private void loadHomework() {
        // Cancelling the previous request stops an older, slower response from overwriting the
        // list after a newer reload has started.
        RxUtils.unsubscribe(mLoadSubscription);
        mEmptyView.setText(R.string.homework_loading);
        mLoadSubscription = HomeworkManager.INSTANCE()
                .getHomework(SharedObjects.INSTANCE.getMyUid(), ALL_TYPES, 0, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HomeworkBatch>() {
                    @Override
                    public void call(HomeworkBatch batch) {
                        // The list is replaced, not appended, so a reload never duplicates rows; a
                        // null batch or a null list leaves it empty.
                        mHomework.clear();
                        if (batch != null && batch.getList() != null) {
                            mHomework.addAll(batch.getList());
                        }
                        mEmptyView.setText(R.string.homework_empty);
                        mAdapter.notifyDataSetChanged();
                        // Example: three homework items, one with contents and two with none, give
                        // pending 2, which is posted as HomeworkNumEvent(2).
                        int pending = 0;
                        for (Homework homework : mHomework) {
                            if (!isSubmitted(homework)) {
                                pending++;
                            }
                        }
                        Logger.info(TAG, "homework loaded: " + mHomework.size() + ", pending: " + pending);
                        EventBus.getInstance().post(new HomeworkNumEvent(pending));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "load homework failed.", throwable);
                        // On failure, mHomework keeps its previous contents and no count is
                        // posted, so the badge keeps its last value.
                        mEmptyView.setText(R.string.homework_load_failed);
                    }
                });
    }

    /**
     * Homework counts as handed in once it holds content.
     */
    static boolean isSubmitted(Homework homework) {
        // Null contents and an empty list both count as pending. The adapter uses the same check
        // for the row state, so the list and the badge agree.
        return homework.getContents() != null && !homework.getContents().isEmpty();
    }

    /**
     * Asks the BizModel to open the upload screen with the homework's images already handed in
     * (none for homework still to do).
     */
    private void openUpload(Homework homework) {
        // Each question's content string is added in order as the image URL list. Homework without
        // contents sends an empty list, not null.
        ArrayList<String> urls = new ArrayList<>();
        if (homework.getContents() != null) {
            for (Homework.Question question : homework.getContents()) {
                urls.add(question.getContent());
            }
        }
        ClassEvent event = new ClassEvent(ClassEvent.ClassEventType.HomeworkUpload, homework.getLessonId());
        event.putField("img_url_list", urls);
        event.putField("homework", homework);
        // The Command carries the event together with this fragment and its activity; the fragment
        // itself starts no screen.
        EventBus.getInstance().post(new Command(event, this, getActivity()));
    }

    private class HomeworkAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        /**
         * One formatter per adapter, used only from getView on the main thread. It formats in the
         * device's default time zone.
         */
        private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        HomeworkAdapter(LayoutInflater inflater) {
            mInflater = inflater;
        }

        @Override
        public int getCount() {
            return mHomework.size();
        }

        @Override
        public Object getItem(int position) {
            return mHomework.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; all three text fields are reset below, so no
            // text from an earlier row remains.
            View view = convertView != null ? convertView
                    : mInflater.inflate(R.layout.homework_list_item, parent, false);
            Homework homework = mHomework.get(position);
            TextView title = (TextView) view.findViewById(R.id.homework_item_title);
            TextView time = (TextView) view.findViewById(R.id.homework_item_time);
            TextView state = (TextView) view.findViewById(R.id.homework_item_state);
            title.setText(view.getContext().getString(R.string.homework_item_title, homework.getLessonId()));
            // createTime is in epoch seconds, like every time the API sends.
            time.setText(mFormat.format(new Date(homework.getCreateTime() * 1000L)));
            state.setText(isSubmitted(homework) ? R.string.homework_state_submitted : R.string.homework_state_pending);
            return view;
        }
    }
}
