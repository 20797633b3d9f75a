package com.yy.android.tutor.common.views.camera;

import rx.functions.Action1;

/**
 * Action that ignores its argument and does nothing when called.
 */
final class ChoosePictureActivity$3 implements Action1 {
    ChoosePictureActivity$3(ChoosePictureActivity activity) {
    }

    @Override
    public final void call(Object obj) {
    }
}
