/*
 * Process-wide static holder for the application Context, app id and app key that AuthSDK.init
 * fills, plus getters for the Version constants.
 */
package com.yy.udbauth;

import android.content.Context;

public class Global {

	private static Context sContext = null;
	
	public static Context getContext() {
		return sContext;
	}

	/**
	 * A null argument is ignored and keeps the previous context; otherwise only the application
	 * context is stored, so an Activity passed in is not kept.
	 */
	public static void setContext(Context ctx) {
		if (ctx != null) {
			sContext = ctx.getApplicationContext();
		}
	}

	public static String getAppId() {
		return sAppId;
	}

	public static void setAppId(String appId) {
		sAppId = appId;
	}

	public static String getAppKey() {
		return sAppKey;
	}

	public static void setAppKey(String appKey) {
		sAppKey = appKey;
	}

	public static String getVersion() {
		return Version.NAME;
	}

	public static String getProjVer() { return Version.PROJ_VER; }

	public static String getSVNRev() { return Version.SVN_REV; }


	private static String sAppId = "";
	private static String sAppKey = "";
}
