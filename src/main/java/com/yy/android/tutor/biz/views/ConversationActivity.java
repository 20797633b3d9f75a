/*
 * Runs the screen for a live whiteboard conversation. It binds the whiteboard, the thumbnail
 * strip, the pen tools and the call controls, and acts as the ConversationView that
 * ConversationViewModel reports back to. onCreate binds views, builds listeners and event-bus
 * subscriptions, then either enters an existing conversation through CallingManager or starts a
 * new one, and decides whether to offer a call button or a call screen. Connection progress
 * arrives as numeric codes in onConversationEvent and is mirrored in a load-state overlay.
 * Whiteboard messages drive the start-class and stop-class dialogs, whose request ids are matched
 * through mActReqId. Leaving goes through doLeave, which waits for the topic's completion check
 * before finish() closes the view model and tears down subscriptions.
 */
package com.yy.android.tutor.biz.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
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

import com.trello.rxlifecycle.RxLifecycle;
import com.yy.android.tutor.biz.actions.AppStateAction;
import com.yy.android.tutor.biz.action.CallAction;
import com.yy.android.tutor.biz.actions.CallStateHolder;
import com.yy.android.tutor.biz.actions.ConversationResetAction;
import com.yy.android.tutor.biz.action.CourseAction;
import com.yy.android.tutor.biz.actions.WhiteboardActionEvent;
import com.yy.android.tutor.biz.message.AppSession;
import com.yy.android.tutor.biz.models.BaseConversationTopic;
import com.yy.android.tutor.biz.models.CallingManager;
import com.yy.android.tutor.biz.models.ConversationState;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.LessonConversationTopic;
import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.biz.views.tag.AddTagDialog;
import com.yy.android.tutor.biz.views.userStateListView.UserState;
import com.yy.android.tutor.biz.views.userStateListView.UserStateItemView;
import com.yy.android.tutor.biz.views.userStateListView.UserStateListView;
import com.yy.android.tutor.common.AppContext;
import com.yy.android.tutor.common.commands.BaseAndroidCommand;
import com.yy.android.tutor.common.commands.HomeKeyCommand;
import com.yy.android.tutor.common.commands.NetStateChangedCommand;
import com.yy.android.tutor.common.commands.SessionReadyCommand;
import com.yy.android.tutor.common.models.TestingHelper;
import com.yy.android.tutor.common.models.TutorReason;
import com.yy.android.tutor.common.rpc.KickoffEvent;
import com.yy.android.tutor.common.utils.AsyncTaskHelper;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.utils.SubscriptionManager;
import com.yy.android.tutor.common.utils.TimeFormatter;
import com.yy.android.tutor.common.views.ActionDialog;
import com.yy.android.tutor.common.views.base.BaseFragmentActivity;
import com.yy.android.tutor.common.views.base.BaseRelativeLayout;
import com.yy.android.tutor.common.views.camera.CameraLauncher;
import com.yy.android.tutor.common.views.controls.AlertDialog;
import com.yy.android.tutor.common.views.controls.BaseLoadStateView;
import com.yy.android.tutor.common.views.controls.FragmentAction;
import com.yy.android.tutor.common.views.controls.FragmentStateManager;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.common.views.controls.doodle.DoodleBoardHListView;
import com.yy.android.tutor.common.views.dialogs.DialogHelper;
import com.yy.android.tutor.common.views.dialogs.ReadyCallback;
import com.yy.android.tutor.common.whiteboard.core.ClassFlags;
import com.yy.android.tutor.common.whiteboard.core.WhiteboardHost;
import com.yy.android.tutor.common.whiteboard.core.WhiteboardMessage;
import com.yy.android.tutor.student.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The event-bus handlers registered below switch to the main thread before touching views. The
 * ConversationView callbacks overridden here also touch views directly.
 */
public class ConversationActivity extends BaseFragmentActivity implements ConversationView {

    /**
     * Minutes after the lesson end time during which shouldShowCallButton may still show the call
     * button for a lesson topic.
     */
    public static final int THIRTY_MINUTIS_AFTER_CLASS_ENDTIME = 30;
    /**
     * Minutes before the lesson begin time from which shouldShowCallButton may show the call
     * button. With a 14:00 to 14:45 lesson, the window runs from after 13:50 until before 15:15.
     */
    public static final int SHOW_CALL_BUTTON_AND_TIPS_TIME_BEFORE = 10;

    private static final String TAG = "TCN:ConversationActivity";
    private static final String CALL_TAG = "TCN:TCall:ConversationActivity";
    private static final String IN_CONVERSATION_CALL_FRAGMENT_TAG = "IN_CONVERSATION_CALL_FRAGMENT_TAG";
    /**
     * Height in dp by which setPagerVisible slides the page-number layout up or down when the
     * thumbnail strip opens or closes.
     */
    private static final int PAGE_NUMBER_LAYOUT_HEIGHT = 63;
    /**
     * Base width in dp of the page-number layout, matching BASE_PAGE_NUM_CHARS_LEN characters.
     * setPageNumber adds DEFAULT_PAGE_NUMBER_TEXT_SIZE sp for every character beyond that.
     */
    private static final int DEFAULT_PAGE_NUMBER_LAYOUT_WIDTH = 60;
    private static final int DEFAULT_PAGE_NUMBER_TEXT_SIZE = 9;
    private static final int BASE_PAGE_NUM_CHARS_LEN = 3;
    /**
     * Sentinel for mCurrentPaintColor meaning no pen is chosen. Android resource ids are never 0,
     * so the next pen click always counts as a color change and enters edit mode.
     */
    private static final int NO_COLOR = 0;
    /**
     * Duration in ms of each of the five animators that startAnimation plays together.
     */
    private static final int GUIDE_ANIMATION_TIME = 1200;

    /**
     * Each constant's name() is the key passed to mLoadStateView, so every constant needs a
     * matching LoadStateItem registered in initLoadStateView.
     */
    enum LoadState {
        Loading,
        Success,
        Failed,
        WbMaxPartners,
        ChannelReconnecting,
        Serious
    }

    /**
     * Holds the named Rx subscriptions made in createUIEventListener and registerCallCommand. Both
     * finish() and onDestroy unsubscribe all of them.
     */
    private final SubscriptionManager mSubscriptionCollection = new SubscriptionManager();
    /**
     * Constructed with this activity as its view, so the view model's callbacks land in the
     * overrides below. It lives as long as the activity, while conversations are released and
     * re-initialized inside it.
     */
    final ConversationViewModel mViewModel = new ConversationViewModel(this);
    /**
     * Set by shouldShowCallButton only when a lesson participant is a teacher or student, and
     * reset on every call. onCallStop reads it to decide whether the call screen is hidden again.
     */
    private boolean mHideCallerScreen = false;

    private WhiteBoardTipsView mTipsView;
    private WhiteboardThumbnailsView mWhiteboardThumbsView;
    private WhiteboardView mWhiteboardView;
    private UserStateListView mUserStateListView;
    private RelativeLayout mRightSideLayout;
    private Button mClassButton;
    private Button mFinishButton;
    private ImageButton mCamButton;
    private ImageButton mNewPageButton;
    private ImageButton mBluePaintButton;
    private ImageButton mYellowPaintButton;
    private ImageButton mRedPaintButton;
    private ImageButton mErasePaintButton;
    private ImageButton mTagButton;
    private View mThumbnailsSpacer;
    private TextView mConversationTimeText;
    private ImageView mUpStateImage;
    private BaseLoadStateView mLoadStateView;
    private BaseRelativeLayout mRootLayout;
    private TextView mGuideAnimationText;
    private RelativeLayout mGuideAnimationView;
    private RelativeLayout mPageNumberLayout;
    private PopupScreensManager mPopupScreensManager;
    private TextView mTextClock;
    private TextView mCurrentPageText;
    private Button mCallButton;
    private UserStateItemView mMyStateItemView;
    private RelativeLayout mCallScreen;

    /**
     * Created lazily by showCallScreen. It is replaced whenever it is null or not currently added.
     */
    private ConversationCallFragment mCallFragment;
    /**
     * Wraps the support FragmentManager. Actions queued while instance state is saved are replayed
     * through the listener installed in onResumeFragments.
     */
    private FragmentStateManager mFragmentState;

    /**
     * Both flags come from intent extras in onCreate and may be overwritten in onNewIntent.
     * mAmICallee is also cleared after showCallScreen places a call.
     */
    private boolean mViewOnly;
    private boolean mAmICallee;

    /**
     * Request id of the last class action this side sent or acknowledged. Stop-class responses
     * carrying a different requestId are only logged.
     */
    private String mActReqId;

    /**
     * Current guide AnimatorSet, replaced by startAnimation on every run. Null means no guide
     * animation has been started yet.
     */
    private AnimatorSet mGuideAnimation = null;

    /**
     * True between onPause and onResume. showToastText does nothing while it is set.
     */
    private boolean mPaused = false;
    /**
     * Armed on every resume and cleared by the first home-key command, so at most one
     * AppStateAction is sent per resume.
     */
    private boolean mBNeedHomeKey = false;
    /**
     * Type of the guide animation currently flying, or 0. The animator listener resets it on end
     * and on cancel, so stopGuideAnimation(int) only stops the matching one.
     */
    private int mGuideAnimationType = 0;
    /**
     * Color resource id of the selected pen, or NO_COLOR after returning to view mode.
     */
    private int mCurrentPaintColor = NO_COLOR;
    /**
     * Screen center in pixels, set once by setCenterPosition and used to center the guide view for
     * toasts and guide animations.
     */
    private float mCenterX = 0;
    private float mCenterY = 0;
    /**
     * Whether the thumbnail strip is open. It changes only through setPagerVisible.
     */
    private boolean mPagerVisible = false;
    private byte mClassTimeBreak = 0;
    /**
     * True after event 101 and false after event 100. While true, non-lesson topics hide the call
     * button.
     */
    private boolean mCnStarted = false;
    /**
     * Set by event 2 and cleared by events 1, 33 and 34. tryReconnect uses it to choose between
     * retrying allocation and creating a new conversation.
     */
    private boolean mAllocateFailed = false;
    private WhiteboardHost.StrokeUndoRedoListener mStrokeUndoRedoUpdatedListener;
    private ImageButton.OnClickListener mClassOnClickListener;
    private ImageButton.OnClickListener mFinishButtonOnClickListener;
    private ImageButton.OnClickListener mMuteOnClickListener;
    private ImageButton.OnClickListener mCamOnClickListener;
    private ImageButton.OnClickListener mNewPageOnClickListener;
    private Button.OnClickListener mCallOnClickListener;
    private ImageButton.OnClickListener mYellowPaintOnClickListener;
    private ImageButton.OnClickListener mRedPaintOnClickListener;
    private ImageButton.OnClickListener mBluePaintOnClickListener;
    private ImageButton.OnClickListener mErasePaintOnClickListener;
    private View.OnClickListener mPageNumberOnClickListener;
    private ImageButton.OnClickListener mAddTagOnClickListener;
    private ImageButton.OnClickListener mAddTagUnusableOnClickListener;

