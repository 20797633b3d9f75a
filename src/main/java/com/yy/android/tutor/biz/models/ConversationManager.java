/*
 * Talks to the tutoring backend's channel, consult and call-failure endpoints over Retrofit and
 * RxJava, and keeps per-login state between calls. Each public method builds a fresh IService
 * through RxServiceBuilder, registering a model-specific Gson only where the response needs one.
 * getConsultations fetches incrementally: the newest creation time it has seen becomes the lower
 * bound of the next request, and results are merged into a cache keyed by consultation id.
 * onLogout empties both caches and resets that bound, so the next fetch after a new login starts
 * from nothing.
 */
package com.yy.android.tutor.biz.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.Response;
import com.yy.android.tutor.common.models.RxServiceBuilder;
import com.yy.android.tutor.common.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ConversationManager implements IManager {
    /**
     * Request body for the call-failure report; the SerializedName values are the JSON keys the
     * endpoint receives.
     */
    static class CallOutFailure {
        @SerializedName(value = "convId")
        String convId;

        @SerializedName(value = "callee")
        long callee;

        @SerializedName(value = "errno")
        int errno;

        private CallOutFailure() {}
    }

    /**
     * Retrofit endpoint declarations; every call returns a cold Observable, so nothing is sent
     * until someone subscribes.
     */
    interface IService {
        @GET("/api/v2/channel")
        Observable<ConversationInfo> allocateConversation(
                @Query("type") int type,
                @Query("value") String value,
                @Query("inviteCode") String inviteCode,
                @Query("devId") String deviceId,
                @Query("magic") Long magic
        );

        @GET("/api/v2/consult")
        Observable<List<Consultation>> getConsultations(@Query("createTime") Long createFrom);

        @PUT("/api/v2/consult/{id}/done")
        Observable<Response> endConsulting(@Path("id") String id, @Body String comment);

        @PUT("/api/v2/consult/{id}/board")
        Observable<Consultation> setConsultationsWBSession(@Path("id") String id, @Body ValueWrapper wbSession);

        @DELETE("/api/v2/channel/{id}")
        Observable<Response> freeConversation(@Path("id") String id);

        @POST("/api/v2/event/call-failure")
        Observable<Response> reportCallOutFailure(@Body CallOutFailure data);
    }

    /**
     * Call-out failure codes passed as errno to reportCallOutFailure: OTHER is 2000 and the rest
     * start at 2010, so NO_ACK is 2010, BUSY 2011, NO_ANSWER 2012, REJECT 2013 and ABORT 2014.
     */
    public static final int CALL_OUT_OTHER = 2000;
    public static final int CALL_OUT_NO_ACK = CALL_OUT_OTHER + 10;
    public static final int CALL_OUT_BUSY = CALL_OUT_NO_ACK + 1;
    public static final int CALL_OUT_NO_ANSWER = CALL_OUT_NO_ACK + 2;
    public static final int CALL_OUT_REJECT = CALL_OUT_NO_ACK + 3;
    public static final int CALL_OUT_ABORT = CALL_OUT_NO_ACK + 4;

    private static final String TAG = "ConversationManager";

    /**
     * Creation time of the newest consultation merged so far; null means no fetch has returned one
     * yet, so the next request carries no createTime filter.
     */
    private DateTime mNewestConsultationDate = null;
    /**
     * Consultations merged across fetches, keyed by id, so an incremental fetch still yields the
     * full list; a concurrent map because the merge runs on whatever thread the response arrives
     * on.
     */
    private ConcurrentHashMap<String, Consultation> mConsultationCache = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, PptInfo> mPptCacheById = new ConcurrentHashMap<>();
    public static ConversationManager INSTANCE() { return SharedObjects.INSTANCE.getConversationManager(); }

    public Observable<ConversationInfo> allocateConversation(ConversationInfo.Purpose purpose, String value,
                                                             String inviteCode, Long magic) {
        // The ConversationInfo Gson is set so the response decodes into ConversationInfo,
        // including its Purpose code.
        IService service = new RxServiceBuilder()
                .setAdapterGson(ConversationInfo.getAdapterGson())
                .build(IService.class);

        // The purpose goes out as its numeric code and the device id is read at call time; magic
        // may be null.
        return service
                .allocateConversation(purpose.getCode(),
                        value,
                        inviteCode,
                        SharedObjects.INSTANCE.getDeviceInfo().getDeviceId(),
                        magic);
    }

    public void releaseConversation(String conversationId) {
        IService service = new RxServiceBuilder().build(IService.class);

        // Subscribes right away so the DELETE is actually sent; the outcome is only logged and
        // never reaches the caller.
        service.freeConversation(conversationId)
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        Logger.info(TAG, "Conversation released");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "Conversation release failed", throwable);
                    }
                });
    }

    public void endConsulting(String consultingId) {
        IService service = new RxServiceBuilder().build(IService.class);
        // retry(3) resubscribes up to three times after an error, so the PUT is tried at most four
        // times before the error is logged.
        service.endConsulting(consultingId, "")
                .retry(3)
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        Logger.info(TAG, "Consulting closed");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "Consulting close failed", throwable);
                    }
                });
    }

    public Observable<Consultation> setConsultationWBSession(String consultationId, String wbSession) {

        // The session id is wrapped so the body serializes as an object with a single "value"
        // field rather than a bare string.
        ValueWrapper v = new ValueWrapper();
        v.value = wbSession;
        return new RxServiceBuilder()
                .setAdapterGson(Consultation.getAdaptGson())
                .build(IService.class)
                .setConsultationsWBSession(consultationId, v);
    }

    public Observable<List<Consultation>> getConsultations() {

        // The server filter is in whole seconds, so milliseconds are divided by 1000 and
        // truncated, e.g. 90500 ms becomes 90.
        Long createTime = mNewestConsultationDate == null ? null : mNewestConsultationDate.getMillis() / 1000;

        IService service = new RxServiceBuilder()
                .setAdapterGson(Consultation.getAdaptGson())
                .build(IService.class);

        // The merge, sort and update below run only when the returned Observable is subscribed and
        // the response arrives.
        return service.getConsultations(createTime).map(new Func1<List<Consultation>, List<Consultation>>() {
            @Override
            public List<Consultation> call(List<Consultation> consultations) {
                for (Consultation consultation : consultations) {
                    // Null entries and entries without an id are skipped, since the id is the
                    // cache key.
                    if ((null != consultation) && (!TextUtils.isEmpty(consultation.getId()))) {
                        mConsultationCache.put(consultation.getId(), consultation);
                    }
                }

                // Newest first
                List<Consultation> consultationList = new ArrayList<>(mConsultationCache.size());
                consultationList.addAll(mConsultationCache.values());
                Collections.sort(consultationList, new Comparator<Consultation>() {
                    @Override
                    public int compare(Consultation lhs, Consultation rhs) {
                        // Arguments are swapped (rhs against lhs) to sort descending, newest
                        // first.
                        return rhs.getCreateTime().compareTo(lhs.getCreateTime());
                    }
                });

                // After sorting, index 0 holds the newest time, which becomes the lower bound for
                // the next fetch; an empty result keeps the previous bound.
                if (!consultationList.isEmpty()) {
                    mNewestConsultationDate = consultationList.get(0).getCreateTime();
                }

                return consultationList;
            }
        });
    }

    static class ValueWrapper {
        @SerializedName(value = "value")
        String value;

        private ValueWrapper() {}
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onLogout() {
        // Clearing everything and nulling the date keeps the next account from seeing the previous
        // account's cached data.
        mPptCacheById.clear();
        mConsultationCache.clear();
        mNewestConsultationDate = null;
    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onNetworkDisconnected() {

    }

    /**
     * Builds the report body from the arguments; errno is normally one of the CALL_OUT_ constants.
     * Nothing is sent until the returned Observable is subscribed.
     */
    public Observable<Response> reportCallOutFailure(String convId, long callee, int errno) {
        CallOutFailure failure = new CallOutFailure();
        failure.convId = convId;
        failure.callee = callee;
        failure.errno = errno;

        return new RxServiceBuilder().build(IService.class).reportCallOutFailure(failure);
    }
}
