package com.yy.android.tutor.common.views.camera;

import android.view.View;

final class ChoosePictureActivity$6 implements View.OnClickListener {
    private ChoosePictureActivity activity;

    ChoosePictureActivity$6(ChoosePictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Closes without calling setResult, so the caller gets RESULT_CANCELED and no data.
        activity.finish();
    }
}
