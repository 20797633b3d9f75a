/*
 * Screen where a student rates a teacher after a lesson. A radio group sets a like value, four
 * check boxes toggle flags in a done field, and a text box gives free text. All of it is written
 * into one CommentToTeacher held in mComment. The title bar's right button sends it through the
 * cached Lesson's postCommentToTeacher and handles the result on the main thread. On success it
 * opens the success screen and closes this one; on failure it shows an error in the loading tip.
 */
package com.yy.android.tutor.student.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yy.android.tutor.biz.message.AppSession;
import com.yy.android.tutor.biz.models.CommentToTeacher;
import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.views.AssociateActivity;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 老师评价界面
 */
public class StudentEvaluateActivity extends AssociateActivity {
	
	private ViewGroup ll_root;
	private ViewGroup ll_content;
	
	private RadioGroup rg_eva_like;

	private CheckBox bt_eva_td_ask;
	private CheckBox bt_eva_td_question;
	private CheckBox bt_eva_td_help;
	private CheckBox bt_eva_td_audio;
	
	EditText ed_eva_comment;
	private TextView tv_text_counts;
	private TitleBar titleBar;

	CommentToTeacher mComment;
	Lesson mLesson;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_evaluate_activity);
		
		// mComment must exist before initView, because its listeners and the first updateRadio
		// call write into the Comment that createComment returns.
		mComment = new CommentToTeacher();
		mComment.createComment();
		
		ll_root = (ViewGroup) findViewById(R.id.ll_root);
		ll_content = (ViewGroup) findViewById(R.id.layout_content);

		rg_eva_like = (RadioGroup) findViewById(R.id.rg_eva_like);

		bt_eva_td_ask = (CheckBox) findViewById(R.id.bt_eva_td_ask);
		bt_eva_td_question = (CheckBox) findViewById(R.id.bt_eva_td_question);
		bt_eva_td_help = (CheckBox) findViewById(R.id.bt_eva_td_help);
		bt_eva_td_audio = (CheckBox) findViewById(R.id.bt_eva_td_audio);

		ed_eva_comment = (EditText) findViewById(R.id.ed_eva_comment);
		tv_text_counts = (TextView) findViewById(R.id.tv_text_counts);
		
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		
		// A tap on the content area goes to onClick below, which moves focus to the root and hides
		// the soft keyboard.
		ll_content.setOnClickListener(this);
		
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_content:
			ll_root.requestFocus();
			AppSession.hideSoftInput(this, getCurrentFocus());
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// 返回键
		onConfirmDialog();
	}

	protected void initView() {
		
		bt_eva_td_ask.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateChecked(R.id.bt_eva_td_ask, isChecked);
			}
		});
		bt_eva_td_question.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateChecked(R.id.bt_eva_td_question, isChecked);
			}
		});
		bt_eva_td_help.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateChecked(R.id.bt_eva_td_help, isChecked);
			}
		});
		bt_eva_td_audio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateChecked(R.id.bt_eva_td_audio, isChecked);
			}
		});
		rg_eva_like.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				updateRadio(group.getCheckedRadioButtonId());
			}
		});
		
		// The left button is hidden and given a listener that does nothing, so the right submit
		// button is the only action on the bar.
		titleBar.setLeftVisible(false);
		titleBar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		titleBar.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingTips(R.string.evaluate_committing);
				
				// The text is copied into mComment only when the user submits, not on each edit.
				mComment.setContent(ed_eva_comment.getText().toString());
				mLesson.postCommentToTeacher(mComment)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Object>() {
					@Override
					public void call(Object result) {
						// 评论完成
						completedEvaluation();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable t) {
						// Anything thrown while showing the failure tip is caught here, so it does
						// not leave the error handler.
						try {
							failureEvaluation();
						} catch (Throwable e) { }
					}
				});
			}
		});
		
		ed_eva_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) { }
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) { }
			@Override
			public void afterTextChanged(final Editable s) {
				if (s != null) {
					// Shows how many characters remain out of 200: 35 typed characters show 165.
					tv_text_counts.setText(String.valueOf(200 - s.length()));
				}
			}
		});
		
		// mLesson is taken from the cache by mLessonId; the submit handler uses it only when
		// clicked.
		mLesson = CourseManager.INSTANCE().getCachedLessonById(mLessonId);
		// Sets like to 1 at the start, since the radio listener fires only on a change. A
		// submission that never touches the group still carries the good rating.
		updateRadio(R.id.bt_eva_like_good_radio);
	}
	
	/**
	 * The good radio sets like to 1 and the mid one sets it to 0; any other id leaves like as it
	 * was.
	 */
	private void updateRadio(int id) {
		CommentToTeacher.Comment comment = mComment.createComment();
		if (id == R.id.bt_eva_like_good_radio) {
			comment.like = 1;
		} else if (id == R.id.bt_eva_like_mid_radio) {
			comment.like = 0;
		}
	}
	
	private void updateChecked(int id, boolean isChecked) {
		CommentToTeacher.Comment commentAccessor = mComment.createComment();
		// TeacherDone wraps the stored done value and its getFlags result is written back, so each
		// box updates the current flags instead of replacing them. The boxes use 1, 2, 4 and 8,
		// one bit each, so all four can be set at once.
		CommentToTeacher.TeacherDone doneAccessor = new CommentToTeacher.TeacherDone(commentAccessor.done);
		
		if (id == R.id.bt_eva_td_ask) {
			if (isChecked) {
				doneAccessor.addFlag(1);
			} else {
				doneAccessor.removeFlag(1);
			}
		} else if (id == R.id.bt_eva_td_question) {
			if (isChecked) {
				doneAccessor.addFlag(2);
			} else {
				doneAccessor.removeFlag(2);
			}
		} else if (id == R.id.bt_eva_td_help) {
			if (isChecked) {
				doneAccessor.addFlag(4);
			} else {
				doneAccessor.removeFlag(4);
			}
		} else if (id == R.id.bt_eva_td_audio) {
			if (isChecked) {
				doneAccessor.addFlag(8);
			} else {
				doneAccessor.removeFlag(8);
			}
		}
		
		commentAccessor.done = doneAccessor.getFlags();
	}
	
	// 评论完成
	final void completedEvaluation() {
		// Passes the source, teacher id and lesson id on to the success screen, then finishes so
		// that back does not return to the sent form.
		hideLoadingTips();
		
		// 进入评论成功界面
		Intent intent = new Intent(this, StudentEvaluateSuccessActivity.class);
		intent.putExtra("associateCode", mAssociateSource);
		intent.putExtra("teacher_id", mTeacherUid);
		intent.putExtra("lesson_id", mLessonId);
		startActivity(intent);
		
		finish();
	}
	
	// 评论失败
	final void failureEvaluation() {
		// Reuses the loading tip to show the error text, then hides it after a delay of 2000.
		setLoadingTips(getResources().getString(R.string.evaluate_commit_error));
		hideDelayLoadingTips(2000);
	}
}
