/*
 * Shows a student's saved photos as one tab per subject, and starts only after the backend login
 * succeeds. Login success releases the login listener, binds the views and fetches the subject
 * codes for the current student's uid. A non-empty result builds one WrongTitleFragment per code
 * and places them in a tabbed pager with swiping turned off. An empty result shows the empty view.
 * A failure shows the network error view, whose reload button repeats the fetch. Activity results
 * are passed on to the subject page on screen.
 */
package com.yy.android.tutor.student.views.wrongtitle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.android.tutor.biz.models.WrongTitleManager;
import com.yy.android.tutor.biz.models.Student;
import com.yy.android.tutor.biz.models.Subject;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.controls.SwipeControllableViewPager;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.views.controls.NetworkErrorView;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.common.views.controls.tablayout.SlidingTabLayout;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.BkLoginFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WrongTitleActivity extends BkLoginFragmentActivity {
	private static final String TAG = "WrongTitleActivity";
	private LinearLayout emptyLinear;
	private RelativeLayout tabRelative;
	private TitleBar titleBar;
	private NetworkErrorView networkError;
	private TextView reload;

	private SlidingTabLayout mTabLayout;
	private String[] mTitles;
	/**
	 * Holds one fragment per subject from the latest subjectCodesInfo run. The adapter reads its
	 * count and its pages from this list.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<>();
	private SwipeControllableViewPager viewPager;

	/**
	 * Set only when the current user is a Student. The reload button reuses this value.
	 */
	private long mUid;
	private WrongTitlePagerAdapter mAdapter;

	@Override
	protected void onBkLoginSucceed() {
		processedAfterLogin();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wrong_title);
		// Without a session the page waits for the background login and builds itself in
		// onBkLoginSucceed.
		if (!checkBackgroundLogin()) {
			processedAfterLogin();
		}
	}

    private void initAfterLogin() {
	    initView();
	    User user = SharedObjects.INSTANCE.getCurrentUser();
	    // For any other user mUid stays 0 and no subjects are fetched, so the tab, empty and error
	    // views keep their layout state.
	    if (user != null && user instanceof Student) {
		    mUid = ((Student) user).getUid();
		    getStudentSubject(mUid);
	    }
    }

    void initView() {
	    mTabLayout = (SlidingTabLayout) findViewById(R.id.top_tabs);
	    tabRelative = (RelativeLayout) findViewById(R.id.tab_relativeLayout);
	    emptyLinear = (LinearLayout) findViewById(R.id.empty_linear);
	    titleBar = (TitleBar) findViewById(R.id.title_bar);
	    networkError = (NetworkErrorView) findViewById(R.id.network_error);
	    reload = (TextView) networkError.findViewById(R.id.reload);
	    viewPager = (SwipeControllableViewPager) getWindow().getDecorView().findViewById(R.id.view_pager);
	    // Swiping between subject pages is off, so setCurrentTab and the tab strip drive page
	    // changes.
	    viewPager.setSwipeEnabled(false);

	    titleBar.setLeftOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    WrongTitleActivity.this.finish();
		    }
	    });

	    reload.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    // Repeats the subject request with the uid captured after login.
			    getStudentSubject(mUid);
		    }
	    });
    }

	/**
	 * Activity的回调，应传递到Fragment里
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that arrive before any subjects have loaded are dropped, because no page exists
		// yet to receive them.
		if (mAdapter == null)
			return;
		Fragment currentFragment = mAdapter.getCurrentFragment();
		// Only the page the pager last made primary gets the result. The other subject pages never
		// see it.
		if (currentFragment != null)
			currentFragment.onActivityResult(requestCode, resultCode, data);
	}

	private void processedAfterLogin() {
		Logger.info(TAG, "processedAfterLogin");
		releaseBkLoginListener();
		initAfterLogin();
	}

	private void getStudentSubject(long uid) {
		// The request is tied to this activity's lifecycle. Results come back on the main thread
		// because both callbacks change view visibility.
		SubscriptionUtils.bindLifecycle(WrongTitleManager.getInstance().getStudentSubject(uid), this)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<int[]>() {
					@Override
					public void call(int[] subjects) {
						// A null or empty array counts as no subjects and shows the empty view.
						// The network error view is left as it was on that path.
						if (subjects != null && subjects.length > 0) {
							subjectCodesInfo(subjects);
							tabRelative.setVisibility(View.VISIBLE);
							emptyLinear.setVisibility(View.GONE);
							networkError.setVisibility(View.GONE);
						} else {
							emptyLinear.setVisibility(View.VISIBLE);
							tabRelative.setVisibility(View.GONE);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Logger.debug(TAG, "get Subject error" + throwable);
						// Hides the tabs and shows the error view with its reload button. The
						// empty view is left untouched.
						tabRelative.setVisibility(View.GONE);
						networkError.setVisibility(View.VISIBLE);
					}
				});
	}

	private void subjectCodesInfo(int[] subjectCodes) {
		if (subjectCodes.length > 1) {
			// Swaps the first two codes only when they are exactly 1 then 2, and the swap changes
			// the caller's array. For example, [1,2,3] becomes [2,1,3], while [2,1] and [3,1,2]
			// stay the same.
			if (subjectCodes[0] == 1 && subjectCodes[1] == 2) {
				int subjectTemp = subjectCodes[0];
				subjectCodes[0] = subjectCodes[1];
				subjectCodes[1] = subjectTemp;
			}
		}
		mTitles = new String[subjectCodes.length];
		mFragments.clear();
		// Removes fragments left in the manager from an earlier pass. This makes the new adapter
		// take its pages from mFragments instead of reusing fragments it finds by tag.
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		if (fragmentList != null && fragmentList.size() > 0) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			for (Fragment fragment : fragmentList) {
				transaction.remove(fragment);
			}
			transaction.commit();
		}
		for (int index = 0;index < subjectCodes.length; index++){
			// The title and the fragment are built from the same code in the same order, so tab i,
			// title i and fragment i always match.
			Subject subject = Subject.codeOf(subjectCodes[index]);
			mTitles[index] = subject.getDesc();
			mFragments.add(WrongTitleFragment.newInstance(subjectCodes[index]));
		}
		mAdapter = new WrongTitlePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		mTabLayout.setViewPager(viewPager);
		// Always opens on the first tab. When codes 1 and 2 both arrive in that order, the first
		// tab is code 2.
		mTabLayout.setCurrentTab(0);
	}

	private class WrongTitlePagerAdapter extends FragmentPagerAdapter {
		private Fragment currentFragment;
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Records the page on screen so that onActivityResult can reach it. The cast requires
			// every page to be a WrongTitleFragment.
			currentFragment = (WrongTitleFragment) object;
			super.setPrimaryItem(container, position, object);
		}

		public WrongTitlePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getCurrentFragment() {
			return currentFragment;
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Reads the title at the same index the fragment has in mFragments.
			return mTitles[position];
		}
	}
}
