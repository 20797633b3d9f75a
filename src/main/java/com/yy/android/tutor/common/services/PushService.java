/*
 * Keeps a long-lived MQTT push connection for one logged-in user and reacts to the messages that
 * arrive on it. Start commands, connectivity broadcasts and the service's own destruction each
 * wrap an Intent in a Message and post it to one HandlerThread. ServiceHandler then runs login,
 * logout, quit and network-change handling there one at a time, so mPushClient is created,
 * replaced and destroyed only on that thread. A start with no Intent re-runs login from the uid,
 * role and device id saved after the last successful login. PushClient decodes each incoming
 * publish and either brings the app to the front or shows a notification.
 */
package com.yy.android.tutor.common.services;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.ibm.mqtt.ILogger;
import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttContext;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttSimpleCallback;
import com.yy.android.tutor.biz.message.MessageType;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.MessageContentProvider;
import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.NotificationHelper;
import com.yy.android.tutor.common.utils.NotificationInfo;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.views.SplashActivity;

import java.util.List;

/**
 * Push消息服务，接入IBM即时消息系统。
 */
public class PushService extends Service {

  private static final String TAG = "PushService";

  /**
   * 登录push服务器
   */
  public static final String LOGIN_ACTION = "LOGIN_ACTION";
  public static final String LOGIN_PARAM_UID = "LOGIN_PARAM_UID";
  public static final String LOGIN_PARAM_ROLE = "LOGIN_PARAM_ROLE";
  public static final String LOGIN_PARAM_DEVICE_ID = "LOGIN_PARAM_DEVICE_ID";

  /**
   * 关闭服务，无任何参数
   */
  public static final String LOGOUT_ACTION = "LOGOUT_ACTION";

  public static final String QUIT_ACTION = "QUIT_ACTION";

  private static final String SHARED_PREF_NAME = "user_share_name";

  /**
   * Push服务唯一的工作线程。
   */
  private volatile Looper mLooper;
  /**
   * Both the Looper and its Handler are set in onCreate on the main thread and then read from the
   * main thread, the receiver and the worker thread, hence volatile.
   */
  private volatile ServiceHandler mHandler;
  private PushReceiver mReceiver;
  private SharedPreferences mPreferences;
  /**
   * Owned by the worker thread: replaced on each login, and destroyed and nulled on quit.
   */
  private PushClient mPushClient;

