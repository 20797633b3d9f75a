/*
 * Hosts the student's main screen: a three-page swipeable pager with a top tab bar, message and
 * profile buttons, and a notice bar that shows while the network is unavailable. Page changes,
 * whether from swipes or tab taps, reach changeIndicatorByIndex through onPageSelected, which
 * restyles the tabs and reports a stat event. The fragment array is shared with
 * StudentPagerAdapter, which fills it lazily. selectItem reads the first slot of that array to
 * scroll the lesson list to a lesson's start time. The net-state subscription opened in onCreate
 * is released in onDestroy.
 */
package com.yy.android.tutor.student.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.views.MessageCategoryActivity;
import com.yy.android.tutor.biz.views.PageLifecycle;
import com.yy.android.tutor.biz.views.ActivityEvent;
import com.yy.android.tutor.biz.views.BizPermissionHelper;
import com.yy.android.tutor.biz.views.coursecards.LessonCardFragment;
import com.yy.android.tutor.biz.message.AppSession;
import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.common.AppContext;
import com.yy.android.tutor.common.commands.BaseAndroidCommand;
import com.yy.android.tutor.common.commands.NetStateChangedCommand;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.RxUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.base.BaseFragmentActivity;
import com.yy.android.tutor.common.views.controls.SwipeControllableViewPager;
import com.yy.android.tutor.student.R;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 主页面activity
 * 
 */
public class StudentMainActivity extends BaseFragmentActivity {

	private static final String TAG = "StudentMainActivity";

	private final static int LEFT_TAB = 0;
	private final static int MID_TAB = 1;
	private final static int RIGHT_TAB = 2;

	/**
	 * Sizes mFragmentList, which the pager adapter indexes 0 to 2; the adapter's getCount returns
	 * 3 on its own, so both must change together.
	 */
	private final static int TABS_COUNT = 3;

	/**
	 * Bus subscription for net-state commands opened by checkNetStatus and released in onDestroy.
	 */
	private Subscription mAndroidCommandSubscription;

	private SwipeControllableViewPager mViewPager;
	/**
	 * Package-private so StudentPagerAdapter can cache each page's fragment here by tab index; a
	 * slot stays null until the adapter first builds that page.
	 */
	Fragment[] mFragmentList = new Fragment[TABS_COUNT];

	private ImageButton messageButton;
	private ImageButton meButton;

	private Button leftButton;
	private Button midButton;
	private Button rightButton;

	private View leftIndicator;
	private View midIndicator;
	private View rightIndicator;

	private RelativeLayout mNetErrorNoticeBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because its findViewById lookups depend on it.
		setContentView(R.layout.student_main_activity);
		Logger.info(TAG, "parent main Activity on created");
		initViews();
		// Runs after initViews because updateNetErrorNoticeBar uses the notice bar that initViews
		// looks up.
		checkNetStatus();
		checkBizPermission();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 课程列表视图还没有构造好 , 忽略消息
		if (mViewPager == null) {
			return;
		}

