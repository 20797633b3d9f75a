/*
 * Shows messages in a RecyclerView. The owner hands a list to setData, which copies it into the
 * adapter's own list and redraws every row. Each row binds the message's create time and the
 * payload member of the message's JSON form.
 */
package com.yy.android.tutor.biz.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.yy.android.tutor.biz.message.Message;
import com.yy.android.tutor.student.R;

import java.util.ArrayList;
import java.util.List;

/** Rows of MessageActivity: each message's time and its payload as the server sent it. */
class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {
    private final Context context;
    private final List<Message> messages = new ArrayList<Message>();

    MessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach the rows until
     * setData is called again; a null list makes addAll throw.
     */
    void setData(List<Message> data) {
        messages.clear();
        messages.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Message message = messages.get(position);
        // A message with no create time shows an empty time instead of failing; otherwise the time
        // is shown to the minute as year-month-day hour:minute.
        holder.time.setText(message.getCreateTime() == null ? "" : message.getCreateTime().toString("yyyy-MM-dd HH:mm"));
        // The payload is shown as raw JSON text; if the message's JSON has no payload member, the
        // row's content is left empty.
        JsonElement payload = message.toJson().getAsJsonObject().get("payload");
        holder.content.setText(payload == null ? "" : payload.toString());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView content;

        Holder(View view) {
            super(view);
            time = (TextView) view.findViewById(R.id.message_time);
            content = (TextView) view.findViewById(R.id.message_content);
        }
    }
}
