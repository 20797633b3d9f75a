/*
 * Opens the image-source dialog when the add tile is tapped, passing the tile's holder on so that
 * the chosen item can launch the camera and report a stat.
 */
package com.yy.android.tutor.student.views.homework.upload;

import android.view.View;

final class AddClickListener implements View.OnClickListener {
    private AddImageViewHolder holder;

    AddClickListener(AddImageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        (new ChooseImageDialog(this.holder.context, new AddDialogListener(this.holder))).show();
    }
}
