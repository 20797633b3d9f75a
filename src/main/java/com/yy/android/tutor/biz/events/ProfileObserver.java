package com.yy.android.tutor.biz.events;

/** Told, through the ObserverRegistry, that the user's profile was saved. */
public interface ProfileObserver {
    void onProfileChanged();
}
