// Stands in for the MQTT client core's timeout settings of PushNioClient (the maker's fork of an
// old IBM MQTT client), in seconds.
package com.ibm.mqtt;

public class PushClientCtx {
    public int eventDefaultTimeOut = 60;
    public int selectDefaultTimeOut = 300;
    public int dataReadTimeOut = 180;
    public int connectionLostRetryTime = 60;
    public int reconnectWaitTime = 6;
    public short keepAlive = 300;
    public int pushConnectTimeOut = 30;
}
