package com.yy.android.tutor.student.views.v3.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.base.BaseFragmentActivity;
import com.yy.android.tutor.common.views.controls.SwipeControllableViewPager;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.v3.fragment.FeedbackFragmentV3;

/**
 * Hosts the feedback web page in a one-page pager. The adapter reads url when it first builds that
 * page.
 */
public class FeedbackActivity extends BaseFragmentActivity {
    private static final String TAG = "FeedbackH5Activity";
    private static final int HOME_PAGE_TAB = 0;
    private static final int TABS_COUNT = 1;

    private SwipeControllableViewPager mViewPager;
    private FragmentPagerAdapter mFragmentPagerAdapter;
    // 各页面Fragment列表缓存
    Fragment[] mFragmentList = new Fragment[TABS_COUNT];
    /**
     * Indexed by position modulo its own length (4). A true entry makes instantiateItem swap in
     * the cached fragment once, then it resets to false.
     */
    boolean[] fragmentsUpdateFlag = { false, false, false, false, };
    String url;
    FragmentManager mFragmentManager;
    FeedbackFragmentV3 mFeedbackFragmentV3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_web_pager_activity);
        url = getIntent().getStringExtra("WEBURL");
        Logger.info(TAG, "onCreate, url: " + url);
        initView();
    }

    private void initView() {
        mFragmentManager = getSupportFragmentManager();
        mViewPager = (SwipeControllableViewPager) findViewById(R.id.v3_web_view_pager);
        mViewPager.setSwipeEnabled(false);
        mFragmentPagerAdapter = new FeedbackActivity$1(this, mFragmentManager);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.setCurrentItem(HOME_PAGE_TAB);
    }
}
