/*
 * Predicate that returns Boolean true only for a non-empty String. Both null and "" give false.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.text.TextUtils;

import rx.functions.Func1;

/**
 * 过滤无效的
 */
final class ConversationActivity$28 implements Func1 {

  ConversationActivity$28(ConversationActivity activity) {

  }

  @Override
  public final Object call(Object o) {
    return !TextUtils.isEmpty((String) o);
  }
}
