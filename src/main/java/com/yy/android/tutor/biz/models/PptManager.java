/*
 * Fetches presentation data and slide lists from the backend through Retrofit service proxies that
 * return RxJava Observables, and keeps fetched PptInfo objects in one in-memory map shared by all
 * calls on this manager. getSlides and getPpt are lazy: on each subscription they first handle an
 * empty id, then look in the map, and on a miss call get, pass the result to addCache and emit it.
 * The conversation variants first resolve a conversation id to a pptKey through getBySid, then
 * flatMap into getSlides or getPpt. Of the login and network hooks, only onLogout does anything,
 * and it empties the map.
 */
package com.yy.android.tutor.biz.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.ReplayInfo;
import com.yy.android.tutor.common.models.RxServiceBuilder;
import com.yy.android.tutor.common.models.SlideInfo;
import com.yy.android.tutor.common.utils.JsonUtils;
import com.yy.android.tutor.common.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class PptManager implements IManager {
    private static final String TAG = "TCN:TPpt:PptManager";

    /**
     * Looks the manager up through SharedObjects instead of constructing one, so the cache belongs
     * to whatever instance SharedObjects holds.
     */
    public static PptManager INSTANCE() {
        return SharedObjects.INSTANCE.getPptManager();
    }

    /**
     * 拷贝所有幻灯片页
     * @return 返回拷贝好的页
     */
    private List<SlideInfo> copyPptSlides(final PptInfo pptInfo) {
        // A null PptInfo or a null slide list both yield Collections.emptyList(), which is
        // immutable, so callers must not add to a list received on these paths.
        if (null == pptInfo) {
            return Collections.emptyList();
        }

        final List<SlideInfo> ppts = pptInfo.getSlides();
        if (null == ppts) {
            return Collections.emptyList();
        }

        // Presized to the source size; each slide goes through the SlideInfo copy constructor in
        // the original order, so subscribers get new SlideInfo objects rather than the ones held
        // by the cached PptInfo.
        final List<SlideInfo> result = new ArrayList<>(ppts.size());
        for (SlideInfo info : ppts) {
            final SlideInfo dest = new SlideInfo(info);
            result.add(dest);
        }
        return result;
    }

    /**
     * 获得幻灯片的页
     * @param pptId ppt 的id 可以为null
     * @return 幻灯片列表
     */
    public Observable<List<SlideInfo>> getSlides(final String pptId, final String field, final String lessonId) {
        Logger.i(TAG, "getSlides Begin, ppt id: " + pptId);
        // Observable.create defers all work to subscription time, and every new subscription
        // repeats the empty-id check, the cache lookup and, on a miss, the network request.
        return Observable.create(new Observable.OnSubscribe<List<SlideInfo>>() {

            @Override
            public void call(final Subscriber<? super List<SlideInfo>> subscriber) {
                // An empty or null id completes at once with an empty list and touches neither the
                // cache nor the network.
                if (TextUtils.isEmpty(pptId)) {
                    Logger.i(TAG, "getSlides End, ppt id is empty");
                    subscriber.onNext(copyPptSlides(null));
                    subscriber.onCompleted();
                    return;
                }

                // The key is the plain concatenation of the three values, e.g. pptId "p1", field
                // "f" and lessonId "L" give "p1fL", and a null field or lessonId contributes the
                // text "null". getPpt and getPptInfoFromCache build the same form, so they share
                // entries with this method.
                final String cacheKey = pptId + field + lessonId;
                final PptInfo cacheInfo = mPptCacheById.get(cacheKey);
                // A cached entry counts as a hit only when isEmpty() is false; an empty entry
                // falls through to a fresh request.
                if  (null != cacheInfo && !cacheInfo.isEmpty()) {
                    Logger.i(TAG, "getSlides End, in cache ppt id: " + pptId);
                    subscriber.onNext(copyPptSlides(cacheInfo));
                    subscriber.onCompleted();
                    return;
                }
                get(pptId, field, lessonId).subscribe(new Action1<PptInfo>() {
                                                          @Override
                                                          public void call(final PptInfo info) {
                                                              Logger.i(TAG, "getSlides End, completed ppt id: " + pptId);
                                                              // The result is emitted whether or not addCache
                                                              // stores it, so a result that is not cached is still
                                                              // delivered but is requested again on the next call.
                                                              addCache(cacheKey, info);
                                                              subscriber.onNext(copyPptSlides(info));
                                                              subscriber.onCompleted();
                                                          }
                                                      },

                        new Action1<Throwable>() {
                            @Override
                            public void call(final Throwable e) {
                                // Request errors are passed to the subscriber unchanged, and
                                // nothing is cached on failure.
                                Logger.e(TAG, "getSlides End, failed.", e);
                                subscriber.onError(e);
                            }
                        });
            }
        });
    }

    /**
     * Same flow as the three-argument getSlides, except that subject, student and teacher also go
     * into the request and the cache key.
     */
    public Observable<List<SlideInfo>> getSlides(final String pptId, final String field, final int subject,
            final long student, final long teacher, final String lessonId) {
        Logger.i(TAG, "getSlides Begin, ppt id: " + pptId);
        return Observable.create(new Observable.OnSubscribe<List<SlideInfo>>() {

            @Override
            public void call(final Subscriber<? super List<SlideInfo>> subscriber) {
                if (TextUtils.isEmpty(pptId)) {
                    Logger.i(TAG, "getSlides End, ppt id is empty");
                    subscriber.onNext(copyPptSlides(null));
                    subscriber.onCompleted();
                    return;
                }

                // With numbers in the key, e.g. "p1" + "f" + 3 + 7L + 9L + "L" gives "p1f379L",
                // entries from this overload are kept apart from the three-value form used by
                // getPpt and getPptInfoFromCache.
                final String cacheKey = pptId + field + subject + student + teacher + lessonId;
                final PptInfo cacheInfo = mPptCacheById.get(cacheKey);
                if  (null != cacheInfo && !cacheInfo.isEmpty()) {
                    Logger.i(TAG, "getSlides End, in cache ppt id: " + pptId);
                    subscriber.onNext(copyPptSlides(cacheInfo));
                    subscriber.onCompleted();
                    return;
                }
                get(pptId, field, subject, student, teacher, lessonId).subscribe(new Action1<PptInfo>() {
                     @Override
                    public void call(final PptInfo info) {
                         Logger.i(TAG, "getSlides End, completed ppt id: " + pptId);
                         addCache(cacheKey, info);
                         subscriber.onNext(copyPptSlides(info));
                         subscriber.onCompleted();
                     }
                 },

                 new Action1<Throwable>() {
                     @Override
                     public void call(final Throwable e) {
                         Logger.e(TAG, "getSlides End, failed.", e);
                         subscriber.onError(e);
                     }
                 });
     }
        });
    }

    /**
     * 获得幻灯片
     * @param pptId ppt 的id 可以为null
     * @return 幻灯片
     */
    public Observable<PptInfo> getPpt(final String pptId, final String field, final String lessonId) {
        // Same flow as the three-argument getSlides, but emits the cached or fetched PptInfo
        // object itself rather than copies of its slides, so changes a subscriber makes to it are
        // visible to later cache hits.
        Logger.i(TAG, "getPpt Begin, ppt id: " + pptId);
        return Observable.create(new Observable.OnSubscribe<PptInfo>() {

            @Override
            public void call(final Subscriber<? super PptInfo> subscriber) {
                if (TextUtils.isEmpty(pptId)) {
                    Logger.i(TAG, "getPpt End, ppt id is empty");
                    // With an empty id this emits null before completing, so subscribers must
                    // handle a null PptInfo.
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }

                // Uses the same key form as the three-argument getSlides, so either method can
                // serve the other from the cache.
                final String cacheKey = pptId + field + lessonId;
                final PptInfo cacheInfo = mPptCacheById.get(cacheKey);
                if  (null != cacheInfo && !cacheInfo.isEmpty()) {
                    Logger.i(TAG, "getPpt End, in cache ppt id: " + pptId);
                    subscriber.onNext(cacheInfo);
                    subscriber.onCompleted();
                    return;
                }
                get(pptId, field, lessonId).subscribe(new Action1<PptInfo>() {
                                                          @Override
                                                          public void call(final PptInfo info) {
                                                              Logger.i(TAG, "getPpt End, completed ppt id: " + pptId);
                                                              addCache(cacheKey, info);
                                                              subscriber.onNext(info);
                                                              subscriber.onCompleted();
                                                          }
                                                      },

                        new Action1<Throwable>() {
                            @Override
                            public void call(final Throwable e) {
                                Logger.e(TAG, "getPpt End, failed.", e);
                                subscriber.onError(e);
                            }
                        });
            }
        });
    }

    /**
     * Stores only non-null results whose transform state is 0; results in any other state are left
     * out and get requested again next time. The null check also keeps the ConcurrentHashMap from
     * rejecting a null value.
     */
    private void addCache(final String cacheKey, final PptInfo info) {
        if (null != info && info.getTransformState() == 0) {
            mPptCacheById.put(cacheKey, info);
        }
    }

    /**
     * Synchronous cache read using the three-value key form; it returns null for an empty id or a
     * miss, and unlike getPpt it also returns entries whose isEmpty() is true.
     */
    public PptInfo getPptInfoFromCache(String pptId, String field, String lessonId) {
        if (TextUtils.isEmpty(pptId)) {
            return null;
        }
        final String cacheKey = pptId + field + lessonId;
        return mPptCacheById.get(cacheKey);
    }

    /**
     * 获得Ppt
     * @param pptId ppt 的id
     * @return 幻灯片
     */
    public Observable<PptInfo> get(final String pptId, final String field, final String lessonId) {
        // Creates a new builder and IService proxy with the shared JsonUtils.GSON adapter on every
        // call and returns the raw request Observable; caching happens only in getSlides and
        // getPpt.
        return new RxServiceBuilder().setAdapterGson(JsonUtils.GSON).build(IService.class).getPpt(pptId, field, lessonId);
    }

    /**
     * 获得Ppt
     * @param pptId ppt 的id
     * @return 幻灯片
     */
    public Observable<PptInfo> get(final String pptId, final String field, final int subject,
            final long student, final long teacher, final String lessonId) {
        // Same as the three-argument get, with subject, student and teacher added as query
        // parameters.
        return new RxServiceBuilder().setAdapterGson(JsonUtils.GSON).build(IService.class).getPpt(pptId, field, subject, student, teacher, lessonId);
    }


    /**
     * 获得简单信息
     * @param pptId ppt id
     * @return ppt 简单信息
     */
    public Observable<PptInfo> simple(final String pptId) {
        // Requests the simple form of a presentation; the result never passes through the cache.
        return new RxServiceBuilder().setAdapterGson(JsonUtils.GSON).build(IService.class).getSimple(pptId);
    }

    /**
     * 获得幻灯片的页
     * @param conversationId 会话 id 为空时返回空列表
     * @return 幻灯片列表
     */
    public Observable<List<SlideInfo>> getConversationSlides(final String conversationId, final String field) {
        Logger.i(TAG, "getConversationSlides Begin, conversion id: " + conversationId);
        // An empty conversation id emits an empty list without any request. Otherwise the
        // conversation id is resolved to a pptKey, and the conversation id is then passed as the
        // lessonId, so the cache key becomes pptKey + field + conversationId.
        return TextUtils.isEmpty(conversationId) ?
                Observable.<List<SlideInfo>>just(Collections.<SlideInfo>emptyList()) :

            pptConversation(conversationId).flatMap(new Func1<PptWrapper, Observable<List<SlideInfo>>>() {
                @Override
                public Observable<List<SlideInfo>> call(final PptWrapper wrapper) {
                    Logger.i(TAG, "getConversationSlides End, conversion id: " + conversationId + ", pptKey: "
                            + wrapper.pptKey);
                    return getSlides(wrapper.pptKey, field, conversationId);
                }
            });
    }

    public Observable<List<SlideInfo>> getConversationSlides(final String conversationId, final String field,
        final int subject, final long student, final long teacher) {
         Logger.i(TAG, "getConversationSlides Begin, conversion id: " + conversationId);
         // Same resolution as the two-argument version, followed by the six-argument getSlides,
         // again with the conversation id in the lessonId position.
         return TextUtils.isEmpty(conversationId) ?
                 Observable.<List<SlideInfo>>just(Collections.<SlideInfo>emptyList()) :

                     pptConversation(conversationId).flatMap(new Func1<PptWrapper, Observable<List<SlideInfo>>>() {
                                                                 @Override
                                                                 public Observable<List<SlideInfo>> call(final PptWrapper wrapper) {
                                                                     Logger.i(TAG, "getConversationSlides End, conversion id: "
                                                                             + conversationId + ", pptKey: "
                                                                             + wrapper.pptKey);
                                                                     return getSlides(wrapper.pptKey, field, subject, student, teacher, conversationId);
                                                                 }
                                                             });
    }

    /**
     * 获得幻灯片
     */
    public Observable<PptInfo> getConversationPpt(final String conversationId, final String field, final String lessonId) {
        Logger.i(TAG, "getConversationPpt Begin, conversion id: " + conversationId);
        // For an empty id this emits a new PptInfo instead of the null that getPpt emits. Here the
        // lessonId argument, not the conversation id, goes into getPpt and its cache key.
        return TextUtils.isEmpty(conversationId) ?
                Observable.just(new PptInfo()) :

            pptConversation(conversationId).flatMap(new Func1<PptWrapper, Observable<PptInfo>>() {
                @Override
                public Observable<PptInfo> call(final PptWrapper wrapper) {
                    Logger.i(TAG, "getConversationPpt End, conversion id: " + conversationId + ", pptKey: "
                            + wrapper.pptKey);
                    return getPpt(wrapper.pptKey, field, lessonId);
                }
            });
    }

    private Observable<PptWrapper> pptConversation(final String conversationId) {
        // Unlike the other service builds in this class, this one sets no Gson adapter, so
        // PptWrapper is parsed with the builder's default.
        return new RxServiceBuilder().build(IService.class).getBySid(conversationId);
    }

    /**
     * 获取回放对象
     * @param replayId 回放ID
     * @return 回放对象
     */
    public Observable<ReplayInfo> getReplay(final String replayId) {
        // Uses the Gson adapter provided by ReplayInfo; replay data is not cached.
        return new RxServiceBuilder().setAdapterGson(ReplayInfo.getAdapterGson()).build(IService.class).getReplayInfo(replayId);
    }

    @Override
    public void onLogout() {
        // Removes every cached PptInfo, so entries fetched before logout are never served after
        // it.
        mPptCacheById.clear();
    }

    @Override
    public void onLogin() {
    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onNetworkDisconnected() {

    }

    /**
     * Shared by all subscriptions, which may run on different threads; ConcurrentHashMap allows
     * concurrent get and put without extra locking. Two simultaneous misses on one key both send a
     * request, and the later put wins.
     */
    private ConcurrentHashMap<String, PptInfo> mPptCacheById = new ConcurrentHashMap<>();

    /**
     * Retrofit interface; both getPpt methods call the same path and differ only in their query
     * parameters, and Retrofit leaves out any query parameter whose value is null.
     */
    @SuppressWarnings("unused")
    interface IService {
        /**
         * 获得幻灯片
         * @param pptId ppt 的id
         * @return 幻灯片对象
         */
        @GET("/api/v2/ppt/{id}")
        Observable<PptInfo> getPpt(@Path("id")final String pptId, @Query("field") final String field, @Query("lessonId") final String lessonId);

        /**
         * 获得幻灯片
         * @param pptId ppt 的id
         * @param student 学生的id
         * @param teacher 老师的id
         * @return 幻灯片对象
         */
        @GET("/api/v2/ppt/{id}")
        Observable<PptInfo> getPpt(@Path("id")final String pptId, @Query("field") final String field,
                @Query("subject") final int subject, @Query("student") final long student,
                @Query("teacher") final long teacher, @Query("lessonId") final String lessonId);


           /**
         * 获得回放幻灯片
         * @param replayId 回放ID
         * @return 回放对象
         */
        @GET("/api/v2/replay/{id}")
        Observable<ReplayInfo> getReplayInfo(@Path("id")final String replayId);

        /**
         * 获得简单信息
         * @param pptId ppt id
         * @return ppt 简单信息
         */
        @GET("/api/v2/ppt/{id}/simple")
        Observable<PptInfo> getSimple(@Path("id")final String pptId);

        /**
         * 根据会话 id 获得 pptKey
         * @param conversationId 会话 id
         * @return pptKey
         */
        @GET("/api/v2/ppt/by-sid/{id}")
        Observable<PptWrapper> getBySid(@Path("id")final String conversationId);
    }

    @SuppressWarnings("unused")
    static class PptWrapper {
        /**
         * Gson fills pptKey from the JSON field of the same name and creates the object
         * reflectively, so the private constructor only stops construction from code.
         */
        @SerializedName("pptKey")
        String pptKey;

        private PptWrapper() {}
    }
}
