package com.yy.android.tutor.common.views.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter of the wrong-question list: an optional header view, then the items. How an item
 * looks is left to an {@link ItemBinder} (the screen's helper); the adapter keeps the list and
 * tells the grid which rows take a whole line ({@link #getSpanType}).
 */
public class ExerciseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Span type of a row that fills a whole grid line (the header, a date row). */
    public static final int SPAN_FULL = 1;
    /** Span type of a row that takes one grid cell. */
    public static final int SPAN_SINGLE = 0;

    /** View type of the header view. */
    public static final int TYPE_HEADER = -1;

    /** Makes and fills the item views. */
    public interface ItemBinder<T> {
        /** The view type of an item (not {@link #TYPE_HEADER}). */
        int getItemViewType(T item);

        /** True when the item fills a whole grid line. */
        boolean isFullSpan(T item);

        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        void onBindViewHolder(RecyclerView.ViewHolder holder, T item, int position);
    }

    private static final class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    protected final Context context;
    private final ItemBinder<T> binder;
    private final List<T> data = new ArrayList<>();
    private View headerView;

    public ExerciseAdapter(Context context, ItemBinder<T> binder) {
        this.context = context;
        this.binder = binder;
    }

    /** Puts a view above the items; null removes it. */
    public void addHeaderView(View view) {
        this.headerView = view;
        notifyDataSetChanged();
    }

    /** Replaces the items (the list is copied) and redraws. */
    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    /** The item at an adapter position, or null for the header. */
    public T getItem(int position) {
        int index = position - headerCount();
        return index >= 0 && index < data.size() ? data.get(index) : null;
    }

    /** {@link #SPAN_FULL} for the header and for full-line items, else {@link #SPAN_SINGLE}. */
    public int getSpanType(int position) {
        if (position < headerCount()) {
            return SPAN_FULL;
        }
        T item = getItem(position);
        return item != null && binder.isFullSpan(item) ? SPAN_FULL : SPAN_SINGLE;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        return binder.getItemViewType(getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            FrameLayout box = new FrameLayout(parent.getContext());
            box.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderHolder(box);
        }
        return binder.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ViewGroup box = (ViewGroup) holder.itemView;
            if (box.getChildAt(0) != headerView) {
                box.removeAllViews();
                if (headerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) headerView.getParent()).removeView(headerView);
                }
                box.addView(headerView);
            }
            return;
        }
        binder.onBindViewHolder(holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return headerCount() + data.size();
    }
}
