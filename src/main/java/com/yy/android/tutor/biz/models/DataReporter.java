/*
 * Builds a feedback or diagnostic report from app, device and session details, then posts it to
 * the server with a zip of recent log files attached. The factory methods pick a report type and
 * set the free-text fields. post() first saves the report as JSON in SharedConfig. It then
 * collects and zips logs on an IO thread, uploads the zip and sends the report, and clears the
 * saved JSON only once a log URL is set. rePostLastUncompleted() resends a report that was saved
 * but never cleared. reportIfAnrDetected() posts an ANR report when a new system traces file names
 * this app.
 */
package com.yy.android.tutor.biz.models;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.CommonApplication;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.FileUpDownManager;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.models.Response;
import com.yy.android.tutor.common.models.SharedConfig;
import com.yy.android.tutor.common.utils.CodeAnnotations;
import com.yy.android.tutor.common.utils.DateTimeAdapter;
import com.yy.android.tutor.common.utils.FileUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.hiidostatis.inner.implementation.CommonFiller;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DataReporter implements MinifyDisabledObject {
    /**
     * Report categories, each tied to a fixed numeric code; the CodeMapping annotations mark
     * getCode and codeOf, and getAdapterGson registers CodeAnnotations as the Gson adapter for
     * this enum.
     */
    public enum Type {
        UserFeedback(10),
        ConditionReport(20),
        ErrorReport(21),
        EndClassReport(22),
        AnrReport(23),
        HookReport(30),;

        private int mCode;

        /**
         * Filled in the static block once all constants exist, so codeOf returns null for a code
         * with no constant, e.g. codeOf(11).
         */
        private static final Map<Integer, Type> codeMap = new HashMap<Integer, Type>();

        static {
            for (Type type : values()) {
                codeMap.put(type.getCode(), type);
            }
        }

        private Type(int code) {
            mCode = code;
        }

        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.GetCode)
        public final int getCode() {
            return mCode;
        }

        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.CodeOf)
        public static Type codeOf(int code) {
            return codeMap.get(code);
        }

    }

    private static final String TAG = "DataReporter";

    /**
     * Static, so Gson never writes it into the report JSON; it only caches the instance built by
     * getAdapterGson.
     */
    @Expose(serialize = false, deserialize = false)
    private static Gson gson = null;

    @SerializedName("appName")
    private String mAppId;
    @SerializedName("type")
    private Type mType;
    @SerializedName("cause")
    private int mCause;
    @SerializedName("log")
    private String mLogUrl;
    @SerializedName("feedback")
    private String mFeedback;
    @SerializedName("reportTime")
    private DateTime mReportTime;
    @SerializedName("versionName")
    private String mVersionName;
    @SerializedName("versionCode")
    private int mVersionCode;
    @SerializedName("channel")
    private String mChannel;
    @SerializedName("osType")
    private int mOsType;
    @SerializedName("osVersion")
    private String mOsVersion;
    @SerializedName("deviceModel")
    private String mDeviceModel;
    @SerializedName("deviceId")
    private String mDeviceId;
    @SerializedName("macAddr")
    private String mMacAddr;
    /**
     * Filled during post() with either the zip size in bytes or a text saying why zipping or
     * uploading failed.
     */
    @SerializedName("reserve1")
    private String mLogInfo;
    /**
     * Holds the login name taken from SharedObjects in the constructor.
     */
    @SerializedName("reserve2")
    private String mMobile;
    @SerializedName("reserve3")
    private String mConvId;
    @SerializedName("reserve4")
    private String mNetworkType;
    @SerializedName("reserve5")
    private String mReserve5;

    public static final int OS_TYPE_ANDROID = 1;

    /**
     * Holds the JSON of the last posted report whose log URL has not yet been confirmed; cleared
     * in post() and read by rePostLastUncompleted().
     */
    private final static String UNCOMPLETED_DATE_REPORT_PREF_KEY = "UNCOMPLETED_DATE_REPORT_PREF_KEY";

    /**
     * Stores the lastModified time of the traces file already examined, so each version of that
     * file is handled once.
     */
    private static final String LAST_ANR_TRACES_KEY = "LAST_ANR_TRACES_KEY";

    private static final String SDK_NAME = "100SDK";

    private static final String MEDIA_SDK = "100Media";

    private static final String MEDIA_LOG = "100MediaSDK.log";

    private static final String AGORA_LOG = "agorasdk.log";

    /**
     * Matches any file name, so the log directory listing includes every file Logger returns.
     */
    private static final Pattern ALL_LOG_PATTERN = Pattern.compile("^.*");

    /**
     * 日志文件命名规则
     */
    private static final Pattern APP_LOG_PATTERN = Pattern.compile("^.+\\.app\\.log$");
    /**
     * Needs at least one character before the suffix: "main.push.log" matches, "push.log" does
     * not.
     */
    private static final Pattern PUSH_LOG_PATTERN = Pattern.compile("^.+\\.push\\.log$");
    private static final Pattern YCMEDIA_LOG_PATTERN = Pattern.compile("^ycmedia.+\\.txt$");
    private static final Pattern YCMEDIA_BAK_LOG_PATTERN = Pattern.compile("^ycmediaSdk-trans.+\\.bak$");
    /**
     * Matches exactly one file name, while the .bak pattern below needs at least one character
     * between that name and ".bak".
     */
    private static final Pattern YYSDK_LOG_PATTERN = Pattern.compile("^yysdk-yym38and\\.txt$");
    private static final Pattern YYSDK_BAK_LOG_PATTERN = Pattern.compile("^yysdk-yym38and.+\\.bak$");

    /**
     * System-wide ANR traces file, checked by reportIfAnrDetected and attached to AnrReport
     * uploads.
     */
    private static final String ANR_FILE_PATH = "/data/anr/traces.txt";

    /**
     * Fills every device and app field at creation. The free-text fields, log URL and reserve5 are
     * left for the factories and post() to set.
     */
    private DataReporter(Type type) {
        SharedObjects sharedObjs = SharedObjects.INSTANCE;
        CommonApplication application = sharedObjs.getApplication();
        mType = type;
        mAppId = application.getAppId();
        mVersionName = application.getVersionName();
        mVersionCode = application.getVersionCode();
        mChannel = application.getChannel();
        mOsType = OS_TYPE_ANDROID;
        mOsVersion = Build.VERSION.RELEASE;
        mDeviceModel = Build.MODEL;
        mDeviceId = sharedObjs.getDeviceInfo().getDeviceId();
        mMacAddr = CommonFiller.getMacAddr(application);
        mMobile = sharedObjs.getLoginName();
        // Uses the session's server time; newEndClassReporter replaces it with its own timestamp.
        mReportTime = Session.INSTANCE().getCurrentServerTime();

        // The network type is stored as the decimal string of the numeric code DensityUtils
        // returns.
        setNetworkTypeName(String.valueOf(DensityUtils.getNetworkType(application)));
    }

    public static DataReporter errorReporter(String info) {
        DataReporter dataReporter = new DataReporter(Type.ErrorReport);
        dataReporter.setFeedback(info);
        return dataReporter;
    }

    public static DataReporter newFeedback(String feedback) {
        DataReporter report = new DataReporter(Type.UserFeedback);
        report.setFeedback(feedback);
        return report;
    }

    public static DataReporter newHookReporter(String feedback, String convId, DateTime timestamp) {
        DataReporter report = new DataReporter(Type.HookReport);
        report.setFeedback(feedback);
        report.setConvId(convId);
        return report;
    }

    public static DataReporter newAnrReport() {
        DataReporter report = new DataReporter(Type.AnrReport);
        report.setFeedback("ANR auto report");
        return report;
    }

    /**
     * Unlike the other factories, this one also overwrites the report time with the caller's
     * timestamp.
     */
    public static DataReporter newEndClassReporter(String feedback, String convId, DateTime timestamp) {
        DataReporter report = new DataReporter(Type.EndClassReport);
        report.setFeedback(feedback);
        report.setConvId(convId);
        report.setReportTime(timestamp);
        return report;
    }

    /**
     * Built on first use and reused afterwards, with adapters for Type codes and joda DateTime
     * values.
     */
    public static Gson getAdapterGson() {
        if (null == gson) {
            gson = new GsonBuilder().registerTypeAdapter(Type.class, new CodeAnnotations())
                    .registerTypeAdapter(DateTime.class, new DateTimeAdapter()).create();
        }
        return gson;
    }

    public String getAppId() {
        return mAppId;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    public int getCause() {
        return mCause;
    }

    public void setCause(int cause) {
        mCause = cause;
    }

    public String getLogUrl() {
        return mLogUrl;
    }

    public void setLogUrl(String logUrl) {
        mLogUrl = logUrl;
    }

    public String getFeedback() {
        return mFeedback;
    }

    public void setFeedback(String feedback) {
        mFeedback = feedback;
    }

    public DateTime getReportTime() {
        return mReportTime;
    }

    public void setReportTime(DateTime reportTime) {
        mReportTime = reportTime;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getChannel() {
        return mChannel;
    }

    public int getOsType() {
        return mOsType;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getMacAddr() {
        return mMacAddr;
    }

    public String getLogInfo() {
        return mLogInfo;
    }

    public String getMobile() {
        return mMobile;
    }

    public String getConvId() {
        return mConvId;
    }

    public void setConvId(String convId) {
        mConvId = convId;
    }

    public String getNetworkTypeName() {
        return mNetworkType;
    }

    public void setNetworkTypeName(String networkType) {
        mNetworkType = networkType;
    }

    public String getReserve5() {
        return mReserve5;
    }

    public void setReserve5(String reserve5) {
        mReserve5 = reserve5;
    }

    /**
     * Returns a cold Observable: the log collection, upload and report request run only when it is
     * subscribed to. It emits the server Response to reportFeedback.
     */
    public Observable<Response> post() {
        // Runs as soon as post() is called, before any subscription, so the report survives a
        // crash or a failed send and can be replayed by rePostLastUncompleted().
        SharedConfig.INSTANCE().putString(UNCOMPLETED_DATE_REPORT_PREF_KEY,
                getAdapterGson().toJson(this));
        // Executes on the IO scheduler because of subscribeOn, since it walks directories and
        // writes a zip.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String zipFile = null;
                List<String> uploadFiles = collectUploadFiles();
                if (!uploadFiles.isEmpty()) {
                    zipFile = FileUtils.newTempFilePath("zip");
                    // A result of 0 from zipFiles is taken as failure; the zip path is then
                    // dropped and the report goes out without logs.
                    if (FileUtils.zipFiles(uploadFiles, zipFile) == 0) {
                        mLogInfo = String.format("Zip log to [%s] failed", zipFile);
                        Logger.error(TAG, mLogInfo);
                        zipFile = null;
                    }
                }
                // Emits null when no files were collected or zipping failed, so the downstream
                // steps still run.
                subscriber.onNext(zipFile);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String zipFile) {
                        // Emitting null instead of ending the stream lets the report be sent even
                        // with no log to upload.
                        if (TextUtils.isEmpty(zipFile)) {
                            return Observable.just(null);
                        } else {
                            // Records the zip size before uploading; the uploader's emitted value
                            // becomes the log URL.
                            mLogInfo = String.valueOf(FileUtils.getFileSize(zipFile));
                            return FileUpDownManager.INSTANCE().uploadFile(zipFile);
                        }
                    }
                }).onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(Throwable throwable) {
                        mLogInfo = String.format("Upload log failed, error=%s",
                                null == throwable ? "" : throwable.toString());
                        Logger.error(TAG, "Upload log failed", throwable);
                        return Observable.just(null);
                    }
                }).flatMap(new Func1<String, Observable<Response>>() {
                    @Override
                    public Observable<Response> call(String logUrl) {
                        // Null when there was no zip or the upload failed, in which case the
                        // report is sent with an empty log field.
                        mLogUrl = logUrl;
                        return MiscManager.INSTANCE().reportFeedback(DataReporter.this);
                    }
                }).doOnNext(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        // The saved JSON is removed only when a log URL exists. A report sent
                        // without logs, or one whose request errors and skips this step, stays
                        // saved for the next rePostLastUncompleted().
                        if (!TextUtils.isEmpty(mLogUrl)) {
                            Logger.info(TAG, "DataReport post success");
                            SharedConfig.INSTANCE().remove(UNCOMPLETED_DATE_REPORT_PREF_KEY);
                        } else {
                            Logger.warn(TAG, "DataReport posted but no log, will repost on next time");
                        }
                    }
                });
    }

    /**
     * Reads the saved JSON, rebuilds the report with the same Gson adapters and posts it again. An
     * empty or missing entry only logs a message.
     */
    public static void rePostLastUncompleted() {
        String json = SharedConfig.INSTANCE()
                .getString(UNCOMPLETED_DATE_REPORT_PREF_KEY, "");
        if (!TextUtils.isEmpty(json)) {
            Logger.debug(TAG, String.format("Repost uncompleted data report: %s", json));

            DataReporter dataReporter = getAdapterGson().fromJson(json, DataReporter.class);
            if (dataReporter != null) {
                // Marks the resent copy so the server can tell it apart from a first attempt.
                dataReporter.setReserve5("Repost");
                // post() saves this report's JSON again, overwriting the entry just read; it is
                // cleared only if this attempt yields a log URL.
                dataReporter.post()
                        .subscribe(
                                new Action1<Response>() {
                                    @Override
                                    public final void call(Response response) {
                                        Logger.debug(TAG, "Repost data report success");
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public final void call(Throwable throwable) {
                                        Logger.error(TAG, "Repost data report failed", throwable);
                                    }
                                });
            }
        } else {
            Logger.debug(TAG, "No uncompleted data report");
        }
    }

    /**
     * Compares the traces file's lastModified with the stored value, so an unchanged file is
     * skipped. A changed file is reported only if isMyAnrTracesFile finds this app's package in
     * it.
     */
    public static void reportIfAnrDetected() {
        long lastProcessed = SharedConfig.INSTANCE().getLong(LAST_ANR_TRACES_KEY, 0l);
        File anrTraces = new File(ANR_FILE_PATH);
        if (!anrTraces.exists()) {
            Logger.debug(TAG, "reportAnr: skip, no anr traces file");
        } else if (lastProcessed == anrTraces.lastModified()) {
            Logger.debug(TAG, "reportAnr: skip, anr traces is processed");
        } else {
            if (isMyAnrTracesFile(anrTraces)) {
                Logger.debug(TAG, "reportAnr: new anr file detected, start report");
                newAnrReport().post()
                        .subscribe(
                                new Action1<Response>() {
                                    @Override
                                    public final void call(Response response) {
                                        Logger.info(TAG, "Auto report when detected anr success");
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public final void call(Throwable throwable) {
                                        Logger.error(TAG, "Auto report when detected anr failed",
                                                throwable);
                                    }
                                });
            } else {
                Logger.debug(TAG, "reportAnr: skip, file is not mine");
            }
            // Save latest
            SharedConfig.INSTANCE().putLong(LAST_ANR_TRACES_KEY, anrTraces.lastModified());
        }
    }

    /**
     * Returns true when one of the first five lines of the traces file is "Cmd line: " followed by
     * this app's package name. Read errors are logged and give false.
     */
    private static boolean isMyAnrTracesFile(File anrTraces) {
        BufferedReader reader = null;
        try {
            Pattern myCmd = Pattern.compile(String.format("^Cmd line: %s$",
                    SharedObjects.INSTANCE.getApplication().getPackageName()));
            reader = new BufferedReader(new FileReader(anrTraces));
            int lineNum = 0;
            String line;
            // readLine runs before the count check, so a sixth line may be read, but only lines
            // one to five are tested.
            while ((line = reader.readLine()) != null && lineNum < 5) {
                ++lineNum;
                if (myCmd.matcher(line).find()) {
                    reader.close();
                    return true;
                }
            }
            reader.close();
        } catch (Exception ex) {
            Logger.error(TAG, "Read anr traces file error", ex);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
        return false;
    }

    /**
     * Builds the upload list: the ANR traces file for AnrReport, the directory listing file, then
     * up to a fixed number of newest files per log pattern, then the media SDK logs.
     */
    private List<String> collectUploadFiles() {
        List<String> files = new ArrayList<String>();
        if (getType() == Type.AnrReport) {
            files.add(ANR_FILE_PATH);
        }
        // collectLogDirListFile returns null when no temp path is available or writing fails, and
        // that value is added as is.
        files.add(collectLogDirListFile());
        files.addAll(collectRecentLogFiles(APP_LOG_PATTERN, 2));
        files.addAll(collectRecentLogFiles(PUSH_LOG_PATTERN, 1));
        files.addAll(collectRecentLogFiles(YCMEDIA_LOG_PATTERN, 2));
        files.addAll(collectRecentLogFiles(YCMEDIA_BAK_LOG_PATTERN, 1));
        files.addAll(collectRecentLogFiles(YYSDK_LOG_PATTERN, 1));
        files.addAll(collectRecentLogFiles(YYSDK_BAK_LOG_PATTERN, 2));
        files.addAll(collectMediaSDKRecentLogFiles(2));
        return files;
    }

    /**
     * Writes the absolute path of every file Logger lists, one per line, into a new temp ".list"
     * file and returns that file's path.
     */
    private String collectLogDirListFile() {
        String logDirListFile = null;
        BufferedWriter writer = null;
        try {
            logDirListFile = FileUtils.newTempFilePath("list");
            if (logDirListFile != null) {
                List<String> files = collectRecentLogFiles(ALL_LOG_PATTERN, Integer.MAX_VALUE);
                writer = new BufferedWriter(
                        new FileWriter(logDirListFile, true), 64 * 1024);
                for (String file : files) {
                    writer.write(file + "\n");
                }
                writer.flush();
                writer.close();
            }
        } catch (IOException e) {
            // Ignore
            logDirListFile = null;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }

        return logDirListFile;
    }

    /**
     * Lists files matching the pattern, sorts them newest first and returns the absolute paths of
     * at most `latest` of them. Returns an empty list when Logger gives null.
     */
    private List<String> collectRecentLogFiles(Pattern pattern, int latest) {
        List<String> logFiles = new ArrayList<String>();

        File[] files = Logger.listLogFiles(pattern);
        if (null != files) {
            // Sort by lastModified desc
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    // Compares modification times in whole seconds. With lhs at 5000 ms and rhs at
                    // 2500 ms the result is (2500-5000)/1000 = -2, so lhs sorts first. Files
                    // modified within the same second compare equal.
                    return (int) ((rhs.lastModified() - lhs.lastModified()) / 1000);
                }
            });

            // Integer.MAX_VALUE, as used for the directory listing, keeps every file.
            for (int i = 0; i < files.length && i < latest; ++i) {
                logFiles.add(files[i].getAbsolutePath());
            }
        }

        return logFiles;
    }

    /**
     * Takes the newest `latest` media SDK log files, using the same sort as collectRecentLogFiles.
     * It then always adds the fixed Agora log path.
     */
    private List<String> collectMediaSDKRecentLogFiles(int latest) {
        List<String> logFiles = new ArrayList<String>();

        File[] files = getMediaSDKRecentLogFiles();
        if (null != files) {
            // Sort by lastModified desc
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    return (int) ((rhs.lastModified() - lhs.lastModified()) / 1000);
                }
            });

            for (int i = 0; i < files.length && i < latest; ++i) {
                logFiles.add(files[i].getAbsolutePath());
            }
        }

        //Agora log
        String agoraLogPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + SDK_NAME + File.separator + MEDIA_SDK + File.separator +
                AGORA_LOG;
        logFiles.add(agoraLogPath);
        Logger.info(TAG, logFiles.toString());
        return logFiles;
    }

    /**
     * Despite its name, returns every file in the media SDK folder whose name ends with MEDIA_LOG,
     * unsorted. Returns null only when getMediaSDKLogDir gives null.
     */
    public static File[] getMediaSDKRecentLogFiles() {
        File logFiles[] = null;

        File logFolder = getMediaSDKLogDir();
        if (logFolder != null) {
            List<File> usefulFiles = new ArrayList<>();

            File[] files = logFolder.listFiles();
            // A null listing, e.g. an unreadable folder, is treated as an empty folder, giving an
            // empty array.
            if (files == null) {
                files = new File[0];
            }
            for (File file : files) {
                if (file.getName().endsWith(MEDIA_LOG)) {
                    usefulFiles.add(file);
                }
            }

            logFiles = new File[usefulFiles.size()];
            int i = 0;
            for (File logFile : usefulFiles) {
                logFiles[i++] = logFile;
            }
        }
        return logFiles;
    }

    /**
     * Returns the media SDK folder on external storage, creating it if missing; null when mkdirs
     * fails.
     */
    public static File getMediaSDKLogDir() {
        String extStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
        File log = new File(extStorage + File.separator + SDK_NAME + File.separator + MEDIA_SDK);
        if (!log.exists()) {
            Log.i(TAG, "create log folder at: " + log.getAbsolutePath());
            boolean created = log.mkdirs();
            if (!created) {
                Log.w(TAG, "create log folder failed.");
                log = null;
            }
        }
        return log;
    }
}
