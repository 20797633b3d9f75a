/*
 * Turns replay entries into RecyclerView rows. setTags and setContents rebuild the one items list
 * from the server models through ReplayListModel.ReplayItem.of and then redraw the whole list.
 * onBindViewHolder fills a recycled row and gives it a fresh click listener. The type passed to
 * the constructor is only stored and handed back by getType; both setters work whatever it is.
 */
package com.yy.android.tutor.biz.views.player;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.android.tutor.common.rpc.wb.playback.ReplayContent;
import com.yy.android.tutor.common.rpc.wb.playback.ReplayTag;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal list of replay entries: the tags of the recording (type 0) or the contents of one
 * slide (type 2). Each entry shows the slide picture, its time and, for a tag, its text. A click
 * posts the entry's ReplayListModel.ReplayItem on the EventBus from the main handler.
 */
public class ReplayListAdapter extends RecyclerView.Adapter<ReplayListAdapter.ItemHolder> {

    /**
     * Kinds of list for the constructor's type argument; nothing in this adapter branches on them.
     */
    public static final int TYPE_TAGS = 0;
    public static final int TYPE_CONTENTS = 2;

    private final Handler mainHandler;
    private final int type;
    /**
     * Filled only by the two setters, each of which clears it first, so it holds the entries of
     * the last setter call alone.
     */
    private final List<ReplayListModel.ReplayItem> items = new ArrayList<ReplayListModel.ReplayItem>();

    public ReplayListAdapter(Handler mainHandler, int type) {
        this.mainHandler = mainHandler;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTags(List<ReplayTag> tags) {
        // Clearing before the null check means a null list empties the adapter rather than keeping
        // the old entries.
        items.clear();
        if (tags != null) {
            for (ReplayTag tag : tags) {
                items.add(ReplayListModel.ReplayItem.of(tag));
            }
        }
        // The whole list is redrawn because every entry may have changed; no per-item change
        // events are sent.
        notifyDataSetChanged();
    }

    public void setContents(List<ReplayContent> contents) {
        items.clear();
        if (contents != null) {
            for (ReplayContent content : contents) {
                items.add(ReplayListModel.ReplayItem.of(content));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.replay_list_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Final so the click listener can capture it; the listener is replaced on every bind, so a
        // recycled row posts the item it now shows.
        final ReplayListModel.ReplayItem item = items.get(position);
        ImageLoader.load(holder.itemView.getContext(), item.getUrl(), holder.image);
        holder.time.setText(formatTime(item.getTime()));
        // Tags carry text and contents are built with null text, so content rows hide the text
        // view with GONE and take no space for it.
        if (item.getText() != null) {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(item.getText());
        } else {
            holder.text.setVisibility(View.GONE);
        }
        // Visibility is set in both directions because a recycled row may still show the mark of
        // its previous item.
        holder.mark.setVisibility(item.isTeacherMark() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bus post is deferred to the handler's looper, after the click dispatch has
                // returned.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getInstance().post(item);
                    }
                });
            }
        });
    }

    /** mm:ss of a time in milliseconds. */
    static String formatTime(long millis) {
        // Whole seconds only, and minutes are not capped at 59: 125999 ms gives 125 s and "02:05",
        // and 3600000 ms gives "60:00".
        long seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    static final class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView time;
        final TextView text;
        final View mark;

        ItemHolder(View itemView) {
            super(itemView);
            // Each id must exist in replay_list_item; otherwise findViewById returns null and the
            // first bind fails.
            image = (ImageView) itemView.findViewById(R.id.replay_item_image);
            time = (TextView) itemView.findViewById(R.id.replay_item_time);
            text = (TextView) itemView.findViewById(R.id.replay_item_text);
            mark = itemView.findViewById(R.id.replay_item_mark);
        }
    }
}
