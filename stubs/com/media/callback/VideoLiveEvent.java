// Stand-in for an event class of the maker's media engine (com.media.callback of the YY media SDK),
// which no registry serves: a plain holder the engine's layer posts to its handlers.
package com.media.callback;

/** Posted when a user's video live state changed. */
public class VideoLiveEvent {
    public final long uid;
    public final long subSid;
    public final int state;

    public VideoLiveEvent(long uid, long subSid, int state) {
        this.uid = uid;
        this.subSid = subSid;
        this.state = state;
    }
}
