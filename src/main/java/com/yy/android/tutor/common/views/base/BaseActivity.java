package com.yy.android.tutor.common.views.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.trello.rxlifecycle.components.RxActivity;
import com.yy.android.tutor.common.models.IWebViewClientListener;
import com.yy.android.tutor.common.utils.Logger;

/**
 * Base of the app's plain screens: an RxActivity (so view models can bind to its lifecycle)
 * with a main-thread handler, UI state flags, a page path for statistics and a default
 * click handler.
 */
public class BaseActivity extends RxActivity implements View.OnClickListener {

    private static final String TAG = "TApp:BaseActivity";

    /** Handler on the main looper for posting UI work. */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean uiActive = false;
    private boolean uiDestroyed = false;
    private boolean uiInstanceStateSaved = false;

    private IWebViewClientListener webViewClientListener;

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

    /** Clicks on views that use the activity as their listener; screens override it. */
    @Override
    public void onClick(View v) {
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

    /** Sets the listener a screen's web view client reports page events to. */
    public void setWebViewClientListener(IWebViewClientListener listener) {
        this.webViewClientListener = listener;
    }

    public IWebViewClientListener getWebViewClientListener() {
        return webViewClientListener;
    }

    /** Releases what the screen holds; screens with a web view override it. */
    public void destroy() {
    }
}
