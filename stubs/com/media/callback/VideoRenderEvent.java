// Stand-in for an event class of the maker's media engine (com.media.callback of the YY media SDK),
// which no registry serves: a plain holder the engine's layer posts to its handlers.
package com.media.callback;

/** Posted when video rendering went on (1) or off (0). */
public class VideoRenderEvent {
    public final int state;

    public VideoRenderEvent(int state) {
        this.state = state;
    }
}