		// Without a go_to_main_activity extra the pager stays on its current page; a missing
		// lesson_id arrives as null and is passed on to selectItem unchanged.
		int index = intent.getIntExtra("go_to_main_activity", mViewPager.getCurrentItem());
		String lessonId = intent.getStringExtra("lesson_id");
		selectItem(index, lessonId);
	}

	private void selectItem(int index, final String lessonId) {
		Logger.info(TAG, "selectItem index = " + index + ",lessonId: " + lessonId);
		// Switches the page first, then loads the lesson asynchronously and, on the main thread,
		// scrolls the first tab's lesson list to the lesson's begin time.
		mViewPager.setCurrentItem(index);
		CourseManager.INSTANCE().getLessonById(lessonId).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Lesson>() {

					@Override
					public void call(Lesson lesson) {
						// The cast relies on the adapter having built page 0, which stores a
						// LessonCardFragment in that slot.
						Logger.info(TAG, "get Lesson success");
						((LessonCardFragment) mFragmentList[LEFT_TAB]).scrollToTime(lesson
								.getBeginTime());
					}

				}, new Action1<Throwable>() {

					@Override
					public void call(Throwable throwable) {
						// A failed lookup is only logged; the page chosen above stays selected.
						Logger.error(TAG, "get Lesson error :", throwable);
					}

				});
	}

	@Override
	public void finish() {
		Logger.info(TAG, "finished main activity");
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Back handling is delegated to the application object and super is not called, so the
		// activity is not finished here by default.
		AppContext.INSTANCE.getApplication().handleBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops net-state callbacks from touching this activity's views after it is destroyed.
		RxUtils.unsubscribe(mAndroidCommandSubscription);
	}

	private void initViews() {

		messageButton = (ImageButton) findViewById(R.id.message_button);
		messageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionStat.reportAction(StatEvent.MAIN_MESSAGE.eventId(), "enter", getPath(), null);
				goToMessageActivity();
			}
		});

		meButton = (ImageButton) findViewById(R.id.me_button);
		meButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionStat.reportAction(StatEvent.MAIN_PERSONCENTER.eventId(), "enter", getPath(), null);
				goToMeActivity();
			}
		});

		leftIndicator = findViewById(R.id.left_tab_indicator);
		midIndicator = findViewById(R.id.mid_tab_indicator);
		rightIndicator = findViewById(R.id.right_tab_indicator);

		leftButton = (Button) findViewById(R.id.left_tab_button);
		midButton = (Button) findViewById(R.id.mid_tab_button);
		rightButton = (Button) findViewById(R.id.right_tab_button);

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchToView(LEFT_TAB);
			}
		});

		midButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchToView(MID_TAB);
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchToView(RIGHT_TAB);
			}
		});

		mNetErrorNoticeBar = (RelativeLayout) findViewById(R.id.net_error_notice_bar);

		mViewPager = (SwipeControllableViewPager) findViewById(R.id.course_view_pager);
		// Keeps one neighbour page on each side created, so from the middle tab all three pages
		// stay built.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setSwipeEnabled(true);

		// The adapter receives the activity so it can store the fragments it creates in
		// mFragmentList.
		StudentPagerAdapter adapter = new StudentPagerAdapter(this, getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		// Both swipes and setCurrentItem calls land here, which keeps the tab styling in step with
		// the visible page.
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changeIndicatorByIndex(position);
			}
		});
		// onPageSelected is not called for the starting page, so the first tab is styled here,
		// which also reports the course-plan stat once.
		changeIndicatorByIndex(LEFT_TAB);

	}

	private void switchToView(int which) {
		// Example: tapping the left tab while page 0 is showing leaves the page unchanged, so the
		// restyle and stat report happen in this method instead.
		boolean samePage = mViewPager.getCurrentItem() == which;
		mViewPager.setCurrentItem(which);
		// The indicator is updated here directly only when the page does not change, since
		// otherwise onPageSelected updates it.
		if (samePage) {
			changeIndicatorByIndex(which);
		}
	}

	private void changeIndicatorByIndex(int index) {
		// Each case shows one indicator with the selected text colour and resets the other two; an
		// unknown index changes nothing. A stat event is reported on every call, including re-taps
		// of the current tab.
		switch (index) {
		case LEFT_TAB:
			ActionStat.reportAction(StatEvent.MAIN_COURSEPLAN.eventId(), "", getPath(), null);
			leftIndicator.setVisibility(View.VISIBLE);
			leftButton.setTextColor(getResources().getColor(R.color.top_bar_text_selected_color));
			rightIndicator.setVisibility(View.INVISIBLE);
			rightButton.setTextColor(getResources().getColor(R.color.top_bar_text_normal_color));
			midIndicator.setVisibility(View.INVISIBLE);
			midButton.setTextColor(getResources().getColor(R.color.top_bar_text_normal_color));
			break;

		case MID_TAB:
			ActionStat.reportAction(StatEvent.MAIN_COURSESUMMARIZE.eventId(), "", getPath(), null);
			midIndicator.setVisibility(View.VISIBLE);
			midButton.setTextColor(getResources().getColor(R.color.top_bar_text_selected_color));
			leftIndicator.setVisibility(View.INVISIBLE);
			leftButton.setTextColor(getResources().getColor(R.color.top_bar_text_normal_color));
			rightIndicator.setVisibility(View.INVISIBLE);
			rightButton.setTextColor(getResources().getColor(R.color.top_bar_text_normal_color));
			break;

		case RIGHT_TAB:
			ActionStat.reportAction(StatEvent.MAIN_PLAYBACK.eventId(), "", getPath(), null);
			rightIndicator.setVisibility(View.VISIBLE);
			leftIndicator.setVisibility(View.INVISIBLE);
			rightButton.setTextColor(getResources().getColor(R.color.top_bar_text_selected_color));
			leftButton.setTextColor(getResources().getColor(R.color.top_bar_text_normal_color));
			midIndicator.setVisibility(View.INVISIBLE);
			midButton.setTextColor(getResources().getColor(R.color.top_bar_text_normal_color));
			break;

		default:
			break;

		}
	}

	private void goToMeActivity() {
		final Intent intent = new Intent(this, StudentProfileActivity.class);
		startActivity(intent);
	}

	private void goToMessageActivity() {
		final Intent intent = new Intent(this, MessageCategoryActivity.class);
		startActivity(intent);
	}
	
	/* 网络当前状态，有变化后通知用户 */
	private void checkNetStatus() {
		/* 初始化 ui 显示 */
		updateNetErrorNoticeBar();
		/* 监听 net status 变化事件 */
		mAndroidCommandSubscription = EventBus.getInstance().toObservable(BaseAndroidCommand.class, this)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Object>() {
					@Override
					public void call(Object obj) {
						BaseAndroidCommand intent = (BaseAndroidCommand) obj;
						// Other BaseAndroidCommand types on the bus are ignored; only net-state
						// changes refresh the bar.
						if (intent instanceof NetStateChangedCommand) {
							updateNetErrorNoticeBar();
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Logger.error(TAG, "BaseAndroidCommand failed.", throwable);
					}
				});
	}

	private void updateNetErrorNoticeBar() {
		// Queries the session's network state on each call instead of reading it from the command,
		// so the bar reflects the state at delivery time.
		mNetErrorNoticeBar.setVisibility(AppSession.isNetworkUnavailable(StudentMainActivity.this) ? View.VISIBLE : View.GONE);
	}

	private void checkBizPermission() {
		// The permission check runs only for users whose test-device flag equals 1.
		if (AppSession.getCurrentUser().getTestDevice() == 1) {
			BizPermissionHelper.checkPermission(false, this, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Posts lifecycle events under the name MainActivity, which lets bus listeners track
		// whether the main screen is in the foreground.
		EventBus.getInstance().post(new ActivityEvent("MainActivity", PageLifecycle.RESUMED));
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getInstance().post(new ActivityEvent("MainActivity", PageLifecycle.PAUSED));

	}

}
