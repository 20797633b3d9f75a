// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: channel-session
// requests. Written from their callers (the media engine's MediaEventHandler); only what they name.
package com.yyproto.outlet;

import java.util.HashMap;
import java.util.Map;

/** Requests of ISession.sendRequest. */
public class SessRequest {

    public abstract static class SessBaseReq {
    }

    /** Reports the media states (by key) of a channel. */
    public static class SessStateReport extends SessBaseReq {
        public final long mSid;
        public final long mSubSid;
        public final Map<Integer, Integer> state = new HashMap<>();

        public SessStateReport(long sid, long subSid) {
            mSid = sid;
            mSubSid = subSid;
        }
    }

    /** The media engine's data for a server, by the channel's session. */
    public static class SessTransmitData extends SessBaseReq {
        public final long mSid;
        public final String mName;
        public final boolean mReliable;
        public final int mTarget;
        public final byte[] mData;

        public SessTransmitData(long sid, String name, boolean reliable, int target, byte[] data) {
            mSid = sid;
            mName = name;
            mReliable = reliable;
            mTarget = target;
            mData = data;
        }
    }

    /** Data for users of a channel. */
    public static class SessClientBroadcastReq extends SessBaseReq {
        public final long mSid;
        public final boolean mReliable;
        public final long[] mUids;
        public final byte[] mData;

        public SessClientBroadcastReq(long sid, boolean reliable, long[] uids, byte[] data) {
            mSid = sid;
            mReliable = reliable;
            mUids = uids;
            mData = data;
        }
    }
}
