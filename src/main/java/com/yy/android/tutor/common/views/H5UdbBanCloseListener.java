/*
 * Click listener that finishes the given H5UdbBanDialogActivity, used by its close text.
 */
package com.yy.android.tutor.common.views;

import android.view.View;

final class H5UdbBanCloseListener implements View.OnClickListener {
    private H5UdbBanDialogActivity activity;

    H5UdbBanCloseListener(H5UdbBanDialogActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        activity.finish();
    }
}
