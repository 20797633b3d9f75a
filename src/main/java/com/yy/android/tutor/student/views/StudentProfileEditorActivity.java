/*
 * Extends the shared profile editor for students: the name row is made read-only and a grade row
 * is added. The grade shown comes from the loaded Student's Grade description, and the picker
 * writes a new description into that row. onSave turns the row's text back into a Grade with
 * Grade.descOf. isModified adds the grade row's own modified flag to the base check, so a grade
 * change alone counts as an edit.
 */
package com.yy.android.tutor.student.views;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.biz.message.AppSession;
import com.yy.android.tutor.biz.models.Grade;
import com.yy.android.tutor.biz.models.Student;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.biz.views.UserProfileEditorActivity;
import com.yy.android.tutor.common.views.controls.SettingItem;
import com.yy.android.tutor.common.views.controls.OptionPickerDialog;
import com.yy.android.tutor.student.R;

/**
 * 学生个人信息编辑界面
 * 
 */
public class StudentProfileEditorActivity extends UserProfileEditorActivity {

	private SettingItem gradeSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 学生不允许修改名字
		nameSetting.setRightIconVisible(false);
		// Clearing the listener after super.onCreate disables tapping the name row.
		nameSetting.setOnClickListener(null);
	}

	@Override
	protected boolean onCreateAdditionalItemView(ViewGroup itemContainer) {
		super.onCreateAdditionalItemView(itemContainer);

		View.inflate(this, R.layout.student_setting_item, itemContainer);

		// Looked up on the activity rather than the container; this works because the row has just
		// been inflated into this activity's view tree.
		gradeSetting = (SettingItem) findViewById(R.id.setting_item_grade);
		gradeSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionStat.reportAction(StatEvent.PERSONCENTER_GRADE.eventId(), "", getPath(), null);
				doSelectGrade();
			}
		});

		return true;
	}

	@Override
	protected void onLoad(User user) {
		super.onLoad(user);

		Student student = (Student) user;
		// With no grade, the row keeps whatever text it already had.
		if (student.getGrade() != null) {
			gradeSetting.setTextValue(student.getGrade().getDesc());
		}
	}

	@Override
	protected void onSave(User user) {
		super.onSave(user);

		Student student = (Student) user;
		// Converts the row text back to a Grade, which depends on that text matching one of
		// Grade's descriptions, as written by onLoad or by the picker.
		student.setGrade(Grade.descOf(gradeSetting.getTextValue()));
	}

	@Override
	protected boolean isModified() {
		// The grade row's own modified flag is combined with the base result, so either one alone
		// marks the profile as changed.
		return super.isModified() || gradeSetting.isModified();
	}

	@Override
	protected void onClearModifiedState() {
		super.onClearModifiedState();
	}

	private void doSelectGrade() {
		final OptionPickerDialog dialog = OptionPickerDialog.create(this);
		// The options are all grade descriptions, with the row's current text preselected.
		dialog.withTitle(R.string.choose_grade).withOptions(Grade.getGradeDescs())
				.withSelection(gradeSetting.getTextValue(), null)
				.withListener(new OptionPickerDialog.OnSelectedListener() {
					@Override
					public void onSelected(String selectedValue) {

						// When the network is unavailable the choice is dropped and the row keeps
						// its old value, yet the dialog still closes and save still runs.
						if (!AppSession
								.isNetworkUnavailable(StudentProfileEditorActivity.this)) {
							gradeSetting.setTextValue(selectedValue);
						}

						dialog.dismiss();
						// save runs after every selection, so picking a grade saves at once
						// instead of waiting for a separate confirm.
						save();
					}
				}).show();
	}

}
