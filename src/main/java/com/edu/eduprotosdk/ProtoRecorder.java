/*
 * Process-wide record of pending requests, keyed by their context string in a ConcurrentHashMap.
 * add ignores null and replaces any entry with the same context; getAndRemove hands an entry back
 * at most once and returns null when it is absent. A null context throws NullPointerException,
 * because ConcurrentHashMap refuses null keys.
 */
package com.edu.eduprotosdk;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 登录请求资源记录器
 */
public enum  ProtoRecorder {
    INSTANCE;

    private ConcurrentHashMap<String, ReqInfo> mMap = new ConcurrentHashMap<String, ReqInfo>();

    public static class ReqInfo {
        public ReqInfo (String context, int opCmd, int strategy, String userOrUid, String passwdSha1) {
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

    public final void add(ReqInfo reqInfo) {
        if (reqInfo != null) {
            mMap.put(reqInfo.context, reqInfo);
        }
    }
    public final ReqInfo getAndRemove(String context) {
        return mMap.remove(context);
    }


}
