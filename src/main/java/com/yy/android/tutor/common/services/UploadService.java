/*
 * Uploads queued wrong-question photos one after another. Items come from the UploadManager
 * singleton, or from a bound client through MyBinder. Each item is submitted as an UpdateRunnable
 * to a single-thread executor. The runnable uploads the image and its thumbnail, submits an
 * ErrorExercise carrying the current subjectCode, posts an UploadStateEvent with the outcome and
 * then starts the next queued item. mCurrentlyUploading marks a running chain so onStartCommand
 * does not begin a second one.
 */
package com.yy.android.tutor.common.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.yy.android.tutor.biz.events.UploadStateEvent;
import com.yy.android.tutor.biz.models.ErrorExercise;
import com.yy.android.tutor.biz.models.PhotoUpload;
import com.yy.android.tutor.biz.models.WrongTitleManager;
import com.yy.android.tutor.biz.views.UploadManager;
import com.yy.android.tutor.common.models.FileUpDownManager;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class UploadService extends Service {


  private static final String TAG = "UploadService";
  /**
   * A single thread means runnables run one at a time, in submission order.
   */
  private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

  /**
   * Set when an UpdateRunnable runs, not when it is constructed. Callbacks use the selection
   * captured when their upload started.
   */
  private PhotoUpload mSelection;

  /**
   * Created lazily by the first runnable that uploads; every upload subscription is added here so
   * onDestroy can cancel the ones still pending.
   */
  CompositeSubscription subscriptions;
  /**
   * Only the most recently submitted task is kept, and it is the one stopUploading cancels.
   */
  private Future<?> mCurrentUploadRunnable;

  private UploadManager mController;
  private boolean mCurrentlyUploading;
  private int subjectCode;

  @Override
  public void onCreate() {
    super.onCreate();
    mController = UploadManager.getInstance();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if(subscriptions != null && !subscriptions.isUnsubscribed()){
      subscriptions.unsubscribe();
    }
    mExecutor.shutdownNow();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return new MyBinder();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      // A start with a null intent leaves the current subjectCode unchanged.
      subjectCode = intent.getIntExtra("subjectCode", 0);
    }
    // If a chain is already running, no new one starts and the service stays sticky; otherwise it
    // stays sticky only when uploadAll found an item.
    boolean result = mCurrentlyUploading || uploadAll();
    return result ? Service.START_STICKY : Service.START_NOT_STICKY;
  }

  public class MyBinder extends Binder{
    public UploadService getMyService(){
      return UploadService.this;
    }

    public void startUploadImg(PhotoUpload upload){
      startUpload(upload);
    }
  }

  // 启动上传一个需要自己在一个线程里执行，再回调一下来判断上传后的情况。
  class UpdateRunnable extends PhotoThreadRunnable {
    private final PhotoUpload mRunSelection;

    public UpdateRunnable(PhotoUpload selection) {
      Logger.verbose(TAG, "upload");
      mRunSelection = selection;
    }

    @Override
    public void runImpl() {
      mSelection = mRunSelection;
      // Only items in state 2 are uploaded, and they are moved to 3 before the upload starts, so a
      // second runnable for the same item skips it.
      if (mSelection.getUploadState() == 2) {
        mSelection.setUploadState(3);
        // onDestroy unsubscribes this set.
        if (subscriptions == null) {
          subscriptions = new CompositeSubscription();
        }

        uploadImage(mSelection.getUrl(),mSelection.getThumbnail());
      }
    }
  }
  private void uploadImage(String url, String thumbnail) {
    final PhotoUpload selection = mSelection;
    // zip waits for both file uploads and pairs their returned URLs; the zip function returns the
    // submit Observable, which the flatMap below flattens into its ErrorExercise result.
    Observable<ErrorExercise> uploadWrongTitle = Observable.zip(FileUpDownManager.INSTANCE().uploadFile(url),
        FileUpDownManager.INSTANCE().uploadFile(thumbnail), new Func2<String, String, Observable<ErrorExercise>>() {
      @Override
      public Observable<ErrorExercise> call(String imageUrl, String thumbnailUrl) {
        ErrorExercise errorExercise = new ErrorExercise();
        errorExercise.setSubject(subjectCode);
        errorExercise.setImage(imageUrl);
        errorExercise.setThumbnailUrl(thumbnailUrl);
        return WrongTitleManager.INSTANCE().submitErrorExercise(errorExercise);
      }
    }).flatMap(new Func1<Observable<ErrorExercise>, Observable<ErrorExercise>>() {
      @Override
      public Observable<ErrorExercise> call(Observable<ErrorExercise> errorExerciseObservable) {
        return errorExerciseObservable;
      }
    });

    Subscription subscription=uploadWrongTitle.subscribe(new Action1<ErrorExercise>() {
      @Override
      public void call(ErrorExercise errorExercise) {
        // A positive id from the server counts as success: state 5 with that id; otherwise state 4
        // with id 0.
        if(errorExercise.getId()>0){
          selection.setUploadState(5);
          uploadState(selection, 5, errorExercise.getId());
          startNextUploadOrFinish();
        }else {
          selection.setUploadState(4);
          uploadState(selection, 4, 0);
          startNextUploadOrFinish();
        }
      }
    }, new Action1<Throwable>() {
      @Override
      public void call(Throwable throwable) {
        throwable.printStackTrace();
        // A failure in either file upload or in the submit ends here with state 4, and the chain
        // still moves on.
        selection.setUploadState(4);
        uploadState(selection, 4, 0);
        startNextUploadOrFinish();
      }
    });
    subscriptions.add(subscription);
  }

  void startNextUploadOrFinish() {
    // When hasNextUpload is true but getNextUpload returns null, the flag is cleared without
    // calling finishUploading; only an empty queue calls it.
    if (mController.hasNextUpload()) {
      PhotoUpload selection = mController.getNextUpload();
      if (selection != null) {
        startUpload(selection);
      } else {
        mCurrentlyUploading = false;
      }
    } else {
      mCurrentlyUploading = false;
      mController.finishUploading();
    }
  }

  private boolean canUpload() {
    // True only when the isPaused preference is off and a network is connected or connecting.
    return !(isUploadingPaused(this)) && (isConnected(this));
  }

  private void startUpload(PhotoUpload selection) {
    Logger.verbose(TAG, "start upload");
    mCurrentUploadRunnable = mExecutor
        .submit(new UpdateRunnable(selection));
    // The flag is set on submit, before the runnable has run.
    mCurrentlyUploading = true;
  }

  private boolean uploadAll() {
    boolean started = false;
    PhotoUpload selection = mController.getNextUpload();
    if (selection != null) {
      startUpload(selection);
      started = true;
    } else {
      mCurrentlyUploading = false;
    }
    return started;
  }

  void stopUploading() {
    if (mCurrentUploadRunnable != null) {
      // cancel(true) interrupts the executor thread if the task is running, or removes it if it
      // has not started.
      mCurrentUploadRunnable.cancel(true);
    }
    mCurrentlyUploading = false;
    // stopSelf() with no id stops the service regardless of later start requests.
    stopSelf();
  }

  private boolean isUploadingPaused(UploadService uploadService){
    // Reads the isPaused flag from the default shared preferences through this service's context;
    // false when it is absent.
    return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isPaused", false);
  }
  public static boolean isConnected(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    // No active network means not connected; a network that is still connecting counts as
    // connected.
    return info != null && info.isConnectedOrConnecting();
  }

  private void uploadState(PhotoUpload selection, int state, long id) {
    UploadStateEvent event = new UploadStateEvent();
    event.setState(state);
    event.setId(id);
    // Listeners identify the item by its local file URL, and get the server id only on success.
    event.setUrl(selection.getUrl());
    EventBus.getDefault().post(event);
  }


}
