/*
 * Supplies the three pages of the main screen's pager, creating each fragment on first request and
 * caching it in the owning activity's mFragmentList. Index 0 is the lesson card list, 1 the course
 * summary and 2 playback; the activity relies on slot 0 holding the lesson card fragment.
 */
package com.yy.android.tutor.student.views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yy.android.tutor.biz.views.coursecards.CourseSummaryFragment;
import com.yy.android.tutor.biz.views.coursecards.LessonCardFragment;
import com.yy.android.tutor.biz.views.coursecards.PlaybackFragment;
import com.yy.android.tutor.common.utils.Logger;

final class StudentPagerAdapter extends FragmentPagerAdapter {
	private StudentMainActivity activity;

    StudentPagerAdapter(StudentMainActivity activity,FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }
    
    @Override
    public Fragment getItem(int index) {
        Fragment fragment = null;
        // An index outside 0 to 2 returns null; the upper bound matches getCount.
        if (index>=0&&index<3) {
        	Logger.info("StudentMainActivity","mFragViewPager.getItem, idx: " + index);
            // Reusing the cached instance keeps the activity's reference and the pager's page the
            // same object.
            if (activity.mFragmentList[index] != null) {
                fragment = activity.mFragmentList[index];
            } else {
                switch (index) {
                	case 0:
                		fragment = new LessonCardFragment();
                		break;
                	case 1:
                		fragment = new CourseSummaryFragment();
                		break;
                	case 2:
                		fragment = new PlaybackFragment();
                		break;
                	default:
                		break;
                }
                activity.mFragmentList[index] = fragment;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at three pages; must agree with TABS_COUNT in the activity.
        return 3;
    }

}
