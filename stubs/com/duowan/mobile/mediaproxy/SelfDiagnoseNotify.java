// Stand-in for a class of the maker's media engine (com.duowan.mobile), which no registry serves;
// the engine's libraries are not on this host. Only what is named.
package com.duowan.mobile.mediaproxy;

/** The receiver of the audio/video device self-diagnosis results. */
public interface SelfDiagnoseNotify {
}
