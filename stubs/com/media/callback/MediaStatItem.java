// Stand-in for a class of the maker's media engine (com.media.callback of the YY media SDK), which
// no registry serves: a plain holder MediaEventHandler posts to its handlers.
package com.media.callback;

/** One stream's stats in a MediaStatEvent or MediaStatCompactEvent. */
public class MediaStatItem {
}
