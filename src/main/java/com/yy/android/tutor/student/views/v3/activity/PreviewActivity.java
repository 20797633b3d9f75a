package com.yy.android.tutor.student.views.v3.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.base.BaseFragmentActivity;
import com.yy.android.tutor.common.views.controls.SwipeControllableViewPager;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.v3.fragment.PreviewFragmentV3;

/**
 * Hosts the preview web page in a one-page pager. The adapter reads url when it first builds that
 * page.
 */
public class PreviewActivity extends BaseFragmentActivity {
    private static final String TAG = "FeedbackH5Activity";
    private static final int HOME_PAGE_TAB = 0;
    private static final int TABS_COUNT = 1;

    private SwipeControllableViewPager mViewPager;
    private FragmentPagerAdapter mFragmentPagerAdapter;
    // 各页面Fragment列表缓存
    Fragment[] mFragmentList = new Fragment[TABS_COUNT];
    /**
     * Indexed by position modulo its own length (4). A true entry triggers one fragment swap in
     * instantiateItem.
     */
    boolean[] fragmentsUpdateFlag = { false, false, false, false, };
    String url;
    FragmentManager mFragmentManager;
    PreviewFragmentV3 mPreviewFragmentV3;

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
        mFragmentPagerAdapter = new PreviewActivity$1(this, mFragmentManager);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.setCurrentItem(HOME_PAGE_TAB);
    }
}
