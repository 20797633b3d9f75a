package com.yy.android.tutor.common.views.camera;

import android.view.View;

final class ChoosePictureActivity$7 implements View.OnClickListener {
    private ChoosePictureActivity activity;

    ChoosePictureActivity$7(ChoosePictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Toggles the folder card: hides it when visible and shows it otherwise, so one click
        // target both opens and closes it.
        if(activity.imageTypeBriefCard.getVisibility() == View.VISIBLE){
            activity.hideImageTypeBriefCard();
        }else{
            activity.showImageTypeBriefCard();
        }
    }
}
