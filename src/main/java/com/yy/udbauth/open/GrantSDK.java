/*
 * A process-wide singleton that holds one GrantAgent plus the app id and key. init must run before
 * login or handleActivityResult, because both call through mGrantAgent. Repeated init calls keep
 * the first agent but overwrite the id and key.
 */
package com.yy.udbauth.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yy.udbauth.Global;

public class GrantSDK {
	
	/**
	 * volatile makes the double-checked lock publish a fully built instance.
	 */
	private static volatile GrantSDK sInstance;
	private volatile GrantAgent mGrantAgent;
	
	private String mAppId;
	private String mAppKey;
	
	private GrantSDK() {
	}

	public static GrantSDK getInstance() {
		if (sInstance == null) {
			synchronized (GrantSDK.class) {
				if (sInstance == null) {
					sInstance = new GrantSDK();
				}
			}
		}
		return sInstance;
	}
	
	public void init(Context context, String appId, String appKey){
		if (mGrantAgent == null) {
			synchronized (GrantSDK.class) {
				if (mGrantAgent == null) {
					mGrantAgent = new GrantAgent(context);
				}
			}
		}
		
		mAppId = appId;
		mAppKey = appKey;
	}
	
	/**
	 * 检测安装的授权APP版本
	 */
	public int checkGrantApp(){
		// Uses the context held by Global, not the one given to init.
		return Params.checkGrantApp(Global.getContext());
	}
	
	public int login(Activity activity, OnUIListener listener){
		return mGrantAgent.login(activity, listener, mAppId, mAppKey);
	}
	
	protected boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mGrantAgent.handleActivityResult(requestCode, resultCode, data);
	}
}
