/*
 * Clock mapper that ignores its input and yields the server time as HH:mm only when it differs
 * from the text last shown.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.common.utils.StringUtils;

import rx.functions.Func1;

final class ConversationActivity$29 implements Func1 {
  private ConversationActivity activity;

  ConversationActivity$29(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final Object call(Object o) {
    final String time = Session.INSTANCE().getCurrentServerTime().toString("HH:mm");
    // For example, calls at 09:05:10 and 09:05:40 both format to "09:05". The first call returns
    // the text and stores it in mCurrentClockText, and the second returns null. A null result is
    // one the $28 predicate rejects.
    if (StringUtils.isEqual(time, activity.mCurrentClockText)) {
      return null;
    } else {
      activity.mCurrentClockText = time;
      return time;
    }
  }
}
