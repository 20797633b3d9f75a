/*
 * Finds the lessons the user can join now. update queries lessons off the main thread, keeps only
 * those that LessonStateCheck marks joinable, caches them and reports the earliest and the next
 * one. getLesson later picks the earliest lesson in that cache that is still joinable, without a
 * new query.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.schedulers.Schedulers;

public class CanEnterLesson {
	private static final String TAG = "TLesson:CanEnterLesson";
	private Subscription subscription = null;
	private List<Lesson> canEnterLesson = new ArrayList<>();

	public void update(final Action2 action) {

		// A single checker is reused, so bindData must come before each canJoin or postEnter call.
		final LessonStateCheck stateCheck = new LessonStateCheck();

		// Cancels any query still running, so only the latest update delivers a result.
		SubscriptionUtils.unsubscribe(subscription);
		subscription = CourseManager.INSTANCE().getMyLessons(
				com.yy.android.tutor.biz.models.SearchCondition.canEnterLessonMonth(DateTime.now()),
				true,
				new CourseManager.Filter() {
					@Override
					public boolean onFilter(SearchCondition.Condition cond, Lesson lesson) {
						stateCheck.bindData(lesson);
                        return stateCheck.canJoin();
                    }
				}
        )
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<Lesson>>() {
					@Override
					public void call(List<Lesson> lessons) {
						Lesson canEnter = null;
						Lesson nextLesson = null;
						canEnterLesson.clear();
						canEnterLesson = lessons;
						if (canEnterLesson != null) {
							// Sorted by begin time, earliest first: with lessons at 10:00 and
							// 9:00, canEnter is the 9:00 one and nextLesson the 10:00 one; with
							// one lesson nextLesson stays null.
							if (canEnterLesson.size() >= 2) {
								Collections.sort(canEnterLesson, new Comparator<Lesson>() {
									@Override
									public int compare(Lesson lhs, Lesson rhs) {
										return lhs.getBeginTime().compareTo(rhs.getBeginTime());
									}
								});
								canEnter = canEnterLesson.get(0);
								nextLesson = canEnterLesson.get(1);
							} else if (canEnterLesson.size() == 1) {
								canEnter = canEnterLesson.get(0);
							}
						}
						// action is called only when at least one lesson qualifies; an empty
						// result calls nothing.
						if (canEnter != null) {
							stateCheck.bindData(canEnter);
							stateCheck.postEnter();
							if (action != null) {
								action.call(canEnter, nextLesson);
							}
						}
					}
				}, new Action1<Throwable>() {
					// Errors are dropped, and the cache keeps its previous contents.
					@Override
					public void call(Throwable throwable) {

					}
				});
	}

	public Lesson getLesson() {
		Lesson canEnter = null;
		DateTime min = null;
		LessonStateCheck stateCheck = new LessonStateCheck();

		for (Lesson lesson : canEnterLesson) {
			stateCheck.bindData(lesson);
			if (stateCheck.canJoin()) {
				DateTime dateTime = lesson.getBeginTime();
				// On a tie the lesson seen first is kept, because an equal time is not before min.
				if (min != null && !dateTime.isBefore(min)) {
					// 保留开始时间更早的课程
				} else {
					min = dateTime;
					canEnter = lesson;
				}
			} else {
				Logger.warn(TAG, "getLesson not can join: " + lesson);
			}
		}
		Logger.debug(TAG, "getLesson : " + canEnter);
		return canEnter;
	}
}
