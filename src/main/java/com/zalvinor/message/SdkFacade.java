/*
 * Entry point for apps: init sets up the platform and the native SDK, after which the send methods
 * forward to ProtoMgrImpl2 and listener calls go to MessageDispatcher. release shuts the SDK down
 * and clears protoMgr, after which every send method returns -1 while listener registration keeps
 * working. appContext is static so YYSdk can read it through getContext.
 */
package com.zalvinor.message;

import android.content.Context;
import android.util.Log;

import com.privonix.gl.GlProgram;
import com.privonix.gl.Result;
import com.privonix.platform.PlatformManager;
import com.privonix.request.LoginRequest2;
import com.zalvinor.api.MessageHandler;
import com.zalvinor.core.MessageDispatcher;
import com.zalvinor.core.ProtoMgrImpl2;

final public class SdkFacade {
	//internal
    private static SdkFacade instance = null;
    private MessageDispatcher dispatcher = null;
    private PlatformManager platformManager = null;
    private ProtoMgrImpl2 protoMgr = null;
    private static Context appContext = null;
    

	private SdkFacade() {
        dispatcher = MessageDispatcher.getInstance();
    	protoMgr = ProtoMgrImpl2.getInstance();
		platformManager = new PlatformManager();
	}
	
	public static SdkFacade getInstance() {
        if (instance == null)
            instance = new SdkFacade();
        
    	return instance;
	}
        
    public final void init(Context context, Result result, GlProgram program) {
        // Stored before the SDK starts, so YYSdk.getPackageName already finds it through
        // getContext.
        appContext = context;
		//1 platform init
		PlatformManager.setAppId(result.code);
		PlatformManager.setContext(context);
		
		//2 sdk init
		protoMgr.initSdk(context);

        //3 platform init
		platformManager.init(context, result);
				
		//4 sdk login
		String token = null;
		String account = null;
		if (0 != 0) {
			protoMgr.sendRequest(new LoginRequest2(token, account, null, 0).toString().getBytes());
			Log.i("YCSdk", "IProtoMgr::login: account="+account+", token="+token+", type:0");
		}
	}

    public final void release() {
        if (protoMgr != null) {
            protoMgr.deInitSdk();
            protoMgr = null;
        }
    }

	//消息监听器
    public final void addListener(MessageHandler handler) {
        if (dispatcher != null)
            dispatcher.addListener(handler);
    };
    public final void removeListener(MessageHandler handler) {
        if (dispatcher != null)
            dispatcher.removeListener(handler);
    };
    
    //开放协议
    public final int sendRequest(byte[] data) {
        // sendRequest is static on ProtoMgrImpl2, so going through the instance matters only for
        // the null check that yields -1 after release.
        return (protoMgr == null) ? -1 : protoMgr.sendRequest(data);
    };
    public final int sendToSrvName(String srvName, boolean needReliable, int innerUri, byte[] payload) {
        // Rejects a null or empty payload with -1 before reaching native code; the other send
        // methods pass their data through unchecked.
        if ((payload == null) || (payload.length <= 0) || (protoMgr == null))
            return -1;
        else
            return protoMgr.sendToSrvName(srvName, needReliable, innerUri, payload);
    };
    public final int sendUserBroadcast(int appId, int msgType, int msgSubType, byte[] data) {
        return (protoMgr == null) ? -1 : protoMgr.sendUserBroadcast(appId, msgType, msgSubType, data);
    };
    public final int pingWithData(byte[] data) {
        return (protoMgr == null) ? -1 : protoMgr.pingWithData(data);
    };
    
    public static Context getContext() {
        return appContext;
    }
}