    private WhiteboardView.FrameChangedListener mFrameChangedListener;
    private BaseRelativeLayout.InterceptTouchListener mRootLayoutInterceptTouchListener;
    private DoodleBoardHListView.OnSlideSelectedListener mThumbsViewSlideSelectedListener;

    /**
     * Binds views, wires listeners, reads the launch extras and loads the conversation.
     * mViewModel.getTopic() must already return a topic, because loadConversation throws when it
     * is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "==cotor");

        setContentView(R.layout.conversation_activity);

        // These window flags keep the screen lit, let the activity appear over the lock screen and
        // turn the display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        mUserStateListView = (UserStateListView) findViewById(R.id.user_state_list_view);
        mRootLayout = (BaseRelativeLayout) findViewById(R.id.root_view);
        mRightSideLayout = (RelativeLayout) findViewById(R.id.right_side_layout);
        mErasePaintButton = (ImageButton) findViewById(R.id.erase_paints_button);
        mWhiteboardView = (WhiteboardView) findViewById(R.id.white_board_view);
        mLoadStateView = (BaseLoadStateView) findViewById(R.id.load_state_view);
        mWhiteboardThumbsView = (WhiteboardThumbnailsView) findViewById(R.id.white_board_thumbnails_view);
        mFinishButton = (Button) findViewById(R.id.finish_button);
        mClassButton = (Button) findViewById(R.id.class_button);
        mCamButton = (ImageButton) findViewById(R.id.camera_button);
        mNewPageButton = (ImageButton) findViewById(R.id.new_page_button);
        mCurrentPageText = (TextView) findViewById(R.id.current_page_number_text);
        mConversationTimeText = (TextView) findViewById(R.id.conversion_time_text);
        mUpStateImage = (ImageView) findViewById(R.id.state_image);
        mCallButton = (Button) findViewById(R.id.call_button_in_left_panel);
        mGuideAnimationView = (RelativeLayout) findViewById(R.id.guide_animation_view);
        mGuideAnimationText = (TextView) findViewById(R.id.guide_animation_text);
        mPageNumberLayout = (RelativeLayout) findViewById(R.id.page_number_layout);
        mThumbnailsSpacer = findViewById(R.id.white_board_thumbnails_spacer);
        mRedPaintButton = (ImageButton) findViewById(R.id.red_edit_button);
        mBluePaintButton = (ImageButton) findViewById(R.id.blue_edit_button);
        mYellowPaintButton = (ImageButton) findViewById(R.id.yellow_edit_button);
        mCallScreen = (RelativeLayout) findViewById(R.id.call_other_screen_container);
        mTextClock = (TextView) findViewById(R.id.text_clock);

        mFinishButton.setText(getResources().getString(R.string.leave_text));

        mTipsView = (WhiteBoardTipsView) findViewById(R.id.white_board_tips);

        mMyStateItemView = (UserStateItemView) findViewById(R.id.my_state_item);

        mTagButton = (ImageButton) findViewById(R.id.add_tag);

        mFragmentState = new FragmentStateManager(getSupportFragmentManager());

        // Order matters here. The screen center must exist before any toast is placed, and the
        // listener fields must be built before setupUIEventListener installs them, or null
        // listeners would be set.
        setCenterPosition();
        initLoadStateView();
        createUIEventListener();
        setupUIEventListener();

        mViewOnly = getIntent().getBooleanExtra("VIEW_ONLY_IN_CONVERSATION",
                false);
        mAmICallee = getIntent().getBooleanExtra("AM_I_CALLEE", false);
        boolean autoCall = getIntent().getBooleanExtra("auto_calling", false);

        // A callee is never the one dialing, so this combination aborts onCreate with an exception
        // rather than dropping one of the flags.
        if (mAmICallee && autoCall) {
            throw new IllegalArgumentException("i am callee, not auto calling!");
        }
        defaultUI();

        loadConversation(autoCall);

        // Called again here because loadConversation reaches newConversation, which also resets
        // the tag button, only when allocation did not enter an existing conversation.
        resetTagButton();
    }

    /**
     * Only lesson topics get a visible tag button. Students get a listener that toasts that
     * tagging is unusable, teachers get the add-tag dialog, and every other role or topic gets an
     * invisible button with no listener. setTagButtonUsable may later swap the listener without
     * changing visibility.
     */
    private void resetTagButton() {
        BaseConversationTopic topic = mViewModel.getTopic();
        if (topic != null && AppSession.isLessonTopic(topic)) {
            Role role = mViewModel.getSession().getParticipant().getRole();

            if (role == Role.Student) {
                mTagButton.setVisibility(View.VISIBLE);
                mTagButton.setOnClickListener(mAddTagUnusableOnClickListener);
            } else if (role == Role.Teacher) {
                mTagButton.setVisibility(View.VISIBLE);
                mTagButton.setOnClickListener(mAddTagOnClickListener);
            } else {
                mTagButton.setVisibility(View.INVISIBLE);
                mTagButton.setOnClickListener(null);
            }
        } else {
            mTagButton.setVisibility(View.INVISIBLE);
            mTagButton.setOnClickListener(null);
        }
    }

    /**
     * Shows the single yellow pen for teacher and student session roles and for an Anonymous
     * current user, and shows the red and blue pens for anyone else. For example, with neither
     * session role and a null current user, isVisitor is false, so the early return shows red and
     * blue.
     */
    private void defaultUI() {
        if (!AppSession.isTeacherRole() && !AppSession.isStudentRole()) {
            User u = AppContext.INSTANCE.getCurrentUser();
            boolean isVisitor = (u != null && u.getRole() == Role.Anonymous);
            if (!isVisitor) {
                mYellowPaintButton.setVisibility(View.GONE);
                mRedPaintButton.setVisibility(View.VISIBLE);
                mBluePaintButton.setVisibility(View.VISIBLE);
                return;
            }
        }
        mYellowPaintButton.setVisibility(View.VISIBLE);
        mRedPaintButton.setVisibility(View.GONE);
        mBluePaintButton.setVisibility(View.GONE);
    }

    private boolean isViewOnly() {
        return mViewOnly;
    }

    private boolean amICallee() {
        return mAmICallee;
    }

    /**
     * Recomputes call-button visibility, applies it through showCallButton and returns what was
     * actually applied. It also clears mHideCallerScreen, which only the lesson branch sets again.
     */
    private boolean shouldShowCallButton() {
        boolean showCallButton = false;

        mHideCallerScreen = false;
        // Once finish() has closed the view model with FinishActivity, the button is left
        // untouched and false is returned.
        if (mViewModel.getClosedReason() == ConversationState.ClosedReason.FinishActivity) {
            return false;
        }

        if (this.isViewOnly()) {
            showCallButton = false;
        } else {
            BaseConversationTopic topic = mViewModel.getTopic();
            if (topic == null) {
                showCallButton = false;
            } else if (AppSession.isLessonTopic(topic)) {

                // A lesson topic may show the button only strictly inside the window from begin
                // minus 10 minutes to end plus 30 minutes, and only while one side of the lesson
                // is missing from the room.
                Lesson lesson = ((LessonConversationTopic) topic).getLesson();
                boolean beforeEnterClassRoomTime = lesson.getBeginTime()
                        .minusMinutes(SHOW_CALL_BUTTON_AND_TIPS_TIME_BEFORE)
                        .isBefore(AppSession.nowMillis());
                boolean inClassTimeLimit = lesson.getEndTime()
                        .plusMinutes(THIRTY_MINUTIS_AFTER_CLASS_ENDTIME).isAfter(AppSession.nowMillis());

                // 只有老师或学生在房间且对方不在时才需要呼叫
                boolean needCall = false;

                // needCall stays false for any role other than Teacher or Student, so such
                // participants never get the button on lesson topics.
                RoomInfo roomInfo = mViewModel.getSession().getRoomInfo();

                Role role = roomInfo.getParticipant().getRole();
                if (role == Role.Teacher || role == Role.Student) {
                    mHideCallerScreen = true;
                    needCall = !(roomInfo.getTeacherInfo() != null && roomInfo.getStudentInfo() != null);
                }
                if (mClassTimeBreak == 0 && beforeEnterClassRoomTime) {
                    mClassTimeBreak = 1;
                }
                // Example: a teacher is in the room with no student info yet, the lesson runs
                // 14:00 to 14:45, and it is now 13:55, so all three conditions hold and the button
                // shows. At 15:20 inClassTimeLimit is false and the button is hidden.
                showCallButton = needCall && beforeEnterClassRoomTime && inClassTimeLimit;
            } else {
                // For non-lesson topics the button is offered unless the conversation has started,
                // or the user has the Support role by either the session check or the current-user
                // check.
                if (this.mCnStarted) {
                    showCallButton = false;
                } else {
                    User u = AppContext.INSTANCE.getCurrentUser();
                    boolean isSupportUser = (u != null && u.getRole() == Role.Support);
                    if (AppSession.isSupportRole() || isSupportUser) {
                        showCallButton = false;
                    } else {
                        showCallButton = true;
                    }
                }
            }
        }

        return showCallButton(showCallButton);
    }

    /**
     * Every listed purpose allows the call screen. Conversation_TYPE_UNKNOWN, and any purpose not
     * listed, leaves the default false.
     */
    private boolean shouldShowCallScreen(BaseConversationTopic topic) {
        boolean showCallScreen = false;

        switch (topic.getPurpose()) {
            case Conversation_TYPE_FEEDBACK:
            case Conversation_TYPE_SYSTEM:
            case Conversation_TYPE_TEACHER_STUDENT:
            case Conversation_TYPE_TESTING:
            case Conversation_TYPE_ONLINE:
            case Conversation_TYPE_TEACHER_PARENT:
            case Conversation_TYPE_STUDENT_PARENT:
                showCallScreen = true;
                break;
            case Conversation_TYPE_UNKNOWN:
                showCallScreen = false;
                break;
        }

        return showCallScreen;
    }

    /**
     * The call-button decision is made first, because its result gates opening the call screen
     * below. Entering an existing conversation ends the work here. Otherwise a new conversation is
     * created, and the call screen is opened either dialing at once (autoCall) or showing its own
     * call button.
     */
    private void loadConversation(boolean autoCall) {
        BaseConversationTopic topic = mViewModel.getTopic();
        if (topic == null) {
            throw new IllegalArgumentException("loadConversation,topic is null");
        }

        boolean showCallButton = shouldShowCallButton();

        if (!allocateConversation()) {
            // none exists
            newConversation(amICallee());
            if (autoCall) {
                showCallScreen(true);
            } else {
                // Without autoCall, the screen opens only when the call button was shown and the
                // topic's purpose allows a call screen.
                if (showCallButton && shouldShowCallScreen(topic)) {
                    showCallScreen(false);
                }
            }
        }
    }

