package com.yy.android.tutor.common.views.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, holding the context and an inflater for its
 * subclasses, and an optional listener told when an item changes. VH names the subclass's main
 * holder; the adapter itself works on RecyclerView.ViewHolder so a subclass may mix holders.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told when an item changes (for example a selection). */
    public interface OnItemChangeListener {
        void onItemChanged();
    }

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items = new ArrayList<>();
    protected OnItemChangeListener itemChangeListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.itemChangeListener = listener;
    }

    /** Replaces the items and redraws the list; null empties it. */
    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