  /**
   * These three keys are written only after a non-restart login connects, and are read back by
   * handleRestartAction.
   */
  private static final String USER_UID_PREF_KEY = "user_uid_pref_key";
  private static final String USER_ROLE_PREF_KEY = "user_role_pref_key";
  private static final String USER_DEVICE_PREF_KEY = "user_device_pref_key";


  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Logger.init(".push.log");
    HandlerThread thread = new HandlerThread(TAG);
    // The thread must be started before getLooper, which waits until the thread has prepared its
    // Looper.
    thread.start();
    mLooper = thread.getLooper();
    mHandler = new ServiceHandler(mLooper);
    mPreferences = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
    mReceiver = new PushReceiver();
    // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver may get the current state right
    // away; with no client yet, handleConnectivityAction then does nothing.
    registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    Logger.info(TAG, "PushService created, worker thread: " + thread.getId());
  }

  @Override
  public void onDestroy() {
    Logger.info(TAG, "PushService destroy");
    super.onDestroy();
    // Unregistering first means no new connectivity work is queued behind the quit message.
    unregisterReceiver(mReceiver);
    // Quitting goes through the queue instead of running here, so the Looper stops and the client
    // is destroyed on the worker thread after any earlier queued messages.
    Intent intent = new Intent(QUIT_ACTION);
    Message message = mHandler.obtainMessage();
    message.obj = intent;
    mHandler.sendMessage(message);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Uses the default Service return value, which keeps the service sticky; a system restart then
    // brings a null intent, which ServiceHandler treats as a restart.
    int cmd = super.onStartCommand(intent, flags, startId);

    Message message = mHandler.obtainMessage();
    // The start id travels in arg1 so a logout can pass it to stopSelf(int).
    message.arg1 = startId;
    message.obj = intent;
    mHandler.sendMessage(message);

    return cmd;
  }

  private void handleRestartAction() {
    Logger.info(TAG, "Push service restart");
    // With nothing saved, uid defaults to 0 and deviceId to null, so handleLoginAction rejects the
    // call and no client is created.
    long uid = mPreferences.getLong(USER_UID_PREF_KEY, 0L);
    Role role = Role.codeOf(mPreferences.getInt(USER_ROLE_PREF_KEY, 0));
    String deviceId = mPreferences.getString(USER_DEVICE_PREF_KEY, null);
    handleLoginAction(uid, role, deviceId, true);
  }

  private void handleLoginAction(long uid, Role role, String deviceId,
      boolean restart) {
    Logger.info(TAG, "Begin to login, uid: " + uid + ", role: " + role + ", deviceId: " + deviceId);
    // Example: a LOGIN_ACTION without LOGIN_PARAM_UID gives uid 0 and stops here, and the previous
    // client, if any, stays in place.
    if ((uid <= 0) || (role == null) || (deviceId == null)) {
      Logger.error(TAG, "Invalid parameters");
      return;
    }
    // Any existing connection is terminated before a new client replaces it, so at most one client
    // is held at a time.
    if (mPushClient != null) {
      mPushClient.destroy();
    }
    mPushClient = new PushClient(this);
    if (mPushClient.init(uid, role, deviceId)) {
      if (mPushClient.connect()) {
        // On a restart the values already came from preferences, so they are not written again;
        // only a fresh login that connects updates them.
        if (!restart) {
          mPreferences.edit().putLong(USER_UID_PREF_KEY, uid).putInt(USER_ROLE_PREF_KEY,
              role.getCode()).putString(USER_DEVICE_PREF_KEY, deviceId).apply();
        }
      }
    }
  }

  private void handleLogoutAction(int startId) {
    Logger.info(TAG, "Logout from push server");
    // stopSelf(int) stops the service only if startId is the latest start id, so a start that
    // arrived after this logout keeps the service alive; when it does stop, onDestroy queues the
    // quit.
    stopSelf(startId);
  }

  private void handleQuitAction() {
    Logger.verbose(TAG, "Quit worker thread, destroy push client");
    // quit() stops later messages, but the current handleMessage call still finishes, so the
    // client below is still destroyed.
    mLooper.quit();
    if (mPushClient != null) {
      mPushClient.destroy();
      mPushClient = null;
    }
    Logger.verbose(TAG, "Quit done");
  }

  private void handleConnectivityAction() {
    Logger.info(TAG, "Network connectivity changed: " + DensityUtils.getNetworkName(this));
    if (mPushClient != null) {
      // 无网络时断开连接
      if (DensityUtils.getNetworkType(this) != DensityUtils.NETWORK_NONE) {
        // connect() returns false without reconnecting when already connected, so repeated
        // connectivity broadcasts are harmless.
        mPushClient.connect();
      } else {
        mPushClient.disconnect();
      }
    }
  }

  /**
   * Push客户端封装。
   */
  static final class PushClient implements MqttSimpleCallback {

    private Context mContext;
    /**
     * Both this and mMqttContext are null until init succeeds and again after destroy; connect and
     * disconnect check them and return false in those states.
     */
    private IMqttClient mMqttClient;
    private MqttContext mMqttContext;
    private Gson mGson = new Gson();
    private Role mRole;

    private NotificationHelper mNotificationHelper;
    public PushClient(Context context) {
      mContext = context;
      mNotificationHelper = new NotificationHelper(context);
    }

    /**
     * 初始化Push客户端。
     */
    public final boolean init(long uid, Role role, String deviceId) {
      mMqttContext = new MqttContext();
      mMqttContext.setYYUid(uid);
      mMqttContext.setAppId("100edututor");
      mMqttContext.setDeviceId(deviceId);
      mMqttContext.setPlatform((byte) 1);
      mMqttContext.setAppVersion("3.1.4");

      // The client id comes from SubscriptionUtils and the server URL from the current shared
      // config, both read at init time.
      String clientId = SubscriptionUtils.getClientId();
      String pushServerUrl = SharedObjects.INSTANCE.getCurrentConfig().getPushServerUrl();
      try {
        // Passing this registers PushClient as the callback for connection loss, arriving
        // publishes and errors.
        mMqttClient = MqttClient.createMqttClient(pushServerUrl, clientId, this);
      } catch (MqttException e) {
        Logger.error(TAG, "Create MQTT client error", e);
        // On failure mMqttClient stays null and mRole stays unset, so the caller skips connect.
        return false;
      }

      mMqttClient.registerLog(new ILogger() {
        @Override
        public void print(int i, String s) {
          Logger.info(TAG, "MQTT client message: [" + i + "] " + s);
        }
      });

      // The role is kept so publishArrived can generate notification content for this user's role.
      mRole = role;

      return true;
    }

    public final void destroy() {
      if (mMqttClient != null) {
        // Nulling both references after terminate makes connect and disconnect return false on a
        // destroyed client.
        mMqttClient.terminate();
        mMqttClient = null;
        mMqttContext = null;
      }
    }
    public final boolean connect() {
      // Returns false both for an unusable client and for one that is already connected, so the
      // caller cannot tell these cases apart from the result.
      if ((mMqttContext == null) || (mMqttClient == null) || (mMqttClient.isConnected())) {
        return false;
      }
      boolean success = true;
      try {
        mMqttClient.connect(mMqttContext, (short) 60);
      } catch (MqttException e) {
        Logger.error(TAG, "Connect to push server error", e);
        success = false;
      }
      return success;
    }

    public final boolean disconnect() {
      // Mirrors connect: returns false when there is no client or it is already disconnected.
      if ((mMqttContext == null) || (mMqttClient == null) || (!mMqttClient.isConnected())) {
        return false;
      }
      boolean success = true;
      try {
        mMqttClient.disconnect();
      } catch (MqttException e) {
        Logger.error(TAG, "Disconnect from push server error", e);
        success = false;
      }
      return success;
    }

    public final boolean isConnected() {
      return mMqttClient != null && mMqttClient.isConnected();
    }

    /**
     * 启动对应的app。
     */
    public final void startApp() {
      Logger.info(TAG, "--------- start app --------->");
      // If a process named after the package is already running, nothing is launched.
      if (isAppRunning()) {
        Logger.info(TAG, "--------- app is running ---------");
      } else {
        Logger.info(TAG, "--------- starting ---------");
        // The launcher intent for this package opens the app's main entry activity.
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(
            mContext.getPackageName());
        // 这里，我们设置了FLAG_ACTIVITY_NEW_TASK和
        // FLAG_ACTIVITY_CLEAR_TOP属性
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mContext.startActivity(intent);
      }
    }

    /**
     * 判断程序是否运行。
     */
    public final boolean isAppRunning() {
      ActivityManager am = (ActivityManager) mContext
          .getSystemService(Context.ACTIVITY_SERVICE);
      // The process list may be null, which is treated as not running.
      List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
      if (procInfos != null) {
        for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
          if (appProcess.processName.equals(mContext.getPackageName())) {
            return true;
          }
        }
      }
      return false;
    }

    @Override
    public final void connectionLost() throws Exception {
      Logger.verbose(TAG, "Connection lost");
    }

    @Override
    public final void publishArrived(String topic, byte[] raw, int qoS, boolean retained)
        throws Exception {
      // Bytes are decoded with the platform default charset.
      String payload = new String(raw);
      Logger.verbose(TAG, "Receive message: " + payload);
      // The payload is JSON twice over: the outer object's content field holds a second JSON
      // string that Message.fromJson parses.
      PushMessage pushMessage = mGson.fromJson(payload, PushMessage.class);
      if (pushMessage == null) {
        Logger.error(TAG, "Decode push message error");
        return;
      }

      com.yy.android.tutor.biz.message.Message message =
          com.yy.android.tutor.biz.message.Message.fromJson(pushMessage.content);
      if (message == null) {
        Logger.error(TAG, "Decode sub message error");
        return;
      }

      // 呼叫类消息启动/恢复程序，预约、取消、续费和订单消息弹出通知。
      MessageType type = message.getType();
      // Only these listed types cause an action; any other type is decoded and then ignored.
      if ((type == MessageType.CallForLesson) || (type == MessageType.CallForCourse)
          || (type == MessageType.CallForConsulting)) {
        this.startApp();
      } else if ((type == MessageType.TrialLessonAppointment)
          || (type == MessageType.RegularLessonAppointment)
          || (type == MessageType.LessonCanceled)
          || (type == MessageType.RenewRemind || (type == MessageType.OrderStatusMsg))) {
        MessageContentProvider.INSTANCE.generate(mContext, message, mRole, true,
            new MessageContentProvider.ContentListener() {
              @Override
              public void onContent(MessageContentProvider.Content content) {
                Intent notificationIntent = new Intent(mContext, SplashActivity.class);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for
                // SplashActivity each time, updating its extras instead of creating a new one.
                PendingIntent contentIntent = PendingIntent.getActivity(mContext,
                    0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationInfo notificationInfo = new NotificationInfo(2,
                    null ,contentIntent);

                notificationInfo.title= content.getTitle();
                notificationInfo.avatar= content.getDefaultAvatar();
                mNotificationHelper.show(notificationInfo);
              }
            });
      }
    }

    @Override
    public final void onError(int i, String s) {
      Logger.error(TAG, "MQTT client error : [" + i + "] " + s);
    }
  }

  /**
   * Outer push envelope filled in by Gson, which builds it through the private no-argument
   * constructor.
   */
  static class PushMessage {
    public String content;

    private PushMessage() {
    }
  }

  /**
   * 执行异步操作的Handler。
   */
  final class ServiceHandler extends Handler {

    public ServiceHandler(Looper looper) {
      super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
      // A null obj is what onStartCommand posts for a system restart; receiver and quit messages
      // always carry an intent.
      Intent intent = (Intent) msg.obj;
      if (intent == null) {
        handleRestartAction();
        return;
      }
      String action = intent.getAction();
      Logger.info(TAG, "Receive Action : " + action);
      if (action.equals(LOGIN_ACTION)) {
        long uid = intent.getLongExtra(LOGIN_PARAM_UID, 0);
        Role role = (Role) intent.getSerializableExtra(LOGIN_PARAM_ROLE);
        String deviceId = intent.getStringExtra(LOGIN_PARAM_DEVICE_ID);
        handleLoginAction(uid, role, deviceId, false);
      } else if (action.equals(LOGOUT_ACTION)) {
        // arg1 holds the start id only for messages posted from onStartCommand; messages from the
        // receiver and onDestroy leave it at 0.
        handleLogoutAction(msg.arg1);
      } else if (action.equals(QUIT_ACTION)) {
        handleQuitAction();
      } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        handleConnectivityAction();
      } else {
        Logger.warn(TAG, "Action not supported: " + intent);
      }
    }
  }

  final class PushReceiver extends BroadcastReceiver {

    private PushReceiver() {

    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      // onReceive runs on the main thread; the intent is handed to the worker thread so connect
      // and disconnect never run there.
      Message message = mHandler.obtainMessage();
      message.obj = intent;
      mHandler.sendMessage(message);
    }
  }
}
