/*
 * Acts as a front for user-related server calls, most of which pass straight to UserService, and
 * keeps an in-memory cache of User objects keyed by uid. getUserById and getUsersById answer from
 * the cache first and fetch only uncached positive uids, storing the results through
 * mergeUserToCache; discoveryTeachers fills the cache too. The lesson lookups collect parent,
 * student and teacher uids and send them through getUsersById. getHelpUser keeps the service
 * account under the fixed key helpUid, and onLogout empties the whole cache.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.ADInfo;
import com.yy.android.tutor.common.models.Response;
import com.yy.android.tutor.common.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class UserManager implements IManager {
    private static final String TAG = "UserManager";

    /**
     * Cache key for the help user: getHelpUser stores and reads it under this value, not under the
     * user's own uid.
     */
    private final long helpUid = -153L;

    /**
     * Shared by every lookup, and cleared only in onLogout. ConcurrentHashMap rejects null keys
     * and values, which is why the merge helpers skip null users.
     */
    private ConcurrentHashMap<Long, User> mCache = new ConcurrentHashMap<>();

    /**
     * 静态工厂方法获取UserManager实例.
     *
     * @return UserManager实例
     */
    public static UserManager INSTANCE() {
        // Returns the instance held by SharedObjects rather than creating one.
        return SharedObjects.INSTANCE.getUserManager();
    }

    /**
     * 匿名家长
     */
    public Observable<Passport> getAnonymousParentPassportByInvite(String invite) {
        return UserService.getAnonymousParentPassportByInvite(invite);
    }

    public Observable<StudentConsume> getConsume(final long student_uid, final Subject subject) {
        // Re-emits the single result from the service and then completes, or forwards its error.
        // Each new subscription calls UserService.getConsume again.
        return Observable.create(new Observable.OnSubscribe<StudentConsume>() {
            @Override
            public void call(final Subscriber<? super StudentConsume> subscriber) {
                UserService.getConsume(student_uid, subject).subscribe(new Action1<StudentConsume>() {
                    @Override
                    public void call(StudentConsume info) {
                        subscriber.onNext(info);
                        subscriber.onCompleted();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        subscriber.onError(throwable);
                    }
                });
            }
        });

    };

    public Observable<UrlForward> getAnonymousAction(String webForward) {
        return UserService.getAnonymousAction(webForward);
    }

    public Observable<UrlForward> getStudentFirstView() {
        return UserService.getStudentFirstView();
    }

    /**
     * 家长注册
     */
    public Observable<Passport> registerParent(final long uid,
                                               final String inviteCode,
                                               final String ticket,
                                               final String ms1,
                                               final String mobile,
                                               final String password,
                                               final Grade grade,
                                               final long consultUid,
                                               final String from,
                                               final RegisterExt ext) {
        return UserService.registerParent(
                uid,
                inviteCode,
                ticket,
                ms1,
                mobile,
                password,
                grade,
                consultUid,
                from,
                ext).map(new Func1<Passport, Passport>() {
                    @Override
                    public Passport call(Passport passport) {
                        return passport;
                    }
                });
    }
    /**
     * 获取学生验证码
     */
    public Observable<Response> getStudentVerificationCode(String phone) {
        return UserService.getStudentVerificationCode(phone);
    }

    /** Asks the server to send a login code by SMS to the student's phone. */
    public Observable<Response> sendSmsLoginCode(String phone) {
        // Sends the same request as getStudentVerificationCode; there is no separate login-code
        // call.
        return getStudentVerificationCode(phone);
    }

    /**
     * 获取学生口令
     */
    public Observable<Passport> getStudentPassport(String phone, String pwd, String verifyCode) {
        return UserService.getStudentPassport(phone, pwd, verifyCode);
    }

    /**
     * 获取缓存中的用户
     */
    public User getCacheUser(long uid) {
        // Reads the cache only: it returns null for a uid that was never cached and never starts a
        // fetch.
        return mCache.get(uid);
    }

    /**
     * 根据uid获取
     */
    public Observable<User> getUserById(final long uid) {
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(final Subscriber<? super User> subscriber) {
                // On a cache hit the user is emitted, and control falls through to the shared
                // onCompleted at the end.
                User user = mCache.get(uid);
                if (user != null) {
                    subscriber.onNext(user);
                } else if (uid > 0) {
                    UserService.getUserByUid(uid)
                            .subscribe(new Action1<User>() {
                                @Override
                                public void call(User user) {
                                    mergeUserToCache(user); //入缓存
                                    subscriber.onNext(user);
                                    subscriber.onCompleted();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    subscriber.onError(throwable);
                                }
                            });
                    // Returning here leaves the fetch callbacks to end the stream; without it
                    // onCompleted would fire before the user arrives.
                    return;
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 根据uids获取
     */
    public Observable<List<User>> getUsersById(final Collection<Long> uids) {
        return Observable.create(new Observable.OnSubscribe<List<User>>() {
            @Override
            public void call(final Subscriber<? super List<User>> subscriber) {

                // Cached users are added first and fetched ones are appended later, so the output
                // does not follow the order of uids. For example, uids [5, 5, 7] with only 5
                // cached gives [u5, u5], a fetch of {7}, then [u5, u5, u7].
                final List<User> result = new ArrayList<User>(uids.size());
                Set<Long> notCached = new HashSet<Long>(uids.size());
                for (Long uid : uids) {
                    User user = mCache.get(uid);
                    if (user != null) {
                        result.add(user);
                    } else if (uid > 0) {
                        notCached.add(uid);
                    }
                }

                // This also covers an empty uids collection, which emits an empty list with no
                // request.
                if (notCached.isEmpty()) { //全部已有
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                    return;
                }

                UserService.getUsersByUid(notCached)
                        .subscribe(new Action1<List<User>>() {
                            @Override
                            public void call(List<User> users) {
                                // Fetched users are cached before emission, so a repeated call for
                                // the same uids is answered from the cache. Uids the server does
                                // not return are simply absent from the list.
                                mergeUserToCache(users);
                                result.addAll(users);
                                subscriber.onNext(result);
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                subscriber.onError(throwable);
                            }
                        });
            }
        });
    }

    public Observable<List<User>> getUsersByMobile(String mobile) {
        return UserService.getUsersByMobile(mobile);
    }
    /**
     * 根据lesson中的父母学生老师信息
     */
    public Observable<List<User>> getUserByLesson(final Collection<Lesson> lessons) {
        return Observable.create(new Observable.OnSubscribe<List<User>>() {
            @Override
            public void call(final Subscriber<? super List<User>> subscriber) {
                // Null or empty input yields an empty list rather than an error.
                if (lessons == null || lessons.isEmpty()) {
                    subscriber.onNext(new ArrayList<User>(0));
                    subscriber.onCompleted();
                    return;
                }
                // A set, so a person who appears in several lessons, or one uid used in two roles,
                // is requested only once. Uids of 0 or less are later dropped by getUsersById.
                Set<Long> uids = new HashSet<>();
                for (Lesson lesson : lessons) {
                    uids.add(lesson.getParentUid());
                    uids.add(lesson.getStudentUid());
                    uids.add(lesson.getTeacherUid());
                }

                getUsersById(uids)
                    .subscribe(new Action1<List<User>>() {
                        @Override
                        public void call(List<User> users) {
                            subscriber.onNext(users);
                            subscriber.onCompleted();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            subscriber.onError(throwable);
                        }
                    });
            }
        });
    }

    public Observable<List<User>> getUserByLesson(final Lesson lesson) {
        return Observable.create(new Observable.OnSubscribe<List<User>>() {
            @Override
            public void call(final Subscriber<? super List<User>> subscriber) {
                // A null lesson gives an empty list, the same as the collection overload does for
                // empty input.
                if (lesson == null) {
                    subscriber.onNext(new ArrayList<User>(0));
                    subscriber.onCompleted();
                    return;
                }

                Set<Long> uids = new HashSet<Long>();
                uids.add(lesson.getParentUid());
                uids.add(lesson.getStudentUid());
                uids.add(lesson.getTeacherUid());
                getUsersById(uids)
                    .subscribe(new Action1<List<User>>() {
                        @Override
                        public void call(List<User> users) {
                            subscriber.onNext(users);
                            subscriber.onCompleted();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            subscriber.onError(throwable);
                        }
                    });
            }
        });
    }

    /**
     * 返回老师
     * @param serviceType 学训师类型
     * @param subject 学科,
     * @param grade  年级，
     * @param count 返回老师的个数
     */
    public Observable<List<Teacher>> discoveryTeachers(final Role serviceType, final Subject subject, final Grade grade, final Integer count) {
        // doOnNext caches each teacher as the list passes through, and the list reaches the
        // subscriber unchanged. Later getUserById calls for these uids are answered from the
        // cache.
        return UserService.findNearbyTeachers(serviceType, subject, grade, count).doOnNext(new Action1<List<Teacher>>() {
            @Override
            public void call(List<Teacher> teachers) {
                for(Teacher teacher:teachers){
                    mergeUserToCache(teacher);    //写缓存
                }
            }
        });
    }

    /**
     * 获取支撑老师
     */
    public Observable<User> getMainTeacher() {
        return UserService.getMainTeacher();
    }

    /**
     * 获取支撑老师信息
     * @param uid 为0时返回默认老师
     */
    public Observable<User> getMainTeacher(long uid) {
        // Only 0 selects the default-teacher call; any other uid, negative ones included, goes to
        // the per-uid call.
        return uid == 0 ? UserService.getMainTeacher() : UserService.getMainTeacher(uid);
    }

    /**
     * 获取老师可预约时间
     */
    public Observable<List<AvailableHours>> getAvailableTimes(DateTime startTime, DateTime endTime) {
        return UserService.getAvailableTimes(startTime, endTime);
    }

    /**
     * 设置老师可预约时间
     */
    public Observable<Response> setAvailableTimes(Collection<AvailableHours> availableTimes) {
        // Each AvailableHours is converted with AvailableHoursSetting.clone. A null collection is
        // passed on as an empty list instead of failing.
        Collection<AvailableHoursSetting> availableHoursSettingCollection = new ArrayList<AvailableHoursSetting>();
        if(availableTimes !=null){
            for(AvailableHours availableHours : availableTimes){
                AvailableHoursSetting availableHoursSetting = AvailableHoursSetting.clone(availableHours);
                availableHoursSettingCollection.add(availableHoursSetting);
            }
        }
        return UserService.setAvailableTimes(availableHoursSettingCollection);
    }

    /**
     * 通过session获取会话token
     */
    public Observable<WebToken> getTokenBySession() {
        return UserService.getTokenBySession();
    }

    public Observable<CurrentPoint> getCurrentPoint() {
        return UserService.getCurrentPoint();
    }

    /**
     * 获取首页banner广告
     */
    public Observable<List<ADInfo>> getHomeBanner() {
        return UserService.getHomeBanner();
    }

    /**
     * Also the source of the help user in getHelpUser.
     */
    public Observable<ServiceInfo> getServiceInfo() {
        return UserService.getServiceInfo();
    }

    public Observable<User> getHelpUser() {
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(final Subscriber<? super User> subscriber) {
                // This looks up the help user under helpUid, so the entry is separate from any
                // entry stored under the user's real uid.
                User helpUser = mCache.get(helpUid);
                if (helpUser != null) {
                    subscriber.onNext(helpUser);
                    subscriber.onCompleted();
                } else {
                    getServiceInfo().subscribe(new Action1<ServiceInfo>() {
                        @Override
                        public void call(ServiceInfo serviceInfo) {
                            // A null ServiceInfo emits neither an item nor an error from this
                            // callback. A ServiceInfo without a user ends the stream with an
                            // error.
                            if (serviceInfo != null) {
                                User h_user = serviceInfo.user;
                                if (h_user != null) {
                                    subscriber.onNext(h_user);
                                    subscriber.onCompleted();
                                    // The help user is cached only after a successful emission. A
                                    // failed lookup leaves the cache empty, so the next call asks
                                    // the server again.
                                    mCache.put(helpUid, h_user);
                                } else {
                                    subscriber.onError(new Throwable("null"));
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            subscriber.onError(throwable);
                        }
                    });
                }
            }
        });
    }

    public Observable<ServiceInfo> getServiceInfoBySid(final String sid) {
        return UserService.getServiceInfoBySid(sid);
    }

    public Observable<List<Bulletin>> getBulletins(String field, String bizId) {
        return UserService.getBulletins(field, bizId);
    }

    @Override
    public void onLogin() {
    }

    @Override
    public void onLogout() {
        // Drops every cached user, including the help user, so the next account starts with fresh
        // lookups.
        mCache.clear();
    }

    @Override
    public void onNetworkConnected() {
    }

    @Override
    public void onNetworkDisconnected() {
    }

    /**
     * 写入缓存.
     */
    private void mergeUserToCache(final User user) {
        // ConcurrentHashMap would throw on a null value, so a null user is logged and skipped
        // instead.
        if (user == null) {
            Logger.d(TAG, "save user to cache failed, user is null");
            return;
        }
        // The key is the user's own uid, and an existing entry is replaced, so the most recently
        // fetched object wins.
        mCache.put(user.getUid(), user);
    }

    private void mergeUserToCache(final Collection<User> users) {
        // A null collection is logged and ignored.
        if (users == null) {
            Logger.d(TAG, "save multi users to cache failed, users is null");
            return;
        }

        // Each element goes through the single-user overload, so null entries inside the list are
        // skipped one by one.
        for (final User user : users) {
            mergeUserToCache(user);
        }
    }

}
