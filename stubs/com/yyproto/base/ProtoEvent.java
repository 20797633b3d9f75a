// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: the base of the
// events the SDK hands to its watchers. Written from its callers (YYHandlerMgr, the media engine's
// MediaVideoImp).
package com.yyproto.base;

/**
 * An event of the proto SDK, named by its module (0 login, 1 session, 3 report, 4 service) and
 * its type within the module.
 */
public class ProtoEvent {
    private final int mModType;
    private final int mEventType;

    protected ProtoEvent(int modType, int eventType) {
        mModType = modType;
        mEventType = eventType;
    }

    public int modType() {
        return mModType;
    }

    public int eventType() {
        return mEventType;
    }

    /**
     * Reads the event from the SDK's native wire form. This stand-in hands events to watchers
     * as objects and never as bytes, so there is nothing to read.
     */
    public void unmarshall(byte[] data) {
    }

    public void unmarshal(byte[] data) {
        unmarshall(data);
    }
}
