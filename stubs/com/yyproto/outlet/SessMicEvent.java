// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: microphone-queue events.
// Written from their callers (YYHandlerMgr and the handlers it feeds); only what they name.
package com.yyproto.outlet;

import com.yyproto.base.ProtoEvent;

/** Microphone-queue events of a channel session (modType 1, eventType 10002). */
public class SessMicEvent {

    public static class ETSessMic extends ProtoEvent {
        public int mMicEvtType;

        public ETSessMic() {
            super(1, 10002);
        }

        public int micEvtType() {
            return mMicEvtType;
        }
    }
}
