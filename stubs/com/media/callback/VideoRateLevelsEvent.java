// Stand-in for an event class of the maker's media engine (com.media.callback of the YY media SDK),
// which no registry serves: a plain holder the engine's layer posts to its handlers.
package com.media.callback;

import java.util.Map;

/** Posted when a user's video code rate levels came. */
public class VideoRateLevelsEvent {
    public final long uid;
    public final Map<Integer, Integer> rates;

    public VideoRateLevelsEvent(long uid, Map<Integer, Integer> rates) {
        this.uid = uid;
        this.rates = rates;
    }
}
