package com.yy.android.tutor.common.views.camera;

import rx.functions.Action1;

final class ChoosePictureActivity$1 implements Action1 {
    private ChoosePictureActivity activity;

    ChoosePictureActivity$1(ChoosePictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        // Updates the finish button with the current pick count, so three picks show "完成(3)".
        activity.finish.setText("完成(" + activity.choosePictureInfos.size() + ")");
    }
}
