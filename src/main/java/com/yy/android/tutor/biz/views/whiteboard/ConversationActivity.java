/*
 * Screen side of a live class. onCreate binds the views, builds ConversationViewModel with this
 * activity as its WhiteboardView2, wires listeners and EventBus streams, then loadConversation
 * either asks CallingManager to allocate a channel or opens the conversation at once. The model
 * reports back through the WhiteboardView2 methods (onConversationEvent, updateViewControl,
 * toasts, guide animations, fragment show and hide), which drive the load-state view, call button,
 * notice and tool buttons. newConversation closes any opened conversation before it opens the
 * next, and every keyed subscription ends in finish and onDestroy. Leaving goes through _doLeave
 * and doLeave, which record the exit reason, finish and post the topic's ClassEvent as a Command.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.trello.rxlifecycle.ActivityEvent;
import com.yy.android.tutor.biz.events.CallCommand;
import com.yy.android.tutor.biz.events.LessonCommand;
import com.yy.android.tutor.biz.command.Command;
import com.yy.android.tutor.biz.events.WActionEvent;
import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.BaseConversationTopic;
import com.yy.android.tutor.biz.models.CallingManager;
import com.yy.android.tutor.biz.models.ConversationState;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.LessonConversationTopic;
import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.biz.models.ServiceInfo;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.biz.views.LabeledValue;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.commands.AndroidCommand;
import com.yy.android.tutor.common.event.NetStateEvent;
import com.yy.android.tutor.common.models.CnEvent;
import com.yy.android.tutor.common.models.TutorReason;
import com.yy.android.tutor.common.rpc.KickoffEvent;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.utils.SubscriptionManager;
import com.yy.android.tutor.common.views.base.BaseFragmentActivity;
import com.yy.android.tutor.common.views.base.BaseRelativeLayout;
import com.yy.android.tutor.common.views.controls.AlertDialog;
import com.yy.android.tutor.common.views.controls.BaseLoadStateView;
import com.yy.android.tutor.common.views.controls.FragmentAction;
import com.yy.android.tutor.common.views.controls.FragmentStateManager;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.common.whiteboard.api.ClassInfo;
import com.yy.android.tutor.common.whiteboard.api.WAction;
import com.yy.android.tutor.common.whiteboard.api.WhiteboardType;
import com.yy.android.tutor.student.R;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The online class screen: the paged whiteboard with its thumbnails, pens and eraser, photo and
 * blank pages, key-point tags, the class notice, help and in-class call, start of class and
 * leaving. The class itself (channel, whiteboard protocol, audio, peers) runs in
 * ConversationViewModel; this screen shows it and forwards the user's actions.
 * Opened by StudentBizModel with the topic set in SharedObjects and the extras AM_I_CALLEE,
 * auto_calling, auto_logout (and VIEW_ONLY_IN_CONVERSATION / OnlyWakeActivity on a new intent).
 */
public class ConversationActivity extends BaseFragmentActivity implements WhiteboardView2 {

    /**
     * Minutes after the lesson's end, and before its start on the next line, that bound the window
     * in which shouldShowCallButton may show the call button.
     */
    public static final int THIRTY_MINUTIS_AFTER_CLASS_ENDTIME = 30;
    public static final int SHOW_CALL_BUTTON_AND_TIPS_TIME_BEFORE = 10;

    private static final String TAG = "TCN:ConversationActivity";
    private static final String CALL_TAG = "TCN:TCall:ConversationActivity";
    private static final String IN_CONVERSATION_CALL_FRAGMENT_TAG = "IN_CONVERSATION_CALL_FRAGMENT_TAG";
    /**
     * Height in dp by which the page-number layout slides when the thumbnail strip opens or
     * closes.
     */
    private static final int PAGE_NUMBER_LAYOUT_HEIGHT = 63;
    /**
     * Width in dp that fits BASE_PAGE_NUM_CHARS_LEN characters, such as "1/9"; setPageNumber adds
     * DEFAULT_PAGE_NUMBER_TEXT_SIZE dp for each further character.
     */
    private static final int DEFAULT_PAGE_NUMBER_LAYOUT_WIDTH = 60;
    private static final int DEFAULT_PAGE_NUMBER_TEXT_SIZE = 9;
    private static final int BASE_PAGE_NUM_CHARS_LEN = 3;
    /**
     * No pen colour chosen; colour resource ids are nonzero, so 0 never matches a real colour.
     */
    private static final int NO_COLOR = 0;
    /**
     * Duration in ms of each of the five animators that fly the guide view away.
     */
    private static final int GUIDE_ANIMATION_TIME = 1200;
    /** Request code of the camera and album screens (their result carries "OUTPUT_PATH"). */
    private static final int REQUEST_PICTURE = 805;
    /** Labels the resume/pause values that start or stop the volume indicators. */
    private static final int INDICATOR_INACTIVE = 0;
    private static final int INDICATOR_ACTIVE = 1;

    /** Names are the keys of the load state view. */
    enum LoadState {
        Loading,
        Success,
        Failed,
        WbMaxPartners,
        ChannelReconnecting,
        Serious
    }

    /**
     * Holds this screen's Rx subscriptions under string keys; unsubscribeAll in finish and
     * onDestroy ends them together.
     */
    private final SubscriptionManager mSubscriptionCollection = new SubscriptionManager();
    /**
     * Created once in onCreate with this activity as its view; it holds the conversation state
     * that the handlers below read.
     */
    ConversationViewModel mModel;

    private CnTipsView mTipsView;
    ThumbnailsView mWhiteboardThumbsView;
    WhiteboardView mWhiteboardView;
    private UserStateListView mUserStateListView;
    private UserStateItemView mMyStateItemView;
    private Button mClassButton;
    private Button mFinishButton;
    private ImageButton mCamButton;
    private ImageButton mPictureButton;
    private ImageButton mNewPageButton;
    private ImageButton mBluePaintButton;
    private ImageButton mYellowPaintButton;
    private ImageButton mRedPaintButton;
    private ImageButton mErasePaintButton;
    private ImageButton mTagButton;
    View mThumbnailsSpacer;
    private TextView mConversationTimeText;
    private ImageView mUpStateImage;
    private BaseLoadStateView mLoadStateView;
    private BaseRelativeLayout mRootLayout;
    private TextView mGuideAnimationText;
    private RelativeLayout mGuideAnimationView;
    RelativeLayout mPageNumberLayout;
    private PopupScreensManager mPopupScreensManager;
    TextView mTextClock;
    String mCurrentClockText;
    private TextView mCurrentPageText;
    private Button mCallButton;
    private RelativeLayout mCallScreen;
    View mMoreButton;
    View mMoreButtonsContainer;
    ClassRoomNoticeView mClassRoomNoticeView;
    Button mClassroomNoticeButton;
    private Button mContactButton;

    private CallFragment mCallFragment;
    FragmentStateManager mFragmentState;

    private boolean mViewOnly;
    private boolean mAmICallee;

    /**
     * Request id of a confirmed start of class; begin-class responses carrying another id are only
     * logged.
     */
    String mActReqId;
    /** Key-point tags added in this class; sent with each new tag. */
    int mLessonTagCounts = 0;
    /** The head teacher (service) of this student, shown on the notice's contact button. */
    ServiceInfo mSerInfo;

    private AnimatorSet mGuideAnimation = null;
    /**
     * True from onPause to onResume; showToastText drops messages while it is set.
     */
    private boolean mPaused = false;
    /**
     * Armed on each resume and cleared by the first home-key press that follows.
     */
    private boolean mBNeedHomeKey = false;
    /**
     * Type of the guide animation now playing, 0 when none; stopGuideAnimation(int) compares
     * against it.
     */
    private int mGuideAnimationType = 0;
    private int mCurrentPaintColor = NO_COLOR;
    /**
     * Screen centre in pixels from setCenterPosition; toasts are centred on it and guide animation
     * targets are offsets from it.
     */
    private float mCenterX = 0;
    private float mCenterY = 0;
    /**
     * Whether the thumbnail strip is shown; setPagerVisible returns early when the requested state
     * equals it.
     */
    boolean mPagerVisible = false;
    /**
     * Set and cleared by CnStarted and CnClosed; for topics that are not lessons it alone decides
     * the call button.
     */
    private boolean mCnStarted = false;
    /**
     * Chooses what reload does: true retries allocation, false rebuilds the conversation.
     */
    private boolean mAllocateFailed = false;
    /**
     * Recomputed by every shouldShowCallButton; when the call times out, the call screen is hidden
     * only if it is true.
     */
    private boolean mHideCallerScreen = false;

