package com.yy.android.tutor.biz.views.coursecards;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The single row a lesson list shows while it has no lessons. */
public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View root) {
        super(root);
    }
}
