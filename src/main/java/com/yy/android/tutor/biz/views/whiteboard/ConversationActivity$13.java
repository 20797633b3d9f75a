/*
 * Click listener that passes the negation of the activity's mPagerVisible flag to setPagerVisible,
 * so each tap flips the page list.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.view.View;

/**
 * 页面滑动列表button按钮
 */
final class ConversationActivity$13 implements View.OnClickListener {

  private ConversationActivity activity;

  ConversationActivity$13(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    activity.setPagerVisible(!activity.mPagerVisible);
  }
}
