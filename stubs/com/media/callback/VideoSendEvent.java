// Stand-in for an event class of the maker's media engine (com.media.callback of the YY media SDK),
// which no registry serves: a plain holder the engine's layer posts to its handlers.
package com.media.callback;

/** Posted when a user sends video in a channel. */
public class VideoSendEvent {
    public final long uid;
    public final long sid;

    public VideoSendEvent(long uid, long sid) {
        this.uid = uid;
        this.sid = sid;
    }
}
