/*
 * Signs the seed student into Session and opens the replay filter screen through TestApp. It picks
 * one option in two of the screen's groups and searches. It then waits for the result screen the
 * app starts and checks that it lists exactly one lesson.
 */
package com.yy.android.tutor.biz.views.coursecards;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yy.android.tutor.TestApp;
import com.yy.android.tutor.student.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The replay filter: the chosen subject and time ask the server for done lessons, listed as cards. */
@RunWith(RobolectricTestRunner.class)
public class ReplayFilterTest {

    private TestApp app;

    @Before
    public void setUp() throws Exception {
        app = TestApp.start(false);
        TestApp.signInSession();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void chosenCriteriaListTheDoneLesson() throws Exception {
        Activity filter = app.open(new Intent(TestApp.app(), FilterCriteriaActivity.class));
        ViewGroup groups = filter.findViewById(R.id.parent_layout);
        ((ViewGroup) groups.getChildAt(1)).getChildAt(2).performClick(); // subject: Mathematics
        ((ViewGroup) groups.getChildAt(2)).getChildAt(2).performClick(); // time: last month
        filter.findViewById(R.id.search_btn).performClick();

        Activity list = app.await(FilteredReplayListActivity.class);
        RecyclerView lessons = list.findViewById(R.id.list_view);
        // Waits until a CourseItemCard is actually laid out as the first child, so the count is
        // checked after the data has arrived.
        TestApp.waitFor(() -> lessons.getChildAt(0) instanceof CourseItemCard);
        assertEquals(1, lessons.getAdapter().getItemCount());
    }
}