    /**
     * Returns true only when CallingManager entered the conversation for the topic held in
     * AppContext, not the view model's topic. A callee always gets false and is handed to
     * newConversation instead.
     */
    private boolean allocateConversation() {
        if (amICallee()) {
            return false;
        } else {
            // allocate conversation
            BaseConversationTopic topic = AppContext.INSTANCE.getCurrentConversationTopic();

            return CallingManager.INSTANCE().enterConversation(topic);
        }
    }

    /**
     * Translates numeric events from the view model and from the call subscription into load-state
     * screens and call-button updates. Codes not listed are ignored.
     */
    @Override
    public void onConversationEvent(int eventType) {
        switch (eventType) {
            case 1:
            case 33:
            case 34:
                // Clearing mAllocateFailed makes a later reload create a new conversation rather
                // than retry allocation.
                mAllocateFailed = false;
                showLoadStateView(LoadState.Loading);
                break;
            case 2:
                // Code 2 marks allocation as failed, so pressing reload calls allocateConversation
                // again.
                mAllocateFailed = true;
                showLoadStateView(LoadState.Failed);
                break;
            case 30:
            case 31:
            case 32:
            case 58:
            case 61:
            case 62:
            case 70:
                showLoadStateView(LoadState.Failed);
                break;
            case 59: {
                // Success hides the overlay, since its item is registered as GONE, and announces
                // on the bus that the session is ready.
                showLoadStateView(LoadState.Success);
                EventBus.getDefault().post(new SessionReadyCommand());
                break;
            }
            case 63:
            case 66:
                showLoadStateView(LoadState.Serious);
                break;
            case 68:
                showLoadStateView(LoadState.WbMaxPartners);
                break;
            case 35:
                showLoadStateView(LoadState.ChannelReconnecting);
                break;
            case 36:
                // Code 36 reconnects without changing the overlay. Code 35 is the one that shows
                // the reconnecting state.
                mViewModel.reconnect();
                break;
            case 37:
                BizPermissionHelper.requestPermission(this, 2);
                break;
            case 101: {
                // The conversation has started: the call button is recomputed with mCnStarted
                // true, and the call screen is hidden.
                mCnStarted = true;
                shouldShowCallButton();
                mCallScreen.setVisibility(View.GONE);
                break;
            }
            case 100:
                mCnStarted = false;
                shouldShowCallButton();
                break;
            case 71:
            case 102:
                shouldShowCallButton();
                break;
            case 103:
                // Code 103 refreshes the class button text and visibility from the current class
                // flags.
                onFlagBit();
                break;
            case 104:
                onClassInfoChanged();
                break;
            case 105:
                onClassCanceled();
                break;
            default:
                break;
        }

    }

    /**
     * Swaps only the click listener. The visibility set by resetTagButton stays as it is, so for a
     * role with a hidden button nothing visible changes.
     */
    @Override
    public void setTagButtonUsable(boolean usable) {
        mTagButton.setOnClickListener(
                usable ? mAddTagOnClickListener : mAddTagUnusableOnClickListener);
    }

    /**
     * Registers one overlay item per LoadState, keyed by name(). Success is registered as GONE, so
     * setting it removes the overlay, and Failed is the only item with a reload button.
     * ChannelReconnecting spins its icon with a linear interpolator, so the rotation speed stays
     * constant.
     */
    private void initLoadStateView() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        BaseLoadStateView.LoadStateItem[] mLoadStateItems = {
                new BaseLoadStateView.LoadStateItem(LoadState.Loading.name(), View.VISIBLE)
                        .setProgressVisible(true)
                        .setMessage(
                                getString(R.string.conversation_state_loading))
                        .setMessageVisible(true)
                        .setIcon(R.drawable.load_state_loading),
                new BaseLoadStateView.LoadStateItem(LoadState.Success.name(), View.GONE),
                new BaseLoadStateView.LoadStateItem(LoadState.Failed.name(), View.VISIBLE)
                        .setProgressVisible(
                                true)
                        .setMessage(
                                getString(R.string.conversation_state_failed))
                        .setMessageVisible(true)
                        .setIcon(R.drawable.load_state_failed)
                        .setReloadVisible(true)
                        .setReloadText(
                                getString(R.string.conversation_reload)),
                new BaseLoadStateView.LoadStateItem(LoadState.WbMaxPartners.name(), View.VISIBLE)
                        .setProgressVisible(true)
                        .setMessage(
                                getString(R.string.max_partners))
                        .setMessageVisible(true)
                        .setIcon(R.drawable.load_state_failed),
                new BaseLoadStateView.LoadStateItem(LoadState.ChannelReconnecting.name(),
                        View.VISIBLE)
                                .setProgressVisible(true)
                                .setMessage(
                                        getString(R.string.reconnect_network_tips))
                                .setMessageVisible(true)
                                .setIcon(R.drawable.wb_loading)
                                .setAnimation(rotateAnimation),
                new BaseLoadStateView.LoadStateItem(LoadState.Serious.name(), View.VISIBLE)
                        .setProgressVisible(true)
                        .setMessage(
                                getString(R.string.create_wb_session_error))
                        .setMessageVisible(true)
                        .setIcon(R.drawable.load_state_failed)
        };

