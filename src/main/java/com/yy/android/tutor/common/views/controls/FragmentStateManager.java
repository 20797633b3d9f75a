package com.yy.android.tutor.common.views.controls;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.yy.android.tutor.common.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Adds, hides and removes the fragments of a screen and remembers which ones it added. Actions
 * that come while the screen may not change its fragments are queued with enqueueAction and
 * handed, in order, to the listener once it is set (the screen sets it when it resumes).
 */
public class FragmentStateManager {
    private static final String TAG = "TApp:FragmentStateManager";

    /** Carries out a queued action. */
    public interface OnFragmentActionListener extends FragmentActionDispatcher.FragmentActionListener {
        void onFragmentAction(FragmentAction action);
    }

    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final Queue<FragmentAction> pendingActions = new LinkedList<FragmentAction>();
    private FragmentActionDispatcher.FragmentActionListener actionListener;

    public FragmentStateManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Sets the listener and runs the queued actions through it.
     */
    public void setActionListener(FragmentActionDispatcher.FragmentActionListener listener) {
        actionListener = listener;
        if (listener == null) {
            return;
        }
        FragmentAction action;
        while ((action = pendingActions.poll()) != null) {
            Logger.info(TAG, "run queued " + action);
            listener.onFragmentAction(action);
        }
    }

    public void enqueueAction(FragmentAction action) {
        Logger.info(TAG, "queue " + action);
        pendingActions.add(action);
    }

    /**
     * Adds the fragment to the container under the tag, or shows it again when it is already
     * there.
     */
    public void addFragment(int containerId, Fragment fragment, String tag) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        transaction.commitAllowingStateLoss();
        if (!fragments.contains(fragment)) {
            fragments.add(fragment);
        }
    }

    /** Same as addFragment: adds the fragment, or shows it again when already added. */
    public void showFragment(int containerId, Fragment fragment, String tag) {
        addFragment(containerId, fragment, tag);
    }

    public void hideFragment(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            Logger.info(TAG, "hide: no fragment tagged " + tag);
            return;
        }
        fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    public void removeFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        fragments.remove(fragment);
        fragmentManager.executePendingTransactions();
        if (fragment.isAdded()) {
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    /**
     * Removes every fragment this manager added.
     */
    public void clearFragments() {
        if (fragments.isEmpty()) {
            return;
        }
        fragmentManager.executePendingTransactions();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }
        // Run at once, so a fragment added right after (even the same one) is added anew.
        transaction.commitNowAllowingStateLoss();
        fragments.clear();
    }
}
