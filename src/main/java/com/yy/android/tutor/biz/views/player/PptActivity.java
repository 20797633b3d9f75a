/*
 * Sets up a read-only PPT browser around a PptViewModel in PLAYBACK mode, which drives the
 * activity through the WhiteboardView2 callbacks. onCreate wires the whiteboard pager and the
 * thumbnail strip to follow each other. It then hands the view model the lesson, ppt and
 * whiteboard session ids from the intent and fetches the lesson. Only when that fetch succeeds
 * does the view model get the subject code and the student and teacher ids. onDestroy drops the
 * lesson subscription, so a late reply does not reach a destroyed screen.
 */
package com.yy.android.tutor.biz.views.player;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.views.whiteboard.ThumbnailsView2;
import com.yy.android.tutor.biz.views.whiteboard.ThumbnailsView3;
import com.yy.android.tutor.biz.views.whiteboard.TipType;
import com.yy.android.tutor.biz.views.whiteboard.ViewControlFlags;
import com.yy.android.tutor.biz.views.whiteboard.WhiteboardPagerAdapter;
import com.yy.android.tutor.biz.views.whiteboard.WhiteboardView;
import com.yy.android.tutor.biz.views.whiteboard.WhiteboardView2;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.SlideInfo;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.base.BaseFragmentActivity;
import com.yy.android.tutor.common.views.controls.doodle.DoodleBoardHListView2;
import com.yy.android.tutor.common.whiteboard.api.WhiteboardType;
import com.yy.android.tutor.student.R;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Browses the PPT of a lesson before class (ClassEvent GoPptPreview; extras lesson_id, ppt_id,
 * wb_session_id): the slides in a whiteboard view, a thumbnail strip to pick one, and the page
 * number. The slides are loaded by PptViewModel once the lesson's subject and people are known.
 */
public class PptActivity extends BaseFragmentActivity implements WhiteboardView2 {
    private static final String TAG = "TPlay:TPpt:PptActivity";

    /**
     * Built when the activity object is constructed, before any view exists; onCreate later gives
     * it the ids, and loadLesson gives it the lesson data.
     */
    private final PptViewModel mViewModel = new PptViewModel(this, PptViewModel.Mode.PLAYBACK);

    private WhiteboardView mWhiteboardView;
    private ThumbnailsView2 mThumbnailsView;
    private TextView mPageNumberText;
    private Button mFinishButton;
    private Subscription mLessonSubscription;

