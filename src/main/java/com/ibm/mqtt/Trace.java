/*
 * Forwards log messages to the static logger loger, using the debug level when none is given;
 * until loger is set, every message is dropped.
 */
package com.ibm.mqtt;

public class Trace {

    public static ILogger loger = null;

    public static void print(int level, String message) {
        if(null != loger) {
            loger.print(level, message);
        }
    }

    //默认调试
    public static void print(String message) {
        if(null != loger) {
            loger.print(ILogger.DEBUG, message);
        }
    }

}