    /**
     * Built in setupUIEventListener and swapped onto the tag button by resetTagButton and
     * setTagButtonUsable, so both must run after setupUIEventListener.
     */
    private View.OnClickListener mAddTagOnClickListener;
    private View.OnClickListener mAddTagUnusableOnClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        setContentView(R.layout.conversation_activity);

        // These window flags keep the screen on and let the class screen turn the display on and
        // show above the lock screen, so an incoming class can be seen at once.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        mRootLayout = (BaseRelativeLayout) findViewById(R.id.root_view);
        mUserStateListView = (UserStateListView) findViewById(R.id.user_state_list_view);
        mMyStateItemView = (UserStateItemView) findViewById(R.id.my_state_item);
        mWhiteboardView = (WhiteboardView) findViewById(R.id.white_board_view);
        mWhiteboardThumbsView = (ThumbnailsView) findViewById(R.id.white_board_thumbnails_view);
        mThumbnailsSpacer = findViewById(R.id.white_board_thumbnails_spacer);
        mLoadStateView = (BaseLoadStateView) findViewById(R.id.load_state_view);
        mFinishButton = (Button) findViewById(R.id.finish_button);
        mClassButton = (Button) findViewById(R.id.class_button);
        mCamButton = (ImageButton) findViewById(R.id.camera_button);
        mPictureButton = (ImageButton) findViewById(R.id.picture_button);
        mNewPageButton = (ImageButton) findViewById(R.id.new_page_button);
        mErasePaintButton = (ImageButton) findViewById(R.id.erase_paints_button);
        mRedPaintButton = (ImageButton) findViewById(R.id.red_edit_button);
        mBluePaintButton = (ImageButton) findViewById(R.id.blue_edit_button);
        mYellowPaintButton = (ImageButton) findViewById(R.id.yellow_edit_button);
        mTagButton = (ImageButton) findViewById(R.id.add_tag);
        mCurrentPageText = (TextView) findViewById(R.id.current_page_number_text);
        mConversationTimeText = (TextView) findViewById(R.id.conversion_time_text);
        mUpStateImage = (ImageView) findViewById(R.id.state_image);
        mCallButton = (Button) findViewById(R.id.call_button_in_left_panel);
        mGuideAnimationView = (RelativeLayout) findViewById(R.id.guide_animation_view);
        mGuideAnimationText = (TextView) findViewById(R.id.guide_animation_text);
        mPageNumberLayout = (RelativeLayout) findViewById(R.id.page_number_layout);
        mCallScreen = (RelativeLayout) findViewById(R.id.call_other_screen_container);
        mTextClock = (TextView) findViewById(R.id.text_clock);
        mTipsView = (CnTipsView) findViewById(R.id.white_board_tips);
        mMoreButton = findViewById(R.id.more_button);
        mMoreButtonsContainer = findViewById(R.id.more_buttons_container);
        mClassRoomNoticeView = (ClassRoomNoticeView) findViewById(R.id.classroom_notice_view);
        mClassroomNoticeButton = (Button) findViewById(R.id.classroom_notice_button);
        mContactButton = (Button) findViewById(R.id.contact_button);

        // Built before loadConversation, which may add the call fragment through it.
        mFragmentState = new FragmentStateManager(getSupportFragmentManager());

        mViewOnly = getIntent().getBooleanExtra("VIEW_ONLY_IN_CONVERSATION", false);
        mAmICallee = getIntent().getBooleanExtra("AM_I_CALLEE", false);
        boolean autoCall = getIntent().getBooleanExtra("auto_calling", false);
        // A callee answers a call and cannot also dial one, so this pair of extras fails fast.
        if (mAmICallee && autoCall) {
            throw new IllegalArgumentException("i am callee, not auto calling!");
        }

        // Created before the init steps below, which read its topic and state.
        mModel = new ConversationViewModel(this);

        // Computed before any toast or guide animation can be centred.
        setCenterPosition();
        initLoadStateView();
        setupUIEventListener();
        subscribeEvents();
        initClassroomNotice();

