// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: the start
// parameters of IProtoMgr.init. Written from its callers (ProtoSdkWrapper, EduProto).
package com.yyproto.outlet;

/** Parameters of the SDK. */
public class SDKParam {

    /** Who runs the SDK; the strings as bytes. */
    public static class AppInfo {
        public byte[] appname;
        public byte[] appVer;
        public byte[] logPath;
    }
}
