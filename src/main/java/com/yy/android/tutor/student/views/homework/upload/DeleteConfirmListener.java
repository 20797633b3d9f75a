/*
 * Posts a DeleteImageEvent when a deletion is confirmed; HomeWorkUploadActivity removes the image
 * on the main thread.
 */
package com.yy.android.tutor.student.views.homework.upload;

import android.support.v7.widget.RecyclerView;

import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.student.views.homework.ConfirmDialog;

final class DeleteConfirmListener implements ConfirmDialog.OnConfirmListener {
    private ConfirmDialog dialog;
    private RecyclerView.ViewHolder viewHolder;


    DeleteConfirmListener(ImageViewHolder holder, ConfirmDialog dialog, RecyclerView.ViewHolder viewHolder) {
        this.dialog = dialog;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onConfirm() {
        this.dialog.dismiss();
        DeleteImageEvent event = new DeleteImageEvent();
        // Read now, not when the dialog opened, because earlier deletions may have moved this
        // tile.
        event.position = this.viewHolder.getAdapterPosition();
        EventBus.getInstance().post(event);
    }
}
