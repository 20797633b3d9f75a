/*
 * Shows a PPT for browsing on a whiteboard, with a thumbnail strip, a page counter and a centered
 * overlay for short messages. onCreate finds the views, computes the screen center and wires the
 * listeners. It then builds a whiteboard session from the intent extras, shares it with the view
 * model, the whiteboard view and the thumbnails, and asks the model to load the PPT id. Page
 * changes on the whiteboard update the thumbnail check and the counter, and picking a thumbnail
 * moves the whiteboard. Toasts and guide animations share one overlay view, and upload or
 * add-blank progress is shown by a state icon whose type field decides whether a failure message
 * appears.
 */
package com.yy.android.tutor.biz.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.android.tutor.biz.message.AppSession;
import com.yy.android.tutor.common.AppContext;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.utils.TimeFormatter;
import com.yy.android.tutor.common.views.base.BaseFragmentActivity;
import com.yy.android.tutor.common.views.base.BaseRelativeLayout;
import com.yy.android.tutor.common.views.controls.doodle.DoodleBoardHListView;
import com.yy.android.tutor.common.whiteboard.core.WhiteboardFrame;
import com.yy.android.tutor.common.whiteboard.core.WhiteboardHost;
import com.yy.android.tutor.common.whiteboard.models.WhiteboardSession;
import com.yy.android.tutor.student.R;

/**
 * Implements ConversationView, but most of its callbacks do nothing on this screen; only the ones
 * touching pages, toasts, guide animations, progress icons, time and flow tips do work.
 */
public class BrowserPptActivity extends BaseFragmentActivity implements ConversationView {
    private static final String TAG = "TCN:BrowserPptActivity";

    /**
     * Built in the field initializer with this activity, before onCreate has found any views.
     */
    private final BrowserPptViewModel mViewModel = new BrowserPptViewModel(this);

    private TextView mCurrentPageText;
    private TextView mConversationTimeText;
    private Button mFinishButton;
    private ImageView mUpDownstateImage;
    private RelativeLayout mGuideAnimationView;
    private TextView mGuideAnimationText;
    private RelativeLayout mPageNumberLayout;
    private View mThumbnailsSpacer;
    private WhiteboardView mWhiteboardView;
    private WhiteboardThumbnailsView mWhiteboardThumbsView;
    private WhiteBoardTipsView mTipsView;
    private BaseRelativeLayout mRootLayout;

    private View.OnClickListener mFinishButtonOnClickListener;
    private View.OnClickListener mPageNumberOnClickListener;
    private DoodleBoardHListView.SlideSelectedListener mThumbsViewSlideSelectedListener;
    private WhiteboardView.FrameChangedListener mFrameChangedListener;
    private BaseRelativeLayout.InterceptTouchListener mRootLayoutInterceptTouchListener;

    /**
     * Stays null until the first startAnimation call, so every check on it tests for null first.
     */
    private AnimatorSet mGuideAnimation = null;
    /**
     * True between onPause and onResume; showToastText drops messages while it is set.
     */
    private boolean mPaused = false;
    private WhiteboardSession mSession;

    // 遮盖动画的类型，和mGuideAnimation的定义同步
    private int mGuideAnimationType = 0;

    // 引导提示视图起始位置的中心坐标（屏幕中心）
    private float mTextViewBeginCenterX = 0;
    /**
     * Both center values are set once by setCenterPosition and stay fixed for the activity's life.
     */
    private float mTextViewBeginCenterY = 0;
    /**
     * Duration in milliseconds shared by all five animators of a guide animation.
     */
    private static final int GUIDE_ANIMATION_TIME = 1200;

    // 当前UpLoadAniamtionImage动画状态
    private int mCurrentUpDownAnimationType = 0;

    /**
     * Base width in dp of the page counter, sized for three characters such as "1/9"; each extra
     * character adds DEFAULT_PAGE_NUMBER_TEXT_SIZE sp in setPageNumber.
     */
    private static final int DEFAULT_PAGE_NUMBER_LAYOUT_WIDTH = 60;
    /**
     * Distance in dp the page counter slides when the thumbnail strip is shown or hidden.
     */
    private static final int PAGE_NUMBER_LAYOUT_HEIGHT = 63;
    private static final int BASE_PAGE_NUM_CHARS_LEN = 3;
    private static final int DEFAULT_PAGE_NUMBER_TEXT_SIZE = 9;

