// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: a receiver of
// channel-session events.
package com.yyproto.base;

/** Receives the events of a channel session. */
public interface ISessWatcher {
    void onEvent(ProtoEvent event);
}
