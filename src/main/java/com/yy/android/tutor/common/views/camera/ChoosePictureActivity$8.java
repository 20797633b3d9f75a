package com.yy.android.tutor.common.views.camera;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.yy.android.tutor.common.utils.PictureFileUtils;
import com.yy.android.tutor.common.views.camera.bean.PictureInfo;

import java.io.Serializable;

final class ChoosePictureActivity$8 implements View.OnClickListener {
    private ChoosePictureActivity activity;

    ChoosePictureActivity$8(ChoosePictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Loads each picked file's data before returning, so the caller receives the contents
        // along with the paths.
        for(PictureInfo pictureInfo : activity.choosePictureInfos){
            pictureInfo.setPictureData(PictureFileUtils.getPictureData(activity, pictureInfo.getPath()));
        }
        Intent returnIntent = new Intent();
        // Returned under "IMAGEINFO" with RESULT_OK. An empty pick list still returns RESULT_OK.
        returnIntent.putExtra("IMAGEINFO", (Serializable) activity.choosePictureInfos);
        activity.setResult(Activity.RESULT_OK, returnIntent);
        activity.finish();
    }
}
