// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: its entry point.
// Written from its callers (ProtoSdkWrapper, EduProto); the work is done by ProtoMgrImpl.
package com.yyproto.outlet;

import android.content.Context;

import com.yyproto.protomgr.ProtoMgrImpl;

/** The proto SDK: account login (ILogin) and services (ISvc) of this app. */
public interface IProtoMgr {

    /** The one SDK of the process. */
    static IProtoMgr instance() {
        return ProtoMgrImpl.instance();
    }

    void init(Context context, SDKParam.AppInfo appInfo);

    ILogin getLogin();

    ISvc getSvc();

    void deInit();
}
