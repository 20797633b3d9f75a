/*
 * Gson model of business-side settings. Each field has a default and is overwritten only when the
 * server JSON contains its key, because the no-arg constructor lets the field initializers run
 * first. Getters expose the values, and only server audio and the two service-center numbers can
 * be changed afterwards. Timing values are mostly milliseconds, the lesson window values are
 * minutes, and the three upload and download host templates contain a %s placeholder.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

/**
 * 业务端配置
 */
public class BizConfigs implements MinifyDisabledObject {

	// 提前进入教室的分钟数
	@SerializedName("EarlyLessonMinutes")
	private int mEarlyLessonMinutes = 30;

	/**
	 * Minutes, the counterpart of EarlyLessonMinutes; default 30.
	 */
	@SerializedName("LastLessonMinutes")
	private int mLastLessonMinutes = 30;

	/**
	 * Default 30 000 ms, which is 30 seconds.
	 */
	@SerializedName("HeartbeatIntervalMillis")
	private int mHeartbeatIntervalMillis = 30 * 1000;

	/**
	 * Default 8 000 ms.
	 */
	@SerializedName("RemedyMsgIntervalMillis")
	private int mRemedyMsgIntervalMillis = 8 * 1000;

	/**
	 * With the default 12 cycles this gives 1 500 ms × 12 = 18 000 ms of waiting for acks, the
	 * same as the default MsgValidityMillisecs.
	 */
	@SerializedName("WaitAckTimeoutMillisecs")
	private int mWaitAckTimeoutMillisecs = 1500; // 每次ack超时的等待时长

	@SerializedName("WaitAckTimeoutCycles")
	private int mWaitAckTimeoutCycles = 12; // 发送未达时, 可容忍的ack周期次数

	@SerializedName("CallingPartyWaitTimeoutMillisecs")
	private int mCallingPartyWaitTimeoutMillisecs = 60 * 1000; // 主叫方发送呼叫消息，被叫方未应答时, 可等待的超时时长

	/**
	 * Default 55 s, which is 5 s shorter than the calling side's 60 s wait.
	 */
	@SerializedName("CalledPartyWaitTimeoutMillisecs")
	private int mCalledPartyWaitTimeoutMillisecs = 55 * 1000; //被叫方等取消消息，超过此时间，认为取消失败，直接进入后续流程

	@SerializedName("MsgValidityMillisecs")
	private int mMsgValidityMillisecs = 18 * 1000; // 消息存活时长

	@SerializedName("ReportAfterLessonEnabled")
	private boolean mReportAfterLessonEnabled = true;

	/**
	 * Holds a %s placeholder, so it must be formatted with one argument before it can be used as a
	 * host name; the same holds for the mock upload host and the download host.
	 */
	@SerializedName("UploadRealHost")
	private String mUploadRealHost = "%s.upload.example";

	@SerializedName("UploadMockHost")
	private String mUploadMockHost = "%s.upload-mock.example";

	@SerializedName("DownloadHost")
	private String mDownloadHost = "%s.download.example";

	/**
	 * 30 × 60 × 1000 = 1 800 000 ms, which is 30 minutes.
	 */
	@SerializedName("LessonRecordingExpiredMillis")
	private int mLessonRecordingExpiredMillis = 30 * 60 * 1000;

	/**
	 * 5 × 60 × 1000 = 300 000 ms, which is 5 minutes.
	 */
	@SerializedName("ConsultingRecordingExpiredMillis")
	private int mConsultingRecordingExpiredMillis = 5 * 60 * 1000;

	/**
	 * Integer switches that this class only stores and returns; it gives no meaning to the values
	 * beyond the defaults of 0 and 1.
	 */
	@SerializedName("DeviceTest")
	private int mDeviceTest = 1;

	@SerializedName("ChannelTest")
	private int mChannelTest = 1;

	@SerializedName("WStudentCall")
	private int mWStudentCall = 0;

	@SerializedName("WTeacherCall")
	private int mWTeacherCall = 1;

	@SerializedName("OtherLogin")
	private int mOtherLogin = 1;

	@SerializedName("WLeave")
	private int mWLeave = 1;

	@SerializedName("ServerAudioEnabled")
	private boolean mServerAudioEnabled = true;

	@SerializedName("VolumeStatics")
	private int mVolumeStatics = 3000;

	@SerializedName("AppHost")
	private String mAppHost = "http://app.example/";

	@SerializedName("PayHost")
	private String mPayHost = "http://pay.example/";

	@SerializedName("ServiceCenterFreeCall")
	private String mServiceCenterFreeCall = "400-000-0001";

	@SerializedName("ServiceCenterComplaintCall")
	private String mServiceCenterComplaintCall = "400-000-0002";

	/**
	 * Default contacts; a "WService" or "OService" object in the JSON replaces the whole default,
	 * and any key missing from that object ends up null because Gson builds Service without
	 * running its constructor.
	 */
	@SerializedName("WService")
	private Service mWService = new Service("service_account_example", "4000000001", "官方客服");

	@SerializedName("OService")
	private Service mOService = new Service("13000000001", "13000000002", "客服顾问");


