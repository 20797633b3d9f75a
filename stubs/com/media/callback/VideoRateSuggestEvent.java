// Stand-in for an event class of the maker's media engine (com.media.callback of the YY media SDK),
// which no registry serves: a plain holder the engine's layer posts to its handlers.
package com.media.callback;

/** Posted when a video code rate level is suggested. */
public class VideoRateSuggestEvent {
    public final long uid;
    public final int appId;
    public final int currentLevel;
    public final int suggestLevel;
    public final int reason;

    public VideoRateSuggestEvent(long uid, int appId, int currentLevel, int suggestLevel, int reason) {
        this.uid = uid;
        this.appId = appId;
        this.currentLevel = currentLevel;
        this.suggestLevel = suggestLevel;
        this.reason = reason;
    }
}
