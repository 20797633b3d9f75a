// Stand-in for an event class of the maker's media engine (com.media.callback of the YY media SDK),
// which no registry serves: a plain holder the engine's layer posts to its handlers.
package com.media.callback;

/** Posted when a user's video code rate changed. */
public class VideoRateChangedEvent {
    public final long uid;
    public final int result;
    public final int rate;

    public VideoRateChangedEvent(long uid, int result, int rate) {
        this.uid = uid;
        this.result = result;
        this.rate = rate;
    }
}
