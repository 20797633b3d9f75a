/*
 * Java side of the native SDK: the native methods send requests and data, and the public instance
 * methods are called from native code and forward each event to the ProtoListener given at
 * construction. The constructor stores that listener and triggers the library load before any
 * InitSDK call can be made on the instance.
 */
package com.zalvinor.jni;

import android.content.Context;

import com.privonix.platform.PlatformManager;
import com.zalvinor.api.ProtoListener;
import com.zalvinor.message.SdkFacade;
import com.yy.android.tutor.biz.message.DensityUtils;

public class YYSdk {
	//internal
	private ProtoListener mApi = null;
	/**
	 * Per-instance flag, so each new YYSdk calls DensityUtils.loadLibrary once more.
	 */
	private boolean loaded = false;			

	public YYSdk (ProtoListener api, Context context) {
		mApi = api;
		loadLibrary(context);
	}
	
	/**
	 * synchronized plus the flag keep one instance from loading twice even if called from several
	 * threads.
	 */
	private synchronized void loadLibrary(Context context) {
		if (!loaded) {
			loaded = true;
			
			DensityUtils.loadLibrary(context, "mainframe");
		}
	}

	public native void InitSDK();
	
	
	public static native void DeInitSDK();

	public static native int sendRequest(byte[] data);
	
	public static native int sendData2SrvName(String srvName, boolean needReliable, int innerUri, byte[] payload);
	
	public static native int sendUserBroadcastMsg(int appId, int t, int st, byte[] data);
	
	public static native int pingSdkWithDataBin(long timeSec, byte[] data);
	
	public static native byte[] getYCTokenBin(byte[] ak);
	public static native byte[] getYCTokenHex(byte[] ak);
	
	/******************************************************************************************************************
	 * 
	 * 以下是回调函数
	 * 
	 ******************************************************************************************************************/
	public void onEvent(byte[] eventBin) {
		if (mApi != null) 
			mApi.onEvent(eventBin);
	}
	
	/**
	 * Native code passes srvName first; the order is swapped here to match the listener signature.
	 */
	public void onSrvNameData(String srvName, byte[] eventBin, int innerUri, byte[] payload) {
		mApi.onSrvNameData(eventBin, srvName, innerUri, payload);
	}
	
	public void onBroadcastMsg(byte[] eventBin, int type, byte[] payload) {
		mApi.onBroadcastMsg(eventBin, type, payload);
	};
    
	public void onUnicastMsg(byte[] eventBin, int fromUid, int PayloadType, byte[] payload) {
		mApi.onUnicastMsg(eventBin, fromUid, PayloadType, payload);
	}
	
	public void onUserBroadcastMsg(byte[] eventBin, long ts, int appId, int t, int st, byte[] data) {
		mApi.onUserBroadcastMsg(eventBin, ts, appId, t, st, data);
	}

	public void onBroadcastReliableMsg(byte[] eventBin, int type, byte[] payload) {
		mApi.onBroadcastReliableMsg(eventBin, type, payload);
	}
	
	public void onPingSdkWithDataBinRes(long javaRecvReqTime, long cppRecvTime, byte[] data) {
		mApi.onPingResponse(javaRecvReqTime, cppRecvTime, data);
	}
	
	// C++回调
	public byte[] getPackageName() {
        // Package name of the context SdkFacade.init stored, encoded with the platform default
        // charset; an empty array when no context is stored or the name is null.
        String rel = "";
        Context ctx = SdkFacade.getContext();
        if (ctx != null) {
            rel = ctx.getPackageName();
        }
        
        if (rel != null) {
            return rel.getBytes();
        } else {
            return "".getBytes();
        }
	}
	
    /**
     * Triggers PlatformManager.updateAppStatus; the empty array returned carries no data.
     */
    public byte[] updateAppStatus() {
        PlatformManager.updateAppStatus();
        return "".getBytes();
    }
}
