/*
 * Groups miscellaneous server calls: fetching business configuration and media-type settings, and
 * posting audio, volume, user-action, check, feedback and environment reports. Each call builds a
 * fresh IService through RxServiceBuilder and picks a Gson adapter for its payload. The void
 * report methods subscribe at once and only log failures, while reportFeedback and envReport
 * return the Observable for the caller to subscribe to. setBizConfigs caches a configuration, and
 * getBizConfigs reads it or falls back to a default instance. The IManager lifecycle hooks do
 * nothing.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.Response;
import com.yy.android.tutor.common.models.RxServiceBuilder;
import com.yy.android.tutor.common.utils.CodeAnnotations;
import com.yy.android.tutor.common.utils.DateTimeAdapter;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;

import org.joda.time.DateTime;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class MiscManager implements IManager {
	private static final String TAG = "MiscManager";
    /**
     * Public path constants, reused directly in the IService annotations so that the annotated
     * paths and these constants stay identical.
     */
    static public final String kCC = "/api/v2/misc/cc";
    static public final String kUserAct = "/api/v2/misc/report/user-act";
    /**
     * The shared request serializer: its naming policy comes from SubscriptionUtils, DateTime
     * values go through DateTimeAdapter, and DataReporter.Type goes through CodeAnnotations. A
     * Gson instance is thread-safe once created, so one static copy serves every call.
     */
    static public final Gson gson = new GsonBuilder().
            setFieldNamingPolicy(SubscriptionUtils.FIELD_NAMING_POLICY).
            registerTypeAdapter(DateTime.class, new DateTimeAdapter()).
            registerTypeAdapter(DataReporter.Type.class, new CodeAnnotations()).
            create();
    /**
     * Cached configuration. It stays null until setBizConfigs is called or getBizConfigs creates a
     * default.
     */
    private BizConfigs mBizConfigs = null;

    /**
     * The single instance is owned and created by SharedObjects, not by this class.
     */
    public static MiscManager INSTANCE() {
        return SharedObjects.INSTANCE.getMiscManager();
    }

    @Override
    public void onLogin() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onNetworkConnected() {
    }

    @Override
    public void onNetworkDisconnected() {
    }

    /**
     * Each subscription starts a new request. The result is not stored in mBizConfigs, so callers
     * must pass it to setBizConfigs themselves if they want it cached.
     */
    public Observable<BizConfigs> getBizConfigsAsync() {
        return Observable.create(new Observable.OnSubscribe<BizConfigs>() {
            @Override
            public void call(final Subscriber<? super BizConfigs> subscriber) {
                new RxServiceBuilder().build(IService.class).getBizConfigs().subscribe(
                        new Action1<BizConfigs>() {
                            @Override
                            public void call(BizConfigs bizConfigs) {
                                // A null body is turned into an exception so that the outer
                                // subscriber never receives a null configuration. Only non-null
                                // configs reach onNext and onCompleted.
                                if (bizConfigs == null) {
                                    throw new NullPointerException("null bizConfigs");
                                }

                                Logger.info(TAG, bizConfigs.toString());
                                subscriber.onNext(bizConfigs);
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable t) {
                                Logger.error(TAG, "Got BizConfigs fail:", t);
                                subscriber.onError(t);
                            }
                        });
            }
        });
    }
    /**
     * Follows the same wrapping pattern as getBizConfigsAsync, sending both uids as query
     * parameters. A null body is likewise rejected before onNext.
     */
    public Observable<MediaTypeData> getMediaType(final long student_uid,final long teacher_uid) {
        return Observable.create(new Observable.OnSubscribe<MediaTypeData>() {
            @Override
            public void call(final Subscriber<? super MediaTypeData> subscriber) {
                new RxServiceBuilder().build(IService.class).getMediaType(student_uid,teacher_uid).subscribe(
                        new Action1<MediaTypeData>() {
                            @Override
                            public void call(MediaTypeData data) {
                                if (data == null) {
                                    throw new NullPointerException("null bizConfigs");
                                }

                                Logger.info(TAG, data.toString());
                                subscriber.onNext(data);
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable t) {
                                Logger.error(TAG, "Got BizConfigs fail:", t);
                                subscriber.onError(t);
                            }
                        });
            }
        });
    }

    public void setBizConfigs(BizConfigs bizConfigs) {
        mBizConfigs = bizConfigs;
        Logger.info(TAG, " value: " + bizConfigs);
    }

    /**
     * Never returns null. If nothing has been set, it lazily creates and stores a default
     * instance, which a later setBizConfigs replaces.
     */
    public BizConfigs getBizConfigs() {
        if ( mBizConfigs == null) {
            mBizConfigs = new BizConfigs();
        }

        return mBizConfigs;
    }

    /**
     * Serializes with AudioStatics' own Gson instead of the shared one. The response is ignored,
     * and only failures are logged.
     */
    public void reportAudioStatics(AudioStatics statics) {
        new RxServiceBuilder()
                .setAdapterGson(AudioStatics.getAdaptGson())
                .build(IService.class).reportAudioStatics(statics).subscribe(new Action1<Response>() {
            @Override
            public void call(Response response) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.error(TAG, "reportAudioStatics failed.", throwable);
            }
        });
    }

    public void reportVolumeStatics(AudioVolumeStatics avs) {
        new RxServiceBuilder()
                .setAdapterGson(gson)
                .build(IService.class).reportVolumeStatics(avs).subscribe(new Action1<Response>() {
            @Override
            public void call(Response response) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.error(TAG, "reportAudioStatics failed.", throwable);

            }
        });
    }

    /**
     * Sends the current user's uid from SharedObjects as the uid query parameter, with the
     * statistics as the body.
     */
    public void reportEvent(UserActStatics eventStatics) {
        new RxServiceBuilder()
                .setAdapterGson(gson)
                .build(IService.class)
                .reportEvent(SharedObjects.INSTANCE.getMyUid(), eventStatics).subscribe(
                new Action1<Response>() {
                    @Override
                    public void call(Response response) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "reportEvent failed.", throwable);
                    }
                });
    }

    /**
     * Packs the three strings into a Check body and posts it to kCC with the current uid. The
     * result is ignored apart from logging errors.
     */
    public void check(String msg, String type, String param) {
        new RxServiceBuilder()
                .setAdapterGson(gson)
                .build(IService.class)
                .check(SharedObjects.INSTANCE.getMyUid(), new Check(msg, type, param)).subscribe(
                new Action1<Response>() {
                    @Override
                    public void call(Response response) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "reportEvent failed.", throwable);
                    }
                });
    }

    // 上报用户反馈
    public Observable<Response> reportFeedback(DataReporter report) {
        // Returns the request without subscribing, so nothing is sent until the caller subscribes,
        // and errors reach the caller rather than being logged here.
        return new RxServiceBuilder().
                setAdapterGson(gson).
                build(IService.class).
                reportFeedback(report);
    }

    /**
     * Serializes with DataReporter's adapter Gson rather than the shared gson, and leaves
     * subscribing to the caller.
     */
    public Observable<Response> envReport(EnvReporter report) {
        return new RxServiceBuilder().
                setAdapterGson(DataReporter.getAdapterGson()).
                build(IService.class).
                envReport(report);
    }

    /**
     * A request body serialized by the shared gson, so its field names follow that naming policy.
     */
    static class Check {
        String type;
        String msg;
        String param;

        Check(String msg, String type, String param) {
            this.type = type;
            this.msg = msg;
            this.param = param;
        }
    }

	/**
	 * A Retrofit interface implemented by RxServiceBuilder. Each path begins with a slash, so it
	 * resolves against the host of the builder's base URL.
	 */
	interface IService {


        @GET("/api/v2/deploy/bizconfigs.json")
        Observable<BizConfigs> getBizConfigs();


        /**
         * Boxed Long parameters receive the primitive uids passed by getMediaType through
         * autoboxing.
         */
        @GET("/api/v2/session/config")
        Observable<MediaTypeData> getMediaType(@Query("student_uid") Long student_uid, @Query("teacher_uid") Long teacher_uid);


        @POST("/api/v2/misc/report/audio-statics")
        Observable<Response> reportAudioStatics(@Body AudioStatics statics);

        @POST("/api/v2/misc/report/audio/volume-statics")
        Observable<Response> reportVolumeStatics(@Body AudioVolumeStatics statics);

        @POST(MiscManager.kUserAct)
        Observable<Response> reportEvent(@Query("uid") Long uid, @Body UserActStatics eventStatics);

        @POST(MiscManager.kCC)
        Observable<Response> check(@Query("uid") Long uid, @Body Check check);

        @POST("/api/v2/misc/report")
        Observable<Response> reportFeedback(@Body DataReporter report);

        @POST("/api/v2/misc/report/test-result")
        Observable<Response> envReport(@Body EnvReporter report);
	}
}
