/*
 * Runnable that brings the classroom notice view up to date with the current class state and
 * teacher. It then marks the first notice display as done.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.whiteboard.api.ClassInfo;

// 显示通知
final class ConversationActivity$40 implements Runnable {
  /**
   * Not private, so ConversationActivity$40$1 can read the activity through its outer reference.
   */
  final ConversationActivity activity;
  ConversationActivity$40(ConversationActivity activity) {
    this.activity = activity;
  }
  @Override
  public final void run() {
    // 如果初始课程状态是"未开始"，进课堂后获取课堂状态后如果已经是开始状态，将课堂状态设置成开始
    if (activity.mClassRoomNoticeView.getClassState() == ClassRoomNoticeView.TEACHER_NOT_ENTER &&
        ClassInfo.isStarted(activity.mModel.getWhiteboardStatus().flags)) {
      // Only moves TEACHER_NOT_ENTER forward to TEACHER_IN_CLASS. Any other state is left as it is.
      activity.mClassRoomNoticeView.setClassState(ClassRoomNoticeView.TEACHER_IN_CLASS);
    }

    // When no teacher is known, null is passed as the user. ConversationActivity$40$1 is attached
    // as the notice button's color animation listener.
    Partner teacher = activity.mModel.getStateManager().getPeerManager().getTeacher();
    activity.mClassRoomNoticeView.setHasTeacher(teacher == null ? null : teacher.getUser(),
        new ConversationActivity$40$1(this));
    // This is set only after setHasTeacher has run, so the flag is raised once the notice view has
    // its teacher data.
    activity.mClassRoomNoticeView.firstShow = ClassRoomNoticeView.NOTICE_SHOW_DONE;
  }
}
