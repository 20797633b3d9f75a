/*
 * Shows a common dialog with a title, left and right buttons, and a close button that dismisses
 * it. The type passed in sets the text: WAIT_TEACHER sets the wait-teacher title and changes the
 * right button text, while EXIT_CLASS keeps the layout's own text. Callers attach button actions
 * with setButtonListeners.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yy.android.tutor.student.R;

public final class ExitClassTimeoutDialog extends Dialog {
	private TextView titleView;
	
	private Button leftButton;
	private Button rightButton;

	private String mTeacherName;
	
	private int dialogType;
	
	public ExitClassTimeoutDialog(Context context, int type) {
		super(context, R.style.common_dialog_min_width_300);
		setContentView(R.layout.exit_class_common_dialog);
		dialogType = type;
		// The title view is looked up by an id from the com.edu.edumediasdk resource class, not
		// the app's own R.
		titleView = (TextView) findViewById(com.edu.edumediasdk.R.id.title);
		leftButton = (Button) findViewById(R.id.left_button);
		rightButton = (Button) findViewById(R.id.right_button);
		View closeButton = findViewById(R.id.close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		if (WhiteboardView2.TipsType.WAIT_TEACHER == dialogType) {
			titleView.setText(R.string.wait_teacher_dialog_title);
			rightButton.setText(R.string.call_he);
		} else if (WhiteboardView2.TipsType.EXIT_CLASS == dialogType) {
		}
	}
	
	/**
	 * Either listener may be null.
	 */
	public void setButtonListeners(View.OnClickListener leftListener, View.OnClickListener rightListener) {
		if (leftButton != null) {
			leftButton.setOnClickListener(leftListener);
		}
		if (rightButton != null) {
			rightButton.setOnClickListener(rightListener);
		}
	}
	
	public void setTitleName(String name) {
		this.mTeacherName = name;
		// Always shows the wait-teacher title text with the name filled in, whatever type the
		// dialog was created with.
		titleView.setText(this.getContext().getResources().getString(R.string.wait_teacher_dialog_title, mTeacherName));
	}
}
