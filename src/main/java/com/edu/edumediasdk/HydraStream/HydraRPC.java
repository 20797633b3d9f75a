/*
 * Holds one process-wide HydraRPCImpl: create builds it once with double-checked locking on the
 * volatile field and returns that same object on later calls, ignoring their arguments; destroy
 * calls doDestroy and clears the field so a later create builds a fresh one; getInstance returns
 * null before create or after destroy.
 */
package com.edu.edumediasdk.HydraStream;

import com.edu.edumediasdk.Stream.StreamBaseReq;

public abstract class HydraRPC {
    private static volatile HydraRPCImpl instance;
    private static byte[] SYNC =new byte[1];

    public static HydraRPC create(IStreamMsgCallback callback, String testServerName){
        if (instance == null) {
            synchronized (SYNC) {
                if (instance == null) {
                    instance = new HydraRPCImpl(callback, testServerName);
                }
            }
        }

        return instance;
    }

    public static synchronized void destroy(){
        if(instance != null){
            instance.doDestroy();
            instance = null;
            System.gc();
        }
    }

    public static HydraRPC getInstance(){
        return instance;
    }


    public abstract void doDestroy();
    public abstract void sendData(String type,StreamBaseReq request,long uid,int seq);

    public abstract void subscribe(long stream);
    public abstract void unsubscribe(long stream);

    public abstract int getConnectionState();
}
