// Stand-in for an event class of the maker's media engine (com.media.callback of the YY media SDK),
// which no registry serves: a plain holder the engine's layer posts to its handlers.
package com.media.callback;

/** Posted when the audio diagnosis is done. */
public class DiagnoseResultEvent {
}
