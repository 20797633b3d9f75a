// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: service events.
// Written from their callers (YYHandlerMgr and the handlers it feeds); only what they name.
package com.yyproto.outlet;

import com.yyproto.base.ProtoEvent;

/** Events of the service module (modType 4), by eventType. */
public class SvcEvent {

    public static class ETSvcData extends ProtoEvent {
        public int mSvcType;
        public byte[] mData;

        public ETSvcData() {
            super(4, 1);
        }
    }

    public static class ETSvcSubscribeRes extends ProtoEvent {
        public ETSvcSubscribeRes() {
            super(4, 2);
        }
    }

    public static class ETSvcOperateRes extends ProtoEvent {
        public ETSvcOperateRes() {
            super(4, 5);
        }
    }

    public static class ETSvcBulliteServiceRes extends ProtoEvent {
        public ETSvcBulliteServiceRes() {
            super(4, 6);
        }
    }

    public static class ETSvcBulliteUpdateBrocast extends ProtoEvent {
        public ETSvcBulliteUpdateBrocast() {
            super(4, 7);
        }
    }

    /** The state of the link to the service; the int constants name the states. */
    public static class ETSvcChannelState extends ProtoEvent {
        public static final int CHANNEL_INIT = 0;
        public static final int CHANNEL_CONNECTING = 1;
        public static final int CHANNEL_CONNECTED = 2;
        public static final int CHANNEL_DISCONNECTED = 3;
        public static final int CHANNEL_CLOSED = 4;
        public static final int CHANNEL_RECONNECTING = 5;

        public int state;

        public ETSvcChannelState() {
            super(4, 4);
        }
    }
}
