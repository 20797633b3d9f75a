/*
 * Bridges Android system state to native code. init stores the context and registers a
 * connectivity receiver that maps the active network to a SysNetState code and passes it, with the
 * wall-clock time, to notifyNetState. It also starts a repeating wake-up alarm, and a second
 * receiver turns each alarm broadcast into a notifyAlarm call. The static mContext set by init is
 * shared by both receivers, getNetTypeJNI, getISPType and updateAppStatus, so init must run first.
 * Before init, getNetTypeJNI reports UNKNOWN, updateAppStatus does nothing, and getISPType catches
 * its failure and yields AUTO_DETECT.
 */
package com.privonix.platform;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

public class SysStatusManager {
	class Platform {
		final static public byte PLATFORM_ANDROID = 0;
		final static public byte PLATFORM_IOS = 1;
		final static public byte PLATFORM_WINPHONE = 2;
		final static public byte PLATFORM_UNKNOWN = 127;		
	}
	
	/**
	 * Network codes handed to native code; the methods here produce only WIFI, MOBILE, DISCONNECT
	 * and UNKNOWN, never the 2G, 3G or 4G values.
	 */
	class SysNetState{
		final static public int SYSNET_WIFI = 0;
		final static public int SYSNET_MOBILE = 1;
		final static public int SYSNET_DISCONNECT = 2;
		final static public int SYSNET_2G = 3;
		final static public int SYSNET_3G = 4;
		final static public int SYSNET_4G = 5;
		final static public int SYSNET_UNKNOWN = 127;
	}
	
	/**
	 * Carrier codes returned by getISPType, where AUTO_DETECT also covers Wi-Fi on, SIM not ready,
	 * an unlisted operator code or any failure.
	 */
	class ISPType{
		final static public byte AUTO_DETECT = 0;
		final static public byte CTL = 1;				//中国电信
		final static public byte CNC = 2;				//中国联通
		final static public byte MOB = 32;				//中国移动
	}
  	
	private static final String TAG = SysStatusManager.class.getName();

	/**
	 * Set only by init and read by every method here that takes no Context argument.
	 */
	private static Context mContext = null;
	private static BroadcastReceiver mNetReceiver = null;
	/**
	 * The same action string names the alarm's broadcast Intent, the alarm receiver's filter and
	 * its action check; all three must match for heartbeats to arrive.
	 */
	private static final String AlarmAction = "Heartbeat";
	/**
	 * One minute in milliseconds, used both as the alarm repeat period and as the interval
	 * reported to notifyAlarm.
	 */
	private static final int AlarmInterval = 60000;
	private static BroadcastReceiver mAlarmReceiver = null;
	