	/**
	 * Contact record with a weixin id, a phone and a display name, set through the constructor or
	 * directly by Gson.
	 */
	public static class Service {

		@SerializedName("weixin")
		public String weixin;

		@SerializedName("phone")
		public String phone;

		@SerializedName("name")
		public String name;

		public Service(String weixin, String phone, String name) {
			this.weixin = weixin;
			this.phone = phone;
			this.name = name;
		}

		@Override
		public String toString() {
			return "Service{"+
					"weixin=" + weixin +
					",phone:" + phone +
					",name:" + name +
					"}";
		}
	}


	/**
	 * Gson calls this, so the field defaults are in place before the JSON values are applied.
	 */
	public BizConfigs() {
	}

	public Service getWService() {
		return mWService;
	}

	public Service getOService() {
		return mOService;
	}

	public String getAppHost() {
		return mAppHost;
	}

	public int getVolumeStatics() {
		return mVolumeStatics;
	}

	public void setServerAudioEnabled(boolean serverAudioEnabled) {
		mServerAudioEnabled = serverAudioEnabled;
	}

	public boolean isServerAudioEnabled() {
		return mServerAudioEnabled;
	}

	public int getWLeave() { return mWLeave; }

	public int getOtherLogin() { return mOtherLogin; }

	public int getWStudentCall() { return mWStudentCall; }

	public int getWTeacherCall() { return mWTeacherCall; }

	public int getChannelTest() { return mChannelTest; }

	/**
	 * The getter name differs from the field: it returns mDeviceTest, serialized as "DeviceTest".
	 */
	public int getTestDevice() { return mDeviceTest; }

	/**
	 * In minutes, not milliseconds.
	 */
	public int getLastLessonMinutes() {
		return mLastLessonMinutes;
	}

	public int getEarlyLessonMinutes() {
		return mEarlyLessonMinutes;
	}

	public int getHeartbeatIntervalMillis() {
		return mHeartbeatIntervalMillis;
	}

	public int getRemedyMsgIntervalMillis() {
		return mRemedyMsgIntervalMillis;
	}

	public int getWaitAckTimeoutMillisecs() {
		return mWaitAckTimeoutMillisecs;
	}

	public int getWaitAckTimeoutCycles() {
		return mWaitAckTimeoutCycles;
	}

	public int getCallingPartyWaitTimeoutMillisecs() {
		return mCallingPartyWaitTimeoutMillisecs;
	}

	public int getCalledPartyWaitTimeoutMillisecs() {
		return mCalledPartyWaitTimeoutMillisecs;
	}

	public int getMsgValidityMillisecs() {
		return mMsgValidityMillisecs;
	}

	public boolean isReportAfterLessonEnabled() {
		return mReportAfterLessonEnabled;
	}

	public String getUploadRealHost() {
		return mUploadRealHost;
	}

	public String getUploadMockHost() {
		return mUploadMockHost;
	}

	public String getDownloadHost() {
		return mDownloadHost;
	}

	public String getServiceCenterFreeCall() {
		return this.mServiceCenterFreeCall;
	}

	public void setServiceCenterFreeCall(String serviceCenterFreeCall) {
		this.mServiceCenterFreeCall = serviceCenterFreeCall;
	}

	public String getServiceCenterComplaintCall() {
		return mServiceCenterComplaintCall;
	}

	public void setServiceCenterComplaintCall(String serviceCenterComplaintCall) {
		this.mServiceCenterComplaintCall = serviceCenterComplaintCall;
	}

	/**
	 * Used for logging and leaves out LastLessonMinutes, VolumeStatics, ServerAudioEnabled, the
	 * call, login and leave flags, and the App and Pay hosts.
	 */
	@Override
	public String toString() {
		return "BizConfigs{"+
				"EarlyLessonMinutes = "+mEarlyLessonMinutes+
				", HeartbeatIntervalMillis = "+mHeartbeatIntervalMillis+
				", RemedyMsgIntervalMillis = "+mRemedyMsgIntervalMillis+
				", WaitAckTimeoutMillisecs = "+mWaitAckTimeoutMillisecs+
				", WaitAckTimeoutCycles = "+mWaitAckTimeoutCycles+
				", CallingPartyWaitTimeoutMillisecs = "+mCallingPartyWaitTimeoutMillisecs+
				", CalledPartyWaitTimeoutMillisecs = "+mCalledPartyWaitTimeoutMillisecs+
				", MsgValidityMillisecs = "+mMsgValidityMillisecs+
				", ReportAfterLessonEnabled = "+mReportAfterLessonEnabled+
				", UploadRealHost = "+mUploadRealHost+
				", UploadMockHost = "+mUploadMockHost+
				", DownloadHost = "+mDownloadHost+
				", ServiceCenterFreeCall = "+mServiceCenterFreeCall+
				", ServiceCenterComplaintCall = "+mServiceCenterComplaintCall+
				", LessonRecordingExpiredMillis = "+mLessonRecordingExpiredMillis+
				", ConsultingRecordingExpiredMillis = "+mConsultingRecordingExpiredMillis+
				", TestDevice = "+mDeviceTest+
				", ChannelTest = "+mChannelTest+
				", WService = "+mWService+
				", OService = "+mOService+
				"}";
	}
}
