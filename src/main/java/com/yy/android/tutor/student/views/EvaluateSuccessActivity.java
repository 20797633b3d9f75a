package com.yy.android.tutor.student.views;

import android.os.Bundle;
import android.widget.Button;

import com.yy.android.tutor.biz.views.AssociateActivity;

/** 评价成功的提交界面
 *
 */
public class EvaluateSuccessActivity extends AssociateActivity {

    Button bt_view_evaluate;
    /**
     * Called from the click listener in EvaluateSuccessActivity$1.
     */
    @Override
    protected native void onConfirmButtonPressed();
    @Override
    protected native void onCreate(Bundle savedInstanceState);
}
