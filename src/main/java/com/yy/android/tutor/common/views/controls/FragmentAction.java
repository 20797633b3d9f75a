package com.yy.android.tutor.common.views.controls;

import android.support.v4.app.Fragment;

/**
 * One fragment operation (show, hide or remove a fragment in a container), kept so it can be
 * carried out later: a screen whose instance state is saved may not change its fragments, so it
 * queues the action in FragmentStateManager and runs it when it resumes.
 */
public class FragmentAction {

    public enum ControlStyle {
        SHOW, HIDE, REMOVE
    }

    private final int containerId;
    private final ControlStyle style;
    private final Fragment fragment;
    private final String tag;

    public FragmentAction(int containerId, ControlStyle style, Fragment fragment, String tag) {
        this.containerId = containerId;
        this.style = style;
        this.fragment = fragment;
        this.tag = tag;
    }

    public int getContainerId() {
        return containerId;
    }

    public ControlStyle getStyle() {
        return style;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "FragmentAction{" + style + ", container=" + containerId + ", tag=" + tag + "}";
    }
}
