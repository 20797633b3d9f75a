/*
 * Acts on the choice made in the add-image dialog. Tag "1" starts the camera launcher, and tag "2"
 * starts the same launcher in album mode. Each of the two records a stat event through the tile's
 * holder. The host activity's onActivityResult handles results that carry
 * CameraLauncher.REQUEST_CODE.
 */
package com.yy.android.tutor.student.views.homework.upload;

import android.app.Activity;
import android.app.Dialog;

import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.common.views.camera.CameraLauncher;

final class AddDialogListener implements ChooseImageDialog.OnItemSelectedListener {
    private AddImageViewHolder holder;

    AddDialogListener(AddImageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onItemSelected(Dialog dialog, String tag) {
        if (tag.equals("1")) {
            int width = 20000;
            int height =  15000;

            // Both branches pass the same size, crop and output size to the launcher; only
            // useAlbum differs.
            CameraLauncher.from((Activity)this.holder.context).setSize(width, height).setCrop(true).setOutputSize(1440, 1080).start();
            this.holder.reportEvent(StatEvent.HOMEWORK_TAKEPICTURE_NUMBER.eventId());
        } else if(tag.equals("2")){
            int width = 20000;
            int height =  15000;

            CameraLauncher.from((Activity)this.holder.context).useAlbum().setSize(width, height).setCrop(true).setOutputSize(1440, 1080).start();
            this.holder.reportEvent(StatEvent.HOMEWORK_ALBUM_NUMBER.eventId());
        } else {
            // Any other tag only closes the dialog; ChooseImageDialog also cancels it right after
            // this callback returns.
            dialog.dismiss();
        }

    }
}
