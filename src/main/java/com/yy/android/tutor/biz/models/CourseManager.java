/*
 * Keeps in-memory caches of courses, student courses and lessons, and serves them through RxJava 1
 * Observables that check the cache when subscribed and otherwise fetch through CourseService.
 * Lesson loads pass each server batch through filterLessons, then merge the kept lessons into the
 * shared lesson cache by id. For getMyLessons, a set of loaded month keys records which ranges
 * need not be fetched again. Cache reads by date range or by course scan every cached lesson. The
 * single shared instance comes from SharedObjects, and onLogout empties all four caches so the
 * next session starts from the server.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 获得所有的course ——getMyCourses 如果数据已经加载过，不再加载
 * 给定一个课程Id，获得该课程——getCourseById 如果在cache里，直接返回
 *
 * 给定一个月，获得该月的课程——getMyLessons
 */
public class CourseManager implements IManager {

    private static final String TAG = "TLesson:CourseManager";

    /**
     * Lessons keyed by lesson id, written by every loader that merges (month loads, mobile
     * lookups, single-lesson loads and bookings) and read by the range, id and course lookups.
     */
    private ConcurrentHashMap<String, Lesson> mLessonCache;
    /**
     * Begin-time strings of conditions whose server load returned at least one lesson; a key here
     * lets getMyLessons skip the server for that range.
     */
    private CopyOnWriteArraySet<String> mMonthsCache;
    /**
     * Courses keyed by course id, filled by the course loader.
     */
    private ConcurrentHashMap<String, Course> mCourseCache;
    /**
     * Student courses keyed by course id, filled by the student course loader.
     */
    private ConcurrentHashMap<String, Course> mStudentCourseCache;

    /**
     * Returns the instance held by SharedObjects; calling the public constructor instead gives
     * separate, empty caches.
     */
    public static CourseManager INSTANCE() {
        return SharedObjects.INSTANCE.getCourseManager();
    }

    /**
     * Every cache starts empty, so the first subscription to each loader goes to the server.
     */
    public CourseManager() {
        mLessonCache = new ConcurrentHashMap<String, Lesson>();
        mMonthsCache = new CopyOnWriteArraySet<String>();
        mCourseCache = new ConcurrentHashMap<String, Course>();
        mStudentCourseCache = new ConcurrentHashMap<String, Course>();
    }

