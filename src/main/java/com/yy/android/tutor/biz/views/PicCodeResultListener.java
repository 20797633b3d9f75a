/*
 * Receives a refreshed verification picture. It stores the picture's id on the fragment, where the
 * login retry reads it, and draws the image into the dialog's image view; a failed refresh is only
 * logged.
 */
package com.yy.android.tutor.biz.views;

import android.widget.ImageView;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.cropper.util.ImageCropper;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.entity.GetPicCodeAck;

final class PicCodeResultListener implements OnResultListener {
    private RegisterFragment registerFragment;
    private ImageView view;

    PicCodeResultListener(RegisterFragment fragment, ImageView imageView) {
        registerFragment = fragment;
        view = imageView;
    }


    @Override
    public void onResult(IUdbResult iUdbResult) {
        // Assumes the SDK passes a GetPicCodeAck; any other result type throws ClassCastException.
        GetPicCodeAck ack = (GetPicCodeAck) iUdbResult;
        // The id must match the image on screen, because confirm sends both the id and the code
        // typed from that image.
        registerFragment.picCodeId = ack.strInternalId;
        ImageCropper.setImage(view, ack.imgByte, registerFragment.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void onFail(String strFailMsg) {
        Logger.error("RegisterFragment", String.format("Refresh pic code failed, reason: %s", strFailMsg));
    }
}
