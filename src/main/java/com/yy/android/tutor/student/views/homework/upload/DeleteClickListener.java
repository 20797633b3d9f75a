/*
 * Asks for confirmation before an image is deleted. The confirm handler receives the tile's
 * RecyclerView holder rather than a position, so the position is read only when the user confirms.
 */
package com.yy.android.tutor.student.views.homework.upload;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.homework.ConfirmDialog;

final class DeleteClickListener implements View.OnClickListener {
    private ImageViewHolder holder;
    private RecyclerView.ViewHolder viewHolder;

    DeleteClickListener(ImageViewHolder holder, RecyclerView.ViewHolder viewHolder) {
        this.holder = holder;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Uses the holder's context, which comes from the tile's own view.
        ConfirmDialog dialog = ConfirmDialog.create(this.holder.context);
        dialog.setMessage(R.string.confirm_delete);
        dialog.setNegativeText(R.string.cancel);
        dialog.setPositiveText(R.string.delete);
        dialog.show();
        dialog.setOnConfirmListener(new DeleteConfirmListener(holder, dialog, this.viewHolder));
    }
}
