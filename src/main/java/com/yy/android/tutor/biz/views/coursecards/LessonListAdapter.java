package com.yy.android.tutor.biz.views.coursecards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.common.views.base.BaseRecyclerAdapter;

import org.joda.time.DateTime;

import java.util.List;

/**
 * A list of lessons; an empty list shows one row of view type 100 (the "no lessons" row).
 * Subclasses make the rows and say how a refreshed page replaces the items.
 */
public abstract class LessonListAdapter extends BaseRecyclerAdapter<Lesson, RecyclerView.ViewHolder> {
    static final int VIEW_TYPE_EMPTY = 100;

    public LessonListAdapter(Context context) {
        super(context);
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public abstract void setLessons(List<Lesson> lessons, DateTime lastModified);

    /** A refresh replaces the lessons; a further page is appended. */
    public void updateLessons(boolean isRefresh, List<Lesson> lessons, DateTime lastModified) {
        if (isRefresh) {
            setLessons(lessons, lastModified);
        } else {
            getItems().addAll(lessons);
            notifyDataChanged();
        }
    }

    @Override
    public int getItemCount() {
        return getItems().isEmpty() ? 1 : getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItems().isEmpty() ? VIEW_TYPE_EMPTY : 0;
    }
}
