package com.yy.android.tutor.common;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;

import com.edu.eduprotosdk.EduProto;
import com.google.gson.Gson;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.message.MessageManager;
import com.yy.android.tutor.biz.models.AgreementManager;
import com.yy.android.tutor.biz.models.BaseConversationTopic;
import com.yy.android.tutor.biz.models.CallingManager;
import com.yy.android.tutor.biz.models.ConversationManager;
import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.models.DiagnosticsResult;
import com.yy.android.tutor.biz.models.HomeworkManager;
import com.yy.android.tutor.biz.models.IManager;
import com.yy.android.tutor.biz.message.MessageReceiver;
import com.yy.android.tutor.biz.models.MiscManager;
import com.yy.android.tutor.biz.models.NetWorkInfo;
import com.yy.android.tutor.biz.models.OrderManager;
import com.yy.android.tutor.biz.models.PptManager;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.models.UrlForward;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.biz.models.WrongTitleManager;
import com.yy.android.tutor.common.models.FileUpDownManager;
import com.yy.android.tutor.common.models.DeviceInfo;
import com.yy.android.tutor.common.models.ServerConfig;
import com.yy.android.tutor.common.models.SharedConfig;
import com.yy.android.tutor.common.models.TestingHelper;
import com.yy.android.tutor.common.event.NetStateEvent;
import com.yy.android.tutor.common.rpc.KickoffEvent;
import com.yy.android.tutor.common.rpc.MediaCloudSdkWrapper;
import com.yy.android.tutor.common.rpc.ProtoSdkWrapper;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.StudentBizModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide objects, set up once by CommonApplication. AppContext and AppConfigManager are
 * older names of this object.
 */
public enum SharedObjects {
    INSTANCE;

    private static final String TAG = "TApp:SharedObjects";

