/*
 * Hosts the student app's main screen: a bottom tab bar over a non-swipeable four-page ViewPager,
 * plus a web overlay frame. Home, review and me all stay on page 0, a course table web fragment,
 * and tell it which view to load through ChangeURL messages. Homework has its own page, and the
 * classroom tab instead passes the lesson that a 30-second timer keeps refreshing to
 * LessonStateCheck.joinClass. onCreate looks up the views first, then opens EventBus subscriptions
 * whose static nested actions call back into the activity to update the network bar, the homework
 * dot, the web overlay, the tab bar and evaluation dialogs. A separate Rx chain gathers lessons
 * awaiting comment and opens WebViewDialogActivity once the finished lookups match the lesson
 * count.
 */
package com.yy.android.tutor.student.views;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.android.tutor.biz.events.ArrangedLessonCommand;
import com.yy.android.tutor.biz.events.ClassEvent;
import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.CanEnterLesson;
import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.LessonEvaluate;
import com.yy.android.tutor.biz.models.LessonStateCheck;
import com.yy.android.tutor.biz.models.MiscManager;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.models.UrlForward;
import com.yy.android.tutor.biz.views.CallPermissionHelper;
import com.yy.android.tutor.biz.views.WebViewDialogActivity;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.commands.AndroidCommand;
import com.yy.android.tutor.common.event.NetStateEvent;
import com.yy.android.tutor.common.utils.CountdownTimer;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.BrowserFragment;
import com.yy.android.tutor.common.views.base.BaseFragmentActivity;
import com.yy.android.tutor.common.views.controls.CircularImageView;
import com.yy.android.tutor.common.views.controls.SwipeControllableViewPager;
import com.yy.android.tutor.common.views.controls.WebControl;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.listener.MessageListener;
import com.yy.android.tutor.student.views.presenter.NewMessageNotifyPresenter;
import com.yy.android.tutor.student.views.homework.HomeworkFragment;
import com.yy.android.tutor.student.views.homework.HomeworkNumEvent;
import com.yy.android.tutor.student.views.v3.data.H5Uri;
import com.yy.android.tutor.student.views.v3.data.SendDataStruct;
import com.yy.android.tutor.student.views.v3.fragment.CourseTableFragmentV3;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class MainActivity extends BaseFragmentActivity implements MessageListener {
    private static final String TAG = "TApp:MainActivity";
    /**
     * Tab ids 0 to 3 double as ViewPager positions and as indexes into mFragmentList and
     * fragmentsUpdateFlag. CLASSROOM_TAB is 5, outside TABS_COUNT, so it never names a page and is
     * handled by goCanEnterLesson instead.
     */
    private static final int HOME_PAGE_TAB = 0;
    private static final int REVIEW_TAB = 1;
    private static final int HOME_WORK = 2;
    private static final int ME_TAB = 3;
    private static final int CLASSROOM_TAB = 5;
    private static final int TABS_COUNT = 4;
    /**
     * Milliseconds, 30 * 1000 = 30000, the repeat period passed to timer.start.
     */
    private static final int TIME_TO_CHECK = 30 * 1000;
    /**
     * Count of comment lookups finished so far, raised by NeedCommentFunc on success and by
     * NeedCommentErrorAction on failure. It is compared against lessonSize to tell when every
     * lookup is in, and checkNeedComment resets it to 0.
     */
    int evaluateSize;
    View fakeStatus;
    FrameLayout mWebView;
    CircularImageView mHomeworkMessageRoundTips;
    /**
     * Status bar height in pixels given to fakeStatus on KitKat and later; it stays 0 on older
     * releases.
     */
    int height;
    private RelativeLayout mHomePageTab;
    private RelativeLayout mReviewTab;
    private RelativeLayout mClassRoomTab;
    private RelativeLayout mHomeWorkTab;
    private RelativeLayout mMeTab;
    private RelativeLayout mNetErrorNoticeBar;
    private ImageView mHomeImg;
    private ImageView mReviewImg;
    private ImageView mMeImg;
    private ImageView mHomeworkImg;
    private FragmentPagerAdapter mFragmentPagerAdapter;
    private SwipeControllableViewPager mViewPager;
    /**
     * Per-page flag telling instantiateItem to swap the pager's current fragment for the one
     * cached in mFragmentList. Only index 0 is set, by ArrangedLessonAction, and instantiateItem
     * clears it after the swap.
     */
    boolean[] fragmentsUpdateFlag = {false, false, false, false};
    /**
     * Filled lazily by getItem, so each page index gets one fragment instance for the life of this
     * activity.
     */
    Fragment[] mFragmentList = new Fragment[TABS_COUNT];
    /**
     * Holds the lesson the classroom tab joins; updateAsync refreshes it on each timer tick.
     */
    private CanEnterLesson canEnterLesson = new CanEnterLesson();
    private CountdownTimer timer = new CountdownTimer();
    FragmentManager mFragmentManager;
    /**
     * Page 0 fragment, created in initViews. The tab click handler replaces it with the fragment
     * registered under the pager's page 0 tag when this instance has no web view. That happens
     * when the FragmentManager already held a page 0 fragment and the pager reused it instead of
     * calling getItem.
     */
    CourseTableFragmentV3 mCourseTableFragmentV3;
    /**
     * True while the H5 BrowserFragment overlay added in getItem should show on the home tab;
     * ArrangedLessonAction clears it.
     */
    boolean bShowM = false;
    private NewMessageNotifyPresenter mNewMessageNotifyPresenter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_main_activity);
        Logger.info(TAG, "main Activity on created");
        // initViews must run first, because checkNetStatus reads mNetErrorNoticeBar at once and
        // the EventBus handlers subscribed below touch views that initViews looks up.
        initViews();
        checkNetStatus();
        checkHasHomework();
        checkEvaluateDialog();
        checkNeedComment();
        subscribeWebControl();
        EventBus.getInstance().toObservable(ArrangedLessonCommand.class, this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ArrangedLessonAction(this), new ArrangedLessonErrorAction(this));
        // The listener is set once here, while the timer itself only runs between onResume and
        // onPause.
        timer.setTimeoutListener(new UpdateTimeoutListener(this));
        // The presenter started here is stopped in onDestroy.
        mNewMessageNotifyPresenter = new NewMessageNotifyPresenter(this);
        mNewMessageNotifyPresenter.start();
        checkBizPermission();
    }

    private void checkHasHomework() {
        // Each published HomeworkNumEvent toggles the red dot on the homework tab through
        // HomeworkNumAction.
        EventBus.getInstance().toObservable(HomeworkNumEvent.class, this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HomeworkNumAction(this), new HomeworkNumErrorAction(this));
    }

    private void checkEvaluateDialog() {
        // Every ClassEvent reaches EvaluateDialogEventAction, but only the evaluateDialog type
        // opens a dialog.
        EventBus.getInstance().toObservable(ClassEvent.class, this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EvaluateDialogEventAction(this), new EvaluateDialogErrorAction(this));
    }

    /* 网络当前状态，有变化后通知用户 */
    private void checkNetStatus() {
        /* 初始化 ui 显示 */
        updateNetErrorNoticeBar();
        /* 监听 net status 变化事件 */
        EventBus.getInstance().toObservable(AndroidCommand.class, this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetStateAction(this), new NetStateErrorAction(this));
    }

    private void checkBizPermission() {
        // The permission check runs only when getTestDevice returns 1; any other value skips it.
        if (MiscManager.INSTANCE().getBizConfigs().getTestDevice() == 1) {
            CallPermissionHelper.checkPermissions(false, this, null);
        }
    }

    /**
     * Shared by all five tab views, and also called by selectItem to act like a tap.
     */
    private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the held page 0 fragment has no web view, this looks up the fragment the
            // FragmentPagerAdapter registered for page 0. The tag follows that adapter's
            // android:switcher:<pager id>:<position> naming.
            if (mCourseTableFragmentV3.getWebView() == null) {
                mCourseTableFragmentV3 = (CourseTableFragmentV3) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":0");
            }
            // Both start at page 0, so home, review and me keep pager page 0 and differ only in
            // selectedIndex and in the ChangeURL data sent to the course table.
            int selectedIndex = HOME_PAGE_TAB;
            int defaultPage = HOME_PAGE_TAB;
            if (v == mHomePageTab) {
                // The H5 overlay comes back only on the home tab, and only if getItem showed it
                // and no ArrangedLessonCommand has hidden it since.
                if (bShowM) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                selectedIndex = HOME_PAGE_TAB;
                // A ChangeURL command with data home tells the course table web page which view to
                // load. cid is -1 in each of the three tab messages.
                SendDataStruct sendData = new SendDataStruct();
                sendData.setCmd(H5Uri.ChangeURL);
                sendData.setCid(-1);
                sendData.setData("home");
                mCourseTableFragmentV3.onNativeMsg(TAG, sendData);
            } else if (v == mReviewTab) {
                mWebView.setVisibility(View.GONE);
                selectedIndex = REVIEW_TAB;
                SendDataStruct sendData = new SendDataStruct();
                sendData.setCmd(H5Uri.ChangeURL);
                sendData.setCid(-1);
                sendData.setData("review");
                mCourseTableFragmentV3.onNativeMsg(TAG, sendData);
            } else if (v == mClassRoomTab) {
                mWebView.setVisibility(View.GONE);
                // The classroom tab neither changes the page nor the indicator; the branch below
                // hands off to goCanEnterLesson.
                selectedIndex = CLASSROOM_TAB;
                defaultPage = CLASSROOM_TAB;
            } else if (v == mHomeWorkTab) {
                mWebView.setVisibility(View.GONE);
                selectedIndex = HOME_WORK;
                defaultPage = HOME_WORK;
            } else if (v == mMeTab) {
                mWebView.setVisibility(View.GONE);
                selectedIndex = ME_TAB;
                SendDataStruct sendData = new SendDataStruct();
                sendData.setCmd(H5Uri.ChangeURL);
                sendData.setCid(-1);
                sendData.setData("me");
                mCourseTableFragmentV3.onNativeMsg(TAG, sendData);
            }
            if (selectedIndex == CLASSROOM_TAB) {
                goCanEnterLesson();
            } else {
                switchToView(selectedIndex, defaultPage);
            }
        }
    };

    private void goCanEnterLesson() {
        // Passes whatever lesson canEnterLesson holds from the last timer-driven update to
        // LessonStateCheck.joinClass.
        LessonStateCheck.joinClass(this, canEnterLesson.getLesson());
    }

    /**
     * Fetches the lessons still waiting for the student's comment, completes each with its lesson
     * and opens the evaluate dialog once all lookups are done.
     */
    private void checkNeedComment() {
        // The same list instance goes to NeedCommentFunc, which fills it, and to
        // NeedCommentDoneAction, which publishes it.
        final List<LessonEvaluate> list = new ArrayList<>();
        // Both counters are reset before subscribing, so a new run compares fresh totals.
        evaluateSize = 0;
        lessonSize = 0;
        CourseManager.INSTANCE().needComment()
                .flatMap(new NeedCommentFunc(this, list))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new NeedCommentDoneAction(this, list))
                .subscribe(new NeedCommentNextAction(this), new NeedCommentErrorAction(this));
    }

    private void subscribeWebControl() {
        // WebControl events are routed to onWebControl on the main thread.
        EventBus.getInstance().toObservable(WebControl.class, this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WebControlAction(this), new WebControlErrorAction(this));
    }

    private void initViews() {
        Logger.verbose("CourseTableFragmentV3", "activity initViews");
        fakeStatus = findViewById(R.id.fake_status_bar);
        // header's height need set
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            height = DensityUtils.getStatusBarHeight(getApplicationContext());
            if (height == 0) {
                height = (int) getResources().getDimension(R.dimen.statusbar_view_height);
            }
            ViewGroup.LayoutParams para = fakeStatus.getLayoutParams();
            para.height = height;
            Logger.verbose(TAG, height + "          height");
            fakeStatus.setLayoutParams(para);
        }

        mWebView = (FrameLayout) findViewById(R.id.m_webview);
        mHomeworkMessageRoundTips = (CircularImageView) findViewById(R.id.homework_message_tip);
        mHomeworkMessageRoundTips.setImageDrawable(getResources().getDrawable(R.drawable.round_tip));

        mHomePageTab = (RelativeLayout) findViewById(R.id.rl_home_page);
        mReviewTab = (RelativeLayout) findViewById(R.id.rl_tab_review);
        mClassRoomTab = (RelativeLayout) findViewById(R.id.classroom_tab_layout);
        mHomeWorkTab = (RelativeLayout) findViewById(R.id.rl_tab_course_hour);
        mHomeImg = (ImageView) findViewById(R.id.home_img);
        mReviewImg = (ImageView) findViewById(R.id.review_img);
        mMeImg = (ImageView) findViewById(R.id.me_img);
        mHomeworkImg = (ImageView) findViewById(R.id.homework_img);
        mMeTab = (RelativeLayout) findViewById(R.id.rl_tab_me);
        mHomePageTab.setOnClickListener(mTabOnClickListener);
        mReviewTab.setOnClickListener(mTabOnClickListener);
        mClassRoomTab.setOnClickListener(mTabOnClickListener);
        mHomeWorkTab.setOnClickListener(mTabOnClickListener);
        mMeTab.setOnClickListener(mTabOnClickListener);

        mNetErrorNoticeBar = (RelativeLayout) findViewById(R.id.net_error_notice_bar);

        mViewPager = (SwipeControllableViewPager) findViewById(R.id.course_view_pager);
        // With 4 pages, a limit of 3 keeps every page within range from any position, so switching
        // tabs does not destroy any page, including the course table web page.
        mViewPager.setOffscreenPageLimit(3);
        // Swiping is off, so the page changes only through setCurrentItem in switchToView.
        mViewPager.setSwipeEnabled(false);

        mCourseTableFragmentV3 = new CourseTableFragmentV3();
        Bundle argument = new Bundle();
        // The course table loads the /Course route with the session's UDB token in the query
        // string, and web_need_token is set to true alongside it.
        argument.putString("url_tag", "/Course?sign=token&token=" + Session.INSTANCE().getUDBToken());
        argument.putBoolean("web_need_token", true);
        mCourseTableFragmentV3.setArguments(argument);
        Logger.verbose("CourseTableFragmentV3", mCourseTableFragmentV3.getWebView() == null ? "11" : "22");
        Logger.verbose("CourseTableFragmentV3", "activity initViews22");
        mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return TABS_COUNT;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager treat every page as changed whenever
                // notifyDataSetChanged is called, so each page would go back through
                // instantiateItem.
                return PagerAdapter.POSITION_NONE;
            }

            @Override
            public Fragment getItem(int idx) {
                Fragment fragment = null;
                // Positions outside 0..3 get null.
                if (idx < 0 || idx >= TABS_COUNT) {
                    Logger.verbose("CourseTableFragmentV3", "activity initViews333");
                    return fragment;
                }
                Logger.info(TAG, "mFragViewPager.getItem, idx: " + idx);
                // reuse the fragment already created for this tab
                if (mFragmentList[idx] != null) {
                    Logger.verbose("CourseTableFragmentV3", "activity initViews1");
                    return mFragmentList[idx];
                }

                Logger.verbose("CourseTableFragmentV3", "activity initViews333344423");
                switch (idx) {
                    case HOME_PAGE_TAB:
                        UrlForward action = SharedObjects.INSTANCE.getFirstViewStrategy();
                        // When the first-view strategy asks for H5, a BrowserFragment is added
                        // into the m_webview overlay above the pager. Page 0 itself is still the
                        // course table fragment.
                        if (action.action() == UrlForward.Action.ENTERH5) {
                            Logger.info(TAG, "go to web frag");
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            Fragment browserFragment = new BrowserFragment();
                            boolean shouldHideTitleBar = false;
                            browserFragment.setArguments(action.createBundle(shouldHideTitleBar));
                            transaction.add(R.id.m_webview, browserFragment);
                            transaction.commit();
                            mWebView.setVisibility(View.VISIBLE);
                            bShowM = true;
                        }
                        fragment = mCourseTableFragmentV3;
                        break;
                    case REVIEW_TAB:
                        // Review and me are empty placeholder pages, because their content is
                        // shown by the course table on page 0 through ChangeURL.
                        fragment = new Fragment();
                        break;
                    case HOME_WORK:
                        fragment = new HomeworkFragment();
                        break;
                    case ME_TAB:
                        fragment = new Fragment();
                        break;
                    default:
                        break;
                }
                Logger.verbose("CourseTableFragmentV3", "activity initViews333344423");
                // Caches the new fragment so getItem hands back the same instance next time.
                mFragmentList[idx] = fragment;
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super returns the fragment already registered under this page's tag, or else the
                // one from getItem.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                String fragmentTag = fragment.getTag();
                Logger.info(TAG, "instantiateItem fragmentTag = " + fragmentTag);
                // position % length keeps the index within 0..3. A pending flag swaps the found
                // fragment for the cached mFragmentList entry under the same tag, unless the found
                // fragment is a CourseTableFragmentV3, which is kept.
                if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] && !(fragment instanceof CourseTableFragmentV3)) {
                    FragmentTransaction ft = mFragmentManager.beginTransaction();
                    ft.remove(fragment);
                    fragment = mFragmentList[position % mFragmentList.length];
                    ft.add(container.getId(), fragment, fragmentTag);
                    ft.attach(fragment);
                    ft.commit();
                    // Clearing the flag limits the swap to once per ArrangedLessonCommand.
                    fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
                }
                return fragment;
            }
        };
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
            }
        });
        // Marks the home tab at start; lastIndex is still -1, so the call is not skipped.
        changeIndicatorByIndex(HOME_PAGE_TAB);
        mFragmentManager = getSupportFragmentManager();
    }

    /**
     * The last of home, review or me chosen in changeIndicatorByIndex; choosing the homework tab
     * leaves it unchanged.
     */
    private int mCurrTab = HOME_PAGE_TAB;

    @Override
    protected void onResume() {
        super.onResume();
        // The classroom state is refreshed after 1 s and then every 30 s while the screen shows.
        timer.start(1000L, TIME_TO_CHECK);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here pauses the lesson-state refresh until the next onResume.
        timer.stop();
    }

    /**
     * Shows pager page defaultPage (home, review and me share the course table page 0) and marks
     * tab toItem as selected.
     */
    private void switchToView(int toItem, final int defaultPage) {
        Logger.info(TAG, "switchToView: " + toItem + ", page: " + defaultPage);
        // false turns off the smooth scroll animation for the page change.
        mViewPager.setCurrentItem(defaultPage, false);
        changeIndicatorByIndex(toItem);
    }

    private void changeIndicatorByIndex(int i) {
        // Re-choosing the tab already shown returns here, so its animation is not restarted and no
        // second click stat is reported.
        if (lastIndex == i) {
            return;
        }
        lastIndex = i;
        // Only the four page tabs carry a selected state; the classroom tab is never marked.
        mHomePageTab.setSelected(i == HOME_PAGE_TAB);
        mMeTab.setSelected(i == ME_TAB);
        mReviewTab.setSelected(i == REVIEW_TAB);
        mHomeWorkTab.setSelected(i == HOME_WORK);
        final Resources resources = getResources();

        // The chosen tab gets its animation drawable, and stop followed by start restarts it from
        // the first frame. The other three get their selector drawables, and fakeStatus is hidden
        // only on the homework tab.
        if (i == HOME_PAGE_TAB) {
            fakeStatus.setVisibility(View.VISIBLE);
            mHomeworkImg.setBackground(resources.getDrawable(R.drawable.homework_tab_img_selector));
            mReviewImg.setBackground(resources.getDrawable(R.drawable.review_tab_img_selector));
            mMeImg.setBackground(resources.getDrawable(R.drawable.me_tab_img_selector));
            mHomeImg.setBackground(resources.getDrawable(R.drawable.home_icon_anim));
            AnimationDrawable animation = (AnimationDrawable) mHomeImg.getBackground();
            animation.stop();
            animation.start();
        } else if (i == HOME_WORK) {
            fakeStatus.setVisibility(View.GONE);
            mHomeworkImg.setBackground(resources.getDrawable(R.drawable.homework_icon_anim));
            mReviewImg.setBackground(resources.getDrawable(R.drawable.review_tab_img_selector));
            mMeImg.setBackground(resources.getDrawable(R.drawable.me_tab_img_selector));
            mHomeImg.setBackground(resources.getDrawable(R.drawable.homepage_tab_img_selector));
            AnimationDrawable animation = (AnimationDrawable) mHomeworkImg.getBackground();
            animation.stop();
            animation.start();
        } else if (i == ME_TAB) {
            fakeStatus.setVisibility(View.VISIBLE);
            mMeImg.setBackground(resources.getDrawable(R.drawable.my_icon_anim));
            mHomeworkImg.setBackground(resources.getDrawable(R.drawable.homework_tab_img_selector));
            mReviewImg.setBackground(resources.getDrawable(R.drawable.review_tab_img_selector));
            mHomeImg.setBackground(resources.getDrawable(R.drawable.homepage_tab_img_selector));
            AnimationDrawable animation = (AnimationDrawable) mMeImg.getBackground();
            animation.stop();
            animation.start();
        } else if (i == REVIEW_TAB) {
            fakeStatus.setVisibility(View.VISIBLE);
            mReviewImg.setBackground(resources.getDrawable(R.drawable.review_icon_anim));
            mHomeworkImg.setBackground(resources.getDrawable(R.drawable.homework_tab_img_selector));
            mMeImg.setBackground(resources.getDrawable(R.drawable.me_tab_img_selector));
            mHomeImg.setBackground(resources.getDrawable(R.drawable.homepage_tab_img_selector));
            AnimationDrawable animation = (AnimationDrawable) mReviewImg.getBackground();
            animation.stop();
            animation.start();
        }
        // Cancels any icon swap still pending from an earlier switch, so it cannot overwrite this
        // tab's icons after 300 ms.
        mHandler.removeCallbacks(mRunnable);
        mRunnable = null;

        switch (i) {
            case HOME_PAGE_TAB: //首页
                // After 300 ms the animation drawables are replaced with static images: the chosen
                // tab shows its *_10 image and the other three show *_0.
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mHomeImg.setBackground(resources.getDrawable(R.drawable.home_icon_10));
                        mReviewImg.setBackground(resources.getDrawable(R.drawable.review_icon_0));
                        mHomeworkImg.setBackground(resources.getDrawable(R.drawable.homework_icon_0));
                        mMeImg.setBackground(resources.getDrawable(R.drawable.my_icon_0));
                    }
                };

                break;
            case REVIEW_TAB: //复习
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mHomeImg.setBackground(resources.getDrawable(R.drawable.home_icon_0));
                        mReviewImg.setBackground(resources.getDrawable(R.drawable.review_icon_10));
                        mHomeworkImg.setBackground(resources.getDrawable(R.drawable.homework_icon_0));
                        mMeImg.setBackground(resources.getDrawable(R.drawable.my_icon_0));
                    }
                };
                break;
            case HOME_WORK: //作业
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mHomeImg.setBackground(resources.getDrawable(R.drawable.home_icon_0));
                        mReviewImg.setBackground(resources.getDrawable(R.drawable.review_icon_0));
                        mHomeworkImg.setBackground(resources.getDrawable(R.drawable.homework_icon_10));
                        mMeImg.setBackground(resources.getDrawable(R.drawable.my_icon_0));
                    }
                };
                break;
            case ME_TAB: //我的
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mHomeImg.setBackground(resources.getDrawable(R.drawable.home_icon_0));
                        mReviewImg.setBackground(resources.getDrawable(R.drawable.review_icon_0));
                        mHomeworkImg.setBackground(resources.getDrawable(R.drawable.homework_icon_0));
                        mMeImg.setBackground(resources.getDrawable(R.drawable.my_icon_10));
                    }
                };
                break;
            default:
                break;
        }
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 300);
        // Each tab reports its own click event id, with getPath() as the path.
        switch (i) {
            case HOME_PAGE_TAB: //首页
                ActionStat.reportClick(StatEvent.MAIN_COURSEPLAN.eventId(), getPath());
                mCurrTab = HOME_PAGE_TAB;
                break;
            case REVIEW_TAB: //复习
                ActionStat.reportClick(StatEvent.MAIN_PLAYBACK.eventId(), getPath());
                mCurrTab = REVIEW_TAB;
                break;
            case HOME_WORK: //作业
                ActionStat.reportClick(StatEvent.MAIN_HOMEWORK.eventId(), getPath());
                break;
            case ME_TAB: //我的
                ActionStat.reportClick(StatEvent.MAIN_PERSONCENTER.eventId(), getPath());
                mCurrTab = ME_TAB;
                break;
        }

    }

    /**
     * Number of lessons awaiting comment from the latest needComment result, or 0 when that result
     * is null.
     */
    int lessonSize = 0;
    /**
     * The pending delayed icon swap posted by changeIndicatorByIndex, kept so the next switch can
     * cancel it.
     */
    private Runnable mRunnable;
    /**
     * The tab the indicator shows, or -1 before the first changeIndicatorByIndex call.
     */
    private int lastIndex = -1;

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish on back does not run; the application object
        // handles the key instead.
        SharedObjects.INSTANCE.getApplication().handleBackPressed();
    }

    @Override
    public void onNewMessage(long session_id) {
        // Only logs the session id; no badge or view changes here.
        Logger.info(TAG, "onNewMessage, session: " + session_id);
    }

    /**
     * Called on each timer timeout to refresh canEnterLesson, which goCanEnterLesson reads later.
     */
    final void updateAsync() {
        canEnterLesson.update(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 课程列表视图还没有构造好 , 忽略消息
        if (mViewPager == null) {
            return;
        }
        // Without the go_to_main_activity extra the current pager item is used. Page 0 therefore
        // selects home even when review or me was shown, and page 2 selects homework. lesson_id is
        // only logged by selectItem.
        int index = intent.getIntExtra("go_to_main_activity", mViewPager.getCurrentItem());
        String lessonId = intent.getStringExtra("lesson_id");
        selectItem(index, lessonId);
    }

    @Override
    protected void onDestroy() {
        timer.stop();
        if (mNewMessageNotifyPresenter != null) {
            mNewMessageNotifyPresenter.stop();
        }
        super.onDestroy();
    }

    final void updateNetErrorNoticeBar() {
        // The bar shows while DensityUtils reports no network and hides otherwise. It is called
        // once at start and again on each NetStateEvent.
        mNetErrorNoticeBar.setVisibility(DensityUtils.isNetworkUnavailable(this) ? View.VISIBLE : View.GONE);
    }

    /**
     * Selects tab toItem as if its button were pressed; lessonId is the lesson the caller points at.
     */
    private void selectItem(int toItem, String lessonId) {
        Logger.info(TAG, "selectItem index = " + toItem + ", lessonId: " + lessonId);
        View tab = null;
        // Only ids 0 to 3 map to a tab; CLASSROOM_TAB or any other value leaves tab null and
        // nothing happens.
        switch (toItem) {
            case HOME_PAGE_TAB:
                tab = mHomePageTab;
                break;
            case REVIEW_TAB:
                tab = mReviewTab;
                break;
            case HOME_WORK:
                tab = mHomeWorkTab;
                break;
            case ME_TAB:
                tab = mMeTab;
                break;
            default:
                break;
        }
        if (tab != null) {
            // Reusing the click handler keeps the page, the ChangeURL message and the indicator
            // the same as for a real tap.
            mTabOnClickListener.onClick(tab);
        }
    }

    /**
     * CShowMainTab shows devider_line2 and linearLayout1, and CHideMainTab hides them. Any other
     * value changes nothing.
     */
    final void onWebControl(WebControl control) {
        if (control.control == WebControl.CShowMainTab) {
            findViewById(R.id.devider_line2).setVisibility(View.VISIBLE);
            findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
        } else if (control.control == WebControl.CHideMainTab) {
            findViewById(R.id.devider_line2).setVisibility(View.GONE);
            findViewById(R.id.linearLayout1).setVisibility(View.GONE);
        }

    }

    /**
     * Handles each ArrangedLessonCommand: it marks page 0 for a refresh in instantiateItem, hides
     * the H5 overlay and clears bShowM, so later home clicks keep the overlay hidden.
     */
    static final class ArrangedLessonAction implements Action1 {

        private MainActivity activity;

        ArrangedLessonAction(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Object o) {
            Logger.debug("TApp:MainActivity", "subscribe ArrangedLessonCommand success..");
            activity.fragmentsUpdateFlag[0] = true;
            activity.mWebView.setVisibility(View.GONE);
            activity.bShowM = false;
        }
    }

    /**
     * flatMap step for needComment. It records the lesson count, then looks up each
     * LessonEvaluate's lesson and copies display fields onto it.
     */
    static final class NeedCommentFunc implements Func1 {
        final MainActivity activity;
        final List list;

        NeedCommentFunc(MainActivity activity, List list) {
            this.activity = activity;
            this.list = list;
        }

        @Override
        public Object call(Object o) {
            List lessonEvaluates = (List) o;
            // lessonSize is set before any lookup starts, so the done check has its target from
            // the first item on.
            activity.lessonSize = (lessonEvaluates == null ? 0 : lessonEvaluates.size());
            // A null result emits one null item, which reaches NeedCommentDoneAction with both
            // counts at 0 and publishes the empty list without opening a dialog. An empty list
            // emits nothing, so the done check never runs and listEvaluate is left as it was.
            return lessonEvaluates == null ? Observable.just(null) : Observable.from(lessonEvaluates).flatMap(new Func1() {
                @Override
                public Object call(Object o) {
                    final LessonEvaluate evaluate = (LessonEvaluate) o;
                    // flatMap merges the lookups, so results may arrive in any order. The
                    // evaluateSize increment and list.add run before observeOn, on the thread the
                    // lookup emits on.
                    return CourseManager.INSTANCE().getLessonById(evaluate.getLessonId()).map(new Func1() {
                        @Override
                        public Object call(Object o) {
                            Lesson lesson = (Lesson) o;
                            // For example, with 3 lessons the third finished lookup brings
                            // evaluateSize to 3, which matches lessonSize, and the list then holds
                            // all three entries.
                            activity.evaluateSize++;
                            evaluate.setLessonType(lesson.getType().getCode());
                            evaluate.setSubject(lesson.getSubject().getDesc());
                            evaluate.setLessonTitle(lesson.getTitle());
                            evaluate.setEndTime(lesson.getEndTime());
                            list.add(evaluate);
                            return evaluate;
                        }
                    });
                }
            });
        }
    }

    static final class WebControlAction implements Action1 {

        private MainActivity activity;

        WebControlAction(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Object o) {
            final WebControl control = (WebControl) o;
            activity.onWebControl(control);
        }
    }

    /**
     * Like the other error actions below, it ignores the activity passed in and only logs the
     * throwable.
     */
    static final class WebControlErrorAction implements Action1 {

        WebControlErrorAction(MainActivity activity) {
        }

        @Override
        public void call(Object o) {
            final Throwable e = (Throwable) o;
            Logger.debug("TApp:MainActivity", "WebControl failed.", e);
        }
    }

    static final class NetStateAction implements Action1 {

        private MainActivity activity;

        NetStateAction(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Object o) {
            final AndroidCommand cmd = (AndroidCommand) o;
            // AndroidCommand covers more than network changes; only NetStateEvent instances
            // refresh the bar.
            if (cmd instanceof NetStateEvent) {
                activity.updateNetErrorNoticeBar();
            }
        }
    }

    static final class NetStateErrorAction implements Action1 {

        NetStateErrorAction(MainActivity activity) {
        }

        @Override
        public void call(Object o) {
            final Throwable e = (Throwable) o;
            Logger.info("TApp:MainActivity", "BaseAndroidCommand failed.", e);
        }
    }

    static final class HomeworkNumAction implements Action1 {

        private MainActivity activity;

        HomeworkNumAction(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Object o) {
            final HomeworkNumEvent event = (HomeworkNumEvent) o;
            // The dot shows for a num above 0 and hides for 0 or any negative count.
            activity.mHomeworkMessageRoundTips.setVisibility(event.num <= 0 ? View.GONE : View.VISIBLE);
        }
    }

    static final class ArrangedLessonErrorAction implements Action1 {

        ArrangedLessonErrorAction(MainActivity activity) {
        }

        @Override
        public void call(Object o) {
            final Throwable e = (Throwable) o;
            Logger.debug("TApp:MainActivity", "subscribe ArrangedLessonCommand exception.", e);
        }
    }

    static final class HomeworkNumErrorAction implements Action1 {

        HomeworkNumErrorAction(MainActivity activity) {
        }

        @Override
        public void call(Object o) {
            final Throwable e = (Throwable) o;
            Logger.info("TApp:MainActivity", "subscribe NoHomeworkNumCommand exception.", e);
        }
    }

    static final class EvaluateDialogEventAction implements Action1 {

        private MainActivity activity;

        EvaluateDialogEventAction(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Object o) {
            ClassEvent classEvent = (ClassEvent) o;
            // Other ClassEvent types are ignored. The lesson param goes to the dialog as the
            // intent extra lesson.
            if (classEvent.getType() == ClassEvent.ClassEventType.evaluateDialog) {
                Lesson lesson = (Lesson) classEvent.getParam("lesson");
                Intent intent = new Intent(activity, WebViewDialogActivity.class);
                intent.putExtra("lesson", lesson);
                activity.startActivity(intent);
            }
        }
    }

    static final class EvaluateDialogErrorAction implements Action1 {

        EvaluateDialogErrorAction(MainActivity activity) {
        }

        @Override
        public void call(Object o) {
            final Throwable e = (Throwable) o;
            Logger.info("TApp:MainActivity", "subscribe evaluateDialogCommand exception.", e);
        }
    }

    /**
     * Bridges each CountdownTimer timeout to updateAsync.
     */
    static final class UpdateTimeoutListener implements CountdownTimer.TimeoutListener {

        private MainActivity activity;

        UpdateTimeoutListener(MainActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onTimeout() {
            activity.updateAsync();
        }
    }

    static final class NeedCommentDoneAction implements Action1 {
        private MainActivity activity;
        private List results;

        NeedCommentDoneAction(MainActivity activity, List list) {
            this.activity = activity;
            results = list;
        }

        @Override
        public void call(Object o) {
            // Runs after every emitted item, but only acts on the item that makes evaluateSize
            // equal lessonSize. The list reaches WebViewDialogActivity through a static field
            // rather than the intent, and the dialog opens only when the list is not empty.
            if (activity.evaluateSize == activity.lessonSize) {
                WebViewDialogActivity.listEvaluate = results;
                if (results.size() > 0) {
                    Intent intent = new Intent(activity, WebViewDialogActivity.class);
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Items are already handled by NeedCommentDoneAction through doOnNext, so the subscriber
     * itself does nothing with them.
     */
    static final class NeedCommentNextAction implements Action1 {

        NeedCommentNextAction(MainActivity activity) {
        }

        @Override
        public void call(Object o) {
        }
    }

    /**
     * A failed lookup increments evaluateSize like a success does, so the size check in
     * NeedCommentDoneAction still counts it.
     */
    static final class NeedCommentErrorAction implements Action1 {

        private MainActivity activity;

        NeedCommentErrorAction(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Object o) {
            final Throwable e = (Throwable) o;
            activity.evaluateSize++;
            Logger.info("TApp:MainActivity", "subscribe lessonEvaluate exception.", e);
        }
    }
}