    /**
     * Whether the thumbnail strip is shown; it changes only inside setPagerVisible.
     */
    private boolean mPagerVisible = false;
    private String mLessonId;
    private String mPptId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "==cotor");
        setContentView(R.layout.browser_ppt_activity);

        mRootLayout = (BaseRelativeLayout) findViewById(R.id.root_view);
        mWhiteboardView = (WhiteboardView) findViewById(R.id.white_board_view);
        mWhiteboardThumbsView = (WhiteboardThumbnailsView) findViewById(R.id.white_board_thumbnails_view);
        mFinishButton = (Button) findViewById(R.id.finish_button);
        mCurrentPageText = (TextView) findViewById(R.id.current_page_number_text);
        mConversationTimeText = (TextView) findViewById(R.id.conversion_time_text);
        mUpDownstateImage = (ImageView) findViewById(R.id.state_image);
        mGuideAnimationView = (RelativeLayout) findViewById(R.id.guide_animation_view);
        mGuideAnimationText = (TextView) findViewById(R.id.guide_animation_text);
        mPageNumberLayout = (RelativeLayout) findViewById(R.id.page_number_layout);
        mThumbnailsSpacer = findViewById(R.id.white_board_thumbnails_spacer);
        mTipsView = (WhiteBoardTipsView) findViewById(R.id.white_board_tips);

        mFinishButton.setText(getResources().getString(R.string.leave_text));
        // Must run before any toast or guide animation, because both place the overlay around
        // these coordinates.
        setCenterPosition();
        // The listeners must exist before setupUIEventListener registers them; in the reverse
        // order, null listeners would be set.
        createUIEventListener();
        setupUIEventListener();

        mLessonId = getIntent().getStringExtra("lesson_id");
        mPptId = getIntent().getStringExtra("ppt_id");
        String sessionId = getIntent().getStringExtra("wb_session_id");
        Logger.info(TAG, "lesson_id=" + mLessonId + ",ppt_id=" + mPptId + ",WBSessionId="
                + sessionId);
        // The session is bound to the view model before loadPpt is called with the PPT id.
        initSession(sessionId);
        mViewModel.loadPpt(mPptId);
    }

    /**
     * With an empty session id, one is built from a fixed prefix, the user id and the current
     * time; for example, uid 42 at time 1000 gives "121212-42-1000". The same timestamp is also
     * passed as the session's time.
     */
    private void initSession(String sessionId) {
        long sessionTs = System.currentTimeMillis();
        if (StringUtils.isEmpty(sessionId)) {
            sessionId = "121212-" + AppContext.INSTANCE.getMyUid() + "-" + sessionTs;
        }
        // The subclass ignores the mode passed to appendFrame and switchTo and always passes 20,
        // the same value given to the constructor.
        mSession = new WhiteboardSession(sessionId, sessionTs, (byte) 20) {
            @Override
            public final byte appendFrame(WhiteboardFrame frame, byte mode) {
                return super.appendFrame(frame, (byte) 20);
            }

            @Override
            public final boolean switchTo(String wbId, byte mode) {
                return super.switchTo(wbId, (byte) 20);
            }
        };
        Logger.debug(TAG, "initSession, " + mSession);

        mViewModel.bindSession(mSession);
        if (mWhiteboardView != null) {
            mWhiteboardView.setSession(mSession);
        }
        mWhiteboardThumbsView.setSession(mSession);
    }

    public void showRecordButton(boolean record) {
        // nothing to do while browsing a ppt.
    }

    @Override
    public void onConversationEvent(int conversationEvent) {
        // nothing to do while browsing a ppt.
    }

    @Override
    public void setTagButtonUsable(boolean usable) {
        // nothing to do while browsing a ppt.
    }

    /**
     * Registers the five listener fields made by createUIEventListener, so it must run after that
     * method.
     */
    private void setupUIEventListener() {
        mFinishButton.setOnClickListener(mFinishButtonOnClickListener);
        mPageNumberLayout.setOnClickListener(mPageNumberOnClickListener);
        mWhiteboardThumbsView.setSlideSelectedListener(mThumbsViewSlideSelectedListener);
        mWhiteboardView.setFrameChangedListener(mFrameChangedListener);
        mRootLayout.setInterceptTouchListener(mRootLayoutInterceptTouchListener);
    }

    /**
     * The listeners read mPagerVisible when an event arrives, not when they are created.
     */
    private void createUIEventListener() {
        mFinishButtonOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Logger.info(TAG, "press leave Button clicked");
                finish();
            }
        };

        mPageNumberOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPagerVisible(!mPagerVisible);
            }
        };

        // Returning false means the touch is never consumed here; it still reaches the child views
        // after the strip is hidden.
        mRootLayoutInterceptTouchListener = new BaseRelativeLayout.InterceptTouchListener() {

            @Override
            public boolean onInterceptTouch(MotionEvent motion) {
                // Only a finger-down while the strip is shown counts; moves and lifts are ignored.
                if (mPagerVisible && motion.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect touchRect = new Rect();
                    Rect spacerRect = new Rect();
                    mPageNumberLayout.getHitRect(touchRect);
                    mThumbnailsSpacer.getHitRect(spacerRect);
                    // A touch inside neither the spacer nor the page counter hides the strip, so
                    // taps on the counter itself are left to its click listener, which toggles it.
                    if (!spacerRect.contains((int) motion.getX(), (int) motion.getY())
                            && !touchRect.contains((int) motion.getX(), (int) motion.getY())) {
                        setPagerVisible(false);
                    }
                }
                return false;
            }

        };

        mFrameChangedListener = new WhiteboardView.FrameChangedListener() {

            @Override
            public void onFrameChanged(int pageIndex, int pageCount) {
                mWhiteboardThumbsView.setItemChecked(pageIndex);
                mWhiteboardThumbsView.scrollToItem(pageIndex);
                setPageNumber(pageIndex + 1, pageCount);
            }

        };

        mThumbsViewSlideSelectedListener = new DoodleBoardHListView.SlideSelectedListener() {

            @Override
            public void onSlideSelected(int index) {
                mWhiteboardView.setCurrentItem(index, true);
            }

        };
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
        // Static init and cleanup calls are paired with onPause, so each visible period of the
        // activity has one init and one cleanup.
        WhiteboardView.onInit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
        WhiteboardView.onCleanup();
        // Other parts of the app learn through the event bus that this page has paused.
        EventBus.getInstance().post(
                new ActivityEvent(BrowserPptActivity.class.getName(), PageLifecycle.PAUSED));
    }

    @Override
    public void finish() {
        Logger.debug(TAG, "Begin Finish");
        super.finish();
        Logger.debug(TAG, "End Finish");
    }

    @Override
    public void showToastText(int tipsId) {
        showToastText(getString(tipsId));
    }

    @Override
    public void showToastText(String text) {
        if (!mPaused) {
            mGuideAnimationText.setText(text);

            // setX and setY write the view's translation, so they also undo the offset left by an
            // earlier guide animation. For example, a 400 px wide overlay on a 1080 px screen gets
            // x = 540 - 200 = 340.
            mGuideAnimationView.setX(mTextViewBeginCenterX - mGuideAnimationView.getWidth() / 2);
            mGuideAnimationView.setY(mTextViewBeginCenterY - mGuideAnimationView.getHeight() / 2);

            // reset alpha and scale
            mGuideAnimationView.setAlpha(1);
            // A finished guide animation leaves the overlay at half scale and half alpha, so both
            // are restored before the overlay is shown again.
            mGuideAnimationView.setScaleX(1);
            mGuideAnimationView.setScaleY(1);
            mGuideAnimationView.setVisibility(View.VISIBLE);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isRunningGuideAnimation()) {
                        mGuideAnimationView.setVisibility(View.INVISIBLE);
                    }
                }

            }, 2000);
        }
    }

    @Override
    public void showMessage(String title, String msg) {
        // nothing to do while browsing a ppt.
    }

    public void showTipsDialog(int msgId) {
        // nothing to do while browsing a ppt.
    }

    @Override
    public WhiteboardHost getWhiteboardView() {
        return mWhiteboardView;
    }

    @Override
    public WhiteboardThumbnailsView getWhiteboardThumbnailsView() {
        return mWhiteboardThumbsView;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public void setPageNumber(int pageNumber, int count) {
        // The current page is colored by role (teacher or not) and the total is always gray, and
        // Html.fromHtml turns the font tags into styled text.
        String pageNumberText = String.format(
                "<font color=\"#%s\">%d</font><font color=\"#78909c\">/%d</font>",
                AppSession.isTeacher() ? "0091EA" : "F57C00", pageNumber, count);
        mCurrentPageText.setText(Html.fromHtml(pageNumberText));

        int pageNumLen;
        int countLen;
        // Counts the digits of the page number, treating zero or a negative value as one digit,
        // and the next step adds one for the slash.
        if (pageNumber <= 0) {
            pageNumLen = 1;
        } else {
            pageNumLen = (int) Math.log10(pageNumber) + 1;
        }
        pageNumLen += 1;

        if (count <= 0) {
            countLen = 1;
        } else {
            countLen = (int) Math.log10(count) + 1;
        }
        // For example, page 12 of 125 gives 3 + 3 = 6 characters. The smallest total is 3, so the
        // extra width is never negative.
        int currentNumLen = pageNumLen + countLen;
        ViewGroup.LayoutParams params = mPageNumberLayout.getLayoutParams();
        // Adds 9 sp per character beyond three to the 60 dp base; 6 characters add 27 sp, while
        // "1/9" adds nothing.
        params.width = AppSession.dp2px(getContext(), DEFAULT_PAGE_NUMBER_LAYOUT_WIDTH)
                + AppSession.sp2px(getContext(),
                        DEFAULT_PAGE_NUMBER_TEXT_SIZE * (currentNumLen - BASE_PAGE_NUM_CHARS_LEN));
        mPageNumberLayout.requestLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void updateViewControl(ViewControl viewControl) {
        // nothing to do while browsing a ppt.
    }

    /**
     * 显示会话时间
     */
    @Override
    public void updateConversationTime(int mConversationTime) {
        if (mConversationTimeText != null) {
            mConversationTimeText.setText(TimeFormatter.format(mConversationTime));
        }
    }

    @Override
    public void onAddBlankPageResult(boolean finished) {
        // The type is read before stopUpLoadAnimation, because that call resets it to 0.
        int preState = mCurrentUpDownAnimationType;
        stopUpLoadAnimation(finished);

        if (!finished && preState == 7) {
            showToastText(R.string.add_blank_fail);
        }
    };

    @Override
    public void onUpLoadImagePageResult(boolean finished, boolean uploadSuccess) {
        // A true finished flag starts the upload guide animation and spinner with type 1. A false
        // flag stops the spinner, and only a failure while type 1 was active shows the error and
        // cancels the type-1 guide animation.
        int preState = mCurrentUpDownAnimationType;
        if (finished) {
            startGuideAnimation(1, null);
            startUpLoadAnimation(1);
        } else {
            stopUpLoadAnimation(uploadSuccess);
            if (!uploadSuccess && preState == 1) {
                showToastText(R.string.upload_error_tip);
                stopGuideAnimation(1);
            }
        }
    };

    private void startUpLoadAnimation(int type) {
        // Records which operation the spinner stands for; the result callbacks compare against it.
        mCurrentUpDownAnimationType = type;
        mUpDownstateImage.setImageResource(R.drawable.w_img_loading);
        Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        // A linear interpolator keeps the rotation at constant speed instead of easing at each
        // cycle.
        loadingAnimation.setInterpolator(new LinearInterpolator());
        mUpDownstateImage.startAnimation(loadingAnimation);
    }

    /**
     * Shows a done or failed icon and then, 3000 ms later, the grid icon. Each call posts its own
     * revert, so two quick calls give two reverts.
     */
    private void stopUpLoadAnimation(boolean success) {
        mCurrentUpDownAnimationType = 0;
        mUpDownstateImage.clearAnimation();
        int background = success ? R.drawable.w_upload_done : R.drawable.w_upload_fail;
        mUpDownstateImage.setImageResource(background);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mUpDownstateImage.setImageResource(R.drawable.w_grid);
            }
        }, 3000);
    }

    @Override
    public void startGuideAnimation(final int animationType, String helpInfo) {
        // Only types 1, 3 and 7 are handled; any other type returns without showing anything. Type
        // 3 formats helpInfo into the photo message. Type 7 shows its text for 2000 ms and then
        // hides it without animating.
        boolean startAnimation = true;
        Logger.debug(TAG, "startGuideAnimation, animationType: " + animationType);
        switch (animationType) {
        case 1:
            mGuideAnimationText.setText(getString(R.string.i_am_uploading));
            break;
        case 3:
            String string = getString(R.string.taking_photo);
            mGuideAnimationText.setText(String.format(string, helpInfo));
            break;
        case 7:
            mGuideAnimationText.setText(getString(R.string.i_am_adding_blank));
            startAnimation = false;
            break;
        default:
            return;
        }

        // Unlike showToastText, this path does not check mPaused.
        mGuideAnimationView.setX(mTextViewBeginCenterX - mGuideAnimationView.getWidth() / 2);
        mGuideAnimationView.setY(mTextViewBeginCenterY - mGuideAnimationView.getHeight() / 2);
        mGuideAnimationView.setVisibility(View.VISIBLE);
        mGuideAnimationView.setAlpha(1);
        mGuideAnimationView.setScaleX(1);
        mGuideAnimationView.setScaleY(1);

        // The anonymous Runnable can only capture a final local, so the flag is copied.
        final boolean finalStartAnimation = startAnimation;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finalStartAnimation) {
                    startAnimation(animationType);
                } else {
                    mGuideAnimationView.setVisibility(View.INVISIBLE);
                }
            }
        }, 2000);
    }

    @Override
    public void stopGuideAnimation(int animationType) {
        // The request is ignored unless it names the type now running, so stopping one type cannot
        // cancel another type's animation.
        if (mGuideAnimationType == animationType) {
            stopGuideAnimation();
        }
    }

    private boolean isRunningGuideAnimation() {
        return mGuideAnimation != null && mGuideAnimation.isRunning();
    }

    private void stopGuideAnimation() {
        if (isRunningGuideAnimation()) {
            mGuideAnimation.cancel();
        }
    }

    /**
     * For types 1 and 7, the overlay moves toward the page counter. For type 3, both deltas stay
     * 0, so it shrinks and fades where it is. For example, with the counter at y 1700, center y
     * 960 and an overlay 100 px high, endYDelta is 1700 - 960 - 50 = 690.
     */
    private void startAnimation(int animationType) {
        float endXDelta = 0;
        float endYDelta = 0;

        // A running AnimatorSet is cancelled before a new one replaces it, so the guide view
        // never has two overlapping animations.
        if (mGuideAnimation != null && mGuideAnimation.isRunning()) {
            mGuideAnimation.cancel();
        }
        mGuideAnimation = new AnimatorSet();
        // The type is recorded only here, when the animation actually starts, and not when
        // startGuideAnimation is called.
        mGuideAnimationType = animationType;

        if (animationType == 1 || animationType == 7) {
            endYDelta = mPageNumberLayout.getY() - mTextViewBeginCenterY
                    - mGuideAnimationView.getHeight() / 2;
            endXDelta = mPageNumberLayout.getX() - mTextViewBeginCenterX
                    + mPageNumberLayout.getWidth() / 2;
        }

        // 缩小
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mGuideAnimationView, "scaleX", 1.0f,
                0.5f);
        animatorX.setDuration(GUIDE_ANIMATION_TIME);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mGuideAnimationView, "scaleY", 1.0f,
                0.5f);
        animatorY.setDuration(GUIDE_ANIMATION_TIME);

        // 淡出
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mGuideAnimationView, "alpha", 1.0f,
                0.5f);
        alphaAnimator.setDuration(GUIDE_ANIMATION_TIME);

        // 移动到相应位置
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(mGuideAnimationView,
                "translationY", endYDelta);
        // The translation animators are given only an end value, so they start from the
        // translation that setX and setY left.
        translationYAnimator.setDuration(GUIDE_ANIMATION_TIME);

        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(mGuideAnimationView,
                "translationX", endXDelta);
        translationXAnimator.setDuration(GUIDE_ANIMATION_TIME);

        // All five animators run together over the same 1200 ms, so shrinking, fading and moving
        // finish at once.
        mGuideAnimation.play(alphaAnimator).with(translationXAnimator).with(translationYAnimator)
                .with(animatorX).with(animatorY);
        // Resetting the type to 0 at the end makes later stopGuideAnimation calls for that type do
        // nothing. The half scale and half alpha stay until the overlay is next shown.
        mGuideAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mGuideAnimationView.setVisibility(View.INVISIBLE);
                mGuideAnimationType = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // 当动画start后调用cancel, 会将结束动画也触发
                mGuideAnimationType = 0;
            }
        });
        mGuideAnimation.start();
    }

    @SuppressWarnings("unused")
    private void updateUI4PaintMode(int newMode) {
        // nothing to do while browsing a ppt.
    }

    /**
     * Puts the whiteboard into VIEW paint mode; the UI update it calls is empty on this screen.
     */
    @SuppressWarnings("unused")
    private void switch2viewMode() {
        mWhiteboardView.setPaintMode(WhiteboardHost.PaintMode.VIEW);
        updateUI4PaintMode(WhiteboardHost.PaintMode.VIEW);
    }

    private void setPagerVisible(boolean visible) {
        new StringBuilder("setPagerVisible, visible: ").append(visible);
        // Calls that do not change the state return at once, so repeated hides or shows start no
        // animation.
        if (mPagerVisible != visible) {
            mPagerVisible = visible;
            if (mPagerVisible) {
                // Before sliding in, the strip is anchored to the spacer's top and made visible,
                // so the animation has a laid-out view to move.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWhiteboardThumbsView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, mThumbnailsSpacer.getId());
                // An anchor of 0 clears the BELOW rule, so only ALIGN_TOP places the strip.
                layoutParams.addRule(RelativeLayout.BELOW, 0);
                mWhiteboardThumbsView.requestLayout();
                mWhiteboardThumbsView.setVisibility(View.VISIBLE);
            }

            // The offsets are fractions of the strip's own height: showing moves it from one full
            // height below up to its place, and hiding does the reverse.
            TranslateAnimation thumbsAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, mPagerVisible ? 1.0F : 0.0F,
                    Animation.RELATIVE_TO_SELF, mPagerVisible ? 0.0F : 1.0F);
            thumbsAnimation.setDuration(150L);
            thumbsAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation paramAnimation) {
                }

                @Override
                public void onAnimationEnd(Animation paramAnimation) {
                    mWhiteboardThumbsView.clearAnimation();
                    // The handler reads mPagerVisible when the animation ends. The strip is made
                    // GONE only after the slide-out finishes, so the slide is not cut short.
                    if (!mPagerVisible) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWhiteboardThumbsView
                                .getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
                        layoutParams.addRule(RelativeLayout.BELOW, mThumbnailsSpacer.getId());
                        mWhiteboardThumbsView.requestLayout();
                        mWhiteboardThumbsView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation paramAnimation) {
                }
            });
            mWhiteboardThumbsView.startAnimation(thumbsAnimation);

            // Type 0 is absolute pixels. The counter moves up by the height of 63 dp when the
            // strip appears and down when it hides; at density 2, that is 126 px.
            Animation pageNumberAnimation = new TranslateAnimation(0, 0.0F, 0, 0.0F, 0, 0.0F, 0,
                    AppSession.dp2px(getContext(), PAGE_NUMBER_LAYOUT_HEIGHT)
                            * (mPagerVisible ? -1 : 1));
            pageNumberAnimation.setDuration(150L);
            // fillAfter keeps the counter at its moved position until the end handler swaps its
            // layout rules.
            pageNumberAnimation.setFillAfter(true);
            pageNumberAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation paramAnimation) {

                }

                @Override
                public void onAnimationEnd(Animation paramAnimation) {
                    // The animation offset is cleared in the same step as the rule change, so the
                    // offset and the new anchor do not add together. The counter sits above the
                    // spacer when the strip shows, and its bottom is aligned with the spacer when
                    // it hides.
                    mPageNumberLayout.clearAnimation();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPageNumberLayout.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ABOVE,
                            mPagerVisible ? mThumbnailsSpacer.getId() : 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
                            !mPagerVisible ? mThumbnailsSpacer.getId() : 0);
                    mPageNumberLayout.requestLayout();
                }

                @Override
                public void onAnimationRepeat(Animation paramAnimation) {

                }
            });

            mPageNumberLayout.startAnimation(pageNumberAnimation);
            if (mPagerVisible) {
                // A negative position means no thumbnail is checked, so no scroll is done.
                int currentPosition = mWhiteboardThumbsView.getCheckedItemPosition();
                if (currentPosition >= 0) {
                    mWhiteboardThumbsView.scrollToItem(currentPosition);
                }
            }
        }
    }

    /**
     * Uses the whole default display, not this layout, so the overlay is centered on the screen; a
     * 1080 by 1920 display gives 540 and 960.
     */
    private void setCenterPosition() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        mTextViewBeginCenterX = metrics.widthPixels / 2;
        mTextViewBeginCenterY = metrics.heightPixels / 2;
    }

    @Override
    public void showFragmentView(String tag, Fragment fragment) {
        // nothing to do while browsing a ppt.
    }

    public void hideFragmentView(String tag) {
        // nothing to do while browsing a ppt.
    }

    @Override
    public void showFlowTips(FlowTip newFlowTipId, String string) {
        // Flow tips are passed straight to the tips view, which both sets and shows them.
        mTipsView.setTipsAndShow(newFlowTipId, string);
    }

    @Override
    public void hideFlowTips(FlowTip newFlowTipId) {
        mTipsView.hideView(newFlowTipId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        View floatingContainer = (View) findViewById(R.id.floating_view_container);
        // Asks the floating view container for a new layout pass each time the activity becomes
        // visible.
        floatingContainer.requestLayout();
    }
}
