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

    /** The operation as the listeners of FragmentActionDispatcher switch on it. */
    public enum Type {
        SHOW_FRAGMENT, HIDE_FRAGMENT, REMOVE_FRAGMENT
    }

    /** Plain int states 1 to 3 of a control that steps through up to three states. */
    public static final class ControlState {
        private ControlState() {
        }

        public static final int FIRST = 1;
        public static final int SECOND = 2;
        public static final int THIRD = 3;
        private static final int[] VALUES = {FIRST, SECOND, THIRD};

        public static int[] values() {
            return VALUES.clone();
        }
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

    public Type getType() {
        switch (style) {
            case HIDE:
                return Type.HIDE_FRAGMENT;
            case REMOVE:
                return Type.REMOVE_FRAGMENT;
            default:
                return Type.SHOW_FRAGMENT;
        }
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
