// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: a receiver of
// login and service events (ILogin.watch, ISvc.watch).
package com.yyproto.base;

/** Receives the events of the SDK parts it watches. */
public interface IWatcher {
    void onEvent(ProtoEvent event);
}
