// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: the channel
// session. Written from its callers (the media engine's MediaEventHandler); only what they name.
package com.yyproto.outlet;

/** The channel joined, if any (sid 0: none). */
public interface ISession {
    long getSid();

    long getSubSid();

    /** 0 when the request was taken. */
    int sendRequest(SessRequest.SessBaseReq request);
}
