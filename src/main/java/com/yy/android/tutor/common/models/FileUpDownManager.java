/*
 * Uploads local files and downloads remote files for the app, tracking running work in two maps
 * keyed by an id derived from the path or URL. An upload is an RxJava chain: createUploadTask
 * finds or registers an UploadTask, applyUploadKey fills in a remote name, bucket and
 * authorization from BS2AuthService, and uploadToBS2 PUTs the file with OkHttp, falling back to a
 * proxy and trying twice in all, before the download URL is emitted on the main thread. Downloads
 * run through DownloadTask, which writes into a ".part" file, follows up to two redirects, retries
 * once on a non-success response, then repeats the whole pass through a proxy, and finally renames
 * the part file. Listener callbacks go through a main-thread Handler when a download is posted,
 * and each download removes its id from downloadTasks when it ends.
 */
package com.yy.android.tutor.common.models;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import com.yy.android.tutor.biz.hiido.FileDownloadStat;
import com.yy.android.tutor.biz.hiido.FileUploadStat;
import com.yy.android.tutor.biz.models.IManager;
import com.yy.android.tutor.biz.models.MiscManager;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.AppInitializer;
import com.yy.android.tutor.common.utils.FileDownloader;
import com.yy.android.tutor.common.utils.FileUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.ProxyHelper;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.utils.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements the IManager session and network hooks, of which only onLogout does any work, and the
 * FileDownloader download entry point.
 */
public class FileUpDownManager implements IManager, FileDownloader {

    private final static String TAG = "THttp:FileUpDownManager";
    /**
     * Read buffer size for downloads, 2048 bytes, so one progress callback fires for every chunk
     * of at most 2 KB.
     */
    private final static int SEGMENT_SIZE = 1024 * 2;
    /**
     * With the value 2, uploadToBS2 makes at most two attempts: the first IOException raises
     * retryCounts to 1, which is below 2, so it retries; the second raises it to 2 and the task
     * fails.
     */
    private final static int MAX_UPLOAD_RETRY_TIMES = 2; // include the first try
    /**
     * Passed to Observable.retry, so a failing auth request is resubscribed up to three more times
     * before the error reaches applyUploadKey.
     */
    private final static int MAX_APPLY_UPKEY_RETRY_TIMES = 3;
    /**
     * Number of keys asked for in one auth request; the first is used at once and the rest are
     * appended to bufferKeys.
     */
    private final static int UPLOAD_KEY_BUFFER_SIZE = 5;
    /**
     * 25 × 1024 = 25600 bytes per second, the lowest value setUpBytesPerSecRange will accept as a
     * lower bound.
     */
    private final static int MIN_UP_BYTES_PER_SEC = 1024 * 25;  // 最小上传带宽
    /**
     * Spare upload keys per file extension; every read or change of one list happens inside a
     * synchronized block on that list.
     */
    private final ConcurrentHashMap<String, LinkedList<UploadKey>> bufferKeys = new ConcurrentHashMap<>();
    /**
     * Upload tasks by reqId, so a second upload of the same path while one is running reuses that
     * task and its status; entries are removed when the chain completes or fails.
     */
    private final Map<String, UploadTask> uploadTasks = new ConcurrentHashMap<>();
    /**
     * Download tasks by id; every access in this class is wrapped in synchronized(downloadTasks),
     * so lookup-then-remove in cancelDownload happens as one step.
     */
    private final Map<String, DownloadTask> downloadTasks = new ConcurrentHashMap<>();
    /**
     * Runs task creation and key requests, kept apart from uploadScheduler so that waiting on keys
     * does not queue behind file transfers.
     */
    private final Scheduler taskScheduler = Schedulers.from(new TaskExecutor());
    /**
     * Runs the upload PUT and the Rx-based download; each scheduler wraps its own TaskExecutor
     * instance.
     */
    private final Scheduler uploadScheduler = Schedulers.from(new TaskExecutor());
    /**
     * Delivers listener callbacks on the main thread when a download runs with posted set to true.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Current upload speed cap; in this class it is only stored, clamped and reported with upload
     * statistics.
     */
    private AtomicInteger maxUpBytesPerSec = new AtomicInteger(Integer.MAX_VALUE);
    /**
     * Lower and upper bounds that setMaxUpBytesPerSec clamps into; they change only through
     * setUpBytesPerSecRange.
     */
    private int minBytes = MIN_UP_BYTES_PER_SEC;
    private int maxBytes = Integer.MAX_VALUE;

    /**
     * Returns the shared instance held by SharedObjects rather than creating one.
     */
    public static FileUpDownManager INSTANCE() {
        return SharedObjects.INSTANCE.getFileUpDownManager();
    }

    @Override
    public void onLogin() {

    }

