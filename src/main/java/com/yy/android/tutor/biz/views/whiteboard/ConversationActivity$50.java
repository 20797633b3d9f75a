/*
 * Predicate for the call command stream that casts each value to CallCommand. It returns whatever
 * DensityUtils.isValidCallCommand decides, as a boxed Boolean.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.biz.events.CallCommand;
import com.yy.android.tutor.biz.message.DensityUtils;

import rx.functions.Func1;

final class ConversationActivity$50 implements Func1 {
  ConversationActivity$50(ConversationActivity activity) {

  }

  @Override
  public final Object call(Object object) {
    // 过滤有效的呼叫命令
    final CallCommand callCommand = (CallCommand) object;
    return DensityUtils.isValidCallCommand(callCommand);
  }
}
