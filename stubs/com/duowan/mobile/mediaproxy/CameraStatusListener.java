// Stand-in for the camera status listener of the maker's media engine (com.duowan.mobile.mediaproxy),
// which no registry serves. Its only user, com.media.callback.CameraStatusObserver, adds nothing
// and no caller calls a member of it.
package com.duowan.mobile.mediaproxy;

/** Hears the camera's state from the media engine. */
public interface CameraStatusListener {
}
