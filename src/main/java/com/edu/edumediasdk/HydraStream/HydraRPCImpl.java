/*
 * Registers itself through d.a() on construction and unregisters in doDestroy; in between, every
 * incoming message is passed to each IStreamMsgCallback in msgCallbacks, and sendData turns a
 * StreamBaseReq into protobuf bytes that go to d.a() with the service name and the FunctionName
 * and Uri constants.
 */
package com.edu.edumediasdk.HydraStream;

import a.a.a_2;

import android.util.Log;

import com.edu.edumediasdk.Stream.StreamBaseReq;
import com.google.protobuf.ByteString;
import com.hydra.Code;
import com.hydra.Message;
import com.yy.android.hydra.d;
import com.yy.android.hydra.g;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

class HydraRPCImpl extends HydraRPC implements g {

    private static final String TAG = "HydraRPCImpl";
    private ConcurrentHashMap<IStreamMsgCallback, Integer> msgCallbacks;
    /**
     * The constructor overwrites this initializer, so the service name is always the
     * testServerName given to create.
     */
    private String serviceName = HydraStreamConstants.ServerName;

    public HydraRPCImpl(IStreamMsgCallback callback,String testServerName){
        this.serviceName = testServerName;
        msgCallbacks = new ConcurrentHashMap<>();
        // ConcurrentHashMap rejects null keys, so a null callback makes the constructor throw
        // NullPointerException.
        msgCallbacks.put(callback, 0);
        d.a().a(this);
    }

    @Override
    public String getServiceName(){
        return serviceName;
    }

    @Override
    public void onMessage(long sender, Message message){
        handleMessage(sender, message);
    }

    @Override
    public void onBroadcastMessage(Message message) {
        // Broadcast and unicast messages arrive without a sender, so -1 stands in for it.
        handleMessage(-1, message);
    }

    @Override
    public void onUnicastMessage(Message message) {
        handleMessage(-1, message);
    }

    @Override
    public void onFailedMessage(long sender, Code code, Message message) {
    }

    private void handleMessage(long sender, Message message) {
        // The try wraps the whole loop, so an exception from one callback stops delivery to the
        // callbacks after it.
        try {
            Iterator<IStreamMsgCallback> iterator = msgCallbacks.keySet().iterator();
            while (iterator.hasNext()){
                IStreamMsgCallback callback = iterator.next();
                if (callback == null) {
                    iterator.remove();
                    continue;
                }
                callback.onMessage(sender, message);
            }

        } catch (Exception e) {
           Log.e(TAG, "onMessge: "+ e.toString());
        }
        
    }

    @Override
    public void sendData(String type, StreamBaseReq request, long uid, int resResult){
        byte[] bytes = toProtobuf(request, uid, resResult);
        d.a().a(type, serviceName, HydraStreamConstants.FunctionName, HydraStreamConstants.Uri, bytes);
    }

    private byte[] toProtobuf(StreamBaseReq request, long uid, int resResult) {
        // The request's toString output, encoded in the platform default charset, becomes the
        // ByteString payload; uid, resResult and the constant 3 are set in the same builder chain
        // before toByteArray serializes it.
        return a_2.a_3.a().a(ByteString.copyFrom(request.toString().getBytes(Charset.defaultCharset()))).a(uid).a(resResult).b(3).build().toByteArray();
    }

    @Override
    public void doDestroy(){
        msgCallbacks.clear();
        msgCallbacks = null;
        d.a().b(this);
    }

    @Override
    public void unsubscribe(long subAppId) {
        d.a().b("streammgr", subAppId);
    }

    @Override
    public void subscribe(long subAppId) {
        d.a().a("streammgr", subAppId);
    }


    @Override
    public int getConnectionState() {
        return d.a().c();
    }
}