    /**
     * 获取全部课程信息
     */
    public Observable<Collection<Course>> getMyCourses(final boolean forceReload) {
        // Observable.create is cold: each subscription repeats the cache check and may start a new
        // request.
        return Observable.create(new Observable.OnSubscribe<Collection<Course>>() {
            @Override
            public void call(final Subscriber<? super Collection<Course>> subscriber) {
                // This check runs at subscribe time, not when the method is called.
                if (mCourseCache.isEmpty() || forceReload) {
                    CourseService.getCourses().subscribe(new Action1<List<Course>>() {
                        @Override
                        public void call(List<Course> courses) {
                            // Clearing before refilling drops courses the server no longer
                            // returns; courses with a null id are skipped because
                            // ConcurrentHashMap rejects null keys.
                            mCourseCache.clear();
                            for (Course c : courses) {
                                if (c.getId() != null)
                                    mCourseCache.put(c.getId(), c);
                            }
                            // values() is a live view of the map, not a copy, so a later reload or
                            // clear changes what a subscriber holding it sees.
                            subscriber.onNext(mCourseCache.values());
                            subscriber.onCompleted();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            subscriber.onError(e);
                        }
                    });
                    // Returning here keeps the cache-hit emission below from also running; the
                    // result arrives later from the callback.
                    return;
                }
                subscriber.onNext(mCourseCache.values());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Same flow as getMyCourses, but it loads through CourseService.getMyStudentCourses.
     */
    public Observable<Collection<Course>> getMyStudentCourses(final boolean forceReload) {
        return Observable.create(new Observable.OnSubscribe<Collection<Course>>() {
            @Override
            public void call(final Subscriber<? super Collection<Course>> subscriber) {
                if (mStudentCourseCache.isEmpty() || forceReload) {
                    CourseService.getMyStudentCourses().subscribe(new Action1<List<Course>>() {
                        @Override
                        public void call(List<Course> courses) {
                            // Uses its own cache, separate from the one getMyCourses fills.
                            mStudentCourseCache.clear();
                            for (Course c : courses) {
                                if (c.getId() != null)
                                    mStudentCourseCache.put(c.getId(), c);
                            }
                            subscriber.onNext(mStudentCourseCache.values());
                            subscriber.onCompleted();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            subscriber.onError(e);
                        }
                    });
                    return;
                }
                subscriber.onNext(mStudentCourseCache.values());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 获得某一种科目的课程
     */
    public Observable<Collection<Course>> getCourseBySubject(final Subject subject) {
        // Always passes false, so the server is queried only while the course cache is empty.
        return getMyCourses(false).map(new Func1<Collection<Course>, Collection<Course>>() {
            @Override
            public Collection<Course> call(Collection<Course> courses) {
                // The matches go into a new list, so unlike getMyCourses the result does not
                // follow later cache changes; Subject values are compared with ==.
                List<Course> subjectCourse = new ArrayList<Course>(courses.size());
                for (Course c : courses) {
                    if (c.getSubject() == subject) {
                        subjectCourse.add(c);
                    }
                }
                return subjectCourse;
            }
        });
    }

    public Observable<Course> getCourseById(final String courseId) {
        return Observable.create(new Observable.OnSubscribe<Course>() {
            @Override
            public void call(final Subscriber<? super Course> subscriber) {
                // A hit emits at once with no request.
                final Course course = mCourseCache.get(courseId);
                if (course != null) {
                    subscriber.onNext(course);
                    subscriber.onCompleted();
                } else {
                    // On a miss getMyCourses(false) reloads only if the whole cache is empty; if
                    // it already holds other courses, no request is made.
                    getMyCourses(false).subscribe(new Action1<Collection<Course>>() {
                        @Override
                        public void call(Collection<Course> courses) {
                            // Reads the map again instead of searching the emitted collection;
                            // when the id is still absent, get returns null and that null is
                            // emitted as the item.
                            subscriber.onNext(mCourseCache.get(courseId));
                            subscriber.onCompleted();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            subscriber.onError(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获得一个月的所有课程
     */
    public Observable<List<Lesson>> getMyLessons(final SearchCondition.Condition cond, final boolean forceReload, final Filter filter) {
        return Observable.create(new Observable.OnSubscribe<List<Lesson>>() {
            @Override
            public void call(final Subscriber<? super List<Lesson>> subscriber) {
                // Both ends are required, since the cache path filters by begin and end time.
                if (cond.beginTime == null || cond.endTime == null) {
                    subscriber.onError(new InvalidParameterException("getMyLessons month can not be null"));
                    return;
                }
                // The month key comes only from the begin time, so two conditions with the same
                // begin but different ends share one key.
                final String month = cond.beginToString();
                    // A forced reload or an unseen month goes to the server; otherwise the answer
                    // is built from the lesson cache alone.
                    if (forceReload || !mMonthsCache.contains(month)) {
                        loadLessonsFromServer(cond, filter).subscribe(new Action1<List<Lesson>>() {
                            @Override
                            public void call(List<Lesson> lessons) {
                                Logger.info(TAG,"getMyLessons lessons.size = " + lessons.size());
                                // With an empty result the key is not added, so the next call for
                                // that month asks the server again.
                                if (lessons.size() > 0) {//有数据才进行cache
                                    mMonthsCache.add(month);
                                }
                                subscriber.onNext(lessons);
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                //加载失败，从cache 读取数据，所以不抛错误
                                getCacheLessons(cond, filter).subscribe(new Action1<List<Lesson>>() {
                                    @Override
                                    public void call(List<Lesson> lessons) {
                                        subscriber.onNext(lessons);
                                        subscriber.onCompleted();
                                    }
                                },new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable e) {
                                        subscriber.onError(e);
                                    }
                                });
                            }
                        });
                        return;
                    }
                // Cache path: the month was loaded before and no reload was asked for.
                getCacheLessons(cond,filter).subscribe(new Action1<List<Lesson>>() {
                    @Override
                    public void call(List<Lesson> lessons) {
                        subscriber.onNext(lessons);
                        subscriber.onCompleted();
                    }
                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        subscriber.onError(e);
                    }
                });
            }
        });
    }

    /**
     * The cached lessons that overlap cond's begin and end times, then the filter's choice of
     * them (all of them with a null filter).
     */
    private Observable<List<Lesson>> getCacheLessons(SearchCondition.Condition cond, Filter filter) {
        // Scans every cached lesson, so the cost grows with the whole cache, not with one month.
        List<Lesson> inMonth = new ArrayList<Lesson>();
        for (Lesson l : mLessonCache.values()) {
            if (LessonStateCheck.rangeIn(l, cond.beginTime, cond.endTime)) {
                inMonth.add(l);
            }
        }
        return filterLessons(cond,inMonth,filter);
    }

    /**
     * 根据用户手机号获取课程
     */
    public Observable<List<Lesson>> getLessonsByMobile(final String mobile, final SearchCondition.Condition cond, final Filter filter) {
        return Observable.create(new Observable.OnSubscribe<List<Lesson>>() {
            @Override
            public void call(final Subscriber<? super List<Lesson>> subscriber) {
                // A null batch, or a batch with a null lesson list, gives an empty list instead of
                // an error.
                CourseService.getLessonsByMobile(mobile,cond).subscribe(new Action1<LessonBatch>() {
                    @Override
                    public void call(LessonBatch lessonBatch) {
                        if(lessonBatch!=null && lessonBatch.getLessons()!=null){
                            filterLessons(cond,lessonBatch.getLessons(),filter).subscribe(new Action1<List<Lesson>>() {
                                @Override
                                public void call(List<Lesson> lessons) {
                                    // Only the lessons kept by the filter are cached; they can
                                    // then show up in later getMyLessons cache reads, though no
                                    // month key is added here.
                                    mergeLessonToCache(lessons);
                                    subscriber.onNext(lessons);
                                    subscriber.onCompleted();
                                }
                            },new Action1<Throwable>() {
                                @Override
                                public void call(Throwable e) {
                                    subscriber.onError(e);
                                }
                            });
                            return;
                        }else{
                            subscriber.onNext(new ArrayList<Lesson>());
                            subscriber.onCompleted();
                        }
                    }
                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        subscriber.onError(e);
                    }
                });
            }
        });
    }

    public Observable<Lesson> loadLessonById(final String lessonId) {
        return Observable.create(new Observable.OnSubscribe<Lesson>() {
            @Override
            public void call(final Subscriber<? super Lesson> subscriber) {
                // Always asks the server; the fetched lesson replaces any cached lesson with the
                // same id.
                CourseService.getLesson(lessonId).subscribe(new Action1<Lesson>() {
                    @Override
                    public void call(Lesson lesson) {
                        // A null lesson is logged and not cached, but it is still emitted to the
                        // subscriber.
                        mergeLessonToCache(lesson);
                        subscriber.onNext(lesson);
                        subscriber.onCompleted();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        subscriber.onError(e);
                    }
                });
            }
        });
    }

    public Observable<Lesson> getLessonById(final String lessonId) {
        // Uses the cached lesson when one exists.
        return getLessonById(lessonId,false);
    }

    /**
     * Reads only the cache and never loads; returns null on a miss.
     */
    public Lesson getCacheLesson(String id){
        return mLessonCache.get(id);
    }

    public Observable<Lesson> getLessonById(final String lessonId,final boolean forceReload){
        return Observable.create(new Observable.OnSubscribe<Lesson>() {
            @Override
            public void call(final Subscriber<? super Lesson> subscriberGetById) {
                // Rejects null and empty ids before touching the cache or the server.
                if (StringUtils.isEmpty(lessonId)) {
                    subscriberGetById.onError(new Exception("lesson id is null"));
                    subscriberGetById.onCompleted();
                    return;
                }
                if(!forceReload){
                    // Cache hit: emits the cached lesson without a request.
                    Lesson l = mLessonCache.get(lessonId);
                    if(l!=null){
                        subscriberGetById.onNext(l);
                        subscriberGetById.onCompleted();
                        return;
                    }
                }

                // Cache miss or forced reload: loadLessonById fetches and merges the lesson, so
                // the next non-forced call finds it cached.
                loadLessonById(lessonId).subscribe(new Action1<Lesson>() {
                    @Override
                    public void call(Lesson lesson) {
                        subscriberGetById.onNext(lesson);
                        subscriberGetById.onCompleted();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        subscriberGetById.onError(e);
                    }
                });
            }
        });
    }

    public Lesson getCachedLessonById(String id){
        // Same lookup as getCacheLesson.
        return mLessonCache.get(id);
    }

    /**
     * Runs synchronously when subscribed and emits exactly one list in the input's iteration
     * order; cond is used only by the filter. For example, with lessons A, B, C and a filter that
     * rejects B, it emits [A, C]; with a null filter it emits [A, B, C].
     */
    public Observable<List<Lesson>> filterLessons(final SearchCondition.Condition cond, final Collection<Lesson> lessons, final Filter filter) {
        return Observable.create(new Observable.OnSubscribe<List<Lesson>>() {
            @Override
            public void call(final Subscriber<? super List<Lesson>> subscriber) {
                List<Lesson> ls = new ArrayList<Lesson>();
                for (Lesson l : lessons) {
                    if (filter == null) {
                        ls.add(l);
                    } else if (filter.onFilter(cond, l)) {
                        ls.add(l);
                    }
                }
                subscriber.onNext(ls);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 获得可预约的时间段
     */
    public Observable<List<AppointableHour>> getAppointableTimes(long id, DateTime start, DateTime end) {
        // Passes straight through to the service; nothing is cached.
        return CourseService.getAppointableTimes(id, start, end);
    }

    /**
     * 预约课程
     */
    public Observable<Lesson> appointLesson(long teacherUid, DateTime date, int beginHour, int hours) {
        // doOnNext merges the booked lesson into the cache before subscribers see it, so
        // getLessonById finds it without a request.
        return CourseService.appointLesson(teacherUid, date, beginHour, hours).doOnNext(new Action1<Lesson>() {
            @Override
            public void call(Lesson lesson) {
                mergeLessonToCache(lesson);
            }
        });
    }

    /**
     * 给课程设置Session
     */
    public Observable<Lesson> setLessonWBSession(String lessonId,String sessionId){
        // The returned lesson is not merged, so a cached copy keeps the session it had before.
        return CourseService.setLessonWBSessionId(lessonId, sessionId);
    }

    /**
     * 课程标签
     */
    public Observable<List<String>> getLessonTags(){
        return CourseService.getLessonTags();
    }

    public Observable<List<CourseVideoCount>> getCourseVideoCount(Set<Integer> subjects)
    {
        // Passes straight through to the service; nothing is cached.
        return CourseService.getCourseVideoCount(subjects);
    }

    /**
     * 点评
     */
    public Observable<List<LessonEvaluate>> needComment(){
        // Passes straight through to the service; nothing is cached.
        return CourseService.needComment();
    }

    /**
     * implements for IManager
     */

    @Override
    public void onLogin() {

    }

    @Override
    public void onLogout() {
        Logger.info(TAG, "onLogout");
        // Clearing on logout keeps one user's courses and lessons from being served to the next
        // login.
        clear();
    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onNetworkDisconnected() {

    }

    ////////////////////////////////////////////////////////////

    private Observable<List<Lesson>> loadLessonsFromServer(final SearchCondition.Condition cond, final Filter filter) {
        // Shared by getMyLessons and the public overload below: fetches one batch, filters it,
        // merges the kept lessons into the cache and emits them.
        return Observable.create(new Observable.OnSubscribe<List<Lesson>>() {
            @Override
            public void call(final Subscriber<? super List<Lesson>> subscriber) {
                CourseService.getLessons(cond).subscribe(new Action1<LessonBatch>() {
                    @Override
                    public void call(LessonBatch lessonBatch) {
                        // A null batch or null lesson list becomes an empty list, which
                        // getMyLessons treats as nothing to mark.
                        if(lessonBatch!=null && lessonBatch.getLessons()!=null){
                            filterLessons(cond,lessonBatch.getLessons(),filter).subscribe(new Action1<List<Lesson>>() {
                                @Override
                                public void call(List<Lesson> lessons) {
                                    mergeLessonToCache(lessons);
                                    subscriber.onNext(lessons);
                                    subscriber.onCompleted();
                                }
                            },new Action1<Throwable>() {
                                @Override
                                public void call(Throwable e) {
                                    subscriber.onError(e);
                                }
                            });
                            return;
                        }else{
                            subscriber.onNext(new ArrayList<Lesson>());
                            subscriber.onCompleted();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        subscriber.onError(e);
                    }
                });
            }
        });
    }

    /**
     * A null collection is logged and ignored; each lesson needs a non-null id, because
     * ConcurrentHashMap rejects null keys.
     */
    private void mergeLessonToCache(Collection<Lesson> lessons) {
        if (lessons == null) {
            Logger.debug(TAG, "mergeLessonToCache null lessons");
        } else {
            for (Lesson l : lessons) {
                mLessonCache.put(l.getId(), l);
            }
        }
    }

    /**
     * Same rule as the collection version: the lesson replaces any cached lesson with its id.
     */
    private void mergeLessonToCache(Lesson l) {
        if (l == null) {
            Logger.debug(TAG, "mergeLessonToCache null lesson");
        } else {
            mLessonCache.put(l.getId(), l);
        }
    }

    /**
     * Loads one page of lessons of the criteria, with no filter; the lessons go into the cache.
     */
    public Observable<List<Lesson>> loadLessonsFromServer(CourseService.GetLessonsCondition cond) {
        // With a null filter, every lesson in the batch is cached and emitted.
        return loadLessonsFromServer(cond, null);
    }

    /**
     * The cached lessons of a course: same subject, student and teacher.
     */
    List<Lesson> getCachedLessons(Course course) {
        // A lesson belongs to the course when subject, student uid and teacher uid all match under
        // ==.
        List<Lesson> ls = new ArrayList<Lesson>();
        for (Lesson l : mLessonCache.values()) {
            if (l.getSubject() == course.getSubject() && l.getStudentUid() == course.getStudentUid()
                    && l.getTeacherUid() == course.getTeacherUid()) {
                ls.add(l);
            }
        }
        return ls;
    }

    /**
     * The cached lesson of a course that has not ended (server time), neither canceled nor
     * expired, with the earliest begin time; null if there is none.
     */
    Lesson getNearLesson(Course course) {
        // Uses server time so that lessons count as ended by the server's clock, not the device's.
        DateTime now = new DateTime(Session.INSTANCE().getCurrentServerTimeMillis());
        Lesson near = null;
        for (Lesson l : getCachedLessons(course)) {
            // Lessons already ended count as past; a lesson in progress is kept because its end is
            // still after now.
            if (l.getStatus() == Lesson.Status.Canceled || l.getStatus() == Lesson.Status.Expired
                    || l.getBeginTime() == null || l.getEndTime() == null || !l.getEndTime().isAfter(now)) {
                continue;
            }
            // Keeps the earliest begin time. With now at 10:00, a lesson from 9:00 to 11:00 and
            // one from 12:00 to 13:00, the first is chosen because it has not ended and begins
            // earlier.
            if (near == null || l.getBeginTime().isBefore(near.getBeginTime())) {
                near = l;
            }
        }
        return near;
    }

    /**
     * Decides which lessons the loaders keep and cache; returning true keeps the lesson.
     */
    public interface Filter {
        /**
         * 根据过滤条件，过滤课程
         */
        boolean onFilter(SearchCondition.Condition cond, Lesson lesson);
    }

    /**
     * The month keys are cleared along with the lessons, so getMyLessons does not take an emptied
     * lesson cache as already loaded.
     */
    public void clear(){
        Logger.info(TAG, "clear all data");
        mCourseCache.clear();
        mStudentCourseCache.clear();
        mLessonCache.clear();
        mMonthsCache.clear();
    }

}