    private String mLessonId;
    private String mPptId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppt_activity);

        mWhiteboardView = (WhiteboardView) findViewById(R.id.ppt_preview_whiteboard_view);
        mThumbnailsView = (ThumbnailsView2) findViewById(R.id.ppt_preview_thumbnails_view);
        mPageNumberText = (TextView) findViewById(R.id.ppt_preview_page_number);
        mFinishButton = (Button) findViewById(R.id.ppt_preview_finish_button);

        mFinishButton.setText(getResources().getString(R.string.leave_text));
        mFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before finish so the leave is recorded even as the screen closes.
                Logger.info(TAG, "press leave Button clicked");
                finish();
            }
        });

        // The pager adapter gets the whiteboard view it pages for, along with the activity's
        // handler.
        mWhiteboardView.setViewPagerAdapter(new WhiteboardPagerAdapter(mWhiteboardView, mHandler));
        // Each frame change checks and scrolls the matching thumbnail and refreshes the page
        // label, keeping the strip in step with the board.
        mWhiteboardView.setFrameChangedListener(new WhiteboardView.FrameChangedListener() {
            @Override
            public void onFrameChanged(int pageIndex, int pageCount) {
                mThumbnailsView.setItemChecked(pageIndex);
                mThumbnailsView.scrollToItem(pageIndex);
                // pageIndex is zero-based while the label is one-based: index 0 of 12 pages shows
                // 1/12.
                setPageNumber(pageIndex + 1, pageCount);
            }
        });
        mThumbnailsView.setSlideSelectedListener(new DoodleBoardHListView2.SlideSelectedListener() {
            @Override
            public void onSlideSelected(SlideInfo slide, int position) {
                // The thumbnail's position is used directly as the page index, so the strip and
                // the pager must list the slides in the same order.
                mWhiteboardView.setCurrentItem(position, true);
            }
        });

        mLessonId = getIntent().getStringExtra("lesson_id");
        mPptId = getIntent().getStringExtra("ppt_id");
        String sessionId = getIntent().getStringExtra("wb_session_id");
        Logger.info(TAG, "lesson_id=" + mLessonId + ",ppt_id=" + mPptId + ",WBSessionId=" + sessionId);
        // With no session id in the intent, a local id is built from the user id and the time.
        if (TextUtils.isEmpty(sessionId)) {
            // For uid 42 at time t in milliseconds this gives 121212-42-t; the prefix is kept
            // exactly as written.
            sessionId = "121212-" + SharedObjects.INSTANCE.getMyUid() + "-" + System.currentTimeMillis();
        }
        // All three ids are set before loadLesson starts, so they are in place whenever
        // setLessonInfo runs.
        mViewModel.setLessonId(mLessonId);
        mViewModel.setPptId(mPptId);
        mViewModel.setWbSessionId(sessionId);
        loadLesson();
    }

    /** The slides are asked for with the lesson's subject, student and teacher. */
    private void loadLesson() {
        mLessonSubscription = CourseManager.INSTANCE().getLessonById(mLessonId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Lesson>() {
                    @Override
                    public void call(Lesson lesson) {
                        // The view model receives the lesson's subject code and people only here,
                        // together with the lesson id again.
                        mViewModel.setLessonInfo(lesson.getSubject().getCode(), lesson.getStudentUid(),
                                lesson.getTeacherUid(), mLessonId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "get lesson failed, lessonId: " + mLessonId, throwable);
                        // On failure the view model never receives the lesson info, so no slides
                        // load; the user sees a short toast and can still leave with the button.
                        showToastText(R.string.ppt_preview_load_failed);
                    }
                });
    }

    private void setPageNumber(int pageNumber, int count) {
        mPageNumberText.setText(pageNumber + "/" + count);
    }

    @Override
    protected void onDestroy() {
        // The null check covers an onDestroy before loadLesson has run, and clearing the field
        // after unsubscribing makes a second call do nothing.
        if (mLessonSubscription != null) {
            mLessonSubscription.unsubscribe();
            mLessonSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    public ThumbnailsView3 getThumbnailsView() {
        // The strip shown on screen is returned as the ThumbnailsView3 the interface asks for, so
        // the view model works on the same view.
        return mThumbnailsView;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public WhiteboardType getWhiteboardView() {
        // The same whiteboard view is handed out as a WhiteboardType.
        return mWhiteboardView;
    }

    @Override
    public void showToastText(int stringResId) {
        // Resolves the string and reuses the text overload, so both overloads show the same short
        // toast.
        showToastText(getString(stringResId));
    }

    @Override
    public void showToastText(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // Browsing a ppt has no class flow: no controls, tags, messages, pages, guides or tips.

    @Override
    public void updateViewControl(ViewControlFlags viewControlFlags) {
    }

    @Override
    public void setTagButtonUsable(boolean enabled) {
    }

    @Override
    public void updateConversationTime(int timeInSeconds) {
    }

    @Override
    public void showMessage(long seconds, String messageOne, String messageTwo) {
    }

    @Override
    public void onUpLoadImagePageResult(boolean uploading, boolean succeeded) {
    }

    @Override
    public void onAddBlankPageResult(boolean result) {
    }

    /**
     * A class cancel is ignored; the screen stays open until it is closed, for example by the
     * leave button.
     */
    @Override
    public void onClassCanceled(String reason) {
    }

    @Override
    public void onConversationEvent(int what) {
    }

    @Override
    public void showFragmentView(String lastFragment, Fragment fragment) {
    }

    @Override
    public void startGuideAnimation(int type, String desc) {
    }

    @Override
    public void stopGuideAnimation(int type) {
    }

    @Override
    public void showFlowTips(TipType type, String tipString) {
    }

    @Override
    public void hideFlowTips(TipType type) {
    }
}
