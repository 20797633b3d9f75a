package com.yy.android.tutor.common.rpc;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps request details in one process-wide map keyed by their context string, so a reply carrying
 * that context can pick them up once. A second add with the same context replaces the first.
 */
public enum ProtoRecorder {
    INSTANCE;

    public static class ReqInfo {
        public ReqInfo(String context, int opCmd, int strategy, String userOrUid, String passwdSha1) {
            this.context = context;
            this.opCmd = opCmd;
            this.strategy = strategy;
            this.userOrUid = userOrUid;
            this.passwdSha1 = passwdSha1;
        }

        public String context;
        public int opCmd;
        public int strategy;
        public String userOrUid;
        public String passwdSha1;
    }

    private ConcurrentHashMap<String, ReqInfo> mMap = new ConcurrentHashMap<String, ReqInfo>();

    public final void add(ReqInfo reqInfo) {
        if (reqInfo != null) {
            // ConcurrentHashMap rejects null keys, so a ReqInfo whose context is null throws here
            // instead of being stored.
            mMap.put(reqInfo.context, reqInfo);
        }
    }

    /**
     * Returns null if nothing is stored for the context, and a second call for the same context
     * also gets null.
     */
    public final ReqInfo getAndRemove(String context) {
        return mMap.remove(context);
    }
}
