package com.yy.android.tutor.common.views;

/**
 * Told how a confirm dialog ended: true when the user confirmed, false when cancelled.
 */
public interface ConfirmCallback {
    void onResult(boolean confirm);
}
