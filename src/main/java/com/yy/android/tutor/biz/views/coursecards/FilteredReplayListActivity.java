/*
 * Shows a paged list of completed lessons filtered by the subject, tag and date criteria passed in
 * the launching intent. onCreate wires the views and reads the three criteria arrays and the HTML
 * title. initFilter turns them into subject, tag and status sets and a start/end date, and
 * loadLessons(true) then asks for the first page. Every request goes through initCriteria, which
 * builds a GetLessonsCondition from those filters plus mLastModified, the begin time of the last
 * lesson received. Pull-to-refresh resets that paging state. Load-more only requests again while
 * hasMoreData is set, which happens when a page comes back full.
 */
package com.yy.android.tutor.biz.views.coursecards;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.models.CourseService;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.Subject;
import com.yy.android.tutor.common.utils.DateUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.controls.RefreshLayout;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FilteredReplayListActivity extends BaseActivity {
    /**
     * Page size for each server request; a response with at least this many lessons is taken to
     * mean another page may exist.
     */
    private static final int LIMIT = 10;
    private static final String TAG = "FilteredReplayListActivity";
    private TitleBar mTitleBar;
    private RefreshLayout mRefreshLayout;
    private TextView mFilterCriteriaDesc;
    private RecyclerView mListView;
    private LessonListAdapter mListAdapter;
    /**
     * Raw criteria arrays from the intent; initFilter casts each element to Integer.
     */
    private Object[] mSubjects;
    private Object[] mTags;
    private Object[] mDates;
    private String mTitleTag;
    private Set<Subject> mSubjectFilter;
    private Set<Lesson.Status> mStatusFilter;
    private Set<String> mTagFilter;
    /**
     * Paging cursor: the begin time of the last lesson in the most recent non-empty page, cleared
     * on refresh.
     */
    private DateTime mLastModified;
    private DateTime mStartedDateFilter;
    private DateTime mEndedDateFilter;
    /**
     * True only after a page returned at least LIMIT lessons; the load-more listener checks it
     * before requesting.
     */
    private boolean hasMoreData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Local alias that the anonymous classes below use to reach the activity.
        FilteredReplayListActivity activity = this;

        setContentView(R.layout.filtered_replay_activity);

        mFilterCriteriaDesc = (TextView) findViewById(R.id.criteria_title);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mRefreshLayout.setColorSchemeResources(R.color.base_orange);
        mFilterCriteriaDesc.setVisibility(View.VISIBLE);
        mListView = (RecyclerView) findViewById(R.id.list_view);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.getCenterText().setText(getString(R.string.filtered_replay_title));
        mTitleBar.getCenterText().setVisibility(View.VISIBLE);
        mTitleBar.getLeftText().setVisibility(View.VISIBLE);
        // The left title text acts as a back button; the error action ignores failures from the
        // click stream.
        RxView.clicks(mTitleBar.getLeftText()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                activity.finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });

        mSubjects = (Object[]) getIntent().getSerializableExtra("subject_criteria");
        mDates = (Object[]) getIntent().getSerializableExtra("date_criteria");
        mTags = (Object[]) getIntent().getSerializableExtra("tags_criteria");

        mTitleTag = getIntent().getStringExtra("title_tag");

        // A vertical list, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(layoutManager);
        mListView.setItemAnimator(new DefaultItemAnimator());

        mListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row gets a 15dp gap below it. The top gap is added only when
                // the row is the first of the adapter.
                int space = DensityUtils.dp2px(activity, 15f);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = space;
                }
                outRect.bottom = space;
            }
        });

        // Load-more callback: with no further page it only stops the loading indicator, so the
        // indicator does not keep spinning.
        mRefreshLayout.setOnLoadListener(mListView, new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (hasMoreData) {
                    loadLessons(false);
                } else {
                    mRefreshLayout.setLoading(false);
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The indicator is switched on explicitly, then loadLessons(true) resets paging
                // and fetches the first page; the success or error handler switches it off.
                mRefreshLayout.setRefreshing(true);
                loadLessons(true);
            }
        });
        // setLessons replaces all items and ignores its lastModifed argument. onBindViewHolder
        // binds only LessonViewHolder rows, so empty rows keep the text set when they were
        // inflated.
        mListAdapter = new LessonListAdapter(this) {
            @Override
            public void setLessons(List<Lesson> lessons, DateTime lastModifed) {
                getItems().clear();
                getItems().addAll(lessons);
                notifyDataChanged();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof LessonViewHolder) {
                    ((LessonViewHolder) holder).bind(getItems().get(position));
                }

            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // VIEW_TYPE_EMPTY inflates the default row with the "no lessons" text. Every other
                // type gets a lesson row.
                if (viewType == LessonListAdapter.VIEW_TYPE_EMPTY) {
                    View root = getInflater().inflate(R.layout.course_default_list_item, parent, false);
                    ((TextView) root.findViewById(R.id.default_text)).setText(activity.getString(R.string.no_lessons));
                    return new EmptyViewHolder(root);
                } else {
                    View root = getInflater().inflate(R.layout.course_detail_info, parent, false);
                    return new LessonViewHolder(activity, root);
                }

            }

        };
        mListView.setAdapter(mListAdapter);
        // mTitleTag is rendered as HTML, so markup in the extra shows as styled text.
        mFilterCriteriaDesc.setText(Html.fromHtml(mTitleTag));
        // Must run before loadLessons, because initCriteria reads the filter sets and start date
        // that initFilter creates.
        initFilter();

        //加载数据
        loadLessons(true);
    }

    /**
     * Status is fixed to Completed, so only completed lessons are ever requested. Subject and tag
     * entries are turned into values the service condition accepts.
     */
    private void initFilter() {
        //科目过滤
        mSubjectFilter = new HashSet<Subject>(10);
        //标签过滤
        mTagFilter = new HashSet<String>(10);
        //Status过滤
        mStatusFilter = new HashSet<Lesson.Status>(10);
        mStatusFilter.add(Lesson.Status.Completed);

        if (mSubjects != null && mSubjects.length > 0) {

            for (Object object : mSubjects) {
                Integer subject = (Integer) object;
                //值为5时清空科目过滤
                if (subject == 5) {
                    // Clearing also drops subjects added from earlier entries, so the request
                    // carries an empty subject set.
                    mSubjectFilter.clear();
                    break;
                }
                // Codes are shifted by one: an entry of 0 maps to Subject.codeOf(1), and 3 to
                // codeOf(4).
                mSubjectFilter.add(Subject.codeOf(subject + 1));
            }
        }
        String[] labels = getResources().getStringArray(R.array.criteria_tag_content);
        if (labels != null && labels.length > 0) {

            for (Object object : mTags) {
                Integer labelId = (Integer) object;
                // Each entry is an index into the string array, so an entry of 2 adds labels[2];
                // the label text, not the index, goes into the filter.
                mTagFilter.add(labels[labelId]);
            }
        }
        // The end of the range is the current time; initCriteria moves it to now again on every
        // refresh.
        mEndedDateFilter = DateTime.now();
        //开始时间过滤
        switch ((Integer) mDates[0]) {
            case 0:
                mStartedDateFilter = mEndedDateFilter.minusDays(7);
                break;
            case 1:
                mStartedDateFilter = mEndedDateFilter.minusMonths(1);
                break;
            case 2:
                mStartedDateFilter = mEndedDateFilter.minusMonths(3);
                break;
            default:
                // Any other value falls back to a fixed start parsed with
                // DateUtils.PARSE_FORMATTER, so the range runs from that point up to now.
                mStartedDateFilter = DateTime.parse("2015-10-01 00:00:01", DateUtils.PARSE_FORMATTER);
                break;
        }
    }

    /**
     * On refresh it clears the paging state and moves the end time to now; the start date is not
     * recomputed. When mLastModified is set it is sent as criticalUpdatedTime. newerOrOlder is
     * false on every request.
     */
    CourseService.GetLessonsCondition initCriteria(boolean isRefresh) {
        if (isRefresh) {
            // While this is false, a load-more response that arrives is not added to the list; its
            // handler only stops the loading indicator.
            hasMoreData = false;
            mLastModified = null;
            mEndedDateFilter = DateTime.now();
        }
        CourseService.GetLessonsCondition criteria = new CourseService.GetLessonsCondition();
        criteria.beginTime = mStartedDateFilter;
        criteria.endTime = mEndedDateFilter;
        criteria.limit = LIMIT;
        if (mLastModified != null) {
            criteria.criticalUpdatedTime = mLastModified;
        }
        criteria.statuses = mStatusFilter;
        criteria.subjects = mSubjectFilter;
        criteria.tags = mTagFilter;
        criteria.newerOrOlder = false;

        return criteria;
    }

    /**
     * Requests one page and handles the result on the main thread. A response is applied only when
     * it is a refresh or more data was expected. updateLessons receives isRefresh, presumably so a
     * refresh replaces the list and a load-more appends.
     */
    private void loadLessons(final boolean isRefresh) {
        CourseManager.INSTANCE().loadLessonsFromServer(initCriteria(isRefresh))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Lesson>>() {
                    @Override
                    public void call(List<Lesson> lessons) {

                        if (isRefresh || hasMoreData) {
                            Logger.info(TAG, "load lessons success, size :" + lessons.size());
                            if (!lessons.isEmpty()) {
                                // The cursor becomes the begin time of the page's last lesson; an
                                // empty page keeps the old cursor.
                                mLastModified = lessons.get(lessons.size() - 1).getBeginTime();
                            }
                            // With LIMIT 10, a page of 10 sets this true, so the next load-more
                            // fetches again; a page of 7 sets it false, and later load-more only
                            // stops the indicator.
                            hasMoreData = lessons.size() >= LIMIT;
                            //空list也回调给Adapter
                            mListAdapter.updateLessons(isRefresh, lessons, null);

                            // A refresh returns here, so only the refreshing indicator is stopped;
                            // load-more results fall through to stop the loading indicator.
                            if (isRefresh) {
                                mRefreshLayout.setRefreshing(false);
                                return;
                            }

                        }
                        // Reached for applied load-more results and for any response skipped by
                        // the check above.
                        mRefreshLayout.setLoading(false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Logged, and the indicator for this request is stopped.
                        Logger.info(TAG, "load lessons from server failed.");
                        if (isRefresh) {
                            mRefreshLayout.setRefreshing(false);
                        } else {
                            mRefreshLayout.setLoading(false);
                        }
                    }
                });
    }
}