        mLoadStateView.addState(mLoadStateItems);
    }

    /**
     * 显示当前房间状态，目前只有Failed页面显示和刷新按钮
     */
    private void showLoadStateView(LoadState state) {
        // The reload listener is attached only for Failed and cleared for every other state, so a
        // reload button left from an earlier state cannot trigger tryReconnect.
        mLoadStateView.setLoadState(state.name());

        if (state == LoadState.Failed) {
            mLoadStateView.setReloadButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Logger.debug(TAG, "Clicked Reload Button");
                    tryReconnect();
                }

            });
        } else {
            mLoadStateView.setReloadButtonClickListener(null);
        }
    }

    /**
     * 重连房间
     */
    private void tryReconnect() {
        // After an allocation failure, allocation is retried. Otherwise a new conversation is
        // created with autoCall true, which also makes the view model place a call.
        if (mAllocateFailed) {
            allocateConversation();
        } else {
            newConversation(true);
        }
    }

    /**
     * Does nothing when the view model is connected and its topic equals the AppContext topic.
     * Otherwise it releases the previous conversation first, applies the participant's view-only
     * flag before initConversation, shows a fresh PopupScreensManager, and resets the own-state
     * item, tag button, page label and paint mode. A requested call is placed last, once
     * initialization is done.
     */
    private void newConversation(boolean autoCall) {
        BaseConversationTopic topicInArguments = mViewModel.getTopic();
        BaseConversationTopic topicInAppContext = AppContext.INSTANCE
                .getCurrentConversationTopic();

        // A null view-model topic, a disconnected view model or a topic that differs from
        // AppContext's each force a new conversation.
        boolean createNewConversation = !mViewModel.isConnected() || topicInArguments == null ||
                !topicInArguments.equals(topicInAppContext);

        if (!createNewConversation) {
            Logger.info(TAG, "newConversation, Already In the same Conversation");
        } else {
            Logger.debug(TAG, "newConversation, callee:" + amICallee() + ",view only:" + mViewOnly);

            releasePrevConversation();

            Participant participant = mViewModel.getSession().getParticipant();
            participant.setViewOnly(mViewOnly);
            mViewModel.initConversation();
            mPopupScreensManager = new PopupScreensManager(mViewModel);
            mPopupScreensManager.show();
            mMyStateItemView.setData(new UserState(participant));
            resetTagButton();
            setPageNumber(0, 0);
            switch2viewMode();

            if (autoCall) {
                mViewModel.makeCall();
            }
        }
    }

    /**
     * Detaches both whiteboard views from the session before releasing the view model, then
     * releases and drops the popup manager. A null manager, as before the first conversation, is
     * skipped.
     */
    private void releasePrevConversation() {
        Logger.info(TAG, "releasePrevConversation, Begin");

        mWhiteboardView.setSession(null);
        mWhiteboardThumbsView.setSession(null);
        mViewModel.release();

        if (mPopupScreensManager != null) {
            mPopupScreensManager.release();
            mPopupScreensManager = null;
        }

        Logger.info(TAG, "releasePrevConversation, End");
    }

    /**
     * Reports the home key at most once per resume: evt 2 when this participant is the callee, 1
     * otherwise.
     */
    private void homeKeyPressedCommand() {
        if (mBNeedHomeKey) {
            int evt;

            Participant participant = mViewModel.getSession().getParticipant();
            if (participant.isCallee()) {
                evt = 2;
            } else {
                evt = 1;
            }

            mBNeedHomeKey = false;
            AppStateAction.send(evt, null);
        }
    }

    private void netStateChangedCommand(NetStateChangedCommand.NetState state) {
        mViewModel.onNetStateChanged(state);
    }

    /**
     * Non-lesson topics do nothing. The dialog is stamped with the current session time, and a
     * confirmed tag is passed with its millisecond time to mViewModel.addTag.
     */
    private void doAddTag() {
        BaseConversationTopic topic = mViewModel.getTopic();

        if (!AppSession.isLessonTopic(topic)) {
            return;
        }

        Lesson lesson = ((LessonConversationTopic) topic).getLesson();
        new AddTagDialog(this).setLesson(lesson)
                .setTime(AppSession.nowMillis()).setOnTagAddedListener(new AddTagDialog.OnTagAddedListener() {
                    @Override
                    public void onTagAdded(String content, long millisecond) {
                        mViewModel.addTag(content, millisecond);
                    }
                }).show();

    }

    /**
     * Installs the listener objects built by createUIEventListener, so it must run after it. The
     * mute listener sits on the volume indicator inside this user's own state item, not on a
     * separate button.
     */
    private void setupUIEventListener() {
        mFinishButton.setOnClickListener(mFinishButtonOnClickListener);
        mPageNumberLayout.setOnClickListener(mPageNumberOnClickListener);
        mMyStateItemView.findViewById(R.id.big_volume_indicator_container)
                .setOnClickListener(mMuteOnClickListener);
        mWhiteboardThumbsView.setSlideSelectedListener(mThumbsViewSlideSelectedListener);
        mWhiteboardView.setFrameChangedListener(mFrameChangedListener);
        mRootLayout.setInterceptTouchListener(mRootLayoutInterceptTouchListener);
        mWhiteboardView.setStrokeUndoRedoUpdatedListener(mStrokeUndoRedoUpdatedListener);
        mYellowPaintButton.setOnClickListener(mYellowPaintOnClickListener);
        mRedPaintButton.setOnClickListener(mRedPaintOnClickListener);
        mBluePaintButton.setOnClickListener(mBluePaintOnClickListener);
        mErasePaintButton.setOnClickListener(mErasePaintOnClickListener);
        mCamButton.setOnClickListener(mCamOnClickListener);
        mNewPageButton.setOnClickListener(mNewPageOnClickListener);
        mCallButton.setOnClickListener(mCallOnClickListener);
        mClassButton.setOnClickListener(mClassOnClickListener);
    }

    /**
     * Builds every click and view listener into fields and registers the event-bus subscriptions.
     * Each subscription switches to the main thread before touching views, and only logs its
     * errors.
     */
    private void createUIEventListener() {
        mClassOnClickListener = new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "press class Button clicked");
                // The flags are read at click time, so the dialog chosen matches the class state
                // at that moment.
                onClassButtonClicked(mViewModel.getFlags());
            }
        };

        mFinishButtonOnClickListener = new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "press leave Button clicked");
                onLeaveButtonClicked();
            }
        };

        mMuteOnClickListener = new ImageButton.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewModel.toggleMute();
            }
        };

        mCamOnClickListener = new ImageButton.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mViewModel != null) {
                    Logger.debug(TAG, "press cam Button clicked");
                    // Marks the camera active on the session before launching. onActivityResult
                    // clears it for request 805 whether or not a photo came back.
                    mViewModel.getSession().setCameraActive(true);

                    CameraLauncher.with(ConversationActivity.this)
                            .setLimits(20000, 15000)
                            .setPreviewEnabled(false)
                            .setPictureSize(1440, 1080)
                            .start();
                }
            }
        };

        mNewPageOnClickListener = new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "press new page Button clicked");
                // Starts the spinner on the state image until onAddBlankPageResult reports back,
                // and replaces any running guide animation with type 7.
                mViewModel.addBlankPage();
                startUpLoadAnimation();

                stopGuideAnimation();
                startGuideAnimation(7, null);
            }
        };

        mCallOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "Press callButton");
                // The call button opens the call screen and dials immediately.
                showCallScreen(true);
            }
        };

        mAddTagOnClickListener = new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAddTag();
            }
        };

        mAddTagUnusableOnClickListener = new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(R.string.tag_button_unusable);
            }
        };

        mStrokeUndoRedoUpdatedListener = new WhiteboardHost.StrokeUndoRedoListener() {

            @Override
            public void onStrokeUndoRedoUpdated(String canUndoStrokeId, String canRedoStrokeId) {
                setUndoRedoAbleStrokeId(canUndoStrokeId, canRedoStrokeId);
            }
        };

        mYellowPaintOnClickListener = new ImageButton.OnClickListener() {

            @Override
            public void onClick(View v) {
                changePaintColor(R.color.wb_pen_of_student);
            }
        };

        mRedPaintOnClickListener = new ImageButton.OnClickListener() {

            @Override
            public void onClick(View v) {
                changePaintColor(R.color.wb_red_pen_of_teacher);
            }
        };

        mBluePaintOnClickListener = new ImageButton.OnClickListener() {

            @Override
            public void onClick(View v) {
                changePaintColor(R.color.wb_pen_of_teacher);
            }
        };

        mErasePaintOnClickListener = new ImageButton.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles erasing: any mode other than ERASE switches to erase, and ERASE goes
                // back to view mode.
                if (mWhiteboardView.getPaintMode() != WhiteboardHost.PaintMode.ERASE) {
                    switch2eraseMode();
                } else {
                    switch2viewMode();
                }
            }
        };

        mPageNumberOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPagerVisible(!mPagerVisible);
            }
        };

        mRootLayoutInterceptTouchListener = new BaseRelativeLayout.InterceptTouchListener() {

            @Override
            public boolean onInterceptTouch(MotionEvent evt) {
                // While the thumbnail strip is open, a finger-down outside both the spacer and the
                // page-number area closes it. Returning false means the event is never consumed,
                // so the touch still reaches the child views.
                if (mPagerVisible && evt.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect rect_pageNumLayout = new Rect();
                    Rect rect_thumbsViewSpacer = new Rect();
                    mPageNumberLayout.getHitRect(rect_pageNumLayout);
                    mThumbnailsSpacer.getHitRect(rect_thumbsViewSpacer);
                    boolean out1 = !rect_thumbsViewSpacer.contains((int) evt.getX(),
                            (int) evt.getY());
                    boolean out2 = !rect_pageNumLayout.contains((int) evt.getX(), (int) evt.getY());
                    if (out1 && out2) {
                        setPagerVisible(false);
                    }
                }
                return false;
            }
        };

        mFrameChangedListener = new WhiteboardView.FrameChangedListener() {

            @Override
            public void onFrameChanged(int newIndex, int totalFrames) {
                // newIndex is zero-based while the label is one-based: newIndex 2 of 5 frames
                // checks and scrolls to thumbnail 2 and shows 3/5.
                mWhiteboardThumbsView.setItemChecked(newIndex);
                mWhiteboardThumbsView.scrollToItem(newIndex);
                setPageNumber(newIndex + 1, totalFrames);
            }
        };

        mThumbsViewSlideSelectedListener = new DoodleBoardHListView.OnSlideSelectedListener() {

            @Override
            public void onSlideSelected(int position) {
                // Selecting a thumbnail moves the whiteboard to that frame with animation.
                mWhiteboardView.setCurrentItem(position, true);
            }
        };

        // Handles home-key and network-state commands, and ignores any other BaseAndroidCommand.
        // An error is only logged, and in RxJava an error also ends this subscription.
        mSubscriptionCollection.add("AndroidCommandSubscription",
                EventBus.getDefault()
                        .observe(BaseAndroidCommand.class, this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseAndroidCommand>() {
                            @Override
                            public void call(BaseAndroidCommand command) {
                                if (command instanceof HomeKeyCommand) {
                                    homeKeyPressedCommand();
                                } else if (command instanceof NetStateChangedCommand) {
                                    netStateChangedCommand(
                                            ((NetStateChangedCommand) command).getState());
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.info(TAG,
                                        "subscription on BaseAndroidCommand failed.",
                                        throwable);
                            }

                        }));

        // A kickoff event leaves with the KickOff exit reason, through the same completion check
        // as a normal leave.
        mSubscriptionCollection.add("KickOffSubscription",
                EventBus.getDefault()
                        .observe(KickoffEvent.class, this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<KickoffEvent>() {
                            @Override
                            public void call(KickoffEvent baseEvent) {
                                _doLeave(TutorReason.KickOff);
                                Logger.info(TAG,
                                        "subscription on KickoffEvent succeed.");
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.error(TAG,
                                        "subscription on KickoffEvent failed.", throwable);
                            }

                        }));

        registerCallCommand();

        // Whiteboard action events carry the WhiteboardMessages that drive the start-class and
        // stop-class flow in onWAction.
        mSubscriptionCollection.add("ClassActionSubscription",
                EventBus.getDefault()
                        .observe(WhiteboardActionEvent.class, this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<WhiteboardActionEvent>() {
                            @Override
                            public void call(WhiteboardActionEvent command) {
                                onWAction(command.getWAction());
                            }
                        },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Logger.error(TAG,
                                                "subscription on WAction failed.", throwable);
                                    }
                                }));
    }

    public void showRecordButton(boolean show) {
    }

    /**
     * Installs the replay listener here because fragment transactions are allowed again once
     * fragments resume. Actions queued by addFragmentCached while state was saved run through it.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        mFragmentState.setActionListener(new FragmentStateManager.OnFragmentActionListener() {
            @Override
            public void onFragmentAction(FragmentAction action) {
                switch (action.getStyle()) {
                    case HIDE:
                        Logger.info(TAG, "execute an HIDE fragment action. fragment tag is " +
                                action.getTag());
                        // HIDE and SHOW for the floating container go back through
                        // hideFragmentView and showFragmentView, which also toggle the container's
                        // visibility. The call-screen container only has its fragment added or
                        // removed.
                        if (action.getContainerId() == R.id.floating_view_container) {
                            hideFragmentView(action.getTag());
                        }
                        break;
                    case SHOW:
                        Logger.info(TAG, "execute an SHOW fragment action. fragment tag is " +
                                action.getTag());
                        if (action.getContainerId() == R.id.floating_view_container) {
                            showFragmentView(action.getTag(), action.getFragment());
                        } else if (action.getContainerId() == R.id.call_other_screen_container) {
                            mFragmentState.addFragment(action.getContainerId(),
                                    action.getFragment(),
                                    action.getTag());
                        }
                        break;
                    case REMOVE:
                        Logger.info(TAG, "execute an REMOVE fragment action.");
                        if (action.getContainerId() == R.id.call_other_screen_container) {
                            mFragmentState.removeFragment(action.getFragment());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Clears mPaused, restarts the clock, arms the one-shot home-key report, sends app state 3 and
     * initializes the whiteboard view. WhiteboardView.onCleanup in onPause is the counterpart of
     * onInit.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mPaused = false;
        setupTextClock();

        mBNeedHomeKey = true;
        AppStateAction.send(3);
        WhiteboardView.onInit();

        // Posts the RESUME lifecycle event on the bus for other listeners.
        EventBus.getDefault()
                .post(new ActivityEvent(ConversationActivity.class.getName(), PageLifecycle.RESUME));
    }

    /**
     * Last clock text shown. It is kept across pauses, so a tick in an unchanged minute does not
     * rewrite the label.
     */
    private String mCurrentClockText;

    /**
     * Ticks immediately and then every 2 seconds, and onResume calls this again on every resume.
     * The map returns null when the HH:mm text is unchanged and the filter drops it. Ticks at
     * 10:05:00 and 10:05:02 set the label once, and the next update comes on the first tick of
     * 10:06.
     */
    private void setupTextClock() {
        Observable.interval(0, 2, TimeUnit.SECONDS)
                .compose(RxLifecycle.a(lifecycle(),
                        com.yy.android.tutor.biz.views.ActivityEvent.PAUSE))
                .map(new Func1<Long, String>() {
                    @Override
                    public String call(Long aLong) {
                        String clockString = AppSession.now().toString("HH:mm");

                        if (StringUtils.equals(clockString, mCurrentClockText)) {
                            return null;
                        } else {
                            mCurrentClockText = clockString;
                        }

                        return clockString;
                    }

                })
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String clock) {
                        return !TextUtils.isEmpty(clock);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String clock) {
                        mTextClock.setText(clock);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "update clock failed.", throwable);
                    }
                });
    }

    @Override
    protected void onPause() {
        // Sets mPaused so toasts stop showing, cleans up the whiteboard view and posts the PAUSE
        // lifecycle event on the bus.
        super.onPause();

        mPaused = true;
        WhiteboardView.onCleanup();

        EventBus.getDefault()
                .post(new ActivityEvent(ConversationActivity.class.getName(), PageLifecycle.PAUSE));
    }

    @Override
    public void finish() {
        Logger.info(TAG, "Begin Finish");

        // Unsubscribes first, so no bus event reaches the activity during teardown.
        mSubscriptionCollection.unsubscribeAll();

        // FinishActivity is the reason shouldShowCallButton checks, so later call-button updates
        // leave the button untouched.
        mViewModel.close(ConversationState.ClosedReason.FinishActivity);

        // send Conversation Reset notify.
        ConversationResetAction.send(ConversationResetAction.Target.TOPIC);
        // The topic and command reset notifications and app state 3 go out before super.finish().
        ConversationResetAction.send(ConversationResetAction.Target.COMMAND);

        AppStateAction.send(3);

        Logger.info(TAG, "End Finish");

        super.finish();
    }

    @Override
    public void showToastText(int resId) {
        showToastText(getString(resId));
    }

    /**
     * Reuses the guide view as a toast centered on the screen at full size and opacity. Example:
     * with mCenterX 960 and a view 400 pixels wide, x is 760. It is hidden after 2 seconds unless
     * a guide animation is running, in which case that animation's end handler hides it.
     */
    @Override
    public void showToastText(String text) {
        if (!mPaused) {
            mGuideAnimationText.setText(text);
            mGuideAnimationView.setX(mCenterX - mGuideAnimationView.getWidth() / 2);
            mGuideAnimationView.setY(mCenterY - mGuideAnimationView.getHeight() / 2);
            mGuideAnimationView.setAlpha(1f);
            mGuideAnimationView.setScaleX(1f);
            mGuideAnimationView.setScaleY(1f);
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

    /**
     * Non-cancelable dialog whose left button replaces it with the more-help dialog. The right
     * button gets no listener here.
     */
    public void showTipsDialog(int messageId) {
        final AlertDialog dialog = AlertDialog.create((Context) this);

        dialog.setMessage(messageId)
                .setLeftButton(R.string.more_help_button_text)
                .setLeftListener(new AlertDialog.OnDialogActionListener() {

                    @Override
                    public void onAction(int action) {
                        showMoreHelpDialog();
                        dialog.dismiss();
                    }

                })
                .setRightButton(R.string.dialog_i_got_it)
                .setCancelable(false)
                .build()
                .show();
    }

    /**
     * Handles two message types. "msg.yuyue" shows a non-cancelable message dialog with a close
     * button, and "msg.addtag" requests guide animation type 8. Other types are ignored.
     */
    @Override
    public void showMessage(String type, String msg) {
        if ("msg.yuyue".equals(type)) {
            AlertDialog.create((Context) this)
                    .setMessageText(msg)
                    .setDialogType(AlertDialog.DialogType.MESSAGE)
                    .setCancelable(false)
                    .setNegativeText(getString(R.string.closed))
                    .setPadding(5, 2, 5, 2)
                    .setButtonMinWidth(40)
                    .setMargin(2, 2, 2, 2)
                    .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                    .setTextSize(12.0f)
                    .setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                    .setLineSpacing(1.0f)
                    .setOutsideTouchDismiss(false)
                    .setBottomMargin(20)
                    .setTopMargin(10)
                    .show();
        } else if ("msg.addtag".equals(type)) {
            startGuideAnimation(8, null);
        }

    }

    /**
     * On accept, the dialog is dismissed before the call intent starts. Any exception from
     * startActivity, such as no handler or a missing call permission, is logged instead of
     * crashing.
     */
    private void showMoreHelpDialog() {
        final AlertDialog dialog = AlertDialog.create((Context) this);
        dialog.setMessage(R.string.more_help_dialog_text)
                .setLeftButton(R.string.cancel)
                .setRightButton(R.string.accept)
                .setRightListener(new AlertDialog.OnDialogActionListener() {
                    @Override
                    public void onAction(int action) {
                        dialog.dismiss();
                        String phoneNumber = getContext().getString(R.string.customer_service_phone_number);
                        try {
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber)));
                        } catch (Exception e) {
                            Logger.error(TAG, "Call phone exception: ", e);
                        }
                    }

                })
                .setCancelable(false)
                .build()
                .show();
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
        return (Context) this;
    }

    /**
     * Renders "current/total" as HTML, with the current number blue in teacher view or orange
     * otherwise and the total in gray, then widens the layout for long numbers.
     */
    public void setPageNumber(int currentPageNumber, int totalPageNumber) {
        final String pageNumberFormat = "<font color=\"#%s\">%d</font>"
                + "<font color=\"#78909c\">/%d</font>";
        final String teacherModeColor = "0091EA";
        final String studentModeColor = "F57C00";

        String pageNumberColor;
        if (AppSession.isTeacherView()) {
            pageNumberColor = teacherModeColor;
        } else {
            pageNumberColor = studentModeColor;
        }

        mCurrentPageText.setText(Html.fromHtml(
                String.format(pageNumberFormat, pageNumberColor,
                        currentPageNumber, totalPageNumber)));

        // Counts characters: the digits of the current number (at least 1), one for the slash, and
        // the digits of the total (at least 1). Digits come from floor(log10(n)) + 1, so 120 gives
        // 3.
        int pageNumberCharLength = 1;
        if (currentPageNumber > 0) {
            pageNumberCharLength = ((int) (Math.log10(currentPageNumber) + 1));
        }
        pageNumberCharLength += 1; // add "/"
        if (totalPageNumber > 0) {
            pageNumberCharLength += ((int) (Math.log10(totalPageNumber) + 1));
        } else {
            pageNumberCharLength += 1;
        }

        ViewGroup.LayoutParams pageNumberParams = mPageNumberLayout.getLayoutParams();
        // Width is 60 dp plus 9 sp per character beyond 3. Example: 12/120 has 2 + 1 + 3 = 6
        // characters, giving 60 dp + 27 sp. 0/0 and 1/9 have 3 characters, giving exactly 60 dp.
        pageNumberParams.width = (int) AppSession.dp2px(this,
                (float) DEFAULT_PAGE_NUMBER_LAYOUT_WIDTH)
                + AppSession.sp2px(this,
                        (pageNumberCharLength - BASE_PAGE_NUM_CHARS_LEN)
                                * DEFAULT_PAGE_NUMBER_TEXT_SIZE);
        mPageNumberLayout.requestLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 805, the session camera flag set by the camera button is cleared first,
        // whatever the result. Only RESULT_OK with a returned Uri uploads, using that Uri's path
        // as a local file.
        if (requestCode == 805) {
            Logger.debug(TAG, String.format("Photograph resultCode: %d", resultCode));

            mViewModel.getSession().setCameraActive(false);
            if (RESULT_OK == resultCode && data.getData() != null) {
                File file = new File(data.getData().getPath());

                mViewModel.uploadPhoto(file);
            } else {
                Logger.error(TAG, "Photograph failure");
            }
        }
    }

    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "BackPressed");
        // Back never closes the screen directly; it opens the same leave confirmation as the leave
        // button.
        onLeaveButtonClicked();
    }

    /**
     * A teacher whose class can still be stopped gets the HTML teacher warning, and everyone else
     * gets the student text. Only the accept button leaves, with the Normal reason, and the dialog
     * cannot be cancelled.
     */
    private void onLeaveButtonClicked() {
        final AlertDialog dialog = AlertDialog.create((Context) this);
        ClassFlags flags = mViewModel.getFlags();

        if (mViewModel.isTeacher() && ClassFlags.isStoppable(flags.flagBit)) {
            dialog.setMessageText(
                    Html.fromHtml(getString(R.string.teacher_leave_text)));

        } else {
            dialog.setMessage(R.string.student_leave_text);
        }

        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.accept);
        dialog.setRightListener(new AlertDialog.OnDialogActionListener() {

            @Override
            public void onAction(int action) {
                dialog.dismiss();

                _doLeave(TutorReason.Normal);
            }
        });

        dialog.build();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Single-button dialog whose button dismisses it and leaves with the Normal reason.
     */
    private void onClassCanceled() {
        final AlertDialog dialog = AlertDialog.create((Context) this);

        dialog.setSingleButton().build()
                .setMessage(R.string.lesson_canceled)
                .setSingleButtonText(R.string.leave_conversation)
                .setSingleListener(new AlertDialog.OnDialogActionListener() {
                    @Override
                    public void onAction(int action) {
                        // 退出房间并finish
                        dialog.dismiss();

                        _doLeave(TutorReason.Normal);
                    }

                })
                .show();
    }

    private void onClassInfoChanged() {
    }

    /**
     * Handles the four class-control message types. Any other command is only logged.
     */
    private void onWAction(final WhiteboardMessage message) {
        Logger.debug(TAG, "onWAction," + message.toString());
        if (message.command == WhiteboardMessage.Command.WbCmdBeginClassMulticast) {
            // 上课通知，自动上课，显示toast
            showToastText(R.string.starting_class);
            // The ack is sent only if this side may answer class actions. It echoes the
            // multicast's requestId and extra.
            if (mViewModel.canAnswerClassAction()) {
                WhiteboardMessage resp = new WhiteboardMessage(
                        WhiteboardMessage.Command.WbCmdBeginClassAck,
                        message.requestId);

                resp.ackType = AckCode.WbAckAgreeBeginClass.code();
                resp.extra = message.extra;
                resp.ackMessage = "agree begin class";
                mViewModel.sendWhiteboardMessage(resp);
            }
        } else if (message.command == WhiteboardMessage.Command.WbCmdStopClassMulticast) {
            // 下课通知，检查是否显示对话框
            if (mViewModel.canAnswerClassAction()) {
                // The stop-class choice dialog is built once DialogHelper's showWhen calls back
                // ready.
                DialogHelper.getInstance().showWhen(this, new ReadyCallback() {

                    @Override
                    public void onReady() {
                        stopClassNotify(message);
                    }
                });
            }
        } else if (message.command == WhiteboardMessage.Command.WbCmdStopClassAckResp) {
            // 下课组播ACK应答消息
            if (StringUtils.equals(message.requestId, mActReqId)) {
                // Leaves only on an ack response matching the stop ack this side sent, with
                // mActReqId set in stopClassNotify. A complaint shows a 3-second toast and leaves
                // from its callback; any other exit reason leaves at once.
                TutorReason exitReason = mViewModel.getTopic().exitReason();

                if (exitReason == TutorReason.Complaint) {
                    ToastUtils.show(R.string.complain_success, 3000L,
                            new DelayedCallbacks.ActionCallback() {

                                @Override
                                public void onAction() {
                                    doLeave();
                                }
                            });
                } else {
                    doLeave();
                }

            } else {
                Logger.warn(TAG, String.format(
                        "stop class ack resp, action req id is not equal(%s,%s)",
                        message.requestId, mActReqId));
            }

        } else if (message.command == WhiteboardMessage.Command.WbCmdStopClassResp) {
            // 教师停课的应答
            if (StringUtils.equals(message.requestId, mActReqId)) {
                // This is the response to a stop request sent from stopClass. A matching id leaves
                // immediately.
                doLeave();
            } else {
                Logger.warn(TAG, String.format(
                        "stop class resp, action req id is not equal(%s,%s)",
                        message.requestId, mActReqId));
            }
        }
    }

    /*
     * 判断堂，课堂状态切换按钮刷新
     */
    private void onFlagBit() {
        // Only teachers ever see the class button. Startable is checked before stoppable, so flags
        // allowing both show the start text, and flags allowing neither hide the button.
        if (mViewModel.isTeacher()) {
            ClassFlags flags = mViewModel.getFlags();

            if (ClassFlags.isStartable(flags.flagBit)) {
                mClassButton.setText(R.string.startClass);
                mClassButton.setVisibility(View.VISIBLE);
            } else if (ClassFlags.isStoppable(flags.flagBit)) {
                mClassButton.setText(R.string.stopClass);
                mClassButton.setVisibility(View.VISIBLE);
            } else {
                mClassButton.setVisibility(View.GONE);
            }
        } else {
            mClassButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds dialog style 4 with the multicast's stopFlag. Button 1 confirms: it records the
     * requestId so the later WbCmdStopClassAckResp matches, sets the exit reason and sends the
     * ack. Buttons 2 and 3 only flip the choice.
     */
    private void stopClassNotify(final WhiteboardMessage message) {
        final ActionDialog dialog = new ActionDialog(this, 4,
                message.stopFlag);

        dialog.setOnButtonClickListener(new ActionDialog.OnButtonClickListener() {

            @Override
            public void onButtonClick(int type) {
                switch (type) {
                    case 1:
                        dialog.dismiss();
                        mActReqId = message.requestId;

                        int ackType = dialog.getButtonType();

                        BaseConversationTopic topic = mViewModel.getTopic();

                        WhiteboardMessage response = new WhiteboardMessage(
                                WhiteboardMessage.Command.WbCmdStopClassAck,
                                message.requestId);

                        // Button type 6 is the complaint choice and gives the Complaint reason and
                        // a complaint ack. Any other type agrees to stop, with the StopClass
                        // reason.
                        if (ackType == 6) {
                            topic.setExitReason(TutorReason.Complaint);

                            response.ackMessage = "complaint stop class";
                            response.ackType = AckCode.WbAckComplaintStopClass.code();
                        } else {
                            topic.setExitReason(TutorReason.StopClass);

                            response.ackMessage = "agree stop class";
                            response.ackType = AckCode.WbAckAgreeStopClass.code();
                        }

                        response.extra = message.extra;

                        Logger.debug(TAG, "actionDialog, pressed ackType:" +
                                (int) response.ackType);

                        mViewModel.sendWhiteboardMessage(response);
                        break;
                    case 2:
                    case 3:
                        // 在普通下课与投诉之间切换
                        if (dialog.getButtonType() == 4) {
                            // Type 4 becomes 6 and any other type becomes 4, so pressing twice
                            // from 4 lands back on 4.
                            dialog.setButtonType(6);
                        } else {
                            dialog.setButtonType(4);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * The request id is "start_" plus the current session millis, so each attempt gets a fresh id.
     * Buttons 2 and 3 just dismiss. Button 1 stores the id in mActReqId and sends WbCmdBeginClass.
     */
    private void startClass(ClassFlags flags) {
        final String requestId = String.format("start_%d", AppSession.nowMillis());

        final ActionDialog dialog = new ActionDialog(this, 3,
                ReasonCode.WbReasonNormal.code());

        dialog.setOnButtonClickListener(new ActionDialog.OnButtonClickListener() {

            @Override
            public void onButtonClick(int type) {
                switch (type) {
                    case 2:
                    case 3:
                        dialog.dismiss();
                        break;
                    case 1:
                        dialog.dismiss();

                        Logger.debug(TAG, "actionDialog, pressed startClass,reqId:" + requestId);
                        mActReqId = requestId;

                        WhiteboardMessage message = new WhiteboardMessage(
                                WhiteboardMessage.Command.WbCmdBeginClass,
                                requestId);

                        mViewModel.sendWhiteboardMessage(message);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Uses dialog style 2 when flags.lessonType is 1 and style 1 otherwise. On confirm, the
     * selected value is read before dismissing and becomes the message's stopFlag. The exit reason
     * is set to StopClass before sending, so a leave triggered by the WbCmdStopClassResp handled
     * in onWAction carries it.
     */
    private void stopClass(ClassFlags flags) {
        final String requestId = String.format("stop_%d", AppSession.nowMillis());

        final int style = (flags.lessonType == 1) ? 2 : 1;

        final ActionDialog dialog = new ActionDialog(this, style,
                ReasonCode.WbReasonNormal.code());

        dialog.setOnButtonClickListener(new ActionDialog.OnButtonClickListener() {

            @Override
            public void onButtonClick(int type) {
                switch (type) {
                    case 1:
                        final int stopType = dialog.getSelectedValue();

                        dialog.dismiss();

                        Logger.debug(TAG, "actionDialog, pressed stopClass,reqId:" + requestId);
                        mActReqId = requestId;

                        BaseConversationTopic topic = mViewModel.getTopic();
                        topic.setExitReason(TutorReason.StopClass);

                        WhiteboardMessage message = new WhiteboardMessage(
                                WhiteboardMessage.Command.WbCmdStopClass,
                                requestId);

                        message.stopFlag = stopType;

                        mViewModel.sendWhiteboardMessage(message);
                        break;
                    case 2:
                    case 3:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * The flags passed in were captured at click time. Flags that are neither startable nor
     * stoppable only log an error.
     */
    private void onClassButtonClicked(final ClassFlags flags) {
        if (ClassFlags.isStartable(flags.flagBit)) {
            Logger.debug(TAG, "onClassButtonClicked, show start class dialog");

            DialogHelper.getInstance().showWhen(this, new ReadyCallback() {

                @Override
                public void onReady() {
                    startClass(flags);
                }
            });
        } else if (ClassFlags.isStoppable(flags.flagBit)) {
            Logger.debug(TAG, "onClassButtonClicked, show stop class dialog");

            DialogHelper.getInstance().showWhen(this, new ReadyCallback() {

                @Override
                public void onReady() {
                    stopClass(flags);
                }
            });
        } else {
            Logger.error(TAG, "onClassButtonClicked,invalid,flag_bit:" + flags.flagBit);
        }

    }

    /**
     * Records the exit reason on the topic when there is one, then leaves. With no topic the
     * reason is dropped.
     */
    private void _doLeave(TutorReason reason) {
        BaseConversationTopic topic = mViewModel.getTopic();
        if (topic != null) {
            topic.setExitReason(reason);

        }

        doLeave();
    }

    /**
     * Without a topic the activity finishes at once. Otherwise finishing waits for the topic's
     * completion check, whose course action is posted as a CallAction carrying this activity just
     * before finish().
     */
    private void doLeave() {
        BaseConversationTopic topic = mViewModel.getTopic();
        if (topic == null) {
            Logger.error(TAG, "topic is null");
            finish();
        } else {
            topic.checkCompleted(new BaseConversationTopic.ICompletedCallback() {

                @Override
                public void onCompleted(CourseAction action) {
                    EventBus.getDefault().post(new CallAction(action, null, ConversationActivity.this));
                    finish();
                }
            });
        }

    }

    private void setUndoRedoAbleStrokeId(String canUndoStrokeId, String canRedoStrokeId) {

    }

    /**
     * setIntent makes later getIntent calls see the new extras. A missing extra keeps the current
     * flag value, since that value is passed as the default.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mAmICallee = intent.getBooleanExtra("AM_I_CALLEE",
                mAmICallee);
        mViewOnly = intent.getBooleanExtra("VIEW_ONLY_IN_CONVERSATION",
                mViewOnly);

        Logger.info(TAG,
                String.format("onNewIntent, mAmICallee: %b , mViewOnly: %b", mAmICallee, mViewOnly));

        // 是否只是把本页面带到前台
        boolean onlyWakeUp = intent.getBooleanExtra("OnlyWakeActivity", false);
        // Unless the intent only wakes the activity, a conversation is created. newConversation
        // returns early when the same topic is already connected.
        if (!onlyWakeUp) {
            newConversation(amICallee());
        }
    }

    @Override
    public void updateConversationTime(int limits) {
        // Updates the time label only if the view was found at creation.
        if (mConversationTimeText != null) {
            mConversationTimeText.setText(TimeFormatter.format(limits));
        }
    }

    /**
     * Ends the spinner started by the new-page button, showing the done or failed image, and
     * toasts on failure.
     */
    @Override
    public void onAddBlankPageResult(boolean result) {
        stopUpLoadAnimation(result);

        if (!result) {
            showToastText(R.string.add_blank_fail);
        }
    }

    /**
     * true starts the upload guide (type 1) and the spinner. false ends the spinner with the
     * result; a failure also toasts and stops the guide only if type 1 is the one running.
     */
    @Override
    public void onUpLoadImagePageResult(boolean showUpLoadAnimation, boolean uploadResult) {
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

    /**
     * Loads a fresh rotation on each call. The linear interpolator keeps the spin at constant
     * speed.
     */
    private void startUpLoadAnimation() {
        mUpStateImage.setImageResource(R.drawable.w_img_loading);
        Animation uploadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        uploadAnimation.setInterpolator(new LinearInterpolator());
        mUpStateImage.startAnimation(uploadAnimation);
    }

    /**
     * Shows the done or failed image, then restores the grid icon 3 seconds later.
     */
    private void stopUpLoadAnimation(boolean uploadResult) {
        mUpStateImage.clearAnimation();
        mUpStateImage.setImageResource(
                uploadResult ? R.drawable.w_upload_done : R.drawable.w_upload_fail);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mUpStateImage.setImageResource(R.drawable.w_grid);
            }
        }, 3000);
    }

    /**
     * Only types 1, 3 and 7 have text; any other type returns before anything is shown. Type 3
     * formats paragraph into the photo string. The view is centered at full size and opacity, and
     * 2 seconds later startAnimation makes it fly toward its target.
     */
    @Override
    public void startGuideAnimation(final int animationType, String paragraph) {
        Logger.info(TAG, "startGuideAnimation, animationType: " + animationType);
        switch (animationType) {
            case 1:
                mGuideAnimationText.setText(getString(R.string.i_am_uploading));
                break;
            case 3:
                String toastText = getString(R.string.taking_photo);
                mGuideAnimationText.setText(String.format(toastText, paragraph));
                break;
            case 7:
                mGuideAnimationText.setText(getString(R.string.i_am_adding_blank));
                break;
            default:
                return;
        }
        mGuideAnimationView.setX(mCenterX - mGuideAnimationView.getWidth() / 2);
        mGuideAnimationView.setY(mCenterY - mGuideAnimationView.getHeight() / 2);
        mGuideAnimationView.setVisibility(View.VISIBLE);
        mGuideAnimationView.setAlpha(1.0f);
        mGuideAnimationView.setScaleX(1.0f);
        mGuideAnimationView.setScaleY(1.0f);

        mHandler.postDelayed(new Runnable() {
            private boolean running = true;

            @Override
            public void run() {
                if (running) {
                    startAnimation(animationType);
                } else {
                    mGuideAnimationView.setVisibility(View.INVISIBLE);
                }
            }
        }, 2000);
    }

    /**
     * Stops the running animation only when the requested type matches. Example: if type 7 is
     * flying and type 1 is asked to stop, nothing happens.
     */
    @Override
    public void stopGuideAnimation(int animationType) {
        if (mGuideAnimationType == animationType) {
            stopGuideAnimation();
        }
    }

    private boolean isRunningGuideAnimation() {
        return (mGuideAnimation != null && mGuideAnimation.isRunning());
    }

    /**
     * Cancelling an AnimatorSet calls onAnimationCancel and then onAnimationEnd, so the listener
     * resets the type to 0 and hides the guide view.
     */
    private void stopGuideAnimation() {
        if (isRunningGuideAnimation()) {
            mGuideAnimation.cancel();
        }
    }

    /**
     * Flies the guide view from the screen center toward a target while halving its scale and
     * alpha over GUIDE_ANIMATION_TIME.
     */
    private void startAnimation(int animationType) {
        float targetX = 0;
        float targetY = 0;

        // A running AnimatorSet is cancelled, and a fresh one is built for each animation. The
        // type is set after the cancel, whose callbacks reset it to 0.
        if (mGuideAnimation != null && mGuideAnimation.isRunning()) {
            mGuideAnimation.cancel();
        }
        mGuideAnimation = new AnimatorSet();
        mGuideAnimationType = animationType;

        // Targets are translation offsets. Type 3 heads toward the user state list, types 1 and 7
        // toward the page-number layout, and any other type keeps offset 0 and shrinks in place.
        if (animationType == 3) {
            targetY = mUserStateListView.getY() - mCenterY + (mGuideAnimationView.getHeight() / 2);
            targetX = mUserStateListView.getX() - mCenterX + (mGuideAnimationView.getWidth() / 2);
        } else if (animationType == 1
                || animationType == 7) {
            targetY = mPageNumberLayout.getY() - mCenterY - (mGuideAnimationView.getHeight() / 2);
            targetX = mPageNumberLayout.getX() - mCenterX + (mPageNumberLayout.getWidth() / 2);
        }

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mGuideAnimationView, "scaleX", 1f, 0.5f);
        scaleX.setDuration(GUIDE_ANIMATION_TIME);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mGuideAnimationView, "scaleY", 1f, 0.5f);
        scaleY.setDuration(GUIDE_ANIMATION_TIME);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(mGuideAnimationView, "alpha", 1f, 0.5f);
        alpha.setDuration(GUIDE_ANIMATION_TIME);

        ObjectAnimator moveY = ObjectAnimator.ofFloat(mGuideAnimationView, "translationY", targetY);
        moveY.setDuration(GUIDE_ANIMATION_TIME);

        ObjectAnimator moveX = ObjectAnimator.ofFloat(mGuideAnimationView, "translationX", targetX);
        moveX.setDuration(GUIDE_ANIMATION_TIME);

        // All five animators start together and share one duration, so they finish together.
        mGuideAnimation.play(alpha).with(moveX).with(moveY).with(scaleX).with(scaleY);
        // End hides the view and resets the type. Cancel only resets the type, and the end
        // callback that follows a cancel does the hiding.
        mGuideAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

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

    /**
     * Enables each tool group only when viewControlSet contains its value (8, 1, 32 or 16).
     * Disabled buttons are drawn at 30% opacity.
     */
    @Override
    public void updateViewControl(ViewControlSet viewControlSet) {
        TestingHelper.isAllowViewOnlyUserOp();
        {
            // 画笔
            boolean enable = viewControlSet.contains(8);
            mYellowPaintButton.setEnabled(enable);
            mYellowPaintButton.setAlpha(enable ? 1f : 0.3f);
            mBluePaintButton.setEnabled(enable);
            mBluePaintButton.setAlpha(enable ? 1f : 0.3f);
            mRedPaintButton.setEnabled(enable);
            mRedPaintButton.setAlpha(enable ? 1f : 0.3f);
        }
        {
            // 橡皮擦
            boolean enable = viewControlSet.contains(1);
            mErasePaintButton.setEnabled(enable);
            mErasePaintButton.setAlpha(enable ? 1f : 0.3f);
        }
        {
            // 拍照
            boolean enable = viewControlSet.contains(32);
            mCamButton.setEnabled(enable);
            mCamButton.setAlpha(enable ? 1f : 0.3f);
        }
        {
            // 空白页
            boolean enable = viewControlSet.contains(16);
            mNewPageButton.setEnabled(enable);
            mNewPageButton.setAlpha(enable ? 1f : 0.3f);
        }
    }

    /**
     * Pen clicks toggle. A different color selects it and enters edit mode, while the same color
     * clicked again in edit mode returns to view mode. Example: in view mode (NO_COLOR), red
     * enters edit; blue then switches color and stays in edit; blue again goes back to view.
     */
    private void changePaintColor(int color) {
        boolean changeModeToEdit = (mWhiteboardView.getPaintMode() != WhiteboardHost.PaintMode.EDIT);
        if (mCurrentPaintColor != color) {
            mCurrentPaintColor = color;

            // set color to view
            mWhiteboardView.setPaintColor(getResources().getColor(color));

            // make a "click effect"
            if (changeModeToEdit == false && color != R.color.wb_pen_of_student) {
                // When already editing, switch2editMode below does nothing and so does not restyle
                // the pens, so the red and blue pressed images are swapped here instead. The
                // yellow pen skips this swap.
                mRedPaintButton.setImageResource(
                        color == R.color.wb_red_pen_of_teacher
                                ? R.drawable.w_pen_teacher_red_press
                                : R.drawable.pen_red_button_teacher);
                mBluePaintButton.setImageResource(
                        color == R.color.wb_pen_of_teacher
                                ? R.drawable.w_pen_teacher_blue_press
                                : R.drawable.pen_button_teacher);
            }
            // A color change always ends in edit mode.
            changeModeToEdit = true;
        }

        if (changeModeToEdit) {
            switch2editMode();
        } else {
            switch2viewMode();
        }
    }

    /**
     * Both EDIT and ERASE use the edit backgrounds. Only ERASE shows the pressed eraser, and only
     * EDIT shows the pressed yellow pen and whichever of red or blue matches mCurrentPaintColor.
     */
    private void updateUIForPaintMode(WhiteboardHost.PaintMode mode) {
        boolean isEditMode = (mode != WhiteboardHost.PaintMode.VIEW);
        mWhiteboardView
                .setWhiteboardViewBackground(getResources().getColor(isEditMode
                        ? R.color.wb_bg_color_edit_mode
                        : R.color.wb_bg_color_view_mode));
        mCamButton.setBackgroundResource(
                isEditMode ? R.drawable.oval_button_edit_bg : R.drawable.oval_button_white_bg);
        mNewPageButton.setBackgroundResource(
                isEditMode ? R.drawable.oval_button_edit_bg : R.drawable.oval_button_white_bg);
        mErasePaintButton.setBackgroundResource(
                isEditMode ? R.drawable.oval_button_edit_bg : R.drawable.oval_button_white_bg);
        mErasePaintButton.setImageResource(
                mode == WhiteboardHost.PaintMode.ERASE ? R.drawable.w_eraser_student_press
                        : R.drawable.w_eraser_normal);
        mYellowPaintButton.setImageResource(
                mode == WhiteboardHost.PaintMode.EDIT ? R.drawable.w_pen_student_press
                        : R.drawable.pen_button_student);
        mYellowPaintButton.setBackgroundResource(
                isEditMode ? R.drawable.oval_button_edit_bg : R.drawable.oval_button_white_bg);
        if (mode == WhiteboardHost.PaintMode.EDIT) {
            mRedPaintButton.setImageResource(
                    mCurrentPaintColor == R.color.wb_red_pen_of_teacher
                            ? R.drawable.w_pen_teacher_red_press
                            : R.drawable.pen_red_button_teacher);
            mBluePaintButton.setImageResource(
                    mCurrentPaintColor == R.color.wb_pen_of_teacher
                            ? R.drawable.w_pen_teacher_blue_press
                            : R.drawable.pen_button_teacher);
        } else {
            mRedPaintButton.setImageResource(R.drawable.pen_red_button_teacher);
            mBluePaintButton.setImageResource(R.drawable.pen_button_teacher);
        }
        mRedPaintButton.setBackgroundResource(
                isEditMode ? R.drawable.oval_button_edit_bg : R.drawable.oval_button_white_bg);
        mBluePaintButton.setBackgroundResource(
                isEditMode ? R.drawable.oval_button_edit_bg : R.drawable.oval_button_white_bg);
    }

    /**
     * Each switch method does nothing when that mode is already set, so the UI is restyled only on
     * a real transition.
     */
    private void switch2viewMode() {
        if (mWhiteboardView.getPaintMode() != WhiteboardHost.PaintMode.VIEW) {
            mWhiteboardView.setPaintMode(WhiteboardHost.PaintMode.VIEW);
            updateUIForPaintMode(WhiteboardHost.PaintMode.VIEW);

            // 从编辑模式切换回仅读模式时，颜色选择为无色，以后编辑模式获取第一种颜色。
            // 此时再回到编辑模式时，第一次点击颜色，不需要在执行当前颜色切换，而是直接进去编辑模式
            this.mCurrentPaintColor = NO_COLOR;
        }
    }

    private void switch2editMode() {
        if (mWhiteboardView.getPaintMode() != WhiteboardHost.PaintMode.EDIT) {
            mWhiteboardView.setPaintMode(WhiteboardHost.PaintMode.EDIT);
            updateUIForPaintMode(WhiteboardHost.PaintMode.EDIT);
        }
    }

    private void switch2eraseMode() {
        if (mWhiteboardView.getPaintMode() != WhiteboardHost.PaintMode.ERASE) {
            mWhiteboardView.setPaintMode(WhiteboardHost.PaintMode.ERASE);
            updateUIForPaintMode(WhiteboardHost.PaintMode.ERASE);
        }
    }

    private void setPagerVisible(boolean visible) {
        new StringBuilder("setPagerVisible, visible: ").append(visible);
        // Calls with the current state do nothing. Otherwise the thumbnail strip and the
        // page-number layout animate together over 150 ms.
        if (mPagerVisible != visible) {
            mPagerVisible = visible;

            if (mPagerVisible) {
                RelativeLayout.LayoutParams bParam = (RelativeLayout.LayoutParams) mWhiteboardThumbsView
                        .getLayoutParams();
                // Before showing, the strip is anchored to the spacer's top and made visible, so
                // the slide-up starts from its final layout. addRule with 0 drops the BELOW rule.
                bParam.addRule(RelativeLayout.ALIGN_TOP, mThumbnailsSpacer.getId());
                bParam.addRule(RelativeLayout.BELOW, 0);
                mWhiteboardThumbsView.requestLayout();
                mWhiteboardThumbsView.setVisibility(View.VISIBLE);
            }

            // Slides the strip by its own height: from 1.0 to 0.0 when opening, and from 0.0 to
            // 1.0 when closing.
            TranslateAnimation animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    mPagerVisible ? 1.0f : 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    mPagerVisible ? 0.0f : 1.0f);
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
                    // Only after the closing slide ends is the strip re-anchored below the spacer
                    // and hidden, so it stays visible while sliding out.
                    if (!mPagerVisible) {
                        RelativeLayout.LayoutParams bParam = (RelativeLayout.LayoutParams) mWhiteboardThumbsView
                                .getLayoutParams();
                        bParam.addRule(RelativeLayout.ALIGN_TOP, 0);
                        bParam.addRule(RelativeLayout.BELOW, mThumbnailsSpacer.getId());
                        mWhiteboardThumbsView.requestLayout();
                        mWhiteboardThumbsView.setVisibility(View.GONE);
                    }
                }
            });

            mWhiteboardThumbsView.startAnimation(animation);

            // Moves the page-number layout by 63 dp, up when opening and down when closing.
            // fillAfter holds it there until the end callback.
            TranslateAnimation pageIndicatorAnimation = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE,
                    (mPagerVisible ? -1.0f : 1.0f)
                            * AppSession.dp2px(getContext(), (float) PAGE_NUMBER_LAYOUT_HEIGHT));
            pageIndicatorAnimation.setDuration(150);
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
                    // clearAnimation drops the held offset while the new rules move the layout to
                    // the same spot: above the spacer when open, aligned to the spacer's bottom
                    // when closed.
                    mPageNumberLayout.clearAnimation();
                    RelativeLayout.LayoutParams pParam = (RelativeLayout.LayoutParams) mPageNumberLayout
                            .getLayoutParams();
                    pParam.addRule(RelativeLayout.ABOVE,
                            mPagerVisible ? mThumbnailsSpacer.getId() : 0);
                    pParam.addRule(RelativeLayout.ALIGN_BOTTOM,
                            !mPagerVisible ? mThumbnailsSpacer.getId() : 0);
                    mPageNumberLayout.requestLayout();
                }
            });

            mPageNumberLayout.startAnimation(pageIndicatorAnimation);

            if (mPagerVisible) {
                // Opening scrolls the strip to the checked thumbnail. -1 means none is checked and
                // is skipped.
                int index = mWhiteboardThumbsView.getCheckedItemPosition();
                if (index >= 0) {
                    mWhiteboardThumbsView.scrollToItem(index);
                }
            }
        }
    }

    private void setCenterPosition() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // widthPixels / 2 is integer division before the float conversion, so a width of 1081
        // pixels gives 540, not 540.5.
        float centerX = metrics.widthPixels / 2;
        float centerY = metrics.heightPixels / 2;

        mCenterX = centerX;
        mCenterY = centerY;
    }

    /**
     * 实例状态已保存时不能操作fragment，先缓存该操作。
     *
     * @return 操作是否已被缓存
     */
    private boolean addFragmentCached(int containerId, Fragment fragment,
            FragmentAction.ControlStyle style, String tag) {
        boolean actionCached = false;
        // After onSaveInstanceState, committing a fragment transaction throws, so the action is
        // queued in mFragmentState and replayed in onResumeFragments. Callers skip their own
        // transaction when true is returned.
        if (isUiInstanceStateSaved()) {
            Logger.info(TAG, "receive an fragment action while InstanceStateSaved,cache it.");
            mFragmentState.enqueueAction(new FragmentAction(containerId, style, fragment, tag));
            actionCached = true;
        }
        return actionCached;
    }

    @Override
    public void showFragmentView(String fragmentTag, Fragment fragment) {
        boolean actionCached = false;
        // A null fragment is ignored. Otherwise the fragments held by mFragmentState are cleared
        // before the new one is added, and the floating container is shown in front.
        if (fragment != null) {

            actionCached = addFragmentCached(R.id.floating_view_container, fragment,
                    FragmentAction.ControlStyle.SHOW, fragmentTag);
            if (!actionCached) {
                mFragmentState.clearFragments();
                mFragmentState.addFragment(R.id.floating_view_container, fragment, fragmentTag);
                showFloatingView();
            }
        }
    }

    public void hideFragmentView(String fragmentTag) {
        boolean actionCached = false;
        // A queued HIDE comes back here through onResumeFragments, and the container is hidden
        // then.
        actionCached = addFragmentCached(R.id.floating_view_container, null,
                FragmentAction.ControlStyle.HIDE, fragmentTag);
        if (!actionCached) {
            mFragmentState.hideFragment(fragmentTag);
            hideFloatingView();
        }
    }

    private boolean showCallButton(boolean show) {
        // Applies the visibility only while the button exists and the activity is not finishing.
        // It returns the requested value when applied, and false otherwise.
        if (mCallButton != null && !isFinishing()) {
            mCallButton.setVisibility(!show ? View.GONE : View.VISIBLE);
            return show;
        }
        return false;
    }

    private void showFloatingView() {
        View floatingView = findViewById(R.id.floating_view_container);
        floatingView.setVisibility(View.VISIBLE);
        // bringToFront places the container above its sibling views.
        floatingView.bringToFront();
    }

    private void hideFloatingView() {
        findViewById(R.id.floating_view_container).setVisibility(View.GONE);
    }

    private void registerCallCommand() {
        // Call-state events are filtered by AppSession.shouldHandleCall before switching to the
        // main thread.
        mSubscriptionCollection.add("CallingSubscription",
                EventBus.getDefault()
                        .observe(CallStateHolder.class, (Object) this)
                        .filter(new Func1<CallStateHolder, Boolean>() {
                            @Override
                            public Boolean call(CallStateHolder event) {
                                return AppSession.shouldHandleCall(event);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<CallStateHolder>() {
                            @Override
                            public void call(CallStateHolder event) {
                                // The try/catch keeps a failing handler from reaching onError,
                                // which would end the subscription for all later call events.
                                try {
                                    switch (event.getState()) {
                                        case Connected:
                                            Logger.info(CALL_TAG, "Calling Connected ");
                                            // Connected cancels every pending AsyncTaskHelper task
                                            // before creating a new conversation with autoCall
                                            // true. CalleeConnected does the same without the
                                            // cancel.
                                            AsyncTaskHelper.INSTANCE.cancelAll();

                                            newConversation(true);
                                            Logger.info(CALL_TAG, "Calling Connected, end");
                                            break;
                                        case Ringing:
                                            // Ringing reuses event 1 (Loading), and CalleeFailed
                                            // reuses event 2 (Failed, with allocation retried on
                                            // reload).
                                            onConversationEvent(1);
                                            break;
                                        case CalleeConnected:
                                            Logger.info(CALL_TAG, "Calling Connected ");
                                            newConversation(true);
                                            Logger.info(CALL_TAG, "Calling Connected, end");
                                            break;
                                        case CalleeFailed:
                                            onConversationEvent(2);
                                            break;
                                        default:
                                            break;
                                    }

                                } catch (Throwable e) {
                                    Logger.error(CALL_TAG, "call function, failed.", e);
                                }

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable orignThrowable) {
                                Logger.error(CALL_TAG, "Calling Connected, failed.", orignThrowable);
                            }
                        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unsubscribes again to cover destruction that did not go through finish(), such as a
        // configuration change.
        mSubscriptionCollection.unsubscribeAll();
    }

    /**
     * Hides the call button, creates and adds the call fragment if it is not already added, points
     * it at the current topic and shows the container.
     */
    private void showCallScreen(final boolean autoCall) {
        showCallButton(false);
        if (mCallFragment == null || !mCallFragment.isAdded()) {
            Logger.info(TAG, "new conversationCallFragment");
            mCallFragment = new ConversationCallFragment();
            mCallFragment.setParticipant(mViewModel.getSession().getParticipant());
            // onCallStart hides the call button and shows the screen. onCallStop recomputes the
            // button and hides the screen only when mHideCallerScreen was set, which happens only
            // for a teacher or student on a lesson topic.
            mCallFragment.setCallListener(new ConversationCallFragment.CallListener() {
                @Override
                public void onCallStart() {
                    Logger.info(TAG, "onCallStart");
                    showCallButton(false);
                    mCallScreen.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCallStop() {
                    Logger.info(TAG, "onCallStop");
                    shouldShowCallButton();
                    if (mHideCallerScreen) {
                        mCallScreen.setVisibility(View.GONE);
                    }
                }

                @Override
                public boolean isCallButtonVisible() {
                    return mCallButton.getVisibility() == View.VISIBLE;
                }
            });
            // With instance state saved, the add is queued and replayed in onResumeFragments;
            // otherwise it happens now.
            boolean actionCached = addFragmentCached(
                    R.id.call_other_screen_container,
                    mCallFragment, FragmentAction.ControlStyle.SHOW, IN_CONVERSATION_CALL_FRAGMENT_TAG);
            if (!actionCached) {
                Logger.debug(TAG, "addFragment to activity");
                mFragmentState.addFragment(R.id.call_other_screen_container,
                        mCallFragment, IN_CONVERSATION_CALL_FRAGMENT_TAG);
            }

        }
        // The topic is set on every call, including when an existing fragment is reused.
        mCallFragment.setTopic(mViewModel.getTopic());
        mCallScreen.setVisibility(View.VISIBLE);
        // Dialing, or showing the fragment's own call button, is posted to a later main-thread
        // message instead of running inline.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (autoCall) {
                    Logger.info(TAG, "conversationCallFragment makeCall");
                    mCallFragment.makeCall();
                    // After dialing, this side is the caller, so a later onNewIntent passes false
                    // to newConversation.
                    mAmICallee = false;
                } else {
                    Logger.info(TAG, "conversationCallFragment showCallButton");
                    mCallFragment.showCallButton();
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        findViewById(R.id.floating_view_container).requestLayout();
    }

    @Override
    public void showFlowTips(FlowTip tips, String content) {
        mTipsView.setTipsAndShow(tips, content);
    }

    @Override
    public void hideFlowTips(FlowTip tips) {
        mTipsView.hideView(tips);
    }
}
