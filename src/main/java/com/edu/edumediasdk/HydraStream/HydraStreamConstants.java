/*
 * Names sent with each RPC; TestServerName is an alternative service name to ServerName.
 */
package com.edu.edumediasdk.HydraStream;

public class HydraStreamConstants {
    //RPC
    public static final String ServerName = "EduStreamMgr";
    public static final String FunctionName = "StreamData";
    public static final String Uri = "STREAM";

    public static final String TestServerName = "EduStreamMgrTest";
}
