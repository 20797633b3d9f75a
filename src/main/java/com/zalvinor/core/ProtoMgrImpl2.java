/*
 * Bridges the native SDK to Java listeners: YYSdk calls the ProtoListener methods here, and each
 * packs its arguments into a message object and hands it to MessageDispatcher under a fixed code
 * (1 raw event, 2 service-name data, 3 broadcast, 4 unicast, 5 user broadcast, 6 ping reply, 7
 * reliable broadcast). The static send methods go the other way, straight to YYSdk natives.
 * initSdk builds the YYSdk and starts it; deInitSdk shuts the native side down and drops that
 * object, so a later initSdk builds a fresh one.
 */
package com.zalvinor.core;

import android.content.Context;
import android.util.Log;

import com.zalvinor.api.ProtoListener;
import com.zalvinor.jni.YYSdk;
import com.zalvinor.message.IntMessage;
import com.zalvinor.message.EmptyMessage;
import com.zalvinor.message.PingResponse;
import com.zalvinor.message.SrvNameMessage;
import com.zalvinor.message.UnicastMessage;
import com.zalvinor.message.UserBroadcastMessage;

public final class ProtoMgrImpl2 implements ProtoListener {
/*
 * 所有接口是回来的数据, 消息返回
 */
	// internal
	private MessageDispatcher dispatcher = null;
	private static ProtoMgrImpl2 instance = null;

	/**
	 * Created by initSdk and cleared by deInitSdk; it holds this object as the listener its
	 * callbacks forward to.
	 */
	private YYSdk sdk = null;

    private ProtoMgrImpl2() {
        dispatcher = MessageDispatcher.getInstance();
    }
    
    public static ProtoMgrImpl2 getInstance() {
        if (instance == null)
            instance = new ProtoMgrImpl2();
        
        return instance;
    }

    /**
     * A second call reuses the existing YYSdk but runs InitSDK on it again.
     */
    public final void initSdk(Context context) {
		if (sdk == null) {
			sdk = new YYSdk(this, context);
		}
		
        if (sdk != null) {
            sdk.InitSDK();
        }
	}
    
    public final void deInitSdk() {
        YYSdk.DeInitSDK();
		sdk = null;
	}
    
    public static int sendRequest(byte[] data) {
    	return YYSdk.sendRequest(data);
    }

	@Override
	public final void onEvent(byte[] data) {
		// The cast makes data one varargs element, so code 1 listeners find the byte array at
		// index 0 of msg.obj.
		if (dispatcher != null) 
			dispatcher.dispatch(1, (Object)data);
	}

	@Override
	public final void onSrvNameData(byte[] eventBin, String srvName, int innerUri, byte[] payload) {
		if (dispatcher != null) {
	        Log.i("YCSDK", "ProtoMgrImpl::onSrvNameData: srvName:"+srvName+", innerUri:"+innerUri+", timeTick:"+System.currentTimeMillis());
			SrvNameMessage msg = new SrvNameMessage();
			msg.srvName = srvName;
			msg.innerUri = innerUri;
			msg.data = payload;
			dispatcher.dispatch(2, msg);
		}
	}

	@Override
	public final void onBroadcastMsg(byte[] eventBin, int type, byte[] payload) {
		if (dispatcher != null) {
			IntMessage msg = new IntMessage();
			// Only the broadcast type is forwarded; code 3 listeners never receive eventBin or
			// payload.
			msg.value = type;
			dispatcher.dispatch(3, msg);
		}
	}
	
    @Override
	public final void onBroadcastReliableMsg(byte[] eventBin, int type, byte[] payload) {
		if (dispatcher != null) {
			// Code 7 carries no fields, so listeners learn only that this callback fired.
			EmptyMessage msg = new EmptyMessage();
			dispatcher.dispatch(7, msg);
		}
	}

	@Override
	public final void onUnicastMsg(byte[] eventBin, int fromUid, int payloadType, byte[] payload) {
		if (dispatcher != null) {
			UnicastMessage msg = new UnicastMessage();
			// Type 4 listeners read the sender from fromUid.
			msg.fromUid = fromUid;
			msg.payloadType = payloadType;
			msg.data = payload;
			dispatcher.dispatch(4, msg);
		}
	}

	@Override
	public final void onUserBroadcastMsg(byte[] eventBin, long sendTime, int appId, int msgType, int msgSubType, byte[] data) {
		if (dispatcher != null) {
			UserBroadcastMessage msg = new UserBroadcastMessage();
			msg.sendTime = sendTime;
			msg.appId = appId;
            msg.msgType = msgType;
            msg.msgSubType = msgSubType;
            msg.payload = data;
			dispatcher.dispatch(5, msg);
		}
	}
	
	@Override
	public final void onPingResponse(long javaRecvReqTime, long cppRecvTime, byte[] data) {
		if (dispatcher != null) {
			// Stamped when the reply reaches this method; a listener can subtract javaRecvReqTime
			// from it, e.g. 1040 - 1000 = 40 ms.
			long ts = System.currentTimeMillis();
			Log.i("YCSDK", "ProtoMgrImpl::onPingSdkWithDataBinRes: javaRecvReqTime:"+javaRecvReqTime+", cppRecvTime:"+cppRecvTime+", javaRecvResTime:"+ts
			+ ", data len:"+((data == null) ? 0 : data.length));
			PingResponse msg = new PingResponse();
			msg.javaRecvReqTime = javaRecvReqTime;
			msg.javaRecvResTime = ts;
			msg.cppRecvTime = cppRecvTime;
			msg.data = data;
			dispatcher.dispatch(6, msg);
		}
	}

	//public api
	public static int sendToSrvName(String srvName, boolean needReliable, int innerUri, byte[] payload) {
		return YYSdk.sendData2SrvName(srvName, needReliable, innerUri, payload);
	}

	public static int sendUserBroadcast(int appId, int msgType, int msgSubType, byte[] data) {
		return YYSdk.sendUserBroadcastMsg(appId, msgType, msgSubType, data);
	}

    public static int pingWithData(byte[] data) {
		// This millisecond time is handed to the native ping together with data.
		long now = System.currentTimeMillis();
		Log.i("YCSDK", "ProtoMgrImpl::pingSdkWithDataBin: now:" + now);
		return YYSdk.pingSdkWithDataBin(now, data);
	}
}