        // newConversation also resets the tag button, but on the allocation path it runs later;
        // the call below sets the button in either case.
        loadConversation(autoCall);
        resetTagButton();
    }

    private void setupUIEventListener() {
        // Stored rather than attached; the tag button gets one of the two as the class state
        // changes.
        mAddTagOnClickListener = new ConversationActivity$6(this);
        mAddTagUnusableOnClickListener = new ConversationActivity$7(this);

        mFinishButton.setOnClickListener(new ConversationActivity$71(this));
        mClassButton.setOnClickListener(new ConversationActivity$70(this));
        mCamButton.setOnClickListener(new ConversationActivity$3(this));
        mPictureButton.setOnClickListener(new ConversationActivity$3(this));
        mNewPageButton.setOnClickListener(new ConversationActivity$4(this));
        // The same listener class serves the notice's call button in initClassroomNotice.
        mCallButton.setOnClickListener(new ConversationActivity$5(this));
        mYellowPaintButton.setOnClickListener(new ConversationActivity$8(this));
        mRedPaintButton.setOnClickListener(new ConversationActivity$9(this));
        mBluePaintButton.setOnClickListener(new ConversationActivity$10(this));
        mErasePaintButton.setOnClickListener(new ConversationActivity$11(this));
        mPageNumberLayout.setOnClickListener(new ConversationActivity$13(this));
        mRootLayout.setTouchListener(new ConversationActivity$14(this));
        WhiteboardPagerAdapter pages = new WhiteboardPagerAdapter(mWhiteboardView, mHandler);
        pages.setBoardClickListener(new ConversationActivity$2(this));
        mWhiteboardView.setViewPagerAdapter(pages);
        mWhiteboardView.setFrameChangedListener(new ConversationActivity$15(this));
        mWhiteboardThumbsView.setPageSelectListener(new ConversationActivity$16(this));
        mMoreButton.setOnClickListener(new ConversationActivity$67(this));
        mClassroomNoticeButton.setOnClickListener(new ConversationActivity$56(this));
        mContactButton.setOnClickListener(new ConversationActivity$25(this));
        // Tapping one's own state item toggles one's microphone in the model.
        mMyStateItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModel.toggleMyMicStatus();
            }
        });
    }

    private void subscribeEvents() {
        // Each stream moves to the main thread with observeOn because its handlers update views.
        mSubscriptionCollection.add("AndroidCommandSubscription",
                EventBus.getInstance().toObservable(AndroidCommand.class, this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ConversationActivity$17(this), new ConversationActivity$18(this)));
        mSubscriptionCollection.add("KickOffSubscription",
                EventBus.getInstance().toObservable(KickoffEvent.class, this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ConversationActivity$19(this), new ConversationActivity$20(this)));
        mSubscriptionCollection.add("ClassActionSubscription",
                EventBus.getInstance().toObservable(WActionEvent.class, this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ConversationActivity$21(this), new ConversationActivity$22(this)));
        // The filter runs before observeOn, on the thread that posts the command; only commands
        // that pass reach the main thread.
        mSubscriptionCollection.add("CallingSubscription",
                EventBus.getInstance().toObservable(CallCommand.class, this)
                        .filter(new ConversationActivity$50(this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ConversationActivity$48(this), new ConversationActivity$49(this)));
        mSubscriptionCollection.add("LessonCommandSubscription",
                EventBus.getInstance().toObservable(LessonCommand.class, this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ConversationActivity$51(this), new ConversationActivity$52(this)));
    }

    /**
     * The notice is shown for lesson topics only: lesson name and date, whether the teacher is in,
     * and the buttons to call the teacher or contact the head teacher.
     */
    private void initClassroomNotice() {
        // For a null lesson the notice button, view and contact button hide and no service info is
        // requested.
        Lesson lesson = mModel.getClassNotice();
        if (lesson == null) {
            mClassroomNoticeButton.setVisibility(View.GONE);
            mClassRoomNoticeView.setVisibility(View.GONE);
            mContactButton.setVisibility(View.GONE);
            return;
        }
        mClassroomNoticeButton.setVisibility(View.VISIBLE);
        mClassRoomNoticeView.setTeacherUid(lesson.getTeacherUid());
        mClassRoomNoticeView.setLessonTypeName(lesson.getTitle());
        // A lesson without a begin time shows an empty date instead of failing.
        mClassRoomNoticeView.setLessonDate(lesson.getBeginTime() == null ? ""
                : lesson.getBeginTime().toString("MM-dd HH:mm"));
        mClassRoomNoticeView.setCallStudentButtonClickListener(new ConversationActivity$5(this));
        mClassRoomNoticeView.setContactButtonClickListener(new ConversationActivity$25(this));
        // The notice plays its show animation the first time the teacher state is known.
        mClassRoomNoticeView.firstShow = ClassRoomNoticeView.NOTICE_START_SHOW;
        // The service info arrives later; until then mSerInfo stays null and
        // updateNoticeContactRole does nothing.
        mSubscriptionCollection.add("ServiceInfoSubscription",
                UserManager.INSTANCE().getServiceInfo()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ConversationActivity$60(this), new ConversationActivity$61(this)));
    }

    /** Shows the head teacher's role on the notice's contact button once the service info came. */
    void updateNoticeContactRole() {
        // Returns quietly while the notice view, the service info or its user is missing.
        if (mClassRoomNoticeView == null || mSerInfo == null || mSerInfo.user == null) {
            return;
        }
        // The head teacher's role description is put into the cn_contact_role format string.
        mClassRoomNoticeView.setContactButtonText(String.format(
                getString(R.string.cn_contact_role), mSerInfo.user.getRole().getDesc()));
    }

    /** Refreshes the notice from the class state and the teacher's presence. */
    private void refreshClassroomNotice() {
        if (mClassRoomNoticeView == null || mModel.getClassNotice() == null) {
            return;
        }
        // The refresh is posted, so it runs after the event now being handled; topics that are not
        // lessons skip it.
        mHandler.post(new ConversationActivity$40(this));
    }

    void showOrHideNotice() {
        if (mClassRoomNoticeView == null || mModel.getClassNotice() == null) {
            return;
        }
        // Toggles: a shown notice hides and its button gets the plain colours; a hidden one is
        // placed against the button, animates in and the button turns yellow.
        if (mClassRoomNoticeView.getVisibility() == View.VISIBLE) {
            mClassRoomNoticeView.setVisibility(View.GONE);
            mClassroomNoticeButton.setTextColor(getResources()
                    .getColorStateList(R.color.classroom_notice_button_color));
        } else {
            // Placed before the show animation starts, so the animation starts from the button's
            // position.
            mClassRoomNoticeView.initClassRoomNoticePosition(mClassroomNoticeButton);
            mClassRoomNoticeView.startShowAnim();
            mClassroomNoticeButton.setTextColor(getResources()
                    .getColorStateList(R.color.classroom_notice_yellow_button_color));
        }
    }

    /** A touch outside the shown notice and its button closes the notice. */
    void checkClassroomNoticeDialog(int x, int y) {
        // Both views are excluded, so a tap on the notice button is left to that button's own
        // toggle.
        if (mClassRoomNoticeView != null && mClassRoomNoticeView.getVisibility() == View.VISIBLE
                && !DensityUtils.isTouchInView(mClassRoomNoticeView, x, y)
                && !DensityUtils.isTouchInView(mClassroomNoticeButton, x, y)) {
            mClassRoomNoticeView.setVisibility(View.GONE);
            mClassroomNoticeButton.setTextColor(getResources()
                    .getColorStateList(R.color.classroom_notice_button_color));
        }
    }

    /** Opens or closes the container of the camera, album and new-page buttons. */
    void moreButtonContainer(boolean show) {
        mMoreButtonsContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        // The tag on the more button tells the next click whether to open or to close.
        mMoreButton.setTag(R.id.buttonTagKey, show ? Boolean.TRUE : null);
        mMoreButton.setSelected(show);
    }

    void helpDialog() {
        // Passes whatever service info has come; before the request completes this is null.
        new ServiceHelpDialog(this, mSerInfo).show();
    }

    void clickEventReport(String eventId) {
        // Both forms report against this screen's path; the second sends the number as a string.
        ActionStat.reportClick(eventId, getPath());
    }

    void clickEventReport(String eventId, int value) {
        ActionStat.reportClickWithValue(eventId, getPath(), String.valueOf(value));
    }

    private void resetTagButton() {
        // Only lesson topics have key-point tags; the state machine enables the button while the
        // teacher is in class.
        BaseConversationTopic topic = mModel.getConversationTopic();
        // Only a lesson topic gets a visible button, and it starts with the unusable listener.
        if (topic != null && DensityUtils.isLessonTopic(topic)) {
            mTagButton.setVisibility(View.VISIBLE);
            mTagButton.setOnClickListener(mAddTagUnusableOnClickListener);
        } else {
            // INVISIBLE keeps the button's space, so the layout does not shift for topics that are
            // not lessons.
            mTagButton.setVisibility(View.INVISIBLE);
            mTagButton.setOnClickListener(null);
        }
    }

    @Override
    public void setTagButtonUsable(boolean usable) {
        // Called by the model as the class state changes; it swaps only the listener, not the
        // visibility.
        mTagButton.setOnClickListener(usable ? mAddTagOnClickListener : mAddTagUnusableOnClickListener);
    }

    /**
     * Marks the present time of the lesson as a key point. The count and the tags then go to the
     * peers as a "msg.addTag" message.
     */
    void doAddTag() {
        BaseConversationTopic topic = mModel.getConversationTopic();
        // Topics that are not lessons return here; the cast below relies on this check.
        if (!DensityUtils.isLessonTopic(topic)) {
            return;
        }
        Lesson lesson = ((LessonConversationTopic) topic).getLesson();
        // One key-point text from resources is the whole tag list.
        final Collection<String> tags = Collections.singletonList(getString(R.string.cn_key_point_tag));
        // Seconds since the lesson began, both sides cut to whole seconds: server time 1000125900
        // ms and begin 1000000000 ms give 1000125 − 1000000 = 125. A tag added before the start
        // gives a negative value.
        long diff = Session.INSTANCE().getCurrentServerTimeMillis() / 1000
                - lesson.getBeginTime().getMillis() / 1000;
        // Keyed so that finish and onDestroy cancel a pending request; the success handler gets
        // the same tag list.
        mSubscriptionCollection.add("AddTagSubscription",
                lesson.createTag(tags, 0, diff)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ConversationActivity$58(this, tags), new ConversationActivity$59(this)));
    }

    private boolean shouldShowCallButton() {
        boolean showCallButton;
        // Cleared first, so only the teacher or student branch can set it; the other branches and
        // the early return leave it false.
        mHideCallerScreen = false;
        // Once the activity is closing, the button is left as it is.
        if (mModel.getClosedReason() == ConversationState.ClosedReason.FinishActivity) {
            // The button's visibility is left untouched and false is returned.
            return false;
        }
        BaseConversationTopic topic = mModel.getConversationTopic();
        // View-only users and a missing topic get no button.
        if (mViewOnly || topic == null) {
            showCallButton = false;
        } else if (DensityUtils.isLessonTopic(topic)) {
            Lesson lesson = ((LessonConversationTopic) topic).getLesson();
            long now = Session.INSTANCE().getCurrentServerTimeMillis();
            // The call window runs from 10 minutes before the lesson begins to 30 minutes after
            // it ends.
            boolean beforeEnterClassRoomTime = lesson.getBeginTime()
                    .minusMinutes(SHOW_CALL_BUTTON_AND_TIPS_TIME_BEFORE).isBefore(now);
            // True while now is before the end plus 30 minutes; with the line above, a lesson from
            // 14:00 to 15:00 allows the button from just after 13:50 to just before 15:30.
            boolean inClassTimeLimit = lesson.getEndTime()
                    .plusMinutes(THIRTY_MINUTIS_AFTER_CLASS_ENDTIME).isAfter(now);
            // 只有老师或学生在房间且对方不在时才需要呼叫
            PartnerGroup partners = mModel.getStateManager().getPeerManager();
            // Only teachers and students can need a call; for any other role needCall stays false.
            Role role = partners.getSelf().getRole();
            boolean needCall = false;
            if (role == Role.Teacher || role == Role.Student) {
                mHideCallerScreen = true;
                // A student needs to call when no teacher is present, a teacher when no student
                // is.
                needCall = role == Role.Student ? partners.getTeacher() == null
                        : partners.getStudent() == null;
            }
            // Presence and both time bounds must all hold.
            showCallButton = needCall && beforeEnterClassRoomTime && inClassTimeLimit;
        } else {
            // Other topics show the button until the conversation has started.
            showCallButton = !mCnStarted;
        }
        // Returns what showCallButton returns, which is false when the button is missing or the
        // activity is finishing.
        return showCallButton(showCallButton);
    }

    private boolean showCallButton(boolean show) {
        // While finishing, the visibility is left as it is and false is returned.
        if (mCallButton != null && !isFinishing()) {
            mCallButton.setVisibility(show ? View.VISIBLE : View.GONE);
            return show;
        }
        return false;
    }

    private boolean shouldShowCallScreen(BaseConversationTopic topic) {
        // Purposes listed here open the call screen; all other purposes do not.
        switch (topic.getPurpose()) {
            case BuyTrialCourse:
            case BuyRegularCourse:
            case RenewCourse:
            case ChangeTeacher:
            case CallMainTeacher:
            case ChangeAppointment:
            case Complaint:
                return true;
            default:
                return false;
        }
    }

    private void loadConversation(boolean autoCall) {
        BaseConversationTopic topic = mModel.getConversationTopic();
        if (topic == null) {
            throw new IllegalArgumentException("loadConversation,topic is null");
        }
        // Evaluated before any allocation or new conversation, so the choice reflects the state on
        // entry; it also sets mHideCallerScreen.
        boolean showCallButton = shouldShowCallButton();
        // For a lesson (not as callee) the channel is allocated first; its CallCommand Enter or
        // Connected builds the conversation. Otherwise it is built here.
        if (!allocateConversation()) {
            // Reached for a callee or when allocation did not start; the callee flag doubles as
            // autoCall, so a callee closes a visible call screen.
            newConversation(mAmICallee);
            if (autoCall) {
                // autoCall dials at once; otherwise the call screen is offered only when the
                // button shows and the purpose needs it.
                showCallScreen(true);
            } else if (showCallButton && shouldShowCallScreen(topic)) {
                showCallScreen(false);
            }
        }
    }

    private boolean allocateConversation() {
        // A callee joins an existing conversation and does not allocate one.
        if (mAmICallee) {
            return false;
        }
        // Uses the topic held by SharedObjects, not the model's copy.
        return CallingManager.INSTANCE().enterConversation(SharedObjects.INSTANCE.getConversationTopic());
    }

    /**
     * Opens and joins the conversation of the current topic, unless this screen is already in
     * it. autoCall tells that a call brought the conversation (the peer is on its way), so the
     * call screen is closed.
     */
    void newConversation(boolean autoCall) {
        BaseConversationTopic topicInModel = mModel.getConversationTopic();
        BaseConversationTopic topicInApp = SharedObjects.INSTANCE.getConversationTopic();
        boolean opened = mModel.getStateManager().getConversationState() == ConversationState.Opened;
        // Same topic already opened: nothing is rebuilt, so a repeated intent does not restart the
        // class.
        if (opened && topicInModel != null && topicInModel.equals(topicInApp)) {
            Logger.info(TAG, "newConversation, Already In the same Conversation");
            return;
        }
        Logger.info(TAG, "newConversation, callee:" + mAmICallee + ",view only:" + mViewOnly
                + ",autoCall:" + autoCall);
        // Any opened conversation and its popups are closed before the new one opens.
        releasePrevConversation();

        mModel.openConversation();
        Partner me = mModel.getStateManager().getMyPeer();
        // Set between open and start, so the view-only flag is in place when the conversation
        // starts.
        me.setViewOnly(mViewOnly);
        mModel.startConversation();

        // A new popup manager per conversation; releasePrevConversation and finish unsubscribe it.
        mPopupScreensManager = new PopupScreensManager(mModel);
        mPopupScreensManager.subscribe();
        mMyStateItemView.setData(new UserStateData(me));
        resetTagButton();
        // The counter restarts at 0/0 and the pen goes back to view mode for the new whiteboard.
        setPageNumber(0, 0);
        switch2viewMode();
        // The fragment is kept; only its container hides, and only for a call-driven conversation.
        if (autoCall && mCallScreen.getVisibility() == View.VISIBLE && mCallFragment != null) {
            mCallScreen.setVisibility(View.GONE);
        }
    }

    private void releasePrevConversation() {
        Logger.info(TAG, "releasePrevConversation, Begin");
        // The views drop the session before the model closes the conversation with
        // RenewConversation; nothing is closed unless it is Opened.
        if (mModel.getStateManager().getConversationState() == ConversationState.Opened) {
            mWhiteboardView.setSession(null);
            mWhiteboardThumbsView.setSession(null);
            mModel.closeConversation(ConversationState.ClosedReason.RenewConversation);
        }
        if (mPopupScreensManager != null) {
            mPopupScreensManager.unsubscribe();
            mPopupScreensManager = null;
        }
        Logger.info(TAG, "releasePrevConversation, End");
    }

    @Override
    public void onConversationEvent(int eventType) {
        // Maps the model's conversation events onto the load-state view, the call button and the
        // notice.
        switch (eventType) {
            case CnEvent.Allocating:
            case CnEvent.Channeling:
            case CnEvent.Channeled:
                // Allocation progress clears the failure flag, so a later reload rebuilds instead
                // of reallocating.
                mAllocateFailed = false;
                showLoadStateView(LoadState.Loading);
                break;
            case CnEvent.AllocateFailure:
                // Reload will now retry allocation instead of rebuilding the conversation.
                mAllocateFailed = true;
                showLoadStateView(LoadState.Failed);
                break;
            case CnEvent.ChannelMultiKick:
            case CnEvent.ChannelFailed:
            case CnEvent.ChannelTimeout:
            case CnEvent.WbLoginTimeout:
            case CnEvent.WbCreateSessionTimeout:
            case CnEvent.WbRestoreSessionTimeout:
            case CnEvent.WbSessionNotFound:
                showLoadStateView(LoadState.Failed);
                break;
            case CnEvent.WbLoggedIn:
                showLoadStateView(LoadState.Success);
                break;
            case CnEvent.WbAcquireSessionFailed:
            case CnEvent.WbSessionPermissionDenied:
                showLoadStateView(LoadState.Serious);
                break;
            case CnEvent.WbMaxPartners:
                showLoadStateView(LoadState.WbMaxPartners);
                break;
            case CnEvent.ChannelReconnecting:
                showLoadStateView(LoadState.ChannelReconnecting);
                break;
            case CnEvent.ChannelReconnected:
                // The model rejoins after a reconnect; the load state is left to the events that
                // follow.
                mModel.rejoinConversation();
                break;
            case CnEvent.CnStarted:
                mCnStarted = true;
                // For topics that are not lessons, mCnStarted alone decides the call button, so it
                // is checked again at once.
                shouldShowCallButton();
                break;
            case CnEvent.CnClosed:
                mCnStarted = false;
                shouldShowCallButton();
                break;
            case CnEvent.WbUserEnter:
            case CnEvent.CnPartnerChanged:
                // A peer entering or changing can make the call needless and changes whether the
                // teacher is in, so both are refreshed.
                shouldShowCallButton();
                refreshClassroomNotice();
                break;
            case CnEvent.CnFlagBitChanged:
                onFlagBit();
                refreshClassroomNotice();
                break;
            // Nothing on screen depends on class info here.
            case CnEvent.CnClassInfoChanged:
                break;
            case CnEvent.MediaLoginFailed:
            case CnEvent.MediaLoginTimeOut:
                showToastText(R.string.media_login_failure);
                break;
            case CnEvent.MediaPublishFailed:
            case CnEvent.MediaSubscribeFailed:
                showToastText(R.string.media_audio_failure);
                break;
            default:
                break;
        }
    }

    private void initLoadStateView() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // Each state is registered under its enum name, which showLoadStateView passes back;
        // Success hides the view with GONE.
        mLoadStateView.addState(
                new BaseLoadStateView.LoadStateItem(LoadState.Loading.name(), View.VISIBLE)
                        .setProgressVisible(true)
                        .setMessage(getString(R.string.conversation_state_loading))
                        .setMessageVisible(true),
                new BaseLoadStateView.LoadStateItem(LoadState.Success.name(), View.GONE),
                new BaseLoadStateView.LoadStateItem(LoadState.Failed.name(), View.VISIBLE)
                        .setProgressVisible(true)
                        .setMessage(getString(R.string.conversation_state_failed))
                        .setMessageVisible(true)
                        .setReloadVisible(true)
                        .setReloadText(getString(R.string.conversation_reload)),
                new BaseLoadStateView.LoadStateItem(LoadState.WbMaxPartners.name(), View.VISIBLE)
                        .setProgressVisible(true)
                        .setMessage(getString(R.string.max_partners))
                        .setMessageVisible(true),
                new BaseLoadStateView.LoadStateItem(LoadState.ChannelReconnecting.name(), View.VISIBLE)
                        .setProgressVisible(true)
                        .setMessage(getString(R.string.reconnect_network_tips))
                        .setMessageVisible(true)
                        .setAnimation(rotateAnimation),
                new BaseLoadStateView.LoadStateItem(LoadState.Serious.name(), View.VISIBLE)
                        .setProgressVisible(true)
                        .setMessage(getString(R.string.create_wb_session_error))
                        .setMessageVisible(true));
    }

    private void showLoadStateView(LoadState state) {
        // Switches to the state registered under this enum name in initLoadStateView.
        mLoadStateView.setLoadState(state.name());
        // Only the Failed state has a reload action.
        if (state == LoadState.Failed) {
            mLoadStateView.setReloadButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug(TAG, "Clicked Reload Button");
                    tryReconnect();
                }
            });
        } else {
            // Every other state has its reload listener cleared.
            mLoadStateView.setReloadButtonClickListener(null);
        }
    }

    private void tryReconnect() {
        // After an allocation failure, reload retries allocation; otherwise it rebuilds the
        // conversation.
        if (mAllocateFailed) {
            // The result is not checked; later CnEvents set the load state.
            allocateConversation();
        } else {
            // The old conversation is closed first, then a new one opens as if not called.
            releasePrevConversation();
            newConversation(false);
        }
    }

    void homeKeyPressedCommand() {
        // Only the first home-key press after a resume counts: the class goes to the background.
        if (mBNeedHomeKey) {
            mBNeedHomeKey = false;
            Logger.info(TAG, "home key pressed, in background");
        }
    }

    void netStateChangedCommand(NetStateEvent event) {
        // Network changes go straight to the model.
        mModel.onNetworkChanged(event);
    }

    void onLessonCommand(LessonCommand lessonCommand) {
        // A lesson left or canceled elsewhere (another device, the server) ends this class too.
        Lesson lesson = lessonCommand.getLesson();
        BaseConversationTopic topic = mModel.getConversationTopic();
        // Commands for other lessons, for topics that are not lessons, or without a lesson are
        // ignored; ids are compared with StringUtils.isEqual.
        if (lesson == null || !(topic instanceof LessonConversationTopic)
                || !StringUtils.isEqual(lesson.getId(), ((LessonConversationTopic) topic).getLesson().getId())) {
            return;
        }
        Logger.info(TAG, "onLessonCommand: " + lessonCommand.getType());
        // Only CanClass leads to an action; other types are only logged.
        if (lessonCommand.getType() == LessonCommand.ClassEventType.CanClass) {
            // A null reason makes the dialog show the default lesson_canceled text.
            onClassCanceled(null);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Fragment actions queued while the state was saved run now.
        mFragmentState.setActionListener(new ConversationActivity$24(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
        // Arms the home-key check for the next press.
        mBNeedHomeKey = true;
        setupTextClock();
        mModel.getStateManager().updateMyAudio(false);
        // Paired with the post in onPause: INDICATOR_ACTIVE here, INDICATOR_INACTIVE there, both
        // labelled with this class name.
        EventBus.getInstance().post(new LabeledValue(ConversationActivity.class.getName(), INDICATOR_ACTIVE));
    }

    /**
     * Every 2 s until pause; the clock text changes only when the minute does.
     */
    private void setupTextClock() {
        // Emits at once and then every 2 s; bindUntilEvent ends the stream on pause, so each
        // resume starts a new one.
        Observable.interval(0, 2, TimeUnit.SECONDS)
                .compose(this.<Long>bindUntilEvent(ActivityEvent.PAUSE))
                .map(new ConversationActivity$29(this))
                .filter(new ConversationActivity$28(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConversationActivity$26(this), new ConversationActivity$27(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on toasts are dropped until the next resume.
        mPaused = true;
        EventBus.getInstance().post(new LabeledValue(ConversationActivity.class.getName(), INDICATOR_INACTIVE));
    }

    @Override
    public void finish() {
        Logger.info(TAG, "Begin Finish");
        // Subscriptions and popups end before the model closes with FinishActivity, the reason
        // that shouldShowCallButton checks.
        mSubscriptionCollection.unsubscribeAll();
        if (mPopupScreensManager != null) {
            mPopupScreensManager.unsubscribe();
            mPopupScreensManager = null;
        }
        mModel.closeConversation(ConversationState.ClosedReason.FinishActivity);
        Logger.info(TAG, "End Finish");
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeated here because the activity can be destroyed without finish() being called.
        mSubscriptionCollection.unsubscribeAll();
        WhiteboardView.onDestroyed();
    }

    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "BackPressed");
        // Back does not leave at once; it opens the confirm dialog.
        onLeaveButtonClicked();
    }

    /** Asks before leaving; the dialog also offers to call the teacher instead. */
    void onLeaveButtonClicked() {
        ExitClassTimeoutDialog dialog = new ExitClassTimeoutDialog(this, WhiteboardView2.TipsType.EXIT_CLASS);
        dialog.setButtonListeners(new ConversationActivity$66(this, dialog), new ConversationActivity$68(this, dialog));
        // Not cancelable, so the user must pick one of its buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClassCanceled(String reason) {
        final AlertDialog dialog = AlertDialog.create(this);
        // Single button, not cancelable: the only way out is to leave with CanceledClass.
        dialog.setSingleButton()
                .setMessage(StringUtils.isEmpty(reason) ? getString(R.string.lesson_canceled) : reason)
                .setSingleButtonText(R.string.leave_conversation)
                .setSingleListener(new AlertDialog.OnDialogActionListener() {
                    @Override
                    public void onAction(int action) {
                        dialog.dismiss();
                        _doLeave(TutorReason.CanceledClass);
                    }
                })
                .setCancelable(false)
                .build()
                .show();
    }

    void onWAction(final WAction action) {
        Logger.debug(TAG, "onWAction," + action);
        if (action.cmd == WAction.Cmd.WbCmdBeginClassMulticast) {
            // 上课通知
            showToastText(R.string.starting_class);
        } else if (action.cmd == WAction.Cmd.WbCmdBeginClassResp
                || action.cmd == WAction.Cmd.WbCmdBeginClassAckResp) {
            // A mismatch is only logged; the response is not otherwise acted on here.
            if (!StringUtils.isEqual(action.reqId, mActReqId)) {
                Logger.warn(TAG, String.format("begin class resp, action req id is not equal(%s,%s)",
                        action.reqId, mActReqId));
            }
        } else if (action.cmd == WAction.Cmd.WbCmdStopClassMulticast) {
            // 下课通知: the teacher ended the class; the class is left for the lesson's evaluation.
            showToastText(R.string.class_stopped);
            // The teacher ended the class, so the student leaves with StopClass.
            _doLeave(TutorReason.StopClass);
        }
    }

    /** The class button shows while the class can be started. */
    private void onFlagBit() {
        ClassInfo info = mModel.getWhiteboardStatus();
        // ClassInfo.isStartable decides from the flag bits alone.
        if (ClassInfo.isStartable(info.flags)) {
            mClassButton.setText(R.string.startClass);
            mClassButton.setVisibility(View.VISIBLE);
        } else {
            mClassButton.setVisibility(View.GONE);
        }
    }

    void onClassButtonClicked(ClassInfo info) {
        // Checked again at click time, so a button shown from an older state only logs an error.
        if (ClassInfo.isStartable(info.flags)) {
            Logger.debug(TAG, "onClassButtonClicked, show start class dialog");
            startClass();
        } else {
            Logger.error(TAG, "onClassButtonClicked,invalid,flag_bit:" + info.flags);
        }
    }

    private void startClass() {
        // The request id is "start_" and the server time in milliseconds; it is kept only when the
        // user confirms.
        String requestId = String.format("start_%d", Session.INSTANCE().getCurrentServerTimeMillis());
        // The dialog's listener gets the dialog and the request id prepared above.
        CnActionDialog dialog = new CnActionDialog(this, 3, StopReason.WbReasonNormal.code());
        dialog.setButtonClickListener(new ConversationActivity$36(this, dialog, requestId));
        dialog.show();
    }

    /** The reason is kept on the topic, then the class is left. */
    void _doLeave(TutorReason reason) {
        BaseConversationTopic topic = mModel.getConversationTopic();
        if (topic != null) {
            // The reason is recorded only when there is a topic; the leave goes ahead either way.
            topic.setExitReason(reason);
        }
        doLeave();
    }

    private void doLeave() {
        BaseConversationTopic topic = mModel.getConversationTopic();
        // Without a topic the screen finishes at once and no event is posted.
        if (topic == null) {
            Logger.error(TAG, "topic is null");
            finish();
            return;
        }
        // The topic reports the leave (LeaveClass and its reason) to the router, which opens the
        // evaluation or the main screen.
        topic.checkCompleted(new BaseConversationTopic.ICompletedCallback() {
            @Override
            public void onCompleted(com.yy.android.tutor.biz.events.ClassEvent event) {
                // finish runs first, so the subscriptions are gone before the Command with this
                // activity is posted.
                finish();
                EventBus.getInstance().post(new Command(event, ConversationActivity.this, ConversationActivity.this));
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then read the new extras.
        setIntent(intent);
        // Extras missing from the new intent keep the current values.
        mAmICallee = intent.getBooleanExtra("AM_I_CALLEE", mAmICallee);
        mViewOnly = intent.getBooleanExtra("VIEW_ONLY_IN_CONVERSATION", mViewOnly);
        Logger.info(TAG, String.format("onNewIntent, mAmICallee: %b , mViewOnly: %b", mAmICallee, mViewOnly));
        // 是否只是把本页面带到前台
        if (!intent.getBooleanExtra("OnlyWakeActivity", false)) {
            // Any other intent opens, or keeps, the conversation of the topic now in
            // SharedObjects.
            newConversation(mAmICallee);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera and album request is handled here.
        if (requestCode == REQUEST_PICTURE) {
            Logger.debug(TAG, String.format("Photograph resultCode: %d", resultCode));
            mModel.getStateManager().updateMyAudio(false);
            // data is null when the picture screen returns without a result.
            String path = data == null ? null : data.getStringExtra("OUTPUT_PATH");
            if (RESULT_OK == resultCode && path != null) {
                // The picture file is handed to the model as a new page.
                mModel.addFrame2(new File(path), -1);
            } else {
                Logger.error(TAG, "Photograph failure");
            }
        }
    }

    @Override
    public ThumbnailsView3 getThumbnailsView() {
        return mWhiteboardThumbsView;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public WhiteboardType getWhiteboardView() {
        return mWhiteboardView;
    }

    /** Each pen, eraser, camera and new-page control is enabled only when its flag is set. */
    @Override
    public void updateViewControl(ViewControlFlags flags) {
        // One flag enables all three pens, another the eraser, and a third the camera, album,
        // new-page and more buttons.
        boolean pens = flags.contains(8);
        setControlEnabled(mYellowPaintButton, pens);
        setControlEnabled(mBluePaintButton, pens);
        setControlEnabled(mRedPaintButton, pens);
        setControlEnabled(mErasePaintButton, flags.contains(1));
        setControlEnabled(mCamButton, flags.contains(16));
        setControlEnabled(mPictureButton, flags.contains(16));
        setControlEnabled(mNewPageButton, flags.contains(16));
        setControlEnabled(mMoreButton, flags.contains(16));
    }

    private static void setControlEnabled(View view, boolean enable) {
        view.setEnabled(enable);
        // Disabled controls are dimmed to 30 % opacity as well as made unclickable.
        view.setAlpha(enable ? 1f : 0.3f);
    }

    @Override
    public void updateConversationTime(int seconds) {
        if (mConversationTimeText != null) {
            // 125 s shows "02:05"; minutes are not capped, so 3600 s shows "60:00".
            mConversationTimeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        }
    }

    @Override
    public void showMessage(long seconds, String messageOne, String messageTwo) {
        // Non-cancelable message dialog with messageOne as title and messageTwo as body.
        AlertDialog.create(this)
                .setDialogType(AlertDialog.DialogType.MESSAGE)
                .setTitle(messageOne)
                .setMessage(messageTwo)
                .setCancelable(false)
                .build()
                .show();
    }

    @Override
    public void onUpLoadImagePageResult(boolean showUpLoadAnimation, boolean uploadResult) {
        // True means an upload starts: guide type 1 and the rotating icon. False means it ended:
        // the icon shows the result, and a failure also gives a toast and stops guide type 1 if it
        // plays.
        if (showUpLoadAnimation) {
            startGuideAnimation(1, null);
            startUpLoadAnimation();
        } else {
            stopUpLoadAnimation(uploadResult);
            if (!uploadResult) {
                showToastText(R.string.upload_error_tip);
                stopGuideAnimation(1);
            }
        }
    }

    @Override
    public void onAddBlankPageResult(boolean result) {
        // The blank-page result reuses the upload icon; only failure gets a toast.
        stopUpLoadAnimation(result);
        if (!result) {
            showToastText(R.string.add_blank_fail);
        }
    }

    void startUpLoadAnimation() {
        mUpStateImage.setImageResource(R.drawable.cn_upload_loading);
        Animation uploadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        uploadAnimation.setInterpolator(new LinearInterpolator());
        mUpStateImage.startAnimation(uploadAnimation);
    }

    private void stopUpLoadAnimation(boolean uploadResult) {
        mUpStateImage.clearAnimation();
        mUpStateImage.setImageResource(uploadResult ? R.drawable.cn_upload_done : R.drawable.cn_upload_fail);
        // The done or failed icon stays for 3 s and then returns to the page icon.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mUpStateImage.setImageResource(R.drawable.cn_page_grid);
            }
        }, 3000);
    }

    @Override
    public void showToastText(int stringResId) {
        showToastText(getString(stringResId));
    }

    @Override
    public void showToastText(String message) {
        // Dropped while paused. Hidden after 2 s unless a guide animation runs on the view.
        if (mPaused) {
            return;
        }
        mGuideAnimationText.setText(message);
        // Centred on the screen centre by its current size; before the first layout width and
        // height are 0, so its corner lands on the centre.
        mGuideAnimationView.setX(mCenterX - mGuideAnimationView.getWidth() / 2);
        mGuideAnimationView.setY(mCenterY - mGuideAnimationView.getHeight() / 2);
        mGuideAnimationView.setAlpha(1f);
        mGuideAnimationView.setScaleX(1f);
        mGuideAnimationView.setScaleY(1f);
        mGuideAnimationView.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // While a guide animation runs the view is left to that animation's end listener.
                if (!isRunningGuideAnimation()) {
                    mGuideAnimationView.setVisibility(View.INVISIBLE);
                }
            }
        }, 2000);
    }

    @Override
    public void startGuideAnimation(final int animationType, String desc) {
        Logger.info(TAG, "startGuideAnimation, animationType: " + animationType);
        // Only types 1, 3, 7 and 8 have a text and an animation.
        switch (animationType) {
            case 1:
                mGuideAnimationText.setText(getString(R.string.i_am_uploading));
                break;
            case 3:
                mGuideAnimationText.setText(String.format(getString(R.string.taking_photo), desc));
                break;
            case 7:
                mGuideAnimationText.setText(getString(R.string.i_am_adding_blank));
                break;
            case 8:
                mGuideAnimationText.setText(desc);
                break;
            default:
                // Any other type returns without showing anything.
                return;
        }
        mGuideAnimationView.setX(mCenterX - mGuideAnimationView.getWidth() / 2);
        mGuideAnimationView.setY(mCenterY - mGuideAnimationView.getHeight() / 2);
        mGuideAnimationView.setVisibility(View.VISIBLE);
        mGuideAnimationView.setAlpha(1.0f);
        mGuideAnimationView.setScaleX(1.0f);
        mGuideAnimationView.setScaleY(1.0f);
        // The text stays at the centre for 2 s before the fly-away starts.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation(animationType);
            }
        }, 2000);
    }

    @Override
    public void stopGuideAnimation(int animationType) {
        // Only the animation now playing is cancelled.
        if (mGuideAnimationType == animationType) {
            // A request for another type leaves the running animation alone.
            stopGuideAnimation();
        }
    }

    void stopGuideAnimation() {
        if (isRunningGuideAnimation()) {
            mGuideAnimation.cancel();
        }
    }

    private boolean isRunningGuideAnimation() {
        return mGuideAnimation != null && mGuideAnimation.isRunning();
    }

    private void startAnimation(int animationType) {
        float targetX = 0;
        float targetY = 0;
        // A running animation is cancelled; its cancel listener resets the type to 0 before the
        // new type is set below.
        if (mGuideAnimation != null && mGuideAnimation.isRunning()) {
            mGuideAnimation.cancel();
        }
        mGuideAnimation = new AnimatorSet();
        // Set after the cancel, whose callbacks reset the type to 0.
        mGuideAnimationType = animationType;
        // Type 3 flies to the user list; 1 and 7 to the page number; 8 to the tag button.
        if (animationType == 3) {
            // Targets are translation offsets from the centred position: a list at x 40 with
            // centre x 640 and view width 200 gives 40 − 640 + 100 = −500.
            targetY = mUserStateListView.getY() - mCenterY + (mGuideAnimationView.getHeight() / 2);
            targetX = mUserStateListView.getX() - mCenterX + (mGuideAnimationView.getWidth() / 2);
        } else if (animationType == 1 || animationType == 7) {
            targetY = mPageNumberLayout.getY() - mCenterY - (mGuideAnimationView.getHeight() / 2);
            targetX = mPageNumberLayout.getX() - mCenterX + (mPageNumberLayout.getWidth() / 2);
        } else if (animationType == 8) {
            targetY = mTagButton.getY() - mCenterY + (mGuideAnimationView.getHeight() / 2);
            targetX = mTagButton.getX() - mCenterX + (mTagButton.getWidth() / 2);
        }
        // Scale and alpha both go from 1 to 0.5, so the view shrinks and fades as it flies.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mGuideAnimationView, "scaleX", 1f, 0.5f);
        scaleX.setDuration(GUIDE_ANIMATION_TIME);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mGuideAnimationView, "scaleY", 1f, 0.5f);
        scaleY.setDuration(GUIDE_ANIMATION_TIME);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mGuideAnimationView, "alpha", 1f, 0.5f);
        alpha.setDuration(GUIDE_ANIMATION_TIME);
        // With one value the animator runs from the view's current translation to the target.
        ObjectAnimator moveY = ObjectAnimator.ofFloat(mGuideAnimationView, "translationY", targetY);
        moveY.setDuration(GUIDE_ANIMATION_TIME);
        ObjectAnimator moveX = ObjectAnimator.ofFloat(mGuideAnimationView, "translationX", targetX);
        moveX.setDuration(GUIDE_ANIMATION_TIME);
        // All five animators start together and last 1200 ms.
        mGuideAnimation.play(alpha).with(moveX).with(moveY).with(scaleX).with(scaleY);
        mGuideAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a normal end hides the view; a cancel just resets the type and leaves the
                // view to the next caller.
                mGuideAnimationView.setVisibility(View.INVISIBLE);
                mGuideAnimationType = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mGuideAnimationType = 0;
            }
        });
        mGuideAnimation.start();
    }

    @Override
    public void showFlowTips(TipType type, String tipString) {
        mTipsView.setTipsAndShow(type, tipString);
    }

    @Override
    public void hideFlowTips(TipType type) {
        mTipsView.hideView(type);
    }

    /**
     * A tap on the colour already selected toggles the pen off (back to view mode); another colour
     * selects that colour and draws.
     */
    void changePaintColor(int color) {
        // Read before any change, so a second tap on the same colour can tell drawing from view
        // mode.
        boolean drawing = mWhiteboardView.getPaintMode() == WhiteboardType.WhiteboardTypeKind.DRAW;
        // From no colour, a tap on red selects red and draws; a second red tap while drawing
        // returns to view mode, which resets the colour, so a third red tap draws again.
        if (mCurrentPaintColor != color) {
            mCurrentPaintColor = color;
            // The colour is a resource id and is resolved to its colour value here.
            mWhiteboardView.setPaintColor(getResources().getColor(color));
            switch2editMode();
        } else if (drawing) {
            switch2viewMode();
        } else {
            switch2editMode();
        }
        updateUIForPaintMode(mWhiteboardView.getPaintMode());
    }

    private void updateUIForPaintMode(int mode) {
        // Any mode other than DEFAULT counts as editing for the background colour.
        boolean isEditMode = mode != WhiteboardType.PaintMode.DEFAULT;
        mErasePaintButton.setSelected(mode == WhiteboardType.WhiteboardTypeKind.ERASE);
        boolean drawing = mode == WhiteboardType.WhiteboardTypeKind.DRAW;
        // A pen button is lit only while drawing and when its colour is the chosen one.
        mYellowPaintButton.setSelected(drawing && mCurrentPaintColor == R.color.wb_pen_of_student);
        mRedPaintButton.setSelected(drawing && mCurrentPaintColor == R.color.wb_red_pen_of_teacher);
        mBluePaintButton.setSelected(drawing && mCurrentPaintColor == R.color.wb_pen_of_teacher);
        mWhiteboardView.setBackgroundColor(getResources().getColor(isEditMode
                ? R.color.wb_bg_color_edit_mode : R.color.wb_bg_color_view_mode));
    }

    void switch2viewMode() {
        // The colour resets only on a real change of mode; in view mode this only refreshes the
        // buttons.
        if (mWhiteboardView.getPaintMode() != WhiteboardType.PaintMode.DEFAULT) {
            mWhiteboardView.setPaintMode(WhiteboardType.PaintMode.DEFAULT);
            // Back in view mode no colour is selected; the next pen tap goes straight to drawing.
            mCurrentPaintColor = NO_COLOR;
        }
        updateUIForPaintMode(WhiteboardType.PaintMode.DEFAULT);
    }

    private void switch2editMode() {
        if (mWhiteboardView.getPaintMode() != WhiteboardType.WhiteboardTypeKind.DRAW) {
            mWhiteboardView.setPaintMode(WhiteboardType.WhiteboardTypeKind.DRAW);
        }
        updateUIForPaintMode(WhiteboardType.WhiteboardTypeKind.DRAW);
    }

    void switch2eraseMode() {
        if (mWhiteboardView.getPaintMode() != WhiteboardType.WhiteboardTypeKind.ERASE) {
            mWhiteboardView.setPaintMode(WhiteboardType.WhiteboardTypeKind.ERASE);
        }
        updateUIForPaintMode(WhiteboardType.WhiteboardTypeKind.ERASE);
    }

    void setPageNumber(int currentPageNumber, int totalPageNumber) {
        // The current page is shown in orange and "/total" in grey.
        final String pageNumberFormat = "<font color=\"#%s\">%d</font><font color=\"#78909c\">/%d</font>";
        mCurrentPageText.setText(Html.fromHtml(String.format(pageNumberFormat, "F57C00",
                currentPageNumber, totalPageNumber)));
        // Width grows with the digit count of "current/total".
        int pageNumberCharLength = currentPageNumber > 0 ? (int) (Math.log10(currentPageNumber) + 1) : 1;
        // Counts the slash; zero counts as one digit on either side.
        pageNumberCharLength += 1;
        pageNumberCharLength += totalPageNumber > 0 ? (int) (Math.log10(totalPageNumber) + 1) : 1;
        // For 12 of 105 the count is 2 + 1 + 3 = 6, so the width is 60 + (6 − 3) × 9 = 87 dp; for
        // "1/9" it stays 60 dp.
        ViewGroup.LayoutParams pageNumberParams = mPageNumberLayout.getLayoutParams();
        pageNumberParams.width = DensityUtils.dpToPx(this, DEFAULT_PAGE_NUMBER_LAYOUT_WIDTH)
                + DensityUtils.dpToPx(this, (pageNumberCharLength - BASE_PAGE_NUM_CHARS_LEN)
                        * DEFAULT_PAGE_NUMBER_TEXT_SIZE);
        mPageNumberLayout.requestLayout();
    }

    void setPagerVisible(boolean visible) {
        if (mPagerVisible == visible) {
            return;
        }
        mPagerVisible = visible;
        if (mPagerVisible) {
            // On showing, the strip is anchored to the spacer and made visible first, so it can
            // slide up from one height below into place.
            RelativeLayout.LayoutParams bParam = (RelativeLayout.LayoutParams) mWhiteboardThumbsView.getLayoutParams();
            bParam.addRule(RelativeLayout.ALIGN_TOP, mThumbnailsSpacer.getId());
            bParam.addRule(RelativeLayout.BELOW, 0);
            mWhiteboardThumbsView.requestLayout();
            mWhiteboardThumbsView.setVisibility(View.VISIBLE);
        }
        // The strip moves from one own height down to 0 when showing, and from 0 to one height
        // down when hiding.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, mPagerVisible ? 1.0f : 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, mPagerVisible ? 0.0f : 1.0f);
        animation.setDuration(150);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mWhiteboardThumbsView.clearAnimation();
                // When hiding, the rules come back only after the slide ends.
                if (!mPagerVisible) {
                    RelativeLayout.LayoutParams bParam = (RelativeLayout.LayoutParams) mWhiteboardThumbsView.getLayoutParams();
                    bParam.addRule(RelativeLayout.ALIGN_TOP, 0);
                    bParam.addRule(RelativeLayout.BELOW, mThumbnailsSpacer.getId());
                    mWhiteboardThumbsView.requestLayout();
                    mWhiteboardThumbsView.setVisibility(View.GONE);
                }
            }
        });
        mWhiteboardThumbsView.startAnimation(animation);

        TranslateAnimation pageIndicatorAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE,
                (mPagerVisible ? -1.0f : 1.0f) * DensityUtils.dpToPx(this, PAGE_NUMBER_LAYOUT_HEIGHT));
        pageIndicatorAnimation.setDuration(150);
        // fillAfter holds the page number at its end position until the end listener applies the
        // new layout rules.
        pageIndicatorAnimation.setFillAfter(true);
        pageIndicatorAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPageNumberLayout.clearAnimation();
                RelativeLayout.LayoutParams pParam = (RelativeLayout.LayoutParams) mPageNumberLayout.getLayoutParams();
                // Shown strip: the page number sits above the spacer; hidden: it aligns to the
                // spacer's bottom.
                pParam.addRule(RelativeLayout.ABOVE, mPagerVisible ? mThumbnailsSpacer.getId() : 0);
                pParam.addRule(RelativeLayout.ALIGN_BOTTOM, !mPagerVisible ? mThumbnailsSpacer.getId() : 0);
                mPageNumberLayout.requestLayout();
            }
        });
        mPageNumberLayout.startAnimation(pageIndicatorAnimation);

        if (mPagerVisible) {
            // A negative position means nothing is checked, and no scroll is made.
            int index = mWhiteboardThumbsView.getCheckedItemPosition();
            if (index >= 0) {
                mWhiteboardThumbsView.scrollToItem(index);
            }
        }
    }

    private void setCenterPosition() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Integer halves of the display size; an odd width loses half a pixel.
        mCenterX = metrics.widthPixels / 2;
        mCenterY = metrics.heightPixels / 2;
    }

    /**
     * While the instance state is saved, fragments may not change: the action is queued and run
     * on resume (through ConversationActivity$24).
     */
    private boolean addFragmentCached(int containerId, Fragment fragment,
            FragmentAction.ControlStyle style, String tag) {
        // After the instance state is saved, a fragment commit throws, so the action is queued and
        // true tells the caller to skip the direct change.
        if (isUiInstanceStateSaved()) {
            Logger.info(TAG, "receive an fragment action while InstanceStateSaved,cache it.");
            mFragmentState.enqueueAction(new FragmentAction(containerId, style, fragment, tag));
            return true;
        }
        return false;
    }

    @Override
    public void showFragmentView(String fragmentTag, Fragment fragment) {
        // A null fragment does nothing.
        if (fragment != null
                && !addFragmentCached(R.id.floating_view_container, fragment, FragmentAction.ControlStyle.SHOW, fragmentTag)) {
            // Only one floating fragment is kept: the others are cleared before this one is added.
            mFragmentState.clearFragments();
            mFragmentState.addFragment(R.id.floating_view_container, fragment, fragmentTag);
            View floatingView = findViewById(R.id.floating_view_container);
            floatingView.setVisibility(View.VISIBLE);
            floatingView.bringToFront();
        }
    }

    public void hideFragmentView(String fragmentTag) {
        // A hide is queued with no fragment and replayed by tag on resume.
        if (!addFragmentCached(R.id.floating_view_container, null, FragmentAction.ControlStyle.HIDE, fragmentTag)) {
            mFragmentState.hideFragment(fragmentTag);
            findViewById(R.id.floating_view_container).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the in-class call screen; autoCall dials at once, otherwise the dial button waits.
     */
    void showCallScreen(final boolean autoCall) {
        showCallButton(false);
        // A new fragment only when there is none or it is not added; otherwise the existing one is
        // reused and only its topic is bound again.
        if (mCallFragment == null || !mCallFragment.isAdded()) {
            Logger.info(CALL_TAG, "new CallFragment");
            mCallFragment = new CallFragment();
            mCallFragment.bindCallPresenter(mModel.getStateManager().getMyPeer());
            mCallFragment.setCallListener(new CallFragment.CallFragmentListener() {
                @Override
                public boolean canRetry() {
                    // Retries stop once the activity is finishing.
                    return !isFinishing();
                }

                @Override
                public void onCallStarted() {
                    Logger.info(CALL_TAG, "onCallStarted");
                    showCallButton(false);
                    mCallScreen.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCallTimeout() {
                    Logger.info(CALL_TAG, "onCallTimeout");
                    shouldShowCallButton();
                    // Only the teacher or student case of a lesson hides the screen on timeout;
                    // others keep it open.
                    if (mHideCallerScreen) {
                        mCallScreen.setVisibility(View.GONE);
                    }
                }
            });
            if (!addFragmentCached(R.id.call_other_screen_container, mCallFragment,
                    FragmentAction.ControlStyle.SHOW, IN_CONVERSATION_CALL_FRAGMENT_TAG)) {
                mFragmentState.addFragment(R.id.call_other_screen_container, mCallFragment,
                        IN_CONVERSATION_CALL_FRAGMENT_TAG);
            }
        }
        mCallFragment.bindTopic(mModel.getConversationTopic());
        mCallScreen.setVisibility(View.VISIBLE);
        // The dial runs in a later main-thread message, after the fragment's view exists.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (autoCall) {
                    Logger.info(CALL_TAG, "CallFragment makeCall");
                    mCallFragment.makeCall();
                    // Once this side dials, it counts as the caller for later intents.
                    mAmICallee = false;
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        findViewById(R.id.floating_view_container).requestLayout();
    }
}
