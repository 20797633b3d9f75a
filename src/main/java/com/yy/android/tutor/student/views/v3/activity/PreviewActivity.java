/*
 * Shows one preview web page in a pager that cannot be swiped. The page address comes from the
 * "WEBURL" intent extra and is stored in url before initView installs PreviewPagerAdapter. The
 * adapter builds the preview fragment lazily, gives it url through its arguments and keeps it in
 * mFragmentList. That cache, the update flags and the fragment manager are fields of the activity,
 * read and written directly by the adapter.
 */
package com.yy.android.tutor.student.views.v3.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ViewGroup;

import com.yy.android.tutor.biz.views.v2.CourseTableFragment;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.base.BaseFragmentActivity;
import com.yy.android.tutor.common.views.controls.SwipeControllableViewPager;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.v3.fragment.PreviewFragmentV3;

public class PreviewActivity extends BaseFragmentActivity {
    private static final String TAG = "FeedbackH5Activity";
    private static final int HOME_PAGE_TAB = 0;
    private static final int TABS_COUNT = 1;

    private SwipeControllableViewPager mViewPager;
    private FragmentPagerAdapter mFragmentPagerAdapter;
    // 各页面Fragment列表缓存
    Fragment[] mFragmentList = new Fragment[TABS_COUNT];
    /**
     * Four flags, all false at start, for a single tab. Lookups use position modulo the array
     * length, so index 0 is read for position 0.
     */
    boolean[] fragmentsUpdateFlag = { false, false, false, false, };
    String url;
    FragmentManager mFragmentManager;
    PreviewFragmentV3 mPreviewFragmentV3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_web_pager_activity);
        // A missing extra yields null here, and the fragment is then handed a null "url_tag".
        url = getIntent().getStringExtra("WEBURL");
        Logger.info(TAG, "onCreate, url: " + url);
        initView();
    }

    private void initView() {
        mFragmentManager = getSupportFragmentManager();
        mViewPager = (SwipeControllableViewPager) findViewById(R.id.v3_web_view_pager);
        mViewPager.setSwipeEnabled(false);
        mFragmentPagerAdapter = new PreviewPagerAdapter(this, mFragmentManager);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.setCurrentItem(HOME_PAGE_TAB);
    }

    // Pager adapter serving the single preview web page of PreviewActivity
    static final class PreviewPagerAdapter extends FragmentPagerAdapter {
        private PreviewActivity activity;
        PreviewPagerAdapter(PreviewActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public final Fragment getItem(int position) {
            // The range check admits position 0 alone; other positions get null.
            if (position >= 0 && position <= 0) {
                Log.d("FeedbackH5Activity", "mFragViewPager.getItem, idx: " + position);
                Fragment fragment = null;
                if (activity.mFragmentList[position] != null) {
                    fragment = activity.mFragmentList[position];
                } else {
                    switch(position) {
                    case 0:
                        activity.mPreviewFragmentV3 = new PreviewFragmentV3();
                        Bundle bundle = new Bundle();
                        bundle.putString("url_tag", activity.url);
                        // Besides the address, the fragment is told through "web_need_token" that
                        // the page needs a token.
                        bundle.putBoolean("web_need_token", true);
                        activity.mPreviewFragmentV3.setArguments(bundle);
                        fragment = activity.mPreviewFragmentV3;
                        break;
                    default:
                        break;
                    }
                }

                // Writing back on a cache hit stores the same instance again, so the slot never
                // changes after first creation.
                activity.mFragmentList[position] = fragment;
                return fragment;
            }

            return null;
        }

        @Override public final int getItemPosition(Object object) {
            // Returning POSITION_NONE for every object forces the pager to drop and re-instantiate
            // the page whenever the adapter reports a data change.
            return POSITION_NONE;
        }

        @Override
        public final int getCount() {
            return 1;
        }

        @Override public final  Object instantiateItem(ViewGroup container, int position) {
            // The superclass reuses a fragment the manager already holds under its tag. getItem is
            // consulted only when there is none.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            String fragmentTag = fragment.getTag();
            Log.d("FeedbackH5Activity", "instantiateItem fragmentTag = " + fragmentTag);
            // When the flag for this position is set and the fragment is not a
            // CourseTableFragment, the found fragment is replaced by the cached one. The
            // replacement is added under the original tag into the same container in a single
            // commit. Clearing the flag afterwards keeps the next call from repeating the swap.
            if (activity.fragmentsUpdateFlag[position % activity.fragmentsUpdateFlag.length]
                && !(fragment instanceof CourseTableFragment)) {
                // 这里需要恢复被修改的TAG
                FragmentTransaction ft = activity.mFragmentManager.beginTransaction();
                ft.remove(fragment);
                fragment = activity.mFragmentList[position
                        % activity.mFragmentList.length];
                ft.add(container.getId(), fragment, fragmentTag);
                ft.attach(fragment);
                ft.commit();

                activity.fragmentsUpdateFlag[position % activity.fragmentsUpdateFlag.length] = false;
            }

            return fragment;
        }
    }
}
