// Stand-in for a class of the maker's media engine (com.media.callback of the YY media SDK), which
// no registry serves: a plain holder MediaEventHandler posts to its handlers.
package com.media.callback;

import java.util.HashMap;
import java.util.Map;

/** A stream's configs, by channel config key. */
public class StreamConfigGroup {
    public final Map<Integer, MapHolder2> configMap = new HashMap<>();
}