	/**
	 * Steps run in order: build both receivers, register the connectivity receiver, schedule the
	 * alarm, then register the alarm receiver; mContext is assigned first because the receivers
	 * read it.
	 */
	public static void init(Context context) {
		mContext = context;
				
		//网络变化监控
		mNetReceiver = new BroadcastReceiver(){	 
			@Override
	         public final void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					Log.i(TAG, "connectivity action");	
					ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
					
					// A missing active network and one that is present but unavailable are both
					// reported as disconnected.
					if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
						Log.i(TAG, "netState: TYPE_NOUSEABLE");	
						notifyNetState(SysNetState.SYSNET_DISCONNECT, System.currentTimeMillis()); 
					} else {
						int netType = activeNetInfo.getType();
						// With no default case, network types other than mobile and Wi-Fi send no
						// notification at all, whereas getNetType reports them as UNKNOWN.
						switch (netType) {
						case ConnectivityManager.TYPE_MOBILE:   
							notifyNetState(SysNetState.SYSNET_MOBILE, System.currentTimeMillis());
							Log.i(TAG, "netState: TYPE_MOBILE");
							break;
						case ConnectivityManager.TYPE_WIFI:
							Log.i(TAG, "netState: TYPE_WIFI");
							notifyNetState(SysNetState.SYSNET_WIFI, System.currentTimeMillis());
							break;
						}	         	
					}				
				}
			}
	 	};	
	 	
	 	//心跳
		mAlarmReceiver = new BroadcastReceiver(){	 
			@Override
	         public final void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(AlarmAction)) {
					// The fixed interval is passed, not the time actually elapsed since the
					// previous alarm.
					notifyAlarm(AlarmInterval, System.currentTimeMillis());
					Log.i(TAG, "alarm Manager onRecive tid name " + Thread.currentThread().getName() + ", tid " + Thread.currentThread().getId());
				}
			}
	 	};	
	 	
	 	//注册网络监控
	 	IntentFilter filter = new IntentFilter(); 
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); 
	 	mContext.registerReceiver(mNetReceiver, filter);
	
	 	
	 	//开启心跳
	 	int requestCode = 0;
	 	Intent intent = new Intent(AlarmAction);
	 	// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on a later init,
	 	// so setRepeating replaces the earlier alarm instead of adding a second one.
	 	PendingIntent heartbeatIntent = PendingIntent.getBroadcast(mContext, requestCode,
	 		intent, PendingIntent.FLAG_UPDATE_CURRENT);
	 	AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE); 
	 	// RTC_WAKEUP with a start time of now fires the first heartbeat at once, wakes the device
	 	// if it is asleep, and then repeats every AlarmInterval.
	 	alarmManager.setRepeating(
	 			AlarmManager.RTC_WAKEUP, 
	 			System.currentTimeMillis(), 
	 			AlarmInterval,
	 			heartbeatIntent);
	 	
	 	//注册心跳广播
	 	IntentFilter alarmFilter = new IntentFilter();
	 	alarmFilter.addAction(AlarmAction); 
	 	mContext.registerReceiver(mAlarmReceiver, alarmFilter);
	}

	/**
	 * Returns false for a null context; otherwise it finds the first running process whose name
	 * equals the package name and reports true only when that process has IMPORTANCE_FOREGROUND.
	 */
	public static Boolean isForeGround(Context context){
		if(context == null) return false;
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		Boolean ret = false;
		// 判断应用程序是否在前台显示
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					ret = true;
				}
				// The search stops at the first matching process, so no other process of the app
				// is checked.
				break;
			}
		}
		return ret;
	} 
	
  	/**
  	 * Uses the same classification as the connectivity receiver, except that types other than
  	 * mobile and Wi-Fi yield UNKNOWN instead of nothing.
  	 */
  	public static int getNetType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		int netState = SysNetState.SYSNET_UNKNOWN;

		if (activeNetInfo == null || !activeNetInfo.isAvailable()) {			
			netState = SysNetState.SYSNET_DISCONNECT; 
		} else { 			
			int netType = activeNetInfo.getType();
			switch (netType) {
				case ConnectivityManager.TYPE_MOBILE:  
					netState = SysNetState.SYSNET_MOBILE;
					break;
				case ConnectivityManager.TYPE_WIFI:
					netState = SysNetState.SYSNET_WIFI;
					break;
				default:
					break;
			}	         	
		}				
		return netState;   
	}
  	
	/**
	 * Splits mobile radio types into slow and fast. 1xRTT, CDMA, EDGE, GPRS and IDEN give false;
	 * the EVDO, HSPA-family, UMTS, EHRPD and LTE types give true; UNKNOWN and any unlisted type
	 * fall to false.
	 */
	private static boolean isFastMobileNetwork(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return false;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return false;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return false;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return true;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return false;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return true;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return true;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * Lets native code ask for the network code without holding a Context; before init it answers
	 * UNKNOWN.
	 */
	public static int getNetTypeJNI() {
		return mContext != null ? getNetType(mContext) : SysNetState.SYSNET_UNKNOWN;
	}
	
	/**
	 * An enabled Wi-Fi radio returns AUTO_DETECT at once, even if traffic goes over mobile data.
	 * Otherwise the SIM operator code is matched against fixed lists. Any exception along the way
	 * also returns AUTO_DETECT.
	 */
	public static int getISPType() {
		try {	
			WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	        if (null != wm) {           
	        	int wifiState = wm.getWifiState();
	        	// Checks only whether the Wi-Fi radio is switched on, not whether it is connected.
	        	if (wifiState == android.net.wifi.WifiManager.WIFI_STATE_ENABLED) {
	        		Log.i("YCSDK", "SysStatusManager::getISPType: wifiState:" + wifiState);
	        		return ISPType.AUTO_DETECT;
	        	}
	        }
	        
	        int ispType = ISPType.AUTO_DETECT;
	        
       		TelephonyManager phoneTM=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = phoneTM.getSimOperator();
            int simState = phoneTM.getSimState();
            // If the SIM is absent, locked or not ready, the operator code is ignored and
            // AUTO_DETECT is kept.
            if (simState == TelephonyManager.SIM_STATE_READY)
            {
                // A code matching none of the three lists leaves ispType at AUTO_DETECT.
                if (simOperator.equals("46000")
                	|| simOperator.equals("46002")
                	|| simOperator.equals("46007")
                	|| simOperator.equals("46020")) {
                        ispType = ISPType.MOB; // 中国移动
                } else if (simOperator.equals("46001")
                	|| simOperator.equals("46006")) {
                        ispType = ISPType. CNC; // 中国联通
                } else if (simOperator.equals("46003") 
                	|| simOperator.equals("46005")) {
                        ispType = ISPType.CTL; // 中国电信
                }
            }
            Log.i("YCSDK", "SysStatusManager::getISPType: state:" + simState + ", op:" + simOperator + ", isp:" + ispType);
            return ispType;
		} catch(Exception e) {
			Log.i("YCSDK", "SysStatusManager::getISPType: Exception:" + e.getMessage());
			return ISPType.AUTO_DETECT;
		}
	}

	/**
	 * Pushes the current network code, including UNKNOWN for other network types, to native code
	 * on demand; it does nothing before init.
	 */
	public static void updateAppStatus() {
		if (mContext != null) {
			int netType = getNetType(mContext);
			notifyNetState(netType, System.currentTimeMillis());
			Log.i(TAG, "updateAppStatus: netType:" + netType);
		}
	}

	/**
	 * These methods are implemented outside Java, and calling one before its library is loaded
	 * throws UnsatisfiedLinkError.
	 */
	public static native void initSystemInfo(byte[] sysInfoJson);
	
	public static native void notifyNetState(int netState, long timeStamp);
	
	public static native void notifyAppState(int appState, long timeStamp);
	
	public static native void notifyAlarm(int interval, long timeStamp);

	public static native void setConfigInfo(byte[] jsonConfig);
}
