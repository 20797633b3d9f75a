/*
 * Shows a teacher's evaluation of a student. The layout is inflated and its views are cached once,
 * at construction; then one of the two bindData overloads fills them from a comment. Numeric codes
 * for coordination, effect and homework become string resources through the static mapping
 * helpers, and unknown codes fall back to R.string.invalid. The Lesson overload has only the
 * teacher uid, so it looks the teacher up asynchronously and sets the name and avatar on the main
 * thread, keeping that request in the subscription field. The other overload receives the Teacher
 * directly.
 */
package com.yy.android.tutor.student.views.evaluate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.CommentToStudent;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.Teacher;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.controls.CircularImageView;
import com.yy.android.tutor.student.R;

import org.joda.time.DateTime;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class EvaluateTTSViewV2 extends LinearLayout {

	private TextView coordinateText, effectText, homeworkText,
			nextLessonTimeText, nextLessonTitleText, classTimeText;

	public EvaluateTTSViewV2(Context context) {
		super(context);
		initViews();
	}

	public EvaluateTTSViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public EvaluateTTSViewV2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * Every constructor calls this, so the cached views exist before any bindData call; an id
	 * missing from the layout leaves its field null.
	 */
	private void initViews() {
		inflate(getContext(), R.layout.evaluate_tts_v2_view, this);
		findViewById(R.id.ll_eva_coordinate_item);
		coordinateText = (TextView) findViewById(R.id.tv_eva_coordinate);
		findViewById(R.id.ll_eva_effect_item);
		effectText = (TextView) findViewById(R.id.tv_eva_effect);
		findViewById(R.id.ll_eva_homework_item);
		homeworkText = (TextView) findViewById(R.id.tv_eva_homework);
		findViewById(R.id.ll_eva_next_lesson_item);
		nextLessonTimeText = (TextView) findViewById(R.id.tv_eva_next_lesson_time);
		nextLessonTitleText = (TextView) findViewById(R.id.tv_eva_next_lesson_title);
		findViewById(R.id.rl_user_info);
		avatarImage = (CircularImageView) findViewById(R.id.user_avatar_image);
		userNameText = (TextView) findViewById(R.id.user_name);
		findViewById(R.id.school_age);
		classTimeText = (TextView) findViewById(R.id.class_time);
		findViewById(R.id.rl_no_eva_item);
		findViewById(R.id.ll_eva_base);
	}

	/**
	 * lesson.getCommentToStudent() must be non-null. A null inner comment leaves every view
	 * unchanged, including the teacher name and avatar.
	 */
	public void bindData(Lesson lesson) {
		CommentToStudent.Comment comment = lesson.getCommentToStudent()
				.getComment();
		if (comment != null) {
			coordinateText.setText(coordinateToStringRes(comment));
			effectText.setText(effectToStringRes(comment));
			homeworkText.setText(homeworkToStringRes(comment));
			// The creation time is shown only when DensityUtils.daysBetween reports at most one
			// day up to now; older comments hide the label entirely.
			if(DensityUtils.daysBetween(lesson.getCommentToStudent().getCreateTime(), DateTime.now())>1){
				classTimeText.setVisibility(View.GONE);
			}else{
				classTimeText.setVisibility(View.VISIBLE);
				classTimeText.setText(lesson.getCommentToStudent().getCreateTime().toString("MM月dd日 HH:mm"));
			}
			// Both a non-empty title and a non-null beginTime are needed to show the next lesson;
			// otherwise only the title view changes, to the undetermined text.
			if (!TextUtils.isEmpty(comment.nextLessonTitle)
					&& comment.beginTime != null) {
				nextLessonTimeText.setVisibility(View.VISIBLE);
				nextLessonTimeText.setText(getResources().getString(
						R.string.evaluate_next_lesson_date)
						+ new DateTime(comment.beginTime)
								.toString("MM月dd日 HH:mm"));
				nextLessonTitleText.setText(getResources().getString(
						R.string.evaluate_next_lesson_topic)
						+ comment.nextLessonTitle);
			} else {
				nextLessonTitleText.setText(getResources().getString(
						R.string.evaluate_next_lesson_undetermined));
			}
			final long teacherUid = lesson.getTeacherUid();
			// Drops any lookup still pending from an earlier bind, so a late reply for a previous
			// lesson cannot overwrite the views after rebinding.
			SubscriptionUtils.unsubscribe(subscription);
			// observeOn moves the callbacks to the main thread, because they update views.
			subscription = UserManager.INSTANCE().getUserById(teacherUid)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<User>() {
						@Override
						public void call(User u) {
							// The lookup is one-shot: once a user arrives, the subscription is
							// released.
							SubscriptionUtils.unsubscribe(subscription);
							// A user that is not a Teacher leaves the name and avatar as they
							// were; the only effect is a debug log line.
							if (u instanceof Teacher) {
								Teacher t = (Teacher) u;
								userNameText.setText(t.getDisplayName());
								ImageLoader.loadImage(getContext(), t.getAvatar(), avatarImage, R.drawable.default_teacher_avatar);
							} else {
								Logger.d(TAG,
										"error get user is not Teacher : uid ="
												+ teacherUid);
							}
						}

					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable t) {
							Logger.d(TAG, "getUserById error :", t);
							SubscriptionUtils.unsubscribe(subscription);
						}
					});

		}
	}
	
	/**
	 * Same comment handling as the Lesson overload, but the teacher is supplied, so name and
	 * avatar are set synchronously and no subscription is used.
	 */
	public void bindData(Teacher  t,CommentToStudent commentToStudent){
		CommentToStudent.Comment comment = commentToStudent
				.getComment();
		if (commentToStudent.getComment() != null) {
			coordinateText.setText(coordinateToStringRes(comment));
			effectText.setText(effectToStringRes(comment));
			homeworkText.setText(homeworkToStringRes(comment));
			userNameText.setText(t.getDisplayName());
			ImageLoader.loadImage(getContext(), t.getAvatar(), avatarImage, R.drawable.default_teacher_avatar);
			if(DensityUtils.daysBetween(commentToStudent.getCreateTime(), DateTime.now())>1){
				classTimeText.setVisibility(View.GONE);
			}else{
				classTimeText.setVisibility(View.VISIBLE);
				classTimeText.setText(commentToStudent.getCreateTime().toString("MM月dd日 HH:mm"));
			}
			if (!TextUtils.isEmpty(comment.nextLessonTitle)
					&& comment.beginTime != null) {
				nextLessonTimeText.setVisibility(View.VISIBLE);
				nextLessonTimeText.setText(getResources().getString(
						R.string.evaluate_next_lesson_date)
						+ new DateTime(comment.beginTime).toString("MM月dd日 HH:mm"));
				nextLessonTitleText.setText(getResources().getString(
						R.string.evaluate_next_lesson_topic)
						+ comment.nextLessonTitle);
			} else {
				nextLessonTitleText.setText(getResources().getString(R.string.evaluate_next_lesson_undetermined));
			}
			
		}
	}

	/**
	 * Codes 1, 2 and 3 map to good, mid and bad; any other value, including 0, gives
	 * R.string.invalid.
	 */
	private static int coordinateToStringRes(CommentToStudent.Comment comment) {
		switch (comment.coordinate) {
		case 1:
			return R.string.coordinate_good;
		case 2:
			return R.string.coordinate_mid;
		case 3:
			return R.string.coordinate_bad;
		default:
			return R.string.invalid;
		}
	}

	/**
	 * Codes 1, 2 and 3 map to good, normal and bad lesson effect; any other code gives
	 * R.string.invalid.
	 */
	private static int effectToStringRes(CommentToStudent.Comment comment) {
		switch (comment.effect) {
		case 1:
			return R.string.evaluate_lessons_effect_good;
		case 2:
			return R.string.evaluate_lessons_effect_normal;
		case 3:
			return R.string.evaluate_lessons_effect_bad;
		default:
			return R.string.invalid;
		}
	}

	/**
	 * The case order does not follow the numbers; for example, homeWork 5 yields evaluate_careless
	 * and 3 yields evaluate_no_homework.
	 */
	private static int homeworkToStringRes(CommentToStudent.Comment comment) {
		switch (comment.homeWork) {
		case 1:
			return R.string.evaluate_complete;
		case 5:
			return R.string.evaluate_careless;
		case 2:
			return R.string.evaluate_invalid;
		case 6:
			return R.string.evaluate_not_complete;
		case 4:
			return R.string.evaluate_not_strong;
		case 3:
			return R.string.evaluate_no_homework;
		default:
			return R.string.invalid;
		}
	}
	
	private static final String TAG = "EvaluateForTeacherViewV2";

	CircularImageView avatarImage;
	TextView userNameText;

	/**
	 * Holds the teacher lookup started by bindData(Lesson); it stays null until that overload
	 * first runs.
	 */
	Subscription subscription = null;
}
