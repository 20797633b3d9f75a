package com.yy.android.tutor.common.views.dialogs;

/**
 * Told when a screen is ready to show a dialog.
 */
public interface ReadyCallback {
    void onReady();
}
