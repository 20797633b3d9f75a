/*
 * Defines a sink for log messages tagged with a severity from DEBUG (1) up to ERROR (4).
 */
package com.ibm.mqtt;

public interface ILogger {

    public final static int DEBUG = 1;

    public final static int INFO = 2;

    public final static int WARN = 3;

    public final static int ERROR = 4;


    public void print(int lvl, String msg);
}
