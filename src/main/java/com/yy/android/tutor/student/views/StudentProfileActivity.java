/*
 * Extends the shared profile page for students with an order-history entry and two achievement
 * counters. The base class calls the two create hooks to add views to its containers, and later
 * calls onLoad with the user. onLoad writes into the text views found in onCreateAchievementView,
 * so that hook must have run first. Each hook returns true after inflating its layout.
 */
package com.yy.android.tutor.student.views;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.biz.models.Student;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.biz.pay.views.OrderHistoryActivity;
import com.yy.android.tutor.biz.views.UserProfileActivity;
import com.yy.android.tutor.common.views.controls.SettingItem;
import com.yy.android.tutor.student.R;

/**
 * 学生的用户中心页
 * 
 */
public class StudentProfileActivity extends UserProfileActivity {

	private SettingItem itemOrderHistory;

	private TextView teacherCounterText;

	private TextView lessonTimeCounterText;

	@Override
	protected boolean onCreateAdditionalItemView(ViewGroup itemContainer) {
		super.onCreateAdditionalItemView(itemContainer);

		// The inflated layout supplies the item_order_history row, which is looked up within the
		// container next.
		View.inflate(this, R.layout.parent_profile_item, itemContainer);

		itemOrderHistory = (SettingItem) itemContainer.findViewById(R.id.item_order_history);
		itemOrderHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionStat.reportAction(StatEvent.PERSONCENTER_BUYINFO.eventId(), "", getPath(), null);
				Intent intent = new Intent(StudentProfileActivity.this, OrderHistoryActivity.class);
				startActivity(intent);
			}
		});

		return true;
	}

	@Override
	protected boolean onCreateAchievementView(ViewGroup achievementContainer) {
		super.onCreateAchievementView(achievementContainer);

		View.inflate(this, R.layout.student_achievement_view, achievementContainer);

		// These two fields stay null until this hook runs, and onLoad depends on both.
		teacherCounterText = (TextView) achievementContainer.findViewById(R.id.teacher_counter_text);
		lessonTimeCounterText = (TextView) achievementContainer
				.findViewById(R.id.lesson_time_counter_text);
		return true;
	}

	@Override
	protected void onLoad(User user) {
		super.onLoad(user);
		// The cast assumes the base class loads a Student for this page.
		Student student = (Student) user;

		// 任课教师数(teacherCount)
		String teacherCount = getString(R.string.profile_teacher_counter).replace("{counter}",
				String.valueOf(student.getTeacherCount()));
		// The resource text holds a {counter} placeholder that is replaced before the HTML is
		// parsed; for example, a teacher count of 3 puts "3" in its place, and any markup in the
		// resource then styles it.
		teacherCounterText.setText(Html.fromHtml(teacherCount));

		// 课程时间
		String lessonTime = getString(R.string.profile_lesson_time_counter).replace("{counter}",
				String.valueOf(student.getLessonTime()));
		// The same placeholder substitution and HTML parsing are applied to the lesson time value.
		lessonTimeCounterText.setText(Html.fromHtml(lessonTime));
	}

}
