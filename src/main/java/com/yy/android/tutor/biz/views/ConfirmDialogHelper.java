package com.yy.android.tutor.biz.views;

/**
 * Holds the callback that confirmation steps (a permission check, a timed success toast) run
 * once they are through.
 */
public final class ConfirmDialogHelper {

    private ConfirmDialogHelper() {
    }

    /**
     * Run when a confirmation step is through: proceed() when the user may go on, onComplete()
     * when a timed notice has ended. Each does nothing unless overridden.
     */
    public abstract static class Callback {
        public void proceed() {
        }

        public void onComplete() {
        }
    }
}