    private CommonApplication mApplication;
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);
    private SharedConfig mSharedConfig;
    private DeviceInfo mDeviceInfo;
    private ServerConfig mCurrentConfig;
    private int mStartedActivities;

    /** What the push service (common.services.PushService) is asked to do, and with what. */
    private static final String PUSH_SERVICE = "com.yy.android.tutor.common.services.PushService";
    private static final String PUSH_LOGIN_ACTION = "LOGIN_ACTION";
    private static final String PUSH_LOGOUT_ACTION = "LOGOUT_ACTION";
    private static final String PUSH_PARAM_UID = "LOGIN_PARAM_UID";
    private static final String PUSH_PARAM_ROLE = "LOGIN_PARAM_ROLE";
    private static final String PUSH_PARAM_DEVICE_ID = "LOGIN_PARAM_DEVICE_ID";

    private ProtoSdkWrapper mProtoSdkWrapper;
    /** The class audio SDK (media type 0); null when it could not be set up. */
    private MediaCloudSdkWrapper mMediaCloudSdkWrapper;
    /** The results of the connectivity checks; none has run, so every flag is false. */
    private final DiagnosticsResult mDiagnostics = new DiagnosticsResult();
    private FileUpDownManager mFileUpDownManager;
    private Session mSession;
    private BizModel mBizModel;
    private UserManager mUserManager;
    private AgreementManager mAgreementManager;
    private MiscManager mMiscManager;
    private CourseManager mCourseManager;
    private OrderManager mOrderManager;
    private PptManager mPptManager;
    private HomeworkManager mHomeworkManager;
    private WrongTitleManager mWrongTitleManager;
    private ConversationManager mConversationManager;
    private CallingManager mCallingManager;
    /** The managers told of sign-in and sign-out, in the order they were made. */
    private final List<IManager> mManagers = new ArrayList<IManager>();

    private BaseConversationTopic mConversationTopic;
    /** What the main screen shows first; the server's answer replaces this default. */
    private UrlForward mFirstViewStrategy;

    void init(CommonApplication application) {
        Logger.info(TAG, "init");
        mApplication = application;
        mSharedConfig = new SharedConfig(application);
        mDeviceInfo = new DeviceInfo(application);
        mCurrentConfig = loadServerConfig(application, TestingHelper.getPreferredConfigEnv());
        mFirstViewStrategy = new UrlForward("", "", "", null, null);

        mProtoSdkWrapper = new ProtoSdkWrapper();
        mProtoSdkWrapper.init(application, mCurrentConfig.getWhiteboardAppName(),
                String.valueOf(mCurrentConfig.getWhiteboardAppId()), application.getVersionName());
        // The media SDK's own proto bridge (class audio, media type 1) rides the same proto SDK.
        EduProto.sharedInstance().init(application, mCurrentConfig.getWhiteboardAppName(),
                String.valueOf(mCurrentConfig.getWhiteboardAppId()), application.getVersionName());
        // The class screens check for null (WhiteboardMedia throws): a media SDK that fails to
        // start leaves the wrapper out instead of stopping the app.
        try {
            MediaCloudSdkWrapper mediaCloudSdkWrapper = new MediaCloudSdkWrapper(mCurrentConfig.getMediaAppId(),
                    application.getVersionName());
            mediaCloudSdkWrapper.init(application);
            mMediaCloudSdkWrapper = mediaCloudSdkWrapper;
        } catch (Throwable t) {
            Logger.error(TAG, "media cloud sdk init failed", t);
        }
        mMiscManager = addManager(new MiscManager());
        mFileUpDownManager = addManager(new FileUpDownManager());
        mSession = addManager(new Session());
        mUserManager = addManager(new UserManager());
        mAgreementManager = addManager(new AgreementManager(application));
        mCourseManager = addManager(new CourseManager());
        mOrderManager = addManager(new OrderManager());
        mPptManager = addManager(new PptManager());
        mHomeworkManager = addManager(new HomeworkManager());
        mWrongTitleManager = addManager(new WrongTitleManager());
        mConversationManager = addManager(new ConversationManager());
        mCallingManager = addManager(new CallingManager());
        addManager(new MessageReceiver());
        mSession.init();
        mBizModel = new StudentBizModel();
        // Each change of the device's network goes to the screens as a NetStateEvent of its kind:
        // the smart DNS's 0 none, 1 other, 2 Wi-Fi, 3 to 5 2G to 4G become 4, 0, 0, 1 to 3.
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int netType = DensityUtils.getNetworkInfo(context).netType;
                EventBus.getInstance().post(NetStateEvent.ofNetworkType(netType == 0 ? 4 : netType < 3 ? 0 : netType - 2));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mStartedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mCurrentActivity.get() == activity) {
                    mCurrentActivity.clear();
                }
            }
        });
    }

    public CommonApplication getApplication() {
        return mApplication;
    }

    public String getString(int resId) {
        return mApplication.getString(resId);
    }

    /** The activity last created or resumed, or null when none is alive. */
    public Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    /** The server settings of the chosen environment, read from res/raw/server_config.json. */
    public ServerConfig getCurrentConfig() {
        return mCurrentConfig;
    }

    public SharedConfig sharedConfig() {
        return mSharedConfig;
    }

    /** The app's preferences file (the one SharedConfig keeps). */
    public SharedPreferences getSharedPref() {
        return mSharedConfig.sharedPref();
    }

    /** The app's screen routing (StudentBizModel). */
    public BizModel getBizModel() {
        return mBizModel;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    /** True while an activity of the app is on screen (started and not stopped). */
    public boolean isInFront() {
        return mStartedActivities > 0;
    }

    private <T extends IManager> T addManager(T manager) {
        mManagers.add(manager);
        return manager;
    }

    public ProtoSdkWrapper getProtoSdkWrapper() {
        return mProtoSdkWrapper;
    }

    /** The class audio SDK, null when it could not be set up. */
    public MediaCloudSdkWrapper getMediaCloudSdkWrapper() {
        return mMediaCloudSdkWrapper;
    }

    public DiagnosticsResult getDiagnostics() {
        return mDiagnostics;
    }

    public FileUpDownManager getFileUpDownManager() {
        return mFileUpDownManager;
    }

    public Session getSession() {
        return mSession;
    }

    public UserManager getUserManager() {
        return mUserManager;
    }

    public MessageManager getMessageManager() {
        return MessageManager.getInstance();
    }

    public AgreementManager getAgreementManager() {
        return mAgreementManager;
    }

    public MiscManager getMiscManager() {
        return mMiscManager;
    }

    public CourseManager getCourseManager() {
        return mCourseManager;
    }

    public OrderManager getOrderManager() {
        return mOrderManager;
    }

    public PptManager getPptManager() {
        return mPptManager;
    }

    public HomeworkManager getHomeworkManager() {
        return mHomeworkManager;
    }

    public WrongTitleManager getWrongTitleManager() {
        return mWrongTitleManager;
    }

    public ConversationManager getConversationManager() {
        return mConversationManager;
    }

    public CallingManager getCallingManager() {
        return mCallingManager;
    }

    /** The network the device is on now. */
    public NetWorkInfo getNetWorkInfo() {
        return NetWorkInfo.of(mApplication);
    }

    /** The signed-in user's uid, 0 when signed out. */
    public long getMyUid() {
        return mSession.myUid();
    }

    /** The signed-in user, null when signed out. */
    public User getCurrentUser() {
        return mSession.getUser();
    }

    /** The signed-in login name, empty when signed out. */
    public String getLoginName() {
        return mSession.getLoginName();
    }

    /** The call or class the conversation screens open next. */
    public BaseConversationTopic getConversationTopic() {
        return mConversationTopic;
    }

    public void setConversationTopic(BaseConversationTopic topic) {
        mConversationTopic = topic;
    }

    public UrlForward getFirstViewStrategy() {
        return mFirstViewStrategy;
    }

    public void setFirstViewStrategy(UrlForward strategy) {
        mFirstViewStrategy = strategy;
    }

    /** Called by the Session once signed in: tells the managers, then signs in to push. */
    public void onLogin() {
        Logger.info(TAG, "onLogin, uid: " + getMyUid());
        for (IManager manager : mManagers) {
            manager.onLogin();
        }
        User user = getCurrentUser();
        Intent intent = new Intent(PUSH_LOGIN_ACTION).setClassName(mApplication, PUSH_SERVICE)
                .putExtra(PUSH_PARAM_UID, getMyUid())
                .putExtra(PUSH_PARAM_ROLE, user == null ? null : user.getRole())
                .putExtra(PUSH_PARAM_DEVICE_ID, mDeviceInfo.getDeviceId());
        mApplication.startService(intent);
    }

    /** Called by the Session when signing out: the managers drop what they keep of the user. */
    public void onLogout() {
        Logger.info(TAG, "onLogout");
        for (IManager manager : mManagers) {
            manager.onLogout();
        }
    }

    /** Signs out of the push server; the push service stops. */
    public void logoutPushService() {
        Logger.info(TAG, "logoutPushService");
        mApplication.startService(new Intent(PUSH_LOGOUT_ACTION).setClassName(mApplication, PUSH_SERVICE));
    }

    /**
     * This account signed in elsewhere: the event goes to the screens (a class leaves), the
     * session ends.
     */
    public void onKickOff(KickoffEvent event) {
        Logger.warn(TAG, "onKickOff " + event);
        EventBus.getInstance().post(event);
        logoutPushService();
        mSession.logout("KickOff");
    }

    /** Closes every screen of the app and ends the process with the code. */
    public void quitApplication(int code) {
        Logger.info(TAG, "quitApplication " + code);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
        System.exit(code);
    }

    /** Hands a downloaded APK to the system installer. */
    public void installApk(String filePath) {
        Logger.info(TAG, "installApk " + filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mApplication.startActivity(intent);
    }

    /**
     * The settings file holds one ServerConfig per environment (Develop, Test, Production); this
     * picks the one of env.
     */
    private static ServerConfig loadServerConfig(CommonApplication application, ServerConfig.Env env) {
        ServerConfig[] configs;
        try (InputStream in = application.getResources().openRawResource(R.raw.server_config);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            configs = new Gson().fromJson(reader, ServerConfig[].class);
        } catch (IOException e) {
            throw new IllegalStateException("server settings unreadable", e);
        }
        if (configs != null) {
            for (ServerConfig config : configs) {
                if (config != null && config.getEnv() == env) {
                    Logger.info(TAG, "server config " + env + ", servers " + config.getServers());
                    return config;
                }
            }
        }
        throw new IllegalStateException("no server settings for " + env);
    }
}
