/*
 * Shared constants for the exchange between this SDK and the grant app: extra keys, actions,
 * request codes and result codes. Helpers build the parameter bundle, locate the grant app's agent
 * activity and check its installed version. Both lookups walk mSupportAuthLoginApp in order and
 * skip rows with fewer than two entries.
 */
package com.yy.udbauth.open;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.yy.udbauth.AUtils;

public class Params {
	// 操作类型
	public static final String EXTRA_REQ_ACTION = "action";
	// 参数Bundle
	public static final String EXTRA_REQ_ACTION_BUNDLE = "bundle";

	/**
	 * Carries the request code inside the grant intent. GrantAgent writes it and BridgeActivity
	 * reads it.
	 */
	public static final String EXTRA_REQ_REQUEST_CODE = "request_code";
	
	// 参数的Intent
	public static final String EXTRA_REQ_INTENT = "intent";
	// 参数：应用名字
	public static final String EXTRA_REQ_APPNAME = "appname";
	// 参数：应用版本名字
	public static final String EXTRA_REQ_APP_VER_NAME = "appnverame";
	// 参数：应用KEY
	public static final String EXTRA_REQ_APPKEY = "appkey";
	// 参数：应用ID
	public static final String EXTRA_REQ_APPID = "appid";
	// 参数：设备编号
	public static final String EXTRA_REQ_DEVICE_ID = "appdeviceid";
	// 参数：设备信息
	public static final String EXTRA_REQ_DEVICE_INFO = "appdeviceinfo";
	// 参数：结果的格式
	public static final String EXTRA_REQ_FORMAT = "format";
	// 参数：SDK版本
	public static final String EXTRA_REQ_SDK_VER = "sdkver";
	// 参数：协议版本
	public static final String EXTRA_REQ_PROTO_VER = "protover";

	// 结果： JSON 格式
	public static final String EXTRA_RES_JSON = "resjson";
	// 结果： yyuid
	public static final String EXTRA_RES_YYUID = "yyuid";
	// 结果： credit
	public static final String EXTRA_RES_CREDIT = "credit";
	
	// 操作Action：登录授权
	public static final String ACTION_LOGIN = "action_login";
	// 操作Action：移动手机令牌
	public static final String ACTION_POPUP_MOBILE_TOKEN = "action_popup_token";
	

	// 这里使用不能冲突的数值（整数型），在BridgeActivity中使用
	// 这里用7开头，应该是比较小的概率
	
	public static final int REQUEST_CODE_FOR_LOGIN  = 787224100;
	//移动手机令牌
	public static final int REQUEST_CODE_FOR_POPUP_MOBILE_TOKEN = 787224101;

	
	// 协议的版本号
	public static final int PROTO_VER = 1;
	
	// SDK版本
	public static final int SDK_VER = 1;
	
	// 授权为登录，对应的apk列表（包名，最低版本）
	private static final String mSupportAuthLoginApp[][] = {
		{"com.yy.android.udbsec", "3.1.0"},
	};
	
	// 结果码
	public static final int RESULT_CODE_NO_PARAMS = 444222000;
	/**
	 * These codes are case labels in GrantAgent.handleActivityResult and getResultCodeReason, so
	 * they must stay distinct; a duplicate would not compile.
	 */
	public static final int RESULT_CODE_ACTION_ERROR = 444222001;
	public static final int RESULT_CODE_NO_ACTION_PARAMS = 444222002;
	public static final int RESULT_CODE_ACTION_PARAMS_ERROR = 444222003;
	/**
	 * This is the only result code whose data is parsed as JSON.
	 */
	public static final int RESULT_CODE_LOGIN_SUCCESS = 444111001;
	public static final int RESULT_CODE_CANCEL = 444111002;
	public static final int RESULT_CODE_ERROR = 444222104;
	public static final int RESULT_CODE_JSON_ERROR = 444222105;
	public static final int RESULT_CODE_UNKNOWN_ERROR = 444222199;

