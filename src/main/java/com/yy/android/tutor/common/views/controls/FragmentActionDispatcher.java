package com.yy.android.tutor.common.views.controls;

/**
 * Hands fragment actions (FragmentAction) to the screen that carries them out; the screen gives
 * its FragmentActionListener to FragmentStateManager.setActionListener, which runs the queued
 * actions through it.
 */
public final class FragmentActionDispatcher {

    private FragmentActionDispatcher() {
    }

    /** Carries out one fragment action. */
    public interface FragmentActionListener {
        void onFragmentAction(FragmentAction action);
    }
}
