package com.yy.android.tutor.common.views.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.trello.rxlifecycle.components.support.RxFragmentActivity;
import com.yy.android.tutor.common.utils.Logger;

/**
 * Base of the screens that host support fragments: an RxFragmentActivity with a main-thread
 * handler, UI state flags and a page path for statistics.
 */
public class BaseFragmentActivity extends RxFragmentActivity {

    private static final String TAG = "TApp:BaseFragmentActivity";

    /** Handler on the main looper for posting UI work. */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean uiActive = false;
    private boolean uiDestroyed = false;
    private boolean uiInstanceStateSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiDestroyed = false;
        Logger.info(TAG, "onCreate: " + getPath());
    }

    @Override
    protected void onStart() {
        super.onStart();
        uiInstanceStateSaved = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiActive = true;
        uiInstanceStateSaved = false;
    }

    @Override
    protected void onPause() {
        uiActive = false;
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        uiInstanceStateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        uiDestroyed = true;
        uiActive = false;
        mHandler.removeCallbacksAndMessages(null);
        Logger.info(TAG, "onDestroy: " + getPath());
        super.onDestroy();
    }

    /** True between onResume and onPause. */
    public boolean isUiActive() {
        return uiActive;
    }

    /** True once onDestroy has run. */
    public boolean isUiDestroyed() {
        return uiDestroyed;
    }

    /** True after onSaveInstanceState until the screen starts again (no fragment commits then). */
    public boolean isUiInstanceStateSaved() {
        return uiInstanceStateSaved;
    }

    /** The screen's path, used as the target of click statistics. */
    public String getPath() {
        return getClass().getSimpleName();
    }

    /** A colour from the resources. */
    public int getResourceColor(int colorResId) {
        return getResources().getColor(colorResId);
    }
}
