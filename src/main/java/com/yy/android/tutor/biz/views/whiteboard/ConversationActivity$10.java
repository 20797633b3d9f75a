/*
 * Click listener that sets the activity's paint color to R.color.wb_pen_of_teacher on every tap,
 * whatever the current pen or eraser state.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.view.View;

import com.yy.android.tutor.student.R;

/**
 * 点击画笔开始画图
 */
final class ConversationActivity$10 implements View.OnClickListener {
  private ConversationActivity activity;
  ConversationActivity$10(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    activity.changePaintColor(R.color.wb_pen_of_teacher);
  }
}
