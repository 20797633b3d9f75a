/*
 * Shows a teacher card popup for the user returned by a lookup. The user is cast to Teacher,
 * wrapped in a whiteboard object and sent to the controller listener as a teacher-card fragment.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.biz.models.Teacher;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.biz.models.WhiteboardObject;

final class TeacherCardCallback implements rx.functions.Action1 {
  private PopupScreensManager manager;

  TeacherCardCallback(PopupScreensManager manager){
    this.manager = manager;
  }

  @Override
  public final void call(Object value) {
    // The emitted user must be a Teacher, because the cast in the next statement requires it.
    User teacher = (User) value;
    manager.controller.getListener().showFragmentView("kTeacherCardFragment",
        new WhiteboardFragment()
            .setWhiteboardObject(WhiteboardObject.createForTeacher((Teacher) teacher))
            .setType(WhiteboardFragment.FragmentType.TEACHER_CARD)
    );
  }
}
