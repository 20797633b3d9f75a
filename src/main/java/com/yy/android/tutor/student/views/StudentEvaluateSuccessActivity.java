/*
 * Screen shown after a teacher evaluation is sent. On creation it requests the lesson by mLessonId
 * with the flag true. Its button posts a view-evaluate action for that lesson on the event bus,
 * and only then does the base class handle the confirm.
 */
package com.yy.android.tutor.student.views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.yy.android.tutor.biz.action.CourseAction;
import com.yy.android.tutor.biz.action.CallAction;
import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.views.AssociateActivity;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.student.R;

/**
 * 评论成功界面
 */
public class StudentEvaluateSuccessActivity extends AssociateActivity {

	Button bt_view_evaluate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_evaluate_success_activity);

		bt_view_evaluate = (Button) findViewById(R.id.bt_view_evaluate);
		
		bt_view_evaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirmButtonPressed();
			}
		});
		
		CourseManager.INSTANCE().getLessonById(mLessonId, true);
	}


    /**
     * 按钮确认
     */
    @Override
    protected void onConfirmButtonPressed() {
    	// The CallAction carries this activity and a null second argument. It is posted before the
    	// super call, so the request goes out before the base confirm handling runs.
    	CourseAction viewEvaluateAction = new CourseAction(CourseAction.ActionIds.VIEW_EVALUATE, mLessonId);
        EventBus.getInstance().post(new CallAction(viewEvaluateAction, null, this));
        
        super.onConfirmButtonPressed();
    }
	
}
