package com.yy.android.tutor.common.commands;

/**
 * An event from the Android side (home key, network changes, session ready ...) posted on the
 * EventBus; screens subscribe to this type and pick the kinds they handle.
 */
public abstract class AndroidCommand {
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
