/*
 * Static entry point over AuthJNI. init gathers app and device details into a JSON object, loads
 * the library through AuthJNI, hands that JSON to AuthJNI.setUdbInfo and records the result in
 * sInitOK. The other methods turn String arguments into bytes using the platform default charset
 * and call one AuthJNI method. They return the reply as a String or as raw bytes, and on any
 * Throwable they print it and return null instead of throwing. A connectivity receiver registered
 * during init sends the carrier type to AuthJNI on each network change.
 */
package com.yy.udbauth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.yy.udbauth.log.LogHelper;
import com.yy.udbauth.open.GrantSDK;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证 SDK 入口，封装 AuthJNI 调用
 */
public class AuthSDK {

	/**
	 * Zero-length array used only as the monitor in generateContext, where it guards sCounter.
	 */
	private static byte[] slock = new byte[0];
	/**
	 * Incremented before use, so the first generated context ends in _1; it wraps to a negative
	 * value after Integer.MAX_VALUE calls.
	 */
	private static int sCounter = 0;
	/**
	 * volatile so a result set by init on one thread is seen by initOK on other threads; it
	 * becomes true only when setUdbInfo returns true.
	 */
	private static volatile boolean sInitOK = false;

    /**
     * init
     * @param appid appid
     * @param appkey appkey
     * @param terminalType 终端类型
     * @param targetDebug 写入 enableAnony 字段
     * @return 是否初始化成功
     */
    public static boolean init(Context context, String appid, String appkey, String terminalType, boolean targetDebug) {
		// After a successful init, a later call returns at once without touching Global or sending
		// the data again; after a failed init, each call runs the whole setup again.
		if(initOK())
			return true;
		
		// Declared outside the try so the catch blocks can log it; it is still null there if the
		// failure happens before getDeviceId returns.
		String deviceid = null;

		try{
			Global.setContext(context.getApplicationContext());
			Global.setAppId(appid);
			Global.setAppKey(appkey);

			LogHelper.getInstance().init(context);
			GrantSDK.getInstance().init(context, appid, appkey);

			// The static receiver is registered once per process on the application context. It is
			// assigned before any later step can fail, so a retry after a failed init does not
			// register it again.
			if ( null == mMyBroadcastReceiver ) {
				mMyBroadcastReceiver = new MyBroadcastReceiver();
				IntentFilter actionFilter = new IntentFilter();
				actionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				context.getApplicationContext().registerReceiver(mMyBroadcastReceiver, actionFilter);
			}

			deviceid = AUtils.getDeviceId(context);
			// Only the absolute path of this private directory is passed on, under the filepath
			// key.
			File authPath = context.getDir("auth", Context.MODE_PRIVATE);

			JSONObject j = new JSONObject();
			j.put("appid", appid);
			j.put("appkey", appkey);
			j.put("appver", AUtils.getPackageAndVersion(context));
			j.put("deviceid", deviceid);
			j.put("sdkver", "2.0.2");
			j.put("deviceinfo", AUtils.getDeviceInfo(context));
			j.put("devicename", AUtils.getDeviceManufacturer() + " " + AUtils.getDeviceModel());
			j.put("imei", AUtils.getIMEI(context));
			j.put("mac", AUtils.getMacAddress(context));
			j.put("platform", "0");
			j.put("lcid", "2052");
			j.put("mnc", AUtils.getMNC(context));
			j.put("mcc", AUtils.getMCC(context));
			j.put("systemver", AUtils.getOSVersionName());
			// The targetDebug flag is sent under the enableAnony key.
			j.put("enableAnony", targetDebug);
			j.put("terminaltype",terminalType);
			j.put("filepath",authPath.getAbsolutePath());

			// When no device id is found, an error record is written to the log database before
			// the library is loaded.
			if(null == deviceid) {
				// This key stays in j, so setUdbInfo also receives the library list in this case.
				j.put("libs", AUtils.getLibList(context));
				// the logged copy leaves out the app key
				JSONObject logged = new JSONObject(j.toString());
				logged.remove("appkey");
				String errorMsg = String.format("device_error:%s", logged.toString());
				LogHelper.getInstance().logToDBWithDeviceError(3, "", appid, "", "", "", errorMsg);
			}

            // The library is loaded before setUdbInfo; a Throwable from either call lands in the
            // second catch and leaves sInitOK false.
            AuthJNI.instance().loadLibrary();

            sInitOK = AuthJNI.setUdbInfo(j.toString().getBytes());
			return sInitOK;
		}catch (JSONException e) {
			e.printStackTrace();
			LogHelper.getInstance().logToDBWithDeviceError(3,
					deviceid, appid, "", "", "", "auth_init_failed_by_json_err: " + e.getMessage() + ", libs:" + AUtils.getLibList(context));
		}catch (Throwable e) {
			e.printStackTrace();
			LogHelper.getInstance().logToDBWithDeviceError(3,
					deviceid, appid, "", "", "", "auth_init_failed_by_unknown_err : " + e.getMessage() + ", libs:" + AUtils.getLibList(context));
		}

		// Reached only after an exception, so initOK returns false until a later init succeeds.
		sInitOK = false;

		return false;
	}