	/**
	 * Codes without a case fall back to the initial text, for example RESULT_CODE_CANCEL,
	 * RESULT_CODE_UNKNOWN_ERROR or any other code the grant app returns.
	 */
	public static String getResultCodeReason(int resultCode) {
		String result = "未知错误";
		switch (resultCode) {
		case RESULT_CODE_NO_PARAMS:
			result = "参数为空";
			break;
		case RESULT_CODE_ACTION_ERROR:
			result = "操作类型错误";
			break;
		case RESULT_CODE_NO_ACTION_PARAMS:
			result = "操作类型附带参数为空";
			break;
		case RESULT_CODE_ACTION_PARAMS_ERROR:
			result = "操作类型附带参数错误";
			break;
		case RESULT_CODE_ERROR:
			result = "授权APP返回的请求码出错";
			break;
		case RESULT_CODE_JSON_ERROR:
			result = "Json格式错误";
			break;
		}
		
		return result;
	}
	
	/**
	 * The format is always "json". The app id and key are stored as given. Name, version name and
	 * device fields come from the caller's own package through AUtils, and both version ints are
	 * added.
	 */
	public static Bundle getBundleParams(Context context, String appId, String appKey) {
		Bundle bundle = new Bundle();

		bundle.putString(EXTRA_REQ_FORMAT, "json");
		bundle.putString(EXTRA_REQ_APPID, appId);
		bundle.putString(EXTRA_REQ_APPKEY, appKey);
		bundle.putString(EXTRA_REQ_APPNAME, AUtils.getAppName(context, context.getPackageName()));
		bundle.putString(EXTRA_REQ_APP_VER_NAME, AUtils.getAppVersionName(context, context.getPackageName()));
		bundle.putString(EXTRA_REQ_DEVICE_ID, AUtils.getDeviceId(context));
		bundle.putString(EXTRA_REQ_DEVICE_INFO, AUtils.getDeviceInfo(context));
		bundle.putInt(EXTRA_REQ_SDK_VER, SDK_VER);
		bundle.putInt(EXTRA_REQ_PROTO_VER, PROTO_VER);
		
		return bundle;
	}
	
	/**
	 * 授权APP中负责授权的Activity
	 */
	private static final String AUTH_ACTIVITY = "com.yy.android.udbauth.open.agent.AgentActivity";

	/**
	 * 获取授权APP的Activity（仅限登录授权功能）
	 */
	public static Intent getTargetActivityIntent(Context context) {
		// Returns the first listed package whose agent activity exists, without checking its
		// version; checkGrantApp is the only method that compares versions.
		for (String[] arr : mSupportAuthLoginApp) {
			if (arr.length > 1) {
				Intent intent = new Intent();
				intent.setClassName(arr[0], AUTH_ACTIVITY);
				if (AUtils.isActivityExist(context, intent)) {
					return intent;
				}
			}
		}
		return null;
	}
	
	/**
	 * 检测授权APP的版本（仅限登录授权功能）
	 */
	public static int checkGrantApp(Context context) {
		// Stays GRANT_APP_NOT_EXIST when no listed package is installed.
		int result = GrantError.GRANT_APP_NOT_EXIST;
		try {
			boolean lower = false;
			for (String[] arr : mSupportAuthLoginApp) {
				if (arr.length > 1) {
					String pkgName = arr[0];
					String pkgVer = arr[1];
					PackageInfo info;
					try {
						// An uninstalled package throws here, and the loop moves on to the next
						// row.
						info = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
					} catch (Exception e) {
						// 未安装
						continue;
					}
					
					try {
						// A non-negative comparison, meaning the installed version is at least the
						// listed minimum, still needs the agent activity before SUCCESS is
						// returned.
						if (AUtils.compareVersion(info.versionName, pkgVer) >= 0) {
							Intent intent = new Intent();
							intent.setClassName(pkgName, AUTH_ACTIVITY);
							if (AUtils.isActivityExist(context, intent)) {
								return GrantError.SUCCESS;
							}
						}
					} catch (Exception e) {
						// 版本比较异常时按版本过低处理
					}
					// 已安装但不可用
					lower = true;
				}
			}
			
			// Because lower is set whenever an installed package fails the version check, the
			// comparison throws or the activity is missing, GRANT_APP_TOO_OLD means at least one
			// package is installed and none is usable. For example, one installed row with no
			// agent activity yields GRANT_APP_TOO_OLD.
			if (lower) {
				result = GrantError.GRANT_APP_TOO_OLD;
			}
		} catch (Exception e) {
		}
		
		// An exception caught by the outer catch before lower is applied leaves the result at
		// GRANT_APP_NOT_EXIST.
		return result;
	}
}