    /**
     * Forgets upload tasks so that an upload started after logging back in gets a fresh task;
     * chains already running still finish, and their removal then finds nothing.
     */
    @Override
    public void onLogout() {
        uploadTasks.clear();
    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onNetworkDisconnected() {

    }

    /**
     * The lower bound is raised to at least 25600, and Math.min with Integer.MAX_VALUE leaves max
     * unchanged. Both fields are assigned before the check, so (0, 10000) stores 25600 and 10000
     * and then throws IllegalArgumentException.
     */
    public void setUpBytesPerSecRange(int min, int max) {
        minBytes = Math.max(min, MIN_UP_BYTES_PER_SEC);
        maxBytes = Math.min(max, Integer.MAX_VALUE);
        if (minBytes > maxBytes) {
            throw new IllegalArgumentException("Upload Speed min bytes > max bytes");
        }
    }

    /**
     * Clamps the request into [minBytes, maxBytes] and returns false when the clamped value equals
     * the current cap. Example: with range 25600..102400, a request of 10000 becomes 25600 and
     * 500000 becomes 102400.
     */
    public boolean setMaxUpBytesPerSec(int bytes) {
        boolean result = true;
        int old = getMaxUpBytesPerSec();
        int newSpeed = Math.min(Math.max(bytes, minBytes), maxBytes);
        if (old != newSpeed) {
            maxUpBytesPerSec.set(newSpeed);
            Logger.info(TAG, String.format("set max file upload speed = %dKB/s", newSpeed / 1024));
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Widens the range to 25600..Integer.MAX_VALUE and then sets the cap to Integer.MAX_VALUE,
     * which is the starting state.
     */
    public void resetMaxUpBytesPerSec() {
        setUpBytesPerSecRange(0, Integer.MAX_VALUE);
        setMaxUpBytesPerSec(Integer.MAX_VALUE);
    }

    public int getMaxUpBytesPerSec() {
        return maxUpBytesPerSec.get();
    }

    /**
     * Returns a cold Observable that emits one download URL and completes, or fails. reqId comes
     * from the path, so repeated calls for the same file share a task in uploadTasks. The URL is
     * null when the task has no remote name or bucket, as with an empty path, whose task starts as
     * already successful.
     */
    public Observable<String> uploadFile(final String filePath) {
        final FileUploadStat uploadResultStat = new FileUploadStat();
        final String reqId = StringUtils.generateId(filePath);
        // In RxJava 1 only the subscribeOn nearest the source decides where createUploadTask runs;
        // uploadToBS2 carries its own subscribeOn so the PUT itself runs on uploadScheduler.
        return createUploadTask(reqId, filePath)
                .subscribeOn(taskScheduler)
                .flatMap(new Func1<UploadTask, Observable<UploadTask>>() {
                    @Override
                    public Observable<UploadTask> call(UploadTask task) {
                        return applyUploadKey(reqId, task);
                    }
                })
                .subscribeOn(taskScheduler)
                .flatMap(new Func1<UploadTask, Observable<UploadTask>>() {
                    @Override
                    public Observable<UploadTask> call(UploadTask task) {
                        return uploadToBS2(reqId, task);
                    }
                })
                .subscribeOn(uploadScheduler)
                .map(new Func1<UploadTask, String>() {
                    @Override
                    public String call(UploadTask task) {
                        Logger.info(TAG, "Task finished, reqId=" + reqId + ",url=" + task.getDownloadUrl());
                        return task.getDownloadUrl();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        uploadResultStat.start();
                    }
                })
                .doOnEach(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        uploadTasks.remove(reqId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadTasks.remove(reqId);
                        uploadResultStat.reportUploadFailure(e.toString(), filePath, getMaxUpBytesPerSec());
                    }

                    @Override
                    public void onNext(String url) {
                        uploadResultStat.reportUpload(filePath, url, getMaxUpBytesPerSec());
                    }
                });
    }

    /**
     * Emits savePath once the file is present, skipping the network when a file already exists
     * there. The DownloadTask created in downloadToFile is not put into downloadTasks, so
     * isDownloading and cancelDownload do not see this download.
     */
    public Observable<String> downloadFile(final String fileUrl, final String savePath) {
        final String reqId = StringUtils.generateId(fileUrl);
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    if (new File(savePath).exists()) {
                        Logger.warn(TAG, String.format("download file, file Already existed, reqId=%s, [%s] to [%s] completed",
                                reqId, fileUrl, savePath));
                    } else {
                        downloadToFile(reqId, fileUrl, savePath);
                        Logger.info(TAG, String.format("download file,reqId=%s, [%s] to [%s] completed", reqId, fileUrl, savePath));
                    }
                    subscriber.onNext(savePath);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.error(TAG, String.format("download file,reqId=%s, [%s] to [%s] failed", reqId, fileUrl, savePath), e);
                    subscriber.onError(e);
                }

            }
        }).subscribeOn(uploadScheduler);
    }

    /**
     * True from the moment a listener-based download is registered until DownloadSync.download
     * leaves its finally block.
     */
    public boolean isDownloading(String url) {
        String taskId = StringUtils.generateId(url);
        synchronized (downloadTasks) {
            return downloadTasks.get(taskId) != null;
        }
    }

    /**
     * An existing file at preferredLocalPath is reported as success at once on the caller's
     * thread, with no task created. Otherwise the task runs in an AsyncTask and its callbacks are
     * posted to the main thread; a second call for the same URL replaces the earlier map entry.
     */
    @Override
    public void downloadFile(String url, String preferredLocalPath, DownloadListener listener) {
        String taskId = StringUtils.generateId(url);
        Logger.info(TAG, String.format("downloadFile url: %s, preferredLocalPath: %s", url, preferredLocalPath));
        File file = new File(preferredLocalPath);
        if (file.exists()) {
            Logger.info(TAG, "File existed");
            listener.onSucceed(url, file);
            return;
        }
        DownloadTask task = new DownloadTask(taskId, url, preferredLocalPath, listener);
        synchronized (downloadTasks) {
            downloadTasks.put(taskId, task);
        }
        task.enqueue();
    }

    /**
     * Without a target path the result stays in the temp directory as "<taskId>.part", and that
     * part file is what onSucceed receives.
     */
    public void downloadFile(String fileUrl, DownloadListener listener) {
        String taskId = StringUtils.generateId(fileUrl);
        Logger.info(TAG, "downloadFile task url: " + fileUrl);
        DownloadTask task = new DownloadTask(taskId, fileUrl, null, listener);
        synchronized (downloadTasks) {
            downloadTasks.put(taskId, task);
        }
        task.enqueue();
    }

    /**
     * Runs on the calling thread with posted false, so listener callbacks come on this thread;
     * failures are reported to the listener and, on the exception paths, the IOException is also
     * rethrown.
     */
    public void syncDownloadFile(String fileUrl, DownloadListener listener) throws IOException {
        String taskId = StringUtils.generateId(fileUrl);
        Logger.info(TAG, "syncDownloadFile url: " + fileUrl);
        DownloadTask task = new DownloadTask(taskId, fileUrl, null, listener);
        synchronized (downloadTasks) {
            downloadTasks.put(taskId, task);
        }
        task.execute(false);
    }

    /**
     * Only sets the cancel flags; a transfer in progress stops after its current chunk and is
     * reported through onFailed, while the map entry is dropped at once.
     */
    public void cancelDownload(String url) {
        String taskId = StringUtils.generateId(url);
        synchronized (downloadTasks) {
            DownloadTask task = downloadTasks.get(taskId);
            if (task != null) {
                task.cancel();
                downloadTasks.remove(taskId);
            }
        }
    }

    /**
     * Emits the existing task for reqId if there is one, so a task that already succeeded skips
     * the key and upload stages; otherwise it registers a new WAITING task.
     */
    private Observable<UploadTask> createUploadTask(final String reqId, final String fileLocalPath) {
        return Observable.create(new Observable.OnSubscribe<UploadTask>() {
            @Override
            public void call(Subscriber<? super UploadTask> subscriber) {
                Logger.info(TAG, String.format("Create uploadFile task, reqId=%s,localPath=\"%s\"", reqId, fileLocalPath));
                UploadTask task = uploadTasks.get(reqId);
                if (task == null) {
                    task = new UploadTask(reqId, fileLocalPath);
                    uploadTasks.put(task.taskId, task);
                } else {
                    Logger.info(TAG, String.format("Task(%s) exist,status:%s", reqId, task.status));
                }
                subscriber.onNext(task);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Skips the key request for a task that already succeeded. Otherwise it asks for a key by file
     * extension and copies the remote name, bucket and authorization onto the task before passing
     * it on.
     */
    private Observable<UploadTask> applyUploadKey(final String reqId, final UploadTask task) {
        return Observable.create(new Observable.OnSubscribe<UploadTask>() {
            @Override
            public void call(final Subscriber<? super UploadTask> subscriber) {
                if (task.isOk()) {
                    subscriber.onNext(task);
                    subscriber.onCompleted();
                } else {
                    Logger.verbose(TAG, String.format("applyUploadKey,reqId=%s", reqId));
                    getAuthKey(FileUtils.getExtension(task.localFullPath))
                            .subscribe(new Action1<UploadKey>() {
                                @Override
                                public void call(UploadKey key) {
                                    // getAuthKey filters out null keys, so this branch normally
                                    // receives a real key; the null check turns any other case
                                    // into an error.
                                    if (key != null) {
                                        task.uniqueRemoteName = key.getFileName();
                                        task.bucketName = key.getBucketName();
                                        task.authorization = key.getAuthorization();
                                        Logger.verbose(TAG, String.format("applyUploadKey, reqId=%s, key=\"%s\", remote name=\"%s\"", reqId, key.getAuthorization(), key.getFileName()));
                                        subscriber.onNext(task);
                                        subscriber.onCompleted();
                                    } else {
                                        subscriber.onError(new Throwable("applyUploadKey, Got a null key?"));
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable e) {
                                    Logger.error(TAG, String.format("applyUploadKey, failed, error=\"%s\"", e.toString()), e);
                                    subscriber.onError(e);
                                }
                            });
                }
            }
        });
    }

    /**
     * Does the actual PUT on the calling scheduler thread and moves the task from RUNNING to
     * SUCCESS or FAILED. A task that is already successful is passed through without uploading.
     */
    private Observable<UploadTask> uploadToBS2(final String reqId, final UploadTask task) {
        return Observable.create(new Observable.OnSubscribe<UploadTask>() {
            @Override
            public void call(Subscriber<? super UploadTask> subscriber) {
                if (task.isOk()) {
                    subscriber.onNext(task);
                    subscriber.onCompleted();
                } else {
                    try {
                        Logger.verbose(TAG, String.format("Begin uploadFile, reqId=%s, failed times=%d", reqId, task.retryCounts));
                        task.status = TaskStatus.STATUS_RUNNING;
                        uploadFile(reqId, task.localFullPath, task.uniqueRemoteName, task.bucketName, task.authorization);
                        task.status = TaskStatus.STATUS_SUCCESS;
                        task.errorMsg = "";
                        subscriber.onNext(task);
                        subscriber.onCompleted();
                    } catch (IOException e) {
                        // The retry calls this same OnSubscribe again on the same thread, reusing
                        // the key already stored on the task; retryCounts stays on the task, so it
                        // also counts failures from earlier subscriptions.
                        task.retryCounts++;
                        if (task.retryCounts < MAX_UPLOAD_RETRY_TIMES) {  // 重试（失败后调用一次）
                            Logger.warn(TAG, String.format("Upload error, msg=\"%s\", failed times=%d, retry...", task.errorMsg, task.retryCounts));
                            call(subscriber);
                        } else {
                            Logger.error(TAG, String.format("Task failed, msg=\"%s\", failed times=%d, stop trying", task.errorMsg, task.retryCounts));
                            task.status = TaskStatus.STATUS_FAILED;
                            task.errorMsg = e.toString();
                            subscriber.onError(e);
                        }
                    }
                }
            }
        }).subscribeOn(uploadScheduler);
    }

    /**
     * Tries the buffer first and the server second, keeping the first non-null key. The buffer
     * source always completes empty, so the server is always asked; if it returns no keys, first()
     * fails with NoSuchElementException.
     */
    private Observable<UploadKey> getAuthKey(final String ext) {
        return Observable.concat(getAuthKeyFromBuffer(ext), getAuthKeyFromServer(ext))
                .first(new Func1<UploadKey, Boolean>() {
                    @Override
                    public Boolean call(UploadKey uploadKey) {
                        return uploadKey != null;
                    }
                });
    }

    private Observable<UploadKey> getAuthKeyFromBuffer(final String ext) {
        return Observable.create(new Observable.OnSubscribe<UploadKey>() {
            @Override
            public void call(Subscriber<? super UploadKey> subscriber) {
                LinkedList<UploadKey> keys = getKeysOfExt(ext);
                synchronized (keys) {
                    // buffered keys are discarded, a fresh key is always requested
                    while (!keys.isEmpty()) {
                        keys.poll();
                    }
                }
                // Completing without emitting makes concat move on to getAuthKeyFromServer.
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Requests five keys, with up to three resubscriptions on error. Example: a list of five emits
     * index 0 and appends indexes 1 to 4 to the buffer for this extension; an empty list completes
     * without emitting anything.
     */
    private Observable<UploadKey> getAuthKeyFromServer(final String ext) {
        return Observable.create(new Observable.OnSubscribe<UploadKey>() {
            @Override
            public void call(final Subscriber<? super UploadKey> subscriber) {
                BS2AuthService.applyUploadAuth(ext, UPLOAD_KEY_BUFFER_SIZE)
                        .retry(MAX_APPLY_UPKEY_RETRY_TIMES)
                        .subscribe(new Action1<List<UploadKey>>() {
                            @Override
                            public void call(List<UploadKey> uploadKeys) {
                                UploadKey firstKey = null;
                                if (!uploadKeys.isEmpty()) {
                                    firstKey = uploadKeys.get(0);
                                    List<UploadKey> bufferedKeys = getKeysOfExt(ext);
                                    synchronized (bufferedKeys) {
                                        for (int i = 1; i < uploadKeys.size(); i++) {
                                            UploadKey key = uploadKeys.get(i);
                                            bufferedKeys.add(key);
                                        }
                                    }
                                }
                                if (firstKey != null) {
                                    subscriber.onNext(firstKey);
                                }
                                subscriber.onCompleted();
                            }

                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.error(TAG, "getAuthKeyFromServer failed, " + "ext: " + ext, throwable);
                                subscriber.onError(throwable);
                            }
                        });
            }
        });
    }

    /**
     * Creates and stores an empty list the first time an extension is seen, so callers always get
     * a list to synchronize on.
     */
    private LinkedList<UploadKey> getKeysOfExt(String ext) {
        LinkedList<UploadKey> keys = bufferKeys.get(ext);
        if (keys == null) {
            keys = new LinkedList<>();
            bufferKeys.put(ext, keys);
        }
        return keys;
    }

    /**
     * Sends the file as an HTTP PUT to the real host while the Host header carries the mock host;
     * both host configs are format strings filled with the bucket name. The non-success
     * IOException is thrown inside the try, so an HTTP error also leads to the proxy attempt. It
     * returns true or throws and never returns false.
     */
    private boolean uploadFile(final String reqId, final String localPath,
                               String remoteName, String bucketName, String authorization)
            throws IOException {
        String uploadRealHost = MiscManager.INSTANCE().getBizConfigs().getUploadRealHost();
        String uploadMockHost = MiscManager.INSTANCE().getBizConfigs().getUploadMockHost();
        String realHost = String.format(uploadRealHost, bucketName);
        String mockHost = String.format(uploadMockHost, bucketName);
        // A missing or empty remote name leaves the URL ending in "/".
        final String url = "http://" + realHost + "/" + ((remoteName == null || remoteName.isEmpty()) ? "" : remoteName);

        File uploadFile = new File(localPath);
        final long length = uploadFile.length();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Host", mockHost)
                .addHeader("Date", date2GMT(new Date()))
                .addHeader("Authorization", authorization)
                .put(createBody(MediaType.parse("*/*"), uploadFile))
                .build();

        OkHttpClient httpClient = AppInitializer.createClient(reqId, request);

        try {
            Response response = httpClient.newCall(request).execute();
            // The body is closed right away because only the status code is used.
            Util.closeQuietly(response.body());
            if (!response.isSuccessful()) {
                Logger.error(TAG, "uploadFile Failure, fileLength=" + length + ",filePath=" + localPath
                        + ", reqId=" + reqId + ",http code: " + response.code());
                throw new IOException("Unexpected code: " + response.code());
            }

            Logger.info(TAG, "uploadFile Completed, fileLength=" + length + ",filePath=" + localPath + ",reqId=" + reqId);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "uploadFile Exception , go to try proxy, fileLength="
                    + length + ",filePath=" + localPath + ", reqId=" + reqId + ": ", e);

            // Repeats the same request through the proxy; when the proxy returns nothing or a
            // non-success code, the first exception is rethrown.
            Response response = ProxyHelper.proxyExecute(request);
            if (response != null) {
                Util.closeQuietly(response.body());
            }

            // the proxy failed as well, so report the original exception
            if (response == null || !response.isSuccessful()) {
                throw e;
            } else {
                return true;
            }
        }
    }

    /**
     * Formats the Date header in the pattern "E, dd MMM yyyy HH:mm:ss z" with US day and month
     * names and the GMT zone; a new formatter is made each call because SimpleDateFormat instances
     * are not thread-safe to share.
     */
    private String date2GMT(Date date) {
        // GMT时区
        java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(
                // 标准格式
                "E, dd MMM yyyy HH:mm:ss z",

                java.util.Locale.US);

        dateFormat.setTimeZone(new java.util.SimpleTimeZone(0, "GMT"));
        return dateFormat.format(date);
    }

    /**
     * Runs a DownloadTask on the calling thread with a listener that does nothing and judges the
     * result only by the task status; any status other than SUCCESS becomes an IOException, and
     * IOExceptions from execute pass through.
     */
    private void downloadToFile(final String reqId, final String fileUrl, final String savePath) throws IOException {
        DownloadTask downloadTask = new DownloadTask(reqId, fileUrl, savePath, new DownloadListener() {

            @Override
            public void onSucceed(String url, File file) {
            }

            @Override
            public void onProgress(String url, long bytes, long total) {
            }

            @Override
            public void onFailed(String url, Throwable t) {
            }
        });
        downloadTask.execute(false);
        if (downloadTask.status != TaskStatus.STATUS_SUCCESS) {
            throw new IOException("download failed, url: " + fileUrl);
        }
    }

    /**
     * Streams the file as the request body instead of loading it into memory. contentLength reads
     * file.length() on each call, so if the file changes size between the header and the write,
     * the byte count differs and writeTo throws.
     */
    private RequestBody createBody(final MediaType contentType, final File file) {
        if (file == null) {
            throw new NullPointerException("content == null");
        }

        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    if (sink.writeAll(source) != contentLength()) {
                        throw new IOException("write file error, size is not right.");
                    }
                    sink.flush();
                } finally {
                    Util.closeQuietly(source);
                }
            }
        };
    }

    /**
     * State shared by upload and download tasks; status starts as WAITING and retryCounts counts
     * failed attempts.
     */
    class Task {
        protected String taskId;
        protected String errorMsg;
        protected TaskStatus status;
        protected int retryCounts = 0;


        public Task(String taskId) {
            this.taskId = taskId;
            status = TaskStatus.STATUS_WAITING;
        }
    }

    /**
     * A task goes from WAITING to RUNNING and ends as SUCCESS or FAILED; only SUCCESS is tested as
     * a final result.
     */
    enum TaskStatus {
        STATUS_WAITING,
        STATUS_RUNNING,
        STATUS_SUCCESS,
        STATUS_FAILED,
    }

    /**
     * Holds one upload's local path and the key fields that applyUploadKey fills in before the
     * PUT.
     */
    class UploadTask extends Task {
        private String uniqueRemoteName;
        private String bucketName;
        private String localFullPath;
        private String authorization;

        public UploadTask(String taskId, String localFullPath) {
            super(taskId);
            this.localFullPath = localFullPath;
            // An empty path makes the task count as already done, so the chain skips both the key
            // and the upload and emits a null URL.
            if (StringUtils.isEmpty(localFullPath)) {
                this.status = TaskStatus.STATUS_SUCCESS;
            } else {
                this.status = TaskStatus.STATUS_WAITING;
            }
        }

        public boolean isOk() {
            return status == TaskStatus.STATUS_SUCCESS;
        }

        public String getDownloadUrl() {
            String key = this.uniqueRemoteName;
            String bucket = this.bucketName;
            if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(bucket)) {
                String downloadUrl = MiscManager.INSTANCE().getBizConfigs().getDownloadHost();
                return String.format("http://%s/%s", String.format(downloadUrl, bucket), key);
            }
            return null;
        }

        /**
         * Equality is by taskId only; two tasks with a null id are never equal, even to
         * themselves.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof UploadTask)) {
                return false;
            }
            UploadTask t = (UploadTask) o;
            if (taskId != null && t.taskId != null) {
                return taskId.equals(t.taskId);
            }
            return false;
        }
    }

    /**
     * One download: a part file, the target path, the listener, and redirect and size state that
     * DownloadSync reads and writes during a pass.
     */
    class DownloadTask extends Task {
        /**
         * One kRetry is allowed, so a pass makes at most two requests to the same URL before
         * giving up with kRetryMax.
         */
        private static final int MAX_RETRY_TIMES = 1;
        /**
         * Two redirects are followed; a third redirect response ends the pass as kFailed.
         */
        private static final int MAX_REDIRECT_COUNTS = 2;
        final FileDownloadStat stat = new FileDownloadStat();
        final String tempFilePath;
        final String url;
        final String preferredLocalPath;
        final DownloadListener listener;
        private final boolean temp;
        private final File tempFile;
        /**
         * Both sizes are reset at the start of every attempt and read by progress callbacks, which
         * may run later on the main thread.
         */
        private long downloadedSize;
        private long fileSize;
        DownloadSync downloadSync;
        DownloadAsync downloadAsync;
        /**
         * currentUrl starts as url and moves to each Location header that is followed; locationUrl
         * holds the last Location header seen.
         */
        int redirectCounts = 0;
        String locationUrl;
        String currentUrl;


        /**
         * With no path the part file is "<tempDir>/<taskId>.part" and is itself the result; with
         * path P it is "P.part", renamed to P on success.
         */
        public DownloadTask(String taskId, String url, String preferredLocalPath, DownloadListener listener) {
            super(taskId);
            this.url = url;
            this.listener = listener;
            this.preferredLocalPath = preferredLocalPath;
            if (StringUtils.isEmpty(preferredLocalPath)) {
                this.tempFilePath = SubscriptionUtils.getTempDir() + "/" + taskId + ".part";
                this.temp = true;
            } else {
                this.tempFilePath = preferredLocalPath + ".part";
                this.temp = false;
            }
            this.tempFile = new File(this.tempFilePath);
        }

        /**
         * Runs the whole download on the calling thread; posted decides whether callbacks go
         * through the main-thread Handler or are called directly.
         */
        public void execute(boolean posted) throws IOException {
            downloadSync = new DownloadSync(posted);
            downloadSync.download();
        }

        /**
         * Runs a separate DownloadSync inside an AsyncTask with posted true, so downloadSync stays
         * null on this path.
         */
        public void enqueue() {
            downloadAsync = new DownloadAsync();
            downloadAsync.execute();
        }

        /**
         * Sets the cancel flag on whichever runner exists; it always returns false.
         */
        public boolean cancel() {
            if (downloadAsync != null) {
                downloadAsync.cancel();
            }
            if (downloadSync != null) {
                downloadSync.cancel();
            }
            return false;
        }

        /**
         * Null when the download targets the temp directory, which tells fireDownloadSucceed to
         * keep the part file as the result.
         */
        private File realFile() {
            return (temp ? null : new File(preferredLocalPath));
        }

        /**
         * Deletes the part file, reports the failure, sets FAILED and then calls the listener, so
         * the status is already final when onFailed runs.
         */
        private void fireDownloadFailed(boolean posted, final Throwable e) {
            Logger.error(TAG, "Download failed, url: " + this.url, e);
            stat.reportDownloadFailure(e == null ? null : e.getMessage(), this.url);

            FileUtils.deleteFile(tempFile);

            status = TaskStatus.STATUS_FAILED;

            if (posted) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(url, e);
                    }
                });
            } else {
                listener.onFailed(url, e);
            }

            Logger.error(TAG, "Download failed, End");
        }

        /**
         * First clears any file already at the target, then renames the part file onto it; for a
         * temp download the rename target is the part file itself. A failure at either step is
         * reported through fireDownloadFailed.
         */
        private void fireDownloadSucceed(boolean posted) {
            Logger.info(TAG, "Download complete, url: " + url + ", fileSize: " + this.fileSize / 1024 + "KB");

            final File file = realFile();

            if (FileUtils.deleteFile(file)) {

                File localFile = (file != null) ? file : tempFile;

                if (FileUtils.renameFile(tempFile, localFile)) {

                    stat.reportSuccess(this.url, localFile.getAbsolutePath());

                    status = TaskStatus.STATUS_SUCCESS;

                    if (posted) {
                        final File finalFile = localFile;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSucceed(url, finalFile);
                            }
                        });
                    } else {
                        listener.onSucceed(url, localFile);
                    }

                    Logger.info(TAG, "Download complete, End");
                } else {
                    fireDownloadFailed(posted,
                            new IOException("Can not rename downloaded file to " + this.preferredLocalPath));
                }
            } else {
                fireDownloadFailed(posted,
                        new IOException("file exists and can not be deleted, path: " + this.preferredLocalPath));
            }
        }

        /**
         * Fires once per chunk read; when posted, each call queues a main-thread message that
         * reads the sizes at run time, not at post time.
         */
        private void fireDownloadProgress(boolean posted) {
            if (posted) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(url, downloadedSize, fileSize);
                    }
                });
            } else {
                listener.onProgress(url, downloadedSize, fileSize);
            }
        }

        /**
         * Does one download pass on the current thread, turning each attempt into a byte result
         * code and passing the final code to handlerResult.
         */
        class DownloadSync {

            /**
             * kRetry and kRedirect are handled inside download(boolean) and turned into another
             * attempt, kRetryMax or kFailed, so handlerResult never receives them.
             */
            private static final byte kRetry = 1;
            private static final byte kSucceed = 2;
            private static final byte kException = 3;
            private static final byte kFailed = 4;
            private static final byte kRetryMax = 5;
            private static final byte kCanceled = 6;
            private static final byte kCreatedFileFailed = 7;
            private static final byte kRedirect = 8;
            /**
             * Atomic because cancel() is called from another thread while the download loop reads
             * it.
             */
            private AtomicBoolean cancelled = new AtomicBoolean(false);
            private final boolean posted;

            public DownloadSync(boolean posted) {
                this.posted = posted;
            }

            public void cancel() {
                cancelled.set(true);
            }

            /**
             * A direct pass that ends in kFailed or kRetryMax, or throws, is followed by a full
             * proxy pass unless the proxy was already in use; cancellation, success and part-file
             * failure end at once. The proxy pass keeps currentUrl and redirectCounts. Every path
             * that throws reports kException first, and the finally block always removes the task
             * id.
             */
            public void download() throws IOException {
                stat.start();
                redirectCounts = 0;
                currentUrl = url;
                boolean allowProxy = TestingHelper.isAllowProxy();

                try {
                    FileUtils.resetFile(tempFile);
                    byte code = download(allowProxy);
                    if (code == kCanceled) {
                        handlerResult(code);
                        return;
                    } else if (code == kSucceed) {
                        handlerResult(code);
                        return;
                    } else if (code == kCreatedFileFailed) {
                        handlerResult(code);
                        return;
                    } else if (!allowProxy) {
                        Logger.warn(TAG, "download try to proxy");
                        allowProxy = true;
                        code = download(true);
                        handlerResult(code);
                    } else {
                        handlerResult(code);
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "download exception: " + e);
                    if (!allowProxy) {
                        try {
                            byte code = download(true);
                            handlerResult(code);
                        } catch (IOException e2) {
                            Logger.error(TAG, "download proxy exception: " + e2);
                            handlerResult(kException);
                            throw e2;
                        }
                    } else {
                        handlerResult(kException);
                        throw e;
                    }
                } finally {
                    synchronized (downloadTasks) {
                        downloadTasks.remove(taskId);
                    }
                }
            }

            /**
             * Loops once per attempt. Example: a 404 gives kRetry and retryCounts 1, not above 1,
             * so it tries again; a second 404 makes it 2 and returns kRetryMax. Redirects with a
             * Location are followed while redirectCounts is 0 or 1. A cancel seen at the loop head
             * returns kCanceled.
             */
            private byte download(boolean proxy) throws IOException {
                retryCounts = 0;
                byte code = 0;
                while (!cancelled.get()) {
                    status = TaskStatus.STATUS_RUNNING;
                    fileSize = 0;
                    downloadedSize = 0;
                    FileUtils.deleteFile(tempFile);
                    // createNewFile returns false when the file still exists after the delete
                    // above, and the pass stops with kCreatedFileFailed.
                    if (!tempFile.createNewFile()) {
                        code = kCreatedFileFailed;
                        return code;
                    }
                    Request request = new Request.Builder().url(currentUrl).build();
                    OkHttpClient client;
                    if (!proxy) {
                        client = AppInitializer.createClient(taskId, request);
                    } else {
                        final ProxyHelper helper = ProxyHelper.createProxy(request, taskId);
                        request = helper.getRequest();
                        client = helper.getClient(request);
                    }
                    if (client == null) {
                        throw new IOException("download io exception , client is null, proxy: " + proxy);
                    }
                    code = download(client, request);
                    if (kRetry == code) {
                        ++retryCounts;
                        if (retryCounts > MAX_RETRY_TIMES) {
                            Logger.info(TAG, "download retry count is max");
                            code = kRetryMax;
                        } else {
                            continue;
                        }
                    } else if (kSucceed == code) {
                        code = kSucceed;
                    } else if (kException == code) {
                        // Raising this turns an I/O error in the attempt into the exception path
                        // of the outer download(), which then tries the proxy or reports
                        // kException.
                        throw new IOException("download io exception , proxy: " + proxy);
                    } else if (kFailed == code) {
                        // reported as a failure by the caller
                    } else if (kRedirect == code) {
                        Logger.info(TAG, "TO Redirect download locationUrl: " + locationUrl);
                        if (StringUtils.isEmpty(locationUrl)) {
                            code = kFailed;
                        } else if (redirectCounts < MAX_REDIRECT_COUNTS) {
                            currentUrl = locationUrl; // 重定向
                            redirectCounts++;
                            continue;
                        } else {
                            Logger.warn(TAG, "TO Redirect count is max");
                            code = kFailed;
                        }
                    }
                    return code;
                }
                return kCanceled;
            }

            /**
             * Turns a final code into a listener call; every code other than kSucceed, including a
             * cancel, is delivered as onFailed with a message naming the part file and URL.
             */
            private void handlerResult(byte code) {
                switch (code) {
                    case kSucceed:
                        fireDownloadSucceed(posted);
                        break;
                    case kFailed:
                        fireDownloadFailed(posted,
                                new Exception(tempFilePath + " failure,  Url: " + url));
                        break;
                    case kException:
                        fireDownloadFailed(posted,
                                new Exception(tempFilePath + " exception,  Url: " + url));
                        break;
                    case kRetryMax:
                        fireDownloadFailed(posted, new Exception(tempFilePath + " max retry time,  Url: " + url));
                        break;
                    case kCanceled:
                        fireDownloadFailed(posted, new Exception(tempFilePath + " canceled,  Url: " + url));
                        break;
                    case kCreatedFileFailed:
                        fireDownloadFailed(posted, new Exception(tempFilePath + " already exists" + ", Url: " + url));
                        break;
                }
            }

            /**
             * Makes one HTTP request and writes the body into the part file. Non-success codes ask
             * for a retry, and a cancel before the body arrives gives kFailed. A body shorter than
             * its Content-Length gives kRetry; for example 6000 of 10000 bytes. A cancel
             * mid-stream leaves kFailed unless every byte already arrived.
             */
            private byte download(OkHttpClient client, Request request) {
                byte code = kFailed;
                if (client == null || request == null) {
                    return code;
                }
                FileOutputStream output = null;
                InputStream input = null;

                try {
                    Response response = client.newCall(request).execute();
                    if (response.isRedirect()) {
                        locationUrl = response.header("Location");
                        Util.closeQuietly(response.body());
                        return kRedirect;
                    }
                    if (!response.isSuccessful()) {
                        Util.closeQuietly(response.body());
                        return kRetry;
                    } else if (cancelled.get()) {
                        Util.closeQuietly(response.body());
                        return kFailed;
                    }
                    // contentLength is -1 when the server sends no length; that case and 0 are
                    // resolved after the copy by trusting the bytes actually read.
                    fileSize = response.body().contentLength();
                    Logger.info(TAG, " download url: " + url + ", to file size: " + fileSize + " bytes");
                    input = response.body().byteStream();
                    output = new FileOutputStream(tempFile);

                    byte[] buffer = new byte[SEGMENT_SIZE];
                    for (; ; ) {
                        int read = input.read(buffer);
                        if (read != -1) {
                            output.write(buffer, 0, read);
                            downloadedSize += read;
                            fireDownloadProgress(posted);
                            if (cancelled.get()) {
                                break;
                            }
                        } else {
                            // Reaching end of stream sets kRetry so that a short body is retried;
                            // it becomes kSucceed below when the sizes match.
                            code = kRetry;
                            break;
                        }
                    }
                    output.flush();

                    if (fileSize == 0 || fileSize == -1) {
                        fileSize = downloadedSize;
                    }
                    if (fileSize == downloadedSize) {
                        code = kSucceed;
                    }
                } catch (IOException e) {
                    // An I/O error before or during the copy becomes kException, which the caller
                    // turns into a thrown IOException.
                    code = kException;
                } finally {
                    try {
                        if (output != null) {
                            output.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException ignored) {
                    }
                }
                return code;
            }
        }

        /**
         * Runs a posted DownloadSync in the background. The IOException can be ignored because
         * DownloadSync.download has already reported kException to the listener before rethrowing.
         */
        class DownloadAsync extends AsyncTask<Void, Void, Void> {
            private final DownloadSync syncDownload = new DownloadSync(true);

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    syncDownload.download();
                } catch (IOException ignored) {
                }
                return null;
            }

            /**
             * Runs after the AsyncTask is cancelled and sets the same flag, so the download loop
             * also stops when cancel is called on the AsyncTask directly.
             */
            @Override
            protected void onCancelled() {
                super.onCancelled();
                syncDownload.cancel();
            }

            /**
             * Sets the flag before cancel(true) interrupts the thread, so the copy loop sees the
             * cancel at its next chunk even if the interrupt does not stop the read.
             */
            public void cancel() {
                syncDownload.cancel();
                super.cancel(true);
            }
        }
    }
}
