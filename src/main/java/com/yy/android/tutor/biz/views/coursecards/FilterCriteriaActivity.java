/*
 * Screen where the user picks subject, time and tag filters and then opens
 * FilteredReplayListActivity with the choices. init builds the three Criteria, adds their views to
 * the parent layout and wires the back and search clicks. On search, each criterion's selected
 * positions go into the intent, together with a title string that getCriteria assembles through
 * CriteriaAppender and CriteriaItemAppender.
 */
package com.yy.android.tutor.biz.views.coursecards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jakewharton.rxbinding.view.RxView;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;

import rx.Observable;
import rx.functions.Action1;

/**
 * 回顾-筛选栏
 */
public class FilterCriteriaActivity extends BaseActivity {
    private LinearLayout mParentLayout;
    private TitleBar mTitleBar;

    private Button mSearchBtn;

    /**
     * Built in init; read when search is clicked to fill the intent extras and the title.
     */
    private Criteria mSubjectCriteria;
    private Criteria mTimeCriteria;
    private Criteria mTagCriteria;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_criteria_activity);

        mSearchBtn = (Button)findViewById(R.id.search_btn);
        mParentLayout = (LinearLayout)findViewById(R.id.parent_layout);
        mTitleBar = (TitleBar)findViewById(R.id.title_bar);

        // init needs the views found above, so it must run after these lookups.
        init();
    }

    private void init() {
        mTitleBar.getCenterText().setText(getString(R.string.criteria_title));
        mTitleBar.getCenterText().setVisibility(View.VISIBLE);
        mTitleBar.getLeftText().setVisibility(View.VISIBLE);
        // The left title-bar text acts as back: a click finishes the activity; click errors are
        // ignored.
        RxView.clicks(mTitleBar.getLeftText()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object aVoid) {
                finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
            }
        });

        mSubjectCriteria = Criteria
                .create(this)
                .setTitle(getString(R.string.criteria_subject))
                .setMode(1)
                .setItems(getResources().getStringArray(R.array.criteria_subject_content));

        mTimeCriteria = Criteria.create(this).setTitle(getString(R.string.criteria_time)).setMode(0)
                .setItems(getResources().getStringArray(R.array.criteria_time_content));

        mTagCriteria = Criteria.create(this).setTitle(getString(R.string.criteria_tag)).setMode(1)
                .setItems(getResources().getStringArray(R.array.criteria_tag_content));

        // Each view is inserted at index 1, pushing the earlier ones down, so the final order from
        // index 1 is subject, time, tag.
        mParentLayout.addView(mTagCriteria.getView(), 1);
        mParentLayout.addView(mTimeCriteria.getView(), 1);
        mParentLayout.addView(mSubjectCriteria.getView(), 1);

        final FilterCriteriaActivity activity = this;
        RxView.clicks(mSearchBtn).subscribe(new Action1<Object>() {
            @Override
            public void call(Object aVoid) {
                Intent intent = new Intent(activity, FilteredReplayListActivity.class);
                // toArray gives an Object[], which goes in as a Serializable extra. The receiver
                // reads subject_criteria, date_criteria and tags_criteria.
                intent.putExtra("subject_criteria", mSubjectCriteria.getSelectedPositions().toArray());
                intent.putExtra("date_criteria", mTimeCriteria.getSelectedPositions().toArray());
                intent.putExtra("tags_criteria", mTagCriteria.getSelectedPositions().toArray());

                // Title text made of the search prefix followed by each selected item's text, bold
                // and quoted.
                intent.putExtra("title_tag", getCriteria().toString());

                startActivity(intent);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
            }
        });
    }

    /**
     * Walks the three criteria in subject, time, tag order; Observable.just and from emit
     * synchronously here, so the builder is complete when returned. Errors are swallowed.
     */
    private StringBuilder getCriteria() {
        StringBuilder builder = new StringBuilder("搜索 ");

        Observable.just(mSubjectCriteria, mTimeCriteria, mTagCriteria)
            .subscribe(new CriteriaAppender(this, builder), new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                }
        });
        return builder;
    }
}
