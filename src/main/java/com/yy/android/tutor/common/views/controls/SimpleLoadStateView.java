/*
 * Each constructor registers three states right after the superclass is built, each keyed by the
 * name of a LoadState constant. The typed setLoadState then selects a state by that same name, so
 * callers never pass raw strings.
 */
package com.yy.android.tutor.common.views.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.android.tutor.student.R;

/**
 * A BaseLoadStateView with the three usual states already registered: Loading (spinner and
 * message), Failed (message and reload button) and Success (hidden).
 */
public class SimpleLoadStateView extends BaseLoadStateView {

    /**
     * Each constant's name() is the key its state is registered and selected under, so renaming a
     * constant changes both sides together.
     */
    public enum LoadState {
        Loading, Failed, Success
    }

    public SimpleLoadStateView(Context context) {
        super(context);
        addDefaultStates();
    }

    public SimpleLoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDefaultStates();
    }

    public SimpleLoadStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addDefaultStates();
    }

    private void addDefaultStates() {
        // Loading and Failed keep the view VISIBLE and differ only in which parts show. Success
        // makes the whole view GONE. The texts are read from string resources when the view is
        // built.
        addState(
                new LoadStateItem(LoadState.Loading.name(), VISIBLE)
                        .setProgressVisible(true)
                        .setMessage(getResources().getString(R.string.controls_load_state_loading))
                        .setMessageVisible(true),
                new LoadStateItem(LoadState.Failed.name(), VISIBLE)
                        .setMessage(getResources().getString(R.string.controls_load_state_failed))
                        .setMessageVisible(true)
                        .setReloadVisible(true)
                        .setReloadText(getResources().getString(R.string.controls_load_state_reload)),
                new LoadStateItem(LoadState.Success.name(), GONE));
    }

    public void setLoadState(LoadState state) {
        // Passes the constant's name, which matches the keys registered in addDefaultStates.
        setLoadState(state.name());
    }
}
