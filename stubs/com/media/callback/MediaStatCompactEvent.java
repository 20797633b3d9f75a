// Stand-in for a class of the maker's media engine (com.media.callback of the YY media SDK), which
// no registry serves: a plain holder MediaEventHandler posts to its handlers.
package com.media.callback;

import java.util.HashMap;
import java.util.Map;

/** Posted with the engine's compact media stats, by stream. */
public class MediaStatCompactEvent {
    public final Map<Long, MediaStatItem> stats = new HashMap<>();
}