    /**
     * 是否初始化成功
     * @return
     */
	public static boolean initOK() {
		return sInitOK;
	}

	public static AuthEvent.AuthBaseEvent toAuthEvent(byte[] data) {
		return AuthEvent.toAuthEvent(data);
	}

    /**
     *  产生请求序列号
     * @return
     */
	public static String generateContext() {
		// Synchronized so concurrent callers never get the same counter value, even within the
		// same millisecond.
		synchronized (slock) {
			StringBuilder sb = new StringBuilder();
			// Example: app id 100, a clock of 5000 ms and a previous counter of 1 give 1005000_2.
			// The app id and the time are joined without a separator.
			sb.append(Global.getAppId()).append(System.currentTimeMillis()).append("_").append(++sCounter);
			return sb.toString();
		}
	}
	
	public static String getPasswdSha1(String plainPass){
		return AUtils.getPasswdSha1(plainPass);
	}
	
	/**
	 * 构造二维码登录的 URL
	 * 
	 * @param appid
	 * @param clientType
	 * @param cbkType
	 * @param encrypt 是否加密，true 加密
	 * @return
	 */
	
	public static String getQRLoginURL(String appid, String clientType, String cbkType,boolean encrypt) {

		try {
			// encryptType always comes first, so each optional parameter below can start with an
			// ampersand.
			StringBuilder newUrl = new StringBuilder("https://lgn.yy.com/open/qrcode/init.do?");
			newUrl.append("encryptType").append("=").append(encrypt ? 1 : 0);

			// A null argument is simply left out. For example, appid 10 with the other two null
			// and no device data gives a query of encryptType=0&appid=10.
			if (appid != null) {
				newUrl.append("&").append("appid").append("=").append(appid);
			}
			if (clientType != null) {
				newUrl.append("&").append("clientType").append("=").append(clientType);
			}
			if (cbkType != null) {
				newUrl.append("&").append("cbkType").append("=").append(cbkType);
			}
			// Device data is appended as decoded with the default charset, and null data just
			// leaves out devmsg. Any Throwable makes the method return null.
			byte[] data = AuthJNI.getDeviceData();
			if (null != data) {
				newUrl.append("&").append("devmsg").append("=").append(new String(data));
			}

			return newUrl.toString();

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	/**获取设备信息，SDK 所收集的设备信息
	 * 
	 * @return
	 */
	public static String getDeviceData() {

		String result = null;

		try {
			// If AuthJNI returns null, the String constructor throws NullPointerException, which
			// is caught, so null is returned; the String-returning methods below share this
			// pattern.
			result = new String(AuthJNI.getDeviceData());
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 解码二维码登录数据
	 * 
	 * @param url 二维码的URL
	 * @return
	 */
	
	
	public static String decodeQRLoginData(String url) {

		String result = null;

		try {
			// A null url throws before AuthJNI is reached and likewise gives null.
			result = new String(AuthJNI.decodeQRLoginData(url.getBytes()));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取指定uid 的凭据信息
	 * @param uid
	 * @return
	 */
	public static String getCredit(String uid) {

		String result = null;

		try {
			// A null uid or a null reply both end as a null result.
			result = new String(AuthJNI.getCredit(uid.getBytes()));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 清除某个uid对应的凭据
	 * @param uid
     */
	public static void clearCredit(String uid) {

		try {
			// Failures, including a null uid, are printed and swallowed, so the caller cannot tell
			// whether the credit was cleared.
			AuthJNI.clearCredit(uid.getBytes());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从sdk获取token
	 * @param uid
	 * @param appid
	 * @return 二进制token
	 */
	@Deprecated
	public static byte[] getToken(String uid, int appid) {
		try{
			// Unlike the other token calls, this one passes the caller's numeric appid straight
			// through.
			return AuthJNI.getToken(uid.getBytes(), appid);
		}catch(Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**获取平台token
	 * @param uid
	 * @param account
	 * @return
	 */
	public static String getTokenByPassport(String uid, String account) {
		String result = null;
		try {
			// The String variant passes 2 as the last argument, while getTokenByPassportB passes 0
			// for the same uid and account.
			result = new String(AuthJNI.getTokenByPassport(uid.getBytes(),account.getBytes(),2));
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**获取平台token，二进制版本
	 * {@link #getTokenByPassport(String uid, String account)}
	 * @param uid
	 * @param account
	 * @return
	 */
	public static byte[] getTokenByPassportB(String uid, String account) {
		byte[] result = null;
		try {
			result = AuthJNI.getTokenByPassport(uid.getBytes(),account.getBytes(),0);
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**申请token
	 * @param uid
	 * @return
	 */
	public static String getToken(String uid) {
		String result = null;
		try {
			// Same pairing as getTokenByPassport: 2 here, 0 in getTokenB.
			result = new String(AuthJNI.getToken(uid.getBytes(),2));
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	public static byte[] getTokenB(String uid) {
		byte[] result = null;
		try {
			result = AuthJNI.getToken(uid.getBytes(),0);
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 带扩展参数申请token
	 * @param uid
	 * @param ext
	 * @return
	 */
	public static String getToken2(String uid, String ext) {
		String result = null;
		try{
			// ext is also converted with the default charset; a null ext makes the method return
			// null.
			result = new String(AuthJNI.getToken2(uid.getBytes(), 2,ext.getBytes()));
		}catch(Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 带扩展参数申请token，二进制版本
	 * @param uid
	 * @param ext
	 * @return
	 */
	public static byte[] getTokenB2(String uid, String ext) {
		byte[] result = null;
		try{
			result = AuthJNI.getToken2(uid.getBytes(), 0,ext.getBytes());
		}catch(Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取WebToken信息
	 * @return WebToken String.
	 */
	public static String getWebToken() {
		String result = null;
		try{
			result = new String(AuthJNI.getWebToken());
		}catch(Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 生成accountName 对应的OTP
	 * @param accountName
	 * @return
	 */
	public static String getOTP(String accountName){
		String result = null;
		try {
			// Only the account name is sent here; the two-argument overload calls getOTPByUid with
			// the password string as well.
			result = new String(AuthJNI.getOTP(accountName.getBytes()));
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 生成accountName 对应的OTP
	 * @param accountName
	 * @param passwdSha1
	 * @return
	 */
	public static String getOTP(String accountName, String passwdSha1){
		String result = null;
		try {
			// passwdSha1 is sent as the bytes of the string given, such as a value from
			// getPasswdSha1.
			result = new String(AuthJNI.getOTPByUid(accountName.getBytes(), passwdSha1.getBytes()));
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取cookie信息
	 * @return
	 */
	public static byte[] getYYCookies(){
		byte[] result = null;
		try {
			// The bytes are returned without conversion; the result is null on any failure.
			result = AuthJNI.getYYCookies();
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 增加 verify 请求的 appid
	 * @param appId
	 */
	public static void insertVerifyAppid(String appId) {
		try {
			// Errors are printed and swallowed, so nothing tells the caller whether the appid was
			// added.
			AuthJNI.insertVerifyAppid(appId.getBytes());
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过uri获取srv名称
	 * @param uri
	 * @return
	 */
	public static String getSrvNameByUri(String uri) {
		String result = null;
		try {
			// Calls AuthJNI.getSerNameApp; a null uri or a null reply gives null.
			result= new String(AuthJNI.getSerNameApp(uri.getBytes()));
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 监听网络，当网络发生改变，获取运营商信息，传递给sdk
	 */
	static class MyBroadcastReceiver extends BroadcastReceiver
	{
		/**
		 * Runs for each CONNECTIVITY_ACTION broadcast. It reads the carrier using the context
		 * stored in Global rather than the one passed in; init sets that context before it
		 * registers the receiver.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				AuthJNI.setCarrierType(AUtils.getCarrierType(Global.getContext()));
			}catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Static so the registration check in init carries over across calls to init.
	 */
	static MyBroadcastReceiver mMyBroadcastReceiver = null;
}
