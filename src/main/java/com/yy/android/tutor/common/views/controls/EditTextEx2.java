package com.yy.android.tutor.common.views.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.android.tutor.student.R;

/**
 * The later look of EditTextEx (a flat box with an underline), used by the newer sign-in and
 * registration screens; same behaviour.
 */
public class EditTextEx2 extends EditTextEx {

    public EditTextEx2(Context context) {
        super(context);
    }

    public EditTextEx2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextEx2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controls_edit_text_ex2;
    }
}
